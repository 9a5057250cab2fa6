/*
 * Reads text records from a versioned binary image format and turns them into text entries, runs
 * and per-character styles attached to an object group. readRecord first checks that the record is
 * an ObjectGroup, then picks a layout from the version in the read context: a style table before
 * 600, a single text block before 700, property strings from 1600, and an inline layout for the
 * versions in between. Each layout reads style flag bytes and builds CharacterStyle copies from
 * the document's character-style, color, fill and brush tables. It then reads per-character
 * control flags and text bytes, which decodeText turns into a string. Every read and seek advances
 * the one shared stream, so fields must be consumed in exactly the order written, and the parsed
 * groups end up in the document's object group list.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.color.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strings.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.imaging.internal.shading.GraphicsConverter;
import com.belvovio.parser.internal.imaging.internal.shading.TextLayoutUtils;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ReadException;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BrushItem;
import com.belvovio.parser.internal.c.a.p.internal.drawing.CharacterStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ColorItem;
import com.belvovio.parser.internal.c.a.p.internal.drawing.FillStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ObjectGroup;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Point2D2;
import com.belvovio.parser.internal.c.a.p.internal.options.RecoveryOptions;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Every skip width below keeps later reads aligned on the shared stream, so changing one shifts
 * every field after it.
 */
public class TextBlockParser extends RecordParser
{
	/**
	 * Versions below 500 are left unread. Versions 700 to 1599 are parsed inline here, and the
	 * other ranges go to the helper for their layout.
	 */
	@Override
	protected void readRecord(ImageBinaryReader reader, ReadContext context, ObjectRecord record, int dataLength)
	{
		ObjectGroup group = TypeUtils.as(record, ObjectGroup.class);
		if (group == null)
			return;

		DataStream stream = reader.getStream();
		// Start of the record body; together with dataLength it gives the bytes left in this
		// record when counts and lengths are clamped.
		long recordStart = reader.getStream().getPosition();
		if (context.getVersion() < 500)
			return;

		if (context.getVersion() < 600)
		{
			readStyleTable(reader, context, group);
			return;
		}

		if (context.getVersion() < 700)
		{
			readTextBlock(reader, context, group);
			return;
		}

		if (context.getVersion() >= 1600)
		{
			readTextRuns(reader, context, group);
			return;
		}

		// The group is registered before its body is read, so it stays in the document with
		// whatever entries and runs were added, even if a later check returns or throws.
		context.getDocument().getObjectGroups().add(group);
		if (context.getVersion() >= 1500)
		{
			// The header is 37 bytes from 1500 and 36 bytes before.
			stream.seek(37L, 1);
		}
		else
			stream.seek(36L, 1);

		// depth guards an extra 32-byte block before 800, and from 1300 it is also the number of
		// positioned entries read below.
		int depth = reader.readInt32();
		if ((depth != 0) && (context.getVersion() < 800))
			stream.seek(32L, 1);

		if (context.getVersion() < 800)
		{
			stream.seek(4L, 1);
		}

		int firstEntryId = reader.readInt32();
		stream.seek(48L, 1);
		// Before 800 the && short-circuits and this int is never read; from 800 a nonzero value
		// announces a 32-byte block, plus 8 more bytes from 1300.
		if ((context.getVersion() >= 800) && (reader.readInt32() != 0))
		{
			stream.seek(32L, 1);

			if (context.getVersion() >= 1300)
			{
				stream.seek(8L, 1);
			}
		}

		if (context.getVersion() >= 1500)
		{
			stream.seek(12L, 1);
		}

		// Nonzero means one run with no entry data; zero means entry data and an explicit run
		// count follow.
		boolean flag = reader.readInt32() != 0;
		int entryFlags = 0;
		int runCount = 1;
		if (!flag)
		{
			if (context.getVersion() >= 1300)
			{
				// The entry data begins behind the current position, so the stream is rewound 72
				// bytes in version 1500 and 60 bytes otherwise before the entries are read.
				if (context.getVersion() == 1500)
					reader.getStream().seek(-72L, 1);
				else
					reader.getStream().seek(-60L, 1);

				// Each entry holds an id, an X length, a Y length stored as its absolute value,
				// and a flag byte; the trailing pad is 7 bytes in 1300, 9 in 1400 and 1500, and
				// none for any other version here.
				for (int i = 0; i < depth; i++)
				{
					int entryId = reader.readInt32();

					if (context.getVersion() == 1500)
						reader.getStream().seek(74L, 1);
					else
						reader.getStream().seek(62L, 1);

					Point2D2 point3D = new Point2D2();
					point3D.setX(reader.readScaledLength(context.getScale()));

					reader.getStream().seek(4L, 1);

					point3D.setY(Math.abs(reader.readScaledLength(context.getScale())));

					reader.getStream().seek(4L, 1);

					// entryFlags keeps the last entry's value; it is reused if a default entry has
					// to be created for a single-entry group.
					entryFlags = reader.readSignedByte() & 0xFF;
					if (context.getVersion() == 1300)
					{
						reader.getStream().seek(7L, 1);
					}
					else if (context.getVersion() == 1400)
						reader.getStream().seek(9L, 1);
					else if (context.getVersion() == 1500)
					{
						reader.getStream().seek(9L, 1);
					}

					group.add(new TextEntry(entryId, point3D, entryFlags));
				}
			}
			else
			{
				// Before 1300 no entries are built; only one flag byte is taken between
				// version-dependent pads, for use if a default entry is needed.
				if (context.getVersion() >= 800)
					reader.getStream().seek(4L, 1);

				if (context.getVersion() > 800)
					reader.getStream().seek(2L, 1);

				if (context.getVersion() >= 1400)
					reader.getStream().seek(2L, 1);

				reader.getStream().seek(14L, 1);

				entryFlags = reader.getStream().readByte();

				reader.getStream().seek(9L, 1);

				if (context.getVersion() < 800)
					reader.getStream().seek(8L, 1);
			}

			// Read only when the flag is zero; otherwise runCount stays 1.
			runCount = reader.readInt32();
		}

		Point2D2 layoutPoint = new Point2D2();

		// num is the index of the entry being filled; it carries over between runs so layout
		// resumes where the previous run stopped.
		int num = 0;
		// Stops when fewer than 14 bytes remain, so a truncated record yields fewer runs instead
		// of reading past its end.
		for (int runIndex = 0; (runIndex < runCount) && (reader.getRemainingLength() >= 14L); runIndex++)
		{
			int styleIndex = reader.readInt32();

			if ((context.getVersion() >= 1300) && (flag))
			{
				stream.seek(1L, 1);
			}

			stream.seek(1L, 1);
			int styleCount = reader.readInt32();
			CharacterStyle[] styleRecords = new CharacterStyle[styleCount];

			// Every style of this run starts as a copy of the style keyed by styleIndex, or a
			// default style when that key is absent.
			CharacterStyle baseStyle = lookupCharacterStyle(styleIndex, context);

			// Stops when fewer than 3 bytes remain; array slots that are not reached stay null.
			for (int k = 0; (k < styleCount) && (reader.getRemainingLength() >= 3L); k++)
			{
				reader.readSignedByte();

				reader.readSignedByte();

				// The bits of styleFlags select optional fields in ascending bit order, and bits
				// 2, 8, 0x10 and 0x20 only have 4 bytes skipped. Example: 0x05 reads a color index
				// and color value, then a scaled length.
				byte styleFlags = reader.readSignedByte();
				byte extraFlags = 0;

				if (context.getVersion() >= 800)
				{
					extraFlags = reader.readSignedByte();
				}

				CharacterStyle style = baseStyle.copy();

				if ((styleFlags & 0xFF & 1) != 0)
				{
					// Both parts of the indexed color table entry are applied, and a nonzero color
					// value read after them is set last; an unknown index still consumes both
					// 16-bit fields.
					short colorIndex = reader.readInt16();

					ResourceMap colorTable = context.getDocument().getColorTable();
					if (colorTable.containsKey(colorIndex))
					{
						ColorItem item = (ColorItem)colorTable.get(colorIndex);
						style.set(item.getFirst());
						style.set(item.getSecond());
					}

					short colorValue = reader.readInt16();
					if (colorValue != 0)
						style.set(colorValue);
				}

				if ((styleFlags & 0xFF & 2) != 0)
				{
					stream.seek(4L, 1);
				}

				if ((styleFlags & 0xFF & 4) != 0)
					style.set(reader.readScaledLength(context.getScale()));

				if ((styleFlags & 0xFF & 8) != 0)
				{
					stream.seek(4L, 1);
				}

				if ((styleFlags & 0xFF & 0x10) != 0)
				{
					stream.seek(4L, 1);
				}

				if ((styleFlags & 0xFF & 0x20) != 0)
				{
					stream.seek(4L, 1);
				}

				if ((styleFlags & 0xFF & 0x40) != 0)
				{
					// An unknown fill id leaves the base fill in place but still consumes the id,
					// plus a 48-byte block from 1300.
					int fillId = reader.readInt32();
					if (context.getDocument().getFillTable().containsKey(fillId))
						style.set((FillStyle)context.getDocument().getFillTable().get(fillId));

					if (context.getVersion() >= 1300)
					{
						stream.seek(48L, 1);
					}
				}

				if ((styleFlags & 0xFF & 0x80) != 0)
				{
					int brushId = reader.readInt32();
					if (context.getDocument().getBrushTable().containsKey(brushId)) {
						style.set((BrushItem)context.getDocument().getBrushTable().get(brushId));
					}

				}

				// extraFlags exists only from 800. Bit 8 adds a block sized in two-byte units from
				// 1300 (a count of 5 skips 10 bytes) and a fixed 4 bytes before 1300.
				if ((extraFlags & 0xFF & 8) != 0)
				{
					if (context.getVersion() >= 1300)
						stream.seek(reader.readInt32() * 2L, 1);
					else
						stream.seek(4L, 1);

				}

				// The extra byte is read only when bit 0x20 is set, because && short-circuits; a
				// nonzero byte adds a 52-byte skip.
				if (((extraFlags & 0xFF & 0x20) != 0) && ((reader.readSignedByte() & 0xFF) != 0)) {
					stream.seek(52L, 1);
				}

				styleRecords[k] = style;
			}

			int flagCount = reader.readInt32();
			// Before 1200 the text length equals the control-flag count; from 1200 it is read
			// separately after the flags.
			int textLength = flagCount;
			int flagSize = context.getVersion() >= 1200 ? 8 : 4;

			long available = reader.getBytesRemaining(recordStart, dataLength);
			// The flag count is clamped to what fits in the record: with 40 bytes left and 8-byte
			// flags at most 5 are read, and a negative count also becomes that limit.
			if ((flagCount < 0) || (flagCount > available / flagSize)) {
				flagCount = (int)(available / flagSize);
			}
			byte[] controlFlags = new byte[flagCount];
			for (int j = 0; j < flagCount; j++)
			{
				long l;
				if (context.getVersion() >= 1200)
					l = reader.readUInt64() & 0xFFFFFFFFL;
				else {
					l = reader.readInt32();
				}
				// Bits from 16 up are folded into the flag and the low bit is kept, which
				// decodeText reads as the two-byte marker. Examples: 0x00010000 gives 1,
				// 0x00020000 gives 2, 0x00000001 gives 1.
				controlFlags[j] = (byte)(int)((l >> 16) | l & 1L);
			}
			if (context.getVersion() >= 1200) {
				textLength = reader.readInt32();
			}
			long remaining = reader.getBytesRemaining(recordStart, dataLength);
			// A negative text length, or one past the record end, throws when recovery options
			// exist with mode 0. Otherwise it is cut to the remaining bytes, and a negative
			// remainder is then raised to 0.
			if (textLength > remaining || textLength < 0) {
				RecoveryOptions recoveryOptions = context.getRecoveryOptions();
				if ((recoveryOptions != null) && (recoveryOptions.getDataRecoveryMode() == 0)) {
					throw new ReadException("Read bytes not equal actual bytes");
				}
				textLength = (int)(remaining);
			}
			if (textLength < 0) {
				textLength = 0;
			}
			byte[] unicodeBytes = new byte[textLength];
			reader.read(unicodeBytes, 0, textLength);

			String s = decodeText(unicodeBytes, controlFlags);
			stream.seek(1L, 1);

			ObjectList entries = group.getEntries();
			// With more than one entry, layoutText spreads the text across them, and the
			// one-element arrays let it hand back the updated point and entry index. A false
			// result means the entries ran out, and the whole record stops there.
			if (entries.size() > 1)
			{
				Point2D2[] point = { layoutPoint };
				int[] index = { num };
				boolean stop = !layoutText(s, group, styleRecords, styleIndex, point, index);
				point[0].setLocation(layoutPoint);
				num = index[0];
				if (stop) return;
			}
			else
			{
				// With zero or one entry the whole run goes to the first entry. When the group is
				// empty, that entry is created from firstEntryId at the origin with the last
				// entryFlags.
				TextRun run = new TextRun();
				run.setStyleIndex(styleIndex);
				run.setStyles(styleRecords);
				run.setText(s);

				if (entries.size() == 0)
					group.add(new TextEntry(firstEntryId, new Point2D2(), entryFlags));

				((TextEntry)entries.get_Item(0)).addRun(run);
			}
		}
	}

	// Spreads the text over the group's entries, moving to the next entry when the current one is full.
	private static boolean layoutText(String text, ObjectGroup group, CharacterStyle[] styleRecords, int styleIndex, Point2D2[] point, int[] index)
	{
		boolean flag = false;
		String str = text;
		// Only the first style is used for measuring, so styleRecords must have at least one
		// element; X restarts at 0 for each run while Y carries over.
		CharacterStyle firstStyle = styleRecords[0];

		point[0].setX(0.0D);

		TextEntry entry = (TextEntry)group.getEntries().get_Item(index[0]);
		while (!flag)
		{
			// The fitting count decides how much of str stays in this entry; the run is given at
			// most str.length() characters.
			int fitCount = TextLayoutUtils.measureFittingChars(str, firstStyle, entry.getPosition(), point);

			TextRun run = new TextRun();
			run.setStyleIndex(styleIndex);
			run.setStyles(styleRecords);
			run.setText(str.substring(0, Math.min(fitCount, str.length())));

			entry.addRun(run);

			if (!str.isEmpty())
			{
				// text and str are equal here, because both start the same and text is reset to
				// str on every move to a new entry.
				str = StringUtils.substringFrom(text, fitCount);
			}

			// The layout moves on when text is left or the point's Y has reached the entry
			// position's Y. Example: "Hello world" with a fit of 6 puts "Hello " in this entry and
			// moves "world" to the next entry with a fresh point. Returns false when no next entry
			// exists.
			if ((str.length() > 0) || (point[0].getY() >= entry.getPosition().getY()))
			{
				if (index[0] + 1 >= group.getEntries().size())
					return false;
				index[0] += 1;

				text = str;
				point[0] = new Point2D2();

				entry = (TextEntry)group.getEntries().get_Item(index[0]);
			}

			flag = str.length() == 0;
		}
		return true;
	}

	/**
	 * Layout from 1600: an entry table whose last id is shared by every run, then runs that each
	 * become one entry in a group. The first run uses the record's group and later runs get new
	 * groups, and each group is added to the document as its run completes.
	 */
	private static void readTextRuns(ImageBinaryReader reader, ReadContext context, ObjectGroup group)
	{
		int depth = reader.readInt32();

		DataStream stream = reader.getStream();
		stream.seek(37L, 1);

		// Only the last entry id survives the loop; an entryCount of 0 leaves it at 0.
		int entryCount = reader.readInt32();
		int entryId = 0;
		int version = context.getVersion();

		for (int i = 0; i < entryCount; i++)
		{
			entryId = reader.readInt32();

			reader.getStream().seek(48L, 1);

			// A value of 1 is followed by twelve 4-byte fields (48 bytes) that are skipped; any
			// other value is followed by 8 bytes.
			if (reader.readInt32() == 1)
			{
				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);

				stream.seek(4L, 1);
			}
			else
			{
				stream.seek(8L, 1);
			}

			if (depth == 0)
			{
				stream.seek(16L, 1);

				// The block is counted in bytes after 1600 and in two-byte units at 1600, so a
				// count of 6 skips 6 or 12 bytes.
				int skipLength = reader.readInt32();
				if (version > 1600)
					stream.seek(skipLength, 1);
				else
					stream.seek(skipLength * 2L, 1);
			}
		}
		int runCount = reader.readInt32();

		for (int i = 0; i < runCount; i++)
		{
			if (i > 0)
			{
				group = new ObjectGroup();
			}
			TextEntry entry = new TextEntry(entryId, new Point2D2(0.0D, 0.0D), 0);

			int styleIndex = reader.readInt32();
			stream.seek(1L, 1);

			if (depth != 0)
			{
				stream.seek(1L, 1);
			}

			// Before 1700 property lengths count two-byte units and are doubled; from 1700 a
			// length of 4 introduces a 60-byte block, followed by the real length.
			int propertyLength = reader.readInt32();
			if (version < 1700)
				propertyLength *= 2;
			else if (propertyLength == 4)
			{
				stream.seek(60L, 1);

				propertyLength = reader.readInt32();
			}

			CharacterStyle baseStyle = lookupCharacterStyle(styleIndex, context);

			// These properties are applied to the base style before it is copied into each style
			// record below.
			readTextStyle(reader, context, propertyLength, baseStyle);

			long styleCount = reader.readInt32() & 0xFFFFFFFFL;

			// If the stream cannot hold 8 bytes per style, the method returns and drops this run
			// and the later ones; only groups from runs already finished are in the document.
			if (reader.getRemainingLength() < (styleCount & 0xFFFFFFFFL) * 8L) {
				return;
			}
			ObjectList styleRecords = new ObjectList();
			// Each style starts as a base copy. A zero marker without bit 4 leaves it unchanged;
			// otherwise a property string follows and is applied to it. Bit 4, or from 2200 the
			// marker 16383 with flags 17, first adds a counted block that is skipped, in two-byte
			// units for bit 4 and in bytes for that pair.
			for (int j = 0; (j < (styleCount & 0xFFFFFFFFL)) && (reader.getRemainingLength() >= 17L); j++)
			{
				styleRecords.addItem(baseStyle.copy());

				stream.seek(2L, 1);

				short marker = reader.readInt16();
				short flags = reader.readInt16();
				if ((flags & 0x4) != 0)
				{
					stream.seek(reader.readInt32() * 2, 1);
				}
				else if ((marker == 16383) && (flags == 17) && (version >= 2200)) {
					stream.seek(reader.readInt32(), 1);
				}
				if ((marker == 0) && ((flags & 0x4) == 0))
					continue;
				propertyLength = reader.readInt32();
				if (version < 1700) {
					propertyLength *= 2;
				}
				readTextStyle(reader, context, propertyLength, (CharacterStyle)styleRecords.get_Item(j));
			}

			// The flag count is clamped to remaining/8 and floored at 0. Each flag is 64 bits, of
			// which only the low 32 are folded, the same way as in readRecord.
			int flagCount = reader.readInt32();
			if (flagCount > reader.getRemainingLength() / 8L) {
				flagCount = (int)(reader.getRemainingLength() / 8L);
			}
			if (flagCount < 0) {
				flagCount = 0;
			}
			byte[] controlFlags = new byte[flagCount];
			for (int j = 0; j < flagCount; j++)
			{
				long value = reader.readUInt64() & 0xFFFFFFFFL;
				controlFlags[j] = (byte)(int)((value >> 16) | value & 1L);
			}

			// Unlike readRecord, this layout throws on a bad text length or a short read instead
			// of clamping.
			int textLength = reader.readInt32();
			if ((textLength < 0) || (textLength > reader.getRemainingLength()))
			{
				throw new ReadException("Read bytes not equal actual bytes");
			}
			byte[] unicodeBytes = new byte[textLength];
			if (reader.read(unicodeBytes, 0, textLength) != textLength)
			{
				throw new ReadException("Read bytes not equal actual bytes");
			}

			stream.seek(1L, 1);

			String text = decodeText(unicodeBytes, controlFlags);
			TextRun run = new TextRun();
			run.setStyleIndex(styleIndex);
			run.setText(text);
			run.setStyles((CharacterStyle[])styleRecords.toArray(new CharacterStyle[0]));

			entry.addRun(run);
			group.add(entry);

			context.getDocument().getObjectGroups().add(group);
		}
	}

	/**
	 * Reads a property string of length bytes and applies its character settings to style. A
	 * length past the stream is clamped, and before 1700 an odd clamped length is made even to
	 * match the doubled lengths passed in. A zero-byte read returns with style unchanged;
	 * otherwise a missing brush or fill is created even when no "character" property exists.
	 */
	private static void readTextStyle(ImageBinaryReader reader, ReadContext context, int length, CharacterStyle style)
	{
		if (length > reader.getRemainingLength()) {
			length = (int)reader.getRemainingLength();

			if ((context.getVersion() < 1700) && ((length & 0x1) != 0)) {
				length--;
			}
		}
		if (length < 0) {
			length = 0;
		}
		byte[] bytes = new byte[length];
		if (reader.read(bytes, 0, length) == 0L)
			return;
		String text;
		// Before 1700 the legacy encoding is used, and from 1700 the unicode encoding.
		if (context.getVersion() < 1700)
			text = Encoding2.getLegacyEncoding().decode(bytes);
		else {
			text = Encoding2.getUnicodeEncoding().decode(bytes);
		}
		PropertyReader propertyReader = new PropertyReader(text);

		if (style.getBrush() == null)
			style.set(new BrushItem());

		if (style.getFill() == null) {
			style.set(new FillStyle());
		}
		if (!propertyReader.hasProperty("character"))
			return;

		if (propertyReader.hasProperty("character.latin"))
		{
			style.set(propertyReader.getProperty("character.latin.font"));

			style.set((short)GraphicsConverter.parseIntOrDefault(propertyReader.getProperty("character.latin.charset"), 0));

			// The size is divided by 254000 before the pixel conversion, so 508000 passes 2.0; as
			// with the other fields here, 0 is the parse default.
			style.set(GraphicsConverter.toPixels(GraphicsConverter.parseIntOrDefault(propertyReader.getProperty("character.latin.size"), 0) / 254000.0D));

			style.set(GraphicsConverter.parseIntOrDefault(propertyReader.getProperty("character.latin.weight"), 0));
		}

		if (propertyReader.hasProperty("character.outline"))
		{
			// Outline settings change the style's existing brush, which the null check above
			// ensures; its color is then adjusted to the context color depth.
			BrushItem brush = style.getBrush();
			brush.set((short)0);
			brush.set(GraphicsConverter.parseIntOrDefault(propertyReader.getProperty("character.outline.width"), 0) / 254000.0D);

			brush.set(ColorParser.parseColor(propertyReader.getProperty("character.outline.color")));
			brush.getColor().setColor(ColorParser.applyColorDepth(brush.getColor(), context.getColorDepth()));
		}

		if (propertyReader.hasProperty("character.fill"))
		{
			FillStyle fill = style.getFill();
			fill.setType((short)GraphicsConverter.parseIntOrDefault(propertyReader.getProperty("character.fill.type"), 0));

			// Colors are read only for a nonzero fill type; the secondary color may be null, so
			// its depth adjustment is guarded.
			if (fill.getType() != 0)
			{
				fill.set(ColorParser.parseColor(propertyReader.getProperty("character.fill.primaryColor")));

				fill.getFirstColor().setColor(ColorParser.applyColorDepth(fill.getFirstColor(), context.getColorDepth()));

				fill.setSecondColor(ColorParser.parseColor(propertyReader.getProperty("character.fill.secondaryColor")));

				if (fill.getSecondColor() != null) {
					fill.getSecondColor().setColor(ColorParser.applyColorDepth(fill.getSecondColor(), context.getColorDepth()));
				}
			}
		}

		if (propertyReader.hasProperty("character.paragraph"))
		{
			style.setJustify(GraphicsConverter.parseIntOrDefault(propertyReader.getProperty("character.paragraph.justify"), 0));
		}
	}

	/**
	 * Layout before 600: 16-bit ids and counts, then styles whose optional fields sit in fixed
	 * slots that are skipped when their bit is clear, then 8-byte character records. The text is
	 * decoded with the single-byte encoding and stored as one run on one entry.
	 */
	private static void readStyleTable(ImageBinaryReader reader, ReadContext context, ObjectGroup group)
	{
		DataStream stream = reader.getStream();
		stream.seek(4L, 1);

		short entryId = reader.readInt16();

		stream.seek(4L, 1);

		short styleIndex = reader.readInt16();
		int items = reader.readInt16();

		CharacterStyle[] styleRecords = new CharacterStyle[items];
		// Stops when fewer than 34 bytes remain, leaving unread slots null.
		for (int i = 0; (i < items) && (reader.getRemainingLength() >= 34L); i++)
		{
			CharacterStyle style = lookupCharacterStyle(styleIndex, context);

			byte flag = reader.readSignedByte();

			stream.seek(1L, 1);

			if ((flag & 0xFF & 1) != 0)
			{
				// Here the color index and color value are one unsigned byte each; a clear bit
				// skips the same 2 bytes.
				short colorIndex = (short)(reader.readSignedByte() & 0xFF);

				ResourceMap colorTable = context.getDocument().getColorTable();
				if (colorTable.containsKey(colorIndex))
				{
					ColorItem item = (ColorItem)colorTable.get(colorIndex);
					style.set(item.getFirst());
					style.set(item.getSecond());
				}

				short colorValue = (short)(reader.readSignedByte() & 0xFF);
				if (colorValue != 0)
					style.set(colorValue);
			}
			else
			{
				stream.seek(2L, 1);
			}

			stream.seek(6L, 1);

			if ((flag & 0xFF & 4) != 0)
			{
				style.set(reader.readScaledLength(context.getScale()));
			}
			else {
				stream.seek(2L, 1);
			}

			stream.seek(2L, 1);

			if ((flag & 0xFF & 16) != 0)
			{
				int fillId = reader.readInt32();
				if (context.getDocument().getFillTable().containsKey(fillId))
					style.set((FillStyle)context.getDocument().getFillTable().get(fillId));
			}
			else
			{
				stream.seek(4L, 1);
			}

			if ((flag & 0xFF & 32) != 0)
			{
				int brushId = reader.readInt32();
				if (context.getDocument().getBrushTable().containsKey(brushId))
					style.set((BrushItem)context.getDocument().getBrushTable().get(brushId));
			}
			else
			{
				stream.seek(4L, 1);
			}

			stream.seek(14L, 1);

			styleRecords[i] = style;
		}

		// Each character record is 8 bytes: 4 skipped, the text byte, 1 skipped, and an ignored
		// 16-bit value, hence the clamp to remaining/8.
		int count = reader.readInt16();
		if (count > reader.getRemainingLength() / 8L)
			count = (int)(reader.getRemainingLength() / 8L);
		byte[] textBytes = new byte[count];
		for (int i = 0; i < count; i++)
		{
			stream.seek(4L, 1);

			textBytes[i] = reader.readSignedByte();

			stream.seek(1L, 1);

			reader.readInt16();
		}

		String text = Encoding2.getSingleByteEncoding().decode(textBytes);

		TextEntry entry = new TextEntry(entryId, new Point2D2(0.0D, 0.0D), 0);
		TextRun run = new TextRun();
		run.setStyleIndex(styleIndex);
		run.setText(text);
		run.setStyles(styleRecords);

		entry.addRun(run);
		group.add(entry);

		context.getDocument().getObjectGroups().add(group);
	}

	/**
	 * Layout for 600 to 699: a header with depth-dependent padding, then a style list, then
	 * character records, each carrying a text byte and a control byte.
	 */
	private static void readTextBlock(ImageBinaryReader reader, ReadContext context, ObjectGroup group)
	{
		int depth = reader.readInt32();
		DataStream stream = reader.getStream();
		stream.seek(32L, 1);

		int blockStyle = reader.readInt32();

		stream.seek(48L, 1);

		stream.seek(4L, 1);

		if (depth == 0) {
			stream.seek(8L, 1);
		}
		int characterStyle = reader.readInt32();
		int items = reader.readInt32();
		CharacterStyle[] styleRecords = new CharacterStyle[items];
		// Stops when fewer than 58 bytes remain, leaving unread slots null.
		for (int i = 0; (i < items) && (reader.getRemainingLength() >= 58L); i++)
		{
			CharacterStyle style = lookupCharacterStyle(characterStyle, context);

			byte flag = reader.readSignedByte();

			stream.seek(3L, 1);

			if ((flag & 0xFF & 1) != 0)
			{
				short colorIndex = reader.readInt16();

				ResourceMap colorTable = context.getDocument().getColorTable();
				if (colorTable.containsKey(colorIndex))
				{
					ColorItem item = (ColorItem)colorTable.get(colorIndex);
					style.set(item.getFirst());
					style.set(item.getSecond());
				}

				short colorValue = (short)(reader.readSignedByte() & 0xFF);
				if (colorValue != 0)
					style.set(colorValue);
			}
			else
			{
				stream.seek(4L, 1);
			}

			stream.seek(4L, 1);

			if ((flag & 0xFF & 4) != 0)
			{
				style.set(reader.readScaledLength(context.getScale()));
			}
			else
			{
				stream.seek(4L, 1);
			}

			// A 44-byte gap; fill and brush ids follow only when their bits are set, with nothing
			// skipped otherwise.
			stream.seek(44L, 1);

			if ((flag & 0xFF & 16) != 0)
			{
				int fillId = reader.readInt32();
				if (context.getDocument().getFillTable().containsKey(fillId)) {
					style.set((FillStyle)context.getDocument().getFillTable().get(fillId));
				}
			}
			if ((flag & 0xFF & 32) != 0)
			{
				int brushId = reader.readInt32();
				if (context.getDocument().getBrushTable().containsKey(brushId)) {
					style.set((BrushItem)context.getDocument().getBrushTable().get(brushId));
				}
			}
			styleRecords[i] = style;
		}

		int count = reader.readInt32();
		// Character records are clamped to remaining/12.
		if (count > reader.getRemainingLength() / 12L)
			count = (int)(reader.getRemainingLength() / 12L);
		byte[] textBytes = new byte[count];
		byte[] controlFlags = new byte[count];
		for (int i = 0; i < count; i++)
		{
			stream.seek(4L, 1);

			textBytes[i] = reader.readSignedByte();

			stream.seek(5L, 1);

			// The left shift clears the low bit, so decodeText reads every character as one byte
			// and uses the flag only to split segments. Example: control byte 1 becomes 2, and
			// 0x80 becomes 0.
			controlFlags[i] = (byte)((reader.readSignedByte() & 0xFF) << 1);
		}

		String text = decodeText(textBytes, controlFlags);
		// The value read as blockStyle is the entry id, and characterStyle becomes the run's style
		// index.
		TextEntry entry = new TextEntry(blockStyle, new Point2D2(0.0D, 0.0D), 0);
		TextRun run = new TextRun();
		run.setStyleIndex(characterStyle);
		run.setText(text);
		run.setStyles(styleRecords);

		entry.addRun(run);
		group.add(entry);

		context.getDocument().getObjectGroups().add(group);
	}

	// Each control flag belongs to one character; a set low bit marks a two-byte character.
	private static String decodeText(byte[] unicodeBytes, byte[] controlFlags)
	{
		// current starts at 0, so leading flag-0 characters cause no flush. A flag change flushes
		// the buffer using the previous flag: the legacy encoding when its low bit is set, and
		// single-byte otherwise.
		byte current = 0;
		ByteStream buffer = new ByteStream();
		String result = StringUtils.EMPTY;
		int pos = 0;

		// Stops when either the flags or the bytes run out. Example: flags [0,0,1] over bytes b0
		// b1 b2 b3 give b0 b1 as one single-byte segment and b2 b3 as one legacy segment.
		for (int i = 0; (i < controlFlags.length) && (pos < unicodeBytes.length); i++)
		{
			if ((controlFlags[i] & 0xFF) != (current & 0xFF))
			{
				String part = StringUtils.EMPTY;
				if (buffer.size() > 0)
				{
					if ((current & 0xFF & 1) != 0)
						part = StringUtils.concat(part, Encoding2.getLegacyEncoding().decode(buffer.toByteArray()));
					else
						part = StringUtils.concat(part, Encoding2.getSingleByteEncoding().decode(buffer.toByteArray()));
				}

				result = StringUtils.concat(result, part);
				buffer.reset();
				current = controlFlags[i];
			}

			buffer.writeByte(unicodeBytes[pos++]);
			// A two-byte character at the end with only one byte left takes just that byte.
			if (((current & 0xFF & 1) != 0) && (pos < unicodeBytes.length))
				buffer.writeByte(unicodeBytes[pos++]);
		}

		String tail = StringUtils.EMPTY;
		if (buffer.size() > 0)
		{
			if ((current & 0xFF & 1) != 0)
				tail = StringUtils.concat(tail, Encoding2.getLegacyEncoding().decode(buffer.toByteArray()));
			else {
				tail = StringUtils.concat(tail, Encoding2.getSingleByteEncoding().decode(buffer.toByteArray()));
			}
		}

		// Every carriage return becomes CR LF, so "a\rb" yields "a\r\nb".
		return StringUtils.replace(StringUtils.concat(result, tail), "\r", "\r\n");
	}

	/**
	 * Returns a copy of the table style for index, or a new default CharacterStyle when the key is
	 * absent; callers then change the result for each style record rather than the stored entry.
	 */
	private static CharacterStyle lookupCharacterStyle(int index, ReadContext context)
	{
		ResourceMap styleTable = context.getDocument().getCharacterStyleTable();
		if (styleTable.containsKey(index)) {
			return ((CharacterStyle)styleTable.get(index)).copy();
		}
		return new CharacterStyle();
	}
}
