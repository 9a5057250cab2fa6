package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

/**
 * Represents point location by X and Y coordinates. Uses a 16-bit word for
 * each coordinate.
 */
public class PointData extends ObservableBase {
	/**
	 * x-coordinate of point.
	 *
	 */
	public int pointX;

	/**
	 * y-coordinate of point.
	 *
	 */
	public int pointY;

	/**
	 * Reads point structure.
	 */
	static PointData read(SeekableStream stm) {
		PointData res = new PointData();
		// Each coordinate is a signed 16-bit little-endian word, widened to int.
		res.pointX = LittleEndianConverter.readInt16LE(stm);
		res.pointY = LittleEndianConverter.readInt16LE(stm);
		return res;
	}

	/**
	 * Writes point structure.
	 */
	public void write(StreamWriter2 writer) {
		// Only the low 16 bits are written, so 40000 comes out as -25536.
		writer.writeInt16((short) this.pointX);
		writer.writeInt16((short) this.pointY);
	}

	/**
	 * Copies values of this instance ti <b>target</b> instance.
	 */
	public void copyTo(PointData target) {
		target.pointX = this.pointX;
		target.pointY = this.pointY;
	}

	/**
	 * Creates copy of this instance.
	 */
	public PointData copy() {
		PointData target = new PointData();
		this.copyTo(target);
		return target;
	}

	/**
	 * Creates copy of this instance.
	 */
	public Object clone() {
		// Returns a fresh PointData with the same coordinates.
		return copy();
	}

	/**
	 * Equality compares coordinates only, which matches hashCode.
	 */
	private boolean equalsPoint(PointData other) {
		return other.pointX == this.pointX && other.pointY == this.pointY;
	}

	/**
	 * Returns HashCode of this structure.
	 */
	public int hashCode() {
		return HashUtils.combineHash(this.pointX, pointY);
	}

	/**
	 * Determines if current structure equals to <b>other.</b>
	 */
	public boolean equals(Object obj) {
		// Null is never equal.
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		if (!(obj instanceof PointData)) {
			return false;
		}

		return equalsPoint((PointData) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		// The target must be a PointData, or the cast throws ClassCastException.
		this.copyTo((PointData) target);
	}
}
