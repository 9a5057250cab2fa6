package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class MissingFieldException extends MissingMemberException{
    /**
     * Initializes a new instance of the MissingFieldException class.
     */
    public MissingFieldException()
   {

       // Fixed text used when no message is given.
       super("Attempted to access a non-existing field.");
   }

    /**
     * Initializes a new instance of the MissingFieldException class with a specified error message.
     * 
     * @param message The message that describes the error.
     */
    public MissingFieldException(String message)
   {

       // typeName stays unset, so getMessage returns this message unchanged.
       super(message);
   }

    /**
     * Initializes a new instance of the MissingFieldException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public MissingFieldException(String message, Throwable cause)
   {

       super(message, cause);
   }


    /**
     * Initializes a new instance of the MissingFieldException class with the names of the class
     * and the field that cannot be found.
     * 
     * @param className The name of class that is expected to have the field.
     * @param fieldName Field name.
     */
    public MissingFieldException(String className, String fieldName)
   {
    	// No message reaches the parent; getMessage builds the text from these names instead.
    	this.typeName = className;
        memberName = fieldName;
   }


    /**
     * Gets the error message for this exception.
     * 
     * @return The error message.
     */
    public String getMessage()
   {
       // Without a type name, the parent's message is used.
       if (typeName == null)
           return super.getMessage();

       // For example "Foo" and "bar" give "Field 'Foo.bar' not found."; with a null field name the
       // array is empty and {0} gets no value.
       return StringUtils.format(CultureInfo2.getCulture(), "Field '{0}' not found.",
                   typeName != null && memberName != null ? new Object[] {typeName + "." + memberName} : new Object[] {});

   }

}
