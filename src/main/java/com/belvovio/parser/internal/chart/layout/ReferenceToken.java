/*
 * Models formula references as tokens that report a size, resolve against a FormulaContext,
 * convert to local or extern byte encodings wrapped in ExtraDataToken, and write themselves to a
 * TokenWriter or as text. Sheet, named and extern-area tokens resolve through the context cache
 * keyed by their name. A cached entry is reused only when its isStable returns false, which in the
 * shown code only ExternIndexToken does. ExternAreaToken resolves by adding its area to the
 * workbook name table and caching an ExternIndexToken that holds the returned index. The default
 * skip and writeTo resolve first and then delegate to the resolved token.
 */
package com.belvovio.parser.internal.chart.layout;

/**
 * Represents reference to worksheet (or its part) or another external object (i.e. external name). Instances of this
 * class are immutable.
 */
abstract class ReferenceToken extends Object {

	/** Creates reference to external object referenced by index. */
	public static ReferenceToken ofIndex(short index) {
		// The short is stored as is; every later use reads it as unsigned through index & 0xFFFF,
		// so a value such as (short) -1 addresses entry 65535.
		return new ExternIndexToken(index);
	}

	/** Creates reference to range of specified external name. */
	public static ReferenceToken ofExternArea(String name, int firstCell, int lastCell, int fmlaParentSheet) {
		// The name becomes the cache key when the token is resolved and the prefix of its text
		// form.
		return new ExternAreaToken(name, firstCell, lastCell, fmlaParentSheet);
	}

	/** Creates reference to worksheet. */
	public static ReferenceToken ofSheetRef(String ref, int sheetIndex, String first, String last) {
		// ref is both the cache key used by resolve and the text that appendTo and toString emit;
		// sheetIndex selects the sheet info used for size and encodings.
		return new SheetRefToken(ref, sheetIndex, first, last);
	}

	/** Creates reference to name defined in worksheet. */
	public static ReferenceToken ofNamedRef(String ref, String sheetName, String namedRef, String last) {
		// namedRef is stored as the first part, the only part the local encoding uses; last is
		// used only by resolve and the extern encoding.
		return new NamedRefToken(ref, sheetName, namedRef, last);
	}

	/** Creates reference to global name. */
	public static ReferenceToken ofName(String ref) {
		// The same string serves as the lookup key passed to context.getName and as the emitted
		// formula text.
		return new NameToken(ref);
	}

	/** Banner token to represent current worksheet. */
	public static ReferenceToken ofSame() {
		return new SameToken();
	}

	/** Banner token to represent add-in worksheet. */
	public static ReferenceToken ofAddin() {
		return new AddinToken();
	}

	/**
	 * The array reference is stored, not copied, and writeTo copies length bytes from offset at
	 * write time, so later changes to the caller's array show up in the output.
	 */
	public static ReferenceToken ofExtraData(byte[] data, int offset, int length) {
		return new ExtraDataToken(data, offset, length);
	}

	/**
	 * Shown implementations return 5, 2, 3 or 0 for the fixed tokens, the sheet info size for
	 * sheet and extern area tokens, and for extern index tokens 1 on the current sheet or else the
	 * referenced sheet's size.
	 */
	public abstract int size(FormulaContext context);

	/** Resolves this reference to a single token. */
	public abstract ReferenceToken resolve(FormulaContext context);

	/** Converts this reference to its encoded sheet-and-name form. */
	public abstract ReferenceToken toLocalForm(FormulaContext context);

	/** Converts this reference to its encoded sheet-and-range form. */
	public abstract ReferenceToken toExternForm(FormulaContext context);

	/** Writes this object's formula representation to buffer. */
	public abstract boolean appendTo(StringBuilder buffer);

	/**
	 * A false result means nothing was appended: AddinToken always returns false here, and
	 * ExternIndexToken does so for the current sheet or small sheets.
	 */
	public boolean appendTo(FormulaContext context, StringBuilder buffer) {
		// by default just call simple overload
		return appendTo(buffer);
	}

	/** Returns formula text this token represents. */
	@Override()
	public String toString() {
		// Uses the context-free overload, so the suppression that ExternIndexToken applies in
		// appendTo(context, buffer) does not affect toString; most subclasses override this
		// anyway, but ExternAreaToken and ExternIndexToken rely on it.
		StringBuilder sb = new StringBuilder();
		appendTo(sb);
		return com.belvovio.parser.internal.chart.layout.formula.common.text.Graphics2.toText(sb);
	}

	/**
	 * Returns false only for ExternIndex tokens, which are already resolved; cached tokens for which this returns true
	 * are resolved again.
	 */
	public boolean isStable() {
		// resolve calls this on the token it found in the cache, not on itself, so a true answer
		// makes that cached entry get rebuilt and replaced.
		return true;
	}

	/**
	 * Only ExternAreaToken, which builds the area from its own fields, and ExternIndexToken, which
	 * looks it up in the name table, return a non-null area.
	 */
	public SheetCellRef toArea(ParsedFormula fmla) {
		return null;
	}

	/**
	 * Only ExternIndexToken overrides this; on any other token it throws CellsException with code
	 * 5, so callers must resolve a token before asking for its index.
	 */
	short getUnparsedIndex() {
		throw new CellsException(5, "Internal error: unparsed reference-" + this);
	}

	/** Skips this token */
	public ReferenceToken skip(FormulaContext context, TokenWriter writer) {
		// by default resolve token and write down resolved instance
		return resolve(context).writeTo(context, writer);
	}

	/** Writes this token to buffer */
	public ReferenceToken writeTo(FormulaContext context, TokenWriter writer) {
		// by default resolve token and write down resolved instance
		return resolve(context).writeTo(context, writer);
	}

	/** Returns encoding of a blank sheet reference */
	protected static byte[] blankRefBytes() {
		// A new three-byte array is built on every call, so the tokens that wrap it never share
		// one array.
		return new byte[] { 0x01, 0x02, 0x00 };
	}

	protected static byte[] encodeSheetAndName(String sheet, String name) {
		// encode sheet and then encode name and copy bytes of sheet to it
		byte[] nameBytes;
		{
			// The sheet is encoded alone first so that its length is known before the name is
			// encoded with that many bytes plus one free at the front.
			byte[] sheetBytes = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(sheet, true, 0,
					0);
			byte[] buffer = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(name == null ? "" : name, true,
					sheetBytes.length + 1, 0);
			// The sheet bytes fill the front of the name buffer, then a separator 1 follows; for
			// example, a 5-byte sheet encoding occupies positions 0 to 4, position 5 holds 1, and
			// the name starts at 6.
			System.arraycopy(sheetBytes, 0, buffer, 0, sheetBytes.length);
			buffer[sheetBytes.length] = 1;
			nameBytes = buffer;
		}
		return nameBytes;
	}

	/**
	 * Encodes sheet name followed by the tab ids of the first and, if it differs, the last referenced worksheet.
	 */
	protected static byte[] encodeExternArea(String sheet, int firstCell, int lastCell, FormulaContext context) {
		byte[] extraBytes;
		// The blank-sheet branch builds a fixed array whose first three bytes match blankRefBytes
		// and whose following bytes receive the tab ids.
		if (com.belvovio.parser.internal.chart.layout.formula.common.text.StringHelper.isBlank(sheet)) {
			// blank sheet name followed by tab ids
			byte[] bytes;
			if (firstCell == lastCell) {
				// Single sheet: six bytes, with the two-byte first tab id written at offsets 3 and
				// 4 below and the marker 0x02 at offset 5.
				bytes = new byte[] { 0x01, 0x02, 0x00, 0x00, 0x00, 0x02 };
			} else {
				// Sheet range: eight bytes, the first tab id at offsets 3 and 4 and the last tab
				// id at 6 and 7, with no trailing marker.
				bytes = new byte[] { 0x01, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
				int lastTabId = context.workbook.get(lastCell).getTabId();
				com.belvovio.parser.internal.chart.layout.formula.io.binary.ValueConverter.writeShort(bytes, 6,
						(short) lastTabId);
			}

			// This write is shared by both blank-sheet arrays; firstCell and lastCell are used as
			// indices into context.workbook, and tab ids are cast to short, so only their low 16
			// bits survive.
			int firstTabId = context.workbook.get(firstCell).getTabId();
			com.belvovio.parser.internal.chart.layout.formula.io.binary.ValueConverter.writeShort(bytes, 3, (short) firstTabId);
			extraBytes = bytes;
		} else {
			// encode sheet name with 4 or 6 trailing bytes and write the tab ids into them
			if (firstCell == lastCell) {
				// Four trailing bytes are requested: the first tab id goes at length-3 and
				// length-2 and the marker 0x02 at length-1.
				extraBytes = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(sheet, true, 0, 4);

				extraBytes[extraBytes.length - 1] = 0x02;
				com.belvovio.parser.internal.chart.layout.formula.io.binary.ValueConverter.writeShort(extraBytes,
						extraBytes.length - 3,
						(short) context.workbook.get(firstCell).getTabId());
			} else {
				// Six trailing bytes are requested: the first tab id goes at length-5 and length-4
				// and the last tab id at length-2 and length-1.
				extraBytes = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(sheet, true, 0, 6);
				com.belvovio.parser.internal.chart.layout.formula.io.binary.ValueConverter.writeShort(extraBytes,
						extraBytes.length - 5,
						(short) context.workbook.get(firstCell).getTabId());
				com.belvovio.parser.internal.chart.layout.formula.io.binary.ValueConverter.writeShort(extraBytes,
						extraBytes.length - 2,
						(short) context.workbook.get(lastCell).getTabId());
			}
		}
		return extraBytes;
	}

	/**
	 * Encodes sheet name followed by the first name and, unless the last name is blank or matches the first one, the
	 * last name.
	 */
	protected static byte[] encodeSheetRange(String sheet, String first, String last) {
		byte[] sheetRef;
		if (com.belvovio.parser.internal.chart.layout.formula.common.text.StringHelper.isBlank(sheet)) {
			// A blank sheet becomes a fixed two-byte prefix instead of an encoded name.
			sheetRef = new byte[] { 0x01, 0x02 };
		} else {
			sheetRef = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(sheet, true, 0, 0);
		}

		byte[] buffer;
		// When this check holds, only the first name is written, with null encoded as empty,
		// between the separator 1 and a trailing 0x02; for a blank sheet that is bytes 0 and 1
		// from the prefix, 1 at byte 2, the first name, and 0x02 last.
		if (com.belvovio.parser.internal.chart.layout.formula.common.text.StringHelper.isBlank(first, last)
				|| com.belvovio.parser.internal.chart.layout.formula.common.text.StringHelper.isBlank(last)) {
			buffer = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(first == null ? "" : first, true,
					sheetRef.length + 1, 1);
			System.arraycopy(sheetRef, 0, buffer, 0, sheetRef.length);
			buffer[sheetRef.length] = 1;
			buffer[buffer.length - 1] = 0x02;
		} else {
			// Two names: the first is followed by marker 0x01 instead of 0x02, and the last name
			// is then encoded with the whole previous buffer reserved in front and copied back
			// into it.
			buffer = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(first, true, sheetRef.length + 1, 1);
			System.arraycopy(sheetRef, 0, buffer, 0, sheetRef.length);
			buffer[sheetRef.length] = 1;
			buffer[buffer.length - 1] = 0x01;

			byte[] temp = buffer;
			buffer = com.belvovio.parser.internal.chart.layout.formula.StringCodec.encode(last, true, buffer.length, 0);
			System.arraycopy(temp, 0, buffer, 0, temp.length);
		}
		return buffer;
	}

	/**
	 * Stands for the current worksheet: it resolves to context.getSame(true), and both encodings
	 * describe a blank sheet.
	 */
	private static class SameToken extends ReferenceToken {

		@Override
		public int size(FormulaContext context) {
			return 5;
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			return context.getSame(true);
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			// encode blank sheet
			return new ExtraDataToken(blankRefBytes());
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			// encode blank sheet
			return new ExtraDataToken(encodeSheetRange("", "", ""));
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			buffer.append("SAME");
			return true;
		}

		@Override
		public String toString() {
			return "SAME";
		}

	}

	/**
	 * Stands for the add-in worksheet; unlike SameToken, its context-aware appendTo emits nothing
	 * while toString still gives ADDIN.
	 */
	private static class AddinToken extends ReferenceToken {

		@Override
		public int size(FormulaContext context) {
			return 2;
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			return context.getAddin(true);
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			// encode blank sheet
			return new ExtraDataToken(blankRefBytes());
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			// encode blank sheet
			return new ExtraDataToken(encodeSheetRange("", "", ""));
		}

		@Override
		public boolean appendTo(FormulaContext context, StringBuilder buffer) {
			return false;
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			buffer.append("ADDIN");
			return true;
		}

		@Override
		public String toString() {
			return "ADDIN";
		}

	}

	/**
	 * Wraps already encoded bytes. resolve, toLocalForm and toExternForm return the token itself,
	 * so it must override skip and writeTo: the inherited versions call resolve(context).writeTo,
	 * which would call itself forever.
	 */
	private static class ExtraDataToken extends ReferenceToken {

		private final byte[] data;
		private final int offset;
		private final int length;

		public ExtraDataToken(byte[] data) {
			this.data = data;
			offset = 0;
			length = data.length;
		}

		public ExtraDataToken(byte[] data, int offset, int length) {
			this.data = data;
			this.offset = offset;
			this.length = length;
		}

		@Override
		public int size(FormulaContext context) {
			return 0;
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			return this;
		}

		@Override
		public ReferenceToken skip(FormulaContext context, TokenWriter writer) {
			// Advances writer.position by the same amount writeTo does without copying, so
			// skipping and writing keep later tokens at the same offsets; ExternIndexToken moves
			// writer.index instead.
			writer.position += length;
			return this;
		}

		@Override
		public ReferenceToken writeTo(FormulaContext context, TokenWriter writer) {
			// writer.buffer needs room for length bytes from position, or System.arraycopy throws
			// IndexOutOfBoundsException before the position moves.
			System.arraycopy(data, offset, writer.buffer, writer.position, length);
			writer.position += length;
			return this;
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			return this;
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			return this;
		}

		@Override
		public boolean appendTo(FormulaContext context, StringBuilder buffer) {
			return appendTo(buffer);
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			buffer.append("RevisionExtraData");
			return true;
		}

		@Override
		public String toString() {
			return "RevisionExtraData";
		}

	}

	/**
	 * A global name: resolve asks context.getName for it, and both encodings place the name in the
	 * sheet slot with empty names after it.
	 */
	private static class NameToken extends ReferenceToken {

		/** Global name in context */
		private final String name;

		NameToken(String name) {
			this.name = name;
		}

		@Override
		public int size(FormulaContext context) {
			return 3;
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			return context.getName(name, true);
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			// encode name as sheet with a blank name
			return new ExtraDataToken(encodeSheetAndName(name, ""));
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			// encode name as sheet with blank names
			return new ExtraDataToken(encodeSheetRange(name, "", ""));
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			buffer.append(name);
			return true;
		}

		@Override
		public String toString() {
			return name;
		}

	}

	/**
	 * A name defined in a worksheet, resolved through the context cache and TokenFactory; its
	 * encodings quote the sheet name first.
	 */
	private static class NamedRefToken extends ReferenceToken {

		private final String name;

		/** Sheet in context */
		private final String sheetName;

		/** Reference to (or name of) first cell */
		private final String firstPart;

		/** Reference to (or name of) last cell */
		private final String lastPart;

		NamedRefToken(String ref, String sheetName, String first, String lastPart) {
			name = ref;
			this.sheetName = sheetName;
			firstPart = first;
			this.lastPart = lastPart;
		}

		@Override
		public int size(FormulaContext context) {
			return 0;
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			// The cache is keyed by name. A miss, or a hit whose token reports stable, builds a
			// new token and overwrites the entry; only an unstable hit such as an ExternIndexToken
			// is returned as is, so if the factory yields one the second call reuses it.
			ReferenceToken found = context.getCached(name);
			if (found == null || found.isStable()) {
				found = com.belvovio.parser.internal.chart.layout.formula.TokenFactory.create(context, name, sheetName, firstPart,
						lastPart, true);
				context.putCached(name, found);
			}
			return found;
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			// The sheet name is quoted through ColumnInfo2.quoteSheet before encoding; only the
			// first part goes into the local form.
			String sheetNameRef = ColumnInfo2.quoteSheet(sheetName, 0);
			return new ExtraDataToken(encodeSheetAndName(sheetNameRef, firstPart));
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			String sheetNameRef = ColumnInfo2.quoteSheet(sheetName, 0);
			return new ExtraDataToken(encodeSheetRange(sheetNameRef, firstPart, lastPart));
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			buffer.append(name);
			return true;
		}

		@Override
		public String toString() {
			return name;
		}

	}

	/**
	 * A worksheet reference whose size and encodings come from the sheet info at sheetIndex.
	 */
	private static class SheetRefToken extends ReferenceToken {

		private final String name;

		private final int sheetIndex;
		/** Reference to (or name of) first cell */
		private final String firstPart;

		/** Reference to (or name of) last cell */
		private final String lastPart;

		SheetRefToken(String ref, int sheetId, String first, String last) {
			name = ref;
			sheetIndex = sheetId;
			firstPart = first;
			lastPart = last;
		}

		@Override
		public int size(FormulaContext context) {
			return context.workbook.getSheetInfos().getSheetInfo(sheetIndex).getSize();
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			ReferenceToken found = context.getCached(name);
			if (found == null || found.isStable()) {
				found = com.belvovio.parser.internal.chart.layout.formula.TokenFactory.create(context, name, sheetIndex, firstPart,
						lastPart, true);
				context.putCached(name, found);
			}
			return found;
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			ColumnInfo2 sheetInfo = context.workbook.getSheetInfos().getSheetInfo(sheetIndex);
			// An unset sheet yields the blank local form, while toExternForm below still encodes
			// the first and last parts after a blank sheet name.
			if (sheetInfo.isUnset()) {
				return new ExtraDataToken(blankRefBytes());
			}
			return new ExtraDataToken(encodeSheetAndName(sheetInfo.getSheetName(), firstPart));
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			ColumnInfo2 sheetInfo = context.workbook.getSheetInfos().getSheetInfo(sheetIndex);
			if (sheetInfo.isUnset()) {
				return new ExtraDataToken(encodeSheetRange("", firstPart, lastPart));
			}
			return new ExtraDataToken(encodeSheetRange(sheetInfo.getSheetName(), firstPart, lastPart));
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			buffer.append(name);
			return true;
		}

		@Override
		public String toString() {
			return name;
		}

	}

	/**
	 * An external range given by a sheet index and first and last indices; resolving it registers
	 * the area in the workbook name table.
	 */
	private static class ExternAreaToken extends ReferenceToken {

		private final String name;

		/* Index of sheet in context. */
		private final int sheetIndex;

		/** Index of start of range */
		private final int firstIndex;

		/** Index of end of range */
		private final int lastIndex;

		ExternAreaToken(String externSheetName, int externSheet, int first, int last) {
			name = externSheetName;
			sheetIndex = externSheet;
			firstIndex = first;
			lastIndex = last;
		}

		@Override
		public SheetCellRef toArea(ParsedFormula fmla) {
			// Built only from this token's fields; the formula argument is not used.
			return new SheetCellRef(sheetIndex, firstIndex, lastIndex);
		}

		@Override
		public int size(FormulaContext context) {
			return context.workbook.getSheetInfos().getSheetInfo(sheetIndex).getSize();
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			ReferenceToken found = context.getCached(name);
			if (found == null || found.isStable()) {
				// The name table index is narrowed to short. Because the cached ExternIndexToken
				// is unstable, a second resolve with the same name returns it without calling
				// addArea again.
				int nameTableIndex = context.workbook.getNameTable().addArea(sheetIndex, firstIndex, lastIndex, true);
				found = new ExternIndexToken((short) nameTableIndex);
				context.putCached(name, found);
			}
			return found;
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			ColumnInfo2 sheetInfo = context.workbook.getSheetInfos().getSheetInfo(sheetIndex);
			if (sheetInfo.isUnset()) {
				return new ExtraDataToken(blankRefBytes());
			}
			// firstIndex indexes the sheet's names array directly, so it must lie within that
			// array.
			String cellName = sheetInfo.getNames()[firstIndex];
			return new ExtraDataToken(encodeSheetAndName(sheetInfo.getSheetName(), cellName));
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			ColumnInfo2 sheetInfo = context.workbook.getSheetInfos().getSheetInfo(sheetIndex);
			if (sheetInfo.isUnset()) {
				// With an unset sheet the extern form falls back to encodeExternArea, which uses
				// firstIndex and lastIndex as workbook indices to read tab ids.
				return new ExtraDataToken(encodeExternArea("", firstIndex, lastIndex, context));
			}
			String firstCellName = sheetInfo.getNames()[firstIndex];
			String lastCellName = sheetInfo.getNames()[lastIndex];
			return new ExtraDataToken(encodeSheetRange(sheetInfo.getSheetName(), firstCellName, lastCellName));
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			// For example, name X, sheet 2 and indices 3 to 5 give X(ExternIndex[2-3:5]); toString
			// also produces this, since it is not overridden here.
			buffer.append(name).append("(ExternIndex[").append(sheetIndex).append('-').append(firstIndex).append(':')
					.append(lastIndex).append("])");
			return true;
		}

	}

	/**
	 * Reference to an external object by its index in the name table.
	 */
	private static class ExternIndexToken extends ReferenceToken {
		/** Index in name table */
		private final short index;

		ExternIndexToken(short idx) {
			index = idx;
		}

		/**
		 * Returning false lets resolve in other tokens reuse this cached instance instead of
		 * rebuilding it.
		 */
		@Override
		public boolean isStable() {
			return false;
		}

		@Override
		public SheetCellRef toArea(ParsedFormula fmla) {
			// Looks the area up through the formula's own context name table rather than through a
			// FormulaContext.
			return fmla.getContext().getNameTable().getRef(index & 0xFFFF);
		}

		@Override
		short getUnparsedIndex() {
			return index;
		}

		@Override
		public int size(FormulaContext context) {
			SheetCellRef ref = context.workbook.getNameTable().getRef(index & 0xFFFF);
			// A reference to the current sheet counts as size 1; any other sheet reports its sheet
			// info size.
			if ((ref.sheetIndex & 0xFFFF) == context.workbook.getCurrentSheet()) {
				return 1;
			}
			return context.workbook.getSheetInfos().getSheetInfo(ref.sheetIndex & 0xFFFF).getSize();
		}

		@Override
		public ReferenceToken resolve(FormulaContext context) {
			return this;
		}

		@Override
		public ReferenceToken skip(FormulaContext context, TokenWriter writer) {
			// Skips the two bytes that writeTo would emit for the index, using writer.index rather
			// than writer.position.
			writer.index += 2;
			return this;
		}

		@Override
		public ReferenceToken writeTo(FormulaContext context, TokenWriter writer) {
			// The byte count returned by writeShort advances writer.index, keeping it after the
			// written index.
			writer.index += com.belvovio.parser.internal.chart.layout.formula.io.binary.ValueConverter.writeShort(writer.buffer,
					writer.index, index);
			return this;
		}

		@Override
		public ReferenceToken toLocalForm(FormulaContext context) {
			SheetCellRef ref = context.workbook.getNameTable().getRef(index & 0xFFFF);

			ColumnInfo2 sheetInfo = context.workbook.getSheetInfos().getSheetInfo(ref.sheetIndex & 0xFFFF);
			if (sheetInfo.isUnset()) {
				return new ExtraDataToken(blankRefBytes());
			}

			String name = null;
			if (sheetInfo.hasNames()) {
				// First indices 0xFFFE and 0xFFFF select no name, so the name stays null and
				// encodeSheetAndName encodes it as an empty string.
				if ((ref.firstIndex & 0xFFFF) < 0xFFFE) {
					name = sheetInfo.getNames()[ref.firstIndex & 0xFFFF];
				}
			}
			return new ExtraDataToken(encodeSheetAndName(sheetInfo.getSheetName(), name));
		}

		@Override
		public ReferenceToken toExternForm(FormulaContext context) {
			SheetCellRef ref = context.workbook.getNameTable().getRef(index & 0xFFFF);
			ColumnInfo2 sheetInfo = context.workbook.getSheetInfos().getSheetInfo(ref.sheetIndex & 0xFFFF);
			if (sheetInfo.isUnset()) {
				return new ExtraDataToken(encodeExternArea("", ref.firstIndex & 0xFFFF, ref.lastIndex & 0xFFFF, context));
			}
			String firstName = null;
			String lastName = null;
			if (sheetInfo.hasNames()) {
				if ((ref.firstIndex & 0xFFFF) < 0xFFFE) {
					firstName = sheetInfo.getNames()[ref.firstIndex & 0xFFFF];
					// The last name is looked up only when the last index differs from the first;
					// otherwise it stays null.
					if (ref.lastIndex != ref.firstIndex) {
						lastName = sheetInfo.getNames()[ref.lastIndex & 0xFFFF];
					}
				}
			}
			return new ExtraDataToken(encodeSheetRange(sheetInfo.getSheetName(), firstName, lastName));
		}

		@Override
		public boolean appendTo(FormulaContext context, StringBuilder buffer) {
			SheetCellRef ref = context.workbook.getNameTable().getRef(index & 0xFFFF);
			// False tells the caller nothing was appended, here for a reference to the current
			// sheet.
			if ((ref.sheetIndex & 0xFFFF) == context.workbook.getCurrentSheet()) {
				// do not add reference to current sheet
				return false;
			}

			int numRefSize = context
					.workbook
					.getSheetInfos()
					.getSheetInfo(ref.sheetIndex & 0xFFFF)
					.getSize();
			// Sheets of size 1 or 2 also emit nothing; a size of 3, for example, falls through and
			// appends ExternIndex[n].
			switch(numRefSize) {
			case 1:
			case 2:
				return false;
			}

			return appendTo(buffer);
		}

		@Override
		public boolean appendTo(StringBuilder buffer) {
			// The index is printed unsigned, so (short) -1 prints as 65535.
			buffer.append("ExternIndex[").append(index & 0xFFFF).append(']');
			return true;
		}

	}

}
