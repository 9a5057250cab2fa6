/*
 * Clusters image pixels by color into a set number of groups with an iterative fuzzy c-means
 * scheme, then gives each valid pixel the label of its strongest cluster. process seeds centers
 * from random pixel colors, fills each center's per-pixel buffer with color distances and rescales
 * them. Each loop pass then recomputes center colors from squared memberships, recomputes
 * memberships from distances, rescales, and measures the objective, stopping when the change falls
 * below the options' epsilon or at the iteration cap. A shared cutoff buffer carries each pixel's
 * highest membership into the final hard assignment. State persistence is refused.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.random.RandomSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.progress.ProgressHandler;
import com.belvovio.parser.internal.c.a.p.internal.progressevents.ProcessingStage;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.ClusteringOptions;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.disposal.Disposable;

/**
 * C-Means clustering implementation.
 */
public class CMeansSegmentation extends AbstractSegmentation {
    /**
     * Floor for zero or small distances and tolerance when matching a membership to the cutoff.
     */
    private static final double EPSILON = 0.0001;

    /**
     * Passes false for location-based, so the base never builds its own weight buffer for this
     * method.
     */
    public CMeansSegmentation(RasterImage4 image, DxfValueList options) {
        super(image, options, false);
    }

    @Override
    public void applyTo(BinaryWriter writer) {
        // Always throws, so c-means state can never be written to a stream.
        throw new NotSupportedException("State persistence is not supported for C-means segmentation method.");
    }

    @Override
    public void process(ProgressHandler progressEventHandler, boolean async) {
        // One unit covers the setup before the loop; the per-iteration units are added once setup
        // is done.
        progressEventHandler.incrementProgressMaxValue(1);
        progressEventHandler.indicateProgress(ProcessingStage.RelativeProgress);

        // Fails before any buffers are allocated if the group count or iteration cap is out of
        // range.
        final ClusteringOptions clusteringOptions = this.getValidatedArgs();

        //Randomly selected centroids
        ClusterCenter[] centers = createClusters(clusteringOptions.getNumberOfObjects());
        // Center buffers hold raw distances here, and updateMemberships rescales them next.
        initMemberships(centers);
        //Highest membership per pixel, used for the final hard assignment
        Glyph cutoff = createFilledWeights(this.getPixelCount(), -1.0);
        // Starting every cutoff at -1 means pixels skipped as invalid keep that value.
        this.updateMemberships(centers, cutoff);

        // Cancelling here returns before the loop and before any labels are assigned.
        if (progressEventHandler.isCanceled()) {
            return;
        }

        progressEventHandler.incrementProgressMaxValue(clusteringOptions.getMaxIterations() * 100);

        // Objective before the first pass; each pass compares against the value from the pass
        // before.
        double jt_minusone = this.computeObjective(centers);
        int t = 0;
        double jt;
        do {
            t++;
            // Order matters: centers move using the current memberships, then fresh memberships
            // are derived from the moved centers, then rescaled.
            this.updateCenters(centers);
            this.updateWeights(centers);
            this.updateMemberships(centers, cutoff);

            jt = computeObjective(centers);

            progressEventHandler.indicateProgress(ProcessingStage.RelativeProgress);

            if (progressEventHandler.isCanceled()) {
                return;
            }

            // Converges on the options' epsilon, not the EPSILON constant, e.g. objectives 1000.4
            // and 1000.39995 differ by 0.00005.
            if (MathUtils.abs(jt - jt_minusone) < clusteringOptions.getEpsilon()) {
                break;
            }
            jt_minusone = jt;
        }
        while (t < clusteringOptions.getMaxIterations());

        // Runs only when the loop ended by convergence or by reaching the cap, never after
        // cancellation.
        this.finishClustering(clusteringOptions.getNumberOfObjects());
        this.assignHardClusters(centers, cutoff);

        // Cutoff and center buffers are released only on this normal path.
        PixelBufferConverter.release(cutoff);
        for (ClusterCenter center : centers) {
            center.dispose();
        }
    }


    private ClusterCenter[] createClusters(int numberOfObjects) {
        ClusterCenter[] result = new ClusterCenter[numberOfObjects];
        RandomSource random = RandomSource.getInstance();

        int width = this.getImage().getWidth();
        int height = this.getImage().getHeight();
        // Each center is seeded from the color of a random pixel, so two centers can start with
        // the same color.
        for (int i = 0; i < numberOfObjects; i++) {
            int randoX = ArrayUtil.nextInt(0, width, random);
            int randoY = ArrayUtil.nextInt(0, height, random);
            int color = this.getArgb(randoX, randoY);
            result[i] = new ClusterCenter(
                    color,
                    createWeights(this.getPixelCount()));
        }

        return result;
    }

    private void initMemberships(ClusterCenter[] clusterCenters) {
        int pixelCount = this.getPixelCount();
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            if (this.isValidIndex(pixelIndex) == false) {
                continue;
            }

            int sampleData = this.getArgb(pixelIndex);
            for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                double distance = clusterCenters[clusterIndex].distanceTo(Color2.fromArgb(sampleData));
                // A zero distance is stored as EPSILON so a pixel that matches its center exactly
                // stays nonzero.
                clusterCenters[clusterIndex].membership.setWeight(pixelIndex, distance > 0.0 ? distance : EPSILON);
            }
        }
    }


    /**
     * Reads each center's value for the pixel, rescales the set to 0..1 by min and max, divides by
     * their sum, writes the results back, and stores the largest in memberships.
     */
    private void updateMemberships(ClusterCenter[] clusterCenters, Glyph memberships) {
        double[] distance = new double[clusterCenters.length];

        int pixelCount = memberships.size();
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            if (this.isValidIndex(pixelIndex) == false) {
                continue;
            }

            // The largest and smallest values across clusters set the 0..1 range used below.
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;

            for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                distance[clusterIndex] = clusterCenters[clusterIndex].membership.getWeight(pixelIndex);
                if (max < distance[clusterIndex])
                    max = distance[clusterIndex];
                if (min > distance[clusterIndex])
                    min = distance[clusterIndex];
            }

            double membership = 0;
            double tmpValue = 0;
            for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                // For values 2, 4 and 6 this gives 0, 0.5 and 1, which sum to 1.5 and then become
                // 0, 0.333 and 0.667, so the cutoff is 0.667.
                distance[clusterIndex] = (distance[clusterIndex] - min) / (max - min);
                tmpValue += distance[clusterIndex];
            }

            // A zero sum means every scaled value is zero, so all memberships become 0 and the
            // cutoff 0.
            if (tmpValue > 0) {
                double currentMembership;
                double tmpValueN = 0;

                for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                    distance[clusterIndex] /= tmpValue;
                    currentMembership = distance[clusterIndex];

                    if (tmpValueN < currentMembership) {
                        tmpValueN = currentMembership;
                    }

                    clusterCenters[clusterIndex].membership.setWeight(pixelIndex, currentMembership);
                }

                membership = tmpValueN;
            } else {
                for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                    clusterCenters[clusterIndex].membership.setWeight(pixelIndex, 0.0);
                }

            }

            // The cutoff stays 0 when the sum was not positive.
            memberships.setWeight(pixelIndex, membership);
        }
    }

    /**
     * Membership is 1 / (sum over k of d_i / d_k) squared, e.g. distances 10 and 30 give 1 /
     * 1.333^2 = 0.5625 and 1 / 4^2 = 0.0625.
     */
    private void updateWeights(ClusterCenter[] clusterCenters) {
        int pixelCount = this.getPixelCount();
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            if (this.isValidIndex(pixelIndex) == false) {
                continue;
            }

            int sampleData = this.getArgb(pixelIndex);

            double[] distances = new double[clusterCenters.length];
            for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                distances[clusterIndex] = clusterCenters[clusterIndex].distanceTo(Color2.fromArgb(sampleData));
            }

            for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                double numerator = distances[clusterIndex];
                // Distances below 1 become EPSILON, which drives the sum toward zero and that
                // cluster's membership very high.
                if (numerator < 1.0) {
                    numerator = EPSILON;
                }
                double sumVal = 0.0;
                for (int k = 0; k < clusterCenters.length; k++) {
                    // Divisors are floored at EPSILON so a zero distance cannot divide by zero.
                    sumVal += (numerator / Math.max(distances[k], EPSILON));
                }

                // The zero check keeps membership finite when every ratio is zero.
                double denominator = (sumVal * sumVal);
                if (denominator == 0.0d) {
                    denominator = 1.0d;
                }

                double membership = 1.0 / denominator;

                clusterCenters[clusterIndex].membership.setWeight(pixelIndex, membership);
            }
        }
    }

    /**
     * Sums membership squared times distance squared over every valid pixel and cluster; smaller
     * means tighter clusters.
     */
    private double computeObjective(ClusterCenter[] clusterCenters) {
        double objective = 0.0;
        int pixelCount = this.getPixelCount();

        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            if (this.isValidIndex(pixelIndex) == false) {
                continue;
            }

            int sampleData = this.getArgb(pixelIndex);

            for (int clusterIndex = 0; clusterIndex < clusterCenters.length; clusterIndex++) {
                double membership = clusterCenters[clusterIndex].membership.getWeight(pixelIndex);
                double distance = clusterCenters[clusterIndex].distanceTo(Color2.fromArgb(sampleData));
                objective += (membership * membership * distance * distance);
            }
        }

        return objective;
    }

    /**
     * Each center becomes the mean ARGB color of all valid pixels, weighted by the square of its
     * membership.
     */
    private void updateCenters(ClusterCenter[] clusterCenters) {
        int pixelCount = this.getPixelCount();
        // Sums are cleared first because accumulate adds into the color fields.
        for (ClusterCenter center : clusterCenters) {
            center.reset();
        }

        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            if (this.isValidIndex(pixelIndex) == false) {
                continue;
            }

            int sample = this.getArgb(pixelIndex);

            for (int clusterId = 0; clusterId < clusterCenters.length; clusterId++) {
                clusterCenters[clusterId].accumulate(Color2.fromArgb(sample), pixelIndex);
            }
        }

        // A center with zero total weight keeps all channels at zero after the reset.
        for (ClusterCenter center : clusterCenters) {
            center.normalize();
        }
    }

    /**
     * A pixel gets the first cluster whose membership is within EPSILON of its cutoff, so ties go
     * to the lower index and pixels with no match are not labeled here.
     */
    private void assignHardClusters(ClusterCenter[] clusterCenters, Glyph threshold) {
        int pixelCount = threshold.size();
        for (int i = 0; i < pixelCount; i++) {
            if (this.isValidIndex(i) == false) {
                continue;
            }

            double currentPixelThreshold = threshold.getWeight(i);
            boolean classified = true;
            // The flag turns false once a label is set, which ends the search for that pixel.
            for (int j = 0; classified && j < clusterCenters.length; j++) {
                double tmp = MathUtils.abs(clusterCenters[j].membership.getWeight(i) - currentPixelThreshold);
                if (tmp < EPSILON) {
                    this.setPixelLabel(i, j);
                    classified = false;
                }
            }
        }
    }

    /**
     * Holds a center color and its per-pixel membership buffer; the color fields double as running
     * weighted sums between reset and normalize.
     */
    private static class ClusterCenter implements Disposable {
        final Glyph membership;
        private double alpha;
        private double red;
        private double green;
        private double blue;
        /**
         * Total of squared memberships, used as the divisor in normalize.
         */
        private double weightSum;

        ClusterCenter(int sample, Glyph membership) {
            this.membership = membership;
            this.alpha = ColorArrayConverter.getAlpha(sample);
            this.red = ColorArrayConverter.getRed(sample);
            this.green = ColorArrayConverter.getGreen(sample);
            this.blue = ColorArrayConverter.getBlue(sample);
        }

        final double distanceTo(Color2 y) {
            // Each channel is masked to 0 to 255 before subtracting.
            double da = this.alpha - (y.getA() & 255);
            double dr = red - (y.getR() & 255);
            double dg = green - (y.getG() & 255);
            double db = blue - (y.getB() & 255);
            // Euclidean distance over four channels, e.g. center (A255, R0, G0, B0) to pixel
            // (A255, R3, G4, B0) gives 5.
            return MathUtils.sqrt(((dr * dr) + (dg * dg) + (db * db) + (da * da)));
        }

        @Override
        public final void dispose() {
            PixelBufferConverter.release(membership);
        }

        final void reset() {
            red = 0;
            green = 0;
            blue = 0;
            alpha = 0;
            weightSum = 0;
        }

        final void accumulate(Color2 color, int index) {
            double membership1 = membership.getWeight(index);
            // Squaring the membership gives a fuzzifier of 2, so weakly assigned pixels pull the
            // center very little.
            double weight = membership1 * membership1;
            weightSum += weight;

            this.red += weight * (color.getR() & 255);
            this.green += weight * (color.getG() & 255);
            this.blue += weight * (color.getB() & 255);
            this.alpha += weight * (color.getA() & 255);
        }

        final void normalize() {
            // Skipping the division avoids dividing by zero.
            if (weightSum == 0.0) {
                return;
            }
            red /= weightSum;
            green /= weightSum;
            blue /= weightSum;
            alpha /= weightSum;
        }
    }
}
