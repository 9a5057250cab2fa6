package com.belvovio.parser.internal.mapi;

class CodedException extends Exception
{
    @Override
    public String getMessage()
    {
        return message;
    }

    private String message;
    /**
     * Gets message code
     *
     * @return the code
     */
    public int getCode()
    {
        return code;
    }

    private int code;
    /**
     * the message arguments
     */
    private String[] args;
    /**
     * Constructor
     */
    public CodedException()
{
}

    /**
     * Creates an exception storing the message code, the message arguments, the
     * message description and a reference to a previous exception
     * @param code the message code
     * @param args the message arguments, null if there are no arguments
     * @param message the message description
     * @param cause the reference to the previous exception. null if there is
     * none
     */
    public CodedException(int code, String[] args, String message, Throwable cause)
    {
        super(message, cause);
        this.message = message;
		this.code = code;
		this.args = args;
    }

    /**
     * Creates an exception storing the message code and the message description
     * @param code the message code
     * @param message the message description
     */
    public CodedException(int code, String message)
    {
        super(message);
        this.message = message;
        this.code = code;
    }

    /**
     * Creates an exception storing the message code and the message arguments
     * @param code the message code
     * @param args the message arguments, null if there are no arguments
     */
    public CodedException(int code, String[] args)
    {
        this.code = code;
        this.args = args;
    }
}
