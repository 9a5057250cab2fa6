/*
 * Decides whether the strip beside a bar cluster differs from the cluster itself.
 * matchesWithWeights first tests brightness: an Otsu threshold is computed over the strip's and
 * the cluster's pooled grey-level histograms, and it asks whether most strip samples lie above it.
 * Only if that fails does it test gradient orientation. There the strip is separable when its
 * dominant angle or its normalized four-bin gradient profile differs enough from the cluster's.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.common.imaging.barcode.internal.geometry7.AngleUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.common.imaging.barcode.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;

import java.util.List;

class ThresholdSearch {
    /**
     * values holds four accumulated gradient bins, score the negated folded dominant angle, and
     * count the number of pixels sampled.
     */
    protected static class Profile {
        public float[] values;
        public double score;
        public int count;

        public Profile() { this.values = new float[4]; this.score = 0; this.count = 0; }
    }

    public static boolean matchesWithDefaults(BarCluster cluster, ByteBitmap2 image,
                                               boolean useEnd, float primary, float secondary,
                                               float gap, int step) {
        // The defaults are an 80% share above the threshold, a 0.6 profile ratio and a minimum
        // angle of π/8 (22.5 degrees).
        return matchesWithWeights(cluster, image, useEnd, primary, secondary, gap,
                (float) (0.8), (float) (0.6), (0.125 * Math.PI), step);
    }

    public static boolean matchesWithWeights(BarCluster cluster, ByteBitmap2 image,
                                              boolean useEnd, float primary, float secondary,
                                              float gap, float threshold, float ratio,
                                              double minAngle, int step) {
        // The brightness test receives secondary, while the orientation test receives gap in that
        // position.
        if (isAboveThreshold(cluster, image, useEnd, primary, secondary, threshold, step)) {
            return true;
        }
        return isSeparable(cluster, image, useEnd, primary, gap, ratio, minAngle, step);
    }

    // The region next to the cluster counts as separable when its dominant orientation or its
    // gradient profile differs enough from the cluster's own.
    public static boolean isSeparable(BarCluster cluster, ByteBitmap2 image,
                                       boolean useEnd, float primary, float secondary,
                                       float ratio, double minAngle, int step) {
        // The far bound is capped one unit past primary. Primary 5 with secondary 3 gives min(8,
        // 6) = 6, and with secondary 0.5 gives 5.5. useEnd only decides which of the two bounds is
        // start and which is end.
        float end = 0, start = 0;
        if (useEnd) {
            end = MathUtil.min(secondary + primary, (float) (primary + 1));
            start = primary;
        } else {
            end = primary;
            start = MathUtil.min(secondary + primary, (float) (primary + 1));
        }
        Quadrangle codeRegion = LabelPlacement.createRegion(cluster,
                useEnd, 0, start, end, 10);

        Quadrangle barRegion = GeometryUtils.quadFromEdges(
                cluster.leftEdge, cluster.rightEdge);

        Profile barProfile = buildProfile(barRegion, image, step);
        Profile codeProfile = buildProfile(codeRegion, image, step);

        // A dominant-angle gap above minAngle is enough on its own, and the profiles are not
        // compared.
        if (minAngle < AngleUtil.angleDifference(barProfile.score, codeProfile.score))
            return true;

        // Subtracting each profile's minimum bin and dividing by its pixel count lets strips of
        // different size be compared.
        float[] normalizedBar = normalize(barProfile.values, barProfile.count);
        float[] normalizedCode = normalize(codeProfile.values, codeProfile.count);
        // The strip's value is read at the cluster's peak bin. Bar [0, 0.4, 0.1, 0] with strip bin
        // 0.1 gives 0.25 < 0.6, so the strip counts as separable.
        double diff = (double) ratioAtMinimum(normalizedBar, normalizedCode);
        return diff < (double) ratio;
    }

    // Share of the proposed region's samples lying above the threshold computed over the
    // proposed region and the cluster together.
    public static boolean isAboveThreshold(BarCluster cluster, ByteBitmap2 image,
                                            boolean useEnd, float primary, float secondary,
                                            float threshold, int step) {
        float end = 0, start = 0;
        if (useEnd) {
            end = MathUtil.min(secondary + primary, (float) (primary + 1));
            start = primary;
        } else {
            end = primary;
            start = MathUtil.min(secondary + primary, (float) (primary + 1));
        }
        Quadrangle proposedShape = LabelPlacement.createRegion(cluster,
                useEnd, 0, start, end, 10);
        List<Segment> segs = GeometryUtils.splitQuadrangle(proposedShape, step);
        int[] proposedHistogram = computeHistogram(image, segs);

        int[] barHist = histogramOf(image, cluster, step);
        int[] combined = addHistograms(proposedHistogram, barHist);
        // The threshold comes from both regions pooled, but the share below is counted over the
        // strip's samples only.
        int bestIdx = Thresholding.otsuIndex(combined);

        int belowCount = 0, aboveCount = 0;
        for (int k = 0; k < proposedHistogram.length; k++) {
            if (k <= bestIdx) belowCount += proposedHistogram[k];
            else aboveCount += proposedHistogram[k];
        }

        // An empty strip returns false instead of dividing by zero. Otherwise 85 of 100 samples
        // above the threshold gives 0.85 > 0.8, which is true.
        if (belowCount + aboveCount <= 0) return false;
        return (double) threshold < ((double) aboveCount / ((double) (aboveCount + belowCount)));
    }

    protected static Profile buildProfile(Quadrangle region, ByteBitmap2 view, int step) {
        Profile result = new Profile();
        float[] bins = new float[4];
        List<Segment> segs = GeometryUtils.splitQuadrangle(region, step);
        for (int i = 0; i < segs.size(); i += step) {
            Segment line = segs.get(i);
            List pixels = LineUtils.getLinePoints(line.start, line.end);
            result.count += pixels.size();
            OrientationUtil.accumulateGradients(pixels, view, bins);
        }
        result.values = (float[]) bins.clone();
        result.score = -OrientationUtil.foldAngle(OrientationUtil.dominantAngle(bins));
        return result;
    }

    protected static float ratioAtMinimum(float[] ref, float[] test) {
        int bestIdx = 0;
        // A strict comparison keeps the earliest index when several bins tie for the maximum.
        for (int i = 0; i < ref.length; i++)
            if (ref[bestIdx] < ref[i]) bestIdx = i;
        float peakRef = ref[bestIdx];
        float testAtPeak = test[bestIdx];
        // A profile without a positive peak yields 0, which passes any positive ratio test.
        if (peakRef <= 0) return 0;
        return testAtPeak / peakRef;
    }

    protected static float[] normalize(float[] raw, int total) {
        // The input array is cloned, not modified. A total of zero or below returns the shifted
        // values undivided.
        float[] result = (float[]) raw.clone();
        float floor = result[0];
        for (int i = 0; i < result.length; i++) if (result[i] < floor) floor = result[i];
        for (int i = 0; i < result.length; i++) result[i] -= floor;
        if (total <= 0) return result;
        for (int i = 0; i < result.length; i++) result[i] /= total;
        return result;
    }

    protected static int[] histogramOf(ByteBitmap2 view, BarCluster cluster, int step) {
        Quadrangle barRegion = GeometryUtils.quadFromEdges(
                cluster.leftEdge, cluster.rightEdge);
        return computeHistogram(view, GeometryUtils.splitQuadrangle(barRegion, step));
    }

    protected static int[] addHistograms(int[] first, int[] second) {
        int[] result = (int[]) first.clone();
        // Assumes second is at least as long as first, which holds for the 256-bin histograms
        // here.
        for (int i = 0; i < result.length; i++) result[i] += second[i];
        return result;
    }

    protected static int[] computeHistogram(ByteBitmap2 view, List<Segment> segs) {
        int[] bins = new int[256];
        for (int s = 0; s < segs.size(); s++) {
            Segment line = segs.get(s);
            byte[] samples = LineUtils.extractLineSamples(view, line.start, line.end, (byte) 0xFF).data;
            // Masking with 0xFF maps signed bytes -128..-1 to bins 128..255, so every sample lands
            // in 0..255.
            for (int j = 0; j < samples.length; j++) bins[samples[j] & 0xFF] += 1;
        }
        return bins;
    }
}
