/*
 * Holds the block geometry shared by the chroma subsampling transforms: the subsampling factors
 * from the image directory, the image size, the block counts and the number of extra samples, all
 * fixed at construction. The constructor checks the photometric value, the factors and the image
 * size so that blocks tile the image exactly, and the subclasses' index arithmetic relies on this.
 * upsample and downsample work on single-channel planes, replicating one byte per block or
 * averaging a block down to one byte. Two factories pick a transform for each direction: chroma
 * packing or expansion applies only for photometric 6 without JPEG compression, and extra samples
 * select the variant that carries them.
 */
package com.belvovio.parser.internal.c.a.s.internal.subsampling;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.imaging.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedShortArrayValue;

/// Class with common methods for the Subsampling processors.
public class SubsamplingBase {
    /**
     * Pixels per block horizontally and vertically, read as unsigned 16-bit values from the
     * directory's YCbCrSubsampling pair.
     */
    protected final int horizontalSubsampling;
    protected final int verticalSubsampling;

    protected final int width;
    protected final int height;

    /**
     * Blocks per image row and per image column; with the size checks below they equal width /
     * horizontalSubsampling and height / verticalSubsampling.
     */
    protected final int blockColumns;
    protected final int blockRows;

    /**
     * Extra channels per pixel beyond the three colour channels, taken from tag 338.
     */
    protected final int extraSampleCount;

    /**
     * Uses the directory's image dimensions, narrowed to int by a cast.
     */
    public SubsamplingBase(ImageDirectory imageDirectory) {
        this(imageDirectory, (int) imageDirectory.getImageWidth(), (int) imageDirectory.getImageHeight());
    }

    public SubsamplingBase(ImageDirectory imageDirectory, int width, int height) {
        if (imageDirectory == null) {
            throw new ArgumentNullException("options");
        }

        // 6 = YCbCr, 8 = CIE L*a*b*
        boolean isSupported = imageDirectory.getPhotometric() == 6
                || imageDirectory.getPhotometric() == 8;
        if (!isSupported) {
            throw new TiffException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }

        this.width = width;
        this.height = height;

        this.horizontalSubsampling = imageDirectory.getYCbCrSubsampling()[0] & 0xFFFF;
        this.verticalSubsampling = imageDirectory.getYCbCrSubsampling()[1] & 0xFFFF;

        // Zero factors would make the modulo checks and block-count divisions below throw
        // ArithmeticException, so they are rejected first.
        if (this.horizontalSubsampling == 0 || this.verticalSubsampling == 0) {
            throw new TiffException(StringExtensions.format("Invalid YCbCrSubsampling factors {0}x{1}.",
                    new Object[]{this.horizontalSubsampling, this.verticalSubsampling}));
        }

        // Requiring whole blocks keeps every pixel index the subclasses compute inside the image;
        // for width 6 and factor 4, 6 % 4 = 2 and construction fails.
        if (this.width % this.horizontalSubsampling != 0) {
            throw new TiffException(StringExtensions.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.",
                    new Object[]{this.width, this.horizontalSubsampling}));
        }

        if (this.height % this.verticalSubsampling != 0) {
            throw new TiffException(StringExtensions.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.",
                    new Object[]{this.height, this.verticalSubsampling}));
        }

        this.extraSampleCount = SubsamplingBase.getExtraSampleCount(imageDirectory);
        // Ceiling division; for width 6 and factor 2 it gives (6 + 1) / 2 = 3 blocks.
        this.blockColumns = (this.width + this.horizontalSubsampling - 1) / this.horizontalSubsampling;
        this.blockRows = (this.height + this.verticalSubsampling - 1) / this.verticalSubsampling;
    }

    public static int getExtraSampleCount(ImageDirectory imageDirectory) {
        // Tag 338 holds the extra samples
        UnsignedShortArrayValue photometricInterpretationValue = ObjectCasts.castTo(imageDirectory.getTagByType(338), UnsignedShortArrayValue.class);
        // A missing tag, a value of another type, null values or an empty array all count as zero
        // extra samples; otherwise the count is the number of values in the tag.
        return photometricInterpretationValue == null || photometricInterpretationValue.getValues() == null ||
                photometricInterpretationValue.getValues().length <= 0 ?
                0 : photometricInterpretationValue.getValues().length;
    }

    /**
     * Expands a plane of one byte per block into one byte per pixel by copying each block's byte
     * to all of its pixels; data is read in block order.
     */
    public final byte[] upsample(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // Long arithmetic keeps the product from wrapping before it is compared with the length.
        long sourceDataSize = (long) this.blockColumns * this.blockRows;
        if (data.length < sourceDataSize) {
            throw new TiffException(StringExtensions.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, sourceDataSize}));
        }
        byte[] innerBuffer = new byte[this.width * this.height];
        int dataIndex = 0;
        for (int i = 0; i < this.blockRows; i++) {
            for (int j = 0; j < this.blockColumns; j++) {
                byte value = data[dataIndex];
                for (int m = 0; m < this.verticalSubsampling; m++) {
                    for (int n = 0; n < this.horizontalSubsampling; n++) {
                        int x = (this.horizontalSubsampling * j) + n;
                        int y = (this.verticalSubsampling * i) + m;
                        innerBuffer[x + (this.width * y)] = value;
                    }
                }
                dataIndex++;
            }
        }
        return innerBuffer;
    }

    /**
     * Reduces a plane of one byte per pixel to one byte per block by averaging each block's pixels
     * as unsigned values and truncating; for a 2×2 block holding 10, 11, 12 and 14 the byte is 47
     * / 4 = 11.
     */
    public final byte[] downsample(byte[] data) {
        int targetDataSize = this.width * this.height;
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length < targetDataSize) {
            throw new TiffException(StringExtensions.format("Invalid data buffer lenght {0}. Must be at least {1}",
                    new Object[]{data.length, targetDataSize}));
        }

        byte[] innerBuffer = new byte[this.blockColumns * this.blockRows];
        int averageIndex = 0;
        for (int i = 0; i < this.blockRows; i++) {
            for (int j = 0; j < this.blockColumns; j++) {
                short colorSum = 0;
                short numberOfSubValues = 0;
                for (int m = 0; m < this.verticalSubsampling; m++) {
                    for (int n = 0; n < this.horizontalSubsampling; n++) {
                        int x = (this.horizontalSubsampling * j) + n;
                        int y = (this.verticalSubsampling * i) + m;
                        colorSum += data[x + (this.width * y)] & 0xFF;
                        numberOfSubValues++;
                    }
                }
                innerBuffer[averageIndex++] = (byte) (colorSum / numberOfSubValues);
            }
        }
        return innerBuffer;
    }

    /**
     * Number of blocks covering the image, blockColumns × blockRows.
     */
    final public int getBlockCount() {
        return this.blockColumns * this.blockRows;
    }

    /**
     * Chooses the block transform for pixel-interleaved input: a ChromaBlockPacker when extra
     * samples exist, a ChromaAverager when they do not, and a LayoutRecordBase when chroma
     * subsampling does not apply. Photometric 8 passes the constructor's check but never selects a
     * chroma transform here.
     */
    public static BlockTransform createTransform(ImageDirectory options, int width, int height) {
        // YCbCr (6), except JPEG (7) and old-style JPEG (6) compression
        boolean useChromaSubsampling =
                options.getPhotometric() == 6
                        && options.getCompression() != 7
                        && (options.getCompression() != 6);

        if (!useChromaSubsampling)
            return new LayoutRecordBase(options);

        int extraSampleCount = SubsamplingBase.getExtraSampleCount(options);
        return extraSampleCount > 0 ?
                new ChromaBlockPacker(options, width, height) :
                new ChromaAverager(options, width, height);
    }

    /**
     * Counterpart for the other direction, returning a transform that also reports
     * getOutputLength: ChromaBlockUnpacker with extra samples, ChromaExpander without them, and
     * IdentityLengthTransform when chroma subsampling does not apply.
     */
    public static LengthAwareTransform createLengthTransform(ImageDirectory options, int width, int height) {
        // YCbCr (6), except JPEG (7) and old-style JPEG (6) compression
        boolean useChromaSubsampling =
                options.getPhotometric() == 6
                        && options.getCompression() != 7
                        && (options.getCompression() != 6);

        if (!useChromaSubsampling)
            return new IdentityLengthTransform(options);

        int extraSampleCount = SubsamplingBase.getExtraSampleCount(options);
        return extraSampleCount > 0 ? new ChromaBlockUnpacker(options, width, height) : new ChromaExpander(options, width, height);
    }
}
