package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.options;

/**
 * Encapsulates service data for SVGFETileElement class defined in SVG specification.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFETileElement")
public class SVGFETileElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {

    /**
     * Field initializers run after the SVGElement constructor, so these fields are null while it
     * runs. The "0%" and "100%" defaults make the subregion span the whole filter region: for a
     * region 300 units tall, height resolves to 300 and y to its top edge.
     */
    private final options x = new options(this, "x", "0%");
    private final options y = new options(this, "y", "0%");
    private final options width = new options(this, "width", "100%");
    private final options height = new options(this, "height", "100%");
    /**
     * result and in pass no default text.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute result = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute(this, "result");
    /**
     * The markup attribute is "in", while getIn1 exposes it under the DOM name "in1".
     */
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute in = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute(this, "in");

    /**
     * Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETileElement} class.
     *
     * @param name     The qualified name for the node.
     * @param document The document this node will belong to.
     */
    public SVGFETileElement(Attr2 name, HtmlDocument document) {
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
        // The cast throws ClassCastException if the attribute object yields anything other than an
        // SVGAnimatedLength. The other subregion getters use the same cast.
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
        // The cast throws ClassCastException unless the attribute object yields an
        // SVGAnimatedString.
        return (SVGAnimatedString) result.getAnimatedValue();
    }

    /**
     * Gets an identifier that represents the image input into this filter primitive. If no value is provided, the output
     * of the previous filter primitive will be used as input.
     *
     * @return The in animated string.
     */
    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in.getAnimatedValue();
    }
}
