/*
 * Holds the error code and error message read from an Autodiscover response, plus the transport
 * value attached to it. The fields start at 0 and "No error." and change only when readElement
 * meets one of the two entries in elementNames, or when a package-level setter is called.
 * Subclasses such as AutodiscoverResponseCollection override readElement and fall back to this
 * version for elements they do not handle themselves.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * <p>Base class for Autodiscover service responses.</p>
 */
public abstract class AutodiscoverResponse
{
	private int errorCode = 0;
	private String errorMessage = "No error.";
	private y transport;
	
	private static final e elementNames =  new e(
			zbno.a(new byte[]{}),
			zbno.a(new byte[]{})
        );
	
    protected AutodiscoverResponse()
	{
	}

    void readElement(SettingsStreamReader reader, String localName)
	{
        // The switch index comes from looking up the reader's current local name in elementNames;
        // an index other than 0 or 1 matches no case, so both fields keep their values.
        switch (elementNames.a(reader.getLocalName()))
        {
            case 0:
            	String name = reader.readElementValue(String.class);
                setErrorCode((int)j.parse(AutodiscoverErrorCode.class, name));
                break;
            case 1:
                setErrorMessage(reader.readElementText());
                break;
        }
	}

	/**
	 * <p>Gets the error code. A value of 0 indicates no error.</p>
	 */
	 public final int getErrorCode() 
	 { 
		 return errorCode;
	 }
	 
	 final void setErrorCode(int value) 
	 {
		 errorCode = value; 
	 }

	/**
	 * <p>Gets the error message. If code is 0, message is "No error."</p>
	 */
	 public final String getErrorMessage()
	 { 
		 return errorMessage;
	 }
	 
	 final void setErrorMessage(String value) 
	 {
		 errorMessage = value; 
	 }

    final y getTransport() 
	{ 
		return transport;
	}
	
    final void setTransport(y value) 
	{
		transport = value; 
	}

}
