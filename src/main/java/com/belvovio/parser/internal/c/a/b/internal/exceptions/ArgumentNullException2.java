package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when a null reference is passed to a method that does not accept it
 * as a valid argument.
 */
public class ArgumentNullException2 extends ArgumentException2 {
    /**
     * Initializes a new instance of the ArgumentNullException2 class.
     */
    public ArgumentNullException2()
   {

       // No parameter name, so getMessage returns this text alone.
       super(defaultMessage);
   }

    /**
     * Initializes a new instance of the ArgumentNullException class with the name of the parameter
     * that causes this exception.
     * 
     * @param paramName The name of the parameter that causes this exception.
     */
    public ArgumentNullException2(String paramName)
   {

       // The one-string form takes a parameter name, not a message, so the default text is used
       // with the name added.
       super(defaultMessage, paramName);
   }

    /**
     * Initializes a new instance of the ArgumentNullException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The message.
     * @param cause The cause.
     */
    public ArgumentNullException2(String message, Throwable cause)
   {

       // No parameter name is set here.
       super(message, cause);
   }

    /**
     * Initializes a new instance of the ArgumentNullException class with a specified error message
     * and the name of the parameter that causes this exception.
     * 
     * @param paramName The name of the parameter that causes this exception.
     * @param message The message that describes the error.
     */
    public ArgumentNullException2(String paramName, String message)
   {

       // Argument order is reversed for the parent: name first here, message first there.
       super(message, paramName);
   }

    private static final long serialVersionId = 5987983183809659938l;

    /**
     * The default text, used by both the no-argument and name-only forms.
     */
    private static final String defaultMessage = "Value cannot be null.";
}
