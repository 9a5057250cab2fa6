package com.belvovio.parser.internal.c.a.p.internal.imagesources;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageSourceNode;

/**
 * Represents an &lt;svg&gt; element as source of an image.
 */
public class SvgImageSource extends ImageSource {
    /**
     * Gets the svg root element.
     */
    private SVGSVGElement svgElement;

    /**
     * Gets the svg root element.
     */
    public SVGSVGElement getSvgElement() {
        return svgElement;
    }

    /**
     * Sets the svg root element.
     */
    private void setSvgElement(SVGSVGElement value) {
        svgElement = value;
    }

    /**
     * Gets the kind of the image source.
     */
    public int getKind() {
        // Pairs with getSvgElement, so callers that see the SVG kind can cast and read the root
        // element.
        return ImageKind.SVG;
    }

    /**
     * Initializes a new instance of the {@link SvgImageSource} class.
     *
     * @param svgElement The svg root element.
     * @param htmlNode   Author of this source of an image.
     */
    public SvgImageSource(SVGSVGElement svgElement, ImageSourceNode htmlNode) {
        super(htmlNode);
        // Both references are stored as given with no copy or null check.
        setSvgElement(svgElement);
    }
}
