/*
 * Represents a quantization table as a header byte (precision in the high nibble, table id in the
 * low nibble) plus 64 int cells. scaleTable derives a table from a reference by percentage.
 * readTables parses a run of tables after a 16-bit length. writeTables emits marker 0xff 0xdb, the
 * JPEG define-quantization-table code, followed by every table. Reading and writing both map
 * stream position i to cell Segment.getOrder()[i], so cells are held in that mapped order. Copies
 * share the cells array.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.engine.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.base.internal.lang.EqualityUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.imaging.engine.base.internal.tables.Segment;

public class QuantTable extends TypedWrapper {

	public byte header;
	public int[] table;

	public final byte getPrecision() {
		
		return (byte) ((header & 0xff) >> 4);
	}

	public final void setPrecision(final byte value) {
		
		header = (byte) (header & 0x0f | ((value & 0xff) << 4));
	}

	public final byte getId() {
		
		return (byte) (header & 0xff & 0xf);
	}

	public final void setId(final byte value) {
		
		header = (byte) (header & 0xf0 | (value & 0xff));
	}

	public static QuantTable scaleTable(final byte id, final byte[] reference, final int scale, final boolean isEightBit) {

		final QuantTable table = new QuantTable();
		
		table.setId(id);
		table.setPrecision((byte) 0);
	
		final int [] values = new int[64];
		
		for (int i = 0; i < values.length; i++) {
			
			// Scales by percent, rounding to nearest. Reference 16 at scale 50 gives (800 + 50) /
			// 100 = 8. Reference 1 at scale 10 gives 0, which is raised to 1 below.
			int value = ((reference[i] & 0xff) * scale + 50) / 100;
			
			if (value <= 0) {
				
				value = 1;
			}
			
			if (isEightBit) {
				
				if (value > 255) {
					
					value = 255;
				}
			} else {
				
				if (value > 0xffff) {
					
					value = 0xffff;
				}
				
				// Any cell above 255 switches the whole table to 16-bit precision (1); otherwise
				// precision stays 0.
				if (value > 255) {
					
					table.setPrecision((byte) 1);
				}
			}
			
			values[i] = value & 0xffff;
		}
		
		table.table = values;
		
		return table;
	}

	public static QuantTable[] readTables(final BufferedByteReader input) {
		
		final ObjectList list = new ObjectList();
		
		final int[] temp = new int[] { 0 };
		
		input.readUnsignedShort(temp);
		final int length = temp[0];
		
		// The length read counts its own two bytes, so consumption starts at 2. One 8-bit table
		// makes 2 + 1 + 64 = 67, and a 16-bit table makes 2 + 1 + 128 = 131.
		int partLength = 2;
		while (partLength < length) {
			
			final QuantTable table = new QuantTable();
			
			final int[] temp2 = new int[] { 0 };
			
			input.readUnsignedByte(temp2); // read header
			table.header = (byte) temp2[0];
			
			partLength += 1;
			final int[] cells = new int[64];
			
			if ((table.getPrecision() & 0xff) == 0) {
				
				for (int i = 0; i < 64; i++) {
					
					final int[] temp3 = new int[] { 0 };
					
					input.readUnsignedByte(temp3);
					final int value = temp3[0];
					
					partLength++;
					cells[Segment.getOrder()[i]] = value & 0xffff;
				}
			} else {
				
				for (int i = 0; i < 64; i++) {
					
					final int[] temp3 = new int[] { 0 };
					
					input.readUnsignedShort(temp3);
					final int value = temp3[0];
					
					partLength += 2;
					cells[Segment.getOrder()[i]] = value & 0xffff;
				}
			}
			
			table.table = cells;
			// The copy shares the cells array with table rather than duplicating it.
			list.addItem(table.copy());
		}

		return (QuantTable[]) list.toArray(new QuantTable[] {});
	}

	static void writeTables(final ScanBitWriter output, final QuantTable[] tables) {

		output.writeByte((byte) 0xff);
		output.writeByte((byte) 0xdb);		// write marker
		
		int length = 2;
		for (final QuantTable table : tables) {
			
			// Each table adds 65 bytes, or 129 at 16-bit precision, so two 8-bit tables give 2 +
			// 130 = 132.
			length = (65 + 64 * (0xff & table.getPrecision()) + (length & 0xffff)) & 0xffff;
		}
		
		output.writeShort(length);
		
		for (final QuantTable table : tables) {
			
			output.writeByte(table.header);
			final int[] values = table.table;
			
			if ((table.getPrecision() & 0xff) == 0) {
				
				for (int i = 0; i < 64; i++) {
					
					output.writeByte((byte) values[Segment.getOrder()[i]]);
				}
			} else {
				
				for (int i = 0; i < 64; i++) {
					
					output.writeShort(values[Segment.getOrder()[i]]);
				}
			}
		}
	}

	public void copyInto(final QuantTable result) {
		
		final QuantTable copy = result == null ? new QuantTable() : result;

		copy.header = header;
		// Assigns the array reference, so both instances share the same cells and see each other's
		// changes.
		copy.table = table;
	}

	public QuantTable copy() {
		
		final QuantTable copy = new QuantTable();
		
		copyInto(copy);
		
		return copy;
	}

	@Override
	public Object clone() {
		
		return copy();
	}

	private boolean matches(final QuantTable other) {
		
		return other.header == header && EqualityUtils.equalsOrBothNull(other.table, table);
	}

	@Override
	public boolean equals(final Object object) {
		
		if (EqualityUtils.isSameReference(null, object)) {
			
			return false;
		}

		if (EqualityUtils.isSameReference(this, object)) {
			
			return true;
		}

		if (!(object instanceof QuantTable)) {
			
			return false;
		}

		return matches((QuantTable) object);
	}

	public static boolean equal(final QuantTable a, final QuantTable b) {
		
		return a.equals(b);
	}

	/**
	 * Clone and CloneTo route to copy and copyInto, so they share cells too.
	 */
	@Override
	public Object Clone() {
		
		return copy();
	}

	@Override
	public void CloneTo(final Object result) {
		
		copyInto((QuantTable) result);
	}

}
