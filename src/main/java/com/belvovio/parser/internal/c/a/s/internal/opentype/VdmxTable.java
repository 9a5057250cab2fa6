/*
 * Rebuilds a 'VDMX' table from a packed form. transformVdmx reads the header, ratio records and
 * offsets byte by byte. For each group it reads a count and two int16 scale values, then bit-coded
 * deltas that yield each entry's height, yMax and yMin. writeVdmx lays all of this out again in a
 * plain byte layout. The nested value classes register factories with ObjectCasts when the class
 * loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class VdmxTable
{
		// Ratio entry in the 'VDMX' table
	private static class VdmxRatio extends ObservableBase
	{
		public byte charSet;
		public byte xRatio;
		public byte yStartRatio;
		public byte yEndRatio;


		public VdmxRatio()
		{
		}

		/**
		 * copyTo overwrites all four fields of target; copy, clone and Clone return a fresh
		 * instance filled this way, and CloneTo casts its argument, so a non-VdmxRatio throws
		 * ClassCastException.
		 */
		public void copyTo(VdmxRatio target)
		{
			target.charSet = this.charSet;
			target.xRatio = this.xRatio;
			target.yStartRatio = this.yStartRatio;
			target.yEndRatio = this.yEndRatio;
		}

	public VdmxRatio copy()
	{
		VdmxRatio temp = new VdmxRatio();
		copyTo(temp);
		return temp;
	}
		@Override
		public Object clone() {
			return copy();
		}

	private boolean matches(VdmxRatio obj)
	{
		if (obj.charSet != charSet) return false;
		if (obj.xRatio != xRatio) return false;
		if (obj.yStartRatio != yStartRatio) return false;
		if (obj.yEndRatio != yEndRatio) return false;
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (!(obj instanceof VdmxRatio)) return false;
		return this.matches((VdmxRatio) obj);
	}
		@Override
		public Object Clone() {
			return copy();
		}
		@Override
		public void CloneTo(Object obj) {
			copyTo((VdmxRatio) obj);
		}
	}

	// Entry in the 'VDMX' table
	private static class VdmxEntry extends ObservableBase {
		public int yPelHeight; // Vertical height in pixels
		public short yMax;
		public short yMin;

		public VdmxEntry() {
		}

		public void copyTo(VdmxEntry target) {
			target.yPelHeight = this.yPelHeight;
			target.yMax = this.yMax;
			target.yMin = this.yMin;
		}

		public VdmxEntry copy() {
			VdmxEntry temp = new VdmxEntry();
			copyTo(temp);
			return temp;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean matches(VdmxEntry obj) {
			if (obj.yPelHeight != yPelHeight) return false;
			if (obj.yMax != yMax) return false;
			if (obj.yMin != yMin) return false;
			return true;
		}

		@Override
		public boolean equals(Object obj) {
			if (ObjectUtils.isSameReference(null, obj)) return false;
			if (ObjectUtils.isSameReference(this, obj)) return true;
			if (!(obj instanceof VdmxEntry)) return false;
			return this.matches((VdmxEntry) obj);
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object obj) {
			copyTo((VdmxEntry) obj);
		}
	}

	// Group in the 'VDMX' table
	private static class VdmxGroup
		{
		public int recordCount; // Number of entries in this VDMX group.
		public byte startSize; // Starting yPelHeight.
		public byte endSize; // Ending yPelHeight.
		public VdmxEntry[] entries; // The VDMX entry array.
		}

		/**
		 * Registers a factory for VdmxRatio and VdmxEntry with ObjectCasts when the class is first
		 * loaded.
		 */
		static
	{
		ObjectCasts.registerFactory(VdmxRatio.class, new ValueProvider() {
			public VdmxRatio createRatio() {
				return new VdmxRatio();
			}

			@Override
			public Object create() {
				return createRatio();
			}
		});
		ObjectCasts.registerFactory(VdmxEntry.class, new ValueProvider() {
			public VdmxEntry createEntry() {
				return new VdmxEntry();
			}

			@Override
			public Object create() {
				return createEntry();
			}
		});
	}

	/**
	 * Decodes a unary-coded signed value: count the 1 bits before the first 0, then, for a
	 * non-zero count, read one sign bit where 0 means negative. Bits 1,1,0,0 give -2, bits
	 * 1,1,1,0,1 give 3, and a lone 0 gives 0 with no sign bit read.
	 */
	private static byte readSignedByte(BitReader reader)
	{
		byte count = 0;

		while (reader.readBit() == true)
		{
			count++;
		}

		if (count != 0 && reader.readBit() == false)
		{
			count *= -1;
		}

		return count;
	}

	public static byte[] transformVdmx(byte[] source)
	{
		ByteReader vdmxReader = new ByteReader(source);

		int version = vdmxReader.readUInt16();
		int numRecs = vdmxReader.readUInt16();
		int numRatios = vdmxReader.readUInt16();

		// Read in VDMX ratio records.
		VdmxRatio[] ratios = (VdmxRatio[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(VdmxRatio.class), ObjectCasts.castToInt(numRatios, 8)));

		for (int i = 0; i < ObjectCasts.castToInt(numRatios, 8); i++)
		{
			ratios[i] = new VdmxRatio();
			ratios[i].charSet = vdmxReader.readByte();
			ratios[i].xRatio = vdmxReader.readByte();
			ratios[i].yStartRatio = vdmxReader.readByte();
			ratios[i].yEndRatio = vdmxReader.readByte();
		}

		// The ratio offsets are written back unchanged.
		int[] ratioOffsets = new int[ObjectCasts.castToInt(numRatios, 8)];
		for (int i = 0; i < ObjectCasts.castToInt(numRatios, 8); i++)
		{
			ratioOffsets[i] = vdmxReader.readUInt16();
		}

		VdmxGroup[] group = new VdmxGroup[ObjectCasts.castToInt(numRecs, 8)];
		// The bit reader reads the same bytes; for each group the position is handed over from the
		// byte reader and handed back once the entries are read.
		BitReader bpcEntry = new BitReader(source, true);
		for (int i = 0; i < ObjectCasts.castToInt(numRecs, 8); i++)
		{
			group[i] = new VdmxGroup();
			group[i].recordCount = vdmxReader.readUInt16();

			// These two values scale each entry's height into the yMax and yMin estimates.
			short xRatio = vdmxReader.readInt16();
			short yMaxRatio = vdmxReader.readInt16();

			bpcEntry.setPosition(vdmxReader.getPosition());

			group[i].entries = (VdmxEntry[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(VdmxEntry.class), group[i].recordCount));

			// Read in the zDelta values.
			int base = 8;
			// Heights are delta-coded: each one is its decoded delta plus one more than the
			// previous height, starting from 8, so deltas 0, 0, 2 give heights 8, 9 and 12.
			for (int j = 0; j < ObjectCasts.castToInt(group[i].recordCount, 8); j++)
			{
				byte zDeltaFormat = readSignedByte(bpcEntry);
				byte zDeltaMax = readSignedByte(bpcEntry);
				byte zDeltaMin = readSignedByte(bpcEntry);

				int ypelHeight = zDeltaFormat + base;
				// The yMax estimate is height times the first value, plus 1024, over 2048,
				// converted by toInt32: height 12 and 1800 give 22624 / 2048, about 11.05. The
				// yMin estimate negates the sum built from the second value.
				int yPelMax = ObjectCasts.toInt32(((double) ypelHeight * xRatio + 1024.0) / 2048.0, 14);
				int yPelMin = ObjectCasts.toInt32(-((double) ypelHeight * yMaxRatio + 1024.0) / 2048.0, 14);

				group[i].entries[j] = new VdmxEntry();
				group[i].entries[j].yPelHeight = ObjectCasts.castToInt(ypelHeight, 9);
				// The decoded max and min deltas correct the estimates, and the sums are narrowed
				// to short.
				group[i].entries[j].yMax = (short) (yPelMax + zDeltaMax);
				group[i].entries[j].yMin = (short) (yPelMin + zDeltaMin);
				// The first entry sets startSize and every entry overwrites endSize, so endSize
				// holds the last height; both are byte casts.
				if (j == 0)
				{
					group[i].startSize = (byte) ypelHeight;
				}

				group[i].endSize = (byte) ypelHeight;

				base = ypelHeight + 1;
			}

			// The byte reader resumes where the bit-coded entries ended, ready for the next group
			// header.
			vdmxReader.setPosition(bpcEntry.getPosition());
		}

		// Any position other than the exact end of the source rejects the table.
		if (vdmxReader.getPosition() != source.length)
		{
			throw new InvalidOperationException("Incorrect length of 'VDMX' table");
		}

		return writeVdmx(version, ratios, ratioOffsets, group);
	}

	private static byte[] writeVdmx(int version, VdmxRatio[] ratioRecords, int[] offsetRecords, VdmxGroup[] groups)
	{
		// Versions other than 0 and 1 are rejected before anything is written.
		if (ObjectCasts.castToInt(version, 8) != 0 && ObjectCasts.castToInt(version, 8) != 1)
		{
			throw new ArgumentException("Version of 'VDMX' table is incorrect");
		}

		// The table is sized exactly: 6 header bytes, 4 per ratio, 2 per offset, 4 per group
		// header and 6 per entry. One ratio, one offset and one group of 3 entries give 6 + 4 + 2
		// + 4 + 18 = 34 bytes.
		int tableLength = 6 + (4 * ratioRecords.length);
		tableLength += 2 * offsetRecords.length;
		tableLength += 4 * groups.length;
		for (int i = 0; i < groups.length; i++)
		{
			tableLength += 6 * groups[i].entries.length;
		}

		byte[] table = new byte[tableLength];

		ByteArrayWriter writer = new ByteArrayWriter(table);
		writer.writeUInt16(version);
		writer.writeUInt16(ObjectCasts.castToInt(groups.length, 9));
		writer.writeUInt16(ObjectCasts.castToInt(ratioRecords.length, 9));

		for (int i = 0; i < ratioRecords.length; i++)
		{
			VdmxRatio ratioTemp = ratioRecords[i].copy();
			writer.writeByte(ratioTemp.charSet);
			writer.writeByte(ratioTemp.xRatio);
			writer.writeByte(ratioTemp.yStartRatio);
			writer.writeByte(ratioTemp.yEndRatio);
		}

		for (int i = 0; i < offsetRecords.length; i++)
		{
			writer.writeUInt16(offsetRecords[i]);
		}

		for (int i = 0; i < groups.length; i++)
		{
			// Each group writes its count and its byte-sized start and end heights, then 6 bytes
			// per entry: the height as uint16, yMax and yMin as int16.
			VdmxGroup groupTemp = groups[i];
			writer.writeUInt16(groupTemp.recordCount);
			writer.writeByte(groupTemp.startSize);
			writer.writeByte(groupTemp.endSize);
			for (int j = 0; j < groupTemp.entries.length; j++)
			{
				VdmxEntry vdmxEntryTemp = groupTemp.entries[j].copy();
				writer.writeUInt16(vdmxEntryTemp.yPelHeight);
				writer.writeInt16(vdmxEntryTemp.yMax);
				writer.writeInt16(vdmxEntryTemp.yMin);
			}
		}

		return table;
	}
}
