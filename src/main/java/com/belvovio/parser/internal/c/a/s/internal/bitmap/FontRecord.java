/*
 * Describes a requested font through logical-font style fields and a face name, and turns it into
 * font objects through FontLoader. Both descriptor methods and toFontInfo copy the fields into a
 * FontRequest with copyToNative. buildDescriptorResolved first swaps a symbol font face name for
 * the default family unless the charset is 2. buildDescriptor and toFontInfo pass the stored face
 * name as it is.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.fontdata.request.FontRequest;
import com.belvovio.parser.internal.fonts.substitution.FontLoader;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class FontRecord extends Item
{

	private short family;

	public final short getFamily()
	{
		return family;
	}

	public final void setFamily(short value)
	{
		family = value;
	}

	private short weight;

	public final short getWeight()
	{
		return weight;
	}

	public final void setWeight(short value)
	{
		weight = value;
	}

	private short height;

	public final short getHeight()
	{
		return height;
	}

	public final void setHeight(short value)
	{
		height = value;
	}

	private short width;

	public final short getWidth()
	{
		return width;
	}

	public final void setWidth(short value)
	{
		width = value;
	}

	private short escapement;

	public final short getEscapement()
	{
		return escapement;
	}

	public final void setEscapement(short value)
	{
		escapement = value;
	}

	private byte italic;

	public final byte getItalic()
	{
		return italic;
	}

	public final void setItalic(byte value)
	{
		italic = value;
	}

	private byte underline;

	public final byte getUnderline()
	{
		return underline;
	}

	public final void setUnderline(byte value)
	{
		underline = value;
	}

	private byte strikeOut;

	public final byte getStrikeOut()
	{
		return strikeOut;
	}

	public final void setStrikeOut(byte value)
	{
		strikeOut = value;
	}

	private byte charSet;

	public final byte getCharSet()
	{
		return charSet;
	}

	public final void setCharSet(byte value)
	{
		charSet = value;
	}

	private byte outPrecision;

	public final byte getOutPrecision()
	{
		return outPrecision;
	}

	public final void setOutPrecision(byte value)
	{
		outPrecision = value;
	}

	private byte clipPrecision;

	public final byte getClipPrecision()
	{
		return clipPrecision;
	}

	public final void setClipPrecision(byte value)
	{
		clipPrecision = value;
	}

	private byte quality;

	public final byte getQuality()
	{
		return quality;
	}

	public final void setQuality(byte value)
	{
		quality = value;
	}

	private byte pitchFamily;

	public final byte getPitchFamily()
	{
		return pitchFamily;
	}

	public final void setPitchFamily(byte value)
	{
		pitchFamily = value;
	}

	private String faceName;

	public final String getFaceName()
	{
		return faceName;
	}

	public final void setFaceName(String value)
	{
		faceName = value;
	}

	private byte[] panose;

	public final byte[] getPanose()
	{
		return panose;
	}

	public final void setPanose(byte[] value)
	{
		panose = value;
	}

	/**
	 * Any match returns the same default family, so the order of this list does not change the
	 * result.
	 */
	private static final String[] SYMBOL_FONT_NAMES = new String[] { "Wingdings", "Webdings", "Wingdings 2",
			"Wingdings 3", "Symbol", "Marlett", "MT Extra" };

	// Symbol font names are replaced by the default family name
	private static String resolveFontName(String s)
	{
		// Each listed name is tested against s with StringExtensions.startsWith; the first hit
		// returns the family of Font.getDefault(), and when none hits, s comes back unchanged.
		for (String name : SYMBOL_FONT_NAMES)
		{
			if (StringExtensions.startsWith(name, s, (short) 3))
			{
				return Font.getDefault().getDefaultFamily();
			}
		}
		return s;
	}

	public final FontSpec buildDescriptorResolved(boolean unused)
	{
		// Starts from the stored name and changes only this local copy, so the record's own face
		// name is never altered.
		String faceName = getFaceName();
		// charset 2 keeps the symbol font name as it is
		if (getCharSet() != 2)
		{
			faceName = resolveFontName(faceName);
		}
		return buildDescriptorFromName(faceName);
	}

	public final FontSpec buildDescriptor()
	{
		// Unlike buildDescriptorResolved, no symbol font name is replaced here, whatever the
		// charset.
		return buildDescriptorFromName(getFaceName());
	}

	public final OpenTypeFont toFontInfo()
	{
		// Uses FontLoader.getFontRecord rather than createFontFromDescriptor, with the stored face
		// name.
		return FontLoader.getFontRecord(copyToNative(getFaceName(), this));
	}

	private FontSpec buildDescriptorFromName(String faceName)
	{
		return FontLoader.createFontFromDescriptor(copyToNative(faceName, this));
	}

	/**
	 * Builds a fresh FontRequest on each call. Every style field is copied from r, but the face
	 * name comes from the argument, so a resolved name can take the place of the stored one. The
	 * panose bytes are not copied.
	 */
	private static FontRequest copyToNative(String faceName, FontRecord r)
	{
		FontRequest native1 = new FontRequest();
		native1.family = r.getFamily();
		native1.weight = r.getWeight();
		native1.height = r.getHeight();
		native1.width = r.getWidth();
		native1.escapement = r.getEscapement();
		native1.italic = r.getItalic();
		native1.underline = r.getUnderline();
		native1.strikeOut = r.getStrikeOut();
		native1.charSet = r.getCharSet();
		native1.outPrecision = r.getOutPrecision();
		native1.clipPrecision = r.getClipPrecision();
		native1.quality = r.getQuality();
		native1.pitchFamily = r.getPitchFamily();
		native1.faceName = faceName;
		return native1;
	}
}
