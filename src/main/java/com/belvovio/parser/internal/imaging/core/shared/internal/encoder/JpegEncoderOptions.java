/*
 * Holds encoder settings: quality and its derived scale, density, channel count, sample depth, two
 * ImageStreamSource tables, a JFIF header, a pixel format writer, buffers and an ImageGeometry.
 * Quality is assigned only together with qualityValue, so the two stay in step. The copy
 * constructor starts from an existing configuration and shares its referenced objects instead of
 * cloning them.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.encoder;

import com.belvovio.parser.internal.imaging.core.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.jpeg4.ImageInfo;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.imaging.core.shared.internal.options.ImageOptionsBase2;
import com.belvovio.parser.internal.imaging.core.shared.internal.streams.ImageStreamSource;
import com.belvovio.parser.internal.tiff3.TiffHeaderWriter;
import com.belvovio.parser.internal.xmp3.XmpDocument;

public class JpegEncoderOptions extends ImageOptionsBase2 {

    private int quality;
    private int qualityValue;
    private int density = 0;
    private ImageStreamSource primaryTable;
    private ImageStreamSource secondaryTable;
    private int channels = 1;
    private String tag;
    private TiffHeaderWriter pixelFormat;
    private JfifHeader jfifHeader;
    private byte sampleDepth = 8;
    /**
     * Fixed at 100 MiB (104857600 bytes). There is no setter, and the copy constructor does not
     * carry the value over.
     */
    private int bufferSize = 1024 * 1024 * 100;
    private int offset;
    private int limit;
    private ImageInfo source;
    private byte[] buffer;
    private byte[] auxBuffer;
    private int offsetValue = 0;
    private boolean enabled = true;
    private ImageGeometry options;

    /**
     * The default quality of 75 gives a qualityValue of 50.
     */
    public JpegEncoderOptions() {
        this.setQuality(75);
    }

    /**
     * Copies quality, qualityValue, density, channels, both tables, tag, pixel format, JFIF
     * header, sample depth, geometry, source stream and context. offset, limit, source, buffer,
     * auxBuffer, offsetValue, enabled and bufferSize keep their initial values.
     */
    public JpegEncoderOptions(JpegEncoderOptions imageOptionsBase) {
        super(imageOptionsBase);
        this.quality = imageOptionsBase.quality;
        this.qualityValue = imageOptionsBase.qualityValue;
        this.density = imageOptionsBase.density;
        this.primaryTable = imageOptionsBase.primaryTable;
        this.secondaryTable = imageOptionsBase.secondaryTable;
        this.channels = imageOptionsBase.channels;
        this.tag = imageOptionsBase.tag;
        this.pixelFormat = imageOptionsBase.pixelFormat;
        this.jfifHeader = imageOptionsBase.jfifHeader;
        this.sampleDepth = imageOptionsBase.sampleDepth;
        this.setOptions(imageOptionsBase.getOptions());
        this.setSourceStream(imageOptionsBase.getSourceStream());
        // context is an inherited field, and it is copied directly rather than through setContext.
        this.context = imageOptionsBase.context;
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    @Override
    public XmpDocument getContext() {
        return context;
    }

    @Override
    public void setContext(XmpDocument value) {
        this.context = value;
    }

    public final JfifHeader getJfifHeader() {
        return jfifHeader;
    }

    public final void setJfifHeader(JfifHeader value) {
        this.jfifHeader = value;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String value) {
        this.tag = value;
    }

    public final TiffHeaderWriter getPixelFormat() {
        return pixelFormat;
    }

    public final void setPixelFormat(TiffHeaderWriter value) {
        this.pixelFormat = value;
    }

    public final int getDensity() {
        return density;
    }

    public final void setDensity(int value) {
        this.density = value;
    }

    public final int getChannels() {
        return channels;
    }

    public final void setChannels(int value) {
        this.channels = value;
    }

    public final byte getSampleDepth() {
        return sampleDepth;
    }

    public final void setSampleDepth(byte value) {
        this.sampleDepth = value;
    }

    /**
     * Values outside 1..100 throw before either field changes.
     */
    public final void setQuality(int value) {
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }

        quality = value;
        qualityValue = computeQualityScale(value);
    }

    public final int getQualityValue() {
        return qualityValue;
    }

    public final ImageGeometry getOptions() {
        return options;
    }

    public final void setOptions(ImageGeometry value) {
        options = value;
    }

    public final ImageStreamSource getPrimaryTable() {
        return primaryTable;
    }

    public final void setPrimaryTable(ImageStreamSource value) {
        primaryTable = value;
    }

    public final ImageStreamSource getSecondaryTable() {
        return secondaryTable;
    }

    public final void setSecondaryTable(ImageStreamSource value) {
        secondaryTable = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }

    public final ImageInfo getSource() {
        return source;
    }

    public final void setSource(ImageInfo value) {
        source = value;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final void setBuffer(byte[] value) {
        buffer = value;
    }

    public final byte[] getAuxBuffer() {
        return auxBuffer;
    }

    public final void setAuxBuffer(byte[] value) {
        auxBuffer = value;
    }

    public final int getOffsetValue() {
        return offsetValue;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    // Maps a 1..100 quality to the scale factor applied to the quantization tables.
    private static int computeQualityScale(int quality) {
        // The clamps keep the divisor at least 1. Below 50 the scale is 5000/quality, so 10 gives
        // 500 and 1 gives 5000. From 50 up it is 200 - 2*quality, so 75 gives 50 and 100 gives 0.
        int safeQuality = quality;
        if (safeQuality <= 0) {
            safeQuality = 1;
        }
        if (safeQuality > 100) {
            safeQuality = 100;
        }
        return safeQuality < 50 ? 5000 / safeQuality : 200 - safeQuality * 2;
    }
}
