package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * The exception that is thrown when one of the arguments provided to a method is not valid.
 */
public class ArgumentException2 extends SystemException2 {

    /**
     * Initializes a new instance of the ArgumentException class.
     */
	public ArgumentException2()
    {

        // With no argument this shares its text with the range message, not an argument-specific
        // one.
        super(defaultMessage);
    }

    /**
     * Initializes a new instance of the ArgumentException class with a specified error message.
     *
     * @param message The message that describes the error.
     */
	public ArgumentException2(String message)
    {

        super(message);
    }

    /**
     * Initializes a new instance of the ArgumentException class with a specified error message and a
     * reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
	public ArgumentException2(String message, Throwable cause)
    {

        super(message, cause);
    }


    /**
     * Initializes a new instance of the ArgumentException class with a specified error message and
     * the name of the parameter that causes this exception.
     *
     * @param message The message that describes the error.
     * @param paramName The name of the parameter that causes this exception.
     */
	public ArgumentException2(String message, String paramName)
    {

        super(message);
        // May be null or empty; getMessage then leaves out the parameter line.
        this.paramName = paramName;
    }

    /**
     * Initializes a new instance of the ArgumentException class with a specified error message and
     * the name of the parameter that causes this exception.
     *
     * @param message The message that describes the error.
     * @param paramName The name of the parameter that causes this exception.
     * @param cause The exception that is the cause of the current exception.
     */
	public ArgumentException2(String message, String paramName, Throwable cause)
    {

        super(message, cause);
        // Stored after the parent has set the message and cause.
        this.paramName = paramName;
    }


    /**
     * Gets the message.
     *
     * @return The message.
     */
    public String getMessage()
    {
        // For example, message "bad" with name "count" gives "bad\nParameter name: count".
        return paramName != null && paramName.length() > 0 ? super.getMessage() + "\n"
                + StringUtils.format(defaultMessage2, new Object[]{paramName}) : super.getMessage();

    }

    /**
     * Gets the name of the parameter that causes this exception.
     *
     * @return The name of the parameter that causes this exception.
     */
    public String getParamName()
    {
        // May be null when no name was given.
        return paramName;
    }


    /**
     * Represents the name of the param that causes this exception.
     */
	private String paramName;

    /**
     * Not named serialVersionUID, so Java serialization does not use it.
     */
    private static final long serialVersionId = 6998194733006622236l;

    private static final String defaultMessage = "Value does not fall within the expected range.";

    /**
     * {0} is replaced by the parameter name.
     */
    private static final String defaultMessage2 = "Parameter name: {0}";

}
