package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.RenderingContext;

/**
 * Encapsulates service data for SVGFESpotLightElement class defined in SVG specification.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFESpotLightElement")
public class SVGFESpotLightElement extends SVGElement {

    /**
     * x, y, z and the three pointsAt coordinates pass no default text, unlike specularExponent and
     * limitingConeAngle below. Their getters cast to SVGAnimatedNumber, not SVGAnimatedLength.
     */
    private final RenderingContext x = new RenderingContext(this, "x");
    private final RenderingContext y = new RenderingContext(this, "y");
    private final RenderingContext z = new RenderingContext(this, "z");
    private final RenderingContext pointsAtX = new RenderingContext(this, "pointsAtX");
    private final RenderingContext pointsAtY = new RenderingContext(this, "pointsAtY");
    private final RenderingContext pointsAtZ = new RenderingContext(this, "pointsAtZ");
    /**
     * This specularExponent belongs to the light source and is a separate object from the one on
     * SVGFESpecularLightingElement. Both pass "1" as their default text.
     */
    private final RenderingContext specularExponent = new RenderingContext(this, "specularExponent", "1");
    /**
     * "90" is passed as the default text for when the markup omits limitingConeAngle.
     */
    private final RenderingContext limitingConeAngle = new RenderingContext(this, "limitingConeAngle", "90");

    /**
     * Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpotLightElement} class.
     *
     * @param name     The qualified name for the node.
     * @param document The document this node will belong to.
     */
    public SVGFESpotLightElement(Attr2 name, HtmlDocument document) {
        // The attribute fields above are assigned only after this super call returns, so they are
        // null while SVGElement's constructor runs.
        super(name, document);
    }

    /**
     * Gets x-axis location in the coordinate system established by primitiveUnits attribute on the
     * {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFilterElement} interface.
     *
     * @return The x animated number.
     */
    @DOMNameAttribute(name = "x")
    public SVGAnimatedNumber getX() {
        // The cast throws ClassCastException if the attribute object yields anything other than an
        // SVGAnimatedNumber. The same holds for every getter in this class.
        return (SVGAnimatedNumber) x.getAnimatedValue();
    }

    /**
     * Gets y-axis location in the coordinate system established by primitiveUnits attribute on the
     * {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFilterElement} interface.
     *
     * @return The y animated number.
     */
    @DOMNameAttribute(name = "y")
    public SVGAnimatedNumber getY() {
        return (SVGAnimatedNumber) y.getAnimatedValue();
    }

    /**
     * Gets z-axis location in the coordinate system established by primitiveUnits attribute on the
     * {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFilterElement} interface.
     *
     * @return The z animated number.
     */
    @DOMNameAttribute(name = "z")
    public SVGAnimatedNumber getZ() {
        return (SVGAnimatedNumber) z.getAnimatedValue();
    }

    /**
     * Gets x-axis location in the coordinate system established by primitiveUnits attribute on the that the light is
     * directed towards.
     *
     * @return The points at x animated number.
     */
    @DOMNameAttribute(name = "pointsAtX")
    public SVGAnimatedNumber getPointsAtX() {
        return (SVGAnimatedNumber) pointsAtX.getAnimatedValue();
    }

    /**
     * Gets y-axis location in the coordinate system established by primitiveUnits attribute on the that the light is
     * directed towards.
     *
     * @return The points at y animated number.
     */
    @DOMNameAttribute(name = "pointsAtY")
    public SVGAnimatedNumber getPointsAtY() {
        return (SVGAnimatedNumber) pointsAtY.getAnimatedValue();
    }

    /**
     * Gets z-axis location in the coordinate system established by primitiveUnits attribute on the that the light is
     * directed towards.
     *
     * @return The points at z animated number.
     */
    @DOMNameAttribute(name = "pointsAtZ")
    public SVGAnimatedNumber getPointsAtZ() {
        return (SVGAnimatedNumber) pointsAtZ.getAnimatedValue();
    }

    /**
     * Gets the specularExponent attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpotLightElement}
     * interface reflects the specularExponent attribute of the given element.
     *
     * @return The specular exponent animated number.
     */
    @DOMNameAttribute(name = "specularExponent")
    public SVGAnimatedNumber getSpecularExponent() {
        return (SVGAnimatedNumber) specularExponent.getAnimatedValue();
    }

    /**
     * Gets the limitingConeAngle attribute of the {@link com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpotLightElement}
     * interface reflects the limitingConeAngle attribute of the given element.
     *
     * @return The limiting cone angle animated number.
     */
    @DOMNameAttribute(name = "limitingConeAngle")
    public SVGAnimatedNumber getLimitingConeAngle() {
        return (SVGAnimatedNumber) limitingConeAngle.getAnimatedValue();
    }
}
