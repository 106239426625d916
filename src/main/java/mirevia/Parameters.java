package mirevia;

import java.util.ArrayList;

/**
 * The list of PDB ids handed to one task or thread by Mirevia.divideSuperTask and divideSubTask.
 * It is an ArrayList, so callers may cast arrays of it to ArrayList[].
 */
public class Parameters extends ArrayList {
}
