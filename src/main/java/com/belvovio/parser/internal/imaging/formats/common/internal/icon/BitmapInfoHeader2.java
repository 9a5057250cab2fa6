package com.belvovio.parser.internal.imaging.formats.common.internal.icon;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class BitmapInfoHeader2 {
    public int size;
    public int width;
    public int height;
    public short planes;
    public short bitCount;
    public int compression;
    public int imageSize;
    public int xPelsPerMeter;
    public int yPelsPerMeter;
    public int colorsUsed;
    public int colorsImportant;
    public int colorCount;

    public BitmapInfoHeader2() {
        // The 40-byte header length; planes defaults to 1 and all other fields to 0.
        size = 40;
        width = 0;
        height = 0;
        planes = 1;
        bitCount = 0;
        colorCount = 0;
        compression = 0;
        imageSize = 0;
        xPelsPerMeter = 0;
        yPelsPerMeter = 0;
        colorsUsed = 0;
        colorsImportant = 0;
    }

    BitmapInfoHeader2 copy() {
        BitmapInfoHeader2 info = new BitmapInfoHeader2();
        info.bitCount = this.bitCount;
        info.planes = this.planes;
        info.colorsImportant = this.colorsImportant;
        info.colorsUsed = this.colorsUsed;
        info.compression = this.compression;
        info.imageSize = this.imageSize;
        info.colorCount = this.colorCount;
        info.height = this.height;
        info.width = this.width;
        info.size = this.size;
        info.xPelsPerMeter = this.xPelsPerMeter;
        info.yPelsPerMeter = this.yPelsPerMeter;
        return info;
    }

    /**
     * Reads the header length first, then the remaining fields in little-endian order, as stored
     * in the stream.
     */
    public BitmapInfoHeader2(ImageInputStream in) throws IOException {
        this.size = (in.readInt());
        this.readFields(in, this.size);
    }

    public BitmapInfoHeader2(ImageInputStream in, boolean asBigEndian) throws IOException {
        if (asBigEndian) {
            // Big-endian mode swaps every value after reading, including the length.
            this.size = swapInt(in.readInt());
            this.readFieldsBigEndian(in, this.size);
        } else {
            this.size = (in.readInt());
            this.readFields(in, this.size);
        }
    }

    /**
     * The caller gives the length value, so none is read from the stream.
     */
    public BitmapInfoHeader2(ImageInputStream in, int headerSize) throws IOException {
        this.readFields(in, headerSize);
    }

    public BitmapInfoHeader2(ImageInputStream in, int headerSize, boolean asBigEndian) throws IOException {
        if (asBigEndian) {
            this.readFieldsBigEndian(in, headerSize);
        } else {
            this.readFields(in, headerSize);
        }
    }

    protected void readFields(ImageInputStream in, int size) throws IOException {
        this.size = size;
        // Height and width are stored without sign, so the row order a negative value carries is
        // lost.
        this.width = Math.abs(in.readInt());
        this.height = Math.abs(in.readInt());
        planes = (in.readShort());
        bitCount = (in.readShort());
        // colorCount is 2 raised to bitCount, for example 256 for 8 bits; it is derived and not
        // written back.
        colorCount = (int) Math.pow(2, bitCount);
        compression = (in.readInt());
        imageSize = (in.readInt());
        xPelsPerMeter = (in.readInt());
        yPelsPerMeter = (in.readInt());
        colorsUsed = (in.readInt());
        colorsImportant = (in.readInt());
    }

    protected void readFieldsBigEndian(ImageInputStream in, int size) throws IOException {
        this.size = size;
        this.width = Math.abs(swapInt(in.readInt()));
        this.height = Math.abs(swapInt(in.readInt()));
        planes = swapShort(in.readShort());
        bitCount = swapShort(in.readShort());
        colorCount = (int) Math.pow(2, bitCount);
        compression = (swapInt(in.readInt()));
        imageSize = (swapInt(in.readInt()));
        xPelsPerMeter = (swapInt(in.readInt()));
        yPelsPerMeter = (swapInt(in.readInt()));
        colorsUsed = (swapInt(in.readInt()));
        colorsImportant = (swapInt(in.readInt()));
    }

    /**
     * Writes the same 40-byte field order that readFields uses; the stream value and fromStreamInt
     * pass values through unchanged.
     */
    public void write(ImageOutputStream out) throws IOException {
        out.writeInt(fromStreamInt(this.size));
        out.writeInt(fromStreamInt(this.width));
        out.writeInt(fromStreamInt(this.height));
        out.writeShort(toStreamInt(this.planes));
        out.writeShort(toStreamInt(this.bitCount));
        out.writeInt(fromStreamInt(this.compression));
        out.writeInt(fromStreamInt(this.imageSize));
        out.writeInt(fromStreamInt(this.xPelsPerMeter));
        out.writeInt(fromStreamInt(this.yPelsPerMeter));
        out.writeInt(fromStreamInt(this.colorsUsed));
        out.writeInt(fromStreamInt(this.colorsImportant));
    }

    /**
     * Swaps the endian representation of a short value.
     * The Intel x86 architecture uses little-endian byte ordering. The
     * characters which map to a given value in a text string appear in
     * left-to-right order. The most significant byte of a 32-bit unsigned
     * integer is stored in the fourth byte (byte[3]), and the least
     * significant byte of the same integer is stored in the first byte
     * (byte[0]). Other processors use big-endian byte ordering. The most
     * significant byte of a 32-bit unsigned integer is stored in the first
     * byte (byte[0]), and the least significant byte of the same integer is
     * stored in the fourth byte (byte[3]).
     */
    public static short swapShort(short value) {
        // Example: 0x1234 becomes 0x3412; masking after the shift removes sign bits from negative
        // values.
        return (short) ((value & 0xFF) << 8 | (value >> 8) & 0xFF);
    }

    /**
     * Swaps the endian representation of an int value.
     */
    public static int swapInt(int v) {
        // Example: 0x11223344 becomes 0x44332211.
        return (v & 0xFF) << 24 | (v & 0xFF00) << 8 | (v >> 8) & 0xFF00 | (v >> 24) & 0xFF;
    }

    public static int toStreamInt(int value) {
        return (value);
    }

    public static int fromStreamInt(int value) {
        return (value);
    }
}
