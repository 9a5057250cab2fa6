/*
 * Holds what identifies a font face: family and style names, a face index and one or more
 * FontSource2 sources. The convenience constructors wrap a single source in a one-element array
 * and chain into one of two full constructors. One full constructor takes plain strings and wraps
 * them in LocalizedNames; the other takes LocalizedNames and reads the plain strings from them.
 * The fields are package-private, so code in this package can also set them directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontDefinition
{

	/**
	 * Leaves every field at its Java default: null names and files and index 0.
	 */
	FontDefinition()
	{
	}

	public FontDefinition(int index, String file, FormatContext context)
	{
		this(index, new FontSource2(file, context));
	}
	
	public FontDefinition(int index, FormatContext stream)
	{
		this(index, new FontSource2(stream));
	}

	public FontDefinition(int index, FontSource2 file)
	{
		this(index, new FontSource2[]{file});
	}

	public FontDefinition(String name, String family, int index, FontSource2 file)
	{
		this(name, family, index, new FontSource2[]{file});
	}

	/**
	 * Both names default to StringHelper.Empty rather than null, so getFamilyName never returns
	 * null through this path.
	 */
	public FontDefinition(int index, FontSource2[] file)
	{
		this(StringHelper.Empty, StringHelper.Empty, index, file);
	}

	public FontDefinition(String familyName, String styleName, int index, FontSource2[] files)
	{
		familyRef = new LocalizedNames(familyName);
		this.familyName = familyName;
		styleRef = new LocalizedNames(styleName);
		this.styleName = styleName;
		this.fontIndex = index;
		this.files = files;
	}

	public FontDefinition(LocalizedNames familyRef, LocalizedNames styleRef, int index, FontSource2 file)
	{
		this(familyRef, styleRef, index, new FontSource2[]{file});
	}

	/**
	 * The plain strings are taken from the LocalizedNames once, here, so getFamilyName returns
	 * this snapshot; a null familyRef or styleRef fails with a NullPointerException.
	 */
	public FontDefinition(LocalizedNames familyRef, LocalizedNames styleRef, int index, FontSource2[] files)
	{
		this.familyRef = familyRef;
		this.styleRef = styleRef;
		this.familyName = familyRef.getValue();
		this.styleName = styleRef.getValue();
		this.fontIndex = index;
		this.files = files;
	}

	public final int getFontIndex()
	{
		return fontIndex;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this
	 * definition.
	 */
	public final FontSource2[] getFiles()
	{
		return files;
	}

	public String getFamilyName()
	{
		return familyName;
	}

	int fontIndex;
	FontSource2[] files;
	LocalizedNames familyRef;
	LocalizedNames styleRef;
	String familyName;
	String styleName;
}
