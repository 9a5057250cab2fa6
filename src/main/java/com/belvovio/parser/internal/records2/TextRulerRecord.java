/*
 * Paragraph ruler values stored behind a 32-bit presence mask, where a field counts as set only
 * while its bit in bits is on. readFrom, writeTo and getSize visit the same optional fields in the
 * same fixed order, so all three must change together. Each of five levels has an indent slot in
 * levelWidths and a spacing slot in levelSpacings, and getIndentFlag and getSpacingFlag give the
 * bit for each slot. Getters return an empty Nullable2 for unset fields, setters both store the
 * value and switch its bit, and copy duplicates the tab collection and both arrays.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Arrays;

public class TextRulerRecord implements IGenericCloneable, Cloneable {
    /**
     * The low 32 bits hold the mask: 0x1 is the first indent, 0x2 the left indent, 0x4 the tab
     * collection, 0x8 to 0x80 the level indents and 0x100 to 0x1000 the level spacings.
     */
    private long bits;
    private short leftIndent;
    private short firstIndent;
    private TabStopCollection border;
    private short[] levelWidths;
    private short[] levelSpacings;

    public TextRulerRecord() {
        bits = 0;
		leftIndent = 0;
		firstIndent = 0;
		border = null;
		levelWidths = new short[5];
		levelSpacings = new short[5];
    }

	/**
	 * Rejects levels outside 0 to 4, then stores copies of both halves. An empty half clears its
	 * flag and leaves the old slot value hidden.
	 */
	public final void setLevel(int lvl, NullableShortPair value)
	{
		if (lvl < 0 || lvl > 4) throw new IndexOutOfRangeException(StringHelper.format("LevelIndex of textRuler level is out-of-range!!! [{0}]", new Object[]{Integer.valueOf(lvl)}));
	
		setIndentValue(lvl, value.getFirst().copy());
		setSpacingValue(lvl, value.getSecond().copy());
	}
	
	public final NullableShortPair getLevel(int lvl)
	{
		if (lvl < 0 || lvl > 4) throw new IndexOutOfRangeException(StringHelper.format("LevelIndex of textRuler level is out-of-range!!! [{0}]", new Object[]{Integer.valueOf(lvl)}));
	
		NullableShortPair value = new NullableShortPair();
		value.setFirst(getIndentValue(lvl).copy());
		value.setSecond(getSpacingValue(lvl).copy());
		return value;
	}

	public final Nullable2<Short> getFirstIndent() {
		if(hasFlag(0x00000001))
			return new Nullable2<Short>(firstIndent);
		else
			return new Nullable2<Short>();
	}
	
	/**
	 * An empty value only clears flag 0x1; the field keeps its old number, which no getter
	 * reports.
	 */
	public final void setFirstIndent(Nullable2<Short> value) {
		if(value.getHasValue()) firstIndent = value.getValue();
		setFlag(0x00000001, value.getHasValue());
	}

	public final TabStopCollection getBorder() {
		if(hasFlag(0x00000004)) return border;
		return null;
	}
	
	/**
	 * Keeps flag 0x4 in step with border being non-null, which writeTo and getSize rely on when
	 * they call into border.
	 */
	public final void setBorder(TabStopCollection value) {
		border = value;
		setFlag(0x00000004, value != null);
	}

	/**
	 * Reads level 0's indent slot under flag 0x8, not the leftIndent field. Each named getter
	 * below maps to one level slot in the same way.
	 */
	public final Nullable2<Short> getLeftIndent() {
		return getIndentValue(0);
	}
	
	public final Nullable2<Short> getRightIndent()  {
		return getSpacingValue(0);
	}
	
	public final Nullable2<Short> getFirstLineIndent() {
		return getIndentValue(1);
	}
	
	public final Nullable2<Short> getHangingIndent() {
		return getSpacingValue(1);
	}
	
	public final Nullable2<Short> getTabPosition() {
		return getIndentValue(2);
	}
	
	public final Nullable2<Short> getSpaceBefore() {
		return getSpacingValue(2);
	}
	
	public final Nullable2<Short> getSpaceAfter() {
		return getIndentValue(3);
	}
	
	public final Nullable2<Short> getLineSpacing() {
		return getSpacingValue(3);
	}
	
	public final Nullable2<Short> getMinWidth() {
		return getIndentValue(4);
	}
	
	public final Nullable2<Short> getMaxWidth() {
		return getSpacingValue(4);
	}
	/**
	 * A field is present only when its flag is set in the mask just read. The order is left
	 * indent, first indent, tab collection, then indent and spacing for each level from 0 to 4 in
	 * turn.
	 */
	final void readFrom(StreamReader2 reader) {
		bits = reader.readUInt32();
		if (hasFlag(0x00000002))
			leftIndent = reader.readInt16();
		if (hasFlag(0x00000001))
			firstIndent = reader.readInt16();

		if (hasFlag(0x00000004))
		{
			border = new TabStopCollection(reader);
		}

		if (hasFlag(0x00000008))
			levelWidths[0] = reader.readInt16();
		if (hasFlag(0x00000100))
			levelSpacings[0] = reader.readInt16();
		if (hasFlag(0x00000010))
			levelWidths[1] = reader.readInt16();
		if (hasFlag(0x00000200))
			levelSpacings[1] = reader.readInt16();
		if (hasFlag(0x00000020))
			levelWidths[2] = reader.readInt16();
		if (hasFlag(0x00000400))
			levelSpacings[2] = reader.readInt16();
		if (hasFlag(0x00000040))
			levelWidths[3] = reader.readInt16();
		if (hasFlag(0x00000800))
			levelSpacings[3] = reader.readInt16();
		if (hasFlag(0x00000080))
			levelWidths[4] = reader.readInt16();
		if (hasFlag(0x00001000))
			levelSpacings[4] = reader.readInt16();
	}
	
	/**
	 * Mirrors readFrom field for field, so changing the order in either method breaks round trips.
	 */
	final void writeTo(StreamWriter2 writer) {
		writer.writeUInt32(bits);
		if (hasFlag(0x00000002))
			writer.writeInt16(leftIndent);
		if (hasFlag(0x00000001))
			writer.writeInt16(firstIndent);

		if (hasFlag(0x00000004))
		{
			border.writeTabs(writer);
		}

		if (hasFlag(0x00000008))
			writer.writeInt16(levelWidths[0]);
		if (hasFlag(0x00000100))
			writer.writeInt16(levelSpacings[0]);
		if (hasFlag(0x00000010))
			writer.writeInt16(levelWidths[1]);
		if (hasFlag(0x00000200))
			writer.writeInt16(levelSpacings[1]);
		if (hasFlag(0x00000020))
			writer.writeInt16(levelWidths[2]);
		if (hasFlag(0x00000400))
			writer.writeInt16(levelSpacings[2]);
		if (hasFlag(0x00000040))
			writer.writeInt16(levelWidths[3]);
		if (hasFlag(0x00000800))
			writer.writeInt16(levelSpacings[3]);
		if (hasFlag(0x00000080))
			writer.writeInt16(levelWidths[4]);
		if (hasFlag(0x00001000))
			writer.writeInt16(levelSpacings[4]);
	}

	/**
	 * Counts 4 bytes for the mask, 2 for each set 16-bit field, plus the tab collection's own
	 * size. For example, bits 0x109 gives 4 + 2 + 2 + 2 = 10.
	 */
	final int getSize() {
		int result = 4;
		if (hasFlag(0x00000002))
			result += 2;
		if (hasFlag(0x00000001))
			result += 2;
		if (hasFlag(0x00000004))
			result += border.getSize();
		if (hasFlag(0x00000008))
			result += 2;
		if (hasFlag(0x00000100))
			result += 2;
		if (hasFlag(0x00000010))
			result += 2;
		if (hasFlag(0x00000200))
			result += 2;
		if (hasFlag(0x00000020))
			result += 2;
		if (hasFlag(0x00000400))
			result += 2;
		if (hasFlag(0x00000040))
			result += 2;
		if (hasFlag(0x00000800))
			result += 2;
		if (hasFlag(0x00000080))
			result += 2;
		if (hasFlag(0x00001000))
			result += 2;
		return result;
	}

	public final TextRulerRecord copy() {
		return (TextRulerRecord) cloneRecord();
	}

	/**
	 * Level n maps to 4 << (n + 1), so level 0 gives 0x8 and level 4 gives 0x80. Out-of-range
	 * levels give 0, which hasFlag never reports as set.
	 */
	private int getIndentFlag(int lvl)
	{
		if(lvl < 0 || lvl > 4) return 0;
	
		return 4 << ((lvl + 1));
	}
	
	/**
	 * Level n maps to 128 << (n + 1), so level 0 gives 0x100 and level 4 gives 0x1000.
	 */
	private int getSpacingFlag(int lvl) {
		if(lvl < 0 || lvl > 4) return 0;
	
		return 128 << ((lvl + 1));
	}

	private Nullable2<Short> getIndentValue(int lvl)
	{
		if(hasFlag(getIndentFlag(lvl)))
			return new Nullable2<Short>(levelWidths[lvl]);
		else
			return new Nullable2<Short>();
	}
	
	private void setIndentValue(int lvl, Nullable2<Short> value)
	{
		int flag = getIndentFlag(lvl);
		// A zero flag means the level is out of range; the matching getter simply reports empty
		// instead of throwing.
		if(flag == 0) throw new ArgumentNullException();
	
		if(value.getHasValue()) levelWidths[lvl] = value.getValue();
		
		setFlag(flag, value.getHasValue());
	}
	
	private Nullable2<Short> getSpacingValue(int lvl)
	{
		if(hasFlag(getSpacingFlag(lvl)))
			return new Nullable2<Short>(levelSpacings[lvl]);
		else
			return new Nullable2<Short>();
	}
	
	private void setSpacingValue(int lvl, Nullable2<Short> value)
	{
		int flag = getSpacingFlag(lvl);
		if(flag == 0) throw new ArgumentNullException();
		if(value.getHasValue()) levelSpacings[lvl] = value.getValue();
		setFlag(flag, value.getHasValue());
	}
	
	private boolean hasFlag(int flag) {
		return (bits & (long) flag & 0x00000000FFFFFFFFL) != 0;
	}
	
	private void setFlag(int flag, boolean value)
	{
		// XOR with 0xFFFFFFFF inverts the flag within 32 bits, so the AND clears that bit first.
		// For example, bits 0x9 with flag 0x8 and false becomes 0x1.
		bits = bits & ((long)flag ^ 0x00000000FFFFFFFFL) & 0x00000000FFFFFFFFL;
		if (value) bits = bits | ((long)flag & 0x00000000FFFFFFFFL) & 0x00000000FFFFFFFFL;
	}
	
	/**
	 * Object.clone copies the fields, then border and both arrays are replaced with their own
	 * copies so the clone does not share those objects with this record.
	 */
	protected Object cloneRecord()
	{
		try {

			TextRulerRecord clone = (TextRulerRecord)super.clone();

			clone.border = (border != null) ? border.copy() : null;

			if (levelSpacings != null)
				clone.levelSpacings = Arrays.copyOf(levelSpacings, levelSpacings.length);

			if (levelWidths != null)
				clone.levelWidths = Arrays.copyOf(levelWidths, levelWidths.length);

			return clone;
		}
		catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
    @Override
    public Object cloneT() {
        return copy();
    }
}
