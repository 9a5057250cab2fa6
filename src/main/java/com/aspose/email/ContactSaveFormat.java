package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
///  Contact save format enum.
/// </summary>
public final class ContactSaveFormat extends com.belvovio.parser.internal.c.a.e.s.j
{
	private ContactSaveFormat()
	{
	}

	static
	{
		register(new j.e(ContactSaveFormat.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte []{}),
						0L);
				addConstant(StringDecoder.decode(new byte []{}),
						1L);
				addConstant(StringDecoder.decode(new byte []{}),
						2L);
			}
		});
	}

	/// <summary>
	///  VCard format (vcf file).
	/// </summary>
	public final static int VCard = 0;

	/// <summary>
	///  Webdav format.
	/// </summary>
	public final static int WebDav = 1;

	/// <summary>
	///  MSG file (stored as MAPI message type).
	/// </summary>
	public final static int Msg = 2;
}
