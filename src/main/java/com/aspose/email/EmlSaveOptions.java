package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

/** 
 Represents options of saving message in one of the EML formats.
*/
public class EmlSaveOptions extends SaveOptions
{
	/** 
	 Serves legacy backward compatibility.
	 Default value is 0.
	*/
	private int privateFileCompatibilityMode;
	public final int getFileCompatibilityMode()
	{
		return this.privateFileCompatibilityMode;
	}
	public final void setFileCompatibilityMode(int value)
	{
		this.privateFileCompatibilityMode = value;
	}

	/** 
	 Specifies whether to preserve the signed content during save to eml format.  
	 Default value is False
	*/
	private boolean privatePreserveSignedContent;
	public final boolean getPreserveSignedContent()
	{
		return this.privatePreserveSignedContent;
	}
	public final void setPreserveSignedContent(boolean value)
	{
		this.privatePreserveSignedContent = value;
	}

	/** 
	 Whether the email body content encoding should be checked first. The default value is False.
	*/
	private boolean privateCheckBodyContentEncoding;
	public final boolean getCheckBodyContentEncoding()
	{
		return this.privateCheckBodyContentEncoding;
	}
	public final void setCheckBodyContentEncoding(boolean value)
	{
		this.privateCheckBodyContentEncoding = value;
	}

	/** 
	 Whether the format of embedded messages is preserved. Default value is false.
	*/
	private boolean privatePreserveEmbeddedMessageFormat;
	public final boolean getPreserveEmbeddedMessageFormat()
	{
		return this.privatePreserveEmbeddedMessageFormat;
	}
	public final void setPreserveEmbeddedMessageFormat(boolean value)
	{
		this.privatePreserveEmbeddedMessageFormat = value;
	}

	/** 
	 Initializes a new instance of the <see cref="EmlSaveOptions"/> class with the specified saving format.
	
	 @param saveType The save type; must be an EML or EMLX format.
	*/
	public EmlSaveOptions(MailMessageSaveType saveType)
	{
		this.privateFileCompatibilityMode = 0;
		if (saveType != MailMessageSaveType.getEmlFormat() && saveType != MailMessageSaveType.getEmlxFormat())
		{
			throw new d(zbno.a(new byte[]{}));
		}

		setMailMessageSaveType(saveType);
	}
}
