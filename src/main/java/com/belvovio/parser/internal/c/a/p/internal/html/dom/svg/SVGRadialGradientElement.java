/*
 * Represents an SVG radial gradient element on top of the shared gradient base class, adding six
 * length attributes that each carry a default string used when the attribute is absent. Every
 * getter returns its attribute's value cast to SVGAnimatedLength, and the constructor flags the
 * node as a gradient container.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.LengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGRadialGradientElement")
public class SVGRadialGradientElement extends SVGGradientElement {
    /**
     * The center (cx, cy), radius r and focal point (fx, fy) all default to "50%" when the
     * attribute is not set.
     */
    private final LengthAttribute cx = new LengthAttribute(this, "cx", "50%");
    private final LengthAttribute cy = new LengthAttribute(this, "cy", "50%");
    private final LengthAttribute r = new LengthAttribute(this, "r", "50%");
    private final LengthAttribute fx = new LengthAttribute(this, "fx", "50%");
    private final LengthAttribute fy = new LengthAttribute(this, "fy", "50%");
    /**
     * Unlike the other five lengths, fr defaults to "0%".
     */
    private final LengthAttribute fr = new LengthAttribute(this, "fr", "0%");

    public SVGRadialGradientElement(Attr2 name, HtmlDocument doc) {
        super(name, doc);
        // Only the gradient-container flag is set here, after the base constructor has run.
        flags.setFlag(Node.NodeFlags.GRADIENT_CONTAINER, true);
    }
    /**
     * Each getter returns the attribute's current value cast to SVGAnimatedLength; another value
     * type would throw ClassCastException.
     */
    @DOMNameAttribute(name = "cx")
    public SVGAnimatedLength getCx() {
        return (SVGAnimatedLength) this.cx.getValue();
    }
    @DOMNameAttribute(name = "cy")
    public SVGAnimatedLength getCy() {
        return (SVGAnimatedLength) this.cy.getValue();
    }
    @DOMNameAttribute(name = "r")
    public SVGAnimatedLength getR() {
        return (SVGAnimatedLength) this.r.getValue();
    }
    @DOMNameAttribute(name = "fx")
    public SVGAnimatedLength getFx() {
        return (SVGAnimatedLength) this.fx.getValue();
    }
    @DOMNameAttribute(name = "fy")
    public SVGAnimatedLength getFy() {
        return (SVGAnimatedLength) this.fy.getValue();
    }
    @DOMNameAttribute(name = "fr")
    public SVGAnimatedLength getFr() {
        return (SVGAnimatedLength) this.fr.getValue();
    }
}
