/*
 * Carries image encoding options on top of ImageOptionsBase2: quality with a derived qualityScale,
 * sample precision, restart interval, image size, top and bottom pads, header and footer bytes,
 * row padding, palette, format directory, metadata settings and a size limit. setQuality validates
 * quality and recomputes qualityScale through computeScale in one step, and no setter writes
 * qualityScale alone, so outside the copying constructor the two always agree. The XmpDocument
 * accessors read and write the inherited data field directly. ExtendedImageOptions builds on this
 * class and reuses its copying constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader2;
import com.belvovio.parser.internal.imaging.engine.lib.internal.jpeg.RenderContext2;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;

public class ImageOptions
        extends ImageOptionsBase2 {
    private RenderContext2 palette;

    public final RenderContext2 getPalette() {
        return this.palette;
    }

    public final void setPalette(RenderContext2 value) {
        this.palette = value;
    }

    /**
     * Default precision of 8, kept by the default constructor and carried over by the copying one.
     */
    private byte precision = 8;

    public final byte getPrecision() {
        return this.precision;
    }

    public final void setPrecision(byte value) {
        this.precision = value;
    }

    private int quality;
    private int qualityScale;
    private String title;
    private TiffDirectory format;
    private int restartInterval = 0;
    private ReferenceSpec topPad;
    private ReferenceSpec bottomPad;
    private int width;
    private int height;
    private FrameHeader2 filter;
    private byte[] headerBytes;
    private byte[] footerBytes;
    private int padding = 0;
    private boolean enabled = true;
    private DrawingSettings metadata;
    /**
     * The default limit is 100 * 1024 * 1024 = 104857600.
     */
    private int maxSize = 100 * 1024 * 1024;

    public ImageOptions() {
        // Going through setQuality fills qualityScale as well: 75 gives 200 - 150 = 50.
        this.setQuality(75);
    }

    /**
     * Copies quality and qualityScale as stored, so the prototype's pair is kept without
     * revalidation; pads, palette, format and metadata are assigned as the same references that
     * proto holds, not as copies.
     */
    public ImageOptions(ImageOptions proto) {
        super(proto);
        this.quality = proto.quality;
        this.qualityScale = proto.qualityScale;
        this.restartInterval = proto.restartInterval;
        this.topPad = proto.topPad;
        this.bottomPad = proto.bottomPad;
        this.density = proto.density;
        this.title = proto.title;
        this.format = proto.format;
        this.palette = proto.palette;
        this.precision = proto.precision;
        this.setMetadata(proto.getMetadata());
        this.setContainer(proto.getContainer());
        this.data = proto.data;
    }

    public final int getMaxSize() {
        return this.maxSize;
    }

    public final void setMaxSize(int value) {
        // Zero or negative values are ignored and the previous limit stays, so the limit is always
        // positive.
        this.maxSize = value > 0 ? value : this.maxSize;
    }

    @Override
    public XmpDocument getData() {
        return data;
    }

    @Override
    public void setData(XmpDocument value) {
        data = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final TiffDirectory getFormat() {
        return this.format;
    }

    public final void setFormat(TiffDirectory value) {
        this.format = value;
    }

    public final int getRestartInterval() {
        return this.restartInterval;
    }

    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    /**
     * Declared after the constructors but initialized before their bodies run, so the copying
     * constructor's assignment overwrites the default of 1.
     */
    private int density = 1;

    public final int getDensity() {
        return this.density;
    }

    public final void setDensity(int value) {
        this.density = value;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final void setQuality(int value) {
        // Values outside 1 to 100 throw before any field changes, so quality and qualityScale keep
        // their old pair.
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }
        this.quality = value;
        this.qualityScale = computeScale(value);
    }

    public final int getQualityScale() {
        return this.qualityScale;
    }

    public final DrawingSettings getMetadata() {
        return this.metadata;
    }

    public final void setMetadata(DrawingSettings value) {
        this.metadata = value;
    }

    public final ReferenceSpec getTopPad() {
        return this.topPad;
    }

    public final void setTopPad(ReferenceSpec value) {
        this.topPad = value;
    }

    public final ReferenceSpec getBottomPad() {
        return this.bottomPad;
    }

    public final void setBottomPad(ReferenceSpec value) {
        this.bottomPad = value;
    }

    /**
     * Image width
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Image width
     */
    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     * Image height
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Image height
     */
    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     * The custom filter that overrides default one.
     */
    public final FrameHeader2 getFilter2() {
        return this.filter;
    }

    /**
     * The custom filter that overrides default one.
     */
    public final void setFilter(FrameHeader2 value) {
        this.filter = value;
    }

    /**
     * The header bytes
     */
    public final byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    /**
     * The header bytes
     */
    public final void setHeaderBytes(byte[] value) {
        this.headerBytes = value;
    }

    /**
     * The footer bytes
     */
    public final byte[] getFooterBytes() {
        return this.footerBytes;
    }

    /**
     * The footer bytes
     */
    public final void setFooterBytes(byte[] value) {
        this.footerBytes = value;
    }

    /**
     * Gets or sets padding size to add to each row of image.
     */
    public final int getPadding() {
        return this.padding;
    }

    /**
     * Gets or sets padding size to add to each row of image.
     */
    public final void setPadding(int value) {
        this.padding = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Maps quality to a scale that falls as quality rises; inputs are first clamped to 1..100, so
     * any int gives a defined result.
     */
    private static int computeScale(int value) {
        if (value <= 0) {
            value = 1;
        }
        if (value > 100) {
            value = 100;
        }
        // Below 50 the scale is 5000 / value: 25 gives 200, 1 gives 5000, and 49 gives 102 by
        // integer division.
        if (value < 50) {
            return 5000 / value;
        }

        // From 50 up the scale is linear: 50 gives 100, which meets the lower branch, and 100
        // gives 0.
        return 200 - value * 2;
    }
}
