package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
///  Specifies a set of contact fields.
/// </summary>
public final class ContactFieldsSet extends com.belvovio.parser.internal.c.a.e.s.j
{
	private ContactFieldsSet()
	{
	}

	static
	{
		register(new j.c(ContactFieldsSet.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte []{}),
						0L);
				addConstant(StringDecoder.decode(new byte []{}),
						1L);
				addConstant(StringDecoder.decode(new byte []{}),
						2L);
				addConstant(StringDecoder.decode(new byte []{}),
						4L);
				addConstant(StringDecoder.decode(new byte []{}),
						8L);
				addConstant(StringDecoder.decode(new byte []{}),
						16L);
				addConstant(StringDecoder.decode(new byte []{}),
						32L);
				addConstant(StringDecoder.decode(new byte []{}),
						64L);
				addConstant(StringDecoder.decode(new byte []{}),
						128L);
				addConstant(StringDecoder.decode(new byte []{}),
						256L);
			}
		});
	}

	/// <summary>
	///  contact's fields not supported
	/// </summary>
	public final static int None = 0;

	/// <summary>
	///  Name fields.
	/// </summary>
	public final static int NameInfo = 1;

	/// <summary>
	///  Personal fields.
	/// </summary>
	public final static int PersonalInfo = 2;

	/// <summary>
	///  Professional fields.
	/// </summary>
	public final static int ProfessionalInfo = 4;

	/// <summary>
	///  Physical address fields.
	/// </summary>
	public final static int PhysicalAddresses = 8;

	/// <summary>
	///  Telephone fields.
	/// </summary>
	public final static int Telephones = 16;

	/// <summary>
	///  Electronic address fields.
	/// </summary>
	public final static int ElectronicAddresses = 32;

	/// <summary>
	///  Event fields.
	/// </summary>
	public final static int Events = 64;

	/// <summary>
	///  Other fields.
	/// </summary>
	public final static int OtherFields = 128;

	/// <summary>
	///  Include all existing fields
	/// </summary>
	public final static int AllExisting = 256;
}
