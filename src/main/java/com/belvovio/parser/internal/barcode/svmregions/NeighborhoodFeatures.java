/*
 * Builds one feature vector per pixel of a filtered image and can rescale those vectors to a
 * chosen range. The constructor runs ImageFilters.buildFilter on the source, checks for abort,
 * then collects, for each pixel, its own four channel values plus those of up to 16 neighbors at
 * fixed offsets. It also records the largest value found in any vector, which normalizedFeatures
 * divides by later. The filtered image and its width are kept so callers can map a vector's list
 * position back to a pixel. Each iterator is disposed in a finally block when it implements
 * Disposable.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.imaging.engine.barcode.internal.collections.GenericList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.gradient.ByteTransform;
import com.belvovio.parser.internal.c.a.b.internal.gradient.ImageFilters;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.lang.Operators;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.raster.RasterImage;
import com.belvovio.parser.internal.imaging.engine.barcode.internal.threading.AbortHelper;

import java.util.Iterator;

/**
 * Creates neighborhood features for pixels in the image.
 */
class NeighborhoodFeatures {

    /**
     * One vector per pixel in row-major order, each holding four values per slot for the clamped
     * neighbor count.
     */
    private GenericList<double[]> features;
    private ByteTransform image;
    private int width;
    /**
     * Starts at negative infinity so the first feature value always replaces it; it keeps that
     * value only when no vector exists.
     */
    private double maxValue = Double.NEGATIVE_INFINITY;

    public NeighborhoodFeatures(RasterImage source, int filterSize, int neighbors, AbortHelper abortHelper) {
        ByteTransform filter = ImageFilters.buildFilter(source, filterSize, 10, abortHelper);
        // Gives the abort helper its chance to stop after filtering, before the per-pixel loop
        // over the whole image runs.
        abortHelper.checkAbort(true);
        image = filter;
        // Cached so a caller can turn a vector's list index into x = index % width and y = index /
        // width.
        width = image.getWidth();

        features = buildNeighborhoods(filter, neighbors);
        // The peak is taken over every entry of every vector, own-pixel channels and neighbor
        // channels alike, including the zeros written for out-of-range neighbors.
        maxValue = Double.NEGATIVE_INFINITY;
        Iterator featureIterator = features.iterate();
        try {
            while (featureIterator.hasNext()) {
                double[] arr = (double[])featureIterator.next();
                for (double value: arr) {
                    if (maxValue < value) {
                        maxValue = value;
                    }
                }
            }
        } finally {
            if (Operators.isInstance(featureIterator, Disposable.class)) {
                ((Disposable)featureIterator).dispose();
            }
        }
    }

    /**
     * Normalizes feature values to the scale defined by the parameter.
     */
    public GenericList<double[]> normalizedFeatures(int scale) {
        // Builds new arrays in a new list, so the stored features stay unscaled and this can be
        // called again with another scale.
        GenericList<double[]> result = new GenericList<double[]>();

        Iterator featureIterator = features.iterate();
        try {
            while (featureIterator.hasNext()) {
                double[] rows = (double[])featureIterator.next();
                double[] normalized = new double[rows.length];
                for (int j = 0; j < rows.length; j++) {
                    // Each entry becomes value * scale / peak; for example, with value 128, scale
                    // 1 and peak 255, the result is about 0.502, so the peak itself maps to
                    // exactly scale.
                    normalized[j] = rows[j] * scale / maxValue;
                }

                result.addItem(normalized);
            }
        } finally {
            if (Operators.isInstance(featureIterator, Disposable.class)) {
                ((Disposable)featureIterator).dispose();
            }
        }
        return result;
    }

    /**
     * Returns calculated features.
     */
    public GenericList<double[]> getFeatures() {
        return features;
    }

    /**
     * Returns the filtered image.
     */
    public ByteTransform getImage() {
        return image;
    }

    /**
     * Returns image width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets features for each pixel.
     */
    private GenericList<double[]> buildNeighborhoods(ByteTransform image, int neighbors) {
        // Clamped to 1 through 17, which is one slot for the pixel itself plus the 16 offsets
        // below. For example, 5 gives 20 values: the pixel plus up, right, down and left.
        if (neighbors > 17) {
            neighbors = 17;
        }

        if (neighbors < 1) {
            neighbors = 1;
        }

        int count = image.getWidth() * image.getHeight();
        GenericList<double[]> result = new GenericList<double[]>();

        for (int i = 0; i < count; i++) {
            // Column of pixel i, used below to spot horizontal offsets that would wrap onto the
            // adjacent row.
            int x0 = i % image.getWidth();
            int y0 = i / image.getWidth();

            // Four channel values per slot; slot 0 is the pixel itself and slot j holds neighbor
            // stepping[j - 1].
            double[] rows = new double[neighbors * 4];
            // main color
            rows[0] = image.getFirstChannel().data[i];
            rows[1] = image.getSecondChannel().data[i];
            rows[2] = image.getThirdChannel().data[i];
            rows[3] = image.getFourthChannel().data[i];

            // offsets of neighboring pixels
            int[] stepping = new int[] {
                i - image.getWidth(), i + 1, i + image.getWidth(), i - 1,
                i - 1 - image.getWidth(), i + 1 - image.getWidth(), i + image.getWidth() - 1, 
                i + 1 + image.getWidth(), i - 2, i + 2, i - 2 * image.getWidth(),
                i + 2 * image.getWidth(), i - 2 * image.getWidth() + 2, i + 2 * image.getWidth() - 2,
                i - 2 * image.getWidth() - 2, i + 2 * image.getWidth() + 2
            };

            // fill neighboring data
            for (int j = 1; j <= stepping.length; j++) {
                // The offsets run through the four direct neighbors, then the four diagonals, then
                // eight positions two steps away, so a smaller neighbor count keeps the nearest
                // ones.
                int newposition = stepping[j - 1];

                // Slots stop at neighbors - 1, so a count of 1 reads no neighbor and 17 fills
                // slots 1 through 16.
                if (j >= neighbors) {
                    break;
                }

                // avoid incorrect values
                if ((j == 2 && x0 == image.getWidth() - 1)
                        || (j == 4 && x0 == 0)
                        || newposition < 0
                        || newposition >= count
                        || (j == 5 && x0 < 1)
                        || (j == 6 && x0 >= image.getWidth() - 1)
                        || (j == 7 && x0 < 1)
                        || (j == 8 && x0 >= image.getWidth() - 1)
                        || (j == 9 && x0 < 2)
                        || (j == 10 && x0 >= image.getWidth() - 2)
                        || (j == 13 && x0 >= image.getWidth() - 2)
                        || (j == 14 && x0 < 2)
                        || (j == 15 && x0 < 2)
                        || (j == 16 && x0 >= image.getWidth() - 2)) {
                    // An unusable neighbor gets four zero channel values. Index bounds catch
                    // offsets above the first row or below the last. Column tests catch horizontal
                    // moves across the left or right edge that a linear index would otherwise
                    // wrap: with width 10, pixel 19 sits at x0 = 9, and its right neighbor 20 is
                    // the start of the next row, so slot 2 is zeroed. Slots 1, 3, 11 and 12 move
                    // only vertically and need just the index bounds.
                    rows[0 + j * 4] = 0;
                    rows[1 + j * 4] = 0;
                    rows[2 + j * 4] = 0;
                    rows[3 + j * 4] = 0;

                    continue;
                }

                // Neighbor channels are read at the neighbor's own linear index in each of the
                // four planes.
                rows[0 + j * 4] = image.getFirstChannel().data[newposition];
                rows[1 + j * 4] = image.getSecondChannel().data[newposition];
                rows[2 + j * 4] = image.getThirdChannel().data[newposition];
                rows[3 + j * 4] = image.getFourthChannel().data[newposition];
            }

            // Added in pixel order, so a vector's position in the list equals y * width + x.
            result.addItem(rows);
        }

        return result;
    }
}
