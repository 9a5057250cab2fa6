package com.belvovio.parser.internal.c.a.p.internal.imagesources;

import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageSourceNode;

/**
 * Represents an aps source of an image.
 */
public class ApsImageSource extends ImageSource {

    /**
     * Gets the aps data.
     */
    private PageElement apsData;

    /**
     * Gets the aps data.
     */
    public PageElement getApsData() {
        return apsData;
    }

    /**
     * Sets the aps data.
     */
    private void setApsData(PageElement value) {
        apsData = value;
    }

    /**
     * Gets the kind of the image source.
     */
    public int getKind() {
        // Fixed per subclass, so callers can switch on the kind instead of checking the concrete
        // class.
        return ImageKind.APS;
    }

    public ApsImageSource(PageElement apsData, ImageSourceNode htmlNode) {
        super(htmlNode);
        // The image source node goes to the base class first; the aps data is then set once and
        // has no public setter.
        setApsData(apsData);
    }
}
