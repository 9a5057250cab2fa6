package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.j;

import java.nio.charset.Charset;

/** 
 Provides save options for the VCard format.
*/
public final class VCardSaveOptions extends ContactSaveOptions
{
	private int version;
	private boolean useExtensions = true;
	private l textEncoding;
	
	////// <summary>
	////// Initializes a new instance of the VCardSaveOptions class.
	////// </summary>
	public VCardSaveOptions()
	{
		super(0);
	}
	
	////// <summary>
	////// Initializes a new instance of the VCardSaveOptions class.
	////// </summary>
	////// <param name="version">The version of the vCard to use.</param>
	////// <param name="useExtensions">Determines whether to use application-specific extensions.</param>
	public VCardSaveOptions(int version, boolean useExtensions)
	{
		this();
		setVersion(version);
		setUseExtensions(useExtensions);
	}
	
	////// <summary>
	////// Initializes a new instance of the VCardSaveOptions class.
	////// </summary>
	////// <param name="version">The version of the vCard to use.</param>
	public VCardSaveOptions(int version)
	{
		this(version, true);
	}
	
	/** 
	 The version of the vCard to use.
	*/
	public final int getVersion()
	{
		return this.version;
	}
	public final void setVersion(int value)
	{
		if (!j.isDefined(b.p(VCardVersion.class), value))
		{
			throw new d(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
		}
		
		this.version = value;
	}
	
	/** 
	 Determines whether to use application-specific extensions.
	*/
	public final boolean getUseExtensions()
	{
		return this.useExtensions;
	}
	public final void setUseExtensions(boolean value)
	{
		this.useExtensions = value;
	}
	
	/** 
	 The preferred text encoding for creating vCard's.
	*/
	public final Charset getPreferredTextEncoding()
	{
		return l.a(getTextEncodingValue());
	}
	/** 
	 The preferred text encoding for creating vCard's.
	*/
	l getTextEncodingValue()
	{
		return this.textEncoding;
	}
	public final void setPreferredTextEncoding(Charset value)
	{
			l encoding = l.a(value);
			setTextEncodingValue(encoding);
	}
	/** 
	 The preferred text encoding for creating vCard's.
	*/
	void setTextEncodingValue(l value)
	{
		this.textEncoding = value;
	}
	
	public static VCardSaveOptions getDefault()
	{
		return new VCardSaveOptions(0, true);
	}
}
