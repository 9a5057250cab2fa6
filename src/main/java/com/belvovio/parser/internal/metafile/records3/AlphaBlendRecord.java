package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.DibUsage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.EnumHelper;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.StringHelper;

/**
 * EMR_ALPHABLEND record specifies a bitmap with pixels that have color
 * information and alpha value data. The final appearance of the bitmap depends
 * on whether it is a 32-bits-per-pixel (bpp) bitmap or not.
 */
public class AlphaBlendRecord extends BitmapRecordBase
{
	/**
	 * Logical units. Playback MUST NOT alter the contents of this field.
	 */
	private Rectangle2 bounds;

	/**
	 * The x-coordinate, in logical units, of the upper-left corner of the
	 * destination rectangle, which is the rectangle where the bitmap is drawn.
	 */
	private int destX;

	/** The y-coordinate, in logical units, of the upper-left corner of the
	 destination rectangle, which is the rectangle where the bitmap is
	 drawn.
	 */
	private int destY;

	/**
	 * The width, in logical units, of the destination rectangle.
	 */
	private int destWidth;

	/**
	 * The height, in logical units, of the destination rectangle.
	 */
	private int destHeight;

	/**
	 * A 4-byte BlendFunction value containing an integer constant specifying the
	 * alpha-blending operation to perform. Only one blend operation is
	 * defined, which is used for alpha source, where each pixel is including an
	 * alpha value in the pixel color value. For device contexts with 32 bpp
	 * color, instructs GDI to swap the colors such that the alpha ends up in
	 * the most significant bits, if that is not where the alpha is. If the
	 * device context uses more than 32 bpp or less than 32 bpp, an error
	 * occurs.
	 */
	private BlendFunction blendFunction;

	/**
	 * The x-coordinate, in logical units, of the upper-left corner of the
	 * source rectangle, which is the rectangle from which the bitmap is drawn.
	 */
	private int srcX;

	/**
	 * The y-coordinate, in logical units, of the upper-left corner of the
	 * source rectangle, which is the rectangle from which the bitmap is drawn.
	 */
	private int srcY;

	/**
	 * An XForm object that defines a world-space to page-space transform to be
	 * applied to the source bitmap.
	 */
	private Matrix2 xform;

	/**
	 * A ColorRef object that defines the background color of a 1 bpp bitmap.
	 */
	private RgbQuad bkColorSrc;

	/**
	 * A 32-bit unsigned integer that specifies the kind of bitmap-color table,
	 * either explicit RGB values or palette indexes, in the DIB section. The
	 * field MUST be a value in the DIBColors enumeration
	 */
	private long usageSrc;

	/**
	 * The offset, in bytes, from the beginning of this record to the
	 * source-device independent bitmap (DIB). If there is no source DIB, both
	 * the OffBmiSrc and CbBmiSrc fields MUST be 0x00000000.
	 */
	private long offBmiSrc;

	/**
	 * The size, in bytes, of the source DIB. If there is no source DIB, both
	 * the OffBmiSrc and CbBmiSrc fields MUST be 0x00000000.
	 */
	private long cbBmiSrc;

	/** The offset, in bytes, from the beginning of this record to the source
	 bitmap bits.
	 */
	private long offBitsSrc;

	/**
	 * The size, in bytes, of the source bitmap bits.
	 */
	private long cbBitsSrc;

	/**
	 * The width, in logical units, of the source rectangle.
	 */
	private int cxSrc;

	/**
	 * The height, in logical units, of the source rectangle.
	 */
	private int cySrc;

	/**
	 * The decoded source DIB; it is part of equals and hashCode, so two records match only if
	 * their bitmaps do too.
	 */
	private DibImage sourceBitmap;

	/** Initializes a new instance of the AlphaBlendRecord class.
	 @param instanceHolder The instance holder.
	 */
	public AlphaBlendRecord(EmfRecord instanceHolder)
	{
		// Record header state is held by the base class; every field here starts at zero or null
		// until a reader sets it.
		super(instanceHolder);
	}

	/**
	 * Gets the Bounds.
	 <p>
	 Logical units. Playback MUST NOT alter the contents of this field.
	 */
	public final Rectangle2 getBounds() {
		return this.bounds;
	}

	public final void setBounds(Rectangle2 value) {
		this.bounds = value;
	}

	/** Gets the x-coordinate, in logical units, of the upper-left corner of
	 the destination rectangle, which is the rectangle where the bitmap is
	 drawn.
	 */
	public final int getDestX() {
		return this.destX;
	}

	public final void setDestX(int value) {
		this.destX = value;
	}

	/** Gets the y-coordinate, in logical units, of the upper-left corner of
	 the destination rectangle, which is the rectangle where the bitmap is
	 drawn.
	 */
	public final int getDestY() {
		return this.destY;
	}

	public final void setDestY(int value) {
		this.destY = value;
	}

	/**
	 * Gets the width, in logical units, of the destination rectangle.
	 */
	public final int getDestWidth() {
		return this.destWidth;
	}

	public final void setDestWidth(int value) {
		this.destWidth = value;
	}

	/**
	 * Gets the height, in logical units, of the destination rectangle.
	 */
	public final int getDestHeight() {
		return this.destHeight;
	}

	public final void setDestHeight(int value) {
		this.destHeight = value;
	}

	/**
	 * Gets the A 4-byte BlendFunction value containing an integer constant
	 * specifying the alpha-blending operation to perform.
	 <p>
	 Only one blend operation is defined, which is used for alpha source, where
	 each pixel is including an alpha value in the pixel color value. For device
	 contexts with 32 bpp color, instructs GDI to swap the colors such that the
	 alpha ends up in the most significant bits, if that is not where the alpha
	 is. If the device context uses more than 32 bpp or less than 32 bpp, an
	 error occurs.
	 */
	public final BlendFunction getBlendFunction() {
		return this.blendFunction;
	}

	public final void setBlendFunction(BlendFunction value) {
		this.blendFunction = value;
	}

	/** Gets the x-coordinate, in logical units, of the upper-left corner of
	 the source rectangle, which is the rectangle from which the bitmap is
	 drawn.
	 */
	public final int getSrcX() {
		return this.srcX;
	}

	public final void setSrcX(int value) {
		this.srcX = value;
	}

	/** Gets the y-coordinate, in logical units, of the upper-left corner of
	 the source rectangle, which is the rectangle from which the bitmap is
	 drawn.
	 */
	public final int getSrcY() {
		return this.srcY;
	}

	public final void setSrcY(int value) {
		this.srcY = value;
	}

	/**
	 * Gets the An XForm object that defines a world-space to page-space
	 * transform to be applied to the source bitmap.
	 */
	public final Matrix2 getXform() {
		return this.xform;
	}

	public final void setXform(Matrix2 value) {
		this.xform = value;
	}

	/**
	 * Gets the A ColorRef object that defines the background color of a 1 bpp
	 * bitmap.
	 */
	public final RgbQuad getBkColorSrc() {
		return this.bkColorSrc;
	}

	public final void setBkColorSrc(RgbQuad value) {
		this.bkColorSrc = value;
	}

	/**
	 * Gets the A 32-bit unsigned integer that specifies the kind of
	 * bitmap-color table, either explicit RGB values or palette indexes, in the
	 * DIB section.
	 */
	public final long getUsageSrc() {
		return this.usageSrc;
	}

	public final void setUsageSrc(long value) {
		this.usageSrc = value;
	}

	/**
	 * Gets the The offset, in bytes, from the beginning of this record to the
	 * source-device independent bitmap (DIB).
	 <p>
	 If there is no source DIB, both the OffBmiSrc and CbBmiSrc fields MUST be
	 0x00000000.
	 */
	public final long getOffBmiSrc() {
		return this.offBmiSrc;
	}

	public final void setOffBmiSrc(long value) {
		this.offBmiSrc = value;
	}

	/** Gets the size, in bytes, of the source DIB. If there is no source
	 DIB, both the OffBmiSrc and CbBmiSrc fields MUST be 0x00000000.
	 */
	public final long getCbBmiSrc() {
		return this.cbBmiSrc;
	}

	public final void setCbBmiSrc(long value) {
		this.cbBmiSrc = value;
	}

	/** Gets the offset, in bytes, from the beginning of this record to the
	 source bitmap bits.
	 */
	public final long getOffBitsSrc() {
		return this.offBitsSrc;
	}

	public final void setOffBitsSrc(long value) {
		this.offBitsSrc = value;
	}

	/**
	 * Gets the size, in bytes, of the source bitmap bits.
	 */
	public final long getCbBitsSrc() {
		return this.cbBitsSrc;
	}

	public final void setCbBitsSrc(long value) {
		this.cbBitsSrc = value;
	}

	/**
	 * Gets the width, in logical units, of the source rectangle.
	 */
	public final int getCxSrc() {
		return this.cxSrc;
	}

	public final void setCxSrc(int value) {
		this.cxSrc = value;
	}

	/**
	 * Gets the height, in logical units, of the source rectangle.
	 */
	public final int getCySrc() {
		return this.cySrc;
	}

	public final void setCySrc(int value) {
		this.cySrc = value;
	}

	public final DibImage getSourceBitmap() {
		return this.sourceBitmap;
	}

	public final void setSourceBitmap(DibImage value) {
		this.sourceBitmap = value;
	}

	/**
	 * Returns a string that represents the current object.
	 * @return A string that represents the current object.
	 **/
	@Override
	public String toString() {
		// Placeholder {17} is the source bitmap and {18} is CxSrc, so the argument array order
		// differs from the label order; keep both in step when adding a field.
		return StringHelper.format(
			"{0}, Bounds: {1}, XDest: {2}, YDest: {3}, CxDest: {4}, CyDest: {5}, BlendFunction: {6}, XSrc: {7}, YSrc: {8}, XformSr: {9}, BkColorSrc: {10}, UsageSrc: {11}, OffBmiSrc: {12}, CbBmiSrc: {13}, OffBitsSrc: {14}, CbBitsSrc: {15}, CySrc: {16}, CxSrc: {18}, SourceBitmap: {17}", new Object[]{
				(Object)super.toString(),
				(Object)getBounds(),
				(Object)getDestX(),
				(Object)getDestY(),
				(Object)getDestWidth(),
				(Object)getDestHeight(),
				(Object)getBlendFunction(),
				(Object)getSrcX(),
				(Object)getSrcY(),
				(Object)getXform(),
				(Object)getBkColorSrc(),
				(Object)EnumHelper.format(DibUsage.class, getUsageSrc()),
				(Object)getOffBmiSrc(),
				(Object)getCbBmiSrc(),
				(Object)getOffBitsSrc(),
				(Object)getCbBitsSrc(),
				(Object)getCySrc(),
				(Object)getSourceBitmap(),
				(Object)getCxSrc() });
	}

	/**
	 * Compares every field, including the source bitmap and CbBitsSrc, after the base record
	 * fields; nullable objects compare through referenceOrEquals so two nulls count as equal.
	 */
	protected final boolean equalsFields(AlphaBlendRecord other) {
		return super.equalsFields(other) 
			&& ObjectUtils.referenceOrEquals(this.bounds, other.bounds)
			&& this.destX == other.destX
			&& this.destY == other.destY
			&& this.destWidth == other.destWidth
			&& this.destHeight == other.destHeight
			&& ObjectUtils.referenceOrEquals(this.blendFunction, other.blendFunction)
			&& this.srcX == other.srcX
			&& this.srcY == other.srcY
			&& ObjectUtils.referenceOrEquals(this.xform, other.xform)
			&& ObjectUtils.referenceOrEquals(this.bkColorSrc, other.bkColorSrc)
			&& this.usageSrc == other.usageSrc
			&& this.offBmiSrc == other.offBmiSrc
			&& this.cbBmiSrc == other.cbBmiSrc
			&& this.offBitsSrc == other.offBitsSrc
			&& ObjectUtils.referenceOrEquals(this.sourceBitmap, other.sourceBitmap)
			&& this.cxSrc == other.cxSrc
			&& this.cySrc == other.cySrc
			&& this.cbBitsSrc == other.cbBitsSrc;
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument is never equal, which keeps equals consistent with the contract for
		// Object.
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}

		// Exact runtime type must match, so a subclass instance never equals an AlphaBlendRecord
		// even with the same fields, keeping equals symmetric.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
			return false;
		}

		return equalsFields((AlphaBlendRecord) obj);
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 397 and XORs the next field, so field order changes the hash;
		// overflow wraps silently, which is fine for a hash.
		int result = super.hashCode();
		result = (result * 397) ^ (this.bounds != null ? this.bounds.hashCode() : 0);
		result = (result * 397) ^ this.destX;
		result = (result * 397) ^ this.destY;
		result = (result * 397) ^ this.destWidth;
		result = (result * 397) ^ this.destHeight;
		result = (result * 397) ^ (this.blendFunction != null ? this.blendFunction.hashCode() : 0);
		result = (result * 397) ^ this.srcX;
		result = (result * 397) ^ this.srcY;
		result = (result * 397) ^ (this.xform != null ? this.xform.hashCode() : 0);
		result = (result * 397) ^ (this.bkColorSrc != null ? this.bkColorSrc.hashCode() : 0);
		// The unsigned 32-bit values held in longs are cast to int; values above Integer.MAX_VALUE
		// keep their low 32 bits, so equal fields still hash equally.
		result = (result * 397) ^ (int) this.usageSrc;
		result = (result * 397) ^ (int) this.offBmiSrc;
		result = (result * 397) ^ (int) this.cbBmiSrc;
		result = (result * 397) ^ (int) this.offBitsSrc;
		// Null objects contribute 0, matching equals where two nulls are equal.
		result = (result * 397) ^ (this.sourceBitmap != null ? this.sourceBitmap.hashCode() : 0);
		result = (result * 397) ^ this.cySrc;
		result = (result * 397) ^ this.cxSrc;
		result = (result * 397) ^ (int) this.cbBitsSrc;
		return result;
	}
}
