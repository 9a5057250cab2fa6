/*
 * Path record pairing an angle kept in flag bits 8 to 11 through BaseBitfieldRecord with a matrix
 * rectangle. The angle read goes getBits, then TypeUtils.toByte; the write goes through setBits,
 * which clears bits 8 to 11 and then sets the new four bits.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.graphics.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
*  Represents a Path or Curve record.
*/
public class PathRecord extends BaseBitfieldRecord
{
	/**
	* Gets the angle.
	*/
	public final byte getAngle()
	{
		return TypeUtils.toByte(Byte.valueOf(getBits()), 6);
	}

	/**
	 * setBits masks the converted value to four bits, so anything above the low four bits is
	 * dropped.
	 */
	public final void setAngle(byte value)
	{
		setBits(value);
	}

	/**
	* Gets the matrix.
	*/
	private RectangleF2 matrix = new RectangleF2();
	public final RectangleF2 getMatrix()
	{
		return matrix;
	}

	/**
	 * The matrix field is never reassigned, so getMatrix keeps returning the same object and this
	 * setter hands it to value.copyTo.
	 */
	public final void setMatrix(RectangleF2 value)
	{
		value.copyTo(matrix);
	}

	public PathRecord(SegmentHeader header)
	{
		super(header);
	}
}
