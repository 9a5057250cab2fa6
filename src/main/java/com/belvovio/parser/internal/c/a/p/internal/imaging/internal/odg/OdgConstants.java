/*
 * Holds shared numeric factors, byte codes, MIME types, XML text markers and namespace-prefixed
 * attribute names for reading and drawing OpenDocument Graphics. The class has no state and cannot
 * be instantiated, so every member is read statically.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.odg;

/**
 * Unit factors, MIME types and ODF attribute names for OpenDocument Graphics.
 */
public final class OdgConstants {
    /**
     * Width and height of an ISO A4 page in centimetres, 21.0 by 29.7, in the same unit as
     * lineWidthCm.
     */
    public static final float a4WidthCm = 21.0f;
    public static final float a4HeightCm = 29.7f;
    public static final float lineWidthCm = 0.3f;
    /**
     * π/180 rounded to float, the inverse of radiansToDegrees; e.g. 90 times this gives about
     * 1.5708 radians.
     */
    public static final float degreesToRadians = 0.017453292f;
    /**
     * Approximates 96/72, the ratio between a 96 DPI pixel grid and 72 points per inch; e.g. 12
     * times this is about 16.0.
     */
    public static final float pixelToPointFactor = 1.333f;
    /**
     * Rounded from about 39.37, so a conversion through it runs high by under 0.1 percent; e.g. 2
     * m gives 78.8 instead of about 78.74.
     */
    public static final float inchesPerMeter = 39.4f;
    public static final float radiansToDegrees = 57.29578f;
    public static final byte strokeKindCode = 6;
    public static final byte noneCode = 0;
    public static final byte solidCode = 2;
    /**
     * Kept as a pair so that bitsPerPixel24 divided by byteSize8 gives 3 bytes per 24-bit pixel.
     */
    public static final byte byteSize8 = 8;
    public static final byte bitsPerPixel24 = 24;
    public static final byte zeroFlag = 0;
    /**
     * Equals 0xFF000000 as a signed int, the top eight bits set; OR-ing it with 0x00336699 gives
     * 0xFF336699, full alpha in an ARGB layout.
     */
    public static final int opaqueAlphaMask = -16777216;
    /**
     * The template media type begins with the plain graphics one, so a prefix test against the
     * first string also matches a template.
     */
    public static final String ODG_MIME_TYPE = "application/vnd.oasis.opendocument.graphics";
    public static final String ODG_TEMPLATE_MIME_TYPE = "application/vnd.oasis.opendocument.graphics-template";
    public static final String OFFICE_NAMESPACE_URI = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    /**
     * Raw text prefixes, not parsed XML; "<office:document" also begins "<office:document-content"
     * and "<office:document-styles", so a prefix match alone cannot tell these apart.
     */
    public static final String XML_HEADER_PREFIX = "<?xml version=";
    public static final String DOCUMENT_START_TAG = "<office:document";
    /**
     * Each attribute name keeps its ODF namespace prefix inside the string, e.g. "draw:fill-color"
     * rather than "fill-color".
     */
    public static final String drawFillColorAttribute = "draw:fill-color";
    public static final String drawFillAttribute = "draw:fill";
    public static final String drawStrokeAttribute = "draw:stroke";
    public static final String svgStrokeColorAttribute = "svg:stroke-color";
    public static final String foFontSizeAttribute = "fo:font-size";
    public static final String foFontWeightAttribute = "fo:font-weight";
    public static final String styleFontNameAttribute = "style:font-name";
    public static final String foFontFamilyAttribute = "fo:font-family";
    public static final String foFontStyleAttribute = "fo:font-style";
    public static final String foColorAttribute = "fo:color";
    public static final String styleTextLineThroughTypeAttribute = "style:text-line-through-type";
    public static final String foTextAlignAttribute = "fo:text-align";
    public static final String foLineHeightAttribute = "fo:line-height";
    public static final String drawTextareaVerticalAlignAttribute = "draw:textarea-vertical-align";
    public static final String drawTextareaHorizontalAlignAttribute = "draw:textarea-horizontal-align";
    public static final String textSpaceBeforeAttribute = "text:space-before";
    public static final String drawMarkerStartWidthAttribute = "draw:marker-start-width";
    public static final String drawMarkerEndWidthAttribute = "draw:marker-end-width";
    public static final String foPaddingTopAttribute = "fo:padding-top";
    public static final String foPaddingRightAttribute = "fo:padding-right";
    public static final String foPaddingBottomAttribute = "fo:padding-bottom";
    public static final String foPaddingLeftAttribute = "fo:padding-left";
    public static final String foMarginBottomAttribute = "fo:margin-bottom";
    public static final String foMarginTopAttribute = "fo:margin-top";
    public static final String drawStartGuideAttribute = "draw:start-guide";
    public static final String drawEndGuideAttribute = "draw:end-guide";
    public static final String drawLineDistanceAttribute = "draw:line-distance";
    public static final String stylePositionAttribute = "style:position";
    /**
     * Unit suffix for centimetre lengths written as text, e.g. "0.3cm".
     */
    public static final String CM_UNIT_SUFFIX = "cm";
    public static final String drawOpacityAttribute = "draw:opacity";
    public static final String drawFillImageNameAttribute = "draw:fill-image-name";
    public static final String drawNameAttribute = "draw:name";
    public static final String drawFillGradientNameAttribute = "draw:fill-gradient-name";
    public static final String drawStyleAttribute = "draw:style";
    public static final String drawStartColorAttribute = "draw:start-color";
    public static final String drawEndColorAttribute = "draw:end-color";
    public static final String drawAngleAttribute = "draw:angle";
    public static final String[] FONTWORK_ARCH_UP_CURVE_NAMES = {"fontwork-arch-up-curve"};

    /**
     * Private so the class cannot be instantiated.
     */
    private OdgConstants() {
    }
}
