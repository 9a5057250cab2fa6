package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emf.RectL;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;

/**
 * Comment record that carries a bitmap: its bounds, the size of its bits,
 * its colors and the bits themselves.
 */
public class DibBitsRecord extends EmfCommentRecord
{
	private Rectangle2 bounds;
	private long bitsSize;
	private RectL[] colors;
	private byte bits[];

	/**
	 * Initializes a new instance of the DibBitsRecord class.
	 * @param comment The instance holder.
	 */
	public DibBitsRecord(EmfCommentRecord comment)
	{
		// The copy constructor does not carry over the identifiers, so both are copied from the
		// source comment explicitly.
		super(comment);
		setCommentIdentifier(comment.getCommentIdentifier());
		setPublicCommentIdentifier(comment.getPublicCommentIdentifier());
	}

	/**
	 * Gets the bounds.
	 */
	public final Rectangle2 getBounds() {
		return this.bounds;
	}

	public final void setBounds(Rectangle2 value) {
		this.bounds = value;
	}

	/**
	 * Gets a 32-bit unsigned integer that specifies the size of the Bits array,
	 * in bytes.
	 */
	public final long getBitsSize() {
		return this.bitsSize;
	}

	public final void setBitsSize(long value) {
		this.bitsSize = value;
	}

	/**
	 * Gets the colors.
	 */
	public final RectL[] getColors() {
		return this.colors;
	}

	public final void setColors(RectL[] value) {
		this.colors = value;
	}

	/**
	 * Gets the array of bytes.
	 */
	public final byte[] getBits() {
		return this.bits;
	}

	public final void setBits(byte[] value) {
		this.bits = value;
	}

	/**
	 * Colors and bits are compared element by element; bitsSize is compared as stored and is not
	 * checked against the bits length.
	 */
	protected final boolean equalsFields(DibBitsRecord other) {
		return super.equalsFields(other) 
			&& ObjectUtils.referenceOrEquals(this.bounds, other.bounds)
			&& this.bitsSize == other.bitsSize
			&& GraphicsUtils2.arraysEqual(this.colors, other.colors)
			&& GraphicsUtils2.arraysEqual(this.bits, other.bits);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}

		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}

		return equalsFields((DibBitsRecord) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = (result * 397) ^ (this.bounds != null ? this.bounds.hashCode() : 0);
		result = (result * 397) ^ (int) this.bitsSize;
		result = (result * 397) ^ (this.colors != null
				? ArrayHelper2.wrap((Object) this.colors).hashCode() : 0);
		// Bytes are wrapped so the hash follows array contents, matching arraysEqual in equals.
		result = (result * 397) ^ (this.bits != null
				? ArrayHelper2.wrap(this.bits).hashCode() : 0);
		return result;
	}
}
