package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.options;
import com.belvovio.parser.internal.c.a.p.internal.svgcompoundattributes.KernelUnitLengthAttribute;

/**
 * Encapsulates service data for SVGFESpecularLightingElement class defined in SVG specification.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFESpecularLightingElement")
public class SVGFESpecularLightingElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {

    /**
     * Field initializers run only after the SVGElement constructor returns. These attribute
     * objects each receive this, so they are still null while that constructor runs.
     */
    private final options x = new options(this, "x", "0%");
    private final options y = new options(this, "y", "0%");
    /**
     * The defaults "0%" and "100%" make the primitive subregion cover the whole filter region when
     * x, y, width and height are absent. Under SVG rules these percentages are of the filter
     * region: for a region 200 units wide, "100%" gives a width of 200 and "0%" puts x at the
     * region's left edge.
     */
    private final options width = new options(this, "width", "100%");
    private final options height = new options(this, "height", "100%");
    /**
     * result and in are built without a default text, unlike the subregion and number attributes
     * around them.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute result = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute(this, "result");
    /**
     * The markup attribute read here is "in", but getIn1 exposes it under the DOM name "in1".
     */
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute in = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringAttribute(this, "in");
    /**
     * surfaceScale, specularConstant and specularExponent all pass "1" as their default text.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext surfaceScale = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext(this, "surfaceScale", "1");
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext specularConstant = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext(this, "specularConstant", "1");
    private final com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext specularExponent = new com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext(this, "specularExponent", "1");
    /**
     * One compound attribute backs both getKernelUnitLengthX and getKernelUnitLengthY, so a change
     * to kernelUnitLength affects both values.
     */
    private final KernelUnitLengthAttribute kernelUnitLength = new KernelUnitLengthAttribute(this);

    /**
     * Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement} class.
     *
     * @param name     The qualified name for the node.
     * @param document The document this node will belong to.
     */
    public SVGFESpecularLightingElement(Attr2 name, HtmlDocument document) {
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
        // SVGAnimatedLength. getY, getWidth and getHeight rely on the same cast.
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

    /**
     * Gets the surfaceScale attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement}
     * interface reflects the surfaceScale attribute of the given element.
     *
     * @return The surface scale animated number.
     */
    @DOMNameAttribute(name = "surfaceScale")
    public SVGAnimatedNumber getSurfaceScale() {
        return (SVGAnimatedNumber) surfaceScale.getAnimatedValue();
    }

    /**
     * Gets the specularConstant attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement}
     * interface reflects the specularConstant attribute of the given element.
     *
     * @return The specular constant animated number.
     */
    @DOMNameAttribute(name = "specularConstant")
    public SVGAnimatedNumber getSpecularConstant() {
        return (SVGAnimatedNumber) specularConstant.getAnimatedValue();
    }

    /**
     * Gets the specularExponent attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement}
     * interface reflects the specularExponent attribute of the given element.
     *
     * @return The specular exponent animated number.
     */
    @DOMNameAttribute(name = "specularExponent")
    public SVGAnimatedNumber getSpecularExponent() {
        return (SVGAnimatedNumber) specularExponent.getAnimatedValue();
    }

    /**
     * Gets the kernelUnitLengthX attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement}
     * interface reflects the first optional parameter of the kernelUnitLength attribute of the given element.
     *
     * @return The kernel unit length X animated number.
     */
    @DOMNameAttribute(name = "kernelUnitLengthX")
    public SVGAnimatedNumber getKernelUnitLengthX() {
        // This reads the first number of the kernelUnitLength pair, and getKernelUnitLengthY reads
        // the second number from the same object.
        return (SVGAnimatedNumber) kernelUnitLength.getFirstNumber();
    }

    /**
     * Gets the kernelUnitLengthY attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement}
     * interface reflects the second optional parameter of the kernelUnitLength attribute of the given element.
     *
     * @return The kernel unit length Y animated number.
     */
    @DOMNameAttribute(name = "kernelUnitLengthY")
    public SVGAnimatedNumber getKernelUnitLengthY() {
        return (SVGAnimatedNumber) kernelUnitLength.getSecondNumber();
    }
}
