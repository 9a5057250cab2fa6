/*
 * Decodes one wide bitmap that holds every pattern side by side, then slices it into equal-width
 * patterns indexed by gray value. parseSegmentData fills the array the getters read, so it must
 * run before them.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

class PatternDictionary extends Segment {

    private int flags;
    private boolean mmr;
    private int template;
    private byte patternWidth;
    private byte patternHeight;
    private int maxGrayValue;

    private Bitmap[] patterns;

    PatternDictionary(Segment.SegmentHeader header) {
        super(header);
    }

    @Override
    protected void parseSegmentData() {
        super.parseSegmentData();

        // Bit 0 selects MMR coding; bits 1 and 2 give a template from 0 to 3.
        flags = decoder.readBits(1);
        mmr = (flags & 0x01) != 0;
        template = (flags >> 1) & 0x03;

        patternWidth = (byte) decoder.readBits(1);
        patternHeight = (byte) decoder.readBits(1);

        maxGrayValue = decoder.readBits(4);

        // The strip holds one pattern per gray value: maxGrayValue 3 and width 4 give 16 pixels.
        // The width is computed as a long so an oversized product is rejected instead of wrapping.
        long collectiveWidth = ((long) maxGrayValue + 1) * patternWidth;
        if (maxGrayValue < 0 || collectiveWidth > Integer.MAX_VALUE || collectiveWidth < Integer.MIN_VALUE)
            throw new Jbig2Exception("Invalid gray value count in pattern dictionary");

        if (!mmr) {
            decoder.setHuffmanTableA(template, null);
            decoder.getArithmeticReader().reset();
        }

        byte[] atx = new byte[4];
        byte[] aty = new byte[4];

        // The first adaptive offset sits one pattern width to the left.
        atx[0] = (byte) -patternWidth;
        aty[0] = 0;
        atx[1] = -3;
        aty[1] = -1;
        atx[2] = 2;
        aty[2] = -2;
        atx[3] = -2;
        aty[3] = -2;

		Bitmap collectiveBitmap = GenericRegionDecoder.decodeGeneric(decoder, mmr, (maxGrayValue + 1) * patternWidth, patternHeight,
                template, false, false, null, atx, aty, this.getRetainFlags() - 7);

        patterns = new Bitmap[maxGrayValue + 1];
        int offset = 0;

        // Gray value g starts at column g*patternWidth; with width 4, pattern 2 starts at column
        // 8.
        for (int grayValue = 0; grayValue <= maxGrayValue; grayValue++) {
            patterns[grayValue] = collectiveBitmap.subBitmap(offset, 0, patternWidth, patternHeight);
            offset += patternWidth;
        }
    }

    int getPatternCount() {
        return patterns.length;
    }

    Bitmap getPattern(int index) {
        return patterns[index];
    }

    int getPatternWidth() {
        return patternWidth;
    }

    int getPatternHeight() {
        return patternHeight;
    }
}
