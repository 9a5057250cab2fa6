/*
 * Builds a font object from the files of a FontDefinition. Program files (regular or PFB) are
 * parsed into a FontProgram, and metric-only files (AFM or PFM) into a MetricFont. Each file is
 * read whole into the shared charStringParams buffer and handed to a parser whose handler is this
 * object. The parser calls back handleParsedObject, which dispatches on the parser's type to one
 * of three apply methods. Those methods copy dictionary entries into fontProgram, switching on
 * each key's position in fontDictionaryKeys. Program files are parsed before metric files, so
 * metric values can overwrite program values.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatchCollection;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 Provides font description parsing
 */
public class Type1FontCreator extends Pcl6PdfComposer implements ParsedObjectHandler
{
	private static final RegexSplitter hexPattern;
	private static final RegexSplitter glyphMetricPattern;
	private static final NameTable fontDictionaryKeys;
	static
	{
		// Alternatives are scanned in turn over one char-metric line: a leading hex token (group
		// 2), WX width (group 4), N glyph name (group 6) and B bounding box (group 8).
		hexPattern = new RegexSplitter("(^\\W*(-?[0-9a-fA-F]*))|(WX\\W+(-?[\\d]+))|(N\\W+([^;\\W\r\n]+))|(B\\W+([^;\r\n]+))", 70);
		// Captures two names and a number from a kern-pair line, e.g. "A y 15" gives A, y and 15.
		glyphMetricPattern = new RegexSplitter("^\\W*([^\\W\r\n]*)\\W*([^\\W\r\n]*)\\W*(-?[\\d]*)", 70);
		// Case labels in the switches below are zero-based positions in this table, e.g. 22 is
		// CharStrings and 37 is Subrs, so inserting or reordering names changes which branch every
		// later key reaches.
		fontDictionaryKeys = new NameTable("EncodingScheme", "FontName", "FamilyName", "Weight", "ItalicAngle", "UnderlinePosition", "UnderlineThickness", "CapHeight", "XHeight", "Ascender", "Descender", "StdHW", "StdVW", "IsFixedPitch", "FontBBox", "StartCharMetrics", "StartComposites", "StartKernPairs", "StartTrackKern", "AdobeStandardEncoding", "FontSpecific", "JIS12-88-CFEncoding", "CharStrings", "version", "Notice", "FullName", "isFixedPitch", "Encoding", "PaintType", "FontType", "FontMatrix", "UniqueID", "Metrics", "StrokeWidth", "RD", "ND", "NP", "Subrs", "OtherSubrs", "BlueValues", "OtherBlues", "FamilyBlues", "FamilyOtherBlues", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV", "ForceBold", "LanguageGroup", "password", "lenIV", "MinFeature", "RndStemUp");
	}

	/**
	 * Result of createFont, filled in by the handler callbacks while the parsers run.
	 */
	private FontProgram fontProgram;
	/**
	 * Input state shared by every parser created here; each setBuffer replaces what the next
	 * parser reads. Its end-of-stream flag also records whether the PFB or the regular file is the
	 * program source.
	 */
	private StreamState charStringParams;
	/**
	 * Files picked by selectFontFiles; a null field means no file of that kind was found.
	 */
	private FontSource2 regularFont;
	private FontSource2 pfbFont;
	private FontSource2 pfmFont;
	private FontSource2 afmFont;

	/**
	 Initializes a new instance of the {@link Type1FontCreator} class.
	 */
	public Type1FontCreator()
	{
		charStringParams = new StreamState();
	}

	/**
	 Creates the font.

	 @return An {@link Font2}.
	 */
	@Override
	public Font2 createFont(FontDefinition d)
	{
		// Selection, construction and parsing all run inside one try so that any unexpected
		// runtime failure is reported as a FontParsingException.
		try
		{
			selectFontFiles(d);

			// A program file wins over metric files; MetricFont is itself a FontProgram, which is
			// why readFontPrograms has to rule it out explicitly.
			if (pfbFont != null || regularFont != null)
				fontProgram = new FontProgram(d);
			else if (afmFont != null || pfmFont != null)
				fontProgram = new MetricFont(d);

			readFontPrograms();

			return fontProgram;
		}
		catch (FontException fontException)
		{
			// Caught before RuntimeException so font errors pass through unwrapped instead of
			// being wrapped a second time.
			throw fontException;
		}
		catch (RuntimeException x)
		{
			throw new FontParsingException("Unexpected font parsing exception", x);
		}
	}

	private void selectFontFiles(FontDefinition d)
	{
		// A missing definition fails at once, before any field is touched.
		if (d == null)
			throw new RecordBase("Font creation error. Could not find the font.");

		// A lone file with no style is taken as the regular program file, whatever its format.
		if (d.getFiles().length == 1 && d.getFiles()[0].getStyle() == null)
		{
			regularFont = d.getFiles()[0];
			charStringParams.setEndOfStream(false);
		}
		else
			for (int i = d.getFiles().length - 1; i >= 0; i--)
			{
				// The loop runs from the last file to the first, so when two files share a style
				// the one with the lower index is assigned last and kept.
				if (StringHelper.equals(d.getFiles()[i].getStyle(), FontFileKind.getRegular()))
				{
					regularFont = d.getFiles()[i];
					charStringParams.setEndOfStream(false);
				}
				if (StringHelper.equals(d.getFiles()[i].getStyle(), FontFileKind.getPfb()))
				{
					pfbFont = d.getFiles()[i];
					// Regular files clear the flag and PFB files set it, so after the loop it
					// points at whichever of the two had the lower index. readFontPrograms opens
					// that one.
					charStringParams.setEndOfStream(true);
				}
				else if (StringHelper.equals(d.getFiles()[i].getStyle(), FontFileKind.getPfm()))
				{
					pfmFont = d.getFiles()[i];
				}
				else if (StringHelper.equals(d.getFiles()[i].getStyle(), FontFileKind.getAfm()))
				{
					afmFont = d.getFiles()[i];
				}
			}
	}

	/**
	 * Runs up to three parser passes in a fixed order: char strings, then the private dictionary
	 * (both only for program fonts), then the AFM or PFM metrics. It finishes with the Dingbats
	 * fallback.
	 */
	private void readFontPrograms()
	{
		if (ObjectExtensions.is(fontProgram, FontProgram.class) && !ObjectExtensions.is(fontProgram, MetricFont.class))
		{
			IFontSource startType42LocaTable;
			// Chooses the file picked by the flag that selectFontFiles left behind.
			if (charStringParams.getEndOfStream())
				startType42LocaTable = pfbFont.getSource();
			else
				startType42LocaTable = regularFont.getSource();

			SeekableStream input = startType42LocaTable.openStream();

			try
			{
				input.setPosition(0L);

				byte[] data;

				// The whole stream is copied into memory, sized from its length; the length is
				// cast to int, so the stream must fit in an int-sized array.
				data = new byte[(int) input.getLength()];

				input.read(data, 0, (int) input.getLength());
				charStringParams.setBuffer(data);

				Type1CharStringReader2 charStringReader = new Type1CharStringReader2(charStringParams);
				// Registering this object makes parseNext deliver results to handleParsedObject,
				// which routes them to applyCharStringsTable.
				charStringReader.setHandler(this);

				try
				{
					charStringReader.parseNext();
				}
				finally
				{
					// Cleared in finally so the reader no longer holds this object once parsing
					// ends, even if it throws.
					charStringReader.setHandler(null);
				}

				int startColrTable = 0;

				// Re-targets the shared state at the buffer held by the glyph data, so this step
				// must follow the char-string pass that ran on the file bytes.
				charStringParams.setBuffer(fontProgram.getGlyphs().getBuffer());

				FeatureTable type1PrivateDictionary = new FeatureTable(charStringParams);
				type1PrivateDictionary.setHandler(this);

				try
				{
					// the matched position is returned through the array
					int[] startColrTableRef = {0};
					// Parsing here reports the private dictionary through the handler, which
					// routes it to applyPrivateDictionary.
					type1PrivateDictionary.match(0, startColrTableRef);
					startColrTable = startColrTableRef[0];
				}
				finally
				{
					type1PrivateDictionary.setHandler(null);
				}
			}
			finally
			{
				// Streams are closed only when the source reports owning them; other streams are
				// left open for their owner.
				if (startType42LocaTable != null && startType42LocaTable.isOwned())
					input.close();
			}
		}

		IFontSource fontSource = null;

		// AFM is preferred; a PFM file is read only when no AFM file was selected.
		if (afmFont != null)
			fontSource = afmFont.getSource();
		else if (pfmFont != null)
			fontSource = pfmFont.getSource();

		if (fontSource != null)
		{
			SeekableStream input = fontSource.openStream();

			try
			{
				input.setPosition(0L);

				byte[] data;

				data = new byte[(int) input.getLength()];

				input.read(data, 0, (int) input.getLength());
				charStringParams.setBuffer(data);

				AfmFontFile afmFontFile = new AfmFontFile(charStringParams);
				afmFontFile.setHandler(this);

				try
				{
					// Parsing here reports through the handler, which routes it to
					// applyTopDictionary.
					afmFontFile.unlinkChildren();
				}
				finally
				{
					afmFontFile.setHandler(null);
				}
			}
			finally
			{
				if (fontSource.isOwned())
					input.close();
			}
		}

		// Checked after every pass, so the name may come from either the program file or the
		// metrics.
		if ("ZapfDingbats".equals(fontProgram.getName()))
			((GlyphEncoding)fontProgram.getGlyphMapping()).setFallback(FallbackMode.DINGBATS);
	}

	/**
	 Handles the parsed object.
	 */
	@Override
	public final void handleParsedObject(Object o)
	{
		// Dispatches on the parser that produced the object; any other object is ignored.
		if (ObjectExtensions.is(o, AfmFontFile.class))
			applyTopDictionary(o);
		else if (ObjectExtensions.is(o, FeatureTable.class))
			applyPrivateDictionary(o);
		else if (ObjectExtensions.is(o, Type1CharStringReader2.class))
			applyCharStringsTable(o);
	}

	///#region Apply parsed object

	private void applyTopDictionary(Object o)
	{
		// Copies AFM top-level entries into the renderer's LayoutMetrics; a key with no matching
		// case is skipped.
		for (SegmentType oo1 : ((AfmFontFile)o).linkChildren().getEntries())
		{
			switch (fontDictionaryKeys.indexOf(oo1.getName()))
			{
			case 1:
				((LayoutMetrics)fontProgram.getFontRenderer()).setFontName((String)oo1.getValue());
				break;
			case 2:
				((LayoutMetrics)fontProgram.getFontRenderer()).setStyleName((String)oo1.getValue());
				break;
			case 3:
				((LayoutMetrics)fontProgram.getFontRenderer()).setFamilyName((String)oo1.getValue());
				break;

			// readNumber accepts both numeric values and numeric strings; an unreadable value
			// arrives as -Double.MAX_VALUE rather than throwing.
			case 4:
				((LayoutMetrics)fontProgram.getFontRenderer()).setAscent(readNumber(oo1));
				break;
			case 5:
				((LayoutMetrics)fontProgram.getFontRenderer()).setDescent(readNumber(oo1));
				break;
			case 6:
				((LayoutMetrics)fontProgram.getFontRenderer()).setLineGap(readNumber(oo1));
				break;
			case 7:
				((LayoutMetrics)fontProgram.getFontRenderer()).setXHeight(readNumber(oo1));
				break;
			case 8:
				((LayoutMetrics)fontProgram.getFontRenderer()).setCapHeight(readNumber(oo1));
				break;
			case 9:
				((LayoutMetrics)fontProgram.getFontRenderer()).upperBound = readNumber(oo1);
				break;
			case 10:
				((LayoutMetrics)fontProgram.getFontRenderer()).cachedWidth = readNumber(oo1);
				break;
			case 11:
				((LayoutMetrics)fontProgram.getFontRenderer()).setWeight(readNumber(oo1));
				break;
			case 12:
				((LayoutMetrics)fontProgram.getFontRenderer()).setSlant(readNumber(oo1));
				break;

			case 13:
				((LayoutMetrics)fontProgram.getFontRenderer()).setFixedPitch(readBoolean(oo1));
				break;

			case 14:
			{
				// The box is stored only when the value splits into exactly four numbers, e.g.
				// "-50 -200 1000 900"; any other shape, or a number that fails to parse, leaves
				// the current unit unchanged.
				String[] rect = StringHelper.split((String)oo1.getValue(), ' ', '\011');

				if (rect.length == 4)
					try
					{
						((LayoutMetrics)fontProgram.getFontRenderer()).setUnit(new BoundingBox(NumericStrings.parseDouble(rect[0]), NumericStrings.parseDouble(rect[1]), NumericStrings.parseDouble(rect[2]), NumericStrings.parseDouble(rect[3])));
					}
					catch (FormatException ignored)
					{

					}
				break;
			}

			case 15:
				// Each string-typed entry is one char-metric line, parsed into a width, a glyph
				// name and an optional bounding box.
				for (SegmentType oo2 : ((AfmWriter)oo1.getValue()).getEntries())
				{
					if (oo2.getType() == 0)
					{
						String line = (String)oo2.getValue();

						RegexMatchCollection match = hexPattern.matches(line);
						String widthStr = StringHelper.EMPTY;
						String glyphNameStr = StringHelper.EMPTY;
						String bboxStr = StringHelper.EMPTY;
						BoundingBox bbox = null;

						Iterator iterator = match.iterator();
						try
						{
							while (iterator.hasNext())
							{
								RegexMatch metricMatch = (RegexMatch)iterator.next();

								// Every match that fills a group overwrites the earlier value, so
								// the last WX, N or B on a line wins.
								if (metricMatch.getGroups().get(4).isSuccess())
									widthStr = metricMatch.getGroups().get(4).getValue();

								if (metricMatch.getGroups().get(6).isSuccess())
									glyphNameStr = metricMatch.getGroups().get(6).getValue();

								if (metricMatch.getGroups().get(8).isSuccess())
									bboxStr = StringHelper.normalize(metricMatch.getGroups().get(8).getValue());
							}
						}
						finally
						{
							if (ObjectExtensions.isInstance(iterator, IDisposable.class))
								((IDisposable)iterator).dispose();
						}

						// A missing box, or one without four fields or with a bad number, leaves
						// bbox null. The glyph is still stored, only without a box.
						if (!StringHelper.isNullOrEmpty(bboxStr))
						{
							String[] rect = StringHelper.split(bboxStr, ' ', '\011');

							if (rect.length == 4)
								try
								{
									bbox = new BoundingBox(NumericStrings.parseDouble(rect[0]), NumericStrings.parseDouble(rect[1]), NumericStrings.parseDouble(rect[2]), NumericStrings.parseDouble(rect[3]));
								}
								catch (FormatException ignored)
								{

								}
						}

						// For a line with WX 278 and N space the glyph "space" gets width 278. A
						// width that does not parse as an integer is logged and that glyph gets no
						// metrics.
						try
						{
							((LayoutMetrics)fontProgram.getFontRenderer()).setGlyphMetrics(new GlyphName(glyphNameStr), Int32.parse(widthStr), bbox);
						}
						catch (FormatException ignored)
						{
							LineFilter.log(StringHelper.format("Error happened during parsing glyph {0} metrics", new Object[]{glyphNameStr}));
						}
					}
				}
				break;

			case 17:
				// Each string-typed entry is one kern pair: two glyph names and an adjustment
				// stored through setKerning.
				for (SegmentType oo2 : ((AfmWriter)oo1.getValue()).getEntries())
				{
					if (oo2.getType() == 0)
					{
						String line = (String)oo2.getValue();

						// For "A y 15", group 1 is A, group 2 is y and group 3 is 15. An
						// unparsable number is logged and the pair is skipped.
						RegexMatch match = glyphMetricPattern.match(line);

						if (match.isSuccess())
						{
							String glyph1Str = match.getGroups().get(1).getValue();
							String glyph2Str = match.getGroups().get(2).getValue();
							String value = match.getGroups().get(3).getValue();

							try
							{
								((LayoutMetrics)fontProgram.getFontRenderer()).setKerning(new GlyphName(glyph1Str), new GlyphName(glyph2Str), NumericStrings.parseDouble(value));
							}
							catch (FormatException ignored)
							{
								LineFilter.log(StringHelper.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}", new Object[]{glyph1Str, glyph2Str}));
							}
						}
					}
				}
				break;

			case 0:
				// The encoding scheme is applied only to metric-only fonts; program fonts take
				// their encoding from the Encoding entry in applyEntry.
				if (ObjectExtensions.is(fontProgram, MetricFont.class))
				{
					String encoding = (String)oo1.getValue();

					switch (fontDictionaryKeys.indexOf(encoding))
					{
					// The value is looked up in the same key table, so position 19 stands for the
					// standard scheme and keeps the existing glyph-name table, compacted.
					case 19:
						((GlyphEncoding)fontProgram.getGlyphMapping()).getGlyphNames().compact();
						break;
					// For a font-specific scheme the table is emptied, then refilled with any
					// code-to-name map the platform holds under the font's name; without such a
					// map it stays empty.
					case 20:
						((GlyphEncoding)fontProgram.getGlyphMapping()).getGlyphNames().clear();

						NumberConverter additionalEncoding = PlatformInfo.getInstance().getEncodings().getEncoding(fontProgram.getName());

						if (additionalEncoding != null)
						{
							Iterator iterator = additionalEncoding.getKeys().iterator();
							try
							{
								while (iterator.hasNext())
								{
									int code = ObjectExtensions.unbox(iterator.next(), int.class).intValue();
									((GlyphEncoding)fontProgram.getGlyphMapping()).getGlyphNames().put(code, additionalEncoding.get(code));
								}
							}
							finally
							{
								if (ObjectExtensions.isInstance(iterator, IDisposable.class))
									((IDisposable)iterator).dispose();
							}
						}
						break;
					}
				}
				break;
			}
		}
	}

	private void applyPrivateDictionary(Object o)
	{
		// Every private-dictionary child goes through applyEntry, which also descends into nested
		// dictionaries.
		for (SegmentType oo : ((FeatureTable)o).linkChildren())
			applyEntry(fontProgram, oo);
	}

	private void applyCharStringsTable(Object o)
	{
		Type1CharStringReader2 charStringReader = (Type1CharStringReader2)o;

		// Entries are applied before the char strings are stored, so the glyph-name and subroutine
		// tables already exist when setCharStrings runs.
		for (SegmentType oo : charStringReader.unlinkChildren())
			applyEntry(fontProgram, oo);

		fontProgram.getGlyphs().setCharStrings(charStringReader.linkChildren());
	}

	private static void applyGlyphNames(FontProgram rr1, AfmWriter ep1)
	{
		// Replaces any earlier glyph-name data, using one slot per entry in source order and a
		// name-to-slot lookup.
		rr1.getGlyphs().getGlyphNameData().entries = new byteWriter[ep1.getEntries().size()];
		rr1.getGlyphs().getGlyphNameData().lookup = new Dictionary<>();

		for (int i = 0; i < ep1.getEntries().size(); i++)
		{
			SegmentType oo = ep1.getEntries().get(i);

			byteWriter cryptoEntry = new byteWriter();
			cryptoEntry.setName(oo.getName());

			// Only entries with type code 8 carry byte data; others keep just their name.
			if (oo.getType() == 8)
				cryptoEntry.setBytes((byte[])oo.getValue());

			rr1.getGlyphs().getGlyphNameData().entries[i] = cryptoEntry;
			// A repeated name overwrites its lookup, so the lookup points at the last slot with
			// that name.
			rr1.getGlyphs().getGlyphNameData().lookup.set_Item(cryptoEntry.getName(), i);
		}
	}

	private static void applySubroutines(FontProgram rr1, PsArrayBuilder i)
	{
		// A fresh PrivateDict replaces any earlier one, so subroutines from an earlier Subrs entry
		// are dropped.
		rr1.getGlyphs().getPrivateData().setPrivateDict(new PrivateDict());
		rr1.getGlyphs().getPrivateData().getPrivateDict().subroutines = new Subroutine[i.getItems().size()];

		for (int j = 0; j < i.getItems().size(); j++)
		{
			ValueSlot b = i.getItems().get(j);
			Subroutine cryptoEntry = new Subroutine();

			if (b.getValue() != null && ObjectExtensions.is(b.getValue(), byte[].class))
				cryptoEntry.setData(ObjectExtensions.as(b.getValue(), byte[].class));

			// Each item lands in the slot named by its own index, not its position in the list. An
			// index outside the array is dropped, and slots no item names stay null.
			if (b.getLastIndex() >= 0 && b.getLastIndex() < rr1.getGlyphs().getPrivateData().getPrivateDict().subroutines.length)
				rr1.getGlyphs().getPrivateData().getPrivateDict().subroutines[b.getLastIndex()] = cryptoEntry;
		}
	}

	///#endregion

	///#region Apply parsed entry

	private void applyEntry(FontProgram rr1, SegmentType oo1)
	{
		// Entries with type code 3 are nested dictionaries. CharStrings becomes the glyph-name
		// table, and any other one is walked recursively, so its keys hit the switch below as if
		// they sat at the top level.
		if (oo1.getType() == 3)
		{
			switch (fontDictionaryKeys.indexOf(oo1.getName()))
			{
			case 22:
				applyGlyphNames(fontProgram, (AfmWriter)oo1.getValue());
				break;

			default:
				applyEntries(rr1, (AfmWriter)oo1.getValue());
				break;
			}

			return;
		}

		// Keys with no matching case are ignored. Readers return empty strings, empty arrays or
		// minimum-value numbers for values of the wrong type, instead of throwing.
		switch (fontDictionaryKeys.indexOf(oo1.getName()))
		{
		case 1:
			rr1.getGlyphs().setFontName(readString(oo1));
			break;
		case 2:
			rr1.getGlyphs().getFontInfo().setFamilyName(readString(oo1));
			break;
		case 3:
			rr1.getGlyphs().getFontInfo().setWeight(readString(oo1));
			break;
		case 4:
			rr1.getGlyphs().getFontInfo().setItalicAngle(readDouble(oo1));
			break;
		case 5:
			rr1.getGlyphs().getFontInfo().setUnderlinePosition(readDouble(oo1));
			break;
		case 6:
			rr1.getGlyphs().getFontInfo().setUnderlineThickness(readDouble(oo1));
			break;
		case 11:
			rr1.getGlyphs().getPrivateData().setStdHW(readString(oo1));
			break;
		case 12:
			rr1.getGlyphs().getPrivateData().setStdVW(readString(oo1));
			break;
		case 14:
			rr1.getGlyphs().getEncodingData().setFontBBox(readDoubleArray(oo1));
			break;
		case 23:
			rr1.getGlyphs().getFontInfo().setVersion(readString(oo1));
			break;
		case 24:
			rr1.getGlyphs().getFontInfo().setNotice(readString(oo1));
			break;
		case 25:
			rr1.getGlyphs().getFontInfo().setFullName(readString(oo1));
			break;
		case 26:
			rr1.getGlyphs().getFontInfo().setFixedPitch(readBoolean(oo1));
			break;

		case 27:
			// A named encoding is accepted only when it is "StandardEncoding"; any other name
			// throws NotSupportedException and aborts parsing.
			if (oo1.getType() == 0)
			{
				String value = readString(oo1);

				if ("StandardEncoding".equals(value))
					((GlyphEncoding)rr1.getGlyphMapping()).getGlyphNames().compact();
				else
					throw new NotSupportedException(StringHelper.format("The encoding named '{0}' is not supporded", new Object[]{value}));
			}
			else if (oo1.getType() == 4)
				for (ValueSlot b : ((PsArrayBuilder)oo1.getValue()).getItems())
					if (b.getIndex() == 1)
					{
						// Array items with index 1 hold ASCII text "first count last" that assigns
						// ".notdef" to every count-th code, e.g. "0 2 5" fills codes 0, 2 and 4.
						// Items with index 2 map code getLastIndex to the glyph name in their
						// ASCII bytes.
						int firstCodeIndex = 1;
						int countIndex = 2;
						int lastCodeItem = 3;

						RegexMatch match = (new RegexSplitter("(\\d+)\\s(\\d+)\\s(\\d+)")).match(AsciiEncoding.getInstance().getString(ListConverter.toPrimitive((Byte[])b.getValue())));

						if (match.getGroups().get(firstCodeIndex).isSuccess() && match.getGroups().get(countIndex).isSuccess() && match.getGroups().get(lastCodeItem).isSuccess())
						{
							int firstCode = Int32.parse(match.getGroups().get(firstCodeIndex).getValue());
							int count = Int32.parse(match.getGroups().get(countIndex).getValue());
							int lastCode = Int32.parse(match.getGroups().get(lastCodeItem).getValue());

							// A count of zero or less would never advance the loop, so such ranges
							// are skipped.
							if (count > 0)
								for (int code = firstCode; code <= lastCode; code += count)
								{
									((GlyphEncoding)rr1.getGlyphMapping()).getGlyphNames().put(code, ".notdef");

									// Stops before code + count can pass lastCode. With lastCode
									// at Integer.MAX_VALUE and count 1, the break at MAX_VALUE
									// keeps the addition from wrapping to a negative code and
									// looping forever.
									if (code > lastCode - count)
										break;
								}
						}
					}
					else if (b.getIndex() == 2)
						((GlyphEncoding)rr1.getGlyphMapping()).getGlyphNames().put(b.getLastIndex(), AsciiEncoding.getInstance().getString((byte[])b.getValue()));

			break;

		case 28:
			rr1.getGlyphs().setPaintType(readInt(oo1));
			break;
		case 29:
			rr1.getGlyphs().setFontType(readInt(oo1));
			break;
		case 30:
			rr1.getGlyphs().getCharStrings().setFontMatrix(readDoubleArray(oo1));
			break;
		case 31:
			rr1.getGlyphs().setUniqueId(readInt(oo1));
			break;
		case 32:
			rr1.getGlyphs().getFontMatrix().setMetrics(readString(oo1));
			break;
		case 33:
			rr1.getGlyphs().setStrokeWidth((double)readInt(oo1));
			break;
		case 34:
			rr1.getGlyphs().getPrivateData().setRD(readString(oo1));
			break;
		case 35:
			rr1.getGlyphs().getPrivateData().setND(readString(oo1));
			break;
		case 36:
			rr1.getGlyphs().getPrivateData().setNP(readString(oo1));
			break;
		case 37:
			// readSubroutineArray yields an array only for entries with type code 4.
			applySubroutines(fontProgram, (PsArrayBuilder)readSubroutineArray(oo1));
			break;
		case 38:
			rr1.getGlyphs().getPrivateData().setNP(oo1.getValue().toString());
			break;
		case 39:
			rr1.getGlyphs().getPrivateData().setBlueValues(readDoubleArray(oo1));
			break;
		case 40:
			rr1.getGlyphs().getPrivateData().setOtherBlues(readDoubleArray(oo1));
			break;
		case 41:
			rr1.getGlyphs().getPrivateData().setFamilyBlues(readDoubleArray(oo1));
			break;
		case 42:
			rr1.getGlyphs().getPrivateData().setFamilyOtherBlues(readDoubleArray(oo1));
			break;
		case 43:
			rr1.getGlyphs().getPrivateData().setBlueScale(readDouble(oo1));
			break;
		case 44:
			rr1.getGlyphs().getPrivateData().setBlueShift(readInt(oo1));
			break;
		case 45:
			rr1.getGlyphs().getPrivateData().setBlueFuzz(readInt(oo1));
			break;
		case 46:
			rr1.getGlyphs().getPrivateData().setStemSnapH(readString(oo1));
			break;
		case 47:
			rr1.getGlyphs().getPrivateData().setStemSnapV(readString(oo1));
			break;
		case 48:
			rr1.getGlyphs().getPrivateData().setForceBold(readBoolean(oo1));
			break;
		case 49:
			rr1.getGlyphs().getPrivateData().setLanguageGroup(readInt(oo1));
			break;
		case 50:
			rr1.getGlyphs().getPrivateData().setPassword(readInt(oo1));
			break;
		case 51:
			rr1.getGlyphs().getPrivateData().setLenIV(readInt(oo1));
			break;
		case 52:
			rr1.getGlyphs().getPrivateData().setMinFeature(readString(oo1));
			break;
		case 53:
			rr1.getGlyphs().getPrivateData().setForceBold(readBoolean(oo1));
			break;
		}
	}

	private static double[] readDoubleArray(SegmentType oo1)
	{
		try
		{
			// Only string-typed entries (type code 5) are read; anything else, or an empty string,
			// gives an empty array.
			if (oo1.getType() == 5)
			{
				String value = (String)oo1.getValue();

				if (value.length() > 0)
				{
					String replacedValue = StringHelper.normalize(value);
					String[] values = StringHelper.split(replacedValue, ' ', '\011');
					// Two passes, one to count and one to fill, size the result exactly while
					// skipping empty tokens left by repeated separators.
					int count = 0;

					for (String str : values)
						if (!StringHelper.isNullOrEmpty(str))
							count++;

					double[] result = new double[count];
					int index = 0;

					for (String str : values)
						if (!StringHelper.isNullOrEmpty(str))
							result[index++] = NumericStrings.parseDouble(str);

					return result;
				}
			}
		}
		catch (FormatException ignored)
		{
			// One bad token discards the whole array; the caller gets an empty array.
			LineFilter.log(StringHelper.format("Error happened during parsing array: {0}", new Object[]{(String)oo1.getValue()}));
		}

		return new double[0];
	}

	private static String readString(SegmentType oo1)
	{
		// Wrong-typed values become the empty string, not null.
		return oo1.getType() == 0 ? (String)oo1.getValue() : StringHelper.EMPTY;
	}

	private static int readInt(SegmentType oo1)
	{
		// Integers may arrive boxed as Double or Integer under type code 1 or 2; doubles are
		// converted with ObjectExtensions.toInt32.
		if (oo1.getType() == 2 || oo1.getType() == 1)
		{
			if (ObjectExtensions.is(oo1.getValue(), Double.class))
			{
				return ObjectExtensions.toInt32(ObjectExtensions.unbox(oo1.getValue(), double.class), 14);
			}
			else if (ObjectExtensions.is(oo1.getValue(), Integer.class))
			{
				return ObjectExtensions.unbox(oo1.getValue(), int.class).intValue();
			}
		}

		// Integer.MIN_VALUE marks a missing or wrong-typed value and is passed on to the setter
		// unchanged.
		return Integer.MIN_VALUE;
	}

	private static double readDouble(SegmentType oo1)
	{
		// Unlike readNumber, strings are not accepted; -Double.MAX_VALUE marks anything else.
		return (oo1.getType() == 2 && ObjectExtensions.is(oo1.getValue(), Double.class)) ? ObjectExtensions.unbox(oo1.getValue(), double.class).doubleValue() : -Double.MAX_VALUE;
	}

	private static double readNumber(SegmentType oo1)
	{
		if (oo1.getType() == 2 && ObjectExtensions.is(oo1.getValue(), Double.class))
			return ObjectExtensions.unbox(oo1.getValue(), double.class).doubleValue();
		else if (oo1.getType() == 0 && ObjectExtensions.is(oo1.getValue(), String.class))
		{
			double result = -Double.MAX_VALUE;
			// the parsed value is returned through the array
			double[] resultRef = {-Double.MAX_VALUE};
			// The parse uses the invariant number format, so a decimal point is read the same
			// whatever the machine's locale; the result comes back through resultRef.
			DoubleHelper.tryParse(NumericStrings.normalizeDecimal((String)oo1.getValue()), 167, Cultures.getInvariantNumberFormat(), resultRef);
			return resultRef[0];
		}

		return -Double.MAX_VALUE;
	}

	private static boolean readBoolean(SegmentType oo1)
	{
		// Only string values are parsed; an unparsable string or a non-string value reads as
		// false.
		if (oo1.getType() == 0 && ObjectExtensions.is(oo1.getValue(), String.class))
		{
			try
			{
				return BooleanHelper.parseBoolean((String)oo1.getValue());
			}
			catch (FormatException ignored)
			{
			}
		}

		return false;
	}

	private static PsArrayBuilder readSubroutineArray(SegmentType oo1)
	{
		// Returns null for any entry whose type code is not 4.
		return (oo1.getType() == 4) ? (PsArrayBuilder)oo1.getValue() : null;
	}

	///#endregion

	private void applyEntries(FontProgram rr1, AfmWriter ep1)
	{
		// Walks a nested dictionary in order and applies each entry, so a later duplicate key
		// overwrites an earlier one.
		for (SegmentType o : ep1.getEntries())
			applyEntry(rr1, o);
	}

}
