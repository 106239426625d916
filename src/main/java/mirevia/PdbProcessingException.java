package mirevia;

/**
 * A checked exception, so callers must catch it or declare it.
 */
public class PdbProcessingException extends Exception
{
    /**
     *  Constructor for the PdbProcessingException object
     */
    public PdbProcessingException() { }

    /**
     *  Constructor for the PdbProcessingException object
     */
    public PdbProcessingException( String s )
    {
        super( s );
    }
}
