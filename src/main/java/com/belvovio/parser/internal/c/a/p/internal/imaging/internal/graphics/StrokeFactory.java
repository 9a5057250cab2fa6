/*
 * Builds java.awt.Stroke objects through one static provider, chosen when the class loads by
 * probing whether an ExtendedStroke can be created with no arguments. Both public createStroke
 * overloads only forward to that provider. ExtendedStrokeProvider returns a plain BasicStroke for
 * simple pens and otherwise tries ExtendedStroke, logging any exception and falling back to
 * BasicStroke. BasicStrokeProvider always builds a BasicStroke.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.imaging.internal.geometry.LineAnchorStyle;
import com.belvovio.parser.internal.imaging.internal.geometry.LineJoinStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.ExtendedStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
    /**
     * The first method takes a pen type, one matrix and a GraphicsContext. The second takes a
     * stroke transform and has no pen type or context.
     */
    interface StrokeProvider
    {
        Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points, float dashOffset, int penType, AffineTransform matrix
        		, AffineTransform fillTransform, int dashCap, GraphicsContext context);
        
        Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points, float dashOffset, AffineTransform strokeTransform, 
        		AffineTransform fillTransform, int dashCap);
    }

    /**
     * The static block below sets this once. It is not final, so code in this package can replace
     * it, and every createStroke call uses whatever it holds at that moment.
     */
    static StrokeProvider provider;

    // Anchor styles that BasicStroke cannot draw
    private static boolean needsFallback(int anchorStyle)
    {
        // True only for the seven anchor codes listed. A match at either end keeps
        // ExtendedStrokeProvider off its plain BasicStroke path.
        return anchorStyle == 20 ||
               anchorStyle == 19 ||
               anchorStyle == 18 ||
               anchorStyle == 17 ||
               anchorStyle == 3 ||
               anchorStyle == 1 ||
               anchorStyle == 2;
    }

    static
    {
        try
        {
        	// The throwaway instance tests for a usable no-argument constructor; any Exception
        	// from the reflective call selects BasicStrokeProvider.
        	ExtendedStroke.class.newInstance();
        	provider = new ExtendedStrokeProvider();
        }
        catch (Exception e)
        {
            // ExtendedStroke cannot be instantiated, use BasicStroke only
            provider = new BasicStrokeProvider();
        }
    }

    /**
     * True for any provider other than BasicStrokeProvider, which means the ExtendedStroke probe
     * succeeded.
     */
    public static boolean isNativeAvailable()
    {
        return !(provider instanceof BasicStrokeProvider);
    }

    public static Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points, float dashOffset, int penType, 
    		AffineTransform matrix, AffineTransform fillTransform, int dashCap, GraphicsContext context)
    {
        return provider.createStroke(
				 width,
				 startAnchor,
				 endAnchor,
				 joinStyle,
				 miterLimit,
				 points,
				 dashOffset,
				 penType,
				 matrix,
				 fillTransform,
				 dashCap,
				 context
				 );
    }

    /**
     * Overload without pen type or context. BasicStrokeProvider routes it to the other overload
     * with pen type 0 and a null context.
     */
    public static Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points, float dashOffset
    		, AffineTransform strokeTransform, AffineTransform fillTransform, int dashCap)
    {
        return provider.createStroke(
				 width,
				 startAnchor,
				 endAnchor,
				 joinStyle,
				 miterLimit,
				 points,
				 dashOffset,
				 strokeTransform,
				 fillTransform,
				 dashCap
				 );
    }

    // Stroke provider which builds standard java.awt.BasicStroke objects only.
    static final class BasicStrokeProvider implements StrokeProvider
    {
		@Override
		public Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points,
				float dashOffset, int penType, AffineTransform matrix,
				AffineTransform fillTransform, int dashCap, GraphicsContext context) {
			// Only endAnchor becomes the cap, and points is passed unchanged as the dash array.
			// startAnchor, penType, matrix, fillTransform, dashCap and context have no effect
			// here.
			return new BasicStroke(
										 width,
										 LineAnchorStyle.invertAnchor(endAnchor),
										 LineJoinStyle.invertJoin(joinStyle),
										 miterLimit,
										 points,
										 dashOffset);
		}

		@Override
		public Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points,
				float dashOffset,
				AffineTransform strokeTransform, AffineTransform fillTransform, int dashCap) {
			return createStroke(
					   width,
					   startAnchor,
					   endAnchor,
					   joinStyle,
					   miterLimit,
					   points,
					   dashOffset,
					   0,
					   strokeTransform,
					   fillTransform,
					   dashCap,
					   null);
		}
    }

    static final class ExtendedStrokeProvider implements StrokeProvider
    {
		@Override
		public Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points,
				float dashOffset, int penType, AffineTransform matrix,
				AffineTransform fillTransform, int dashCap, GraphicsContext context) {
            // All seven conditions must hold for the shortcut. A single dash value is dropped
            // because null is passed as the dash array. The miter limit is rescaled as
            // limit*1.8-0.799, so 10 becomes 17.201 and 1 becomes 1.001.
            if (penType == 0
                    && (points == null || points.length < 2)
                    && dashCap == 0
                    && (fillTransform == null || fillTransform.isIdentity())
                    && (matrix == null || matrix.isIdentity())
                    && !needsFallback(startAnchor)
                    && !needsFallback(endAnchor)) {
				// Simple case: BasicStroke with a rescaled miter limit
				return new BasicStroke(
															width,
															LineAnchorStyle.invertAnchor(endAnchor),
															LineJoinStyle.invertJoin(joinStyle),
															miterLimit * 1.8f - 0.799f,
															null,
															dashOffset);
			} else {
				try {
					return new ExtendedStroke(
							width,
							startAnchor,
							endAnchor,
							LineJoinStyle.invertJoin(joinStyle),
							miterLimit,
							points,
							dashOffset,
							penType,
							matrix,
							fillTransform,
							dashCap,
							context);
				} catch (Exception exc) {
					// When ExtendedStroke fails fallback to BasicStroke
					ErrorLogger.log(exc);
					// The fallback uses the unscaled miterLimit and the original points, giving
					// the same stroke BasicStrokeProvider would.
					return new BasicStroke(
												 width,
												 LineAnchorStyle.invertAnchor(endAnchor),
												 LineJoinStyle.invertJoin(joinStyle),
												 miterLimit,
												 points,
												 dashOffset);
				}
			}
		}

		@Override
		public Stroke createStroke(float width, int startAnchor, int endAnchor, int joinStyle, float miterLimit, float[] points,
				float dashOffset,
				AffineTransform strokeTransform, AffineTransform fillTransform, int dashCap) {
			// This overload has no BasicStroke shortcut: ExtendedStroke is always tried first, and
			// only an exception leads to the BasicStroke below.
			try {
				return new ExtendedStroke(
												width,
												startAnchor,
												endAnchor,
												LineJoinStyle.invertJoin(joinStyle),
												miterLimit,
												points,
												dashOffset,
												strokeTransform,
												fillTransform,
												dashCap);
			} catch (Exception exc) {
				// When ExtendedStroke fails fallback to BasicStroke
				ErrorLogger.log(exc);
				return new BasicStroke(
											 width,
											 LineAnchorStyle.invertAnchor(endAnchor),
											 LineJoinStyle.invertJoin(joinStyle),
											 miterLimit,
											 points,
											 dashOffset);
			}
		}
    }

    private StrokeFactory() {
		// Prevent object construction
	}
}
