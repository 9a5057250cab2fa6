package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.IntegerAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.options;
import com.belvovio.parser.internal.c.a.p.internal.svgcompoundattributes.BaseFrequencyAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgcompoundattributes.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.svgcompoundattributes.buildCommentIcon;

/**
 * Encapsulates service data for SVGFETurbulenceElement class defined in SVG specification.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFETurbulenceElement")
public class SVGFETurbulenceElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {

    /**
     * The turbulence type codes run from 0 to 2, with 0 meaning unknown.
     */
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_UNKNOWN")
    public static final int SVG_TURBULENCE_TYPE_UNKNOWN = 0;

    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_FRACTALNOISE")
    public static final int SVG_TURBULENCE_TYPE_FRACTALNOISE = 1;

    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_TURBULENCE")
    public static final int SVG_TURBULENCE_TYPE_TURBULENCE = 2;

    /**
     * The stitch codes reuse the values 0, 1 and 2, so an int alone does not say which enumeration
     * it came from. Compare getStitchTiles values only with SVG_STITCHTYPE_* and getType values
     * only with SVG_TURBULENCE_TYPE_*.
     */
    @DOMNameAttribute(name = "SVG_STITCHTYPE_UNKNOWN")
    public static final int SVG_STITCHTYPE_UNKNOWN = 0;

    @DOMNameAttribute(name = "SVG_STITCHTYPE_STITCH")
    public static final int SVG_STITCHTYPE_STITCH = 1;

    @DOMNameAttribute(name = "SVG_STITCHTYPE_NOSTITCH")
    public static final int SVG_STITCHTYPE_NOSTITCH = 2;

    /**
     * Field initializers run after the SVGElement constructor, so these fields are null while it
     * runs. The subregion defaults of "0%" and "100%" cover the whole filter region.
     */
    private final options x = new options(this, "x", "0%");
    private final options y = new options(this, "y", "0%");
    private final options width = new options(this, "width", "100%");
    private final options height = new options(this, "height", "100%");
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute result = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute(this, "result");
    /**
     * One compound attribute backs both getBaseFrequencyX and getBaseFrequencyY, so a change to
     * baseFrequency affects both values.
     */
    private final BaseFrequencyAttribute baseFrequency = new BaseFrequencyAttribute(this);
    /**
     * numOctaves is the only integer-valued attribute here. It passes "1" as its default text, and
     * getNumOctaves casts to SVGAnimatedInteger.
     */
    private final IntegerAttribute numOctaves = new IntegerAttribute(this, "numOctaves", "1");
    /**
     * seed passes no default text, unlike numOctaves.
     */
    private final RenderingContext seed = new RenderingContext(this, "seed");
    /**
     * stitchTiles and type are read through getAnimatedValue and cast to SVGAnimatedEnumeration.
     * The constants above name their codes.
     */
    private final buildCircleIcon stitchTiles = new buildCircleIcon(this);
    private final buildCommentIcon type = new buildCommentIcon(this);

    /**
     * Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETurbulenceElement} class.
     *
     * @param name     The qualified name for the node.
     * @param document The document this node will belong to.
     */
    public SVGFETurbulenceElement(Attr2 name, HtmlDocument document) {
        super(name, document);
    }

    /**
     * Gets x user unit coordinate which defines the x-axis position of the upper-left corner of the rectangular region
     * that defines the filter primitive subregion for this image when no parameters are specified. By default the x-axis
     * position is 0%.
     *
     * @return The x animated length.
     */
    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getAnimatedValue();
    }

    /**
     * Gets y user unit coordinate which defines the y-axis position of the upper-left corner of the rectangular region
     * that defines the filter primitive subregion for this image when no parameters are specified. By default the y-axis
     * position is 0%.
     *
     * @return The y animated length.
     */
    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getAnimatedValue();
    }

    /**
     * Gets user unit length value which defines the width of the rectangular region that defines the
     * filter primitive subregion for this image when no parameters are specified. By default the width
     * of the rectangular region is 100%.
     *
     * @return The width animated length.
     */
    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getAnimatedValue();
    }

    /**
     * Gets user unit length value which defines the height of the rectangular region that defines the
     * filter primitive subregion for this image when no parameters are specified. By default the height
     * of the rectangular region is 100%.
     *
     * @return The height animated length.
     */
    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getAnimatedValue();
    }

    /**
     * Gets the assigned name for this filter primitive. If supplied, then graphics that enter this filter primitive can
     * be referenced by an in<strong>in</strong> attribute on a subsequent filter primitive.
     *
     * @return The result animated string.
     */
    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) result.getAnimatedValue();
    }

    /**
     * Gets the X component of the baseFrequency attribute.
     *
     * @return The base frequency X animated number.
     */
    @DOMNameAttribute(name = "baseFrequencyX")
    public SVGAnimatedNumber getBaseFrequencyX() {
        // This reads the first number of the baseFrequency pair, and getBaseFrequencyY reads the
        // second number from the same object.
        return (SVGAnimatedNumber) baseFrequency.getFirstNumber();
    }

    /**
     * Gets the Y component of the baseFrequency attribute.
     *
     * @return The base frequency Y animated number.
     */
    @DOMNameAttribute(name = "baseFrequencyY")
    public SVGAnimatedNumber getBaseFrequencyY() {
        return (SVGAnimatedNumber) baseFrequency.getSecondNumber();
    }

    /**
     * Gets the value of the numOctaves attribute of the given element.
     *
     * @return The num octaves animated integer.
     */
    @DOMNameAttribute(name = "numOctaves")
    public SVGAnimatedInteger getNumOctaves() {
        return (SVGAnimatedInteger) numOctaves.getAnimatedValue();
    }

    /**
     * Gets the value of the seed attribute of the given element.
     *
     * @return The seed animated number.
     */
    @DOMNameAttribute(name = "seed")
    public SVGAnimatedNumber getSeed() {
        return (SVGAnimatedNumber) seed.getAnimatedValue();
    }

    /**
     * Gets the value of the stitchTiles attribute of the given element.
     *
     * @return The stitch tiles animated enumeration.
     */
    @DOMNameAttribute(name = "stitchTiles")
    public SVGAnimatedEnumeration getStitchTiles() {
        return (SVGAnimatedEnumeration) stitchTiles.getAnimatedValue();
    }

    /**
     * Gets the value of the type attribute of the given element.
     *
     * @return The type animated enumeration.
     */
    @DOMNameAttribute(name = "type")
    public SVGAnimatedEnumeration getType() {
        // The cast throws ClassCastException unless the attribute object yields an
        // SVGAnimatedEnumeration.
        return (SVGAnimatedEnumeration) type.getAnimatedValue();
    }
}
