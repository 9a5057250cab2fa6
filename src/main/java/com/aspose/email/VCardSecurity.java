/*
 * Holds a vCard's key and access class. The package-private constructor reads both from a parsed
 * VCardPropertyList and removes what it reads. writeProperties writes the key back, and saveToPEM
 * writes it as PEM text, which requires encoding 1. The encoding field steers both directions:
 * with 1 the key goes through the value or encoded-value path, otherwise through plain text.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.io.c;

import java.io.OutputStream;

/** 
 Provides information about security of the vCard.
*/
public final class VCardSecurity
{
	/** 
	 Key.
	*/
	private String key;
	/** 
	 Access class of the vCard.
	*/
	private String accessClass;
	/** 
	 Encoding type.
	*/
	private int encoding = -1;
	/** 
	 Key type.
	*/
	private String type;
	
	public VCardSecurity()
	{
	}
	
	/**
	 * A null list throws e; with no key property the encoding stays -1 and the key stays null.
	 */
	VCardSecurity(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			this.encoding = properties.get(ByteStringDecoder.decode(new byte[] {})).getEncoding();
			// Encoding 1 reads the key with getValue, and any other encoding reads it with
			// getText.
			if (this.encoding == 1)
			{
				this.key = properties.get(ByteStringDecoder.decode(new byte[] {})).getValue();
			}
			else
			{
				this.key = properties.get(ByteStringDecoder.decode(new byte[] {})).getText();
			}
			
			// The type comes from the first parameter value only, and only when one exists and
			// passes the r.a check; otherwise it stays null.
			if (properties.get(ByteStringDecoder.decode(new byte[] {})).getParameterValues().size() > 0 && !r.a((String) properties.get(ByteStringDecoder.decode(new byte[] {})).getParameterValues().get_Item(0)))
			{
				this.type = (String) properties.get(ByteStringDecoder.decode(new byte[] {})).getParameterValues().get_Item(0);
			}
			
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			this.accessClass = properties.get(ByteStringDecoder.decode(new byte[] {})).getText();
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
	}
	
	/** 
	 Key.
	*/
	public final String getKey()
	{
		return this.key;
	}
	public final void setKey(String value)
	{
		this.key = value;
	}
	
	/** 
	 Access class of the vCard.
	*/
	public final String getAccessClass()
	{
		return this.accessClass;
	}
	public final void setAccessClass(String value)
	{
		this.accessClass = value;
	}
	
	/** 
	 Encoding type.
	*/
	public final int getEncoding()
	{
		return this.encoding;
	}
	public final void setEncoding(int value)
	{
		this.encoding = value;
	}
	
	/** 
	 Key type.
	*/
	public final String getType()
	{
		return this.type;
	}
	public final void setType(String value)
	{
		this.type = value;
	}
	
	////// <summary>
	////// Saves the key to PEM file.
	////// </summary>
	////// <param name="path">The file path.</param>
	public final void saveToPEM(String path)
	{
			// The finally block disposes the file stream even when writePem throws, for example
			// for a key whose encoding is not 1.
			c fileStream = new c(path, 2, 2);
		try
		{
			writePem(fileStream);
			// Consumption is reported only while metering is active, and only after the key has
			// been written.
			if (Metering.isActive())
			{
				Metered.reportStreamConsumption(fileStream);
			}
		}
		finally
		{
			if (fileStream != null)
			{
				fileStream.dispose();
			}
		}
	}
	
	////// <summary>
	////// Saves the key to PEM stream.
	////// </summary>
	////// <param name="stream">The target stream.</param>
	public final void saveToPEM(OutputStream stream)
	{
		// The anonymous a_2 built over the caller's stream hands its target to writePem, so both
		// overloads share the same writing code.
		b.a(new a_2(stream) {
			@Override
			public void a(com.belvovio.parser.internal.c.a.e.s.io.e target)
			{
				VCardSecurity.this.writePem(target);
			}
		});
	}
	
	void writePem(com.belvovio.parser.internal.c.a.e.s.io.e stream)
	{
		// PEM output needs encoding 1; any other value, including the default -1, throws F before
		// anything is written.
		if (this.encoding != 1)
		{
			throw new F(ByteStringDecoder.decode(new byte[] {}));
		}
		
		// The prefix and suffix each pick one of two texts from r.b and r.c tests of the key
		// against a newline. The three pieces are then joined and converted to bytes by the
		// EncodingCatalog instance.
		String bprefix = r.b(this.key, "\n")
				? ByteStringDecoder.decode(new byte[] {})
				: ByteStringDecoder.decode(new byte[] {});
		
		String suffix = r.c(this.key, "\n")
				? ByteStringDecoder.decode(new byte[] {})
				: ByteStringDecoder.decode(new byte[] {});
		
		byte[] buffer = EncodingCatalog.getInstance().getBytes(r.a(new String[] { bprefix, this.key, suffix }));
		stream.write(buffer, 0, buffer.length);
	}
	
	final void writeProperties(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		// Nothing is written when the key fails the r.a check; a type that passes its own check
		// becomes the property's parameter.
		if (!r.a(this.key))
		{
			VCardProperty property = new VCardProperty();
			
			property.setName(ByteStringDecoder.decode(new byte[] {}));
			if (!r.a(this.type))
			{
				property.setParameter(this.type);
			}
			
			// Encoding 1 writes the key through setEncodedValue with encoding type 1, matching the
			// constructor's getValue read; other encodings write it as the plain value.
			if (this.encoding == 1)
			{
				property.setEncodingType(1);
				property.setEncodedValue(this.key);
			}
			else
			{
				property.setValue(this.key);
			}
			
			properties.add(ByteStringDecoder.decode(new byte[] {}), property);
		}
	}
}
