/*
 * Base for segmentation methods that may keep a per-pixel weight buffer next to the inherited
 * image and options. When built as location-based, loadAllTiles fills that buffer once from
 * getPixelWeight for every pixel in row-major order. applyTo writes the buffer after the base
 * state, and the reader constructor reads it back in the same order. getValidatedArgs checks
 * clustering options before a subclass runs, and releaseManagedResources frees the buffer ahead of
 * base cleanup.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition.Segmentation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iterators.PixelIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iterators.PixelRectIterator;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.ClusteringOptions;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.errors.InvalidOptionsException;

public abstract class AbstractSegmentation extends Segmentation {
    /**
     * Set only by constructors; when false, loadAllTiles leaves the buffer null unless a reader
     * supplied one.
     */
    private final boolean locationBased;
    /**
     * One weight per pixel, indexed width * y + x; null until loaded or restored.
     */
    private Glyph weights;

    protected AbstractSegmentation(RasterImage4 image, DxfValueList options, boolean locationBased) {
        super(image, options);
        this.locationBased = locationBased;
    }

    protected AbstractSegmentation(RasterImage4 image, DxfValueList options, boolean locationBased,
                                   BinaryReader reader) {
        super(image, options, reader);

        this.locationBased = locationBased;
        // The fields must be read as presence flag, count, then that many doubles, matching the
        // order applyTo writes them.
        boolean binaryGlyph = reader.readBoolean();
        if (binaryGlyph) {
            int length = reader.readInt32();
            this.weights = createWeights(length);
            for (int i = 0; i < length; i++) {
                this.weights.setWeight(i, reader.readDouble());
            }
        }
    }

    @Override
    public void applyTo(BinaryWriter writer) {
        super.applyTo(writer);
        // The flag comes first so a reader can tell an absent buffer from an empty one.
        writer.writeBoolean(this.weights != null);
        if (this.weights != null) {
            int length = this.weights.size();
            writer.writeInt32(length);
            for (int i = 0; i < length; i++) {
                writer.writeDouble(this.weights.getWeight(i));
            }
        }
    }

    @Override
    public void loadAllTiles() {
        super.loadAllTiles();

        // Filling happens only on the first load, so a buffer restored from a stream is kept
        // rather than recomputed.
        if (this.locationBased && this.weights == null) {
            int width = getImage().getWidth();
            this.weights = createWeights(width * getImage().getHeight());

            PixelIterator iterator = new PixelRectIterator(new Rectangle2(Point2.getEmpty(), getImage()));
            try {
                while (iterator.hasNext()) {
                    // Row-major index, e.g. width 10 and pixel (3, 2) give 10 * 2 + 3 = 23.
                    int index = width * iterator.getY() + iterator.getX();
                    this.weights.setWeight(index, getPixelWeight(iterator.getX(), iterator.getY()));
                }
            } finally {
                iterator.dispose();
            }
        }
    }

    /**
     * Default weight of zero for every pixel; subclasses override this to give location-based
     * values.
     */
    protected double getPixelWeight(int x, int y) {
        return 0.0;
    }

    /**
     * Casts the stored options, so options of another type fail with a cast error before the range
     * checks.
     */
    protected final ClusteringOptions getValidatedArgs() {
        ClusteringOptions clusteringOptions = (ClusteringOptions) getOptions();
        // Clustering needs at least two groups and at least one iteration.
        if (clusteringOptions.getNumberOfObjects() < 2) {
            throw new InvalidOptionsException("Number of objects must be greater than one.");
        }

        if (clusteringOptions.getMaxIterations() <= 0) {
            throw new InvalidOptionsException("Maximum number of iterations must be greater than zero.");
        }

        return clusteringOptions;
    }

    @Override
    protected void releaseManagedResources() {
        // The buffer is released before the base so the inherited cleanup runs last.
        PixelBufferConverter.release(this.weights);
        super.releaseManagedResources();
    }

    /**
     * Looks up the buffer by the base class's pixel index, so a buffer must have been built or
     * restored first.
     */
    protected final double getMembership(int x, int y) {
        return this.weights.getWeight(getPixelIndex(x, y));
    }
}
