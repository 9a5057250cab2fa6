package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 GDEF table contains extended glyph information basic to layout system GSUB and GPOS
 */
public class GdefTable extends FontTable implements Loadable
{
	static final String TAG_NAME = "gdef";
	static final String TAG = "GDEF";

	/**
	 Glyph classification kinds
	 */
	final static class GlyphClassKind extends EnumBase
	{
		public final static byte BASE = 1; //< Class for base glyph (single character, spacing glyph)
		public final static byte LIGATURE = 2; //< Class for ligature glyph (multiple character, spacing glyph)
		public final static byte MARK = 3; //< Class for mark glyph (non-spacing combining glyph)
		public final static byte COMPONENT = 4; //< Class for glyphs (components) that are parts of single glyph

		public final static byte NONE = 0; //< Class for unknown or non spacing glyph

		private GlyphClassKind()
		{
		}

		static {
			EnumBase.register(new EnumBase.EnumRegistration(GdefTable.GlyphClassKind.class, Byte.class) {
				{
					addName("BaseGlyph", GdefTable.GlyphClassKind.BASE);
					addName("LigatureGlyph", GdefTable.GlyphClassKind.LIGATURE);
					addName("MarkGlyph", GdefTable.GlyphClassKind.MARK);
					addName("ComponentGlyph", GdefTable.GlyphClassKind.COMPONENT);
				}
			});
		}


	}

	private float version;
	private ClassDefTable glyphClassDef = null; //< Maps glyphs to classes
	private ClassDefTable markAttachClassDef = null; //< Defines classes asking to avoid specific mark attachments

	private LigCaretList ligCaretList = null; //< Defines caret positions of ligatures to highlight component boundaries
	private MarkGlyphSets markGlyphSets = null; //< Defines sets of glyphs restricting mark attachment

	GdefTable(FontTables Owner, TrueTypeFont Font)
	{
		super(Owner,Font);
	}

	//< True: wrapped table instance is loaded and can be requested about internal values
	protected boolean loaded = false;

	/**
	 Creates instance of table wrapper
	 @param file Font file
	 @param directoryOffset Truetype offset for this table
	 */
	GdefTable(FontFile file, long directoryOffset, long tableLength, long align)
	{
		super(file, directoryOffset, tableLength, align);
	}

	/**
	 Returns GDEF table tag
	 */
	public static String getTableTag()
	{
		return TAG;
	}

	/**
	 Gets version of a table
	 */
	public float getVersion()
	{
		return version;
	}

	/**
	 Maps glyphs to classes
	 */
	public ClassDefTable getGlyphClassDef()
	{
		return glyphClassDef;
	}

	/**
	 Class definition for attaching marks
	 */
	public ClassDefTable getMarkAttachClassDef()
	{
		return markAttachClassDef;
	}

	/**
	 Glyph to coordinates for carets list
	 */
	public LigCaretList getLigCaretList()
	{
		return ligCaretList;
	}

	/**
	 Returns True: wrapped table instance is loaded and can be requested about internal values
	 */
	@Override
	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 Returns full class id for specified class number
	 @param glyphValue Value returned by ClassDefTable
	 @return Class kind enumeration value
	 */
	public static byte toGlyphClass(int glyphValue)
	{
		// Only 0 to 4 are valid, matching NONE through COMPONENT; anything else, including -1 for
		// an unclassified glyph, raises ArgumentException3.
		if (glyphValue < 0 || glyphValue > 4)
			throw new ArgumentException3(StringHelper.format("Incorrect class number = {0} passed to calculate GDEF class type", new Object[] { TypeHelper.toObject(glyphValue)}));
		return (byte)glyphValue;
	}

	/**
	 Parses font table
	 @param reader Stream connected to OpenType font
	 */
	@Override
	void parse(GlyphReader reader)
	{
		try
		{
			reader.seek(TypeHelper.extract(getOffset(), 0xA));
			version = reader.readFixed();
			// Subtable offsets
			int glyphClassDefStartPosition = reader.readUInt16();
			int markClassDefStart = reader.readUInt16();
			reader.readUInt16();
			int markAttachClassDefStart = reader.readUInt16();
			// The ligature caret offset is read only when the version equals the scaled value;
			// otherwise it falls back to a computed constant.
			int ligatureHintedPos = (version == TypeHelper.scaleValue(1.2, 14))
										? reader.readUInt16()
										: TypeHelper.bitAndInt(0, 9);
			reader.align();
			// A subtable is loaded only when its masked offset is nonzero, so a zero offset leaves
			// the field null.
			if (TypeHelper.bitAndInt(glyphClassDefStartPosition, 0x8) != 0)
			{
				glyphClassDef = TableLoader.load(new ClassDefTable(TypeHelper.extract(getOffset(), 0xA),
						TypeHelper.extract(glyphClassDefStartPosition, 0x8)), reader);
			}
			if (TypeHelper.bitAndInt(markAttachClassDefStart, 0x8) != 0)
			{
				markAttachClassDef = TableLoader.load(new ClassDefTable(TypeHelper.extract(getOffset(), 0xA),
					TypeHelper.extract(markAttachClassDefStart, 0x8)), reader);
			}
			if (TypeHelper.bitAndInt(ligatureHintedPos, 0x8) != 0)
			{
				ligCaretList = TableLoader.load(new LigCaretList(TypeHelper.extract(getOffset(), 0xA),
					TypeHelper.extract(ligatureHintedPos, 0x8)), reader);
			}
			if (TypeHelper.bitAndInt(markClassDefStart, 0x8) != 0)
			{
				markGlyphSets = TableLoader.load(new MarkGlyphSets(TypeHelper.extract(getOffset(), 0xA),
					TypeHelper.extract(markClassDefStart, 0x8)), reader);
			}

			// loaded becomes true only after every subtable parsed; the caught parse, format and
			// table exceptions leave it false and leave any fields already set in place.
			super.parse(reader);
			loaded = true;

		}
		catch (ParseException e)
		{
		}
		catch (UnsupportedFormatException e)
		{
		}
		catch (InvalidTableException ex)
		{
		}
	}
}
