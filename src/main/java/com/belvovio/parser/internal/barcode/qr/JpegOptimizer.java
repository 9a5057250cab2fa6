/*
 * Reads two small codes from a located pattern: it samples fixed positions out of binarized grids
 * cut near three corners of ctx, then matches the sampled bits by Hamming distance against
 * Constants.formatInfoTable and Constants.versionInfoCodes. searchBestEncoding drives the work in
 * passes of rising effort. Each pass builds three quads, binarizes them into one 9x9 grid and two
 * 11x11 grids, and packs two 15-bit words and two 18-bit words through the static coordinate
 * tables. Each ScanCandidate keeps the lowest cost found so far, and a pass is skipped once both
 * costs are within its threshold.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BitConversion;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ColumnScanner;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.vendor.recognition.engine.internal.tuples.Triple;
import com.belvovio.parser.internal.vendor.recognition.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

/*package-private*/class JpegOptimizer {

    /**
     * One match result: codeIndex is the value taken from the matched table entry, and bitCost is
     * its Hamming distance from the sampled bits. A cost of 0 is exact, lower is better, and
     * Integer.MAX_VALUE marks a value not yet read.
     */
    protected static class ScanCandidate {
        public int codeIndex;
        public int bitCost;

        public ScanCandidate(int codeIndex, int bitCost) {
            this.codeIndex = codeIndex;
            this.bitCost = bitCost;
        }
    }
    
    /**
     * Fifteen coordinate pairs, all within 0..8 so they fit the 9x9 first grid; packCodeTables
     * samples them into a 15-entry array.
     */
    protected static ObjectList<IntPoint> firstCodeTable;
    /**
     * Seven pairs fill the first seven slots of the second 15-entry array, and thirdCodeTable
     * fills the other eight, so the two sizes must keep summing to 15.
     */
    protected static ObjectList<IntPoint> secondCodeTable;
    protected static ObjectList<IntPoint> thirdCodeTable;
    /**
     * Eighteen pairs each, one coordinate in 0..2 and the other in 0..5 (fourth) or the reverse
     * (fifth); packSecondTables reads them into 18-entry arrays.
     */
    protected static ObjectList<IntPoint> fourthCodeTable;
    protected static ObjectList<IntPoint> fifthCodeTable;

    static {
        firstCodeTable = new ObjectList<IntPoint>();
        firstCodeTable.addItem(new IntPoint(0,8));
        firstCodeTable.addItem(new IntPoint(1,8));
        firstCodeTable.addItem(new IntPoint(2,8));
        firstCodeTable.addItem(new IntPoint(3,8));
        firstCodeTable.addItem(new IntPoint(4,8));
        firstCodeTable.addItem(new IntPoint(5,8));
        firstCodeTable.addItem(new IntPoint(7,8));
        firstCodeTable.addItem(new IntPoint(8,8));
        firstCodeTable.addItem(new IntPoint(8,7));
        firstCodeTable.addItem(new IntPoint(8,5));
        firstCodeTable.addItem(new IntPoint(8,4));
        firstCodeTable.addItem(new IntPoint(8,3));
        firstCodeTable.addItem(new IntPoint(8,2));
        firstCodeTable.addItem(new IntPoint(8,1));
        firstCodeTable.addItem(new IntPoint(8,0));
        
        secondCodeTable = new ObjectList<IntPoint>();
        secondCodeTable.addItem(new IntPoint(8,10));
        secondCodeTable.addItem(new IntPoint(8,9));
        secondCodeTable.addItem(new IntPoint(8,8));
        secondCodeTable.addItem(new IntPoint(8,7));
        secondCodeTable.addItem(new IntPoint(8,6));
        secondCodeTable.addItem(new IntPoint(8,5));
        secondCodeTable.addItem(new IntPoint(8,4));
        
        thirdCodeTable = new ObjectList<IntPoint>();
        thirdCodeTable.addItem(new IntPoint(3,8));
        thirdCodeTable.addItem(new IntPoint(4,8));
        thirdCodeTable.addItem(new IntPoint(5,8));
        thirdCodeTable.addItem(new IntPoint(6,8));
        thirdCodeTable.addItem(new IntPoint(7,8));
        thirdCodeTable.addItem(new IntPoint(8,8));
        thirdCodeTable.addItem(new IntPoint(9,8));
        thirdCodeTable.addItem(new IntPoint(10,8));
        
        fourthCodeTable = new ObjectList<IntPoint>();
        fourthCodeTable.addItem(new IntPoint(2,5));
        fourthCodeTable.addItem(new IntPoint(1,5));
        fourthCodeTable.addItem(new IntPoint(0,5));
        fourthCodeTable.addItem(new IntPoint(2,4));
        fourthCodeTable.addItem(new IntPoint(1,4));
        fourthCodeTable.addItem(new IntPoint(0,4));
        fourthCodeTable.addItem(new IntPoint(2,3));
        fourthCodeTable.addItem(new IntPoint(1,3));
        fourthCodeTable.addItem(new IntPoint(0,3));
        fourthCodeTable.addItem(new IntPoint(2,2));
        fourthCodeTable.addItem(new IntPoint(1,2));
        fourthCodeTable.addItem(new IntPoint(0,2));
        fourthCodeTable.addItem(new IntPoint(2,1));
        fourthCodeTable.addItem(new IntPoint(1,1));
        fourthCodeTable.addItem(new IntPoint(0,1));
        fourthCodeTable.addItem(new IntPoint(2,0));
        fourthCodeTable.addItem(new IntPoint(1,0));
        fourthCodeTable.addItem(new IntPoint(0,0));
        
        fifthCodeTable = new ObjectList<IntPoint>();
        fifthCodeTable.addItem(new IntPoint(5,2));
        fifthCodeTable.addItem(new IntPoint(5,1));
        fifthCodeTable.addItem(new IntPoint(5,0));
        fifthCodeTable.addItem(new IntPoint(4,2));
        fifthCodeTable.addItem(new IntPoint(4,1));
        fifthCodeTable.addItem(new IntPoint(4,0));
        fifthCodeTable.addItem(new IntPoint(3,2));
        fifthCodeTable.addItem(new IntPoint(3,1));
        fifthCodeTable.addItem(new IntPoint(3,0));
        fifthCodeTable.addItem(new IntPoint(2,2));
        fifthCodeTable.addItem(new IntPoint(2,1));
        fifthCodeTable.addItem(new IntPoint(2,0));
        fifthCodeTable.addItem(new IntPoint(1,2));
        fifthCodeTable.addItem(new IntPoint(1,1));
        fifthCodeTable.addItem(new IntPoint(1,0));
        fifthCodeTable.addItem(new IntPoint(0,2));
        fifthCodeTable.addItem(new IntPoint(0,1));
        fifthCodeTable.addItem(new IntPoint(0,0));
    }
       
    // walks the table while the distance keeps shrinking; returns a 1-based index
    protected static int findNearestIndex(float value) {
        // The strict test means a tie stops the walk and the earlier entry wins, so the result is
        // the first local minimum of the distance. With entries 10, 20, 30 and value 24, the
        // distances run 14, 4, 6, so the loop breaks at the third entry and returns 2; a value
        // below the first entry returns 1.
        int index = 1;
        float distance = MathUtil.abs(value - Constants.versionDimensions[0]);
        for (int i = 1; i < Constants.versionDimensions.length; ++i) {
            if (MathUtil.abs(value - Constants.versionDimensions[i]) < distance) {
                distance = MathUtil.abs(value - Constants.versionDimensions[i]);
                index = i + 1;
            } else {
                break;
            }
        }
        return index;
    }
    
    /**
     * Each quad is anchored at a different corner by passing the four corners in a different
     * order. The first spans 9 modules and the other two span 11, matching the grid sizes
     * scaleTriple samples, and the two 11-module quads are rotated one step in opposite
     * directions.
     */
    protected static Triple<PointQuad, PointQuad, PointQuad> buildFirstTriple(QrContext ctx) {
        PointQuad quad1 = GridGeometry.buildQuad(ctx.first, ctx.topLeft.copy(), ctx.topRight.copy(), ctx.bottomLeft.copy(), ctx.bottomRight.copy(), 9.0f, 9.0f);
        PointQuad quad2 = GridGeometry.buildQuad(ctx.third, ctx.bottomLeft.copy(), ctx.topLeft.copy(), ctx.bottomRight.copy(), ctx.topRight.copy(), 11.0f, 11.0f);
        PointQuad quad3 = GridGeometry.buildQuad(ctx.second, ctx.topRight.copy(), ctx.bottomRight.copy(), ctx.topLeft.copy(), ctx.bottomLeft.copy(), 11.0f, 11.0f);
        quad2 = GridGeometry.rotateQuad(quad2, 1, true);
        quad3 = GridGeometry.rotateQuad(quad3, 1, false);        
        return new Triple(quad1, quad2, quad3);
    }    
    
    protected static Triple<PointQuad, PointQuad, PointQuad> buildSecondTriple(QrContext ctx) {
        // Unlike buildFirstTriple, all three quads share one spacing snapped to the size table:
        // the estimate picks the nearest entry, and index - 1 turns the 1-based result back into
        // an array index.
        int index = findNearestIndex(GridGeometry.buildAngleSpacing(ctx.first, ctx.second, ctx.third).estimatedSize);
        float spacing = Constants.versionDimensions[index - 1];
        PointQuad quad1 = GridGeometry.buildQuadWithSpacing(ctx.topLeft.copy(), ctx.topRight.copy(), ctx.bottomLeft.copy(), ctx.bottomRight.copy(), spacing, 9.0f);
        PointQuad quad2 = GridGeometry.buildQuadWithSpacing(ctx.bottomLeft.copy(), ctx.topLeft.copy(), ctx.bottomRight.copy(), ctx.topRight.copy(), spacing, 11.0f);
        PointQuad quad3 = GridGeometry.buildQuadWithSpacing(ctx.topRight.copy(), ctx.bottomRight.copy(), ctx.topLeft.copy(), ctx.bottomLeft.copy(), spacing, 11.0f);
        quad2 = GridGeometry.rotateQuad(quad2, 1, true);
        quad3 = GridGeometry.rotateQuad(quad3, 1, false);        
        return new Triple(quad1, quad2, quad3);
    }
    
    /**
     * Grid sizes must match the quad spans (9, then 11 and 11), since the coordinate tables sample
     * up to index 8 and 10 respectively.
     */
    protected static Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> scaleTriple(Triple<PointQuad, PointQuad, PointQuad> sqTriple, ByteBitmap2 clip, boolean flag1) {
        ByteBitmap2 a = ImageBinarizer.binarizeSmoothed(sqTriple.first, clip, 9, 9, 5, 1, flag1);
        ByteBitmap2 b = ImageBinarizer.binarizeSmoothed(sqTriple.second, clip, 11, 11, 5, 1, flag1);
        ByteBitmap2 c = ImageBinarizer.binarizeSmoothed(sqTriple.third, clip, 11, 11, 5, 1, flag1);
        return new Triple(a, b, c);
    }
    
    /**
     * Same sizes as scaleTriple but uses the adaptive binarizer with a projected region, a factor
     * and a dx,dy shift; searchBestEncoding varies the shift.
     */
    protected static Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> scaleTripleWithParams(Triple<PointQuad, PointQuad, PointQuad> sqTriple, ByteBitmap2 clip, int[] region, double factor, double dx, double dy) {
        ByteBitmap2 a = ImageBinarizer.binarizeAdaptive(sqTriple.first, clip, region, 9, 9, factor, dx, dy);
        ByteBitmap2 b = ImageBinarizer.binarizeAdaptive(sqTriple.second, clip, region, 11, 11, factor, dx, dy);
        ByteBitmap2 c = ImageBinarizer.binarizeAdaptive(sqTriple.third, clip, region, 11, 11, factor, dx, dy);
        return new Triple(a, b, c);
    }
    
    protected static Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> scaleTripleRotated(Triple<PointQuad, PointQuad, PointQuad> sqTriple, ByteBitmap2 clip, int[] region, double factor, double dx, double dy) {
        ByteBitmap2 a = ImageBinarizer.binarizeAdaptiveInverted(sqTriple.first, clip, region, 9, 9, factor, dx, dy);
        ByteBitmap2 b = ImageBinarizer.binarizeAdaptiveInverted(sqTriple.second, clip, region, 11, 11, factor, dx, dy);
        ByteBitmap2 c = ImageBinarizer.binarizeAdaptiveInverted(sqTriple.third, clip, region, 11, 11, factor, dx, dy);
        return new Triple(a, b, c);
    }    
    
    /**
     * Reads the 15-bit word twice. arr1 comes from the first grid; arr2 is built in two parts,
     * seven bits from the second grid at offset 0 and eight from the third grid starting at
     * secondCodeTable.size(), so the halves do not overlap.
     */
    protected static ObjectList<byte[]> packCodeTables(Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> clipTriple) {
        byte[] arr1 = new byte[0xF];
        byte[] arr2 = new byte[0xF];
        ImageBinarizer.sampleInto(clipTriple.first, firstCodeTable, 0, arr1);
        ImageBinarizer.sampleInto(clipTriple.second, secondCodeTable, 0, arr2);
        ImageBinarizer.sampleInto(clipTriple.third, thirdCodeTable, secondCodeTable.size(), arr2);
        ObjectList<byte[]> list = new ObjectList();
        list.addItem(arr1);
        list.addItem(arr2);
        return list;
    }

    /**
     * Needs a non-empty list, since item 0 is read unconditionally; on equal bitCost the earlier
     * array wins.
     */
    protected static ScanCandidate selectBestPacking(ObjectList<byte[]> list) {
        ScanCandidate ret = findShortestCode(list.getItem(0));
        for (int i = 1; i < list.size(); ++i) {
            ScanCandidate temp = findShortestCode(list.getItem(i));
            if (temp.bitCost < ret.bitCost) {
                ret = temp;
            }
        }
        return ret;
    }
    
    // picks the format table entry closest to the sampled bits
    protected static ScanCandidate findShortestCode(byte[] array) {
        // Each row's column 0 is compared to the sampled int, and the best row's column 1 becomes
        // codeIndex; a tie keeps the earlier row.
        int bits = BitConversion.readIntOrDefault(array, 15, -1);
        int bestDistance = ColumnScanner.hammingDistance(bits, Constants.formatInfoTable[0][0]);
        int bestValue = Constants.formatInfoTable[0][1];
        for (int i = 1; i < Constants.formatInfoTable.length; ++i) {
            int distance = ColumnScanner.hammingDistance(bits, Constants.formatInfoTable[i][0]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestValue = Constants.formatInfoTable[i][1];
            }
        }
        return new ScanCandidate(bestValue, bestDistance);
    }
    
    /**
     * The 18-bit word is read twice, from the second grid through fifthCodeTable and from the
     * third through fourthCodeTable.
     */
    protected static ObjectList<byte[]> packSecondTables(Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> clipTriple) {
        byte[] arr1 = new byte[18];
        byte[] arr2 = new byte[18];
        ImageBinarizer.sampleInto(clipTriple.second, fifthCodeTable, 0, arr1);
        ImageBinarizer.sampleInto(clipTriple.third, fourthCodeTable, 0, arr2);
        ObjectList<byte[]> list = new ObjectList();
        list.addItem(arr1);
        list.addItem(arr2);
        return list;
    }    
    
    protected static ScanCandidate selectBestSecondPacking(ObjectList<byte[]> list) {
        ScanCandidate ret = findShortestSecondCode(list.getItem(0));
        for (int i = 1; i < list.size(); ++i) {
            ScanCandidate temp = findShortestSecondCode(list.getItem(i));
            if (temp.bitCost < ret.bitCost) {
                ret = temp;
            }
        }
        return ret;
    }
    
    // picks the code closest to the sampled bits; the value sits above the low 12 bits
    protected static ScanCandidate findShortestSecondCode(byte[] array) {
        int bits = BitConversion.readIntOrDefault(array, 18, -1);
        int bestDistance = ColumnScanner.hammingDistance(bits, Constants.versionInfoCodes[0]);
        int bestValue = Constants.versionInfoCodes[0];
        for (int i = 1; i < Constants.versionInfoCodes.length; ++i) {
            int distance = ColumnScanner.hammingDistance(bits, Constants.versionInfoCodes[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestValue = Constants.versionInfoCodes[i];
            }
        }
        // For example, a best code of 0x9ABC gives (0x9ABC >> 12) & 0x3F = 9, while bitCost stays
        // the raw distance.
        return new ScanCandidate((bestValue >> 12) & 0x3F, bestDistance);
    }
    
    /**
     * Returns qc1 on a tie and skips a null argument; only two nulls give null. Because
     * searchBestEncoding passes its running best as qc1, a new reading must be strictly better to
     * replace it, so costs never rise across passes.
     */
    protected static ScanCandidate pickBetterCandidate(ScanCandidate qc1, ScanCandidate qc2) {
        ScanCandidate res = null;
        if (null != qc1 && null != qc2) {
            res = qc1;
            if (qc2.bitCost < qc1.bitCost) {
                res = qc2;
            }
        } else if (null != qc1) {
            res = qc1;
        } else if (null != qc2) {
            res = qc2;
        }
        return res;
    }

    // bits 3-4 of the format value hold the error correction level, bits 0-2 the mask
    protected static QrContext.QrParams buildEncodedResult(ScanCandidate formatCandidate, ScanCandidate versionCandidate) {
        // Shift binds tighter than &, so this reads (codeIndex >> 3) & 3. The switch flips that
        // value's low bit, so 0 becomes 1 and 2 becomes 3. Example: codeIndex 21 (binary 10101)
        // gives ecValue 2, level 3 and mask 5.
        int ecValue = formatCandidate.codeIndex >> 3 & 3;
        int maskPattern = formatCandidate.codeIndex & 7;
        int errorCorrectionLevel = 0;
        switch (ecValue) {
            case 0:
                errorCorrectionLevel = 1;
                break;
            case 1:
                errorCorrectionLevel = 0;
                break;
            case 2:
                errorCorrectionLevel = 3;
                break;
            case 3:
                errorCorrectionLevel = 2;
                break;
        }
        return new QrContext.QrParams(versionCandidate.codeIndex, errorCorrectionLevel, maskPattern);
    }

    /**
     * The size index decides whether the 18-bit word is needed at all. Indexes up to 5 are taken
     * as the version with cost 0 and index 6 with cost 1, while larger indexes start at
     * Integer.MAX_VALUE and must be read.
     */
    public static QrContext.QrParams searchBestEncoding(QrContext ctx, ByteBitmap2 clip) {
        int index = findNearestIndex(GridGeometry.buildAngleSpacing(ctx.first, ctx.second, ctx.third).estimatedSize);
        ScanCandidate formatCandidate = new ScanCandidate(0, Integer.MAX_VALUE);
        ScanCandidate versionCandidate = new ScanCandidate(0, Integer.MAX_VALUE);
        if (index <= 5) {
            versionCandidate = new ScanCandidate(index, 0);
        }
        if (index == 6) {
            // A cost of 1 lets the first pass (threshold 0) still try for an exact reading, while
            // later passes (threshold 1) leave this guess alone.
            versionCandidate = new ScanCandidate(index, 1);
        }
        int formatThreshold = 0;
        int versionThreshold = 0;
        // formatCandidate starts at Integer.MAX_VALUE, so this first pass always runs, using quads
        // built from each corner's own data and the smoothed binarizer.
        if (formatThreshold < formatCandidate.bitCost || versionThreshold < versionCandidate.bitCost) {
            Triple<PointQuad, PointQuad, PointQuad> sqTriple = buildFirstTriple(ctx);
            Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> clipTriple = scaleTriple(sqTriple, clip, false);
            ScanCandidate qc = pickBetterCandidate(formatCandidate, selectBestPacking(packCodeTables(clipTriple)));
            formatCandidate = qc;
            if (versionThreshold < versionCandidate.bitCost) {
                ScanCandidate qc2 = pickBetterCandidate(versionCandidate, selectBestSecondPacking(packSecondTables(clipTriple)));
                versionCandidate = qc2;
            }
        }
        formatThreshold = 1;
        versionThreshold = 1;
        if (formatThreshold < formatCandidate.bitCost || versionThreshold < versionCandidate.bitCost) {
            Triple<PointQuad, PointQuad, PointQuad> sqTriple = buildSecondTriple(ctx);
            Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> clipTriple = scaleTriple(sqTriple, clip, false);
            ScanCandidate qc = pickBetterCandidate(formatCandidate, selectBestPacking(packCodeTables(clipTriple)));
            formatCandidate = qc;
            if (versionThreshold < versionCandidate.bitCost) {
                ScanCandidate qc2 = pickBetterCandidate(versionCandidate, selectBestSecondPacking(packSecondTables(clipTriple)));
                versionCandidate = qc2;
            }
        }
        // The third pass returns to the first quads and binarizes them adaptively, shifting the
        // sampling by one unit in each direction.
        if (formatThreshold < formatCandidate.bitCost || versionThreshold < versionCandidate.bitCost) {
            Triple<PointQuad, PointQuad, PointQuad> sqTriple = buildFirstTriple(ctx);
            int[] region = ImageBinarizer.projectRegion(ctx, clip);
            // The loop tries the unshifted position first, then left, right, up and down, and
            // stops at the first offset after which both costs are within the threshold.
            PointF2[] offsets = new PointF2[] {
                new PointF2(0.0f, 0.0f),
                new PointF2(-1.0f, 0.0f),
                new PointF2(1.0f, 0.0f),
                new PointF2(0.0f,-1.0f),
                new PointF2(0.0f, 1.0f)
            };
            for (int i = 0; i < offsets.length; i++) {
                PointF2 point = offsets[i].copy();
                Triple<ByteBitmap2, ByteBitmap2, ByteBitmap2> clipTriple = scaleTripleWithParams(sqTriple, clip, region, 5.0, point.getX(), point.getY());
                ScanCandidate qc = pickBetterCandidate(formatCandidate, selectBestPacking(packCodeTables(clipTriple)));
                formatCandidate = qc;
                // Once the version cost is within threshold, further offsets refine only the
                // format reading.
                if (versionThreshold < versionCandidate.bitCost) {
                    ScanCandidate qc2 = pickBetterCandidate(versionCandidate, selectBestSecondPacking(packSecondTables(clipTriple)));
                    versionCandidate = qc2;
                }
                if (formatCandidate.bitCost <= formatThreshold && versionCandidate.bitCost <= versionThreshold) {
                    break;
                }
            }
        }
        // The limits here are looser than the pass thresholds, so a format distance of 3 or a
        // version distance of 4 still yields a result.
        return 3 >= formatCandidate.bitCost && 4 >= versionCandidate.bitCost ? buildEncodedResult(formatCandidate, versionCandidate) : null;
    }
}
