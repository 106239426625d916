package mirevia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * <p>Title: Protein Protein Interaction Servers</p>
 * <p>Description: Wrapper Class to Mysql Database</p>
 */

public class MySqlDatabaseWrapper {
    protected Connection con;
    /**
     * True only after a successful connect or after isAlive finds the connection open. The
     * Connection constructor leaves it false.
     */
    protected boolean connected = false;
    
    /**
     * A failed connection does not throw. Callers must check isConnected.
     */
    public MySqlDatabaseWrapper(String db, String user, String passwd) {
        this.connected = this.connect(db, user, passwd);
    }

    /**
     * The given connection is stored without any check, and connected stays false until isAlive is
     * called.
     */
    public MySqlDatabaseWrapper(Connection connection) {
        this.con = connection;
    }

    /**
     * Check if the database connection is stablished once it has been
     * previously stablished
     * @return true if the connection exists, else return false
     */
    public boolean isConnected() {
        return this.connected;
    }        

    /**
     * Checks to see if the Connection is actually there to begin with
     * @return true if the connection is open, else false
     */ 
    public boolean isAlive() {
        // Also refreshes the connected flag, so isConnected reports the state found by the most
        // recent check.
        try {
            if(this.con == null || this.con.isClosed()) {
                this.connected = false;
                return false;
            } else {
                this.connected = true;
                return true;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            System.out.println(e);
            this.connected = false;
            return false;
        }
    }

    /**
     * Stablish connection to the given database, using the given user name and 
     * password
     * 
     * @param url
     * @param user
     * @param passwd
     * @return true when connection is successfully stablished, else return false
     * 
     */
    public boolean connect(String url, String user, String passwd) {
        try {
            // Loading the driver class registers it with DriverManager, which older JDBC drivers
            // need before getConnection.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            System.out.println(e.getException());
            System.out.println("No Mysql Driver Found.");
            return false;
        }
        try {
            this.con = DriverManager.getConnection(url, user,
                passwd);
            return true;
        } catch (SQLException e) {
            // Known vendor error codes get an extra message. The code, SQL state and message are
            // always printed afterwards, and false is returned without throwing.
            if (e.getErrorCode() == 0)
                System.out.println("Error while trying to connect.");
            else if (e.getErrorCode() == 1017)
                System.out.println("Wrong UserName Or Password.");
            else if (e.getErrorCode() == 1034)
                System.out.println("Database not Started.");
            System.out.println(e.getErrorCode());
            System.out.println(e.getSQLState());
            System.out.println(e.getMessage());
            System.out.println(e);
            return false;
        }


    }

    public void disconnect() {
        try {
            this.con.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            System.out.println(e);
        }
	    // Cleared even when close fails.
	    this.connected = false;
    }

    /**
     * Prints driver and database metadata. Any SQLException is printed, not thrown.
     */
    public void stats() {
        try {
            DatabaseMetaData md = this.con.getMetaData();
            System.out.println("Driver Name           " + md.getDriverName());
            System.out.println("Driver Version        " + md.getDriverVersion());
            System.out.println("Database URL is       " + md.getURL());
            System.out.println("Database UserName is  " + md.getUserName());
            System.out.println("Connection Name       " + md.getConnection());
            System.out.println("Database Name         " + md.getDatabaseProductName());
            System.out.println("Database Version      " + md.getDatabaseProductVersion());
            System.out.println("Database ReadOnly Type" + md.isReadOnly());
            System.out.println("MaxColumnNameLength   " + md.getMaxColumnNameLength());
            System.out.println("MaxConnections        " + md.getMaxConnections());
            System.out.println("");
        } catch (SQLException e) {
            if (e.getErrorCode() == 0)
                System.out.println("Error while trying to connect.");
            else if (e.getErrorCode() == 1017)
                System.out.println("Wrong UserName Or Password..");
            else if (e.getErrorCode() == 1034)
                System.out.println("Database not Started..");
            System.out.println(e.getErrorCode());
            System.out.println(e.getSQLState());
            System.out.println(e.getMessage());
            System.out.println(e);
        }
    }

}
