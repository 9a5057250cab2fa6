/*
 * Holds raw text bytes together with a code page and an encoder, and decodes the bytes only when
 * getText is first called. The decoded string is then cached, so the encoder runs at most once
 * while the bytes are not null.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class EncodedText
{
	/**
	 * Never null after the three-argument constructor, because a null argument is replaced by
	 * TextEncoding.getDefault().
	 */
	private TextEncoding encoder;

	private byte[] rawBytes;

	private String decodedText;

	private int codePage;

	/**
	 * Leaves all fields unset, so getText returns null and getCodePage returns 0.
	 */
	EncodedText()
	{

	}

	EncodedText(int codePage, TextEncoding encoder, byte[] rawBytes)
	{
		this.codePage = codePage;
		this.rawBytes = rawBytes;
		this.encoder = encoder == null ? TextEncoding.getDefault() : encoder;
	}

	final String getText()
	{
		if (this.decodedText == null)
		{
			// Null bytes give null and nothing is cached, so every later call checks again.
			if (this.rawBytes == null)
			{
				return null;
			}

			this.decodedText = this.encoder.decode(this.rawBytes);
		}

		return this.decodedText;
	}

	final byte[] getBytes()
	{
		return this.rawBytes;
	}

	final int getCodePage()
	{
		return this.codePage;
	}

	final boolean isUnicode()
	{
		return this.codePage == 1;
	}

	@Override
	public String toString()
	{
		// Reads the cached field directly, so the text shows as null until getText has been
		// called.
		return StringHelper.format(zbno.a(new byte[] {}), new Object[] { TypeHelper.toText(this.codePage), this.decodedText });
	}
}
