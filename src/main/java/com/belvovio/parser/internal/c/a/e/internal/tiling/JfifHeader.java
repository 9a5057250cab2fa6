/*
 * Reads and writes the JFIF APP0 segment: density units, horizontal and vertical density, and an
 * optional uncompressed RGB thumbnail. readHeader returns null when the identifier does not match;
 * otherwise it fills a new header from the following fields in their fixed order. writeHeader
 * first checks that the thumbnail fits the one-byte dimensions and the 16-bit length. It then
 * writes the marker, length, identifier, constant version bytes, densities and thumbnail.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateStateException;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public final class JfifHeader {
    static final byte[] jfifIdentifier = new byte[] { 0x4A, 0x46, 0x49, 0x46, 0x00 };

    private byte densityUnits;
    private CachedRasterSource thumbnail;
    private short reserved;
    private short xDensity;
    private short yDensity;

    public JfifHeader() {
        reserved = (short)0x0102;
        thumbnail = null;
    }

    public byte getDensityUnits() { return densityUnits; }
    public void setDensityUnits(byte value) { densityUnits = value; }
    public CachedRasterSource getThumbnail() { return thumbnail; }
    public short getXDensity() { return xDensity; }
    public void setXDensity(short value) { xDensity = value; }
    public short getYDensity() { return yDensity; }
    public void setYDensity(short value) { yDensity = value; }

    public static JfifHeader readHeader(JpegMarkerReader scanner) {
        JfifHeader header = null;

        int[] word = {0};
        scanner.readWord(word);
        byte[] JFIFIdent = new byte[5];
        scanner.readBytes(JFIFIdent, 5);

        // Only the first four identifier bytes are compared, and the fifth is read but not
        // checked.
        if (StringHelper.equals(TextEncoding.getUtf8().getString(JFIFIdent, 0, JFIFIdent.length - 1), "JFIF")) {
            header = new JfifHeader();
            int[] l = {0};
            scanner.readWord(l);
            int version = l[0];
            int[] b = {0};
            scanner.readByte(b);
            header.densityUnits = (byte)b[0];
            int[] xDens = {0};
            scanner.readWord(xDens);
            int[] yDens = {0};
            scanner.readWord(yDens);
            header.xDensity = TypeHelper.toShort(Integer.valueOf(xDens[0]), 9);
            header.yDensity = TypeHelper.toShort(Integer.valueOf(yDens[0]), 9);
            int[] thumbWidthOut = {0};
            scanner.readByte(thumbWidthOut);
            int thumbWidth = thumbWidthOut[0];
            int[] thumbHeightOut = {0};
            scanner.readByte(thumbHeightOut);
            int thumbHeight = thumbHeightOut[0];
            // Pixels are read only when both dimensions are nonzero. Each pixel is three bytes
            // packed as 0xRRGGBB, so bytes 0x12, 0x34 and 0x56 become 0x123456.
            if (thumbHeight != 0 && thumbWidth != 0) {
                int[] pixels = new int[thumbHeight * thumbWidth];
                for (int i = 0; i < pixels.length; i++) {
                    int[] r = {0};
                    scanner.readByte(r);
                    int[] g = {0};
                    scanner.readByte(g);
                    int[] bl = {0};
                    scanner.readByte(bl);

                    pixels[i] = (r[0] << 16) + (g[0] << 8) + bl[0];
                }
                header.thumbnail = new JpegImage2(thumbWidth, thumbHeight);
                header.thumbnail.storePixels(new Rectangle2(0, 0, thumbWidth, thumbHeight), pixels);
            }
            // The version word read earlier replaces the constructor's default in reserved.
            header.reserved = TypeHelper.toShort(Integer.valueOf(version), 9);
        }
        return header;
    }

    public static void writeHeader(JfifHeader header, BigEndianWriter writer) {
        if (header.thumbnail != null) {
            // Each dimension is written as one byte, hence the 255 limit. The whole segment length
            // must also fit 16 bits, so a 100 x 100 thumbnail (30016) passes and a 148 x 148 one
            // (65728) fails.
            if (header.thumbnail.getHeight() > 255 || header.thumbnail.getWidth() > 255)
                throw new InflateStateException("Thumbnail width or height cannot be over 255 pixels.");
            if (header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 + 16 > TypeHelper.toUnsignedShort(Integer.valueOf(0xffff), 8))
                throw new InflateStateException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
        }

        writer.writeByte((byte)(0xFF & 0xFF));
        writer.writeByte((byte)(0xE0 & 0xFF));

        // The 16 counts the length field, 5 identifier bytes, 2 version bytes, the units byte,
        // both densities and both dimension bytes; each thumbnail pixel adds 3 more.
        writer.writeShort(TypeHelper.toUnsignedShort(Integer.valueOf(16 + (header.thumbnail != null ? header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 : 0)), 9));
        writer.writeByte((byte)(0x4A & 0xFF));
        writer.writeByte((byte)(0x46 & 0xFF));
        writer.writeByte((byte)(0x49 & 0xFF));
        writer.writeByte((byte)(0x46 & 0xFF));
        writer.writeByte((byte)(0x00 & 0xFF));
        // The version is written as the constants 01 01, whatever value reserved holds.
        writer.writeByte((byte)(0x01 & 0xFF));
        writer.writeByte((byte)(0x01 & 0xFF));
        writer.writeByte(header.densityUnits);
        writer.writeShort(TypeHelper.toUnsignedShort(Short.valueOf(header.xDensity), 7));
        writer.writeShort(TypeHelper.toUnsignedShort(Short.valueOf(header.yDensity), 7));
        if (header.thumbnail != null) {
            writer.writeByte(TypeHelper.toByte(Integer.valueOf(header.thumbnail.getWidth()), 9));
            writer.writeByte(TypeHelper.toByte(Integer.valueOf(header.thumbnail.getHeight()), 9));

            // Components are split out in the same red, green, blue order in which readHeader
            // packs them.
            int[] pixels = header.getThumbnail().readPixelsCopy(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            for (int i = 0; i < pixels.length; i++) {
                int pixel = pixels[i];
                writer.writeByte(TypeHelper.toByte(Integer.valueOf((pixel >> 16) & 0xFF), 9));
                writer.writeByte(TypeHelper.toByte(Integer.valueOf((pixel >> 8) & 0xFF), 9));
                writer.writeByte(TypeHelper.toByte(Integer.valueOf((pixel) & 0xFF), 9));
            }
        }
        else {
            // Without a thumbnail, both dimensions are written as zero, which readHeader reads
            // back as no thumbnail.
            writer.writeByte((byte)(0x00 & 0xFF));
            writer.writeByte((byte)(0x00 & 0xFF));
        }
    }
}
