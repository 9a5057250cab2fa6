package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Enum of central Png chunk types.
 */
public final class PngChunkTypes extends EnumBase {

    /**
     * Critical chunk type; Contains image properties as: width, height, type, bit depth, compression method and etc.
     */
    public final static int IHDR = 1229472850;

    /**
     * Critical chunk type; Contains palette for indexed Png's image.
     */
    public final static int PLTE = 1347179589;

    /**
     * Critical image data chunk; Must appear contiguous each other.
     */
    public final static int IDAT = 1229209940;

    /**
     * Critical chunk type; Signalizes about the end of Png's image.
     */
    public final static int IEND = 1229278788;


    /**
     * Ancillary chunk type; Contains histogram for indexed Png's image.
     */
    public final static int HIST = 1749635924;

    /**
     * Ancillary chunk type; Contains background color or index for palette.
     */
    public final static int BKGD = 1649100612;

    /**
     * Ancillary chunk type; Contains transparent color indexes for indexed Png's image.
     */
    public final static int TRNS = 1951551059;

    /**
     * Ancillary chunk type; Contains Gamma coeffectient.
     */
    public final static int GAMA = 1732332865;

    /**
     * Ancillary chunk type; Contains chromaticity approximate for white point, red, green and blue.
     */
    public final static int CHRM = 1665684045;

    /**
     * Ancillary chunk type; Contains original image significant bits for each channel.
     */
    public final static int SBIT = 1933723988;

    /**
     * Ancillary chunk type; Contains image meta info.
     */
    public final static int TEXT = 1950701684;

    /**
     * Ancillary chunk type; Contains image meta info as compressed text.
     */
    public final static int ZTXT = 2052348020;

    /**
     * Ancillary chunk type; Contains image modification time.
     */
    public final static int TIME = 1950960965;

    /**
     * Ancillary chunk type; Contains physical dimensions of pixels or unit specified.
     */
    public final static int PHYS = 1883789683;

    /**
     * Unknown chunk type.
     */
    public final static int UNKNOWN = 0;

    /**
     * Registers the values used by type to initialize the Enum.
     */
    static
    {
        // Maps each chunk name to the same number as the matching constant above, so the two lists
        // must change together. The registered names keep the PNG letter case (for example
        // "hIST"), while the constant identifiers are all upper case.
        EnumBase.register(new EnumBase.EnumEntry(PngChunkTypes.class, Integer.class)
        {
            {
                addValue("IHDR", 1229472850L);
                addValue("PLTE", 1347179589L);
                addValue("IDAT", 1229209940L);
                addValue("IEND", 1229278788L);
                addValue("hIST", 1749635924L);
                addValue("bKGD", 1649100612L);
                addValue("tRNS", 1951551059L);
                addValue("gAMA", 1732332865L);
                addValue("cHRM", 1665684045L);
                addValue("sBIT", 1933723988L);
                addValue("tEXt", 1950701684L);
                addValue("zTXt", 2052348020L);
                addValue("tIME", 1950960965L);
                addValue("pHYs", 1883789683L);
                // "Unknown" with 0 is registered as a sentinel alongside the real chunk types.
                addValue("Unknown", 0L);
            }
        });
    }

    /**
     * Only constants and registration live here, so no instances are made.
     */
    private PngChunkTypes()
    {
    }
}
