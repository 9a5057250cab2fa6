package com.belvovio.parser.internal.c.a.b.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.AdobeMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.shaded.media.core.internal.jpeg.JfifMarker;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;

/**
 * Represents JPEG media type color model information.
 */
public class JpegColorModelException extends BaseXmpException {
    /**
     * The color model error.
     */
    static final String COLOR_MODEL_ERROR = "Could extract information about color model from JPEG header";

    /**
     * Initializes a new instance of the {@link JpegColorModelException} class.
     *
     * @param sourceInfo The source information descriptor.
     * @param frameHeader  The derived frame header.
     * @param colorModel The derived color model.
     * @param colorSpace Color space.
     * @param palette   The derived palette.
     * @param profile  The derived profile.
     */
    public JpegColorModelException(FrameHeader3 sourceInfo, AbstractStream frameHeader, AdobeMarker colorModel, JfifMarker colorSpace, TiffTagSet palette, XmpDocument profile) {
        // All instances carry the same fixed message; the decoded header parts are kept in the
        // fields for inspection.
        super(COLOR_MODEL_ERROR);
        // The fields are stored as given, with no null checks, so any of them may be null when
        // that part was absent.
        this.sourceInfo = sourceInfo;
        this.frameHeader = frameHeader;
        this.colorModel = colorModel;
        this.colorSpace = colorSpace;
        this.palette = palette;
        this.profile = profile;
    }

    private final FrameHeader3 sourceInfo;
    /**
     * This field is stored but has no getter here, so callers cannot read it back.
     */
    private final AbstractStream frameHeader;
    private final AdobeMarker colorModel;
    private final JfifMarker colorSpace;
    private final TiffTagSet palette;
    private final XmpDocument profile;

    /**
     * Gets Adobe color model information.
     * {@link AdobeMarker}
     */
    public final AdobeMarker getColorModel() {
        return colorModel;
    }

    /**
     * Gets JFIF color model information.
     * {@link JfifMarker}
     */
    public final JfifMarker getColorSpace() {
        return colorSpace;
    }

    /**
     * Gets TIFF palette, if any.
     * {@link TiffTagSet}
     */
    public final TiffTagSet getPalette() {
        return palette;
    }

    /**
     * Gets ICC profile, if any.
     * {@link XmpDocument}
     */
    public final XmpDocument getProfile() {
        return profile;
    }
}
