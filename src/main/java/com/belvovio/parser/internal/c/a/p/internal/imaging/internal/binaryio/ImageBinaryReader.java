/*
 * Reads typed values from a wrapped DataStream. The 16-, 24- and 32-bit integers are assembled by
 * hand in little-endian order, and 64-bit and double values are handed to IntBytes. Fixed-point
 * numbers, lengths and angles use divisors that depend on a version number. readEntry reads one of
 * three color record layouts chosen by version and passes the raw value, color space and an extra
 * field to decodeColor, which looks palette indices up in PaletteCache tables and rebuilds a
 * packed CMYK, RGB or three-channel value under a new color-space code. beginBlock records a start
 * position and a clamped length; until it sets a positive length, readRemainingLength reports the
 * bytes left in the whole stream. The stream is disposed on release only when the two-argument
 * constructor asked for it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette2.PaletteCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ColorEntry;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Every read advances the one shared stream, so the order of calls must follow the layout of the
 * bytes being parsed. Besides the stream, the only state is the current block and the ownership
 * flag.
 */
public class ImageBinaryReader extends DisposableResource {
    private final DataStream stream;
    /**
     * False unless the two-argument constructor sets it. It decides whether
     * releaseManagedResources disposes the stream, so a reader built with the one-argument
     * constructor leaves the stream open for its caller.
     */
    private boolean ownsStream;
    /**
     * Stream position recorded by beginBlock; readRemainingLength measures the bytes consumed from
     * here.
     */
    private long blockStart;
    /**
     * Set by beginBlock after clamping to the bytes left in the stream, and zero until then. Any
     * value of zero or less makes readRemainingLength fall back to the stream's own remainder.
     */
    private int blockLength;

    public ImageBinaryReader(DataStream stream) {
        this.stream = stream;
    }

    public ImageBinaryReader(DataStream stream, boolean closeOnDispose) {
        this(stream);
        this.ownsStream = closeOnDispose;
    }

    public final DataStream getStream() {
        return this.stream;
    }

    /**
     * Reports the clamped length stored by beginBlock, which can be smaller than the length that
     * was asked for.
     */
    public final int getBlockLength() {
        return this.blockLength;
    }

    /**
     * The cast keeps only the low eight bits of what readByte returns, so a byte of 0xFF comes
     * back as -1; readEntry masks it with 0xFF again to get 0 to 255.
     */
    public final byte readSignedByte() {
        return (byte) this.stream.readByte();
    }

    public final int readInt32() {
        byte[] bytes = new byte[Integer.SIZE / Byte.SIZE];
        this.stream.read(bytes, 0, bytes.length);
        // Little-endian: bytes[0] is the lowest byte and bytes[3] the highest. Each byte is masked
        // with 0xff so its sign does not spread into the upper bits, so bytes 78 56 34 12 give
        // 0x12345678.
        return ((int) bytes[3] & 0xff) << 24 | ((int) bytes[2] & 0xff) << 16 | ((int) bytes[1] & 0xff) << 8 | (int) bytes[0] & 0xff;
    }

    public final short readInt16() {
        byte[] bytes = new byte[Short.SIZE / Byte.SIZE];
        this.stream.read(bytes, 0, bytes.length);
        // Same little-endian order over two bytes. The cast to short makes 0xFFFF read as -1, and
        // callers that widen the result to int keep that sign.
        return (short) (((bytes[1] & 0xff) << 8) | (bytes[0] & 0xff));
    }

    public final double readDouble() {
        byte[] bytes = new byte[Double.SIZE / Byte.SIZE];
        this.stream.read(bytes, 0, bytes.length);
        return IntBytes.toDouble(bytes, 0);
    }

    public final byte[] readBytes(int count) {
        // The array comes from ArrayFactory, and the read below fills its whole length, so count
        // sets how far the stream advances.
        byte[] bytes = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, count);
        this.stream.read(bytes, 0, bytes.length);
        return bytes;
    }

    public final int read(byte[] buffer, int offset, int count) {
        // Unlike the typed readers, this returns the count the stream reports, so a caller can
        // tell how many bytes arrived.
        return this.stream.read(buffer, offset, count);
    }

    public final long readInt64() {
        byte[] bytes = new byte[Long.SIZE / Byte.SIZE];
        this.stream.read(bytes, 0, bytes.length);
        return IntBytes.toInt64(bytes, 0);
    }


    /**
     * Built the same way as readInt64, through IntBytes.toInt64 on eight bytes, so it returns the
     * same long that readInt64 would for the same bytes.
     */
    public final long readUInt64() {
        byte[] bytes = new byte[Long.SIZE / Byte.SIZE];
        this.stream.read(bytes, 0, bytes.length);
        return IntBytes.toInt64(bytes, 0);
    }

    public final int readInt24() {
        byte[] bytes = readBytes(3);
        // Three little-endian bytes form an unsigned value from 0 to 0xFFFFFF with no sign
        // extension: bytes 01 02 03 give 0x030201, which is 197121.
        return ((int) bytes[2] & 0xff) << 16 | ((int) bytes[1] & 0xff) << 8 | (int) bytes[0] & 0xff;
    }

    public final int readVersionedInt(int version) {
        // Version 0 is refused with InvalidArgumentException before any byte is read. Version 16
        // reads two bytes and widens them with sign, and any other version reads four, so version
        // 32 and version 7 both consume four bytes.
        if (version == 0) {
            throw new InvalidArgumentException();
        }
        return version == 16 ? readInt16() : readInt32();
    }

    public final int readVariableInt(int version) {
        // Delegates with the same width choice and the same refusal of version 0.
        return readVersionedInt(version);
    }

    public final double readFixed16() {
        int fixedValue = readInt32();
        // Masking with the long 0xFFFF0000L first widens the int to long, so the shift yields the
        // top sixteen bits as 0 to 65535 with no sign bits. The short cast then makes them signed,
        // so 0xFFFF becomes -1.
        int integerPart = (short) ((fixedValue & 0xFFFF0000L & 0xFFFFFFFFL) >> 16);
        int fractionPart = (fixedValue & 0xFFFF);
        // The fraction is divided by 65535, not 65536, so a low half of 0xFFFF adds exactly 1.0.
        // It is added to the signed whole part: 0x00018000 gives 1 + 32768/65535, about 1.500008,
        // while 0xFFFF8000 gives -1 + 0.500008, about -0.499992.
        return integerPart + fractionPart / 65535.0;
    }

    public final double readScaledLength(int version) {
        if (version == 0) {
            throw new InvalidArgumentException();
        }
        // Version 16 reads a 16-bit value divided by 1000, so 2540 gives 2.54. Any other nonzero
        // version reads 32 bits divided by 254000, so 254000 gives 1.0.
        return version == 16 ? (readInt16() / 1000.0) : (readInt32() / 254000.0);
    }

    public final double readDimension(int marker, int version) {
        // Markers below 1500 go through readScaledLength and its version rules. From 1500 up, an
        // eight-byte double is read and divided by 254000 whatever the version, so version 0 is
        // not refused on that path.
        return marker < 1500 ? readScaledLength(version) : (readDouble() / 254000.0);
    }

    public final double readAngle(int version) {
        if (version == 0) {
            throw new InvalidArgumentException();
        }
        // Both widths scale so that a half turn equals pi. With version 16, 900 gives pi/2 from
        // 900/1800; otherwise 90000000 gives pi/2 from 90000000/180000000.
        return Math.PI * (version == 16 ? (readInt16() / 1800.0) : (readInt32() / 180000000.0));
    }

    public final ColorEntry readEntry(int version) {
        int colorSpace;
        int colorValue;
        // Stays 0 except in the version 500 branch. It reaches decodeColor as the index argument,
        // which picks the palette family there.
        short extraData = 0;
        // Three record layouts, chosen by thresholds checked from the highest down, so version
        // 1300 takes this first branch.
        if (version >= 500) {
            colorSpace = readInt16();
            // A color space of 1 is remapped to 25 only from version 1300; it then still takes the
            // else branch below and reads its extra field.
            if (colorSpace == 1 && version >= 1300) {
                colorSpace = 25;
            }
            // Color space 30 becomes 25 with a fixed extra value of 30 and skips both the extra
            // 16-bit read and the seek. This record therefore reads six bytes, where the other
            // path reads eight and also seeks.
            if (colorSpace == 30) {
                colorSpace = 25;
                extraData = 30;
            } else {
                extraData = readInt16();
                // The seek sits between the extra field and the value, since readInt32 below takes
                // its four bytes from wherever the stream stands after it.
                this.stream.seek(4L, 1);
            }
            colorValue = readInt32();
        } else if (version >= 400) {
            colorSpace = readInt16();
            short component1 = readInt16();
            short component2 = readInt16();
            short component3 = readInt16();
            // The fourth value field is read inside this expression, after component3. The shifts
            // stack the low bytes as fourth<<24, component3<<16, component2<<8 and component1, so
            // low bytes 11, 22, 33, 44 in read order give 0x44332211.
            int channel3 = ((int) readInt16() & 0xFF) << 8 | (int) component3 & 0xFF;
            int channel2 = (channel3 << 8) | (int) component2 & 0xFF;
            colorValue = (channel2 << 8) | (int) component1 & 0xFF;
            // A seek(6, 1) follows the fields, and the extra data stays 0 for this layout.
            this.stream.seek(6L, 1);
        } else {
            // Before version 400, the color space is one byte masked to 0..255 and the value is a
            // plain 32-bit integer.
            colorSpace = (int) readSignedByte() & 0xFF;
            colorValue = readInt32();
        }

        // extraData goes in where decodeColor expects its index.
        return decodeColor(colorValue, colorSpace, extraData);
    }

    // Resolves a palette-based color into a direct color value.
    public static ColorEntry decodeColor(int colorValue, int colorSpace, int index) {
        // These defaults are used when no table lookup succeeds: C, M, Y and R, G, B start at 0
        // and K at 100, so a failed CMYK lookup still yields a K-only entry scaled by tint.
        byte colorComponentR = 0;
        byte colorComponentG = 0;
        byte colorComponentB = 0;
        byte colorComponentC = 0;
        byte colorComponentM = 0;
        byte colorComponentY = 0;
        byte colorComponentK = 100;
        // The low 16 bits are the palette index, read unsigned as 0 to 65535, and the high 16 bits
        // are a signed tint. So 0x00320005 means tint 50 and index 5.
        int indexUnsigned = colorValue & 0xFFFF;
        short tint = (short) ((colorValue >> 16) & 0xFFFF);

        // Only color spaces 25 and 14 are rewritten; any other color space and value pass straight
        // into the ColorEntry.
        if (colorSpace == 25) {
            // index picks the palette family. Each lookup checks the palette index against every
            // table of that family, so all components come from the same row; if any check fails,
            // the defaults stay in place.
            switch (index) {
                case 3:
                    // One-based: palette index 1 reads element 0, and index 0 or an index past the
                    // shortest table's length skips the lookup.
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1903C().length && indexUnsigned <= PaletteCache.getPalette1903M().length && indexUnsigned <= PaletteCache.getPalette1903Y().length && indexUnsigned <= PaletteCache.getPalette1903K().length) {
                        colorComponentC = PaletteCache.getPalette1903C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1903M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1903Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1903K()[indexUnsigned - 1];
                    }
                    break;
                case 8:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1908C().length && indexUnsigned <= PaletteCache.getPalette1908M().length && indexUnsigned <= PaletteCache.getPalette1908Y().length && indexUnsigned <= PaletteCache.getPalette1908K().length) {
                        colorComponentC = PaletteCache.getPalette1908C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1908M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1908Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1908K()[indexUnsigned - 1];
                    }
                    break;
                case 9:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1909L().length && indexUnsigned <= PaletteCache.getPalette1909A().length && indexUnsigned <= PaletteCache.getPalette1909B().length) {
                        // This family yields three channels packed straight into colorValue as
                        // B<<16 | A<<8 | L, dropping the tint bits. When the index is out of
                        // range, colorValue keeps its original 32 bits, tint included.
                        colorValue = (((int) PaletteCache.getPalette1909B()[indexUnsigned - 1] & 0xFF) << 8 | ((int) PaletteCache.getPalette1909A()[indexUnsigned - 1] & 0xFF)) << 8 |
                                ((int) PaletteCache.getPalette1909L()[indexUnsigned - 1] & 0xFF);
                    }
                    break;
                case 10:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette190AC().length && indexUnsigned <= PaletteCache.getPalette190AM().length && indexUnsigned <= PaletteCache.getPalette190AY().length && indexUnsigned <= PaletteCache.getPalette190AK().length) {
                        colorComponentC = PaletteCache.getPalette190AC()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette190AM()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette190AY()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette190AK()[indexUnsigned - 1];
                    }
                    break;
                case 11:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette190BC().length && indexUnsigned <= PaletteCache.getPalette190BM().length && indexUnsigned <= PaletteCache.getPalette190BY().length && indexUnsigned <= PaletteCache.getPalette190BK().length) {
                        colorComponentC = PaletteCache.getPalette190BC()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette190BM()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette190BY()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette190BK()[indexUnsigned - 1];
                    }
                    break;
                case 17:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1911C().length && indexUnsigned <= PaletteCache.getPalette1911M().length && indexUnsigned <= PaletteCache.getPalette1911Y().length && indexUnsigned <= PaletteCache.getPalette1911K().length) {
                        colorComponentC = PaletteCache.getPalette1911C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1911M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1911Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1911K()[indexUnsigned - 1];
                    }
                    break;
                case 18:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1912C().length && indexUnsigned <= PaletteCache.getPalette1912M().length && indexUnsigned <= PaletteCache.getPalette1912Y().length && indexUnsigned <= PaletteCache.getPalette1912K().length) {
                        colorComponentC = PaletteCache.getPalette1912C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1912M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1912Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1912K()[indexUnsigned - 1];
                    }
                    break;
                case 20:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1914C().length && indexUnsigned <= PaletteCache.getPalette1914M().length && indexUnsigned <= PaletteCache.getPalette1914Y().length && indexUnsigned <= PaletteCache.getPalette1914K().length) {
                        colorComponentC = PaletteCache.getPalette1914C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1914M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1914Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1914K()[indexUnsigned - 1];
                    }
                    break;
                case 21:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1915C().length && indexUnsigned <= PaletteCache.getPalette1915M().length && indexUnsigned <= PaletteCache.getPalette1915Y().length && indexUnsigned <= PaletteCache.getPalette1915K().length) {
                        colorComponentC = PaletteCache.getPalette1915C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1915M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1915Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1915K()[indexUnsigned - 1];
                    }
                    break;
                case 22:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1916C().length && indexUnsigned <= PaletteCache.getPalette1916M().length && indexUnsigned <= PaletteCache.getPalette1916Y().length && indexUnsigned <= PaletteCache.getPalette1916K().length) {
                        colorComponentC = PaletteCache.getPalette1916C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1916M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1916Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1916K()[indexUnsigned - 1];
                    }
                    break;
                case 23:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1917C().length && indexUnsigned <= PaletteCache.getPalette1917M().length && indexUnsigned <= PaletteCache.getPalette1917Y().length && indexUnsigned <= PaletteCache.getPalette1917K().length) {
                        colorComponentC = PaletteCache.getPalette1917C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1917M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1917Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1917K()[indexUnsigned - 1];
                    }
                    break;
                case 26:
                    // Cases 26 to 29 count from zero: palette index 0 reads element 0, and the
                    // lookup needs the index to be below every table's length.
                    if (indexUnsigned < PaletteCache.getPalette191AC().length && indexUnsigned < PaletteCache.getPalette191AM().length && indexUnsigned < PaletteCache.getPalette191AY().length && indexUnsigned < PaletteCache.getPalette191AK().length) {
                        colorComponentC = PaletteCache.getPalette191AC()[indexUnsigned];
                        colorComponentM = PaletteCache.getPalette191AM()[indexUnsigned];
                        colorComponentY = PaletteCache.getPalette191AY()[indexUnsigned];
                        colorComponentK = PaletteCache.getPalette191AK()[indexUnsigned];
                    }
                    break;
                case 27:
                    if (indexUnsigned < PaletteCache.getPalette191BC().length && indexUnsigned < PaletteCache.getPalette191BM().length && indexUnsigned < PaletteCache.getPalette191BY().length && indexUnsigned < PaletteCache.getPalette191BK().length) {
                        colorComponentC = PaletteCache.getPalette191BC()[indexUnsigned];
                        colorComponentM = PaletteCache.getPalette191BM()[indexUnsigned];
                        colorComponentY = PaletteCache.getPalette191BY()[indexUnsigned];
                        colorComponentK = PaletteCache.getPalette191BK()[indexUnsigned];
                    }
                    break;
                case 28:
                    if (indexUnsigned < PaletteCache.getPalette191CC().length && indexUnsigned < PaletteCache.getPalette191CM().length && indexUnsigned < PaletteCache.getPalette191CY().length && indexUnsigned < PaletteCache.getPalette191CK().length) {
                        colorComponentC = PaletteCache.getPalette191CC()[indexUnsigned];
                        colorComponentM = PaletteCache.getPalette191CM()[indexUnsigned];
                        colorComponentY = PaletteCache.getPalette191CY()[indexUnsigned];
                        colorComponentK = PaletteCache.getPalette191CK()[indexUnsigned];
                    }
                    break;
                case 29:
                    if (indexUnsigned < PaletteCache.getPalette191DC().length && indexUnsigned < PaletteCache.getPalette191DM().length && indexUnsigned < PaletteCache.getPalette191DY().length && indexUnsigned < PaletteCache.getPalette191DK().length) {
                        colorComponentC = PaletteCache.getPalette191DC()[indexUnsigned];
                        colorComponentM = PaletteCache.getPalette191DM()[indexUnsigned];
                        colorComponentY = PaletteCache.getPalette191DY()[indexUnsigned];
                        colorComponentK = PaletteCache.getPalette191DK()[indexUnsigned];
                    }
                    break;
                case 30:
                    // The RGB families fill R, G and B from their three tables, one-based like
                    // most families.
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette191EB().length && indexUnsigned <= PaletteCache.getPalette191EG().length && indexUnsigned <= PaletteCache.getPalette191ER().length) {
                        colorComponentR = PaletteCache.getPalette191EB()[indexUnsigned - 1];
                        colorComponentG = PaletteCache.getPalette191EG()[indexUnsigned - 1];
                        colorComponentB = PaletteCache.getPalette191ER()[indexUnsigned - 1];
                    }
                    break;
                case 31:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette191FB().length && indexUnsigned <= PaletteCache.getPalette191FG().length && indexUnsigned <= PaletteCache.getPalette191FR().length) {
                        colorComponentR = PaletteCache.getPalette191FB()[indexUnsigned - 1];
                        colorComponentG = PaletteCache.getPalette191FG()[indexUnsigned - 1];
                        colorComponentB = PaletteCache.getPalette191FR()[indexUnsigned - 1];
                    }
                    break;
                case 32:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1920R().length && indexUnsigned <= PaletteCache.getPalette1920G().length && indexUnsigned <= PaletteCache.getPalette1920B().length) {
                        colorComponentR = PaletteCache.getPalette1920R()[indexUnsigned - 1];
                        colorComponentG = PaletteCache.getPalette1920G()[indexUnsigned - 1];
                        colorComponentB = PaletteCache.getPalette1920B()[indexUnsigned - 1];
                    }
                    break;
                case 35:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1923C().length && indexUnsigned <= PaletteCache.getPalette1923M().length && indexUnsigned <= PaletteCache.getPalette1923Y().length && indexUnsigned <= PaletteCache.getPalette1923K().length) {
                        colorComponentC = PaletteCache.getPalette1923C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1923M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1923Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1923K()[indexUnsigned - 1];
                    }
                    break;
                case 36:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1924C().length && indexUnsigned <= PaletteCache.getPalette1924M().length && indexUnsigned <= PaletteCache.getPalette1924Y().length && indexUnsigned <= PaletteCache.getPalette1924K().length) {
                        colorComponentC = PaletteCache.getPalette1924C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1924M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1924Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1924K()[indexUnsigned - 1];
                    }
                    break;
                case 37:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette1925C().length && indexUnsigned <= PaletteCache.getPalette1925M().length && indexUnsigned <= PaletteCache.getPalette1925Y().length && indexUnsigned <= PaletteCache.getPalette1925K().length) {
                        colorComponentC = PaletteCache.getPalette1925C()[indexUnsigned - 1];
                        colorComponentM = PaletteCache.getPalette1925M()[indexUnsigned - 1];
                        colorComponentY = PaletteCache.getPalette1925Y()[indexUnsigned - 1];
                        colorComponentK = PaletteCache.getPalette1925K()[indexUnsigned - 1];
                    }
                    break;
            }

            // Determine color space based on index
            switch (index) {
                // CMYK families are relabelled as color space 2.
                case 3:
                case 8:
                case 10:
                case 11:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 26:
                case 27:
                case 28:
                case 29:
                case 35:
                case 36:
                case 37:
                    colorSpace = 2;
                    // Each component is scaled by tint/100 and masked to a byte. Tint 50 with C 80
                    // gives 4000/100 = 40, and tint 100 keeps the table value. A tint outside
                    // 0..100 wraps through the mask, so tint 200 with 200 gives 400 & 0xFF = 144.
                    int cVal = (int) ((tint * ((int) colorComponentC & 0xFF)) / 100 & 0xFF);
                    int mVal = (int) ((tint * ((int) colorComponentM & 0xFF)) / 100 & 0xFF);
                    int yVal = (int) ((tint * ((int) colorComponentY & 0xFF)) / 100 & 0xFF);
                    int kVal = (int) ((tint * ((int) colorComponentK & 0xFF)) / 100 & 0xFF);
                    // Packed with C in the lowest byte and K in the highest, so a failed lookup at
                    // tint 100 yields K 100 alone, 0x64000000.
                    colorValue = (((kVal << 8 | yVal) << 8 | mVal) << 8 | cVal);
                    break;
                case 9:
                    // Case 9 keeps the value packed above and only relabels the color space as 18.
                    colorSpace = 18;
                    break;
                case 30:
                case 31:
                case 32:
                    colorSpace = 5;
                    // RGB components blend toward 255 as tint falls. Tint 100 keeps the table
                    // value, tint 0 gives 255, and tint 50 with a component of 0 gives 12750/100 =
                    // 127.
                    int rVal = (int) ((tint * ((int) colorComponentR & 0xFF) + 255 * (100 - tint)) / 100 & 0xFF);
                    int gVal = (int) ((tint * ((int) colorComponentG & 0xFF) + 255 * (100 - tint)) / 100 & 0xFF);
                    int bVal = (int) ((tint * ((int) colorComponentB & 0xFF) + 255 * (100 - tint)) / 100 & 0xFF);
                    // Packed as R<<16 | G<<8 | B with the top byte zero. An index matched by
                    // neither switch leaves color space 25 and the raw value unchanged.
                    colorValue = ((rVal << 8 | gVal) << 8) | bVal;
                    break;
            }
        } else if (colorSpace == 14) {
            switch (index) {
                case 12:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette0E0CL().length && indexUnsigned <= PaletteCache.getPalette0E0CA().length && indexUnsigned <= PaletteCache.getPalette0E0CB().length) {
                        colorValue = (((int) PaletteCache.getPalette0E0CB()[indexUnsigned - 1] & 0xFF) << 8 | ((int) PaletteCache.getPalette0E0CA()[indexUnsigned - 1] & 0xFF)) << 8 |
                                ((int) PaletteCache.getPalette0E0CL()[indexUnsigned - 1] & 0xFF);
                    }
                    break;
                case 24:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette0E18L().length && indexUnsigned <= PaletteCache.getPalette0E18A().length && indexUnsigned <= PaletteCache.getPalette0E18B().length) {
                        colorValue = (((int) PaletteCache.getPalette0E18B()[indexUnsigned - 1] & 0xFF) << 8 | ((int) PaletteCache.getPalette0E18A()[indexUnsigned - 1] & 0xFF)) << 8 |
                                ((int) PaletteCache.getPalette0E18L()[indexUnsigned - 1] & 0xFF);
                    }
                    break;
                case 33:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette0E21L().length && indexUnsigned <= PaletteCache.getPalette0E21A().length && indexUnsigned <= PaletteCache.getPalette0E21B().length) {
                        colorValue = (((int) PaletteCache.getPalette0E21B()[indexUnsigned - 1] & 0xFF) << 8 | ((int) PaletteCache.getPalette0E21A()[indexUnsigned - 1] & 0xFF)) << 8 |
                                ((int) PaletteCache.getPalette0E21L()[indexUnsigned - 1] & 0xFF);
                    }
                    break;
                case 34:
                    if (indexUnsigned > 0 && indexUnsigned <= PaletteCache.getPalette0E22L().length && indexUnsigned <= PaletteCache.getPalette0E22A().length && indexUnsigned <= PaletteCache.getPalette0E22B().length) {
                        colorValue = (((int) PaletteCache.getPalette0E22B()[indexUnsigned - 1] & 0xFF) << 8 | ((int) PaletteCache.getPalette0E22A()[indexUnsigned - 1] & 0xFF)) << 8 |
                                ((int) PaletteCache.getPalette0E22L()[indexUnsigned - 1] & 0xFF);
                    }
                    break;
            }

            // These indices become color space 18 even when their lookup failed, in which case
            // colorValue is still the raw input; any other index keeps 14.
            switch (index) {
                case 12:
                case 24:
                case 33:
                case 34:
                    colorSpace = 18;
                    break;
            }
        }

        // A new entry is built on every call, so callers never share one.
        ColorEntry color = new ColorEntry();
        color.setColorSpace(colorSpace);
        color.setColorValue(colorValue);
        return color;
    }

    public final long readRemainingLength() {
        // With a positive block length the answer is the block's remainder. Otherwise, including a
        // zero or negative length passed to beginBlock, it is the stream length minus the
        // position.
        return this.blockLength > 0 ? this.getBytesRemaining(this.blockStart, this.blockLength) : this.stream.getLength() - this.stream.getPosition();
    }

    public final long getBytesRemaining(long startPosition, int blockLength) {
        // Counts the bytes consumed since startPosition, and the result floors at 0 once past the
        // block end. Start 100, length 20 and position 112 give 8, while position 125 gives 0. A
        // position before startPosition makes the count negative and the result larger than
        // blockLength.
        long bytesRead = this.stream.getPosition() - startPosition;
        return bytesRead > blockLength ? 0L : blockLength - bytesRead;
    }

    public final void beginBlock(int blockLength) {
        // The requested length is capped by the bytes left in the stream, so asking for 50 at
        // position 980 of 1000 stores 20. A zero or negative request stays as given and disables
        // block measurement.
        this.blockLength = MathUtils.min(blockLength, (int) (this.stream.getLength() - this.stream.getPosition()));
        this.blockStart = this.stream.getPosition();
    }


    /**
     * A position past the length also counts as the end.
     */
    public final boolean isEndOfStream() {
        // With a length of 10, position 10 counts as the end, and an empty stream counts as
        // ended at position 0.
        return this.stream.getPosition() >= this.stream.getLength();
    }

    @Override
    protected void releaseManagedResources() {
        // Only a stream handed over with closeOnDispose true is disposed; otherwise the caller
        // still owns the stream after this reader is released.
        if (this.ownsStream) {
            this.stream.dispose();
        }
    }
}
