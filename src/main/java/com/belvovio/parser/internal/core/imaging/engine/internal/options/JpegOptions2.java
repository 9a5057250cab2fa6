package com.belvovio.parser.internal.core.imaging.engine.internal.options;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorModelHolder;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.ArgumentOutOfRangeException;

/**
 * Options for saving a JPEG image.
 */
public class JpegOptions2 extends ColorModelHolder {
    /**
     * The predictor.
     */
    private int predictor;

    /**
     * The filter.
     */
    private JfifHeader filter;

    public JfifHeader getFilter() {
        return this.filter;
    }

    public void setFilter(JfifHeader value) {
        this.filter = value;
    }

    /**
     * The title.
     */
    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    private TableSerializer metadata;

    /**
     * Gets the metadata.
     */
    public TableSerializer getMetadata() {
        return this.metadata;
    }

    /**
     * Sets the metadata.
     */
    public void setMetadata(TableSerializer value) {
        this.metadata = value;
    }


    public JpegOptions2() {
        predictor = 0;
        // Defaults are predictor 0, sampling 1 and quality 75, which gives a compression scale of
        // 50.
        sampling = 1;
        setQuality(75);
    }

    /**
     * Gets the predictor.
     */
    public int getPredictor() {
        return predictor;
    }

    /**
     * Color subsampling.
     */
    private int sampling;

    public int getSampling() {
        return this.sampling;
    }

    public void setSampling(int value) {
        this.sampling = value;
    }

    /**
     * Quality of image.
     */
    private int quality;

    /**
     * Sets quality of image. From 1 to 100.
     */
    public void setQuality(int value) {
        // Values outside 1..100 throw and leave the previous quality and scale unchanged.
        if ((value <= 100) && (value >= 1)) {
            this.quality = value;
            // The scale is derived here, so it always matches the quality last accepted.
            compressionScale = GetCompressionScale(quality);
        } else {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }
    }

    /**
     * Compression scale which is used in DCT compression.
     */
    private int compressionScale;

    /**
     * Gets compression scale which is used in DCT compression.
     */
    public int getCompressionScale() {
        return compressionScale;
    }

    /**
     * Input stream to scan.
     */
    private StreamWrapper stream;

    public StreamWrapper getStream() {
        return this.stream;
    }

    public void setStream(StreamWrapper value) {
        this.stream = value;
    }

    /**
     * The fallback stream.
     */
    private StreamWrapper fallbackStream;

    /**
     * Gets the fallback stream.
     */
    public StreamWrapper getFallbackStream() {
        return this.fallbackStream;
    }

    /**
     * Sets the fallback stream.
     */
    public void setFallbackStream(StreamWrapper value) {
        this.fallbackStream = value;
    }


    /**
     * Compute a compression scale for the requested quality.
     *
     * @param quality Value in [1, 100].
     * @return The scale.
     */
    private static int GetCompressionScale(int quality) {
        // The clamping repeats the caller's range check, so the division below never sees zero.
        if (quality <= 0) quality = 1;
        if (quality > 100) quality = 100;
        // E.g. quality 10 gives 500, 50 gives 100, 75 gives 50, and 100 gives 0.
        return ((quality < 50) ? (5000 / quality) : (200 - (quality * 2)));
    }
}
