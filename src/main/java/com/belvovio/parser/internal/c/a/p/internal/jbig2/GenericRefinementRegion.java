/*
 * Decodes a refinement region. parseSegmentData reads the region flags and, for template 0, two
 * adaptive pixel offsets. It then takes a reference bitmap either from the single referred region
 * segment or from a new page region bitmap. getReferencedSegment passes that state to
 * decodeRefinement, which builds a bitmap of the region size row by row. Each pixel comes from the
 * arithmetic reader, using a context built from already decoded neighbours and from the reference
 * bitmap. parseSegmentData must run before getReferencedSegment, which reads the fields it sets.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/// <summary>
/// Generic Refinement Region Decoding Procedure
/// </summary>
class GenericRefinementRegion extends RegionSegment {
    /**
     * Bit 0 of the flags: 0 selects the 13-bit context of template 0, and 1 selects the 10-bit
     * context of template 1.
     */
    private int template;
    private boolean tpgron;
    /**
     * Adaptive offsets, filled only for template 0: index 0 points into the bitmap being decoded
     * and index 1 into the reference. They stay null for template 1, which never reads them.
     */
    private byte[] atX;
    private byte[] atY;
    private int flags;
    /**
     * Bitmap the refinement is decoded against; set by parseSegmentData.
     */
    private Bitmap referenceBitmap;

    GenericRefinementRegion(Segment.SegmentHeader header) {
        super(header);
    }

    @Override
    protected void parseSegmentData() {
        super.parseSegmentData();

        // Bit 0 chooses the template and bit 1 turns on typical prediction; higher bits are
        // ignored. Example: flags 0x02 gives template 0 with tpgron true.
        flags = decoder.readBits(1);
        this.template = flags & 0x01;
        this.tpgron = (((flags >> 1) & 0x01) != 0);

        if (this.template == 0) {
            // The four bytes are interleaved x,y pairs: bytes 0 and 1 become atX[0] and atY[0],
            // and bytes 2 and 3 become atX[1] and atY[1].
            byte[] atss = decoder.readBytes(4);
            this.atX = new byte[2];
            this.atY = new byte[2];

            int k = 0;
            for (int p = 0; p < 2; p++) {
                this.atX[p] = (byte) (atss[k++] & 0xff);
                this.atY[p] = (byte) (atss[k++] & 0xff);
            }
        }

        // A refinement has at most one reference; with more than one, parsing stops with an
        // exception.
        if (getReferredSegmentNumbers().length > 1)
            throw new Jbig2Exception("More then one referred segment in refinement region");

		if (getReferredSegmentNumbers().length == 1) {
            Segment referred = decoder.findSegment(this.getReferredSegmentNumbers()[0]);
            if (!(referred instanceof RegionSegment)) {
                throw new InvalidOperationException("Segment does not refere to region segment");
            }
            referenceBitmap = TypeHelper.cast(referred, RegionSegment.class).getBitmap();
        } else if ((getReferredSegmentNumbers() == null) || (getReferredSegmentNumbers().length == 0)){
            // With no referred segment, a region bitmap at this segment's position and size serves
            // as the reference.
            referenceBitmap = decoder.getPageInfo().createRegionBitmap(getRegionX(), getRegionY(), getRegionWidth(), getRegionHeight());
        }
    }

    @Override
    protected Bitmap getReferencedSegment() {
        // The reference offset is zero, so output pixel (x, y) is matched against reference pixel
        // (x, y).
        return decodeRefinement(decoder, getRegionWidth(), getRegionHeight(), this.template, referenceBitmap, 0, 0, this.tpgron, this.atX, this.atY);
	}

    /// <summary>
    /// Places a pixel reference at (x, y) and reads three pixels through it into a context
    /// </summary>
    private static void decodeTemplateBits(final Bitmap bitmap, final int x, final int y, final Bitmap.PixelReference[] pixelOut, int[] bitsOut) {
        // The pixel reference goes back through pixelOut[0] so the caller can keep reading from it
        // in the pixel loop. The three reads are packed oldest first into the low three bits of
        // bitsOut[0]; reads 1, 0, 1 give 0b101 = 5.
        pixelOut[0] = bitmap.getPixelReference(x, y);

		bitsOut[0] = bitmap.getPixel(pixelOut[0]);
        bitsOut[0] <<= 1;
        bitsOut[0] |= bitmap.getPixel(pixelOut[0]);
        bitsOut[0] <<= 1;
        bitsOut[0] |= bitmap.getPixel(pixelOut[0]);
    }

    /**
     * Returns a new width x height bitmap in which output (x, y) lines up with reference (x -
     * referenceDx, y - referenceDy). atX and atY are read only for template 0.
     */
    static Bitmap decodeRefinement(Jbig2Reader decoder, int width, int height, int template, Bitmap referenceBitmap, int referenceDx, int referenceDy, boolean tpgron, byte[] atX,
            byte[] atY) {
        Bitmap.PixelReference topLeftReferencePixel = null;
        Bitmap.PixelReference topReferencePixel = null;
        Bitmap.PixelReference topRightReferencePixel = null;

        int topLeftReferenceContext = 0;
		int topReferenceContext = 0;
		int topRightReferenceContext = 0;

        Bitmap bitmap = new Bitmap(width, height);
        // Typical-prediction state, kept across rows; it flips each time a row's prediction bit
        // decodes as 1.
        int ltp = 0;
        // The prediction bit uses a fixed context label that depends on the template: 0x0010 for
        // template 0 and 0x0008 for template 1.
        long tpgrContext = ((template != 0) ? 0x0008L : 0x0010L);

        for (int y = 0; y < height; y++) {
            if (template != 0) {
				// Template 1
                Bitmap.PixelReference abovePixel = bitmap.getPixelReference(0, y - 1);
                // Each window is primed with the pixels to its left before the row starts, so the
                // first shift inside the loop completes it for x = 0.
                int aboveContext = bitmap.getPixel(abovePixel);
                Bitmap.PixelReference leftPixel = bitmap.getPixelReference(-1, y);

                // Template 1 samples the reference row above as a single bit, with no running
                // window.
                Bitmap.PixelReference referenceAbovePixel = referenceBitmap.getPixelReference(-referenceDx, y - 1 - referenceDy);

                Bitmap.PixelReference referenceCurrentPixel = referenceBitmap.getPixelReference(-1 - referenceDx, y - referenceDy);
                int referenceContext = referenceBitmap.getPixel(referenceCurrentPixel);
                referenceContext <<= 1;
                referenceContext |= referenceBitmap.getPixel(referenceCurrentPixel);

                Bitmap.PixelReference referenceLowerPixel = referenceBitmap.getPixelReference(-referenceDx, y + 1 - referenceDy);
                int referenceLowerContext = referenceBitmap.getPixel(referenceLowerPixel);

                // The prediction bit is decoded once per row, before any pixel, and only when
                // tpgron is set.
                if (tpgron) {
                    if (decoder.getArithmeticReader().decodeBit(tpgrContext, decoder.huffmanTableB) != 0) {
                        ltp = (ltp == 0) ? 1 : 0;
                    }

                    // The single-element arrays carry both the pixel reference and the context out
                    // of decodeTemplateBits. The three calls prime windows on reference rows y-1,
                    // y and y+1.
                    Bitmap.PixelReference[] tmp1 = { topLeftReferencePixel };
                    int[] tmp2 = { topLeftReferenceContext };
                    decodeTemplateBits(referenceBitmap, -1 - referenceDx, y - referenceDy - 1, tmp1, tmp2);
                    topLeftReferencePixel = tmp1[0];
                    topLeftReferenceContext = tmp2[0];

                    tmp1 = new Bitmap.PixelReference[] { topReferencePixel };
                    tmp2 = new int[] { topReferenceContext };
                    decodeTemplateBits(referenceBitmap, -1 - referenceDx, y - referenceDy + 0, tmp1, tmp2);
                    topReferencePixel = tmp1[0];
                    topReferenceContext = tmp2[0];

                    tmp1 = new Bitmap.PixelReference[] { topRightReferencePixel };
                    tmp2 = new int[] { topRightReferenceContext };
                    decodeTemplateBits(referenceBitmap, -1 - referenceDx, y - referenceDy + 1, tmp1, tmp2);
                    topRightReferencePixel = tmp1[0];
                    topRightReferenceContext = tmp2[0];
                }

                for (int x = 0; x < width; x++) {
                    // The masks keep only the newest bits: three for the decoded row above and for
                    // the reference row, and two for the reference row below.
                    aboveContext = ((aboveContext << 1) | bitmap.getPixel(abovePixel)) & 0x07;
                    referenceContext = ((referenceContext << 1) | referenceBitmap.getPixel(referenceCurrentPixel)) & 0x07;
                    referenceLowerContext = ((referenceLowerContext << 1) | referenceBitmap.getPixel(referenceLowerPixel)) & 0x03;

                    if (tpgron) {
                        topLeftReferenceContext = ((topLeftReferenceContext << 1) | referenceBitmap.getPixel(topLeftReferencePixel)) & 0x07;
                        topReferenceContext = ((topReferenceContext << 1) | referenceBitmap.getPixel(topReferencePixel)) & 0x07;
                        topRightReferenceContext = ((topRightReferenceContext << 1) | referenceBitmap.getPixel(topRightReferencePixel)) & 0x07;

                        // With ltp set, a 3x3 reference neighbourhood that is all 0 or all 1
                        // decides the pixel directly, with no decoding. Any other case falls
                        // through to the context decode.
                        if ((ltp != 0) && (topLeftReferenceContext == 0) && (topReferenceContext == 0) && (topRightReferenceContext == 0)) {
                            bitmap.clearPixel(x, y);
                            continue;
                        } else if ((ltp != 0) && (topLeftReferenceContext == 7) && (topReferenceContext == 7) && (topRightReferenceContext == 7)) {
                            bitmap.setPixel(x, y);
                            continue;
                        }
                    }

                    // Ten-bit label: the above window sits at bits 9-7, the left pixel at bit 6,
                    // reference above at bit 5, the reference window at bits 4-2 and the lower
                    // window at bits 1-0. Example: 5, 1, 0, 3, 2 give 640+64+0+12+2 = 718.
                    long contextLabel = (aboveContext << 7) | (bitmap.getPixel(leftPixel) << 6) | (referenceBitmap.getPixel(referenceAbovePixel) << 5) | (referenceContext << 2)
                            | referenceLowerContext;

                    // Only a decoded 1 writes; a 0 leaves the pixel as the new Bitmap holds it.
                    if (decoder.getArithmeticReader().decodeBit(contextLabel, decoder.huffmanTableB) != 0) {
                        bitmap.setPixel(x, y);
                    }
                }
            } else {
				// Template 0
                Bitmap.PixelReference abovePixel = bitmap.getPixelReference(0, y - 1);
                int aboveContext = bitmap.getPixel(abovePixel);
                Bitmap.PixelReference leftPixel = bitmap.getPixelReference(-1, y);

                // Unlike template 1, the reference row above is kept as a running two-bit window.
                Bitmap.PixelReference referenceAbovePixel = referenceBitmap.getPixelReference(-referenceDx, y - 1 - referenceDy);
                int referenceAboveContext = referenceBitmap.getPixel(referenceAbovePixel);

                Bitmap.PixelReference referenceCurrentPixel = referenceBitmap.getPixelReference(-1 - referenceDx, y - referenceDy);
                int referenceContext = referenceBitmap.getPixel(referenceCurrentPixel);
                referenceContext <<= 1;
                referenceContext |= referenceBitmap.getPixel(referenceCurrentPixel);

                // The lower reference window starts one column further left here, giving three
                // bits instead of two.
                Bitmap.PixelReference referenceLowerPixel = referenceBitmap.getPixelReference(-1 - referenceDx, y + 1 - referenceDy);
                int referenceLowerContext = referenceBitmap.getPixel(referenceLowerPixel);
                referenceLowerContext <<= 1;
                referenceLowerContext |= referenceBitmap.getPixel(referenceLowerPixel);

                // atX[0] and atY[0] offset into the bitmap being decoded; atX[1] and atY[1] offset
                // into the reference, shifted by referenceDx and referenceDy.
                Bitmap.PixelReference atPixel = bitmap.getPixelReference(atX[0], y + atY[0]);
                Bitmap.PixelReference referenceAtPixel = referenceBitmap.getPixelReference(atX[1] - referenceDx, y + atY[1] - referenceDy);

                if (tpgron) {
                    if (decoder.getArithmeticReader().decodeBit(tpgrContext, decoder.huffmanTableB) != 0) {
                        ltp = (ltp == 0) ? 1 : 0;
                    }

                    Bitmap.PixelReference[] tmp = new Bitmap.PixelReference[] { topLeftReferencePixel };
                    int[] tmp2 = new int[] { topLeftReferenceContext };
                    decodeTemplateBits(referenceBitmap, -1 - referenceDx, y - referenceDy - 1, tmp, tmp2);
                    topLeftReferencePixel = tmp[0];
                    topLeftReferenceContext = tmp2[0];

                    tmp = new Bitmap.PixelReference[] { topReferencePixel };
                    tmp2 = new int[] { topReferenceContext };
                    decodeTemplateBits(referenceBitmap, -1 - referenceDx, y - referenceDy + 0, tmp, tmp2);
                    topReferencePixel = tmp[0];
                    topReferenceContext = tmp2[0];

                    tmp = new Bitmap.PixelReference[] { topRightReferencePixel };
                    tmp2 = new int[] { topRightReferenceContext };
                    decodeTemplateBits(referenceBitmap, -1 - referenceDx, y - referenceDy + 1, tmp, tmp2);
                    topRightReferencePixel = tmp[0];
                    topRightReferenceContext = tmp2[0];
                }

                for (int x = 0; x < width; x++) {
					// Two bits are kept for each row above and three for the reference row and the
					// row below it.
					aboveContext = ((aboveContext << 1) | bitmap.getPixel(abovePixel)) & 0x03;
					referenceAboveContext = ((referenceAboveContext << 1) | referenceBitmap.getPixel(referenceAbovePixel)) & 0x03;
					referenceContext = ((referenceContext << 1) | referenceBitmap.getPixel(referenceCurrentPixel)) & 0x07;
					referenceLowerContext = ((referenceLowerContext << 1) | referenceBitmap.getPixel(referenceLowerPixel)) & 0x07;

                    if (tpgron) {
                        topLeftReferenceContext = ((topLeftReferenceContext << 1) | referenceBitmap.getPixel(topLeftReferencePixel)) & 0x07;
						topReferenceContext = ((topReferenceContext << 1) | referenceBitmap.getPixel(topReferencePixel)) & 0x07;
						topRightReferenceContext = ((topRightReferenceContext << 1) | referenceBitmap.getPixel(topRightReferencePixel)) & 0x07;

                        if ((ltp != 0) && (topLeftReferenceContext == 0) && (topReferenceContext == 0) && (topRightReferenceContext == 0)) {
                            bitmap.clearPixel(x, y);
                            continue;
                        } else if ((ltp != 0) && (topLeftReferenceContext == 7) && (topReferenceContext == 7) && (topRightReferenceContext == 7)) {
                            bitmap.setPixel(x, y);
                            continue;
                        }
                    }

                    // Thirteen-bit label: above window at bits 12-11, left pixel at 10, reference
                    // above at 9-8, reference window at 7-5, lower window at 4-2, then the two
                    // adaptive pixels at bits 1 and 0. With every part at its maximum,
                    // 6144+1024+768+224+28+2+1 = 8191.
                    long contextLabel = (aboveContext << 11) | (bitmap.getPixel(leftPixel) << 10) | (referenceAboveContext << 8) | (referenceContext << 5) | (referenceLowerContext << 2)
							| (bitmap.getPixel(atPixel) << 1) | referenceBitmap.getPixel(referenceAtPixel);

					if (decoder.getArithmeticReader().decodeBit(contextLabel, decoder.huffmanTableB) != 0) {
                        bitmap.setPixel(x, y);
                    }
                }
            }
        }
        // Rows are decoded top to bottom, so each row's context can use the finished row above it.
        return bitmap;
    }
}
