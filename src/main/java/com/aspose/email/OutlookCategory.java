package com.aspose.email;

/**
 * Represents a category assigned to different outlook contact such as Mail, Contact, Appointment, Task etc.
 * 
 */
public class OutlookCategory
{
	final static String categoryValue = com.aspose.email.ByteStringDecoder.decode(new byte[] {});

	private String id;
	private String displayName;
	private String color;

	/**
	 * Initializes a new instance of the OutlookCategory class.
	 */
	public OutlookCategory()
	{
	}

	/**
	 * Initializes a new instance of the OutlookCategory class.
	 * 
	 * @param displayName The display name of the category.
	 * @param preset The preset color of the category.
	 */
	public OutlookCategory(String displayName, int preset)
	{
		setDisplayName(displayName);
		setPreset(preset);
	}

	/**
	 * Initializes a new instance of the OutlookCategory class.
	 * 
	 * @param itemId The ID of the category.
	 * @param displayName The display name of the category.
	 * @param preset The preset color of the category.
	 */
	public OutlookCategory(String itemId, String displayName, int preset)
	{
		setId(itemId);
		setDisplayName(displayName);
		setPreset(preset);
	}

	/**
	 * Gets the ID of the category.
	 *
	 * @return The ID.
	 */
	public final String getId()
	{
		return id;
	}

	/**
	 * Sets the ID of the category.
	 *
	 * @param value The ID.
	 */
	public final void setId(String value)
	{
		this.id = value;
	}

	/**
	 * Gets the display name of the category.
	 *
	 * @return The display name.
	 */
	public final String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Sets the display name of the category.
	 *
	 * @param value The display name.
	 */
	public final void setDisplayName(String value)
	{
		this.displayName = value;
	}

	/**
	 * Gets the preset color of the category.
	 *
	 * @return The color.
	 */
	public final String getColor()
	{
		return color;
	}

	/**
	 * Sets the preset color of the category.
	 *
	 * @param value The color.
	 */
	public final void setColor(String value)
	{
		this.color = value.toUpperCase();
	}

	/**
	 * Gets the preset color of the category.
	 *
	 * @return The preset.
	 */
	public final int getPreset()
	{
		String color = this.getColor();

		if (color == null)
			color = "";

		switch (colorPresetLookup.a(com.belvovio.parser.internal.c.a.e.i.b.r.e(color)))
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 10;
			case 11:
				return 11;
			case 12:
				return 12;
			case 13:
				return 13;
			case 14:
				return 14;
			case 15:
				return 15;
			case 16:
				return 16;
			case 17:
				return 17;
			case 18:
				return 18;
			case 19:
				return 19;
			case 20:
				return 20;
			case 21:
				return 21;
			case 22:
				return 22;
			case 23:
				return 23;
			case 24:
				return 24;
			default:
				return -1;
		}
	}

	/**
	 * Sets the preset color of the category.
	 *
	 * @param value The preset.
	 */
	public final void setPreset(int value)
	{
		setColor(com.belvovio.parser.internal.c.a.e.i.b.r.e(com.belvovio.parser.internal.c.a.e.s.k.toString(CategoryPreset.class, value)));
	}

	@Override
	public String toString()
	{
		throw new UnsupportedOperationException();
	}

	private static final com.belvovio.parser.internal.c.a.e.i.ht.e colorPresetLookup = new com.belvovio.parser.internal.c.a.e.i.ht.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
}
