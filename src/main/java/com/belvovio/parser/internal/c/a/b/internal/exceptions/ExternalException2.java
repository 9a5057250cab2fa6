package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Every constructor sets an HResult; only the one that takes a code lets the caller choose it.
 */
public class ExternalException2 extends SystemException2 {
	/**
	 * Initializes a new instance of the ExternalException class.
	 */
	public ExternalException2()
   {


       // The message must reach the parent constructor first; the HResult is set afterwards.
       super(defaultMessage);
       // The fixed code used when none is given; the same value appears in the message-only and
       // cause constructors.
       super.setHResult(-2147467259);

   }

	/**
	 * Initializes a new instance of the ExternalException class with a specified error message.
	 * 
	 * @param message The message that describes the error.
	 */
	public ExternalException2(String message)
   {
       super(message);
       // Same fixed code as the no-argument constructor.
       super.setHResult(-2147467259);
   }

	/**
	 * Initializes a new instance of the ExternalException class with a specified error
	 * message and an inner exception.
	 * 
	 * @param message The message that describes the error.
	 * @param cause The inner exception.
	 */
	public ExternalException2(String message, Throwable cause)
   {
       super(message, cause);
       // Same fixed code as the no-argument constructor.
       super.setHResult(-2147467259);
   }

   /**
    * Constructor.
    *
    * @param message Exception message.
    * @param globalCode HResult value.
    */
	public ExternalException2(String message, int globalCode)
   {
       super(message);
       // The caller's code replaces the fixed one.
       super.setHResult(globalCode);
   }

   /**
    * Get HResult.
    *
    * @return The HResult value.
    */
	public int getHResult2()
   {
       // Public access to the protected getHResult in SystemException3.
       return super.getHResult();
   }

	private static final String defaultMessage = "External component has thrown an exception.";
}
