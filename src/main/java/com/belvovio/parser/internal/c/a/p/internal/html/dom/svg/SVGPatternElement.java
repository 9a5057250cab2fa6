/*
 * Represents an SVG pattern element as a set of attribute objects, one per pattern property, each
 * bound to this element by name and read through a getter that casts its value to the matching
 * animated DOM type. The interface getters cover the href reference, the conditional-processing
 * string lists and the viewBox and aspect-ratio settings, while the DOM-named getters expose the
 * pattern units, content units, transform and the x, y, width and height lengths. No getter writes
 * anything; each just returns the current value held by its attribute. The constructor flags the
 * node as both a pattern container and a gradient container.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.UriReferenceAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.StringListAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.RectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.TransformListAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.LengthAttribute;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.PreserveAspectRatioAttribute;
import com.belvovio.parser.internal.c.a.p.internal.enumattributes.EnumerationAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPatternElement")
public class SVGPatternElement extends SVGElement implements ISVGFitToViewBox, ISVGTests, ISVGURIReference, ISVGUnitTypes {
    /**
     * Bound under "href" with "xlink:href" also given to the attribute; the null argument is
     * passed as the attribute's third parameter.
     */
    private final UriReferenceAttribute href = new UriReferenceAttribute(this, "href", null, "xlink:href");
    /**
     * Both conditional-processing lists are created with only a name, unlike systemLanguage, which
     * also passes an extra argument.
     */
    private final StringListAttribute requiredFeatures = new StringListAttribute(this, "requiredFeatures");
    private final StringListAttribute requiredExtensions = new StringListAttribute(this, "requiredExtensions");
    private final StringListAttribute systemLanguage = new StringListAttribute(this,
            "com.belvovio.parser.internal.c.a.p.internal.html.internal.systemLanguage", 1);
    /**
     * ViewBox and preserveAspectRatio back the ISVGFitToViewBox getters; preserveAspectRatio is
     * given no name here, only its owner.
     */
    private final RectAttribute viewBox = new RectAttribute(this, "viewBox");
    private final PreserveAspectRatioAttribute preserveAspectRatio = new PreserveAspectRatioAttribute(this);
    /**
     * Defaults to "objectBoundingBox" when the attribute is not set, while patternContentUnits
     * below defaults to "userSpaceOnUse", so the two unit settings start out different.
     */
    private final EnumerationAttribute patternUnits = new EnumerationAttribute(this, "patternUnits", "objectBoundingBox");
    private final EnumerationAttribute patternContentUnits = new EnumerationAttribute(this, "patternContentUnits", "userSpaceOnUse");
    /**
     * Read through getPatternTransform as an SVGAnimatedTransformList.
     */
    private final TransformListAttribute patternTransform = new TransformListAttribute(this, "patternTransform");
    /**
     * The four geometry lengths are created without a default string, in contrast to the lengths
     * on the radial gradient element, which each pass one.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x");
    private final LengthAttribute y = new LengthAttribute(this, "y");
    private final LengthAttribute width = new LengthAttribute(this, "width");
    private final LengthAttribute height = new LengthAttribute(this, "height");

    /**
     * Sets both container flags after the base constructor, so the node is flagged as a pattern
     * container and also as a gradient container.
     */
    public SVGPatternElement(Attr2 name, HtmlDocument doc) {
        super(name, doc);
        flags.setFlag(Node.NodeFlags.PATTERN_CONTAINER, true);
        flags.setFlag(Node.NodeFlags.GRADIENT_CONTAINER, true);
    }
    /**
     * Like every getter in this class, returns the attribute's current value cast to its DOM type;
     * a value of another type would raise ClassCastException.
     */
    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) this.href.getValue();
    }
    @Override
    public SVGStringList getRequiredFeatures() {
        return (SVGStringList) this.requiredFeatures.getValue();
    }
    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) this.requiredExtensions.getValue();
    }
    @Override
    public SVGStringList getSystemLanguage() {
        return (SVGStringList) this.systemLanguage.getValue();
    }
    @Override
    public SVGAnimatedRect getViewBox() {
        return (SVGAnimatedRect) this.viewBox.getValue();
    }
    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) this.preserveAspectRatio.getValue();
    }
    /**
     * Returns the enumeration built from "patternUnits", which falls back to "objectBoundingBox"
     * when unset.
     */
    @DOMNameAttribute(name = "patternUnits")
    public SVGAnimatedEnumeration getPatternUnits() {
        return (SVGAnimatedEnumeration) this.patternUnits.getValue();
    }
    /**
     * Returns the enumeration built from "patternContentUnits", which falls back to
     * "userSpaceOnUse" when unset.
     */
    @DOMNameAttribute(name = "patternContentUnits")
    public SVGAnimatedEnumeration getPatternContentUnits() {
        return (SVGAnimatedEnumeration) this.patternContentUnits.getValue();
    }
    @DOMNameAttribute(name = "patternTransform")
    public SVGAnimatedTransformList getPatternTransform() {
        return (SVGAnimatedTransformList) this.patternTransform.getValue();
    }
    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) this.x.getValue();
    }
    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) this.y.getValue();
    }
    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) this.width.getValue();
    }
    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) this.height.getValue();
    }
}
