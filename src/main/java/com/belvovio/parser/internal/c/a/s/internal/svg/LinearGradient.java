/*
 * Models an SVG linearGradient element and builds a paint brush from it. Each endpoint getter
 * reads its own attribute; if that attribute is missing and the parent element is also a
 * LinearGradient, it defers to the parent. Otherwise it parses the attribute with the defaults 0,
 * 0, 100% and 0. createPaint resolves the endpoints against the object bounding box or the view
 * box and fetches the stops through getStops. When spreadMethod is 0, it widens the stops with
 * adjustStops. Finally it configures a PenWrapper with a rectangle, an angle, the stops, a line
 * cap, a transform and a color-interpolation flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Brush;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.ImageHolder;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.PenWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svgvalues.SvgLength;

public class LinearGradient extends SvgElement {
    public LinearGradient() {
        tagName = "linearGradient";
    }

    public final SvgLength getX1() {
        // The lookup recurses, so in a chain of nested LinearGradients a missing x1 comes from the
        // nearest ancestor that sets it.
        if (!attributes.hasAttribute("x1") && com.belvovio.parser.internal.c.a.s.internal.casting.Operators.asExtended(getParentElement(), LinearGradient.class) != null) {
            return ((LinearGradient) getParentElement()).getX1();
        }
        return SvgLength.parseOrDefault(attributes.getAttribute("x1"), SvgLength.ofNumber(0.0f));
    }

    public final void setX1(SvgLength value) {
        attributes.setAttribute("x1", value.toString());
    }

    public final SvgLength getY1() {
        if (!attributes.hasAttribute("y1") && com.belvovio.parser.internal.c.a.s.internal.casting.Operators.asExtended(getParentElement(), LinearGradient.class) != null) {
            return ((LinearGradient) getParentElement()).getY1();
        }
        return SvgLength.parseOrDefault(attributes.getAttribute("y1"), SvgLength.ofNumber(0.0f));
    }

    public final void setY1(SvgLength value) {
        attributes.setAttribute("y1", value.toString());
    }

    public final SvgLength getX2() {
        if (!attributes.hasAttribute("x2") && com.belvovio.parser.internal.c.a.s.internal.casting.Operators.asExtended(getParentElement(), LinearGradient.class) != null) {
            return ((LinearGradient) getParentElement()).getX2();
        }
        // x2 alone defaults to 100%, so a gradient with no endpoint attributes runs horizontally
        // across the full width.
        return SvgLength.parseOrDefault(attributes.getAttribute("x2"), SvgLength.ofPercent(100.0f));
    }

    public final void setX2(SvgLength value) {
        attributes.setAttribute("x2", value.toString());
    }

    public final SvgLength getY2() {
        if (!attributes.hasAttribute("y2") && com.belvovio.parser.internal.c.a.s.internal.casting.Operators.asExtended(getParentElement(), LinearGradient.class) != null) {
            return ((LinearGradient) getParentElement()).getY2();
        }
        return SvgLength.parseOrDefault(attributes.getAttribute("y2"), SvgLength.ofNumber(0.0f));
    }

    public final void setY2(SvgLength value) {
        attributes.setAttribute("y2", value.toString());
    }

    /**
     * Returns null for bounding-box units on a box with zero width or height, or when there are no
     * stops. A single stop yields a solid ImageHolder; otherwise a configured PenWrapper is
     * returned.
     */
    public final Brush createPaint(SvgNode node, StyleRegistry styleRegistry,
                                   UnitConverter unitConverter,
                                   RectangleF2 objectBoundingBox,
                                   RectangleF2 viewBox, float opacity) {
        // Styles are applied first, before any endpoint or stop is read.
        applyStyles(styleRegistry);
        RectangleF2 bounds = (isObjectBoundingBox() ? objectBoundingBox : viewBox).copy();
        if (isObjectBoundingBox() && (objectBoundingBox.getWidth() == 0 || objectBoundingBox.getHeight() == 0)) {
            return null;
        }
        // scaleMode is state of the shared converter: it is 1 while the endpoints are converted in
        // bounding-box units, then restored right after the four conversions.
        int prevScaleMode = unitConverter.scaleMode;
        unitConverter.scaleMode = isObjectBoundingBox() ? 1 : 0;
        float x1 = unitConverter.convertLength(getX1(), "x", node,
                bounds.getSize().getDiagonal());
        float y1 = unitConverter.convertLength(getY1(), "y", node,
                bounds.getSize().getDiagonal());
        float x2 = unitConverter.convertLength(getX2(), "x", node,
                bounds.getSize().getDiagonal());
        float y2 = unitConverter.convertLength(getY2(), "y", node,
                bounds.getSize().getDiagonal());

        unitConverter.scaleMode = prevScaleMode;
        Matrix2 matrixTransform = computeGradientTransform(unitConverter, bounds.getSize().getDiagonal());
        float angle = angleBetween(x1, x2, y1, y2);
        float width = x2 - x1;
        float height = y2 - y1;

        // If an axis has zero extent, the full bounds size is used for it; a negative extent is
        // made positive, so x1=80 and x2=20 give a width of 60.
        if (width == 0) {
            width = bounds.getWidth();
        } else if (width < 0) {
            width *= -1;
        }
        if (height == 0) {
            height = bounds.getHeight();
        } else if (height < 0) {
            height *= -1;
        }


        ArrayBuffer buffer = getStops(unitConverter, bounds.copy(), opacity,
                false);
        if (buffer == null || buffer.getItems().length == 0) {
            return null;
        }
        // With one stop there is nothing to interpolate, so its color becomes a solid fill.
        if (buffer.getItems().length == 1) {
            return new ImageHolder(buffer.getItems()[0].toSystemColor());
        }
        boolean complex = getSpreadMethod() == 0;// when spreadMethod is 0, scale the gradient so it covers the whole bounds
        // calculate endpoints

        RectangleF2 gradientRect = new RectangleF2(bounds.getX() + x1, bounds.getY() + y1, width, height);
        // Pad mode: the transformed gradient rect's bounding box is compared with the bounds. For
        // bounds of 200x100 and a transformed box of 100x100, gradPadding is max(2, 1) = 2. The
        // stops are then compressed by 2, the rect's width and height are doubled, and its x is
        // shifted back by x1.
        if (complex) {
            GraphicsPath2 path = new GraphicsPath2();
            path.addClosedRectangle(gradientRect.copy());
            path.transform(matrixTransform);
            RectangleF2 rectangle2 = path.getBounds().copy();
            float gradPadding = MathHelper.max(bounds.getWidth() / rectangle2.getWidth(),
                    bounds.getHeight() / rectangle2.getHeight());
            // A vertical gradient (x2 equal to x1) gets no horizontal stop offset.
            float offset = (x2 == x1) ? 0 : x1;
            buffer = adjustStops(buffer, bounds.copy(), offset, gradPadding);
            gradientRect.setX(gradientRect.getX() - x1);
            gradientRect.setWidth(gradientRect.getWidth() * gradPadding);
            gradientRect.setHeight(gradientRect.getHeight() * gradPadding);
        }

        if (isObjectBoundingBox() && (getX2().getValue() == getY2().getValue()) && x2 > y2) {
            angle = angleBetween(0, y2, 0, x2);
        }
        // With a non-identity transform and a non-square box, the angle follows the box diagonal:
        // for 200x100, dx=100 and dy=200 give about 63.43 degrees.
        if (isObjectBoundingBox() && !matrixTransform.isIdentity() && MathHelper.abs(bounds.getWidth() - bounds.getHeight()) > 0.01) {
            angle = angleBetween(0, bounds.getHeight(), 0, bounds.getWidth());
        }
        // The angle goes into the constructor only for an identity transform; otherwise 0 is
        // passed and the rotation is applied to the paint matrix further down.
        PenWrapper brush = new PenWrapper(gradientRect.copy(), Color2.black().toSystemColor(),
                Color2.black().toSystemColor(), matrixTransform.isIdentity() ? angle : 0);

        brush.setDashStyle(buffer);

        // A spreadMethod of 2 selects line cap 0; every other value selects 3.
        switch (getSpreadMethod()) {
            case 2:
                brush.setLineCap(0);
                break;
            default:
                brush.setLineCap(3);
                break;
        }
        // The brush's own matrix is multiplied by the gradient transform and then rotated by the
        // angle, before being stored back with setPaint.
        Matrix2 transform = brush.getPaint();
        transform.multiply(matrixTransform);
        if (!matrixTransform.isIdentity()) {
            transform.rotate(angle);
        }
        brush.setPaint(transform);
        // The flag is set only when color-interpolation is exactly "linearRGB".
        brush.setVisible("linearRGB".equals(getColorInterpolation()));
        return brush;
    }

    /**
     * Mutates and returns the same buffer, unless gradPadding is at most 1.001, in which case the
     * buffer is returned untouched. Each offset becomes offset + v / gradPadding, and a final stop
     * at 1 repeats the last color. For values [0, 1], padding 2 and offset 0, the result is [0,
     * 0.5, 1] with colors [c0, c1, c1].
     */
    private ArrayBuffer adjustStops(ArrayBuffer buffer, RectangleF2 bounds,
                                    float offset, float gradPadding) {
        if (gradPadding <= 1.001f) {
            return buffer;
        }
        List<Float> offsets = new List<Float>();
        List<Color2> colors = new List<Color2>(ArrayHelper2.copyArray(buffer.getItems()));

        // Normalizes the offset by the bounds width, so x1=50 on a width of 200 gives 0.25.
        offset = offset / bounds.getWidth();

        // A leading stop at 0 repeating the first color is added only when the first stop starts
        // after 0 or the offset is non-negligible.
        if (buffer.getValues()[0] > 0 ||
                MathHelper.abs(offset) > 0.001) { // add a leading gradient stop for padding
            offsets.addItem(0.f);
            colors.insertItem(0, colors.get_Item(0).toSystemColor());
        }

        for (float v : buffer.getValues()) {
            offsets.addItem(offset + v / gradPadding);
        }
        offsets.addItem(1.f);
        colors.addItem(colors.get_Item(colors.size() - 1).toSystemColor());
        float[] values = new float[offsets.size()];
        offsets.copyTo(ArrayHelper2.wrap(values), 0);
        buffer.setValues(values);

        buffer.setItems(colors.toArray(new Color2[0]));

        return buffer;
    }

    /**
     * The parameter order is x1, x2, y1, y2. Because both differences are absolute, the result
     * lies between 0 and 90 degrees. dy is tested first, so when both differences are near zero
     * the result is 0; when dx equals dy the result is 45.
     */
    public static float angleBetween(float x1, float x2, float y1, float y2) {
        float dx = MathHelper.abs(x2 - x1);
        float dy = MathHelper.abs(y2 - y1);
        if (MathHelper.abs(dy) < 0.001) {
            return 0;
        }
        if (MathHelper.abs(dx) < 0.001) {
            return 90;
        }

        return (float) (MathHelper.atan2(dy, dx) * 180.0 / Math.PI);
    }
}
