package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * The exception that is thrown when the value of an argument is outside the allowable range of
 * values as defined by the invoked method.
 */

public class ArgumentOutOfRangeException2 extends ArgumentException2 {
    /**
     * Initializes a new instance of the ArgumentOutOfRangeException class.
     */
    public ArgumentOutOfRangeException2()
   {

       // No parameter name is set.
       super(defaultMessage);
   }

    /**
     * Initializes a new instance of the ArgumentOutOfRangeException class with the name of the
     * parameter that causes this exception.
     * 
     * @param paramName The name of the parameter that caused the exception.
     */
    public ArgumentOutOfRangeException2(String paramName)
   {

       // The one-string form takes a parameter name, not a message.
       super(defaultMessage, paramName);
   }

    /**
     * Initializes a new instance of the ArgumentOutOfRangeException class.
     * 
     * @param message The message.
     * @param cause The cause.
     */
    public ArgumentOutOfRangeException2(String message, Throwable cause)
   {

       super(message, cause);
   }

    /**
     * Initializes a new instance of the ArgumentOutOfRangeException class with a specified error
     * message and the name of the parameter that causes this exception.
     * 
     * @param paramName The name of the parameter that caused the exception.
     * @param message The error message that explains the reason for the exception.
     */
    public ArgumentOutOfRangeException2(String paramName, String message)
   {

       // Argument order is reversed for the parent: name first here, message first there.
       super(message, paramName);

   }

    public ArgumentOutOfRangeException2(String paramName, Object value, String message)
   {

       super(message, paramName);
       // Kept so getMessage can report the value given; it may be null.
       actualValue = value;
   }


    /**
     * Gets the message.
     * 
     * @return The message.
     */
    public String getMessage()
   {
       // With no value, the message is the parent's message, which includes any parameter line.
       if (actualValue == null)
           return super.getMessage();

       String valueMessage = StringUtils.format(actualValueFormat, new Object[]{actualValue});

       // When the parent's message is null, only the value line is returned.
       if (super.getMessage() == null)
           return valueMessage;

       // For example, value 7 gives the parent's message plus "\nActual value was 7.".
       return super.getMessage() + "\n" + valueMessage;

   }

    /**
     * Represents the value that causes this exception.
     */
    private Object actualValue;

    /**
     * Represents the message.
     */
    private static final String defaultMessage = "Specified argument was out of the range of valid values.";

    /**
     * Represents the actualValueFormat.
     */
    private static final String actualValueFormat = "Actual value was {0}.";
}
