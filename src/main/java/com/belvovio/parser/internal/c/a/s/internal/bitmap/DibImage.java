/*
 * Holds a bitmap header, an optional raw color table and raw pixel bytes, and turns them into a
 * complete BMP byte image by putting a 14-byte file header in front. save may fill in the color
 * table first, so calling it can change this object. toBitmap decodes the saved bytes, and
 * toArgbArray reads pixels from that bitmap. Width and height depend on the header's concrete
 * type.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.ItemTable;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BitmapPixels;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/// <summary>
/// Represents deviceindependent bitmap storage
/// </summary>
public class DibImage extends Item {
    /**
     * Supplies the bit count and the declared header size that save uses for its layout.
     */
    private BitmapHeader header;
    /**
     * Four bytes per entry in blue, green, red, zero order; null or empty means no table is
     * written.
     */
    private byte[] colorTable;
    /**
     * Written after the color table exactly as stored; save needs it to be non-null.
     */
    private byte[] pixels;

    /// <summary>
    /// Gets the header.
    /// </summary>
    public final BitmapHeader getHeader() {
        return header;
    }

    /// <summary>
    /// Sets the header.
    /// </summary>
    public final void setHeader(BitmapHeader value) {
        this.header = value;
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final int getWidth() {
        if (ObjectCasts.isInstanceOf(getHeader(), Dimensions.class)) {
            // The width is read as an unsigned 16-bit value, so a stored -1 comes back as 65535.
            return ObjectCasts.castTo(getHeader(), Dimensions.class).getWidth() & 0xffff;
        }

        if (ObjectCasts.isInstanceOf(getHeader(), BitmapInfoHeader2.class)) {
            // This header's setter accepts only positive widths, so the value is returned
            // unchanged.
            return ObjectCasts.castTo(getHeader(), BitmapInfoHeader2.class).getWidth();
        }

        throw new ArgumentException("Unknown Header type.");
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    public final int getHeight() {
        if (ObjectCasts.isInstanceOf(getHeader(), Dimensions.class)) {
            return ObjectCasts.castTo(getHeader(), Dimensions.class).getHeight() & 0xffff;
        }

        if (ObjectCasts.isInstanceOf(getHeader(), BitmapInfoHeader2.class)) {
            // The value can be negative, because the setter rejects only zero; toBitmap takes its
            // absolute value.
            return ObjectCasts.castTo(getHeader(), BitmapInfoHeader2.class).getHeight();
        }

        throw new ArgumentException("Unknown Header type.");
    }

    /// <summary>
    /// Gets the color table
    /// </summary>
    public final byte[] getColorTable() {
        return colorTable;
    }

    /// <summary>
    /// Sets the color table
    /// </summary>
    public final void setColorTable(byte[] value) {
        this.colorTable = value;
    }

    /// <summary>
    /// Gets the pixels.
    /// </summary>
    public final byte[] getPixels() {
        return pixels;
    }

    /// <summary>
    /// Sets the pixels.
    /// </summary>
    public final void setPixels(byte[] value) {
        this.pixels = value;
    }

    /// <summary>
    /// Saves the image as BMP file bytes using the specified palette.
    /// </summary>
    /// <param name="palette">The palette.</param>
    /// <returns>The BMP file bytes.</returns>
    public final byte[] save(ItemTable palette) {
        // create black-white color table in case of empty colors and monochrome image
        if (getHeader().getBitCount() == 1) {
            // A 1-bit image with no table gets two entries, black then white.
            if (getColorTable() == null || getColorTable().length == 0) {
                if (getHeader().getBitCount() == 1) {
                    setColorTable(new byte[] {0, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, 0});
                }
            }
        }

		// For an 8-bit image the palette is used only when no table is set; with a null palette
		// the file has no table.
		if (getHeader().getBitCount() == 8 && (getColorTable() == null || getColorTable().length == 0) && palette != null) {
            setColorTable(new byte[palette.getCount() * 4]);
            // i steps through table bytes and j through palette entries; 256 colors give a
            // 1024-byte table.
            for (int i = 0, j = 0; i < palette.getCount() * 4; i += 4, j++) {
                Color2 color = palette.getItems()[j].copy();
                getColorTable()[i] = color.getB();
                getColorTable()[i + 1] = color.getG();
                getColorTable()[i + 2] = color.getR();
                getColorTable()[i + 3] = 0;
            }
		}

		int colorTableLength = colorTable != null ? colorTable.length : 0;
        // The total is the file header, the header's declared size read as unsigned 32-bit, the
        // table and the pixels; 14 + 40 + 1024 + 4000 = 5078.
        byte[] bytes = new byte[(int) (((14L + (header.getSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + colorTableLength & 0xFFFFFFFFL) + pixels.length)];
        MemoryStream2 ms = new MemoryStream2(bytes);
        try {
            StreamWriter2 writer = new StreamWriter2(ms);
            try {
                BitmapFileHeader header1 = new BitmapFileHeader();
                header1.setSize(bytes.length);
                // The pixel data offset skips the file header, the bitmap header and the table; 14
                // + 40 + 1024 = 1078.
                header1.setOffBits(14 + (int) header.getSize() + colorTableLength);
                header1.write(writer);

                // The array was sized from getSize, so this write must emit exactly that many
                // bytes for the pixels to land at the stated offset.
                header.write(writer);

                if (colorTableLength > 0) {
                    writer.write(colorTable);
                }

                writer.write(pixels);
            } finally {
                // The writer is disposed before the stream it wraps.
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }

        return bytes;
	}

    protected final boolean equalsDib(DibImage other) {
        // Headers are compared with their own equals, and the arrays are compared by content.
        if (!ObjectUtils.referenceOrEquals(header, other.header)) {
            return false;
        }
        if (!GraphicsUtils2.arraysEqual(colorTable, other.colorTable)) {
            return false;
        }
        if (!GraphicsUtils2.arraysEqual(pixels, other.pixels)) {
            return false;
        }
        return true;
    }

    /// <inheritdoc />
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
        return equalsDib((DibImage) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        int hashCode = header != null ? header.hashCode() : 0;
        // The arrays are hashed by content, which keeps the hash consistent with equalsDib.
        hashCode = (hashCode * 397) ^ (colorTable != null ? ArrayHelper2.wrap(colorTable).hashCode() : 0);
        hashCode = (hashCode * 397) ^ (pixels != null ? ArrayHelper2.wrap(pixels).hashCode() : 0);
        return hashCode;
    }

    /// <summary>
    /// To the bitmap.
    /// </summary>
    /// <returns></returns>
	public final Bitmap2 toBitmap(ItemTable palette) {
		try {
            // The full BMP bytes are decoded, and the result is cast to Bitmap2.
            return (Bitmap2)RasterImage2.fromStream(new MemoryStream2(save(palette)));
		}
		catch (RuntimeException exc) {
            // fall back to an empty bitmap of the same size
            Debug.writeRaw("Error:Unable to convert DIB to Bitmap");
            // On any runtime failure a blank bitmap of the same size is returned; a height of -100
            // gives 100 rows.
            return new Bitmap2(getWidth(), MathHelper.abs(getHeight()));
        }
    }

    /// <summary>
    /// To the aRGB array.
    /// </summary>
    /// <returns></returns>
	public final int[] toArgbArray(ItemTable palette) {
		// The pixels make a full encode and decode round trip; if that fails, the blank fallback
		// bitmap's pixels are returned.
		return BitmapPixels.getArgbPixels(toBitmap(palette));
	}
}
