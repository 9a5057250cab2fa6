package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * The exception that is thrown when a value does not fall within the expected range.
 */
public class ValueOutOfRangeException extends SystemException2 {
    /**
     * Initializes a new instance of the ValueOutOfRangeException class.
     */
	public ValueOutOfRangeException()
   {

       // Built without a file name, so getMessage returns the default text alone.
       super(defaultMessage);
   }

    /**
     * Initializes a new instance of the ValueOutOfRangeException class with a specified error
     * message.
     *
     * @param message The message that describes the error.
     */
	public ValueOutOfRangeException(String message)
   {

       // No file name is set, so getFileName returns null.
       super(message);
   }

    /**
     * Initializes a new instance of the ValueOutOfRangeException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The message that describes the error.
     * @param cause The exception that is the cause of the current exception.
     */
	public ValueOutOfRangeException(String message, Throwable cause)
   {

       // No file name is set; the cause is chained through the parent.
       super(message, cause);
   }


    /**
     * Initializes a new instance of the ValueOutOfRangeException class with a specified error
     * message and the name of the file that causes this exception.
     *
     * @param message The message that describes the error.
     * @param fileName The name of the file that causes this exception.
     */
	public ValueOutOfRangeException(String message, String fileName)
   {
       super(message);
       // May be null or empty; getMessage then leaves out the file line.
       this.fileName = fileName;
   }


    /**
     * Initializes a new instance of the ValueOutOfRangeException class with a specified error
     * message and the name of the file that causes this exception.
     *
     * @param message The message that describes the error.
     * @param fileName The name of the file that causes this exception.
     * @param cause The exception that is the cause of the current exception.
     */
	public ValueOutOfRangeException(String message, String fileName, Throwable cause)
   {
       super(message, cause);
       // Stored after the parent constructor has set the message and cause.
       this.fileName = fileName;
   }


    /**
     * Gets a message that describes the current exception.
     */
    public String getMessage()
   {
       // A file line is added only for a non-empty name. For example, "data.bin" gives the message
       // plus "\nFile name: data.bin".
       return fileName != null && fileName.length() > 0 ? super.getMessage() + "\n"
               + StringUtils.format(fileNameFormat, new Object[]{fileName}) : super.getMessage();

   }


    /**
     * Gets the name of the file that causes this exception.
     */
    public String getFileName()
   {
       // May be null when no file name was given; no empty-string substitute is made.
       return fileName;
   }

    /**
     * Represents the name of the file that causes this exception.
     */
	private String fileName;

    /**
     * This text has no closing period, unlike ArgumentException2's default message.
     */
    private static final String defaultMessage = "Value does not fall within the expected range";
    /**
     * {0} is replaced by the file name, with no quotes added.
     */
    private static final String fileNameFormat = "File name: {0}";


}
