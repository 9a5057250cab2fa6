/*
 * Builds java.awt Stroke objects for line drawing, choosing once at class load between a builder
 * that can produce ExtendedStroke and one that produces only BasicStroke. Both static createStroke
 * methods forward all of their arguments to that builder. The extended builder returns a plain
 * BasicStroke for simple lines and otherwise tries ExtendedStroke, falling back to BasicStroke if
 * construction throws. The basic builder keeps only the width, end cap, join, miter limit and
 * dash.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LineCap;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LineJoin;
import com.belvovio.parser.internal.c.a.s.internal.strokes.ExtendedStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Creates a java.awt.BasicStroke or, where available, an ExtendedStroke.
 */
final class StrokeFactory
{
    /**
     * Assigned once by the static block and read by both static createStroke methods.
     */
    static StrokeBuilder strokeBuilder;

    static
    {
        try
        {
            // Probes whether ExtendedStroke can be instantiated through its no-argument
            // constructor; any Exception thrown here selects the BasicStroke builder instead.
            ExtendedStroke.class.newInstance();
            strokeBuilder = new ExtendedStrokeBuilder();
        }
        catch (Exception ex)
        {
            strokeBuilder = new BasicStrokeBuilder();
        }

    }

    /**
     * A true result for either the start cap or the end cap keeps the extended builder off its
     * BasicStroke shortcut.
     */
    private static boolean isComplex(int anchorKind)
    {
        // Cap kinds that require the extended stroke
        return (anchorKind == 20)
            || (anchorKind == 19)
            || (anchorKind == 18)
            || (anchorKind == 17)
            || (anchorKind == 3)
            || (anchorKind == 1)
            || (anchorKind == 2);
    }

    /**
     * The longer overload adds a cap value and a GraphicsContext; the shorter one has neither.
     */
    static interface StrokeBuilder
    {
        public Stroke createStroke(float width, int startCap,
                int endCap, int lineJoin,
                float miterLimit, float[] dash, float dashPhase,
                int cap, AffineTransform unit,
                AffineTransform lineTransform, int dashLen,
                GraphicsContext gs);

        public Stroke createStroke(float width, int startCap,
                int endCap, int lineJoin,
                float miterLimit, float[] dash, float dashPhase,
                AffineTransform unit,
                AffineTransform lineTransform, int dashLen);
    }

    static final class BasicStrokeBuilder implements StrokeBuilder
    {
        /**
         * The start cap, cap, unit, lineTransform, dashLen and gs are ignored; only the end cap,
         * mapped through LineCap.swapAnchorKind, sets the AWT cap.
         */
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, int cap, AffineTransform unit, AffineTransform lineTransform, int dashLen, GraphicsContext gs)
        {
            return new BasicStroke(
                width, LineCap.swapAnchorKind(endCap),
                LineJoin.toAwtJoin(lineJoin), miterLimit, dash, dashPhase);
        }

        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, AffineTransform unit, AffineTransform lineTransform, int dashLen)
        {
            // Passes cap 0 and a null context to the full overload.
            return createStroke(
                width, startCap, endCap, lineJoin, miterLimit,
                dash, dashPhase, 0, unit, lineTransform, dashLen, null);
        }
    }

    static final class ExtendedStrokeBuilder implements StrokeBuilder
    {
        public Stroke createStroke(float width, int startCap, int endCap,
                int lineJoin, float miterLimit, float[] dash, float dashPhase, int cap,
                AffineTransform unit, AffineTransform lineTransform, int dashLen, GraphicsContext gs)
        {
            // The shortcut applies only with cap 0, no dash of two or more entries, dashLen 0,
            // both transforms null or identity, and neither cap complex.
            if ((cap == 0)
                && ((dash == null) || (dash.length < 2))
                && (dashLen == 0)
                && ((lineTransform == null) || lineTransform.isIdentity())
                && ((unit == null) || unit.isIdentity())
                && (!isComplex(startCap))
                && (!isComplex(endCap))
                )
            {
                // The dash is dropped, so a one-entry dash such as {4} draws a solid line. The
                // miter limit is rescaled: 10 becomes 10 × 1.8 − 0.799 = 17.201, and 1 becomes
                // 1.001. BasicStroke rejects a limit below 1 for a miter join.
                return new BasicStroke(
                    width, LineCap.swapAnchorKind(endCap),
                    LineJoin.toAwtJoin(lineJoin), miterLimit * 1.8f - 0.799f, null, dashPhase);
            }
            try
            {
                return new ExtendedStroke(
                    width, startCap, endCap,
                    LineJoin.toAwtJoin(lineJoin), miterLimit, dash, dashPhase,
                    cap, unit, lineTransform, dashLen, gs);
            }
            catch (Exception ex)
            {
                // A failed ExtendedStroke is logged and replaced with a BasicStroke that keeps the
                // raw miter limit and dash but loses the start cap, cap, transforms and dash
                // length.
                Debug.writeException(ex);
                return new BasicStroke(
                    width, LineCap.swapAnchorKind(endCap),
                    LineJoin.toAwtJoin(lineJoin), miterLimit, dash, dashPhase);
            }
        }

        /**
         * Unlike the longer overload, this one has no BasicStroke shortcut and always tries
         * ExtendedStroke first.
         */
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, AffineTransform unit, AffineTransform lineTransform, int dashLen)
        {
            try
            {
                return new ExtendedStroke(
                    width, startCap, endCap,
                    LineJoin.toAwtJoin(lineJoin), miterLimit, dash, dashPhase,
                    unit, lineTransform, dashLen);
            }
            catch (Exception ex)
            {
                Debug.writeException(ex);
                return new BasicStroke(
                    width, LineCap.swapAnchorKind(endCap),
                    LineJoin.toAwtJoin(lineJoin), miterLimit, dash, dashPhase);
            }
        }

    }

    /**
     * Callers without a cap value or a context use the overload below, which the extended builder
     * never sends down the BasicStroke shortcut.
     */
    public static Stroke createStroke(
        float width, int startCap, int endCap,
        int lineJoin, float miterLimit,
        float[] dash, float dashPhase, int cap,
        AffineTransform unit, AffineTransform lineTransform,
        int dashLen, GraphicsContext gs)
    {
        return strokeBuilder.createStroke(
            width, startCap, endCap,
            lineJoin, miterLimit,
            dash, dashPhase, cap,
            unit, lineTransform,
            dashLen, gs);
    }

    public static Stroke createStroke(
        float width, int startCap, int endCap,
        int lineJoin, float miterLimit,
        float[] dash, float dashPhase,
        AffineTransform unit, AffineTransform lineTransform,
        int dashLen)
    {
        return strokeBuilder.createStroke(
            width, startCap, endCap,
            lineJoin, miterLimit,
            dash, dashPhase,
            unit, lineTransform,
            dashLen);
    }
}
