package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.CompressionHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.streams.BinaryStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.HexParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.dib.BitmapV5Header2;
import com.belvovio.parser.internal.c.a.p.internal.dib.DibHeader;
import com.belvovio.parser.internal.c.a.p.internal.dib.BitmapV4Header2;
import com.belvovio.parser.internal.c.a.p.internal.dib.Os2BitmapHeader;
import com.belvovio.parser.internal.c.a.p.internal.errors.BitmapException;

/**
 * Store and load bitmap information.
 */
public class EncoderOptions {
    private final FileHeader fileHeader = new FileHeader();
    private DibHeader dibHeader;
    private boolean dirty;

    //#region Construction
    /**
     * Initializes a new instance of the {@link EncoderOptions} class.
     *
     * @param dibHeader The DIB header whose size selects the kind of DIB header to create.
     */
    public EncoderOptions(DibHeader dibHeader) {
        // The header size is compared as unsigned. 108 selects a V4 header and 124 selects a V5
        // header; a null header or any other size gets the default header.
        if (dibHeader != null) {
            if ((dibHeader.getHeaderSize() & 0xffffffffL) == 108L)
                this.dibHeader = BitmapV4Header2.createDefaultV4();
            if ((dibHeader.getHeaderSize() & 0xffffffffL) == 124L)
                this.dibHeader = new BitmapV5Header2();
        }
        if (this.dibHeader == null)
            this.dibHeader = DibHeader.createDefault();
    }

    /**
     * Initializes a new instance of the {@link EncoderOptions} class with default values.
     * <p>
     * When the instance of the {@link EncoderOptions} class is created with this constructor, almost all properties will be initialized with default values.
     * Then changing of <strong>FileHeader.DataOffset</strong>, <strong>DibHeader.Width</strong>, <strong>DibHeader.Height</strong>, <strong>DibHeader.BitsPerPixel</strong>
     * will trigger updating size properties of bitmap file (<strong>FileHeader.FileSize</strong> and <strong>DibHeader.ImageSize</strong>)
     * automatically. Usually, that happened when trying to get values of bitmap size properties. Depending on bitmap size such
     * calculation can introduce performance penalty. To eliminate this penalty initialize <strong>EncoderOptions</strong> with
     * explicit (non-default) values of {@link #getWidth()}, {@link #getHeight()} and {@link #getBitsPerPixel() bits per pixel} properties.
     * </p>
     * <p>
     * There is a difference in default value for {@link #getFileType()} property between the default constructor
     * and {@link #initialize()} method. Default constructor will not set default value for {@link #getFileType()} property.
     * {@link #initialize()} method will set {@link #getFileType()} property to <strong>BMP_Bitmap</strong> = <strong>0x4D42</strong>.
     * </p>
     */
    public EncoderOptions() {
        this.dibHeader = DibHeader.createDefault();
    }

    /**
     * The file header is final, so its fields are copied one by one. The DIB header is a new one
     * of the source's kind, so the two instances do not share it.
     */
    public EncoderOptions(EncoderOptions options) {
        fileHeader.dataOffset = options.fileHeader.dataOffset;
        fileHeader.fileSize = options.fileHeader.fileSize;
        fileHeader.reserved1 = options.fileHeader.reserved1;
        fileHeader.reserved2 = options.fileHeader.reserved2;
        fileHeader.fileType = options.fileHeader.fileType;

        dibHeader = new EncoderOptions(options.dibHeader).dibHeader;

        dibHeader.setColorsImportant(options.dibHeader.getColorsImportant());
        dibHeader.setColorsUsed(options.dibHeader.getColorsUsed());
        dibHeader.setCompression(options.dibHeader.getCompression());
        dibHeader.setHeight(options.dibHeader.getHeight());
        dibHeader.setImageSize(options.dibHeader.getImageSize());
        dibHeader.setPlanes(options.dibHeader.getPlanes());
        dibHeader.setWidth(options.dibHeader.getWidth());
        dibHeader.setXPelsPerMeter(options.dibHeader.getXPelsPerMeter());
        dibHeader.setYPelsPerMeter(options.dibHeader.getYPelsPerMeter());
        dibHeader.setBitsPerPixel(options.dibHeader.getBitsPerPixel());
        dibHeader.setHeaderSize(options.dibHeader.getHeaderSize());
        // A pending recomputation carries over, so the copy recalculates sizes when first read
        // just as the source would.
        this.dirty = options.dirty;
    }
    //#endregion

    public static boolean isBitmap(DwgOutputStream stream) {
        // The check always starts at the beginning of the stream and never throws for malformed
        // headers. Afterwards the position is left wherever reading stopped.
        stream.seekBegin();
        return readStructure(stream, true) != null;
    }

    private static HeaderPair readStructure(DwgOutputStream stream, boolean silent) {
        HeaderPair headerPair = null;

        // The file header is 14 bytes, made of type 2, size 4, reserved 2 + 2 and offset 4.
        int fileHeaderSizeInBytes = 14;

        FileHeader fileHeader = new FileHeader();
        // Only the 2 type bytes are read first, to detect the bitmap-array prefix before the real
        // file header.
        byte[] buffer = new byte[2];
        int bytesRead = stream.read(buffer);
        if (bytesRead != 2) {
            if (silent) {
                return null;
            } else {
                String strOne = "Cannot deserialize structure from stream. " +
                        "There is not enough bytes to read from. Expected: {0} " +
                        "bytes but loaded: {1} bytes";
                String strTwo = StringUtils.format(strOne,new Object[] {
                        fileHeaderSizeInBytes,
                        bytesRead});
                throw new BitmapException(strTwo);
            }
        }

        int fileType = IntBytes.toUInt16(buffer, 0) & 0xFFFF;
        // A leading type of 16706 marks a bitmap-array prefix. The 2 type bytes plus the 12
        // skipped bytes make a 14-byte prefix, and that prefix is recorded as the header offset
        // used by validation.
        if (fileType == 16706) {
            skipBitmapArrayHeader(stream);
            fileHeader.setHeaderOffset(14);
        } else {
            // For any other type, the position is rewound by 2 so the 14-byte file header read
            // starts at the type field again.
            stream.setPosition(stream.getPosition() - 2);
        }

        buffer = new byte[fileHeaderSizeInBytes];
        bytesRead = stream.read(buffer);
        boolean isSuccess = true;
        if (bytesRead != fileHeaderSizeInBytes) {
            if (silent) {
                isSuccess = false;
            } else {
                String strOne = "Cannot deserialize structure from stream. " +
                        "There is not enough bytes to read from. Expected: {0} " +
                        "bytes but loaded: {1} bytes";
                String strTwo = StringUtils.format(strOne,new Object[] {
                        fileHeaderSizeInBytes,
                        bytesRead});
                throw new BitmapException(strTwo);
            }
        }

        if (isSuccess) {
            fileHeader.fileType = IntBytes.toUInt16(buffer, 0); //File type
            fileHeader.fileSize = IntBytes.toUInt32(buffer, 2); //File size
            fileHeader.reserved1 = IntBytes.toUInt16(buffer, 6); //Reserved1
            fileHeader.reserved2 = IntBytes.toUInt16(buffer, 8); //Reserved2
            fileHeader.dataOffset = IntBytes.toUInt32(buffer, 10); //Data offset (pixels array offset from start of the BMP file)

            // This peeks at the 4-byte size field and then restores the position, so that the
            // header buffer read below includes the size field itself.
            long startPosition = stream.getPosition();
            buffer = new byte[4];
            stream.read(buffer);
            long dibHeaderSize = IntBytes.toUInt32(buffer, 0);
            stream.setPosition(startPosition);

            // The leading size field of the DIB header selects the header variant
            switch ((int) dibHeaderSize) {
                case 16:

                    buffer = new byte[16];
                    break;
                case 64:
                    buffer = new byte[64];
                    break;
                case 12:
                    buffer = new byte[12];
                    break;
                case 40:
                    buffer = new byte[40];
                    break;
                case 108:
                    buffer = new byte[108];
                    break;
                case 124:
                    buffer = new byte[124];
                    break;
                default:
                    buffer = new byte[40];
                    break;
            }

            bytesRead = stream.read(buffer);
            // For every listed size the buffer length equals the declared size, so only a short
            // read fails. Any unlisted size gets a 40-byte buffer that can never match, so such
            // streams stop here.
            if (bytesRead != (dibHeaderSize & 0xFFFFFFFFL)) {
                if (silent) {
                    isSuccess = false;
                } else {
                    String strOne = "Cannot deserialize structure from stream. " +
                            "There is not enough bytes to read from. Expected: {0} " +
                            "bytes but loaded: {1} bytes";
                    String strTwo = StringUtils.format(strOne,new Object[] {
                            40,
                            bytesRead});
                    throw new BitmapException(strTwo);
                }
            }

            if (isSuccess) {
                DibHeader dibHeader = null;


                switch ((int) dibHeaderSize) {
                    case 16:
                    case 64:
                        dibHeader = Os2BitmapHeader.parseOs2(buffer);
                        break;
                    case 12:
                        dibHeader = DibHeader.parse(buffer);
                        break;
                    case 108:
                        dibHeader = BitmapV4Header2.parseV4(buffer);
                        break;
                    case 124:
                        dibHeader = new BitmapV5Header2(buffer);
                        break;
                    case 40:
                    default:
                        dibHeader = DibHeader.parse(buffer);
                        // The one-element array lets readBitFields replace the file header. It
                        // also reads any bit-field data that follows the 40-byte header from the
                        // stream.
                        FileHeader[] fileHeaderArray = { fileHeader };
                        DibHeader.readBitFields(dibHeader, fileHeaderArray, stream);
                        fileHeader = fileHeaderArray[0];
                        break;
                }

                // In silent mode a failed check returns null instead of a pair. In non-silent mode
                // every failure above throws, so a pair is returned whenever the method returns at
                // all.
                if (validateHeaders(fileHeader, dibHeader, silent)) {
                    headerPair = new HeaderPair();
                    headerPair.copyFileHeaderTo(fileHeader);
                    headerPair.setDibHeader(dibHeader);
                }

            }
        }

        return headerPair;
    }

    /**
     * Checks if the headers' values are correct. A bit-fields header with the standard
     * masks is switched to uncompressed RGB first.
     *
     * @param fileHeader FileHeader structure.
     * @param dibHeader  DibHeader structure.
     * @param silent     If true indicates silent validation which means that there is no need to raise the exceptions.
     * @return True if validation was successful, false otherwise.
     */
    private static boolean validateHeaders(FileHeader fileHeader, DibHeader dibHeader, boolean silent) {
        // A 40-byte bit-fields header carrying these exact masks is switched to compression 0
        // before the other checks. The change is made on the header object itself, so it also
        // affects what save writes.
        if (dibHeader.getCompression() == 3L && dibHeader.getHeaderSize() == 40L) {
            int[] masks = dibHeader.getMasks();
            if (masks[0] == 0xFFFF0000 && masks[1] == 0xFF00FF00 && masks[2] == 0xFF0000FF) {
                dibHeader.setCompression(0L);
            }
        }

        boolean isSuccess = true;
        // The 12, 16 and 64-byte headers skip the file-size-versus-offset check below.
        boolean isOs2Bitmap = (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 16L ||
                (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 64L ||
                (dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 12L;

        // Only width is required to be non-negative. Height may be negative, which means a
        // top-down bitmap.
        if (dibHeader.getWidth() < 0) {
            if (silent) {
                isSuccess = false;
            } else {
                throw new BitmapException("The width should be positive.");
            }
        }

        if (isSuccess) {
            long headerSize = dibHeader.getHeaderSize();
            // The gap between the end of the headers and the pixel data must be non-negative and
            // divisible by 4. For a plain file, dataOffset 54 with a 40-byte header and no array
            // prefix gives 54 - (14 + 0 + 40) = 0. A 256-entry, 4-byte color table gives 1078 - 54
            // = 1024.
            int dataOffsetDifference = (int) ((fileHeader.dataOffset & 0xFFFFFFFFL) - (int)(14 + fileHeader.getHeaderOffset() + (headerSize & 0xFFFFFFFFL)));
            if ((dataOffsetDifference % 4 != 0) || (dataOffsetDifference < 0)) {
                if (silent) {
                    isSuccess = false;
                } else {
                    String strOne = "The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4";
                    String strTwo = StringUtils.format(strOne,new Object[] {
                        ((fileHeader.dataOffset & 0xFFFFFFFFL) - 14L & 0xFFFFFFFFL) + 40L});
                    throw new BitmapException(strTwo);
                }
            }

            if (isSuccess) {
                if (!isOs2Bitmap && ((fileHeader.fileSize & 0xFFFFFFFFL) < (fileHeader.dataOffset & 0xFFFFFFFFL))) {
                    if (silent) {
                        isSuccess = false;
                    } else {
                        String strOne =
                                "The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.";
                        String strTwo = StringUtils.format(strOne,new Object[] {
                                fileHeader.fileSize,
                                fileHeader.dataOffset});
                        throw new BitmapException(strTwo);
                    }
                }

                if (isSuccess) {
                    // Only the six type values listed in the message below are accepted. Any other
                    // value fails validation.
                    if ((fileHeader.fileType & 0xFFFF) != 19778
                            && (fileHeader.fileType & 0xFFFF) != 16706
                            && (fileHeader.fileType & 0xFFFF) != 18755
                            && (fileHeader.fileType & 0xFFFF) != 20547
                            && (fileHeader.fileType & 0xFFFF) != 17225
                            && (fileHeader.fileType & 0xFFFF) != 21584)
                    {
                        if (silent) {
                            isSuccess = false;
                        } else {
                            StringAccumulator sb = new StringAccumulator();
                            sb.append(
                                    StringUtils.format("The bitmap type is invalid. The read value is {0}. " +
                                                    "The supported values are: ",
                                            new Object[]{ fileHeader.fileType }));
                            sb.append(StringUtils.format("Bitmap = {0} in decimal or 0x{0:X} in hex,",
                                    new Object[]{ 19778 }));
                            sb.append(StringUtils.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,",
                                    new Object[]{ 16706 }));
                            sb.append(StringUtils.format("Color Icon = {0} in decimal or 0x{0:X} in hex,",
                                    new Object[]{ 18755 }));
                            sb.append(StringUtils.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,",
                                    new Object[]{ 20547 }));
                            sb.append(StringUtils.format("Icon = {0} in decimal or 0x{0:X} in hex,",
                                    new Object[]{ 17225 }));
                            sb.append(StringUtils.format("Pointer = {0} in decimal or 0x{0:X} in hex.",
                                    new Object[]{ 21584 }));
                            throw new BitmapException(sb.toString());
                        }
                    }
                }

                if (isSuccess) {
                    // RLE4 (compression 2 at 4 bpp) and RLE8 (compression 1 at 8 bpp) skip the
                    // raw-size check, because compressed data length does not follow stride times
                    // height. This is the same test as isRleCompressed.
                    boolean isMaskedHeader = ((dibHeader.getCompression() & 0xFFFFFFFFL) == 2L && (dibHeader.getBitsPerPixel() & 0xFFFF) == 0x04)
                            || ((dibHeader.getCompression() & 0xFFFFFFFFL) == 1L && (dibHeader.getBitsPerPixel() & 0xFFFF) == 0x08);

                    if (!isMaskedHeader) {

                        int actualRawDataSize = computeStride(dibHeader) * MathUtils.abs(dibHeader.getHeight());
                        // The check rejects only when four things all hold: the stored size is
                        // nonzero, differs from stride times height, is not a multiple of 4, and
                        // still differs once rounded down to a multiple of 4. So a zero size, or
                        // any multiple of 4, always passes. For example, with a computed size of
                        // 1200, stored values 1202 and 1208 pass and 1210 fails.
                        if (((dibHeader.getImageSize() & 0xFFFFFFFFL) > 0) &&
                                (actualRawDataSize != (dibHeader.getImageSize() & 0xFFFFFFFFL)) &&
                                ((((dibHeader.getImageSize() & 0xFFFFFFFFL) % 4) & 0xFFFFFFFFL) != 0) &&
                                (actualRawDataSize != (((dibHeader.getImageSize() & 0xFFFFFFFFL) - (((dibHeader.getImageSize() & 0xFFFFFFFFL) % 4) & 0xFFFFFFFFL)) & 0xFFFFFFFFL)))
                        {
                            if (silent) {
                                isSuccess = false;
                            } else {
                                String strOne = "The estimated and read bitmap raw data size are different. " +
                                        "The estimated value is {0} bytes, the read value is {1} bytes.";
                                String strTwo = StringUtils.format(strOne, new Object[] {
                                        actualRawDataSize,
                                        dibHeader.getImageSize()});
                                throw new BitmapException(strTwo);
                            }
                        }
                    }

                    if (isSuccess) {
                        // This repeats the size filter from readStructure, so headers built or
                        // loaded elsewhere are checked too before save.
                        if ((dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 40L
                                && (dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 108L
                                && (dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 124L
                                && (dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 12L
                                && (dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 64L
                                && (dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 16L)
                        {
                            if (silent) {
                                isSuccess = false;
                            } else {
                                String strOne = "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.";
                                String strTwo = StringUtils.format(strOne,new Object[] {
                                        40,
                                        dibHeader.getHeaderSize()});
                                throw new BitmapException(strTwo);
                            }
                        }

                    }
                }
            }
        }

        return isSuccess;
    }

    private static int computeStride(DibHeader dibHeader) {
        // Each row is padded up to a whole number of 32-bit words. For example, a width of 3 at 24
        // bpp gives (72 + 31) / 32 = 3 words, which is 12 bytes. The product is computed in int
        // arithmetic.
        return 4 * ((dibHeader.getWidth() * ((dibHeader.getBitsPerPixel() & 0xFFFF)) + 31) / 32);
    }

    /**
     * The 12 bytes skipped here follow the 2 type bytes already read, which completes the 14-byte
     * bitmap-array prefix.
     */
    private static void skipBitmapArrayHeader(DwgOutputStream stream) {
        stream.setPosition(stream.getPosition() + 12);
    }

    /**
     * Gets the bitmap file header.
     * Usually, there is no need to directly get access to the bitmap file header. Because in most cases only DIB header information needed from this structure.
     *
     * @return The bitmap file header.
     */
    public FileHeader getFileHeader() {
        return fileHeader;
    }

    /**
     * Gets the bitmap DIB header.
     * The DIB header doesn't cover data which is stored in the bitmap file header structure.
     *
     * @return The DIB header.
     */
    public DibHeader getDibHeader() {
        return dibHeader;
    }

    /**
     * Gets Bitmap type field. The FileType must have the value of <strong>ID_BITMAP</strong>.
     * If the value of FileType field is other comparing to <strong>0x4D42</strong> (ID_BITMAP) - it indicates
     * that this is not bitmap file.
     * <p>
     * The field <strong>FileType</strong> does not intended to be equal to any special value, the bitmap
     * file data could be a valid bitmap file no matter what FileType field contains.
     * </p>
     *
     * @return The file type
     */
    public int getFileType() {
        return fileHeader.fileType & 0xFFFF;
    }

    /**
     * Sets Bitmap type field. The FileType must have the value of <strong>ID_BITMAP</strong>.
     * If the value of FileType field is other comparing to <strong>0x4D42</strong> (ID_BITMAP) - it indicates
     * that this is not bitmap file.
     * <p>
     * The field <strong>FileType</strong> does not intended to be equal to any special value, the bitmap
     * file data could be a valid bitmap file no matter what FileType field contains.
     * </p>
     *
     * @param value The file type
     */
    public void setFileType(int value) {
        fileHeader.fileType = value;
    }

    /**
     * Gets The size, in bytes, of the bitmap file.
     *
     * @return The size
     */
    public long getFileSize() {
        // Sizes are recomputed lazily. Setters that affect them only set dirty, and the first read
        // after a change pays for the calculation.
        if (dirty)
            updateSizes();
        return fileHeader.fileSize;
    }

    /**
     * Gets the offset, in bytes, from the beginning of BitmapFileHeader to the bitmap bits.
     *
     * @return The offset in bytes.
     */
    public long getDataOffset() {
        return fileHeader.dataOffset;
    }

    /**
     * Sets the offset, in bytes, from the beginning of BitmapFileHeader to the bitmap bits.
     * <p>
     * You may need to change the value of DataOffset to interpret correctly the raw bitmap data. The main reason to do this
     * is that this offset actually contains the offset of the actual bitmap raw data from the beginning of the DIB file.
     * If you need, for example, overwrite this bitmap including its header (which is created by {@link #save(DwgOutputStream)} method,
     * setting additional header information - you may need to understand that bitmap raw data will be in data block starting from
     * {@link #getDataOffset()} offset. Also don't forget the {@link #getDataOffset()} value should be divisible by 4.
     * </p>
     *
     * @param dataOffset The offset
     */
    public void setDataOffset(long dataOffset) {
        fileHeader.dataOffset = dataOffset;
        // The offset is part of the file size, so it always marks the sizes stale, even if the
        // value did not change.
        dirty = true;
    }

    /**
     * Gets the width of the bitmap in pixels.
     *
     * @return The width
     */
    public int getWidth() {
        return dibHeader.getWidth();
    }

    /**
     * Sets the width of the bitmap in pixels.
     *
     * @param value The width
     */
    public void setWidth(int value) {
        // Dirty is set only on an actual change, so writing the same value does not force a
        // recomputation.
        if (dibHeader.getWidth() != value) {
            dibHeader.setWidth(value);
            dirty = true;
        }
    }

    /**
     * Gets the height of the bitmap in pixels.
     * <p>
     * If the value of Height positive, the bitmap is a bottom-up DIB and its origin is the lower-left corner.
     * </p>
     * <p>
     * If the value of Height is negative, the bitmap is a top-down DIB and its origin is the upper-left corner..
     * </p>
     *
     * @return The height
     */
    public int getHeight() {
        return dibHeader.getHeight();
    }

    /**
     * Sets the height of the bitmap in pixels.
     * <p>
     * If the value of Height positive, the bitmap is a bottom-up DIB and its origin is the lower-left corner.
     * </p>
     * <p>
     * If the value of Height is negative, the bitmap is a top-down DIB and its origin is the upper-left corner.
     * </p>
     *
     * @param value The height
     */
    public void setHeight(int value) {
        if (dibHeader.getHeight() != value) {
            dibHeader.setHeight(value);
            dirty = true;
        }
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return The number of bits per pixel
     */
    public int getBitsPerPixel() {
        return dibHeader.getBitsPerPixel();
    }

    /**
     * Sets the number of bits per pixel.
     *
     * @param value The number of bits per pixel
     */
    public void setBitsPerPixel(int value) {
        // Only the low 16 bits are compared, because bits per pixel is a 16-bit field. Values that
        // differ only above bit 15 count as equal.
        if ((dibHeader.getBitsPerPixel() & 0xFFFF) != (value & 0xFFFF)) {
            dibHeader.setBitsPerPixel(value);
            dirty = true;
        }
    }

    /**
     * Gets the compression type for the bitmap data.
     * <p>
     * The <strong>Compression</strong> field can be one of the <strong>BI_RGB</strong>, <strong>BI_RLE8</strong>, <strong>BI_RLE4</strong>, <strong>BI_BITFIELDS</strong>, <strong>BI_JPEG</strong>, or <strong>BI_PNG</strong>.
     * </p>
     *
     * @return The compression value
     */
    public long getCompression() {
        return dibHeader.getCompression() & 0xFFFFFFFFL;
    }

    /**
     * Sets the compression type for the bitmap data.
     * <p>
     * The <strong>Compression</strong> field can be one of the <strong>BI_RGB</strong>, <strong>BI_RLE8</strong>, <strong>BI_RLE4</strong>, <strong>BI_BITFIELDS</strong>, <strong>BI_JPEG</strong>, or <strong>BI_PNG</strong>.
     * </p>
     *
     * @param value The compression value.
     */
    public void setCompression(long value) {
        // Compression does not feed into the stored sizes, so it does not mark them stale. The
        // same holds for resolution and color counts.
        dibHeader.setCompression(value);
    }

    /**
     * Gets the size, in bytes, of the image.
     *
     * @return The size of the image in bytes.
     */
    public long getImageSize() {
        // Same lazy recomputation as getFileSize. Reading either size clears dirty for both.
        if (dirty)
            updateSizes();
        return dibHeader.getImageSize();
    }

    /**
     * Gets the horizontal resolution, in pixels-per-meter length unit, of the target device for the bitmap.
     * <p>
     * An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
     * </p>
     *
     * @return The horizontal resolution in pixels-per-meter.
     */
    public int getHorizontalResolution() {
        return dibHeader.getXPelsPerMeter();
    }

    /**
     * Sets the horizontal resolution, in pixels-per-meter length unit, of the target device for the bitmap.
     * <p>
     * An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
     * </p>
     *
     * @param value The horizontal resolution in pixels-per-meter.
     */
    public void setHorizontalResolution(int value) {
        dibHeader.setXPelsPerMeter(value);
    }

    /**
     * Gets the vertical resolution, in pixels-per-meter length unit, of the target device for the bitmap.
     * <p>
     * An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
     * </p>
     *
     * @return The vertical resolution in pixels-per-meter.
     */
    public int getVerticalResolution() {
        return dibHeader.getYPelsPerMeter();
    }

    /**
     * Sets the vertical resolution, in pixels-per-meter length unit, of the target device for the bitmap.
     * <p>
     * An application can use this value to select a bitmap from a resource group that best matches the characteristics of the current device.
     * </p>
     *
     * @param value The vertical resolution in pixels-per-meter.
     */
    public void setVerticalResolution(int value) {
        dibHeader.setYPelsPerMeter(value);
    }

    /**
     * Gets the number of color indices in the color table that are actually used by the bitmap.
     * <p>
     * If the value of the ColorsUsed field is set to zero, the bitmap uses the maximum number of colors corresponding to the value of the {@link #getBitsPerPixel()} field bits per pixel) for its compression type.
     * </p>
     * <p>The ColorsUsed field specifies the actual number of colors the graphics engine or device driver accesses. If ColorsUsed is nonzero and the {@link #getBitsPerPixel()} field is less than 16, the ColorsUsed field specifies the actual number of colors used by the device.
     * </p>
     *
     * @return The number of color indices in the color table that are actually used by the bitmap.
     */
    public long getColorsUsed() {
        return dibHeader.getColorsUsed();
    }

    /**
     * Sets the number of color indices in the color table that are actually used by the bitmap.
     * <p>
     * If the value of the ColorsUsed field is set to zero, the bitmap uses the maximum number of colors corresponding to the value of the {@link #getBitsPerPixel()} field bits per pixel) for its compression type.
     * </p>
     * <p>The ColorsUsed field specifies the actual number of colors the graphics engine or device driver accesses. If ColorsUsed is nonzero and the {@link #getBitsPerPixel()} field is less than 16, the ColorsUsed field specifies the actual number of colors used by the device.
     * </p>
     *
     * @param value The number of color indices in the color table that are actually used by the bitmap.
     */
    public void setColorsUsed(long value) {
        dibHeader.setColorsUsed(value);
    }

    /**
     * Gets the number of color indices that are required for displaying the bitmap.
     * <p>
     * If this value is set to zero, all colors are required.
     * </p>
     *
     * @return The number of color indices that are required for displaying the bitmap.
     */
    public long getColorsImportant() {
        return dibHeader.getColorsImportant();
    }

    /**
     * Sets the number of color indices that are required for displaying the bitmap.
     * <p>
     * If this value is set to zero, all colors are required.
     * </p>
     *
     * @param value The number of colors.
     */
    public void setColorsImportant(long value) {
        dibHeader.setColorsImportant(value);
    }

    /**
     * Gets the stride for the raw bitmap data.
     *
     * @return The stride for the raw bitmap data.
     */
    public int getRowStride() {
        // The stride is computed from the current header every time. It does not depend on the
        // dirty flag.
        return computeStride(dibHeader);
    }

    /**
     * Gets the pixel format. Gets a format that is the most suitable for decoding the bitmap.
     *
     * @return The pixel format.
     */
    public PixelDataFormat2 getPixelFormat() {
        PixelDataFormat2 format;
        // Each supported depth maps to one format. Any other depth, such as 0 or 48, throws
        // NotSupportedException.
        switch (getBitsPerPixel()) {
            case 0x01:
                format = PixelDataFormat2.getRgbIndexed1Bpp();
                break;
            case 0x02:
                format = PixelDataFormat2.getRgbIndexed2Bpp();
                break;
            case 0x04:
                format = PixelDataFormat2.getRgbIndexed4Bpp();
                break;
            case 0x08:
                format = PixelDataFormat2.getRgbIndexed8Bpp();
                break;
            case 0x10:
                // At 16 bpp, 565 is chosen only when isRgb565 confirms it from the masks.
                // Otherwise 555 is assumed.
                format = isRgb565() ? PixelDataFormat2.getRgb16Bpp565() : PixelDataFormat2.getRgb16Bpp555();
                break;
            case 0x18:
                format = PixelDataFormat2.getRgb24Bpp();
                break;
            case 0x20:
                format = PixelDataFormat2.getRgb32Bpp();
                break;
            default:
                throw new NotSupportedException(
                        StringUtils.concat(new String[] {
                                "The ",
                                HexParser.format(getBitsPerPixel()),
                                " is not supported."}));
        }

        return format;
    }

    /**
     * Gets a value indicating whether this bitmap is RLE compressed.
     *
     * @return True, if this bitmap is RLE compressed
     */
    public boolean isRleCompressed() {
        return (getCompression() == 2L && (getBitsPerPixel() & 0xFFFF) == 4) ||
                (getCompression() == 1L && (getBitsPerPixel() & 0xFFFF) == 8);
    }

    public final boolean isCompressed() {
        return CompressionHelper.isCompressed(getCompression());
    }

    /**
     * Initializes this instance.
     * <p>
     * This method can be used to reset instance of the {@link EncoderOptions} to
     * the default values. Initialized values are the most common and generic. You usually want to override some of them in
     * order to customize your bitmap file according to your needs.
     * </p>
     * <p>
     * Initialized values:
     * </p>
     * <p>
     * <strong>DibHeader.BitsPerPixel</strong> = 32bit.
     * </p>
     * <p>
     * It is recommended to initialize the {@link EncoderOptions} instance prior to working with it.
     * </p>
     */
    public void initialize() {
        if (dibHeader == null) {
            dibHeader = DibHeader.createDefault();
        }

        // 19778 is the value the validation message calls Bitmap, which is 0x4D42.
        setFileType(19778);
        // 54 is 14 + 40, the offset at which pixel data starts when a 40-byte header is followed
        // directly by the pixels with no color table.
        fileHeader.dataOffset = 54;
        dibHeader.setWidth(0);
        dibHeader.setHeight(0);
        dibHeader.setBitsPerPixel(32);
        setCompression(0L);
        dibHeader.setXPelsPerMeter(0);
        dibHeader.setYPelsPerMeter(0);
        dibHeader.setColorsImportant(0L);
        dibHeader.setColorsUsed(0L);
        dibHeader.setPlanes(1);
        // 96 dpi expressed in pixels per meter
        dibHeader.setXPelsPerMeter(TypeUtils.toInt32(MathUtils.round(3779.527559055118)));
        dibHeader.setYPelsPerMeter(TypeUtils.toInt32(MathUtils.round(3779.527559055118)));

        // Calculate FileSize and ImageSize values
        updateSizes();
    }

    /**
     * Loads bitmap details from the specified bitmap data stream.
     * <p>
     * The loaded details are: FileType, DataOffset, FileSize, ImageSize, Width and Height.
     * Use this method to get brief information about bitmap data stream.
     * </p>
     *
     * @param stream The bitmap data stream.
     */
    public void load(DwgOutputStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Loading always reads from offset 0 in non-silent mode, so any malformed header raises a
        // BitmapException.
        stream.setPosition(0);
        HeaderPair headerPair = readStructure(stream, false);

        if (headerPair != null) {
            // On success, both the file header values and the DIB header instance are replaced.
            // The previous DIB header object is dropped.
            headerPair.getFileHeader().copyTo(fileHeader);
            dibHeader = headerPair.getDibHeader();
        }
    }

    /**
     * Writes bitmap to the specified stream.
     * The output stream used in the method {@link #save(DwgOutputStream)} is result of this bitmap file. After {@link #save(DwgOutputStream)}
     * was completed, you could directly save the DIB to the file or overwrite the bitmap in
     * the another bitmap file (using {@link #getDataOffset()} value) if you use support file formats.
     *
     * @param stream The stream.
     */
    public void save(DwgOutputStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Sizes are recomputed first so that the written file size and image size match the
        // current width, height, bits per pixel and offset.
        if (dirty) {
            updateSizes();
        }

        // Validation runs non-silently before anything is written, so inconsistent headers throw
        // before the stream is touched. Only the file header is copied; the DIB header may still
        // be adjusted in place.
        validateHeaders(fileHeader.copy(), dibHeader, false);
        // Locking the stream's sync root keeps the header bytes contiguous when other code writes
        // the same stream. Writing always starts at position 0.
        synchronized (stream.getSyncRoot()) {
            stream.setPosition(0);

            BinaryStream bs = new BinaryStream(stream);
            // The field order and widths (2+4+2+2+4 = 14 bytes) mirror the parse in readStructure.
            // Changing one side breaks round-tripping.
            bs.writeUInt16(fileHeader.fileType);
            bs.writeUInt32(fileHeader.fileSize);
            bs.writeUInt16(fileHeader.reserved1);
            bs.writeUInt16(fileHeader.reserved2);
            bs.writeUInt32(fileHeader.dataOffset);
            DibHeader.write(stream, dibHeader);
        }
    }

    /**
     * Indicates that the image data is stored in RGB 565 format.
     *
     * @return if set to true this image data is in RGB 565 format.
     */
    public boolean isRgb565() {
        // Masks are only consulted for compression 3 or 6. Every other compression reports false.
        if ((dibHeader.getCompression() & 0xFFFFFFFFL) == 3L || (dibHeader.getCompression() & 0xFFFFFFFFL) == 6L) {
            int redMask;
            int greenMask;
            int blueMask;

            // A V4-style header keeps its masks in dedicated fields, while other headers expose
            // them through getMasks.
            BitmapV4Header2 bitmapV4Header = TypeUtils.tryCast(dibHeader, BitmapV4Header2.class);
            if (bitmapV4Header != null) {
                redMask = bitmapV4Header.getRedMask();
                greenMask = bitmapV4Header.getGreenMask();
                blueMask = bitmapV4Header.getBlueMask();
            } else {
                int[] masks = dibHeader.getMasks();
                redMask = masks[0];
                greenMask = masks[1];
                blueMask = masks[2];
            }

            // These decimals are 0xF800, 0x07E0 and 0x001F, which is 5 bits of red, 6 of green and
            // 5 of blue. All three must match exactly.
            return redMask == 63488 && greenMask == 2016 && blueMask == 31;
        }

        return false;
    }

    private void updateSizes() {
        // Height may be negative for top-down bitmaps, so the absolute value is taken. For
        // example, 3 x 2 pixels at 24 bpp gives 12 * 2 = 24 raw bytes. With dataOffset 54, the
        // file size becomes 78. The sum is kept to 32 bits.
        int rawSize = MathUtils.abs(getRowStride() * getHeight());
        fileHeader.fileSize = ((rawSize & 0xFFFFFFFFL) + (getDataOffset() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        dibHeader.setImageSize(rawSize & 0xFFFFFFFFL);
        dirty = false;
    }

    /**
     * This holds the result of readStructure: its own file header instance plus the parsed DIB
     * header.
     */
    private static class HeaderPair {
        private final FileHeader fileHeader = new FileHeader();
        private DibHeader dibHeader;

        public FileHeader getFileHeader() {
            return fileHeader;
        }

        /**
         * The given header's values are copied into this pair's own file header, so the pair never
         * holds the caller's object.
         */
        public void copyFileHeaderTo(FileHeader fileHeader) {
            fileHeader.copyTo(this.fileHeader);
        }

        public DibHeader getDibHeader() {
            return dibHeader;
        }

        public void setDibHeader(DibHeader dibHeader) {
            this.dibHeader = dibHeader;
        }
    }
}
