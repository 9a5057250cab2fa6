package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Tag ID constants.
 */
public final class TagId extends EnumBase {
    /**
     * A general indication of the kind of data contained in this subfile.
     */
    public static final int SUB_FILE_TYPE = 0xFE;

    /**
     * A general indication of the kind of data contained in this subfile.
     */
    public static final int OSUBFILE_TYPE = 0xFF;

    /**
     * The number of columns in the image, i.e., the number of pixels per row.
     */
    public static final int IMAGE_WIDTH = 0x100;

    /**
     * The number of rows of pixels in the image.
     */
    public static final int IMAGE_LENGTH = 0x101;

    /**
     * The number of bits per component.
     */
    public static final int BITS_PER_SAMPLE = 0x102;

    /**
     * Compression scheme used on the image data.
     */
    public static final int COMPRESSION = 0x103;

    /**
     * The color space of the image data.
     */
    public static final int PHOTOMETRIC = 0x106;

    /**
     * For black and white TIFF files that represent shades of gray, the technique used to convert from gray to black and white pixels.
     */
    public static final int THRESHOLDING = 0x107;

    /**
     * The width of the dithering or halftoning matrix used to create a dithered or halftoned bilevel file.
     */
    public static final int CELL_WIDTH = 0x108;

    /**
     * The length of the dithering or halftoning matrix used to create a dithered or halftoned bilevel file.
     */
    public static final int CELL_LENGTH = 0x109;

    /**
     * The logical order of bits within a byte.
     */
    public static final int FILL_ORDER = 0x10A;

    /**
     * The name of the document from which this image was scanned.
     */
    public static final int DOCUMENT_NAME = 0x10D;

    /**
     * A string that describes the subject of the image.
     */
    public static final int IMAGE_DESCRIPTION = 0x10E;

    /**
     * The scanner manufacturer.
     */
    public static final int MAKE = 0x10F;

    /**
     * The scanner model name or number.
     */
    public static final int MODEL = 0x110;

    /**
     * For each strip, the byte offset of that strip.
     */
    public static final int STRIP_OFFSETS = 0x111;

    /**
     * The orientation of the image with respect to the rows and columns of the image.
     */
    public static final int ORIENTATION = 0x112;

    /**
     * The number of components per pixel.
     */
    public static final int SAMPLES_PER_PIXEL = 0x115;

    /**
     * The number of rows per strip of data (or tile in case of the number of row in a tile).
     */
    public static final int ROWS_PER_STRIP = 0x116;

    /**
     * For each strip, the number of bytes in the strip after compression.
     */
    public static final int STRIP_BYTE_COUNTS = 0x117;

    /**
     * The minimum component value used by the data.
     */
    public static final int MIN_SAMPLE_VALUE = 0x118;

    /**
     * The maximum component value used by the data.
     */
    public static final int MAX_SAMPLE_VALUE = 0x119;

    /**
     * The number of pixels per resolution unit in the image width.
     */
    public static final int X_RESOLUTION = 0x11A;

    /**
     * The number of pixels per resolution unit in the image height.
     */
    public static final int Y_RESOLUTION = 0x11B;

    /**
     * How the components of each pixel are stored.
     */
    public static final int PLANAR_CONFIG = 0x11C;

    /**
     * The name of the page from which this image was scanned.
     */
    public static final int PAGE_NAME = 0x11D;

    /**
     * X position of the image.
     */
    public static final int X_POSITION = 0x11E;

    /**
     * Y position of the image.
     */
    public static final int Y_POSITION = 0x11F;

    /**
     * Byte offsets of unused space in the file.
     */
    public static final int FREE_OFFSETS = 0x120;

    /**
     * Byte counts of unused space in the file.
     */
    public static final int FREE_BYTE_COUNTS = 0x121;

    /**
     * The precision of the information contained in the GrayResponseCurve.
     */
    public static final int GRAY_RESPONSE_UNIT = 0x122;

    /**
     * The gray response curve.
     */
    public static final int GRAY_RESPONSE_CURVE = 0x123;

    /**
     * Options for Group 3 Fax compression.
     */
    public static final int T4_OPTIONS = 0x124;

    /**
     * Options for Group 4 Fax compression.
     */
    public static final int T6_OPTIONS = 0x125;

    /**
     * The unit of measurement for XResolution and YResolution.
     */
    public static final int RESOLUTION_UNIT = 0x128;

    /**
     * The page number of the page from which this image was scanned.
     */
    public static final int PAGE_NUMBER = 0x129;

    /**
     * The unit of measurement for Tranfer function.
     */
    public static final int COLOR_RESPONSE_UNIT = 0x12C;

    /**
     * A transfer function for the image described in tabular style.
     */
    public static final int TRANSFER_FUNCTION = 0x12D;

    /**
     * Name and version number of the software package(s) used to create the image.
     */
    public static final int SOFTWARE = 0x131;

    /**
     * Date and time of image creation.
     */
    public static final int DATE_TIME = 0x132;

    /**
     * This field records the name of the user of the computer used to create the image.
     */
    public static final int ARTIST = 0x13B;

    /**
     * This field records information about the computer system used to create the image.
     */
    public static final int HOST_COMPUTER = 0x13C;

    /**
     * A predictor to the LZW encoding.
     */
    public static final int PREDICTOR = 0x13D;

    /**
     * The purpose of including this field is to specify the chromaticities of the white point of the source object used to create the TIFF image.
     */
    public static final int WHITE_POINT = 0x13E;

    /**
     * The purpose of including this tag is to specify the chromaticities of the primaries of the source object used to create the TIFF file.
     */
    public static final int PRIMARY_CHROMATICITIES = 0x13F;

    /**
     * This field defines a Red-Green-Blue color map (often called a lookup table) for palette-color images.
     */
    public static final int COLOR_MAP = 0x140;

    /**
     * The purpose of the HalftoneHints field is to convey to the halftone function the range of gray levels within a colorimetrically-specified image that should retain tonal detail.
     */
    public static final int HALFTONE_HINTS = 0x141;

    /**
     * The tile width in pixels.
     */
    public static final int TILE_WIDTH = 0x142;

    /**
     * The tile length (height) in pixels.
     */
    public static final int TILE_LENGTH = 0x143;

    /**
     * For each tile, the byte offset of that tile.
     */
    public static final int TILE_OFFSETS = 0x144;

    /**
     * For each tile, the number of bytes in that tile.
     */
    public static final int TILE_BYTE_COUNTS = 0x145;

    /**
     * Used in the TIFF-F standard, denotes the number of ‘bad’ scan lines encountered by the facsimile device.
     */
    public static final int BAD_FAX_LINES = 0x146;

    /**
     * Used in the TIFF-F standard, indicates if ‘bad’ lines encountered during reception are stored in the data, or if ‘bad’ lines have been replaced by the receiver.
     */
    public static final int CLEAN_FAX_DATA = 0x147;

    /**
     * Used in the TIFF-F standard, denotes the maximum number of consecutive ‘bad’ scanlines received.
     */
    public static final int CONSECUTIVE_BAD_FAX_LINES = 0x148;

    /**
     * Offset to child IFDs.
     */
    public static final int SUB_IFD = 0x14A;

    /**
     * Constants without doc comments still need a matching registration below, or they will have
     * no name.
     */
    public static final int INK_SET = 0x14C;
    public static final int INK_NAMES = 0x14D;
    public static final int NUMBER_OF_INKS = 0x14E;
    public static final int DOT_RANGE = 0x150;
    public static final int TARGET_PRINTER = 0x151;
    public static final int EXTRA_SAMPLES = 0x152;
    public static final int SAMPLE_FORMAT = 0x153;
    public static final int SMIN_SAMPLE_VALUE = 0x154;
    public static final int SMAX_SAMPLE_VALUE = 0x155;
    public static final int TRANSFER_RANGE = 0x156;

    /**
     * Consecutive ids run from 0x157 to 0x15B. OPI_PROXY jumps to 0x15F.
     */
    public static final int CLIP_PATH = 0x157;
    public static final int X_CLIP_PATH_UNITS = 0x158;
    public static final int Y_CLIP_PATH_UNITS = 0x159;
    public static final int INDEXED = 0x15A;
    public static final int JPEG_TABLES = 0x15B;
    public static final int OPI_PROXY = 0x15F;

    /*
     * JPEG Tags
     */

    /**
     * JPEG Process or baseline.
     */
    public static final int JPEG_PROC = 0x200;

    /**
     * This field indicates whether the value is the actual JPEG Start of Image marker, thus pointing to JPEG data, or whether it points to something else (like a JFIF header).
     */
    public static final int JPEG_INTERCHANGE_FORMAT = 0x201;

    /**
     * The number of bytes of JPEG data.
     */
    public static final int JPEG_INTERCHANGE_FORMAT_LENGTH = 0x202;

    /**
     * Used by the decoder to recover loss of sync caused by corrupt of lost data.
     */
    public static final int JPEG_RESTART_INTERVAL = 0x203;

    /**
     * Count of predictors when in lossless mode.
     */
    public static final int JPEG_LOSSLESS_PREDICTORS = 0x205;

    /**
     * A list of the shift values to be used for each component when encoding.
     */
    public static final int JPEG_POINT_TRANSFORM = 0x206;

    /**
     * Each value corresponds to a code, and each code in turn specifies the quantization table for one component.
     */
    public static final int JPEG_Q_TABLES = 0x207;

    /**
     * Each value corresponds to a code, and each code in turn specifies the DC Huffman table for one component.
     */
    public static final int JPEG_DC_TABLES = 0x208;

    /**
     * Each value corresponds to a code, and each code in turn specifies the AC Huffman table for one component.
     */
    public static final int JPEG_AC_TABLES = 0x209;

    /*
     * YCbCr Tags
     */

    /**
     * Transformation from RGB to YCbCr color space.
     */
    public static final int YCBCR_COEFFICIENTS = 0x211;

    /**
     * Specifies the subsampling factors used fro the chrominance components of a YCbCr image.
     */
    public static final int YCBCR_SUB_SAMPLING = 0x212;

    /**
     * Specifies the positioning of subsampled chrominance components relative to luminance samples.
     */
    public static final int YCBCR_POSITIONING = 0x213;

    /**
     * A set of reference values specifying a headroom and footroom pair for each component.
     */
    public static final int REFERENCE_BLACK_WHITE = 0x214;

    /*
     * XMP Metadata tags
     */

    /**
     * Contains XMP metadata.
     */
    public static final int XML_PACKET = 0x2BC;

    /**
     * OPI-related.
     */
    public static final int OPI_IMAGE_ID = 0x800D;

    /**
     * Specifies the reference points in image pixel coordinates.
     */
    public static final int REF_PTS = 0x80B9;

    /**
     * Copyright notice.
     */
    public static final int COPYRIGHT = 0x8298;

    /**
     * Contains an ICC color profile.
     */
    public static final int ICC_PROFILE = 0x8773;

    /**
     * EXIF-related.
     */
    public static final int EXIF_IFD_POINTER = 0x8769;

    static {
        // The lookup name is the registered string, not the constant name. For example,
        // JPEG_INTERCHANGE_FORMAT is registered as JpegInerchangeFormat, so match that string
        // exactly. Every constant above must appear here to be resolvable.
        register(new EnumEntry(TagId.class, Integer.class) {
            {
                add("SubFileType", SUB_FILE_TYPE);
                add("OsubfileType", OSUBFILE_TYPE);
                add("ImageWidth", IMAGE_WIDTH);
                add("ImageLength", IMAGE_LENGTH);
                add("BitsPerSample", BITS_PER_SAMPLE);
                add("Compression", COMPRESSION);
                add("Photometric", PHOTOMETRIC);
                add("Thresholding", THRESHOLDING);
                add("CellWidth", CELL_WIDTH);
                add("CellLength", CELL_LENGTH);
                add("FillOrder", FILL_ORDER);
                add("DocumentName", DOCUMENT_NAME);
                add("ImageDescription", IMAGE_DESCRIPTION);
                add("Make", MAKE);
                add("Model", MODEL);
                add("StripOffsets", STRIP_OFFSETS);
                add("Orientation", ORIENTATION);
                add("SamplesPerPixel", SAMPLES_PER_PIXEL);
                add("RowsPerStrip", ROWS_PER_STRIP);
                add("StripByteCounts", STRIP_BYTE_COUNTS);
                add("MinSampleValue", MIN_SAMPLE_VALUE);
                add("MaxSampleValue", MAX_SAMPLE_VALUE);
                add("Xresolution", X_RESOLUTION);
                add("Yresolution", Y_RESOLUTION);
                add("PlanarConfig", PLANAR_CONFIG);
                add("PageName", PAGE_NAME);
                add("Xposition", X_POSITION);
                add("Yposition", Y_POSITION);
                add("FreeOffsets", FREE_OFFSETS);
                add("FreeByteCounts", FREE_BYTE_COUNTS);
                add("GrayResponseUnit", GRAY_RESPONSE_UNIT);
                add("GrayResponseCurve", GRAY_RESPONSE_CURVE);
                add("T4Options", T4_OPTIONS);
                add("T6Options", T6_OPTIONS);
                add("ResolutionUnit", RESOLUTION_UNIT);
                add("PageNumber", PAGE_NUMBER);
                add("ColorResponseUnit", COLOR_RESPONSE_UNIT);
                add("TransferFunction", TRANSFER_FUNCTION);
                add("Software", SOFTWARE);
                add("DateTime", DATE_TIME);
                add("Artist", ARTIST);
                add("HostComputer", HOST_COMPUTER);
                add("Predictor", PREDICTOR);
                add("WhitePoint", WHITE_POINT);
                add("PrimaryChromaticities", PRIMARY_CHROMATICITIES);
                add("ColorMap", COLOR_MAP);
                add("HalftoneHints", HALFTONE_HINTS);
                add("TileWidth", TILE_WIDTH);
                add("TileLength", TILE_LENGTH);
                add("TileOffsets", TILE_OFFSETS);
                add("TileByteCounts", TILE_BYTE_COUNTS);
                add("BadFaxLines", BAD_FAX_LINES);
                add("CleanFaxData", CLEAN_FAX_DATA);
                add("ConsecutiveBadFaxLines", CONSECUTIVE_BAD_FAX_LINES);
                add("SubIfd", SUB_IFD);
                add("InkSet", INK_SET);
                add("InkNames", INK_NAMES);
                add("NumberOfInks", NUMBER_OF_INKS);
                add("DotRange", DOT_RANGE);
                add("TargetPrinter", TARGET_PRINTER);
                add("ExtraSamples", EXTRA_SAMPLES);
                add("SampleFormat", SAMPLE_FORMAT);
                add("SminSampleValue", SMIN_SAMPLE_VALUE);
                add("SmaxSampleValue", SMAX_SAMPLE_VALUE);
                add("TransferRange", TRANSFER_RANGE);
                add("ClipPath", CLIP_PATH);
                add("Xclippathunits", X_CLIP_PATH_UNITS);
                add("Yclippathunits", Y_CLIP_PATH_UNITS);
                add("Indexed", INDEXED);
                add("JpegTables", JPEG_TABLES);
                add("OpiProxy", OPI_PROXY);
                add("JpegProc", JPEG_PROC);
                // This spelling is the registered name and is what a name lookup must use.
                add("JpegInerchangeFormat", JPEG_INTERCHANGE_FORMAT);
                add("JpegInterchangeFormatLength", JPEG_INTERCHANGE_FORMAT_LENGTH);
                add("JpegRestartInterval", JPEG_RESTART_INTERVAL);
                add("JpegLosslessPredictors", JPEG_LOSSLESS_PREDICTORS);
                add("JpegPointTransform", JPEG_POINT_TRANSFORM);
                add("JpegQTables", JPEG_Q_TABLES);
                add("JpegDCtables", JPEG_DC_TABLES);
                add("JpegACtables", JPEG_AC_TABLES);
                add("YcbcrCoefficients", YCBCR_COEFFICIENTS);
                add("YcbcrSubSampling", YCBCR_SUB_SAMPLING);
                add("YcbcrPositioning", YCBCR_POSITIONING);
                add("ReferenceBlackWhite", REFERENCE_BLACK_WHITE);
                add("XmlPacket", XML_PACKET);
                add("OpiImageid", OPI_IMAGE_ID);
                add("Refpts", REF_PTS);
                add("Copyright", COPYRIGHT);
                add("IccProfile", ICC_PROFILE);
                add("ExifIfdPointer", EXIF_IFD_POINTER);
            }
        });
    }

    private TagId() {
    }
}
