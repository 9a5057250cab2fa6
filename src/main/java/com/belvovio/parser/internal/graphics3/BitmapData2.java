/*
 * Describes a bitmap by its width, height, stride, pixel format and type, together with the source
 * image that holds its data. toImage turns it into a drawable Bitmap2. When the type is 1 it hands
 * the work to the source. Otherwise it reads the source as a BitmapObject, allocates a bitmap of
 * the stored size and format, and deals with the palette for indexed formats. It then copies the
 * pixel rows into a locked region before unlocking it. getBytes and getSize also rely on the
 * source, while equals, hashCode and toString cover all six fields.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.BitmapType;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.PixelFormat;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.imaging7.Palette;

/**
 * Specifies the attributes of a bitmap image.
 */
public final class BitmapData2 extends Image2 {
	/**
	 * Gets or sets the source image that holds the bitmap data.
	 * 
	 * @return The source.
	 */
	private Image2 source;

	public final Image2 getSource() {
		return this.source;
	}

	public final void setSource(Image2 value) {
		this.source = value;
	}

	/**
	 * Gets or sets the pixel height of the <see
	 * cref="T:System.Drawing.Bitmap" />.
	 * 
	 * @return The height.
	 */
	private int height;

	public final int getHeight() {
		return this.height;
	}

	public final void setHeight(int value) {
		this.height = value;
	}

	/**
	 * Gets a <see cref="T:System.Drawing.Imaging.PixelFormat" /> enumeration
	 * structure that specifies the format of the pixel information in the <see
	 * cref="T:System.Drawing.Bitmap" />.
	 * 
	 * @return The pixel format.
	 */
	private long pixelFormat;

	public final long getPixelFormat() {
		return this.pixelFormat;
	}

	public final void setPixelFormat(long value) {
		this.pixelFormat = value;
	}

	/**
	 * Gets or sets the stride width (also called scan width) of the <see
	 * cref="T:System.Drawing.Bitmap" />.
	 * 
	 * @return The stride.
	 */
	private int stride;

	public final int getStride() {
		return this.stride;
	}

	public final void setStride(int value) {
		this.stride = value;
	}

	/**
	 * Gets bitmap type.
	 * 
	 * @return The type.
	 */
	private long type;

	public final long getType() {
		return this.type;
	}

	public final void setType(long value) {
		this.type = value;
	}

	private int width;

	/**
	 * Gets or sets the pixel width of the <see cref="T:System.Drawing.Bitmap" />
	 * .
	 * 
	 * @return The width.
	 */
	public final int getWidth() {
		return this.width;
	}

	public final void setWidth(int value) {
		this.width = value;
	}

	@Override
	public Bitmap2 toImage() {
		// With type 1 the stored width, height and pixel format are ignored, and the source's own
		// toImage result is returned unchanged.
		if (getType() == 1) {
			return this.getSource().toImage();
		}

		// Every other type needs the source to be a BitmapObject, since its header and pixel rows
		// are read below.
		BitmapObject bitmap = (BitmapObject) ObjectCasts.castTo(getSource(),
				BitmapObject.class);

		int pixelFormatVal = (int) getPixelFormat();

		Bitmap2 result = new Bitmap2(getWidth(), getHeight(), pixelFormatVal);

		// indexed pixel format
		if ((pixelFormatVal & 0x10000) == 0x10000) {
			Palette palette = result.getPalette();
			// The palette count is masked with 0xffffffffL so it is compared as an unsigned 32-bit
			// value, and the loop visits that many header color entries and palette entries by the
			// same index.
			for (int i = 0; i < (bitmap.getBitmapHeader().getPaletteCount() & 0xffffffffL); i++) {
				bitmap.getBitmapHeader().getColorEntries()[i].getColor()
						.setColor(palette.getEntries()[i]);
			}

			result.setPalette(palette);
		}

		LockedBitmap bt = result.lockRegion(
				new Rectangle2(0, 0, getWidth(), getHeight()), 2, pixelFormatVal);

		DataBuffer2 dataBuffer = bt.getPixels();

		// Rows are written back to back by their own lengths, not by the stored stride. After each
		// copy a new buffer is built from the previous offset plus that row's length, so rows of
		// 12 bytes starting at offset 0 land at 0, 12 and 24.
		for (int i = 0; i < bitmap.getPixelData().length; i++) {
			ArrayCopier.copy(bitmap.getPixelData()[i], 0, dataBuffer,
					bitmap.getPixelData()[i].length);
			dataBuffer = new DataBuffer2(dataBuffer.getOffset()
					+ bitmap.getPixelData()[i].length);
		}
		// Closes the lock opened above, and it has to come after every row has been copied.
		result.unlockRegion(bt);

		return result;
	}

	@Override
	public com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2 toStream() {
		return new BitmapWrapper(this.toImage());
	}

	@Override
	public byte[] getBytes() {
		return getSource().getBytes();
	}

	private boolean equalsFields(BitmapData2 other) {
		return ObjectUtils.referenceOrEquals(source, other.source)
				&& height == other.height && pixelFormat == other.pixelFormat
				&& stride == other.stride && type == other.type
				&& width == other.width;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		return ObjectCasts.isInstanceOf(obj, BitmapData2.class)
				&& equalsFields((BitmapData2) obj);
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 397 and XORs the next field. The long format and type are
		// truncated to int first, so values that differ only above bit 31 hash the same.
		int result = (source != null ? source.hashCode() : 0);
		result = (result * 397) ^ height;
		result = (result * 397) ^ (int) pixelFormat;
		result = (result * 397) ^ stride;
		result = (result * 397) ^ (int) type;
		result = (result * 397) ^ width;
		return result;
	}

	@Override
	public int getSize() {
		// A fixed 20 plus the source's own size; unlike equals and hashCode, this needs a non-null
		// source.
		return 20 + source.getSize();
	}

	@Override
	public String toString() {
		return StringHelper.format(
				"[BitmapData: {0}, Height: {1}, PixelFormat: {2}, Stride: {3}, Type: {4}, Width: {5}]",
				new Object[] { source, height, EnumHelper.format(PixelFormat.class,
						pixelFormat), stride, EnumHelper.format(
						BitmapType.class, type), width });
	}
}
