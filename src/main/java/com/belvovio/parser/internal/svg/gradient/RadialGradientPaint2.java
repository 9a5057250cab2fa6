/*
 * Turns an SVG radial gradient element into a paint for the current render context, returning a
 * raster image of the gradient rather than a live brush. createPaint reads cx, cy, r, fx and fy
 * through private getters that cast the values returned by the base class's getAttribute. It
 * resolves them against the viewport of context.getState() according to the gradient units, builds
 * an ellipse and a RadialGradientBrush from them, multiplies in each gradientTransform entry and
 * hands the result to renderGradient. processStops mirrors and reverses the stop list before the
 * base class handles it, and getAttributeAccessors supplies the name-to-getter map whose keys are
 * the names those private getters ask for.
 */
package com.belvovio.parser.internal.svg.gradient;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.drawing4.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.drawing4.RadialGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.PaintFactory;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.geometry2.LengthConverter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Dispatcher;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix;

/**
 * Radial specialisation of GradientPainter bound to SVGRadialGradientElement; it declares no
 * fields of its own, so all attribute state comes through the base class.
 */
public class RadialGradientPaint2 extends GradientPainter<SVGRadialGradientElement>
{

    /**
     * Passes the element straight to the base class, which the attribute getters below read from.
     */
    public RadialGradientPaint2(SVGRadialGradientElement gradientElement)
    {
        super(gradientElement);
    }

    /**
     * Returns null when there are no stops, when the gradient units value is neither 1 nor 2, or
     * when either converted radius is not positive; otherwise returns the metafile built by
     * renderGradient, with object_units_factor passed on as its opacity.
     */
    @Override
    public Brush2 createPaint(RenderContext2 context, float object_units_factor)
    {
        if (getStops().length == 0)
        {
            return null;
        }

        // Declared final and left unassigned so the compiler checks that every branch below either
        // sets all six values or returns.
        final float cx, cy, rx, ry, fx, fy;

        // 2 = objectBoundingBox, 1 = userSpaceOnUse; a length unit type of 2 is a percentage
        if (getGradientUnits() == 2)
        {
            // In the bounding-box case a percentage is scaled by the viewport side and offset by
            // its origin, while any other length is converted to pixels and used as a fraction of
            // that side. With viewport x 10 and width 200, cx of 50% gives 50 / 100 * 200 + 10 =
            // 110, and cx of 0.5 also gives 0.5 * 200 + 10 = 110.
            if (getCx().getUnitType() == 2)
            {
                cx = getCx().getValue() / 100f * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            }
            else
            {
                cx = (float) LengthConverter.convert(getCx()).getValue(UnitType.PX) * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            }

            if (getCy().getUnitType() == 2)
            {
                cy = getCy().getValue() / 100f * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            }
            else
            {
                cy = (float) LengthConverter.convert(getCy()).getValue(UnitType.PX) * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            }

            // The radius is scaled separately by width and height, so a non-square viewport gives
            // an elliptical gradient: r of 50% in a 200 by 100 viewport gives rx 100 and ry 50.
            // Radii take no origin offset because they are sizes, not positions.
            if (getR().getUnitType() == 2)
            {
                rx = (float) getR().getValue() / 100 * context.getState().getViewport().getWidth();
                ry = (float) getR().getValue() / 100 * context.getState().getViewport().getHeight();
            }
            else
            {
                rx = (float) LengthConverter.convert(getR()).getValue(UnitType.PX) * context.getState().getViewport().getWidth();
                ry = (float) LengthConverter.convert(getR()).getValue(UnitType.PX) * context.getState().getViewport().getHeight();
            }

            // fx and fy follow the same rules as cx and cy, so a focus equal to the centre
            // resolves to the same point.
            if (getFx().getUnitType() == 2)
            {
                fx = (float) getFx().getValue() / 100 * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            }
            else
            {
                fx = (float) LengthConverter.convert(getFx()).getValue(UnitType.PX) * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            }

            if (getFy().getUnitType() == 2)
            {
                fy = getFy().getValue() / 100f * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            }
            else
            {
                fy = (float) LengthConverter.convert(getFy()).getValue(UnitType.PX) * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            }
        }
        else if (getGradientUnits() == 1)
        {
            // In the user-space case percentages still scale by the viewport side but, unlike the
            // bounding-box case, add no viewport origin, and other lengths are used as plain pixel
            // values. With a viewport width of 200, cx of 50% gives 100 and cx of 30px gives 30.
            if (getCx().getUnitType() == 2)
            {
                cx = getCx().getValue() / 100f * context.getState().getViewport().getWidth();
            }
            else
            {
                cx = (float) LengthConverter.convert(getCx()).getValue(UnitType.PX);
            }

            if (getCy().getUnitType() == 2)
            {
                cy = getCy().getValue() / 100f * context.getState().getViewport().getHeight();
            }
            else
            {
                cy = (float) LengthConverter.convert(getCy()).getValue(UnitType.PX);
            }

            // A percentage r still gives rx from the width and ry from the height; a plain length
            // gives the same value for both, so the shape is a circle.
            if (getR().getUnitType() == 2)
            {
                rx = (float) getR().getValue() / 100 * context.getState().getViewport().getWidth();
                ry = (float) getR().getValue() / 100 * context.getState().getViewport().getHeight();
            }
            else
            {
                rx = (float) LengthConverter.convert(getR()).getValue(UnitType.PX);
                ry = (float) LengthConverter.convert(getR()).getValue(UnitType.PX);
            }

            if (getFx().getUnitType() == 2)
            {
                fx = (float) getFx().getValue() / 100 * context.getState().getViewport().getWidth();
            }
            else
            {
                fx = (float) LengthConverter.convert(getFx()).getValue(UnitType.PX);
            }

            if (getFy().getUnitType() == 2)
            {
                fy = (float) getFy().getValue() / 100 * context.getState().getViewport().getHeight();
            }
            else
            {
                fy = (float) LengthConverter.convert(getFy()).getValue(UnitType.PX);
            }
        }
        else
        {
            // Any other gradient units value produces no paint.
            return null;
        }

        // Every resolved value passes through LengthConverter.convert once more before geometry is
        // built, so the radius check, ellipse and focus all work on the converted figures.
        final float cxPx = LengthConverter.convert(cx);
        final float cyPx = LengthConverter.convert(cy);
        final float rxPx = LengthConverter.convert(rx);
        final float ryPx = LengthConverter.convert(ry);
        final float fxPx = LengthConverter.convert(fx);
        final float fyPx = LengthConverter.convert(fy);

        // Written as a negated conjunction so that zero, negative and NaN radii all return null,
        // since NaN fails both comparisons.
        if (!(rxPx > 0 && ryPx > 0))
        {
            return null;
        }

        GraphicsPath2 ellipse = new GraphicsPath2();
        // Bounding rectangle of the gradient ellipse: with cx 110, cy 50, rx 100 and ry 50 it
        // starts at (10, 0) and is 200 by 100.
        ellipse.addEllipse(cxPx - rxPx, cyPx - ryPx, rxPx * 2, ryPx * 2);

        // The focus point is given separately from the ellipse, so an off-centre fx, fy moves
        // where the gradient starts inside the same outline.
        RadialGradientBrush brush = new RadialGradientBrush(ellipse, new PointF2(fxPx, fyPx));
        // Uses the same stop array whose length was checked at the start of the method.
        brush.setStops(this.getStops());
        brush.setMode(4);

        // Each gradientTransform entry is multiplied onto the brush transform in list order;
        // matrix products do not commute, so reordering the list changes the result.
        for (SVGTransform transform : getGradientTransform())
        {
            brush.getTransform().multiply(transform.getMatrix().Matrix);
        }

        // After the transforms are applied, the X and Y translation are set from converted values
        // of the centre that the transform itself reports.
        brush.getTransform().setTranslateX(LengthConverter.convert(brush.getTransform().getCenterX()));
        brush.getTransform().setTranslateY(LengthConverter.convert(brush.getTransform().getCenterY()));

        // viewportPath starts as a new path and is transformed by the converted viewport matrix;
        // its bounds decide the bitmap size and offset in renderGradient.
        GraphicsPath2 viewportPath = new GraphicsPath2();
        viewportPath.transform(LengthConverter.convert(context.getState().getViewport().getMatrix()).getMatrix());

        // The ellipse is passed as the clipping path, and the brush is wrapped by PaintFactory and
        // cast to Dispatcher, which renderGradient both fills from and draws with.
        return renderGradient(true, viewportPath, (Dispatcher) PaintFactory.create(brush), object_units_factor, ellipse);

    }

    /**
     * Changes the stop objects in the list passed in, so the caller's stops carry the mirrored
     * offsets afterwards.
     */
    @Override
    protected void processStops(GenericList<GradientStop> stops)
    {
        // For example, offsets 0, 0.3 and 1 become 1, 0.7 and 0, and after the reversal 0, 0.7 and
        // 1, which is the order the base class receives.
        for (int i = 0; i < stops.size(); i++)
        {
            // Each stop offset is mirrored to one minus itself and clamped, then the list is
            // reversed so stops run in the opposite direction before the base class processes
            // them; the reversal restores ascending order of the mirrored offsets.
            stops.get_Item(i).setOffset(MathHelper.clamp(1 - stops.get_Item(i).getOffset()));
        }
        stops.reverse();

        // The base class sees only the rewritten list.
        super.processStops(stops);
    }

    // Draws the gradient into a bitmap sized to the path bounds and places the image back at those bounds
    private Metafile2 renderGradient(boolean isStrokeGradient, GraphicsPath2 gradientPath, Dispatcher dispatcher,
            float opacity, GraphicsPath2 relBoundsPath)
    {
        // Assigned only at the end of the innermost try, so if any step throws, the exception
        // leaves the method after the finally blocks run and nothing is returned.
        Metafile2 gradient;
        RectangleF2 gradientBounds = gradientPath.getBounds().copy();
        // The bitmap is as large as the path bounds rounded up, for example bounds of 199.2 by
        // 99.5 give a 200 by 100 surface; the position of the bounds does not affect the size.
        Bitmap3 surface = new Bitmap3(
                TypeHelper.round(Double.valueOf(MathHelper.ceil((double) gradientBounds.getWidth())), 14),
                TypeHelper.round(Double.valueOf(MathHelper.ceil((double) gradientBounds.getHeight())), 14)
        );
        // The nested try/finally blocks dispose the stream, then the canvas, then the bitmap, in
        // reverse order of creation, whether or not drawing succeeds.
        try
        {
            Canvas gp = Canvas.createCanvas(surface);
            try
            {
                MemoryStream2 ms = new MemoryStream2();
                try
                {
                    // Shifts both paths so the top-left of the bounds lands at the bitmap origin;
                    // bounds starting at (10, 5) are moved by (-10, -5).
                    Matrix matrix = new Matrix(1f, 0f, 0f, 1f, -gradientBounds.getX(), -gradientBounds.getY());
                    gradientPath.transform(matrix);
                    relBoundsPath.transform(matrix);

                    // The dispatcher's content is moved by the same matrix only when
                    // isStrokeGradient is set; createPaint passes true.
                    if (isStrokeGradient)
                    {
                        dispatcher.appendTransformed(matrix, 1);
                    }

                    // Clipping to the shifted ellipse keeps the fill and draw below inside the
                    // gradient's outline.
                    gp.clip(relBoundsPath, 4);
                    // Fills with the element of the dispatcher's first item before drawing the
                    // dispatcher itself; toArray()[0] needs at least one item, and an empty
                    // dispatcher raises ArrayIndexOutOfBoundsException.
                    gp.fill(new LazyValue(dispatcher.getItems().toArray()[0].getElement()), gradientPath);
                    gp.save();
                    gp.draw(dispatcher, gradientPath);

                    // The bitmap is encoded as PNG into the memory stream, and those bytes become
                    // the metafile's content.
                    surface.save(ms, ImageFormat2.getPng());
                    gradient = new Metafile2(ms.toArray());
                    gradient.setFlags(4);
                    gradient.setOpacity(opacity);
                    // Moves the image back by the offset removed earlier, so with bounds at (10,
                    // 5) it is drawn at (10, 5) again.
                    gradient.setTransform(new Matrix2(1f, 0f, 0f, 1f, gradientBounds.getX(), gradientBounds.getY()));
                }
                finally
                {
                    ms.dispose();
                }
            }
            finally
            {
                if (gp != null)
                {
                    gp.dispose();
                }
            }
        }
        finally
        {
            surface.dispose();
        }

        return gradient;
    }

    @Override
    public int getGradientType()
    {
        // Fixed type code that callers of getGradientType receive for the radial painter.
        return 3;
    }

    /**
     * Maps each attribute name to a getter that reads the matching property from the element;
     * there are nine names, and their keys match the names the private getters below pass to
     * getAttribute.
     */
    @Override
    protected Dictionary2<String, ValueGetter<SVGRadialGradientElement, SVGValueType>> getAttributeAccessors()
    {
        final Dictionary2<String, ValueGetter<SVGRadialGradientElement, SVGValueType>> attributes = new Dictionary2<>();

        attributes.addItem("cx", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getCx();
            }
        });
        attributes.addItem("cy", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getCy();
            }
        });
        attributes.addItem("r", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getR();
            }
        });
        attributes.addItem("fx", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getFx();
            }
        });
        attributes.addItem("fy", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getFy();
            }
        });
        attributes.addItem("fr", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getFr();
            }
        });
        attributes.addItem("gradientTransform", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getGradientTransform();
            }
        });
        attributes.addItem("gradientUnits", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getGradientUnits();
            }
        });
        attributes.addItem("spreadMethod", new ValueGetter<SVGRadialGradientElement, SVGValueType>()
        {
            @Override
            public SVGValueType get(SVGRadialGradientElement element)
            {
                return element.getSpreadMethod();
            }
        });

        return attributes;
    }

    /**
     * Each getter casts whatever getAttribute returns to the animated type and reads its animated
     * value; a value of another type fails with ClassCastException.
     */
    private SVGLength getCx()
    {
        return ((SVGAnimatedLength) getAttribute("cx")).getAnimVal();
    }

    private SVGLength getCy()
    {
        return ((SVGAnimatedLength) getAttribute("cy")).getAnimVal();
    }

    private SVGLength getR()
    {
        return ((SVGAnimatedLength) getAttribute("r")).getAnimVal();
    }

    /**
     * Names cx as the alternative attribute for getAttributeOrDefault, and getFy pairs fy with cy
     * in the same way.
     */
    private SVGLength getFx()
    {
        return ((SVGAnimatedLength) getAttributeOrDefault("fx", "cx")).getAnimVal();
    }

    private SVGLength getFy()
    {
        return ((SVGAnimatedLength) getAttributeOrDefault("fy", "cy")).getAnimVal();
    }

    private SVGLength getFr()
    {
        return ((SVGAnimatedLength) getAttribute("fr")).getAnimVal();
    }

    private SVGTransformList getGradientTransform()
    {
        return ((SVGAnimatedTransformList) getAttribute("gradientTransform")).getAnimVal();
    }

    /**
     * Returns the raw enumeration code that createPaint compares with 1 and 2.
     */
    private int getGradientUnits()
    {
        return ((SVGAnimatedEnumeration) getAttribute("gradientUnits")).getAnimVal();
    }

    private int getSpreadMethod()
    {
        return ((SVGAnimatedEnumeration) getAttribute("spreadMethod")).getAnimVal();
    }
}
