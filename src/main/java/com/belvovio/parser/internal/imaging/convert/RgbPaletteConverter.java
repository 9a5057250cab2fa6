/*
 * Maps ARGB colours to one-byte palette indices, and copies index rows from the image's byte
 * buffer into a caller buffer. mapToColor splits a colour into red, green and blue, and findLevel
 * turns each channel into a level from 0 to 10 using levelThresholds. colorCube then gives the
 * index, being indexed by red level, then green level, then blue level through per-red and
 * per-green arrays of int tables; alpha plays no part. copyRows reads the region row by row and
 * leaves rowPadding bytes after each row, and writeSample stores an index as one byte through the
 * cursor.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.ported.lib.mapi.internal.drawing.Bitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

import java.awt.image.DataBufferByte;

public class RgbPaletteConverter
    extends BufferedImageReader {

    // Lower bounds of the quantization levels of one colour channel
    private static final int[] levelThresholds = {
        0x00,
        0x20,
        0x50,
        0x70,
        0x80,
        0x90,
        0xA0,
        0xB0,
        0xC0,
        0xD0,
        0xE0
    };

    /**
     * Blue-level entries for red level 0 and green level 0. Blue levels 1, 2 and 5 to 9 follow a
     * run from 0x29 to 0x2C, while levels 0, 3, 4 and 10 hold 0x00, 0x04, 0x04 and 0x0C. Black (0,
     * 0, 0) lands at level 0 on each channel and so maps to 0x00.
     */
    private static final int[] redLevel0GreenLevel0Blues = {
        0x00,
        0x29,
        0x2A,
        0x04,
        0x04,
        0x2B,
        0x2B,
        0x2C,
        0x2C,
        0x2C,
        0x0C
    };

    /**
     * Each table is indexed by the blue level from findLevel. This one is a plain run starting at
     * 0x2E: levels 0 and 1 each get an entry, levels 2 and 3 share one, 4 to 6 share one, 7 to 9
     * share one and 10 gets the last, each step one higher. So a blue of 0x85 (level 4) gives
     * 0x31.
     */
    private static final int[] redLevel0GreenLevel1Blues = {
        0x2E,
        0x2F,
        0x30,
        0x30,
        0x31,
        0x31,
        0x31,
        0x32,
        0x32,
        0x32,
        0x33
    };

    /**
     * Same blue grouping as the green level 1 table, run starting at 0x34.
     */
    private static final int[] redLevel0GreenLevel2Blues = {
        0x34,
        0x35,
        0x36,
        0x36,
        0x37,
        0x37,
        0x37,
        0x38,
        0x38,
        0x38,
        0x39
    };

    /**
     * Reuses the green level 2 entries 0x35 to 0x39 for blue levels 1, 2 and 5 to 9, but blue
     * levels 0, 3 and 4 give 0x02, 0x06 and 0x06.
     */
    private static final int[] redLevel0GreenLevel3Blues = {
        0x02,
        0x35,
        0x36,
        0x06,
        0x06,
        0x37,
        0x37,
        0x38,
        0x38,
        0x38,
        0x39
    };

    /**
     * Run of the 0x3A group (0x3B to 0x3F), with blue levels 0, 3 and 4 giving 0x02, 0x06 and
     * 0x06, the same replacements as green level 3.
     */
    private static final int[] redLevel0GreenLevel4Blues = {
        0x02,
        0x3B,
        0x3C,
        0x06,
        0x06,
        0x3D,
        0x3D,
        0x3E,
        0x3E,
        0x3E,
        0x3F
    };

    /**
     * Plain run from 0x3A; green level 6 repeats it exactly.
     */
    private static final int[] redLevel0GreenLevel5Blues = {
        0x3A,
        0x3B,
        0x3C,
        0x3C,
        0x3D,
        0x3D,
        0x3D,
        0x3E,
        0x3E,
        0x3E,
        0x3F
    };

    /**
     * Identical to green level 5, so for red level 0 those two green levels give the same index at
     * every blue level.
     */
    private static final int[] redLevel0GreenLevel6Blues = {
        0x3A,
        0x3B,
        0x3C,
        0x3C,
        0x3D,
        0x3D,
        0x3D,
        0x3E,
        0x3E,
        0x3E,
        0x3F
    };

    /**
     * Run from 0x40; green levels 8 and 9 repeat it, so for red level 0 the three levels cannot be
     * told apart.
     */
    private static final int[] redLevel0GreenLevel7Blues = {
        0x40,
        0x41,
        0x42,
        0x42,
        0x43,
        0x43,
        0x43,
        0x44,
        0x44,
        0x44,
        0x45
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel0GreenLevel8Blues = {
        0x40,
        0x41,
        0x42,
        0x42,
        0x43,
        0x43,
        0x43,
        0x44,
        0x44,
        0x44,
        0x45
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel0GreenLevel9Blues = {
        0x40,
        0x41,
        0x42,
        0x42,
        0x43,
        0x43,
        0x43,
        0x44,
        0x44,
        0x44,
        0x45
    };

    /**
     * Blue levels 1 to 9 follow the run 0x47 to 0x4A, while blue level 0 gives 0x0A and blue level
     * 10 gives 0x0E.
     */
    private static final int[] redLevel0GreenLevel10Blues = {
        0x0A,
        0x47,
        0x48,
        0x48,
        0x49,
        0x49,
        0x49,
        0x4A,
        0x4A,
        0x4A,
        0x0E
    };

    /**
     * Run from 0x4C; no red level 1 table has an entry outside its run.
     */
    private static final int[] redLevel1GreenLevel0Blues = {
        0x4C,
        0x4D,
        0x4E,
        0x4E,
        0x4F,
        0x4F,
        0x4F,
        0x50,
        0x50,
        0x50,
        0x51
    };

    /**
     * Run from 0x52, six above the green level 0 run.
     */
    private static final int[] redLevel1GreenLevel1Blues = {
        0x52,
        0x53,
        0x54,
        0x54,
        0x55,
        0x55,
        0x55,
        0x56,
        0x56,
        0x56,
        0x57
    };

    /**
     * Run from 0x58, shared with green level 3.
     */
    private static final int[] redLevel1GreenLevel2Blues = {
        0x58,
        0x59,
        0x5A,
        0x5A,
        0x5B,
        0x5B,
        0x5B,
        0x5C,
        0x5C,
        0x5C,
        0x5D
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel1GreenLevel3Blues = {
        0x58,
        0x59,
        0x5A,
        0x5A,
        0x5B,
        0x5B,
        0x5B,
        0x5C,
        0x5C,
        0x5C,
        0x5D
    };

    /**
     * Run from 0x5E, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel1GreenLevel4Blues = {
        0x5E,
        0x5F,
        0x60,
        0x60,
        0x61,
        0x61,
        0x61,
        0x62,
        0x62,
        0x62,
        0x63
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel1GreenLevel5Blues = {
        0x5E,
        0x5F,
        0x60,
        0x60,
        0x61,
        0x61,
        0x61,
        0x62,
        0x62,
        0x62,
        0x63
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel1GreenLevel6Blues = {
        0x5E,
        0x5F,
        0x60,
        0x60,
        0x61,
        0x61,
        0x61,
        0x62,
        0x62,
        0x62,
        0x63
    };

    /**
     * Run from 0x64, repeated for green levels 8 and 9.
     */
    private static final int[] redLevel1GreenLevel7Blues = {
        0x64,
        0x65,
        0x66,
        0x66,
        0x67,
        0x67,
        0x67,
        0x68,
        0x68,
        0x68,
        0x69
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel1GreenLevel8Blues = {
        0x64,
        0x65,
        0x66,
        0x66,
        0x67,
        0x67,
        0x67,
        0x68,
        0x68,
        0x68,
        0x69
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel1GreenLevel9Blues = {
        0x64,
        0x65,
        0x66,
        0x66,
        0x67,
        0x67,
        0x67,
        0x68,
        0x68,
        0x68,
        0x69
    };

    /**
     * Run from 0x6A, the highest green step for red level 1.
     */
    private static final int[] redLevel1GreenLevel10Blues = {
        0x6A,
        0x6B,
        0x6C,
        0x6C,
        0x6D,
        0x6D,
        0x6D,
        0x6E,
        0x6E,
        0x6E,
        0x6F
    };

    /**
     * Run from 0x70; all red level 2 tables are plain runs.
     */
    private static final int[] redLevel2GreenLevel0Blues = {
        0x70,
        0x71,
        0x72,
        0x72,
        0x73,
        0x73,
        0x73,
        0x74,
        0x74,
        0x74,
        0x75
    };

    /**
     * Run from 0x76.
     */
    private static final int[] redLevel2GreenLevel1Blues = {
        0x76,
        0x77,
        0x78,
        0x78,
        0x79,
        0x79,
        0x79,
        0x7A,
        0x7A,
        0x7A,
        0x7B
    };

    /**
     * Run from 0x7C, repeated by green level 3.
     */
    private static final int[] redLevel2GreenLevel2Blues = {
        0x7C,
        0x7D,
        0x7E,
        0x7E,
        0x7F,
        0x7F,
        0x7F,
        0x80,
        0x80,
        0x80,
        0x81
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel2GreenLevel3Blues = {
        0x7C,
        0x7D,
        0x7E,
        0x7E,
        0x7F,
        0x7F,
        0x7F,
        0x80,
        0x80,
        0x80,
        0x81
    };

    /**
     * Run from 0x82, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel2GreenLevel4Blues = {
        0x82,
        0x83,
        0x84,
        0x84,
        0x85,
        0x85,
        0x85,
        0x86,
        0x86,
        0x86,
        0x87
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel2GreenLevel5Blues = {
        0x82,
        0x83,
        0x84,
        0x84,
        0x85,
        0x85,
        0x85,
        0x86,
        0x86,
        0x86,
        0x87
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel2GreenLevel6Blues = {
        0x82,
        0x83,
        0x84,
        0x84,
        0x85,
        0x85,
        0x85,
        0x86,
        0x86,
        0x86,
        0x87
    };

    /**
     * Run from 0x88, repeated for green levels 8 and 9.
     */
    private static final int[] redLevel2GreenLevel7Blues = {
        0x88,
        0x89,
        0x8A,
        0x8A,
        0x8B,
        0x8B,
        0x8B,
        0x8C,
        0x8C,
        0x8C,
        0x8D
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel2GreenLevel8Blues = {
        0x88,
        0x89,
        0x8A,
        0x8A,
        0x8B,
        0x8B,
        0x8B,
        0x8C,
        0x8C,
        0x8C,
        0x8D
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel2GreenLevel9Blues = {
        0x88,
        0x89,
        0x8A,
        0x8A,
        0x8B,
        0x8B,
        0x8B,
        0x8C,
        0x8C,
        0x8C,
        0x8D
    };

    /**
     * Run from 0x8E.
     */
    private static final int[] redLevel2GreenLevel10Blues = {
        0x8E,
        0x8F,
        0x90,
        0x90,
        0x91,
        0x91,
        0x91,
        0x92,
        0x92,
        0x92,
        0x93
    };

    /**
     * Same run as red level 2, green level 0 (0x71 to 0x75), except blue levels 0, 3 and 4, which
     * give 0x01, 0x05 and 0x05.
     */
    private static final int[] redLevel3GreenLevel0Blues = {
        0x01,
        0x71,
        0x72,
        0x05,
        0x05,
        0x73,
        0x73,
        0x74,
        0x74,
        0x74,
        0x75
    };

    /**
     * Equal to red level 2, green level 1.
     */
    private static final int[] redLevel3GreenLevel1Blues = {
        0x76,
        0x77,
        0x78,
        0x78,
        0x79,
        0x79,
        0x79,
        0x7A,
        0x7A,
        0x7A,
        0x7B
    };

    /**
     * Equal to red level 2, green level 2.
     */
    private static final int[] redLevel3GreenLevel2Blues = {
        0x7C,
        0x7D,
        0x7E,
        0x7E,
        0x7F,
        0x7F,
        0x7F,
        0x80,
        0x80,
        0x80,
        0x81
    };

    /**
     * Run of the 0x7C group, with blue levels 0, 3 and 4 giving 0x03, 0x07 and 0x07.
     */
    private static final int[] redLevel3GreenLevel3Blues = {
        0x03,
        0x7D,
        0x7E,
        0x07,
        0x07,
        0x7F,
        0x7F,
        0x80,
        0x80,
        0x80,
        0x81
    };

    /**
     * Run of the 0x82 group, with the same 0x03, 0x07, 0x07 replacements at blue levels 0, 3 and
     * 4.
     */
    private static final int[] redLevel3GreenLevel4Blues = {
        0x03,
        0x83,
        0x84,
        0x07,
        0x07,
        0x85,
        0x85,
        0x86,
        0x86,
        0x86,
        0x87
    };

    /**
     * Plain run from 0x82, equal to red level 2, green level 5; green level 6 repeats it.
     */
    private static final int[] redLevel3GreenLevel5Blues = {
        0x82,
        0x83,
        0x84,
        0x84,
        0x85,
        0x85,
        0x85,
        0x86,
        0x86,
        0x86,
        0x87
    };

    /**
     * Copy of the green level 5 table.
     */
    private static final int[] redLevel3GreenLevel6Blues = {
        0x82,
        0x83,
        0x84,
        0x84,
        0x85,
        0x85,
        0x85,
        0x86,
        0x86,
        0x86,
        0x87
    };

    /**
     * From green level 7 upward, the red level 3 tables equal those of red level 2: a run from
     * 0x88, then one from 0x8E.
     */
    private static final int[] redLevel3GreenLevel7Blues = {
        0x88,
        0x89,
        0x8A,
        0x8A,
        0x8B,
        0x8B,
        0x8B,
        0x8C,
        0x8C,
        0x8C,
        0x8D
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel3GreenLevel8Blues = {
        0x88,
        0x89,
        0x8A,
        0x8A,
        0x8B,
        0x8B,
        0x8B,
        0x8C,
        0x8C,
        0x8C,
        0x8D
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel3GreenLevel9Blues = {
        0x88,
        0x89,
        0x8A,
        0x8A,
        0x8B,
        0x8B,
        0x8B,
        0x8C,
        0x8C,
        0x8C,
        0x8D
    };

    /**
     * Equal to red level 2, green level 10.
     */
    private static final int[] redLevel3GreenLevel10Blues = {
        0x8E,
        0x8F,
        0x90,
        0x90,
        0x91,
        0x91,
        0x91,
        0x92,
        0x92,
        0x92,
        0x93
    };

    /**
     * Run of the 0x94 group, with blue levels 0, 3 and 4 giving 0x01, 0x05 and 0x05, the same
     * replacements as red level 3, green level 0.
     */
    private static final int[] redLevel4GreenLevel0Blues = {
        0x01,
        0x95,
        0x96,
        0x05,
        0x05,
        0x97,
        0x97,
        0x98,
        0x98,
        0x98,
        0x99
    };

    /**
     * Run from 0x9A.
     */
    private static final int[] redLevel4GreenLevel1Blues = {
        0x9A,
        0x9B,
        0x9C,
        0x9C,
        0x9D,
        0x9D,
        0x9D,
        0x9E,
        0x9E,
        0x9E,
        0x9F
    };

    /**
     * Run from 0xA0.
     */
    private static final int[] redLevel4GreenLevel2Blues = {
        0xA0,
        0xA1,
        0xA2,
        0xA2,
        0xA3,
        0xA3,
        0xA3,
        0xA4,
        0xA4,
        0xA4,
        0xA5
    };

    /**
     * Run of the 0xA0 group, with blue levels 0, 3 and 4 giving 0x03, 0x07 and 0x07.
     */
    private static final int[] redLevel4GreenLevel3Blues = {
        0x03,
        0xA1,
        0xA2,
        0x07,
        0x07,
        0xA3,
        0xA3,
        0xA4,
        0xA4,
        0xA4,
        0xA5
    };

    /**
     * Run of the 0xA6 group, with the same 0x03, 0x07, 0x07 replacements at blue levels 0, 3 and
     * 4.
     */
    private static final int[] redLevel4GreenLevel4Blues = {
        0x03,
        0xA7,
        0xA8,
        0x07,
        0x07,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Plain run from 0xA6, repeated for green level 6.
     */
    private static final int[] redLevel4GreenLevel5Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Copy of the green level 5 table.
     */
    private static final int[] redLevel4GreenLevel6Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Run from 0xAC, repeated for green levels 8 and 9.
     */
    private static final int[] redLevel4GreenLevel7Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel4GreenLevel8Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel4GreenLevel9Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Run from 0xB2.
     */
    private static final int[] redLevel4GreenLevel10Blues = {
        0xB2,
        0xB3,
        0xB4,
        0xB4,
        0xB5,
        0xB5,
        0xB5,
        0xB6,
        0xB6,
        0xB6,
        0xB7
    };

    /**
     * Red level 5 holds only plain runs: 0x94 and 0x9A, then 0xA0 for green levels 2 and 3, 0xA6
     * for 4 to 6, 0xAC for 7 to 9 and 0xB2 for 10. Red level 4 matches these wherever it has no
     * replaced entries.
     */
    private static final int[] redLevel5GreenLevel0Blues = {
        0x94,
        0x95,
        0x96,
        0x96,
        0x97,
        0x97,
        0x97,
        0x98,
        0x98,
        0x98,
        0x99
    };

    /**
     * Run from 0x9A.
     */
    private static final int[] redLevel5GreenLevel1Blues = {
        0x9A,
        0x9B,
        0x9C,
        0x9C,
        0x9D,
        0x9D,
        0x9D,
        0x9E,
        0x9E,
        0x9E,
        0x9F
    };

    /**
     * Run from 0xA0, repeated by green level 3.
     */
    private static final int[] redLevel5GreenLevel2Blues = {
        0xA0,
        0xA1,
        0xA2,
        0xA2,
        0xA3,
        0xA3,
        0xA3,
        0xA4,
        0xA4,
        0xA4,
        0xA5
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel5GreenLevel3Blues = {
        0xA0,
        0xA1,
        0xA2,
        0xA2,
        0xA3,
        0xA3,
        0xA3,
        0xA4,
        0xA4,
        0xA4,
        0xA5
    };

    /**
     * Run from 0xA6, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel5GreenLevel4Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel5GreenLevel5Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel5GreenLevel6Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Run from 0xAC, repeated for green levels 8 and 9.
     */
    private static final int[] redLevel5GreenLevel7Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel5GreenLevel8Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel5GreenLevel9Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Run from 0xB2.
     */
    private static final int[] redLevel5GreenLevel10Blues = {
        0xB2,
        0xB3,
        0xB4,
        0xB4,
        0xB5,
        0xB5,
        0xB5,
        0xB6,
        0xB6,
        0xB6,
        0xB7
    };

    /**
     * Red level 6 repeats red level 5 table by table, except at green level 7; this one runs from
     * 0x94.
     */
    private static final int[] redLevel6GreenLevel0Blues = {
        0x94,
        0x95,
        0x96,
        0x96,
        0x97,
        0x97,
        0x97,
        0x98,
        0x98,
        0x98,
        0x99
    };

    /**
     * Run from 0x9A.
     */
    private static final int[] redLevel6GreenLevel1Blues = {
        0x9A,
        0x9B,
        0x9C,
        0x9C,
        0x9D,
        0x9D,
        0x9D,
        0x9E,
        0x9E,
        0x9E,
        0x9F
    };

    /**
     * Run from 0xA0, repeated by green level 3.
     */
    private static final int[] redLevel6GreenLevel2Blues = {
        0xA0,
        0xA1,
        0xA2,
        0xA2,
        0xA3,
        0xA3,
        0xA3,
        0xA4,
        0xA4,
        0xA4,
        0xA5
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel6GreenLevel3Blues = {
        0xA0,
        0xA1,
        0xA2,
        0xA2,
        0xA3,
        0xA3,
        0xA3,
        0xA4,
        0xA4,
        0xA4,
        0xA5
    };

    /**
     * Run from 0xA6, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel6GreenLevel4Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel6GreenLevel5Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel6GreenLevel6Blues = {
        0xA6,
        0xA7,
        0xA8,
        0xA8,
        0xA9,
        0xA9,
        0xA9,
        0xAA,
        0xAA,
        0xAA,
        0xAB
    };

    /**
     * Run from 0xAC, except that blue level 7 gives 0x08 where red level 5 has 0xB0.
     */
    private static final int[] redLevel6GreenLevel7Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0x08,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Plain run from 0xAC, repeated by green level 9.
     */
    private static final int[] redLevel6GreenLevel8Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Copy of the green level 8 table.
     */
    private static final int[] redLevel6GreenLevel9Blues = {
        0xAC,
        0xAD,
        0xAE,
        0xAE,
        0xAF,
        0xAF,
        0xAF,
        0xB0,
        0xB0,
        0xB0,
        0xB1
    };

    /**
     * Run from 0xB2.
     */
    private static final int[] redLevel6GreenLevel10Blues = {
        0xB2,
        0xB3,
        0xB4,
        0xB4,
        0xB5,
        0xB5,
        0xB5,
        0xB6,
        0xB6,
        0xB6,
        0xB7
    };

    /**
     * Run from 0xB8.
     */
    private static final int[] redLevel7GreenLevel0Blues = {
        0xB8,
        0xB9,
        0xBA,
        0xBA,
        0xBB,
        0xBB,
        0xBB,
        0xBC,
        0xBC,
        0xBC,
        0xBD
    };

    /**
     * Run from 0xBE.
     */
    private static final int[] redLevel7GreenLevel1Blues = {
        0xBE,
        0xBF,
        0xC0,
        0xC0,
        0xC1,
        0xC1,
        0xC1,
        0xC2,
        0xC2,
        0xC2,
        0xC3
    };

    /**
     * Run from 0xC4, repeated by green level 3.
     */
    private static final int[] redLevel7GreenLevel2Blues = {
        0xC4,
        0xC5,
        0xC6,
        0xC6,
        0xC7,
        0xC7,
        0xC7,
        0xC8,
        0xC8,
        0xC8,
        0xC9
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel7GreenLevel3Blues = {
        0xC4,
        0xC5,
        0xC6,
        0xC6,
        0xC7,
        0xC7,
        0xC7,
        0xC8,
        0xC8,
        0xC8,
        0xC9
    };

    /**
     * Run from 0xCA, repeated by green level 5.
     */
    private static final int[] redLevel7GreenLevel4Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel7GreenLevel5Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Run from 0xCA, with blue level 7 giving 0x08 instead of 0xCE.
     */
    private static final int[] redLevel7GreenLevel6Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0x08,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Run from 0xD0, with blue levels 6, 7 and 8 giving 0x08, so here 0x08 covers blue values 0xA0
     * to 0xCF.
     */
    private static final int[] redLevel7GreenLevel7Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0x08,
        0x08,
        0x08,
        0xD4,
        0xD5
    };

    /**
     * Run from 0xD0, with only blue level 7 giving 0x08.
     */
    private static final int[] redLevel7GreenLevel8Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0x08,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Plain run from 0xD0.
     */
    private static final int[] redLevel7GreenLevel9Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0xD4,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Run from 0xD6.
     */
    private static final int[] redLevel7GreenLevel10Blues = {
        0xD6,
        0xD7,
        0xD8,
        0xD8,
        0xD9,
        0xD9,
        0xD9,
        0xDA,
        0xDA,
        0xDA,
        0xDB
    };

    /**
     * Run from 0xB8.
     */
    private static final int[] redLevel8GreenLevel0Blues = {
        0xB8,
        0xB9,
        0xBA,
        0xBA,
        0xBB,
        0xBB,
        0xBB,
        0xBC,
        0xBC,
        0xBC,
        0xBD
    };

    /**
     * Run from 0xBE.
     */
    private static final int[] redLevel8GreenLevel1Blues = {
        0xBE,
        0xBF,
        0xC0,
        0xC0,
        0xC1,
        0xC1,
        0xC1,
        0xC2,
        0xC2,
        0xC2,
        0xC3
    };

    /**
     * Run from 0xC4, repeated by green level 3.
     */
    private static final int[] redLevel8GreenLevel2Blues = {
        0xC4,
        0xC5,
        0xC6,
        0xC6,
        0xC7,
        0xC7,
        0xC7,
        0xC8,
        0xC8,
        0xC8,
        0xC9
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel8GreenLevel3Blues = {
        0xC4,
        0xC5,
        0xC6,
        0xC6,
        0xC7,
        0xC7,
        0xC7,
        0xC8,
        0xC8,
        0xC8,
        0xC9
    };

    /**
     * Run from 0xCA, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel8GreenLevel4Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel8GreenLevel5Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel8GreenLevel6Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Run from 0xD0, with blue level 7 giving 0x08; identical to red level 7, green level 8.
     */
    private static final int[] redLevel8GreenLevel7Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0x08,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Plain run from 0xD0, repeated by green level 9.
     */
    private static final int[] redLevel8GreenLevel8Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0xD4,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Copy of the green level 8 table.
     */
    private static final int[] redLevel8GreenLevel9Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0xD4,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Run from 0xD6.
     */
    private static final int[] redLevel8GreenLevel10Blues = {
        0xD6,
        0xD7,
        0xD8,
        0xD8,
        0xD9,
        0xD9,
        0xD9,
        0xDA,
        0xDA,
        0xDA,
        0xDB
    };

    /**
     * Red level 9 holds only plain runs and equals red level 8 except at green level 7; this one
     * runs from 0xB8.
     */
    private static final int[] redLevel9GreenLevel0Blues = {
        0xB8,
        0xB9,
        0xBA,
        0xBA,
        0xBB,
        0xBB,
        0xBB,
        0xBC,
        0xBC,
        0xBC,
        0xBD
    };

    /**
     * Run from 0xBE.
     */
    private static final int[] redLevel9GreenLevel1Blues = {
        0xBE,
        0xBF,
        0xC0,
        0xC0,
        0xC1,
        0xC1,
        0xC1,
        0xC2,
        0xC2,
        0xC2,
        0xC3
    };

    /**
     * Run from 0xC4, repeated by green level 3.
     */
    private static final int[] redLevel9GreenLevel2Blues = {
        0xC4,
        0xC5,
        0xC6,
        0xC6,
        0xC7,
        0xC7,
        0xC7,
        0xC8,
        0xC8,
        0xC8,
        0xC9
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel9GreenLevel3Blues = {
        0xC4,
        0xC5,
        0xC6,
        0xC6,
        0xC7,
        0xC7,
        0xC7,
        0xC8,
        0xC8,
        0xC8,
        0xC9
    };

    /**
     * Run from 0xCA, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel9GreenLevel4Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel9GreenLevel5Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel9GreenLevel6Blues = {
        0xCA,
        0xCB,
        0xCC,
        0xCC,
        0xCD,
        0xCD,
        0xCD,
        0xCE,
        0xCE,
        0xCE,
        0xCF
    };

    /**
     * Run from 0xD0, repeated for green levels 8 and 9.
     */
    private static final int[] redLevel9GreenLevel7Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0xD4,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel9GreenLevel8Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0xD4,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel9GreenLevel9Blues = {
        0xD0,
        0xD1,
        0xD2,
        0xD2,
        0xD3,
        0xD3,
        0xD3,
        0xD4,
        0xD4,
        0xD4,
        0xD5
    };

    /**
     * Run from 0xD6.
     */
    private static final int[] redLevel9GreenLevel10Blues = {
        0xD6,
        0xD7,
        0xD8,
        0xD8,
        0xD9,
        0xD9,
        0xD9,
        0xDA,
        0xDA,
        0xDA,
        0xDB
    };

    /**
     * Run of the 0xDC group, where blue level 0 gives 0x09 and blue level 10 gives 0x0D.
     */
    private static final int[] redLevel10GreenLevel0Blues = {
        0x09,
        0xDD,
        0xDE,
        0xDE,
        0xDF,
        0xDF,
        0xDF,
        0xE0,
        0xE0,
        0xE0,
        0x0D
    };

    /**
     * Run from 0xE2.
     */
    private static final int[] redLevel10GreenLevel1Blues = {
        0xE2,
        0xE3,
        0xE4,
        0xE4,
        0xE5,
        0xE5,
        0xE5,
        0xE6,
        0xE6,
        0xE6,
        0xE7
    };

    /**
     * Run from 0xE8, repeated by green level 3.
     */
    private static final int[] redLevel10GreenLevel2Blues = {
        0xE8,
        0xE9,
        0xEA,
        0xEA,
        0xEB,
        0xEB,
        0xEB,
        0xEC,
        0xEC,
        0xEC,
        0xED
    };

    /**
     * Copy of the green level 2 table.
     */
    private static final int[] redLevel10GreenLevel3Blues = {
        0xE8,
        0xE9,
        0xEA,
        0xEA,
        0xEB,
        0xEB,
        0xEB,
        0xEC,
        0xEC,
        0xEC,
        0xED
    };

    /**
     * Run from 0xEE, repeated for green levels 5 and 6.
     */
    private static final int[] redLevel10GreenLevel4Blues = {
        0xEE,
        0xEF,
        0xF0,
        0xF0,
        0xF1,
        0xF1,
        0xF1,
        0xF2,
        0xF2,
        0xF2,
        0xF3
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel10GreenLevel5Blues = {
        0xEE,
        0xEF,
        0xF0,
        0xF0,
        0xF1,
        0xF1,
        0xF1,
        0xF2,
        0xF2,
        0xF2,
        0xF3
    };

    /**
     * Copy of the green level 4 table.
     */
    private static final int[] redLevel10GreenLevel6Blues = {
        0xEE,
        0xEF,
        0xF0,
        0xF0,
        0xF1,
        0xF1,
        0xF1,
        0xF2,
        0xF2,
        0xF2,
        0xF3
    };

    /**
     * Run from 0xF4, repeated for green levels 8 and 9.
     */
    private static final int[] redLevel10GreenLevel7Blues = {
        0xF4,
        0xF5,
        0xF6,
        0xF6,
        0xF7,
        0xF7,
        0xF7,
        0xF8,
        0xF8,
        0xF8,
        0xF9
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel10GreenLevel8Blues = {
        0xF4,
        0xF5,
        0xF6,
        0xF6,
        0xF7,
        0xF7,
        0xF7,
        0xF8,
        0xF8,
        0xF8,
        0xF9
    };

    /**
     * Copy of the green level 7 table.
     */
    private static final int[] redLevel10GreenLevel9Blues = {
        0xF4,
        0xF5,
        0xF6,
        0xF6,
        0xF7,
        0xF7,
        0xF7,
        0xF8,
        0xF8,
        0xF8,
        0xF9
    };

    /**
     * Run of the 0xFA group, where blue level 0 gives 0x0B and blue level 10 gives 0x0F. White
     * (0xFF, 0xFF, 0xFF) reaches level 10 on each channel and so maps to 0x0F.
     */
    private static final int[] redLevel10GreenLevel10Blues = {
        0x0B,
        0xFB,
        0xFC,
        0xFC,
        0xFD,
        0xFD,
        0xFD,
        0xFE,
        0xFE,
        0xFE,
        0x0F
    };

    /**
     * The eleven rows for red level 0, in green-level order; colorCube[0] is this array, so
     * adding, dropping or reordering a row shifts every lookup with that red level.
     */
    private static final int[][] redLevel0Table = {
        RgbPaletteConverter.redLevel0GreenLevel0Blues,
        RgbPaletteConverter.redLevel0GreenLevel1Blues,
        RgbPaletteConverter.redLevel0GreenLevel2Blues,
        RgbPaletteConverter.redLevel0GreenLevel3Blues,
        RgbPaletteConverter.redLevel0GreenLevel4Blues,
        RgbPaletteConverter.redLevel0GreenLevel5Blues,
        RgbPaletteConverter.redLevel0GreenLevel6Blues,
        RgbPaletteConverter.redLevel0GreenLevel7Blues,
        RgbPaletteConverter.redLevel0GreenLevel8Blues,
        RgbPaletteConverter.redLevel0GreenLevel9Blues,
        RgbPaletteConverter.redLevel0GreenLevel10Blues
    };

    /**
     * Rows for red level 1; here, as in red levels 2, 5 and 9, every entry follows its run.
     */
    private static final int[][] redLevel1Table = {
        RgbPaletteConverter.redLevel1GreenLevel0Blues,
        RgbPaletteConverter.redLevel1GreenLevel1Blues,
        RgbPaletteConverter.redLevel1GreenLevel2Blues,
        RgbPaletteConverter.redLevel1GreenLevel3Blues,
        RgbPaletteConverter.redLevel1GreenLevel4Blues,
        RgbPaletteConverter.redLevel1GreenLevel5Blues,
        RgbPaletteConverter.redLevel1GreenLevel6Blues,
        RgbPaletteConverter.redLevel1GreenLevel7Blues,
        RgbPaletteConverter.redLevel1GreenLevel8Blues,
        RgbPaletteConverter.redLevel1GreenLevel9Blues,
        RgbPaletteConverter.redLevel1GreenLevel10Blues
    };

    /**
     * Rows for red level 2; red level 3 shares its runs and differs only at green levels 0, 3 and
     * 4.
     */
    private static final int[][] redLevel2Table = {
        RgbPaletteConverter.redLevel2GreenLevel0Blues,
        RgbPaletteConverter.redLevel2GreenLevel1Blues,
        RgbPaletteConverter.redLevel2GreenLevel2Blues,
        RgbPaletteConverter.redLevel2GreenLevel3Blues,
        RgbPaletteConverter.redLevel2GreenLevel4Blues,
        RgbPaletteConverter.redLevel2GreenLevel5Blues,
        RgbPaletteConverter.redLevel2GreenLevel6Blues,
        RgbPaletteConverter.redLevel2GreenLevel7Blues,
        RgbPaletteConverter.redLevel2GreenLevel8Blues,
        RgbPaletteConverter.redLevel2GreenLevel9Blues,
        RgbPaletteConverter.redLevel2GreenLevel10Blues
    };

    /**
     * Rows for red level 3.
     */
    private static final int[][] redLevel3Table = {
        RgbPaletteConverter.redLevel3GreenLevel0Blues,
        RgbPaletteConverter.redLevel3GreenLevel1Blues,
        RgbPaletteConverter.redLevel3GreenLevel2Blues,
        RgbPaletteConverter.redLevel3GreenLevel3Blues,
        RgbPaletteConverter.redLevel3GreenLevel4Blues,
        RgbPaletteConverter.redLevel3GreenLevel5Blues,
        RgbPaletteConverter.redLevel3GreenLevel6Blues,
        RgbPaletteConverter.redLevel3GreenLevel7Blues,
        RgbPaletteConverter.redLevel3GreenLevel8Blues,
        RgbPaletteConverter.redLevel3GreenLevel9Blues,
        RgbPaletteConverter.redLevel3GreenLevel10Blues
    };

    /**
     * Rows for red level 4; red levels 4, 5 and 6 share the runs from 0x94 up to 0xB2.
     */
    private static final int[][] redLevel4Table = {
        RgbPaletteConverter.redLevel4GreenLevel0Blues,
        RgbPaletteConverter.redLevel4GreenLevel1Blues,
        RgbPaletteConverter.redLevel4GreenLevel2Blues,
        RgbPaletteConverter.redLevel4GreenLevel3Blues,
        RgbPaletteConverter.redLevel4GreenLevel4Blues,
        RgbPaletteConverter.redLevel4GreenLevel5Blues,
        RgbPaletteConverter.redLevel4GreenLevel6Blues,
        RgbPaletteConverter.redLevel4GreenLevel7Blues,
        RgbPaletteConverter.redLevel4GreenLevel8Blues,
        RgbPaletteConverter.redLevel4GreenLevel9Blues,
        RgbPaletteConverter.redLevel4GreenLevel10Blues
    };

    /**
     * Rows for red level 5.
     */
    private static final int[][] redLevel5Table = {
        RgbPaletteConverter.redLevel5GreenLevel0Blues,
        RgbPaletteConverter.redLevel5GreenLevel1Blues,
        RgbPaletteConverter.redLevel5GreenLevel2Blues,
        RgbPaletteConverter.redLevel5GreenLevel3Blues,
        RgbPaletteConverter.redLevel5GreenLevel4Blues,
        RgbPaletteConverter.redLevel5GreenLevel5Blues,
        RgbPaletteConverter.redLevel5GreenLevel6Blues,
        RgbPaletteConverter.redLevel5GreenLevel7Blues,
        RgbPaletteConverter.redLevel5GreenLevel8Blues,
        RgbPaletteConverter.redLevel5GreenLevel9Blues,
        RgbPaletteConverter.redLevel5GreenLevel10Blues
    };

    /**
     * Rows for red level 6, equal to red level 5 except for the green level 7 row.
     */
    private static final int[][] redLevel6Table = {
        RgbPaletteConverter.redLevel6GreenLevel0Blues,
        RgbPaletteConverter.redLevel6GreenLevel1Blues,
        RgbPaletteConverter.redLevel6GreenLevel2Blues,
        RgbPaletteConverter.redLevel6GreenLevel3Blues,
        RgbPaletteConverter.redLevel6GreenLevel4Blues,
        RgbPaletteConverter.redLevel6GreenLevel5Blues,
        RgbPaletteConverter.redLevel6GreenLevel6Blues,
        RgbPaletteConverter.redLevel6GreenLevel7Blues,
        RgbPaletteConverter.redLevel6GreenLevel8Blues,
        RgbPaletteConverter.redLevel6GreenLevel9Blues,
        RgbPaletteConverter.redLevel6GreenLevel10Blues
    };

    /**
     * Rows for red level 7; red levels 7, 8 and 9 share the runs from 0xB8 up to 0xD6 and differ
     * only by the 0x08 entries found in levels 7 and 8.
     */
    private static final int[][] redLevel7Table = {
        RgbPaletteConverter.redLevel7GreenLevel0Blues,
        RgbPaletteConverter.redLevel7GreenLevel1Blues,
        RgbPaletteConverter.redLevel7GreenLevel2Blues,
        RgbPaletteConverter.redLevel7GreenLevel3Blues,
        RgbPaletteConverter.redLevel7GreenLevel4Blues,
        RgbPaletteConverter.redLevel7GreenLevel5Blues,
        RgbPaletteConverter.redLevel7GreenLevel6Blues,
        RgbPaletteConverter.redLevel7GreenLevel7Blues,
        RgbPaletteConverter.redLevel7GreenLevel8Blues,
        RgbPaletteConverter.redLevel7GreenLevel9Blues,
        RgbPaletteConverter.redLevel7GreenLevel10Blues
    };

    /**
     * Rows for red level 8.
     */
    private static final int[][] redLevel8Table = {
        RgbPaletteConverter.redLevel8GreenLevel0Blues,
        RgbPaletteConverter.redLevel8GreenLevel1Blues,
        RgbPaletteConverter.redLevel8GreenLevel2Blues,
        RgbPaletteConverter.redLevel8GreenLevel3Blues,
        RgbPaletteConverter.redLevel8GreenLevel4Blues,
        RgbPaletteConverter.redLevel8GreenLevel5Blues,
        RgbPaletteConverter.redLevel8GreenLevel6Blues,
        RgbPaletteConverter.redLevel8GreenLevel7Blues,
        RgbPaletteConverter.redLevel8GreenLevel8Blues,
        RgbPaletteConverter.redLevel8GreenLevel9Blues,
        RgbPaletteConverter.redLevel8GreenLevel10Blues
    };

    /**
     * Rows for red level 9.
     */
    private static final int[][] redLevel9Table = {
        RgbPaletteConverter.redLevel9GreenLevel0Blues,
        RgbPaletteConverter.redLevel9GreenLevel1Blues,
        RgbPaletteConverter.redLevel9GreenLevel2Blues,
        RgbPaletteConverter.redLevel9GreenLevel3Blues,
        RgbPaletteConverter.redLevel9GreenLevel4Blues,
        RgbPaletteConverter.redLevel9GreenLevel5Blues,
        RgbPaletteConverter.redLevel9GreenLevel6Blues,
        RgbPaletteConverter.redLevel9GreenLevel7Blues,
        RgbPaletteConverter.redLevel9GreenLevel8Blues,
        RgbPaletteConverter.redLevel9GreenLevel9Blues,
        RgbPaletteConverter.redLevel9GreenLevel10Blues
    };

    /**
     * Rows for red level 10, reached by any red value of 0xE0 or more.
     */
    private static final int[][] redLevel10Table = {
        RgbPaletteConverter.redLevel10GreenLevel0Blues,
        RgbPaletteConverter.redLevel10GreenLevel1Blues,
        RgbPaletteConverter.redLevel10GreenLevel2Blues,
        RgbPaletteConverter.redLevel10GreenLevel3Blues,
        RgbPaletteConverter.redLevel10GreenLevel4Blues,
        RgbPaletteConverter.redLevel10GreenLevel5Blues,
        RgbPaletteConverter.redLevel10GreenLevel6Blues,
        RgbPaletteConverter.redLevel10GreenLevel7Blues,
        RgbPaletteConverter.redLevel10GreenLevel8Blues,
        RgbPaletteConverter.redLevel10GreenLevel9Blues,
        RgbPaletteConverter.redLevel10GreenLevel10Blues
    };

    // Palette index by red, green and blue level
    private static final int[][][] colorCube = {
        RgbPaletteConverter.redLevel0Table,
        RgbPaletteConverter.redLevel1Table,
        RgbPaletteConverter.redLevel2Table,
        RgbPaletteConverter.redLevel3Table,
        RgbPaletteConverter.redLevel4Table,
        RgbPaletteConverter.redLevel5Table,
        RgbPaletteConverter.redLevel6Table,
        RgbPaletteConverter.redLevel7Table,
        RgbPaletteConverter.redLevel8Table,
        RgbPaletteConverter.redLevel9Table,
        RgbPaletteConverter.redLevel10Table
    };

    /**
     * Unlike the decoders in this package, takes no ColorModel2 and forwards only the bitmap and
     * lock data to BufferedImageReader.
     */
    public RgbPaletteConverter(final Bitmap bitmap, final BitmapLockInfo data) {
        super(bitmap, data);
    }

    @Override
    protected void copyRows(final byte[] buffer) {
        // The image must be backed by a DataBufferByte; any other buffer type makes this cast
        // throw ClassCastException.
        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();
        // One byte per pixel, so the image width in pixels is also the row stride in bytes.
        int width = this.getBufferedImage().getWidth();
        int regionWidth = this.regionWidth;
        // First source byte: for example originX 4, originY 2 and a width of 100 give 4 + 200 =
        // 204.
        int srcIndex = this.originX + (this.originY * width);
        int dstIndex = 0;
        for (int row = 0; row < this.regionHeight; row++) {
            // Copies from the image into the caller's buffer, the reverse direction of the
            // decoders above.
            System.arraycopy(data, srcIndex, buffer, dstIndex, regionWidth);

            srcIndex += width;
            // Buffer rows are regionWidth bytes long, each followed by rowPadding bytes that are
            // left untouched.
            dstIndex += this.rowPadding + regionWidth;
        }
    }

    @Override
    protected void writeSample(final int value, final SampleCursor cursor) {
        // The cast keeps the low eight bits, so indices above 0x7F become negative bytes with the
        // same bit pattern.
        cursor.writeSample((byte) value);
    }

    @Override
    protected int mapToColor(final int argb) {
        // Bits 24 to 31 are dropped, and masking each channel to 0..255 keeps findLevel from ever
        // seeing a negative value.
        return this.needsConversion((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }

    private int needsConversion(final int red, final int green, final int blue) {
        // For example (0x85, 0x00, 0xFF) gives levels 4, 0 and 10, so the lookup is
        // colorCube[4][0][10], which is 0x99.
        int redLevel = this.findLevel(red);
        int greenLevel = this.findLevel(green);
        int blueLevel = this.findLevel(blue);
        return RgbPaletteConverter.colorCube[redLevel][greenLevel][blueLevel];
    }

    // Index of the highest threshold not above the value
    private int findLevel(final int value) {
        // Stops at the first threshold above the value and returns the level before it: 0x85 first
        // fails at 0x90, level 5, so it returns 4. A value of 0 passes 0x00 and stops at 0x20, so
        // it returns 0; -1 could only come from a negative input.
        for (int level = 0; level < RgbPaletteConverter.levelThresholds.length; level++) {
            if (value < RgbPaletteConverter.levelThresholds[level]) {
                return level - 1;
            }
        }
        // Values of 0xE0 or more pass every threshold and land on the top level, 10.
        return RgbPaletteConverter.levelThresholds.length - 1;
    }
}
