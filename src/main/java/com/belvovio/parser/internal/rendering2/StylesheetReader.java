/*
 * Reads a binary stylesheet from the byte range given in the document properties. The header comes
 * first: record counts, default font names, an optional latent-style table and optional default
 * property blocks. After that, one style record is read per index until the count or the range end
 * is reached, and each finished style goes into the StyleCollection and the StyleRegistry2.
 * readStylesheet sets the shared reader field that every private reader uses. The ListContext2 and
 * ScanState contexts are shared across all property reads. Several corrupt-data cases produce a
 * warning and stop or fall back instead of throwing.
 */
package com.belvovio.parser.internal.rendering2;

import java.io.EOFException;
import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;

final class StylesheetReader
{
	private StyleCollection styles; 
	private TableStyleReader tableReader; 
	private TableFormatReader tableFormatReader;
	private PropertyReader2 propReader;
	private DataWriter reader; 
	private ListContext2 context = new ListContext2();
	private ScanState listContext = new ScanState();
	private ReadContext readContext;
	private StyleRegistry2 styleRegistry;
	private static boolean initialized = false;

	StylesheetReader(ReadContext readContext, StyleCollection styles) throws Exception
	{
		this.readContext = readContext;
		this.styles = styles;
		this.tableFormatReader = new TableFormatReader(readContext);
		this.propReader = new PropertyReader2(readContext);
		this.tableReader = new TableStyleReader(readContext);
		this.styleRegistry = new StyleRegistry2(styles.getDocument());
	}

    final void readStylesheet(DataWriter reader, RtfDocumentProperties props) throws Exception
    {
        // An empty range only warns; the style collection is left as it was.
        if (props.stylesheetInfo.fileRange.size == 0)
		{
			warn("Document contains empty stylesheet.");
			return;
		}

		this.reader = reader;
		this.reader.getStream().setPosition(props.stylesheetInfo.fileRange.start);

		// startPos is taken after the size word, so endPos marks the header's end: a header at
		// offset 100 with size 18 gives startPos 102 and endPos 120.
		int styleSize = reader.readUInt16() & 0xffff;
		long startPos = this.reader.getStream().getPosition();

		int baseStyleCount = reader.readUInt16() & 0xffff;
		// startIstd is the fixed header length of each style record; readStyle seeks past it to
		// reach the name, and values above 10 also mean extended header fields are present.
		int startIstd = reader.readUInt16() & 0xffff;

		reader.readUInt16();

		// nameIndex is used as the latent entry count; a value of 156 or less resets the gallery
		// and later copies its entries onto the styles.
		int nameIndex = reader.readUInt16() & 0xffff;
		int emptyName = reader.readUInt16() & 0xffff;
		// Any value other than 15 abandons the stylesheet: minimum styles are ensured, the run
		// properties of identifier 0 are cleared, and no records are read.
		if (emptyName != 15)
		{
			warn("Invalid fixed styles count, ignore whole stylesheet.");
			styles.ensureMinimum();
			styles.getStyleByIdentifier(0, false).getRunProps().clear();
			return;
		}

		reader.readUInt16();

		RunAttributes ye = styles.getFontProperties();
		ye.setNameAscii(this.readContext.stringDecoder.decode(reader.readInt16()));
		ye.setNameFarEast(this.readContext.stringDecoder.decode(reader.readInt16()));
		ye.setNameOther(this.readContext.stringDecoder.decode(reader.readInt16()));
		ye.setNameBi(RunAttributes.getDefaultBiFontName());

		long endPos = startPos + styleSize;

		// Each optional part is read only while the position is still before endPos, so a shorter
		// header simply stops early.
		if (this.reader.getStream().getPosition() < endPos)
		{
			ye.setNameBi(this.readContext.stringDecoder.decode(reader.readInt16()));
		}

		if (this.reader.getStream().getPosition() < endPos)
		{
			if (nameIndex <= 156)
			{
				styles.getQuickStyleGallery().reset();
			}
			readLatentStyleEntries(nameIndex); 
		}
		else
		{
			styles.getQuickStyleGallery().setDefaults();
		}

		if (this.reader.getStream().getPosition() < endPos)
		{
			readOptionalParts();
		}

		// Seeking to endPos puts the first style record right after the header, whatever the
		// optional parts consumed.
		this.reader.getStream().setPosition(endPos);
		readStyles(props, baseStyleCount, startIstd);

		// Latent settings are applied last because they need the styles that readStyles has just
		// added.
		if (nameIndex <= 156)
		{
			applyLatentStyles();
		}
	}

	/**
	 * For each style except identifier 65, copies the semi-hidden, quick-style and priority
	 * settings from the gallery entry with the same identifier; for a locked entry,
	 * unhide-when-used and locked are cleared on both the style and the entry.
	 */
	private void applyLatentStyles()
	{
		QuickStyleGallery z = this.styles.getQuickStyleGallery();
		for (Style style : this.styles)
		{
			if (style.getStyleIdentifier() != 65)
			{
				StyleEntry zl;
				if ((zl = z.getEntry(style.getStyleIdentifier())) != null)
				{
					style.setSemiHidden(zl.isSemiHidden());
					style.isQuickStyle(zl.isQuickStyle());
					style.setPriority(zl.getPriority());
					if (zl.isLocked())
					{
						style.setUnhideWhenUsed(false);
						style.setLocked(false);
						zl.setUnhideWhenUsed(false);
						zl.setLocked(false);
					}
				}
			}
		}
	}

	/**
	 * Reads the count of 32-bit words passed by the caller. For each word, bit 0 gives modern and
	 * bits 4 to 15 give a 12-bit value; for example, 0x51 gives modern true and value 5. Entries
	 * the gallery already contains are not added again.
	 */
	private void readLatentStyleEntries(int baseStyleCount) throws Exception
	{
		reader.readUInt16();

		QuickStyleGallery z = this.styles.getQuickStyleGallery();
		for (int index = 0; index < baseStyleCount; index++)
		{
			int props = reader.readInt32();
			boolean modern = (props & 1) != 0;

			StyleEntry zl = new StyleEntry(index, modern, (props & 8) != 0, (props & 2) != 0, (props >> 4) & 0xfff, (props & 4) != 0); 
			if (!z.contains(zl))
			{
				z.add(zl);
			}

		}
	}

	/**
	 * An EOFException from either block clears the collection's font properties; reading then goes
	 * on with the style records.
	 */
	private void readOptionalParts() throws Exception
	{
		try
		{
			byte[] data = readSizedBytes();
			propReader.read(data, this.styles.getFontProperties(), this.listContext);
			
			// Properties 190 and 350 are dropped from the defaults right after the first block is
			// parsed.
			this.styles.getFontProperties().remove(190);
			this.styles.getFontProperties().remove(350);

			data = readSizedBytes();

			ParagraphProperties ei = new ParagraphProperties();
			this.tableFormatReader.read(data, ei, this.context);

		}
		catch (EOFException e)
		{
			this.styles.getFontProperties().clear();
		}
	}

	private byte[] readSizedBytes() throws Exception
	{
		// A negative length, or one longer than the bytes left, throws before any bytes are read:
		// a length of 10 at position 45 of a 50-byte stream throws.
		int size = reader.readInt32();
		ResourceStream stream = this.reader.getStream();
		if (size < 0 || size > stream.getLength() - stream.getPosition())
		{
			throw new EOFException();
		}
		return reader.readBytes(size);
	}

	private void readStyles(RtfDocumentProperties props, int baseStyleCount, int startIstd) throws Exception
	{
		// The flag that controls charset handling when names are read is the negation of the flag
		// in props.flags.
		boolean fillCharsetFromReader = !RtfDocumentProperties.hasFlag(props.flags);
		int endPos = props.stylesheetInfo.fileRange.start + props.stylesheetInfo.fileRange.size;
		// The loop stops at the record count or at the range end, whichever comes first; a corrupt
		// record ends the loop but keeps the styles read so far.
		for (int i = 0; i < baseStyleCount && this.reader.getStream().getPosition() < endPos; i++)
		{
			if (!readStyle(i, startIstd, fillCharsetFromReader))
			{
				warn(MessageFormatter.format("Style definition for Istd 0x{0:x2} is corrupt, rest of stylesheet is ignored.", i));
				return;
			}
		}
	}

	private boolean readStyle(int istd, int startIstd, boolean fillCharsetFromReader) throws Exception
	{
		// read size
		int styleSize = this.reader.readUInt16() & 0xffff;
		if (styleSize == 0)
		{
			if (istd == 0)
			{
				Style style = Style.createWithProperties(1, 0, 0, "Normal");
				styles.addWithAliases(style, null);
			}
			return true;
		}

		int startPos = (int)this.reader.getStream().getPosition();
		Style style = this.readStyleHeader(istd);
		if (style == null)
		{
			return false;
		}

		// Identifier 0 gets fixed paragraph property values when the version flag is set.
		if (style.getStyleIdentifier() == 0 && RtfDocumentProperties.hasFlag(this.readContext.version))
		{
			style.getParaProps().putProperty(1090, false);
			style.getParaProps().putProperty(1240, false);
			style.getParaProps().putProperty(1250, false);
			style.getParaProps().putProperty(1270, false);
			style.getParaProps().putProperty(1510, 2); 
		}

		boolean done;
		// The extended fields are read only when startIstd is above 10: the low 12 bits give the
		// linked index, with 0 stored as 0x2fff, and bit 0x1000 allows a trailing link block. For
		// example, 0x1003 links to 3 with the block allowed.
		if (done = (startIstd > 10))
		{
			int value = this.reader.readUInt16() & 0xffff;
			style.setLinkedStyleIndex(value & 0xfff);
			if (style.getLinkedStyleIndex() == 0)
			{
				style.setLinkedStyleIndex(0x2fff);
			}
			done = (value & 0x1000) != 0;

			style.setSortKey(this.reader.readInt32());
			style.setPriority(((this.reader.readUInt16() & 0xffff) >> 4) & 0xfff);
		}

		// The name always starts at startPos + startIstd, whatever the header read, and alignment
		// then makes its offset even.
		this.reader.getStream().setPosition(startPos + startIstd);
		alignStream(this.reader.getStream(), startPos);

		String styleName = GeometryUtils.readString(this.reader, fillCharsetFromReader, true);

		int readCount = (int)this.reader.getStream().getPosition() - startPos;
		// If the header and name run past the declared size, the stream is moved to the record's
		// end so the caller sees a clean position along with the false result.
		if (readCount > styleSize)
		{
			this.reader.getStream().setPosition(startPos + styleSize);
			alignStream(this.reader.getStream(), startPos);
			return false;
		}

		// The first comma-separated part is the name and the rest are aliases: "Heading 1,H1"
		// gives the name "Heading 1" and the alias "H1".
		String[] names = MessageFormatter.split(styleName, ',');
		style.setNameQuietly(names[0]);

		if (readCount < styleSize)
		{
			readStyleBody(style, startPos, styleSize - readCount);
			// Property 10010 is removed from both property sets after the body is parsed.
			style.getRunProps().remove(10010);
			style.getParaProps().remove(10010);

			alignStream(this.reader.getStream(), startPos);

			int endPos = startPos + styleSize;
			// Bytes left after the body form a link block only when bit 0x1000 was set; otherwise
			// they only produce a warning.
			if (endPos - (int)this.reader.getStream().getPosition() > 0)
			{
				if (done)
				{
					readStyleLink(style, startPos);
				}
				else
				{
					warn(MessageFormatter.format("Invalid extra data in style '{0}', ignored.", style.getName()));
				}
			}
		}

		// The next record always starts at startPos + styleSize, aligned, even if the body read
		// fewer or more bytes than declared.
		this.reader.getStream().setPosition(startPos + styleSize);
		alignStream(this.reader.getStream(), startPos);

		String[] aliases = new String[names.length - 1];
		ArrayHelper2.copy(names, 1, aliases, 0, aliases.length);

		// Identifier 0 must have no base style, so any other base index is replaced by 0x2fff.
		if (style.getStyleIdentifier() == 0 && style.getBaseStyleIndex() != 0x2fff)
		{
			warn("Normal style is based on other style which is not allowed, corrected.");
			style.setBaseStyleIndex(0x2fff);
		}

		styles.addWithAliases(style, aliases);
		styleRegistry.register(style);
		return true;
	}

	/**
	 * With a positive count, the border style and name are read, then the current properties are
	 * snapshotted before being cleared and re-read. The snapshot is then attached as a CommentInfo
	 * with the name and border styles, so the snapshot must come before the clear. Paragraph
	 * properties get this only for type 1; run properties get it for every type.
	 */
	private void readStyleLink(Style style, int startPos) throws Exception
	{
		short count;
		if ((count = this.reader.readInt16()) > 0)
		{
			this.reader.readUInt16(); 
			BorderStyles borderStyles = GeometryUtils.readBorderStyle(this.reader.readInt32());
			short nameIdentifier = this.reader.readInt16();
			String name = this.readContext.stringTable.getString(nameIdentifier);
			if (style.getType() == 1)
			{
				alignStream(this.reader.getStream(), startPos);
				ParagraphProperties ei1 = (ParagraphProperties)(style.getParaProps()).snapshot();
				style.getParaProps().clear();
				readRunProperties(style.getParaProps());
				style.getParaProps().add(new CommentInfo(ei1, name, borderStyles));
			}

			alignStream(this.reader.getStream(), startPos);
			RunAttributes ye1 = (RunAttributes)(style.getRunProps()).snapshot();
			style.getRunProps().clear();
			readParagraphProperties(style.getRunProps());
			style.getRunProps().add(new CommentInfo(ye1, name, borderStyles));
		}
	}

	private Style readStyleHeader(int istd) throws Exception
	{
		Style style = null;

		// The low 12 bits give istdBase; bit 0x2000 marks inheritable and bit 0x4000 marks
		// customized.
		int istdBasePlusQFomat = this.reader.readUInt16() & 0xffff;
		int istdBase = istdBasePlusQFomat & 0xfff;
		boolean inheritable = (istdBasePlusQFomat & 0x2000) != 0;
		boolean customized = (istdBasePlusQFomat & 0x4000) != 0;

		int typePlusGrupId = this.reader.readUInt16() & 0xffff;
		// Only types 1 to 4 create a style; any other type warns and returns null, which makes
		// readStyle fail. The base index comes from bits 4 to 15, so 0x0021 gives type 1 with raw
		// base 2.
		int styleType = typePlusGrupId & 0xf;
		if (styleType > 0 && styleType <= 4)
		{
			style = Style.createWithProperties(styleType, istd, istdBase, null);
			style.setBaseStyleIndex(ValueConverter.normalizeIndex(((typePlusGrupId >> 4) & 0xfff)));
			style.inheritable = inheritable;
			style.customized = customized;

			int nextIstd = this.reader.readUInt16() & 0xffff;
			style.setNextStyleIndex(ValueConverter.normalizeIndex(((nextIstd >> 4) & 0xfff)));

			this.reader.readUInt16();

			// The flags word is present only when the version flag is not set.
			if (!RtfDocumentProperties.hasFlag(this.readContext.version))
			{
				int flags = this.reader.readUInt16() & 0xffff;
				style.setAutomaticallyUpdate((flags & 1) != 0);
				style.setHidden((flags & 2) != 0);
				style.setRsid((flags & 0xc) != 0);
				style.setPersonal((flags & 0x10) != 0);
				style.setPersonalCompose((flags & 0x20) != 0);
				style.setPersonalReply((flags & 0x40) != 0);
				style.setUnhideWhenUsed((flags & 0x100) != 0);
				style.setSemiHidden((flags & 0x200) != 0);
				style.modified = (flags & 0x400) != 0;
				style.setLocked((flags & 0x800) != 0);
				style.isQuickStyle((flags & 0x1000) != 0); 
			}
		}
		else
		{
			warn(MessageFormatter.format("Invalid style type value 0x{0:x2}, style is ignored.", styleType));
		}

		return style;
	}

	private void readStyleBody(Style style, int startPos, int styleBodySize) throws Exception
	{
		MessageFormatter.format("\nReading '{1}', {0}.", style.getType(), style.getName());

		boolean valid = false;
		int loopStartPos = (int)reader.getStream().getPosition(); 
		// Each part is read only while bytes remain in the body, and the stream is aligned before
		// each one. A body that is not valid has both property sets cleared, but the style is
		// still added by readStyle.
		switch (style.getType())
		{
			case 1:
				// Type 1 needs at least 6 bytes and is valid only when its second record is read
				// and readParagraphProperties reports true.
				if (styleBodySize >= 6)
				{
					alignStream(this.reader.getStream(), startPos);
					readRunProperties(style.getParaProps());
					if ((this.reader.getStream().getPosition() - loopStartPos) < styleBodySize)
					{
						alignStream(this.reader.getStream(), startPos);
						valid = (valid | readParagraphProperties(style.getRunProps())) != false ? true : false;
					}
				}
				break;
			case 2:
				if (styleBodySize >= 2)
				{
					alignStream(this.reader.getStream(), startPos);
					readParagraphProperties(style.getRunProps());
					valid = true;
				}
				break;
			// Type 3 is valid only if the table, cell and row records are all read in that order.
			case 3:
			{
                TableStyle style1 = (TableStyle)style;
				alignStream(this.reader.getStream(), startPos);
				readTableStyleProperties(style1); 
				if ((this.reader.getStream().getPosition() - loopStartPos) < styleBodySize)
				{
					alignStream(this.reader.getStream(), startPos);
					readTableCellProperties(style1); 
					if ((this.reader.getStream().getPosition() - loopStartPos) < styleBodySize)
					{
						alignStream(this.reader.getStream(), startPos);
						readTableRowProperties(style1);
						valid = true;
					}
				}
				break;
			}
			case 4:
				alignStream(this.reader.getStream(), startPos);
				readRunProperties(style.getParaProps());
				valid = true;
				break;
			default:
				// readStyleHeader only creates types 1 to 4.
				throw new IllegalStateException("Unknown style type.");
		}

		if (!valid)
		{
			style.getRunProps().clear();
			style.getParaProps().clear();
			warn(MessageFormatter.format("Style definition for Istd 0x{0:x2} is corrupt, ignored.", style.getStyleIndex()));
		}
	}

	private void readTableStyleProperties(TableStyle style) throws Exception
	{
		TableStyleRecord record = TableStyleRecord.read(this.reader);
		tableReader.read(record.getData(), style); 
	}

	private void readTableRowProperties(TableStyle style) throws Exception
	{
		DataRecord b = DataRecord.read(this.reader, false);
		this.propReader.readRowProps(b.getData(), style);
	}

	private void readTableCellProperties(TableStyle style) throws Exception
	{
		PropertyRecord w1b = PropertyRecord.read(this.reader, false, this.readContext.version);
		this.tableFormatReader.read(w1b.getData(), style);
	}

	private void readRunProperties(ParagraphProperties ei) throws Exception
	{
		PropertyRecord w1b = PropertyRecord.read(this.reader, false, this.readContext.version);
		this.tableFormatReader.read(w1b, ei, this.context);
	}

	private boolean readParagraphProperties(RunAttributes ye) throws Exception
	{
		DataRecord b = DataRecord.read(this.reader, false);
		return this.propReader.read(b.getData(), ye, this.listContext);
	}

	// Moves the stream to an even offset relative to startPos, extending it if needed.
	private static void alignStream(ResourceStream yi, int startPos) throws Exception
	{
		// Example: with startPos 100 and position 105, the odd difference of 5 moves the position
		// to 106, growing the stream first if its length is only 105.
		int diff = ((int)yi.getPosition() - startPos);
		if (FloatUtil.isOdd(diff))
		{
			int pos = (int)yi.getPosition() + 1;
			if (yi.getLength() < pos)
			{
				yi.setLength(pos);
			}
			yi.setPosition(pos);
		}
	}

	private void warn(String text)
	{
		// Warnings are dropped when no warning sink is set.
		if (this.readContext.warnings != null)
		{
			this.readContext.warnings.warning(new WarningInfo(16777216, 10, text));
		}
	}
}
