/*
 * Holds the fields of a JFIF APP0 segment (density units, x and y density, version and an optional
 * RGB thumbnail) and converts them to and from bytes. read starts at the segment's length field
 * and returns null unless the identifier begins with JFIF, while write emits the whole segment
 * including its 0xFF 0xE0 marker. Both directions store thumbnail pixels as one byte each of red,
 * green and blue, packed in memory as 0xRRGGBB ints. Both also bound the thumbnail so that its
 * data fits the 16-bit segment length.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.media.raster.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/// <summary>
/// JFIF header
/// </summary>
public final class JfifHeader {

    /// <summary>
    /// Segment signature "JFIF\0"
    /// </summary>
    final static byte[] SIGNATURE = { 0x4a, 0x46, 0x49, 0x46, 0x00 };

    private byte densityUnits;
    private TiffImageData thumbnail = null;
    /**
     * read replaces this with the two bytes after the identifier; write does not use it and emits
     * the version bytes 0x01 0x01.
     */
    private short version = 258;
    /**
     * Kept as a short, so a stored density above 32767 reads back negative; write masks with
     * 0xffff to restore the unsigned value.
     */
    private short xDensity;
    private short yDensity;

    /// <summary>
    /// Gets or sets the desity units.
    /// </summary>
    public final byte getDensityUnits() {
        return densityUnits;
    }

    public final void setDensityUnits(byte value) {
        densityUnits = value;
    }

    /// <summary>
    /// Gets or sets the thumbnail image.
    /// </summary>
    public final TiffImageData getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(TiffImageData value) {
        TiffImageData image = value;
        if (image != null) {
            // Each dimension is written as one unsigned byte, which is where the 255 limit comes
            // from.
            if (image.getHeight() > 0xff || image.getWidth() > 0xff)
                throw new DecodeException("Thumbnail width or height cannot be over 255 pixels.");
            // The segment length field must hold 16 header bytes plus three bytes per pixel: 21839
            // pixels give 65533 and pass, while 21840 pixels give 65536 and fail.
            if ((3 * image.getWidth() * image.getHeight()) + 16 > 0xffff)
                throw new DecodeException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
        }

        // Only a thumbnail that implements Disposable is released. This happens after the new
        // value is validated, and not when the same instance is set again.
        Disposable disposableThumbnail = TypeUtils.tryCast(thumbnail, Disposable.class);
        if (disposableThumbnail != null && thumbnail != value)
            disposableThumbnail.dispose();

        thumbnail = value;
    }

    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    public final short getVersion() {
        return version;
    }

    public final void setVersion(short value) {
        version = value;
    }

    /// <summary>
    /// Gets or sets horizontal density.
    /// </summary>
    public final short getXDensity() {
        return xDensity;
    }

    public final void setXDensity(short value) {
        xDensity = value;
    }

    /// <summary>
    /// Gets or sets the vertical density.
    /// </summary>
    public final short getYDensity() {
        return yDensity;
    }

    public final void setYDensity(short value) {
        yDensity = value;
    }

    /// <summary>
    /// Reads JFIF header from the reader
    /// </summary>
    public static JfifHeader read(BufferedByteReader reader) {
        JfifHeader obj = null;

        int[] bytesRead = new int[1];
        // The value comes back through element 0 of the one-element array.
        reader.readUnsignedShort(bytesRead/*OUT*/);
        int segmentLength = bytesRead[0];
        byte[] identifier = new byte[5];
        reader.read(identifier, 0, 5);
        // Only the first four characters are compared, so the fifth identifier byte is not
        // checked.
        String identifierString = Encoding2.getUTF8().getString(identifier, 0, identifier.length);

        if (StringUtils.startsWith(identifierString, "JFIF")) {
            obj = new JfifHeader();
            int version;
            int horizontalDensity;
            int verticalDensity;
            int r;
            int g;
            int b;
            int[] values = new int[1];
            // The fields follow in segment order: version, density units, x density, y density,
            // then thumbnail width and height.
            reader.readUnsignedShort(values/*OUT*/);
            version = values[0];
            values = new int[1];
            reader.readUnsignedByte(values/*OUT*/);
            obj.densityUnits = (byte) values[0];
            values = new int[1];
            reader.readUnsignedShort(values/*OUT*/);
            horizontalDensity = values[0];
            values = new int[1];
            reader.readUnsignedShort(values/*OUT*/);
            verticalDensity = values[0];
            obj.xDensity = (short) horizontalDensity;
            obj.yDensity = (short) verticalDensity;

            int[] thumbWidth = new int[1];
            reader.readUnsignedByte(thumbWidth/*OUT*/);
            int[] thumbHeight = new int[1];
            reader.readUnsignedByte(thumbHeight/*OUT*/);

            // A zero width or height means no thumbnail pixels follow, and the thumbnail stays
            // null.
            if (thumbHeight[0] != 0 && thumbWidth[0] != 0) {
                int[] thumbnailData = new int[thumbHeight[0] * thumbWidth[0]];

                for (int i = 0; i < thumbHeight[0] * thumbWidth[0]; i++) {

                    int[] rValues = new int[1];
                    reader.readUnsignedByte(rValues/*OUT*/);
                    r = rValues[0];
                    int[] gValues = new int[1];
                    reader.readUnsignedByte(gValues/*OUT*/);
                    g = gValues[0];
                    int[] bValues = new int[1];
                    reader.readUnsignedByte(bValues/*OUT*/);
                    b = bValues[0];
                    // Packs one pixel as 0xRRGGBB; for example, r 0x12, g 0x34 and b 0x56 give
                    // 0x123456.
                    thumbnailData[i] = (r << 16) + (g << 8) + b;
                }

                // Assigns the field directly, so setThumbnail's checks and disposal do not run;
                // the byte-sized dimensions keep it within 255 pixels anyway.
                obj.thumbnail = new JpegImage(thumbWidth[0], thumbHeight[0]);
                obj.thumbnail.visit(new Rectangle2(0, 0, thumbWidth[0], thumbHeight[0]), thumbnailData);
            }
            obj.version = (short) version;
        } else if (StringUtils.startsWith(identifierString, "JFXX")) {
            // Skips the rest of the segment, because its length counts the two length bytes and
            // the five identifier bytes already read.
            reader.skip(segmentLength - 7);
        }
        // Null for a JFXX segment or for any other identifier.
        return obj;
    }

    /// <summary>
    /// Write JFIF header
    /// </summary>
    public static void write(JfifHeader jfifHeader, ScanBitWriter writer) {
        JfifHeader header = jfifHeader;
        // The checks run before any byte is written, so an oversized thumbnail fails without
        // emitting a partial segment.
        if (header.thumbnail != null) {
            if (header.thumbnail.getHeight() > 0xff || header.thumbnail.getWidth() > 0xff) {
                throw new DecodeException("Thumbnail width or height cannot be over 255 pixels.");
            }
            if ((3 * header.thumbnail.getWidth() * header.thumbnail.getHeight()) + 16 > 0xffff) {
                throw new DecodeException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image."
                );
            }
        }
        writer.writeByte((byte) 0xff); //marker
        writer.writeByte((byte) 0xE0); //marker
        // 16 covers the length field, five identifier bytes, two version bytes, the units byte,
        // two densities and two thumbnail dimension bytes; a 10x10 thumbnail gives 316.
        writer.writeShort((16 + (header.thumbnail != null ? (3 * header.thumbnail.getWidth() * header.thumbnail.getHeight()) : 0)) & 0xffff); //segment length
        // Writes the same five bytes as SIGNATURE.
        writer.writeByte((byte) 0x4a);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x49);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x00);
        writer.writeByte((byte) 0x01);
        writer.writeByte((byte) 0x01);
        writer.writeByte(header.densityUnits);
        writer.writeShort(header.xDensity & 0xffff);
        writer.writeShort(header.yDensity & 0xffff);
        if (header.thumbnail != null) {
            writer.writeByte((byte) header.thumbnail.getWidth());
            writer.writeByte((byte) header.thumbnail.getHeight());
            // Pixels come back packed as 0xRRGGBB and are split high byte first, mirroring read.
            int[] rgb = header.getThumbnail().readRegionArray(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            for (int i = 0; i < rgb.length; i++) {
                int color = rgb[i];
                writer.writeByte((byte) ((color >> 16) & 0xff));
                writer.writeByte((byte) ((color >> 8) & 0xff));
                writer.writeByte((byte) (color & 0xff));
            }
        } else {
            // Zero width and height, which read treats as no thumbnail.
            writer.writeByte((byte) 0);
            writer.writeByte((byte) 0);
        }
    }
}
