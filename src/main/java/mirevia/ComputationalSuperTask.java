package mirevia;

import java.io.Serializable;

/**
 * A super-task is a computational task that can be subdivided into
 * independent tasks defined by the ComputationalTask interface, so that
 * can be parallelized by a Grid or equivalent distributed system.
 */
public interface ComputationalSuperTask {
    
    /**
     * The tasks are returned as Serializable so they can be sent to distributed workers.
     */
    public Serializable[] divideSuperTask(int amount);
    
    public double getTaskComputationSize(int taskId);
    
    public int collectTaskResults(Serializable result, int taskId);

}
