/*
 * Repairs the cmap of an embedded symbolic TrueType font so that it keeps a single (3,0) Windows
 * Symbol subtable, and reports an error when other encodings are present. fixSymbolicCmap loads
 * the font from its stream and accepts a lone (3,0) table as it is. A lone (1,0) table is turned
 * into a new format-4 (3,0) table; otherwise the code either refills a format-4 (3,0) table or
 * strips every other subtable. Refilling follows the settings' symbolic encoding strategy: a
 * priority queue of subtables, a single preferred table, or all existing subtables, with low
 * single-byte codes moved into the 0xF000 range. Each repair path drops the non-(3,0) subtables,
 * applies the fix to the CID font dictionary and refreshes the font's name table.
 */
package com.belvovio.parser.internal.c.a.p.internal.font;

import com.belvovio.parser.internal.c.a.p.PdfASymbolicFontEncodingStrategy;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.fontdata.FontNameTable;
import com.belvovio.parser.internal.c.a.p.internal.fontutils.FontLookup;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.PdfUaContext;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapFormat4;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapTable2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CmapUtil;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PdfHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;

import java.util.Iterator;

public class SymbolicCmapFixer implements CmapFixer {
	protected PdfUaContext context;
	protected String fontName;

	public SymbolicCmapFixer(PdfUaContext context, String fontName) {
		this.context = context;
		this.fontName = fontName;
	}

	@Override
	public void fixSymbolicCmap() {
		// Only fonts whose descriptor flags contain bit value 4 are processed; a missing
		// descriptor also ends the check without a report.
		if (this.context.getPdfFont().getFontObject().getDescriptor() == null
				|| (this.context.getPdfFont().getFontObject().getDescriptor().getFlags() & 4) == 0) {
			return;
		}
		PdfStream fontStream = this.context.getPdfFont().getFontStream();
		if (fontStream == null) {
			return;
		}
		// The font is parsed from the embedded stream with the settings' font key; anything that
		// is not a TrueType font, or that has no usable cmap, is left alone.
		TrueTypeFont trueTypeFont = TypeHelper.asType(
				FontLookup.findFont(fontStream, this.context.getPdfFont().getDescriptor(),
						this.context.getSettings().getFontSource().getFontKey()),
				TrueTypeFont.class);
		if (trueTypeFont == null || trueTypeFont.getContext().getCmapTable() == null
				|| !FontLookup.isCmapUsable(trueTypeFont)) {
			return;
		}
		// This snapshot of records is reused by later loops after subtables are removed, so it
		// still lists the original tables.
		CmapTable2.CmapRecord[] cmapRecords = trueTypeFont.getContext().getCmapTable().getRecords();
		// A single (3,0) table already meets the rule, and a single (1,0) table is converted by
		// handleMultipleEncodings; any other single table falls through to the general error path.
		if (cmapRecords.length == 1) {
			if (trueTypeFont.getContext().getCmapTable().getSubtables(3, 0).length == 1) {
				return;
			}
			CmapTable[] cmapTableArray = trueTypeFont.getContext().getCmapTable().getSubtables(1, 0);
			if (cmapTableArray.length != 0) {
				handleMultipleEncodings(this.context, trueTypeFont, cmapTableArray[0]);
				return;
			}
		}
		this.context.getErrorHandler().report("Error", this.fontName,
				this.context.getPdfFont().getFontObject().getFileName(),
				this.context.getLocation(),
				StringHelper.format("More than one encoding in 'cmap' table for symbolic TrueType font '{0}'",
						new Object[]{this.context.getPdfFont().getFontObject().getFontName()}),
				true);
		// With stop-on-error the problem is only reported.
		if (this.context.getSettings().isStopOnError()) {
			return;
		}
		CmapTable[] cmapTableArray2 = trueTypeFont.getContext().getCmapTable().getSubtables(3, 0);
		// The table is rebuilt or refilled when (3,0) is missing, duplicated or format 4; only a
		// lone (3,0) table of another format is kept as it is, with the other tables dropped.
		if (cmapTableArray2.length != 1 || TypeHelper.isInstance(cmapTableArray2[0], CmapFormat4.class)) {
			CmapTable subTable = null;
			// A lone format-4 (3,0) table is refilled in place. Otherwise all (3,0) tables are
			// removed, and the call with 3, 0 and 4 must leave a new (3,0) table, since its first
			// element is read next.
			if (cmapTableArray2.length == 1 && TypeHelper.isInstance(cmapTableArray2[0], CmapFormat4.class)) {
				subTable = cmapTableArray2[0];
			} else {
				CmapUtil.removeSubtable(trueTypeFont.getContext().getCmapTable(), 3, 0);
				PdfHelper.addCurveSegment(trueTypeFont.getContext().getCmapTable(), 3, 0, 4);
				subTable = trueTypeFont.getContext().getCmapTable().getSubtables(3, 0)[0];
			}
			fillEncodingTable(trueTypeFont, subTable, cmapRecords);
			GlyphChecks.applyFix(
					TypeHelper.asType(this.context.getPdfFont().getFontObject(), CidFontDictionary.class),
					trueTypeFont, this.context);
			refreshFontCache(this.context.getPdfFont().getFontObject());
		} else {
			CmapTable2.CmapRecord[] cmapRecordArray = cmapRecords;
			int length = cmapRecordArray.length;
			int i = 0;
			while (i < length) {
				CmapTable2.CmapRecord cmapRecord = cmapRecordArray[i];
				// Every record except (3,0) is removed, comparing ids as unsigned 16-bit values.
				boolean isNot3_0 = ((cmapRecord.getPlatformId() & 65535) != 3)
						|| ((cmapRecord.getEncodingId() & 65535) != 0);
				if (!isNot3_0) {
					i++;
					continue;
				}
				CmapUtil.removeSubtable(trueTypeFont.getContext().getCmapTable(), cmapRecord.getPlatformId(),
						cmapRecord.getEncodingId());
				i++;
			}
			GlyphChecks.applyFix(
					TypeHelper.asType(this.context.getPdfFont().getFontObject(), CidFontDictionary.class),
					trueTypeFont, this.context);
			refreshFontCache(this.context.getPdfFont().getFontObject());
		}
	}

	/**
	 * Clears the target subtable, unless it is itself a source, and refills it from the source
	 * chosen by the symbolic encoding strategy: the priority queue when it is set, otherwise the
	 * single preferred table.
	 */
	protected void fillEncodingTable(TrueTypeFont tff, CmapTable cmap, CmapTable2.CmapRecord[] allSubtables) {
		// Without a priority queue, the single preferred table chosen by findCmapTable is the
		// source.
		if (this.context.getSettings().getEncodingHelper().getSymbolicFontEncodingStrategy()
				.getCmapEncodingTablesPriorityQueue() == null) {
			CmapTable selectedTable = findCmapTable(tff,
					this.context.getSettings().getEncodingHelper().getSymbolicFontEncodingStrategy()
							.getPreferredCmapEncodingTable());
			// The target is kept intact when it is itself the selected source, since clearing it
			// would leave nothing to copy.
			if (selectedTable != cmap) {
				CmapUtil.clearMappings(cmap);
			}
			// When no preferred table is present, every non-(3,0) subtable is copied instead, and
			// fillFromSubtables removes those tables itself.
			if (selectedTable == null) {
				fillFromSubtables(tff, cmap, allSubtables);
			} else {
				// Single-byte codes are placed into the 0xF000 range used by symbolic fonts
				int start = TypeHelper.convert(Integer.valueOf(61440), 9);
				boolean isSelectedTableEncoding = (TypeHelper.convert(Integer.valueOf(selectedTable.getPlatformId()), 8) == 1) && (TypeHelper.convert(Integer.valueOf(selectedTable.getEncodingId()), 8) == 0);
				// A (1,0) source has every mapped code moved into the start range.
				if (isSelectedTableEncoding) {
					for (Long code : selectedTable.getMappedCodes()) {
						char ch = (char) code.intValue();
						int key = (int) TypeHelper.convert(Integer.valueOf(TypeHelper.shiftLeft(Integer.valueOf(start), 8) + ch), 9);
						long value = TypeHelper.convert(Long.valueOf(selectedTable.encodeChar(ch)), 11);
						PdfHelper.setBufferRange(cmap, key, value);
					}
				} else {
					for (Object obj : selectedTable.getMappedCodes()) {
						char code = TypeHelper.convertTo(obj, char.class).charValue();
						// Codes below 0x100 move into the start range. Codes 0xF1 to 0xFF already
						// take the first branch, so the second branch only keeps codes from 0x100
						// upward at their own value; for example, 0xF041 maps to itself while 0x41
						// is moved.
						if (code < '\u0100') {
							int key = TypeHelper.convert(Integer.valueOf(TypeHelper.shiftLeft(Integer.valueOf(start), 8) + code), 9);
							long value = TypeHelper.convert(Long.valueOf(selectedTable.encodeChar(code)), 9);
							PdfHelper.setBufferRange(cmap, key, value);
						} else if (code > '\u00f0') {
							int key = code;
							long value2 = TypeHelper.convert(Long.valueOf(selectedTable.encodeChar(code)), 9);
							PdfHelper.setBufferRange(cmap, key, value2);
						}
					}
				}
				// The non-(3,0) tables are dropped only after copying, because the copy reads from
				// them.
				removeNonSymbolicTables(tff, allSubtables);
			}
		} else {
			Iterator check = this.context.getSettings().getEncodingHelper().getSymbolicFontEncodingStrategy()
					.getCmapEncodingTablesPriorityQueue().iterator();
			// The target is cleared only when no queue item resolves to it; otherwise its mappings
			// would be lost before being read as a source.
			boolean targetIsSource = false;
			while (!targetIsSource && check.hasNext()) {
				targetIsSource = findCmapTableForItem(tff, (PdfASymbolicFontEncodingStrategy.QueueItem) check.next()) == cmap;
			}
			if (!targetIsSource) {
				CmapUtil.clearMappings(cmap);
			}
			fillFromPriorityQueue(tff, cmap, allSubtables);
		}
	}

	/**
	 * Maps an encoding-table type to cmap ids: 0 to (3,1), 1 to (3,0), 3 to (0,3), and 2 or any
	 * other value to (1,0). Returns the first matching subtable, or null.
	 */
	protected CmapTable findCmapTable(TrueTypeFont font, short type) {
		int platformId = 1;
		int encodingId = 0;
		switch (type) {
		case 0:
			platformId = 3;
			encodingId = 1;
			break;
		case 1:
			platformId = 3;
			encodingId = 0;
			break;
		case 2:
		default:
			platformId = 1;
			encodingId = 0;
			break;
		case 3:
			platformId = 0;
			encodingId = 3;
			break;
		}
		CmapTable[] cmapTableArray = font.getContext().getCmapTable().getSubtables(platformId, encodingId);
		if (cmapTableArray.length != 0) {
			return cmapTableArray[0];
		}
		return (CmapTable) null;
	}

	/**
	 * An item whose platform and specific ids are both zero is resolved by type through
	 * findCmapTable, so a real (0,0) subtable can never be chosen by its ids; otherwise the first
	 * subtable with the item's ids is returned, or null.
	 */
	protected CmapTable findCmapTableForItem(TrueTypeFont font, PdfASymbolicFontEncodingStrategy.QueueItem item) {
		if (TypeHelper.convert(Integer.valueOf(item.getPlatformId()), 8) == 0 && TypeHelper.convert(Integer.valueOf(item.getPlatformSpecificId()), 8) == 0) {
			return findCmapTable(font, item.getCMapEncodingTable());
		}
		CmapTable[] cmapTableArray = font.getContext().getCmapTable().getSubtables(item.getPlatformId(), item.getPlatformSpecificId());
		if (cmapTableArray.length != 0) {
			return cmapTableArray[0];
		}
		return (CmapTable) null;
	}

	/**
	 * Copies every subtable other than (3,0) into the target and removes each one as it goes, so
	 * later records whose subtable is already gone would find an empty array at [0].
	 */
	protected void fillFromSubtables(TrueTypeFont font, CmapTable cmap, CmapTable2.CmapRecord[] allSubtables) {
		int start = TypeHelper.convert(Integer.valueOf(61440), 9);
		CmapTable2.CmapRecord[] cmapRecordArray = allSubtables;
		int length2 = cmapRecordArray.length;
		int index = 0;
		while (index < length2) {
			CmapTable2.CmapRecord rec = cmapRecordArray[index];
			if (((rec.getPlatformId() & 65535) == 3) && ((rec.getEncodingId() & 65535) == 0)) {
				++index;
				continue;
			}
			CmapTable[] cmapTableArray = font.getContext().getCmapTable().getSubtables(rec.getPlatformId(), rec.getEncodingId());
			CmapTable subtable = cmapTableArray[0];
			for (Object obj : subtable.getMappedCodes()) {
				char code = TypeHelper.convertTo(obj, char.class).charValue();
				// Here the threshold is 0xF0, not 0x100: codes below 0xF0 move into the start
				// range, and all others, including 0xF0 to 0xFF, keep their own value.
				int key = code < '\u00f0' ? (int) TypeHelper.convert(Integer.valueOf(TypeHelper.shiftLeft(Integer.valueOf(start), 8) + code), 9) : (int) code;
				long glyph = TypeHelper.convert(Long.valueOf(subtable.encodeChar(code)), 9);
				PdfHelper.setBufferRange(cmap, key, glyph);
			}
			CmapUtil.removeSubtable(font.getContext().getCmapTable(), rec.getPlatformId(), rec.getEncodingId());
			++index;
		}
	}

	/**
	 * Copies from each queue item's subtable in queue order, skipping items that resolve to
	 * nothing, then removes every non-(3,0) table listed in the snapshot.
	 */
	protected void fillFromPriorityQueue(TrueTypeFont font, CmapTable cmap, CmapTable2.CmapRecord[] allSubtables) {
		int start = TypeHelper.convert(Integer.valueOf(61440), 9);
		Iterator iterator = this.context.getSettings().getEncodingHelper().getSymbolicFontEncodingStrategy()
				.getCmapEncodingTablesPriorityQueue().iterator();
		while (iterator.hasNext()) {
			PdfASymbolicFontEncodingStrategy.QueueItem item = (PdfASymbolicFontEncodingStrategy.QueueItem) iterator.next();
			CmapTable subtable = findCmapTableForItem(font, item);
			if (subtable == null) {
				continue;
			}
			for (Object obj : subtable.getMappedCodes()) {
				char code = TypeHelper.convertTo(obj, char.class).charValue();
				// Keys follow the same 0xF0 threshold as fillFromSubtables.
				int key = code < '\u00f0' ? (int) TypeHelper.convert(Integer.valueOf(TypeHelper.shiftLeft(Integer.valueOf(start), 8) + code), 9) : (int) code;
				long glyph = TypeHelper.convert(Long.valueOf(subtable.encodeChar(code)), 9);
				PdfHelper.setBufferRange(cmap, key, glyph);
			}
		}
		removeNonSymbolicTables(font, allSubtables);
	}

	/**
	 * Removes each subtable named in the given records except (3,0), comparing ids as unsigned
	 * 16-bit values, so the (3,0) target survives.
	 */
	protected void removeNonSymbolicTables(TrueTypeFont font, CmapTable2.CmapRecord[] allSubtables) {
		CmapTable2.CmapRecord[] cmapRecordArray = allSubtables;
		int length2 = cmapRecordArray.length;
		int index = 0;
		while (index < length2) {
			CmapTable2.CmapRecord rec = cmapRecordArray[index];
			boolean isNot3_0 = ((rec.getPlatformId() & 65535) != 3)
					|| ((rec.getEncodingId() & 65535) != 0);
			if (isNot3_0) {
				CmapUtil.removeSubtable(font.getContext().getCmapTable(), rec.getPlatformId(), rec.getEncodingId());
			}
			++index;
		}
	}

	/**
	 * Converts a lone (1,0) table. After reporting the error, and unless stopping on errors, it
	 * replaces any (3,0) table with a new format-4 one and copies single-byte codes from the (1,0)
	 * table into the start range. It then removes the (1,0) table, applies the fix and refreshes
	 * the name table.
	 */
	protected void handleMultipleEncodings(PdfUaContext context, TrueTypeFont tff, CmapTable cmap) {
		context.getErrorHandler().report("Error", this.fontName, context.getPdfFont().getFontObject().getFileName(),
				context.getLocation(),
				StringHelper.format("More than one encoding in 'cmap' table for symbolic TrueType font '{0}'",
						new Object[]{context.getPdfFont().getFontObject().getFontName()}),
				true);
		if (this.context.getSettings().isStopOnError()) {
			return;
		}
		CmapTable subTable = null;
		CmapUtil.removeSubtable(tff.getContext().getCmapTable(), 3, 0);
		PdfHelper.addCurveSegment(tff.getContext().getCmapTable(), 3, 0, 4);
		subTable = tff.getContext().getCmapTable().getSubtables(3, 0)[0];
		int start = TypeHelper.convert(Integer.valueOf(61440), 9);
		// Every code from 0 to 255 is copied, not only the codes the (1,0) table lists as mapped.
		for (char code = 0; code < '\u0100'; ++code) {
			int key = (int) TypeHelper.convert(Integer.valueOf(TypeHelper.shiftLeft(Integer.valueOf(start), 8) + code), 9);
			long glyph = TypeHelper.convert(Long.valueOf(cmap.encodeChar(code)), 11);
			PdfHelper.setBufferRange(subTable, key, glyph);
		}
		CmapUtil.removeSubtable(tff.getContext().getCmapTable(), 1, 0);
		GlyphChecks.applyFix(
				TypeHelper.asType(this.context.getPdfFont().getFontObject(), CidFontDictionary.class), tff,
				this.context);
		refreshFontCache(context.getPdfFont().getFontObject());
	}

	/**
	 * Refreshes the font dictionary only when it is a FontNameTable; other dictionaries are left
	 * as they are.
	 */
	private void refreshFontCache(FontObject fontObject) {
		FontNameTable fontNameTable = TypeHelper.asType(fontObject.getFontDictionary(),
				FontNameTable.class);
		if (fontNameTable != null) {
			fontNameTable.refresh();
		}

	}
}
