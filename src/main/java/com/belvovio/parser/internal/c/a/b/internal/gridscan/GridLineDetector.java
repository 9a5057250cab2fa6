package com.belvovio.parser.internal.c.a.b.internal.gridscan;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.segmentation.PointRounder;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.detection.GridCounts;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.detection.ImageSource;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.structures.SparseTable;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.helpers.MapUtil;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.containers.ObjectList;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.containers.ObjectMap;

import java.util.Iterator;

/**
 * Estimates the number of grid cells along two sides of a region from the
 * run lengths found along the sides of its bounding quadrilateral and along
 * scan lines parallel to them.
 *
 * Pixels are treated as grayscale intensities in the range 0..255.
 */
public class GridLineDetector implements Condition {

    // Pairs of grid counts accepted for regions that are far from square.
    private static SparseTable<Boolean> validPairs;

    static {
        validPairs = new SparseTable<Boolean>();
        validPairs.put(8, 18, true);
        validPairs.put(8, 32, true);
        validPairs.put(12, 26, true);
        validPairs.put(12, 36, true);
        validPairs.put(16, 36, true);
        validPairs.put(16, 48, true);
    }

    @Override
    public final boolean test(ExecutionContext data) {

        data.bind(this);

        ImageSource imageSource = (ImageSource) data.find(ImageSource.class);

        if (!data.isBound())
            return false;

        //
        // Estimate grid size from the edges of the region.
        //
        int leftCount = 0;
        int rightCount = 0;

        int[] i_leftCount = {leftCount};
        int[] i_rightCount = {rightCount};

        detectGrid(
                imageSource.bitmap,
                imageSource.quad,
                imageSource.lineCount,
                imageSource.angle,
                imageSource.threshold,
                i_leftCount,
                i_rightCount);

        leftCount = i_leftCount[0];
        rightCount = i_rightCount[0];

        data.add(new GridCounts(leftCount, rightCount));

        return true;
    }

    public static void detectGrid(ByteBitmap2 imgE, Quadrilateral quad, int predictedLCount, float angleDeg, int threshold, int[] leftCount, int[] rightCount) {

        //
        // Count the runs along the top and right sides of the quad.
        //
        IntList csA = BinaryImageUtils.lineRunLengths(imgE, quad.topLeft, quad.topRight, threshold);
        IntList csB = BinaryImageUtils.lineRunLengths(imgE, quad.bottomRight, quad.topRight, threshold);

        leftCount[0] = countValidEnds(csA);
        rightCount[0] = countValidEnds(csB);

        //
        // Fall back on the opposite sides if too few runs were found
        //
        if (leftCount[0] < 5)
            leftCount[0] =

                    countValidEnds(BinaryImageUtils.lineRunLengths(imgE, quad.bottomRight, quad.bottomLeft, threshold));

        if (rightCount[0] < 5)
            rightCount[0] =

                    countValidEnds(BinaryImageUtils.lineRunLengths(imgE, quad.bottomLeft, quad.topLeft, threshold));

        // A small predicted count with equal, even edge counts is accepted without interior scans.
        if (!(predictedLCount <= 3 && leftCount[0] == rightCount[0] && (leftCount[0] % 2 == 0))) {
            //
            // Use line scans in the interior of the quad to estimate grid
            // size.  The histograms store counts for observed grid values.
            //
            ObjectMap gridLSamples = new ObjectMap();
            ObjectMap gridRSamples = new ObjectMap();

            // The edge counts seed the histograms, so they take part in the vote against the
            // interior scans.
            MapUtil.increment(gridLSamples, leftCount[0]);
            MapUtil.increment(gridRSamples, rightCount[0]);

            int sX = 1, sY = 1;
            int[] i_sX = {sX};
            int[] i_sY = {sY};

            setDirectionSigns(angleDeg, i_sX, i_sY);

            sX = i_sX[0];
            sY = i_sY[0];

            // The offset is 0 unless both signs are +1, so only that orientation skips the light
            // border before scanning.
            int ofs = scanForEdge(imgE, quad.topLeft, sX, sY);
            // Scan lines move inward from offset+1 to offset+predictedLCount, one line per
            // predicted grid row.
            for (int i = 1 + ofs; i <= predictedLCount + ofs; i++) {

                int lCount = -1;
                int rCount = -1;

                IntPoint sP = new IntPoint(), eP = new IntPoint();

                boolean reverse = true;

                IntPoint[] o_sP = {sP};
                IntPoint[] o_eP = {eP};

                computeScanLine(quad, angleDeg, i * sY, reverse, o_sP, o_eP);

                o_sP[0].copyTo(sP);
                o_eP[0].copyTo(eP);

                IntList runL = BinaryImageUtils.lineRunLengths(imgE, sP, eP, threshold);

                if (runL != null) {
                    // Drop the first run when the scan starts on a light pixel.
                    if ((imgE.getPixel(sP) & 0xFF) >= threshold)
                        runL.removeAt(0);
                    IntList runCorrected = removeSingletons(runL);
                    lCount = countSegments(runCorrected, estimatePeriod(runCorrected));
                }

                reverse = false;

                o_sP[0] = sP;
                o_eP[0] = eP;

                computeScanLine(quad, angleDeg, i * sX, reverse, o_sP, o_eP);

                o_sP[0].copyTo(sP);
                o_eP[0].copyTo(eP);

                IntList runR = BinaryImageUtils.lineRunLengths(imgE, sP, eP, threshold);

                if (runR != null) {
                    if ((imgE.getPixel(sP) & 0xFF) >= threshold)
                        runR.removeAt(0);
                    IntList runCorrected = removeSingletons(runR);
                    float period = estimatePeriod(runCorrected);
                    // Only the right-side count is corrected for long merged runs.
                    rCount = adjustCount(countSegments(runCorrected, period), runCorrected, period);
                }

                // An interior sample is kept only when both directions gave a positive count, so
                // the two histograms stay paired.
                if ((lCount > 0) && (rCount > 0)) {
                    MapUtil.increment(gridLSamples, lCount);
                    MapUtil.increment(gridRSamples, rCount);
                }
            }

            matchEndpoints(quad, gridLSamples, gridRSamples, leftCount, rightCount);
        }
    }

    //=======================================================================
    /// <summary>
    /// Walk along a diagonal to estimate an offset to an edge.  The
    /// parameters tX and tY give the direction of travel (slope). (Max 5.)
    /// </summary>
    //=======================================================================
    private static int scanForEdge(ByteBitmap2 img, IntPoint origin, int tX, int tY)
    {
        if ((tX != 1) || (tY != 1))
            return 0;

        int x = origin.getX();
        int y = origin.getY();

        // Starting at -1 makes the first step read offset 0, so the result counts the light pixels
        // passed beyond the first.
        int offset = -1;

        for (;;)
        {
            x += tX;
            y += tY;
            if ((x >= img.width) || (y >= img.height))
                break;
            offset += 1;
            // 200 is a fixed lightness level, independent of the threshold parameter. The walk
            // stops at the first darker pixel or the image edge, and the result is capped at 5.
            if ((img.getPixel(x, y) & 0xFF) >= 200)
            {
                if (offset < 5)
                    continue;
                else
                    return 5;
            }
            break;
        }

        return offset;
    }

    //=======================================================================
    /// <summary>
    /// Count the segments, treating any three consecutive segments whose
    /// total length is below 1.3 times the estimated period as noise in a
    /// single cell, which lowers the count by two.
    /// </summary>
    //=======================================================================
    private static int countSegments(IntList rleList, float period)
    {
        // If there are only a few segments, could be anything.
        if (rleList.size() < 4)
            return rleList.size();

        // The test used is Sum(rleList[i],rleList[i+1],rleList[i+2]) < 1.3*period;
        // after a hit the three segments are skipped.
        int count = rleList.size();
        // Worked example with period 10: runs 3,2,4 sum to 9, under 13, so the three are treated
        // as one noisy cell and the count drops by two.
        int i = 0;
        // Stopping at size()-2 keeps i+2 in range; a hit skips all three runs so none of them is
        // counted in a second triple.
        while (i < rleList.size() - 2)
        {
            if (((Integer) rleList.get(i)) + ((Integer) rleList.get(i + 1)) + ((Integer) rleList.get(i + 2)) < period * 1.3f)
            {
                count -= 2;
                i += 3;
                continue;
            }
            i++;
        }
        return count;
    }

    //=======================================================================
    /// <summary>
    /// Estimate the typical segment length: the most frequent length when
    /// the leading lengths differ by more than a factor of ten, otherwise
    /// the frequency-weighted average of the three leading lengths.
    /// </summary>
    //=======================================================================
    private static float estimatePeriod(IntList rleList)
    {
        // Histogram of segment lengths.
        ObjectMap hist = new ObjectMap();
        for (int i = 0; i < rleList.size(); i++)
        {
            int a = (Integer) rleList.get(i);
            if (!hist.containsKey(a))
                hist.add(a, 0);
            hist.put(a, ((Integer) hist.get(a)) + 1);
        }

        // Track the most frequent length and two further lengths.
        int a1 = -1, a2 = -1, a3 = -1;

        Iterator keysEnum = hist.keys().iterator();
        try {
            while (keysEnum.hasNext()) {
                int a = TypeUtils.castTo(keysEnum.next(), int.class).intValue();
                // Ties on frequency go to the key seen later. A displaced leader moves to a2
                // without shifting the old a2 into a3, and the later branches compare lengths
                // rather than frequencies.
                if (a1 == -1 || (((Integer) hist.get(a)) >= ((Integer) hist.get(a1)))) {
                    a2 = a1;
                    a1 = a;
                } else if (a >= a2) {
                    a3 = a2;
                    a2 = a;
                } else if (a >= a3) {
                    a3 = a;
                }
            }
        } finally {
            if (TypeUtils.isInstance(keysEnum, Disposable.class))
                ((Disposable) keysEnum).dispose();
        }

        int f1 = -1, f2 = -1, f3 = -1;
        if (a1 != -1) f1 = ((Integer) hist.get(a1));
        if (a2 != -1) f2 = ((Integer) hist.get(a2));
        if (a3 != -1) f3 = ((Integer) hist.get(a3));

        // Lengths far apart: use the most frequent one.
        boolean lengthsSpread = ((float) a1 / a2 > 10.0f) || ((float) a1 / a2 < 0.1) ||
                ((float) a1 / a3 > 10.0f) || ((float) a1 / a3 < 0.1) || ((float) a2 / a3 > 10.0f) || ((float) a2 / a3 < 0.1);

        if (lengthsSpread)
            return a1;

        // Otherwise average the three lengths weighted by frequency.
        float lenAvg = (float) ((f1 * a1 + f2 * a2 + f3 * a3) / (float) (f1 + f2 + f3));
        return lenAvg;
    }

    //=========================================================================
    /// <summary>
    /// Set scan path endpoints by offsetting the quad's top side (or its
    /// right side when includeLeftPart is false) by tX, in a direction that
    /// depends on the rotation angle.
    /// </summary>
    //=========================================================================
    private static void computeScanLine(Quadrilateral quad, float angleDeg, int tX, boolean includeLeftPart, IntPoint[] scanP0, IntPoint[] scanP1)
    {
        // Boxing and unboxing leaves the value unchanged; true selects the top-side offsets.
        java.lang.Object obj = includeLeftPart;

        if ((boolean) obj == true)
        {

            // Angles other than the exact multiples of 90 use the same offsets as 0 and 180.
            if (((float) angleDeg == 0.0) || ((float) angleDeg == 180.0))
            {
                scanP0[0] = new IntPoint(quad.topLeft.getX(), quad.topLeft.getY() + tX);
                scanP1[0] = new IntPoint(quad.topRight.getX(), quad.topRight.getY() + tX);
            }
            else if (((float) angleDeg == 90.0) || ((float) angleDeg == 270.0))
            {
                scanP0[0] = new IntPoint(quad.topLeft.getX() - tX, quad.topLeft.getY());
                scanP1[0] = new IntPoint(quad.topRight.getX() - tX, quad.topRight.getY());
            }
            else
            {
                scanP0[0] = new IntPoint(quad.topLeft.getX(), quad.topLeft.getY() + tX);
                scanP1[0] = new IntPoint(quad.topRight.getX(), quad.topRight.getY() + tX);
            }
        }
        else
        {
            if (((float) angleDeg == 0.0) || ((float) angleDeg == 180.0))
            {
                scanP0[0] = new IntPoint(quad.bottomRight.getX() - tX, quad.bottomRight.getY());
                scanP1[0] = new IntPoint(quad.topRight.getX() - tX, quad.topRight.getY());
            }
            else if (((float) angleDeg == 90.0) || ((float) angleDeg == 270.0))
            {
                scanP0[0] = new IntPoint(quad.bottomRight.getX(), quad.bottomRight.getY() + tX);
                scanP1[0] = new IntPoint(quad.topRight.getX(), quad.topRight.getY() + tX);
            }
            else
            {
                scanP0[0] = new IntPoint(quad.bottomRight.getX() - tX, quad.bottomRight.getY());
                scanP1[0] = new IntPoint(quad.topRight.getX() - tX, quad.topRight.getY());
            }
        }
    }

    //=======================================================================
    /// <summary>
    /// Given histograms of counts observed for the left and the right
    /// sides, choose the pair of counts to report.  The passed by reference
    /// arguments newA0 and newB0 keep their values when nothing is chosen.
    /// </summary>
    //=======================================================================
    private static void matchEndpoints(Quadrilateral quad, ObjectMap<Integer, Integer> leftCounts, ObjectMap<Integer, Integer> rightCounts, int[] newA0, int[] newB0)
    {
        int a0 = newA0[0];
        int b0 = newB0[0];

        new ObjectList<>();
        new ObjectList<>();
        int bestHit = 0;

        // Side lengths of the bounding quad.
        int c = MathUtil.toInt(quad.getTopWidth());
        int d = MathUtil.toInt(quad.getLeftHeight());
        int[] i_c = {c};
        int[] i_d = {d};

        PointRounder.swap(i_c, i_d);

        c = i_c[0];
        d = i_d[0];

        // After the swap c is presumably the shorter side. Below 0.69 the region counts as far
        // from square, and only validPairs may be chosen.
        float ratio = 1.0f * c / d;

        boolean highRatio = ratio < 0.69;

        ObjectMap accumCounts = new ObjectMap();

        // Running the call both ways gives a key for every count seen twice on either side and for
        // every count seen on both sides.
        accumulateCounts(accumCounts, leftCounts, rightCounts);
        accumulateCounts(accumCounts, rightCounts, leftCounts);

        int bestPairCount = -1;
        int bestPair = -1;
        int soloCount = 0;
        Iterator keysEnum = accumCounts.keys().iterator();
        while (keysEnum.hasNext()) {
            int a = (Integer) keysEnum.next();
            // On equal totals the key iterated first is kept. A zero entry marks a count that is
            // repeated on one side but missing from the other.
            if (((Integer) accumCounts.get(a)) > bestPairCount) {
                bestPairCount = ((Integer) accumCounts.get(a));
                bestPair = a;
            }
            if (((Integer) accumCounts.get(a)) == 0)
                soloCount += 1;
        }

        if (bestPairCount > 0) {
            bestHit = 1;
            a0 = bestPair;
            b0 = bestPair;
        }

        // If the region is far from square, pick the valid pair whose ratio best fits the side ratio.
        if (highRatio) {
            float bestPr = 1; // test for < 1 to see best ratio fit
            keysEnum = leftCounts.keys().iterator();
            while (keysEnum.hasNext()) {
                int a = (Integer) keysEnum.next();
                Iterator numbEnum = rightCounts.keys().iterator();
                while (numbEnum.hasNext()) {
                    int b = (Integer) numbEnum.next();
                    int[] i_a, i_b;
                    int[] i_a_m = {a};
                    int[] i_b_m = {b};

                    i_a = i_a_m;
                    i_b = i_b_m;

                    // Only the i_a_m and i_b_m arrays are swapped. i_a and i_b alias them, so the
                    // lookup sees the swapped order, while a0 and b0 take the unswapped a and b.
                    PointRounder.swap(i_a_m, i_b_m);

                    if (GridLineDetector.validPairs.contains(i_a[0], i_b[0])) {
                        // bestPr starts at 1, so a pair is taken only if its ratio is within 1 of
                        // the side ratio.
                        float pr = Math.abs(ratio - 1.0f * i_a[0] / i_b[0]);
                        if (pr < bestPr) {
                            bestPr = pr;
                            a0 = a;
                            b0 = b;
                            bestHit = 1;
                        }
                    }
                }
            }
        }

        // Nothing chosen, but exactly one count was seen repeatedly on one side only.
        if ((bestHit == 0) && (bestPairCount == 0) && (soloCount == 1)) {
            a0 = bestPair;
            b0 = bestPair;
        }

        newA0[0] = a0;
        newB0[0] = b0;
    }

    //=======================================================================
    /// <summary>
    /// Record in countTable the counts seen at least twice in h (with zero),
    /// and the summed frequency of counts seen in both h and vs.
    /// </summary>
    //=======================================================================
    private static void accumulateCounts(ObjectMap<Integer, Integer> countTable, ObjectMap<Integer, Integer> h, ObjectMap<Integer, Integer> vs)
    {
        Iterator keysEnum1 = h.keys().iterator();
        while (keysEnum1.hasNext()) {

            int a = (Integer) keysEnum1.next();
            int cH = ((Integer) h.get(a));
            if (cH >= 2) MapUtil.put(countTable, a, 0);
            if (cH < 1) continue;
            if (!vs.containsKey(a)) continue;
            int cV = ((Integer) vs.get(a));
            if (cV > 0) MapUtil.put(countTable, a, cH + cV);
        }
    }

    //=========================================================================
    /// <summary>
    /// Choose the signs sX,sY of the diagonal scan direction from the
    /// rotation angle.  Other angles leave them unchanged.
    /// </summary>
    //=========================================================================
    private static void setDirectionSigns(float angleDeg, int[] sX, int[] sY)
    {
        if ((float) angleDeg == 90)
        {
            sX[0] = -1;
            sY[0] = 1;
        }
        else if ((float) angleDeg == 180)
        {
            sX[0] = -1;
            sY[0] = -1;
        }
        else if ((float) angleDeg == 270)
        {
            sX[0] = 1;
            sY[0] = -1;
        }
        else if ((float) angleDeg == 360)
        {
            sX[0] = 1;
            sY[0] = 1;
        }
    }

    //=======================================================================
    /// <summary>
    /// The first and last line segments are likely edge effects.  When they
    /// are unusually small/large, they are not counted.
    /// </summary>
    //=======================================================================
    private static int countValidEnds(IntList csRL)
    {
        // Integer total over float size: runs 2,10,10,10,30 average 12.4, so the first (below 6.2)
        // and the last (above 24.8) are both dropped, giving 3. An empty list would fail on
        // get(0).
        float avg = (float) csRL.total().intValue() / csRL.size();
        int size = csRL.size();
        if (((Integer) csRL.get(0)) < avg / 2 || ((Integer) csRL.get(0)) > avg * 2)
        size -= 1;
        if (((Integer) csRL.get(csRL.size() - 1)) < avg / 2 || ((Integer) csRL.get(csRL.size() - 1)) > avg * 2)
        size -= 1;
        return size;
    }

    //=======================================================================
    /// <summary>
    /// Remove the most obvious noise spikes by merging any singleton length
    /// with two neighbours into one length equal to their sum, choosing the
    /// smallest such sum.  This maintains the total length.
    /// </summary>
    //=======================================================================
    private static IntList removeSingletons(IntList rleList)
    {
        if (rleList.size() <= 1)
            return rleList;

        // A list whose mean is below 3 is mostly single pixels, and merging would destroy it, so
        // it is returned unchanged.
        if ((float) rleList.mean() < 3)
            return rleList;

        // Trailing 1-runs are stripped from both ends first. A list made only of 1s could empty
        // here, but the mean check above excludes that case.
        while (((Integer) rleList.get(0)) == 1 || ((Integer) rleList.get(rleList.size() - 1)) == 1)
        {
            if (((Integer) rleList.get(0)) == 1)
                rleList.removeAt(0);
            if (((Integer) rleList.get(rleList.size() - 1)) == 1)
                rleList.removeAt(rleList.size() - 1);
        }

        // Starting at 2 and stopping before size()-2 keeps i-2 and i+2 valid for the three
        // candidate triples.
        for (int i = 2; i < rleList.size() - 2; i++)
        {
            if (((Integer) rleList.get(i)) == 1)  // Count of the noise block
        {
            int runA = ((Integer) rleList.get(i - 2)) + ((Integer) rleList.get(i - 1)) + ((Integer) rleList.get(i));
            int runB = ((Integer) rleList.get(i - 1)) + ((Integer) rleList.get(i)) + ((Integer) rleList.get(i + 1));
            int runC = ((Integer) rleList.get(i)) + ((Integer) rleList.get(i + 1)) + ((Integer) rleList.get(i + 2));
            if (runB <= runA && runB <= runC)
            {
                // Merging three runs into one keeps the total length and the alternation of dark
                // and light runs.
                rleList.set(i, runB);
                rleList.removeAt(i + 1);
                rleList.removeAt(i - 1);
            }
            else if (runA <= runB && runA <= runC)
            {
                rleList.set(i - 1, runA);
                rleList.removeAt(i + 1);
                rleList.removeAt(i);
            }
            else
            {
                rleList.set(i + 1, runC);
                rleList.removeAt(i + 2);
                rleList.removeAt(i);
            }
            // After a merge the list has shrunk, so index i is checked again with its new
            // neighbours.
            i -= 1;   // Reexamine the new neighborhood
        }
        }
        return rleList;
    }

    //=======================================================================
    /// <summary>
    /// Add two to the count for every segment longer than 2.5 times the
    /// estimated period.
    /// </summary>
    //=======================================================================
    private static int adjustCount(int count, IntList runCorrected, float period)
    {
        int adjCount = count;
        for (int j = 0; j < runCorrected.size(); j++)
        {
            int v = (Integer) runCorrected.get(j);
            // A run longer than 2.5 periods is taken to be about three cells merged, which adds
            // two to the count.
            if (v > (float) 2.5 * period)
                adjCount += 2;
        }
        return adjCount;
    }
}
