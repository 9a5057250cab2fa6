/*
 * Builds java.awt Stroke objects from pen settings through one of two backends, chosen once when
 * the class loads. If a StrokeImpl can be created with its no-argument constructor,
 * NativeStrokeBackend is used; otherwise BasicStrokeBackend, which returns a plain BasicStroke for
 * every call. The static createStroke methods forward their arguments to the chosen backend, and
 * isNativeAvailable reports which one was picked. The native backend still returns BasicStroke for
 * simple pens and whenever building a StrokeImpl throws.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import com.belvovio.parser.internal.export.html.internal.diagnostics.ExceptionLogger;
import com.belvovio.parser.internal.c.a.n.internal.geometry.LineCap;
import com.belvovio.parser.internal.c.a.n.internal.geometry.LineJoin;
import com.belvovio.parser.internal.export.html.internal.stroke.StrokeImpl;

final class StrokeFactory {
    /**
     * Two entry points: the longer one also carries a pen alignment value and a log handler.
     */
    interface StrokeBackend {
        public Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, int dashOffset, AffineTransform transform, AffineTransform pageTransform, int zoom, Handler logger);

        public Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, AffineTransform transform, AffineTransform pageTransform, int zoom);
    }

    /**
     * Written only by the static initializer below and read by every stroke creation.
     */
    static StrokeBackend implementation;
    // Use the custom stroke implementation when it can be instantiated, otherwise plain BasicStroke.
    static {
        try {
            StrokeImpl.class.newInstance();
            implementation = new NativeStrokeBackend();
        } catch (Exception e) {
            implementation = new BasicStrokeBackend();
        }
    }

    private StrokeFactory() {
    }

    /**
     * True for the listed cap codes. In NativeStrokeBackend, a start or end cap in this list rules
     * out the BasicStroke shortcut and forces a StrokeImpl.
     */
    private static boolean isSupportedStyle(int dashStyle) {
        return dashStyle == 20
                || dashStyle == 19
                || dashStyle == 18
                || dashStyle == 17
                || dashStyle == 3
                || dashStyle == 1
                || dashStyle == 2;
    }

    public static boolean isNativeAvailable() {
        return !(implementation instanceof BasicStrokeBackend);
    }

    /**
     * penAlignment is passed in the interface's dashOffset position, and both backends treat that
     * position as pen alignment.
     */
    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
                                      float dashPhase, int penAlignment, AffineTransform transform, AffineTransform pageTransform,
                                      int zoom, Handler logger) {
        return implementation.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashPhase,
                penAlignment, transform, pageTransform, zoom, logger);
    }

    public static Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash,
                                      float dashPhase, AffineTransform transform, AffineTransform pageTransform, int zoom) {
        return implementation.createStroke(strokeWidth, startCap, endCap, lineJoin, miterLimit, dash, dashPhase,
                transform, pageTransform, zoom);

    }

    /**
     * BasicStroke takes a single cap, so only endCap is used. Start cap, pen alignment,
     * transforms, zoom and logger are dropped.
     */
    static final class BasicStrokeBackend implements StrokeBackend {
        @Override
        public Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit,
                                   float[] dash, float dashPhase, int penAlignment, AffineTransform transform,
                                   AffineTransform pageTransform, int zoom, Handler logger) {
            return new BasicStroke(strokeWidth, LineCap.toAwt(endCap), LineJoin.toAwt(lineJoin), miterLimit, dash, dashPhase);
        }

        @Override
        public Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, AffineTransform transform, AffineTransform pageTransform, int zoom) {
            // Delegates to the longer form with pen alignment 0 and a null logger.
            return createStroke(strokeWidth, startCap, endCap, lineJoin, miterLimit, dash, dashPhase,
                    0, transform, pageTransform, zoom,
                    null);
        }
    }

    static final class NativeStrokeBackend implements StrokeBackend {
        /**
         * The shortcut needs all of these: pen alignment 0, a dash that is null or shorter than 2,
         * zoom 0, null or identity transforms, and no listed cap at either end. It then passes no
         * dash and rescales the miter limit as miterLimit * 1.8 - 0.799, so 10 becomes 17.201 and
         * 1 becomes 1.001.
         */
        @Override
        public Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, int penAlignment, AffineTransform transform, AffineTransform pageTransform, int zoom, Handler logger) {
            // Plain strokes without special caps, dashes or transforms are drawn with BasicStroke.
            if (penAlignment == 0 && (dash == null || dash.length < 2) && zoom == 0 && (pageTransform == null || pageTransform.isIdentity()) && (transform == null || transform.isIdentity()) && !isSupportedStyle(startCap) && !isSupportedStyle(endCap))
                return new BasicStroke(strokeWidth, LineCap.toAwt(endCap), LineJoin.toAwt(lineJoin), miterLimit * 1.8F - 0.799F, null, dashPhase);
            // Any other case builds a StrokeImpl. If that throws, the exception is logged and a
            // BasicStroke is returned instead, with the unscaled miter limit and the given dash
            // but without the start cap, transforms or zoom.
            try {
                return new StrokeImpl(strokeWidth, startCap, endCap, LineJoin.toAwt(lineJoin), miterLimit, dash, dashPhase, penAlignment, transform, pageTransform, zoom, logger);

            } catch (Exception e) {
                ExceptionLogger.log(e);
                return new BasicStroke(strokeWidth, LineCap.toAwt(endCap), LineJoin.toAwt(lineJoin), miterLimit, dash, dashPhase);
            }
        }

        /**
         * Unlike the longer form, this one has no BasicStroke shortcut: it always tries StrokeImpl
         * first, with the same logged fallback.
         */
        @Override
        public Stroke createStroke(float strokeWidth, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashPhase, AffineTransform transform, AffineTransform pageTransform, int zoom) {
            try {
                return new StrokeImpl(strokeWidth, startCap, endCap, LineJoin.toAwt(lineJoin), miterLimit, dash, dashPhase, transform, pageTransform, zoom);
            } catch (Exception e) {
                ExceptionLogger.log(e);
                return new BasicStroke(strokeWidth, LineCap.toAwt(endCap), LineJoin.toAwt(lineJoin), miterLimit, dash, dashPhase);
            }
        }
    }
}
