/*
 * Base for the segments of a path figure, holding whether a segment is stroked and whether it
 * joins smoothly; each subclass supplies toPathData. IsStroked is the only flag read from XML,
 * while the smooth-join flag changes only in code; copyFrom copies both flags.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;

public abstract class XpsPathSegment extends XpsBaseElement {

    // Fields

    private boolean stroked = true;
    private boolean smoothJoin = false;

    // Constructors

    XpsPathSegment(XpsDocumentContext context, boolean stroked) {
        super(context);

        this.stroked = stroked;
    }

    XpsPathSegment(XpsDocumentContext context) {
        super(context);
    }

    // Methods

    @Override
    void readXml(XmlElement pathSegmentElement) {
        String isStroked = XpsUtils.getStringAttribute(pathSegmentElement, "IsStroked");
        // An absent or empty attribute means stroked; otherwise only the exact text "true" counts,
        // so "True" gives false.
        stroked = StringHelper.isNullOrEmpty(isStroked) ? true : "true".equals(isStroked);
    }

    abstract String toPathData(String lastPoint, Point2D.Float[] points);

    public boolean isStroked() {
        return stroked;
    }

    public void setStroked(boolean value) {
        stroked = value;
    }

    boolean isSmoothJoin() {
        return smoothJoin;
    }

    void setSmoothJoin(boolean value) {
        smoothJoin = value;
    }

    @Override
    void copyFrom(XpsBaseElement source) {
        XpsPathSegment segment = (XpsPathSegment) source;

        stroked = segment.stroked;
        smoothJoin = segment.smoothJoin;
    }
}
