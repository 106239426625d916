#!/usr/bin/env bash
# Prepares this machine for the database jobs: host names, MariaDB settings,
# schema, accounts, the settings file and the data directories.
# Run as root on a machine whose MariaDB is already running. Safe to run again.
set -e

cd "$(dirname "$0")"

# --- host names the code and the settings name ------------------------------
HOSTS_LINE="127.0.0.1 db.example dbserver.example scop-db.example pdb-server.example"
if ! grep -qxF "$HOSTS_LINE" /etc/hosts; then
    echo "$HOSTS_LINE" >> /etc/hosts
fi

# --- MariaDB ----------------------------------------------------------------
if command -v mariadb >/dev/null 2>&1; then SQL=mariadb; else SQL=mysql; fi
sql() { "$SQL" -u root "$@"; }

# Empty sql_mode: DomainContact.insert writes '' into auto-increment ids.
# Now, for new connections:
sql -e "SET GLOBAL sql_mode = ''"
# And for restarts:
if [ -d /etc/mysql/mariadb.conf.d ]; then
    CONF_DIR=/etc/mysql/mariadb.conf.d
else
    CONF_DIR=/etc/mysql/conf.d
    mkdir -p "$CONF_DIR"
fi
printf '[mysqld]\nsql_mode = ""\n' > "$CONF_DIR/90-mirevia.cnf"
# A my.cnf that includes no conf directory would never read the file.
INCLUDE_LINE="!includedir $CONF_DIR/"
if ! my_print_defaults --mysqld | grep -q -- '--sql[-_]mode' \
        && ! grep -qxF "$INCLUDE_LINE" /etc/mysql/my.cnf; then
    echo "$INCLUDE_LINE" >> /etc/mysql/my.cnf
fi

sql < db/schema.sql

# Anonymous users would shadow the '%' accounts below.
sql -N -e "SELECT CONCAT('DROP USER ', QUOTE(User), '@', QUOTE(Host), ';') FROM mysql.user WHERE User = ''" | sql

# account user password: created for '%' (TCP via the host names),
# 'localhost' and '127.0.0.1'.
make_user() {
    for host in '%' localhost 127.0.0.1; do
        sql -e "CREATE USER IF NOT EXISTS '$1'@'$host';
                ALTER USER '$1'@'$host' IDENTIFIED BY '$2';"
    done
}
grant() {  # grant PRIVILEGES ON_WHAT USER
    for host in '%' localhost 127.0.0.1; do
        sql -e "GRANT $1 ON $2 TO '$3'@'$host'"
    done
}

# The settings' account (USERNAME/PASSWORD): every job that reads the settings.
make_user mirevia mirevia
grant ALL scop.*        mirevia
grant ALL user_jt_psi.* mirevia
grant ALL scol_db.*     mirevia
grant ALL PDBParsers.*  mirevia

# Superfamily: reads scop, caches gene names.
make_user guest PASSWORD
grant SELECT scop.*            guest
grant INSERT scop.gene_cache   guest

# wrappertest/TaskPDBParseTest (psisoft).
make_user dbuser PASSWORD
grant "SELECT, INSERT" PDBParsers.* dbuser

# wrappertest/BioJavaTaskPDBParseTest (biojava).
make_user db_user db_password
grant "SELECT, INSERT" PDBParsers.* db_user

# --- settings file and data directories -------------------------------------
install -D -m 644 config/SCOWL.properties /home/appuser/config/SCOWL/SCOWL.properties
mkdir -p /home/appuser/pdb /home/appuser/NOXclass/input

# --- NOXclass stand-in --------------------------------------------------------
install -D -m 755 stubs/NOXclass/predict.py /home/lab/researcher/Software/NOXclass/python_scripts/predict.py
