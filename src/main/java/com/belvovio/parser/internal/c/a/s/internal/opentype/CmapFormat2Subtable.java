/*
 * Reads a high-byte cmap subtable for mixed one- and two-byte codes and maps character codes to
 * glyph ids. read takes 256 sub-header keys and creates one sub-header per distinct key. It then
 * loads a single glyph id array that spans every range the sub-headers point to, and records that
 * array's stream offset. getStreamAt splits a code into bytes, picks a sub-header, and converts
 * the sub-header's offsets into an index in that shared array. It adds idDelta to any nonzero id
 * it finds.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class CmapFormat2Subtable extends CmapSubtable2 {
	private SubHeader[] subHeaders;
	/**
	 * The raw key read for each first byte; getStreamAt divides it by 8 to get a sub-header index.
	 */
	private int[] subHeaderKeys = new int[256];
	private int[] glyphIdArray;
	/**
	 * Stream offset of the first glyph id word; each sub-header's glyphArrayOffset plus
	 * idRangeOffset is measured from the same origin.
	 */
	private long glyphIdArrayStart;

	static {
		ObjectCasts.registerFactory(SubHeader.class, new ValueProvider() {
			public SubHeader createSubHeader() {
				return new SubHeader();
			}

			@Override
			public Object get() {
				return createSubHeader();
			}
		});
	}

	public CmapFormat2Subtable(int platformID, int platformSpecificID, EntryTable cmap) {
		super(platformID, platformSpecificID, cmap);
	}

	@Override
	public void read(BigEndianReader reader) {
		// Skips two 16-bit header fields without keeping them.
		reader.readUnsignedShort();
		reader.readUnsignedShort();
		// Used only as a set: the count of distinct keys gives the sub-header count, so keys {0,
		// 8, 16} give three sub-headers.
		Dictionary<Integer, Integer> dictionary = new Dictionary<Integer, Integer>();
		for (int i = 0; i < 256; i++) {
			this.subHeaderKeys[i] = reader.readUnsignedShort() & 0xffff;
			dictionary.set_Item(this.subHeaderKeys[i], 0);
		}
		this.subHeaders = (SubHeader[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(ObjectCasts.typeOf(SubHeader.class), dictionary.size()));
		// Starts above any real offset so that the first range found lowers it.
		this.glyphIdArrayStart = reader.getLength() - 1L;
		long l2 = 0L;
		for (int i = 0; i < this.subHeaders.length; i++) {
			this.subHeaders[i] = new SubHeader();
			this.subHeaders[i].firstCode = reader.readUnsignedShort();
			this.subHeaders[i].entryCount = reader.readUnsignedShort();
			this.subHeaders[i].idDelta = reader.readInt16();
			this.subHeaders[i].idRangeOffset = reader.readUnsignedShort();
			// The position just after idRangeOffset, which is the base that its offset counts
			// from.
			this.subHeaders[i].glyphArrayOffset = reader.getPosition();
			// start and end bound this sub-header's glyph id bytes at 2 bytes per entry; position
			// 530 with idRangeOffset 10 and entryCount 4 gives 540 to 548.
			long start = reader.getPosition() + (this.subHeaders[i].idRangeOffset & 0xffff);
			long end = reader.getPosition() + (this.subHeaders[i].idRangeOffset & 0xffff) + (this.subHeaders[i].entryCount & 0xffff) * 2;
			if (start < this.glyphIdArrayStart) {
				this.glyphIdArrayStart = start;
			}
			if (end > l2) {
				l2 = end;
			}
		}
		// One array covers the span from the lowest start to the highest end, so sub-headers with
		// shared or overlapping ranges read the same entries.
		this.glyphIdArray = new int[(int) ((l2 - this.glyphIdArrayStart) / 2L)];
		reader.seek(this.glyphIdArrayStart);
		for (long i = 0L; i < this.glyphIdArray.length; i += 1L) {
			this.glyphIdArray[(int) i] = reader.readUnsignedShort();
		}
		super.read(reader);
	}

	@Override
	public int getStreamAt(int charCode) {
		// When getNext is false, the bytes come from encodeChar instead of the raw short.
		byte[] data = BitConverter2.GetBytes((short) charCode);
		if (!this.getNext()) {
			data = this.encodeChar(charCode);
		}
		byte FirstByte = data[0];
		int Index;
		byte SecondByte;
		// the key of the first byte selects the sub-header; sub-header 0 means a single-byte code
		if (data.length > 1) {
			Index = this.subHeaderKeys[((int) FirstByte) & 255] / 8;
			if (Index == 0) {
				SecondByte = FirstByte;
			} else {
				SecondByte = data[1];
			}
		} else {
			SecondByte = FirstByte;
			Index = 0;
		}
		// Keys that don't yield a valid sub-header index map to glyph 0.
		if (Index < 0 || Index >= this.subHeaders.length) {
			return 0;
		}
		SubHeader s = this.subHeaders[Index].deepClone();
		// Only SecondByte values in [firstCode, firstCode + entryCount) are mapped; firstCode 0x40
		// with entryCount 0x3F covers 0x40 through 0x7E.
		if ((s.firstCode & 0xffff) <= (((int) SecondByte) & 255) && (((int) SecondByte) & 255) < (s.firstCode & 0xffff) + (s.entryCount & 0xffff)) {
			// Converts the absolute offset into an array index, then adds the position within the
			// range; with glyphArrayOffset 530, idRangeOffset 10, glyphIdArrayStart 520,
			// SecondByte 0x42 and firstCode 0x40, the result is (530+10-520)/2 + 2 = 12.
			long glyphPos = (s.glyphArrayOffset + (s.idRangeOffset & 0xffff) - this.glyphIdArrayStart) / 2L + ((((int) SecondByte) & 255) - (s.firstCode & 0xffff));
			if (glyphPos < 0L || glyphPos >= this.glyphIdArray.length) {
				return 0;
			}
			int GlyphCode = this.glyphIdArray[(int) glyphPos] & 0xffff;
			// Glyph 0 stays 0; any other id gets idDelta added and is wrapped with % 65536.
			if (GlyphCode != 0) {
				GlyphCode = (GlyphCode + s.idDelta) % 65536;
			}
			return GlyphCode;
		}
		return 0;
	}

	/**
	 * One sub-header record plus the stream position its idRangeOffset counts from; equality
	 * compares all five fields.
	 */
	private static class SubHeader extends ObservableBase {
		public int firstCode;
		public int entryCount;
		public short idDelta;
		public int idRangeOffset;
		public long glyphArrayOffset;

		public SubHeader() {
		}

		public void copyTo(SubHeader target) {
			target.firstCode = this.firstCode;
			target.entryCount = this.entryCount;
			target.idDelta = this.idDelta;
			target.idRangeOffset = this.idRangeOffset;
			target.glyphArrayOffset = this.glyphArrayOffset;
		}

		public SubHeader deepClone() {
		    SubHeader instance = new SubHeader();
			this.copyTo(instance);
			return instance;
		}

		@Override
		public Object clone() {
			return this.deepClone();
		}

		private boolean isEqualTo(SubHeader other) {
			return other.firstCode == this.firstCode && other.entryCount == this.entryCount && other.idDelta == this.idDelta && other.idRangeOffset == this.idRangeOffset && other.glyphArrayOffset == this.glyphArrayOffset;
		}

		@Override
		public boolean equals(Object obj) {
			if (ObjectUtils.isSameReference(null, obj)) return false;
			if (ObjectUtils.isSameReference(this, obj)) return true;
			if (!(obj instanceof SubHeader)) {
				return false;
			}
			return isEqualTo((SubHeader) obj);
		}

		@Override
		public Object Clone() {
			return this.deepClone();
		}

		@Override
		public void CloneTo(Object dst) {
			this.copyTo((SubHeader) dst);
		}
	}
}
