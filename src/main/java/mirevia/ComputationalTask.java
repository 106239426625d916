package mirevia;

import java.io.Serializable;

/**
 * The Computational Task Interface defines a generic interface for
 * defining independent computational tasks that 
 * can be distributed arround a Grid environment.
 */
public interface ComputationalTask {
    
    public void executeTask(Serializable task);
    
    /**
     * The result is Serializable so it can travel back across the distributed system.
     */
    public Serializable getTaskResult();
    
}
