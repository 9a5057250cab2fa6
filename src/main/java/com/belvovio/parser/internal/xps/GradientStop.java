/*
 * One gradient stop: a color brush and an offset, built from explicit values or from a
 * GradientStop element's Color and Offset attributes. Image brushes are rebound to the stop's own
 * context on construction and on deep copy. cloneWith creates the copy in a given context, running
 * the deep-copy step before copyFrom.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.shared.engine.internal.xml.XmlElement;

import java.awt.Color;

public final class GradientStop extends XpsBaseElement {

    private XpsColor brush;
    private float offset = 0f;

    GradientStop(XpsDocumentContext context, XpsColor brush, float offset) {
        super(context);
        this.brush = resolveBrush(brush.copy());
        this.offset = offset;
    }

    /**
     * Solid-color stop with no document context.
     */
    GradientStop(Color color, float offset) {
        super(null);
        brush = new SolidColorBrush(color);
        this.offset = offset;
    }

    GradientStop(XpsDocumentContext context) {
        super(context);
    }

    GradientStop(XmlElement xmlElement, XpsDocumentContext context) {
        super(context);
        readXml(xmlElement);
    }

    @Override
    void readXml(XmlElement xmlElement) {
        brush = XpsColor.parse(context, XpsUtils.getStringAttribute(xmlElement, "Color", true));
        offset = XpsUtils.getFloatAttribute(xmlElement, "Offset", 0f, true);
    }

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Fails through checkNotDisposed if either the stop or its brush has been disposed.
     */
    public XpsColor getBrush() {
        checkNotDisposed();
        brush.checkNotDisposed();
        return brush;
    }

    /**
     * Null is rejected with IllegalArgumentException naming the Color property.
     */
    void setBrush(XpsColor value) {
        if (value == null) {
            throw new IllegalArgumentException(StringHelper.format("Invalid {0} property value: {1}", "Color", "GradientStop"));
        }

        brush = value;
    }

    public float getOffset() {
        return offset;
    }

    public GradientStop copy() {
        return (GradientStop) cloneWith(true, context);
    }

    @Override
    XpsBaseElement cloneWith(boolean deep, XpsDocumentContext description) {
        checkNotDisposed();

        GradientStop gradientStop = new GradientStop(description);
        if (deep) {
            gradientStop.copyDeepFrom(this);
        }
        gradientStop.copyFrom(this);
        return gradientStop;
    }

    @Override
    void copyFrom(XpsBaseElement template) {
        GradientStop gradientStop = (GradientStop) template;

        brush = gradientStop.brush;
        offset = gradientStop.offset;
    }

    @Override
    void copyDeepFrom(XpsBaseElement template) {
        GradientStop gradientStop = (GradientStop) template;

        if (!(gradientStop.brush instanceof ImageBrush)) {
            brush = gradientStop.brush.copy();
        } else {
            brush = resolveBrush(gradientStop.brush);
        }
    }

    /**
     * Non-image brushes pass through unchanged. An ImageBrush is rebuilt with the same viewport
     * and stretch, but with an ImageResource created in this stop's context from the old resource.
     */
    private XpsColor resolveBrush(XpsColor value) {
        if (!(value instanceof ImageBrush)) {
            return value;
        }
        else {
            ImageBrush imageBrush = (ImageBrush)value;
            return new ImageBrush(XpsResource.create(ImageResource.class, context, imageBrush.getResource()), imageBrush.getViewport(), imageBrush.stretch);
        }
    }

}
