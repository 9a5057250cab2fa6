/*
 * Turns pen settings into a java.awt Stroke through one of two strategies chosen once, when the
 * class is initialized. If an AdvancedStroke can be instantiated, the extended creator is used. It
 * builds an AdvancedStroke for settings that a BasicStroke cannot express, and if that
 * construction throws it reports the exception and falls back to a BasicStroke. Otherwise every
 * call yields a BasicStroke built from the width, the converted cap and join, the miter limit, the
 * dash array and the dash phase. The two static createStroke methods forward to whichever creator
 * was chosen.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.LineCapConverter;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.LineJoinConverter;
import com.belvovio.parser.internal.vendor.common.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.vendor.common.mapi.internal.strokes.AdvancedStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory
{

	/**
	 * The overload with penAlignment and a Graphics2 is the full form; the shorter one omits both.
	 */
	interface StrokeCreator
	{

		Stroke createStroke(float width, int dashStyle, int lineCap, int lineJoin, float miterLimit, float[] dashArray, float dashPhase, int penAlignment, AffineTransform transform, AffineTransform strokeTransform, int options, Graphics2 g2d);

		Stroke createStroke(float width, int dashStyle, int lineCap, int lineJoin, float miterLimit,  float[] dashArray, float dashPhase, AffineTransform transform, AffineTransform strokeTransform, int options);
	}

	static final class BasicStrokeCreator implements StrokeCreator
	{
		/**
		 * capStyle, penAlignment, both transforms, options and g2d are ignored, and only lineCap
		 * is converted into the BasicStroke cap; BasicStroke itself throws
		 * IllegalArgumentException for a negative width or a miter limit below 1.
		 */
		@Override
		public Stroke createStroke(float width, int capStyle, int lineCap, int lineJoin, float miterLimit, float[] segments, float lineOffset, int penAlignment, AffineTransform transformMatrix, AffineTransform strokeTransformMatrix, int options, Graphics2 g2d)
		{
			return new BasicStroke(width, LineCapConverter.toBasicCap(lineCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit, segments, lineOffset);
		}

		@Override
		public Stroke createStroke(float width, int capStyle, int lineCap, int lineJoin, float miterLimit, float[] segments, float lineOffset, AffineTransform transformMatrix, AffineTransform strokeTransformMatrix, int options)
		{
			// Delegates with penAlignment 0 and no Graphics2, both of which the full overload
			// ignores anyway.
			return createStroke(width, capStyle, lineCap, lineJoin, miterLimit, segments, lineOffset, 0, transformMatrix, strokeTransformMatrix, options, null);
		}
	}

	static final class ExtendedStrokeCreator implements StrokeCreator
	{
		@Override
		public Stroke createStroke(float width, int capStyle, int lineCap, int lineJoin, float miterLimit, float[] segments, float lineOffset, int penAlignment, AffineTransform transformMatrix, AffineTransform strokeTransformMatrix, int options, Graphics2 g2d)
		{
			// AdvancedStroke is chosen when any setting needs it: a nonzero pen alignment, a dash
			// array of two or more entries, any options bit, a non-identity transform or stroke
			// transform, or a capStyle or lineCap that isComplexCap accepts.
			if (penAlignment != 0 || (segments != null && segments.length >= 2) || options != 0 || (transformMatrix != null && !transformMatrix.isIdentity()) || (strokeTransformMatrix != null &&
			    !strokeTransformMatrix.isIdentity()) || isComplexCap(capStyle) || isComplexCap(lineCap))
			{
				try
				{
					// Unlike the BasicStroke paths, capStyle and lineCap are passed unconverted
					// here, and only the join goes through a converter.
					return new AdvancedStroke(width, capStyle, lineCap, LineJoinConverter.toBasicJoin(lineJoin), miterLimit, segments, lineOffset, penAlignment, transformMatrix,
					    strokeTransformMatrix, options, g2d);
				}
				catch (Exception ex)
				{
					// This fallback keeps the original miter limit and dash array, unlike the
					// simple path below.
					Assert.report(ex);
					return new BasicStroke(width, LineCapConverter.toBasicCap(lineCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit, segments, lineOffset);
				}
			}

			// The simple path drops the dash array, so a single-entry array has no effect here,
			// and it rescales the miter limit: 1 becomes 1.001 and 10 becomes 17.201, so any limit
			// of at least 1 stays valid for BasicStroke.
			return new BasicStroke(width, LineCapConverter.toBasicCap(lineCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit * 1.8f - 0.799f, null, lineOffset);
		}

		@Override
		public Stroke createStroke(float width, int capStyle, int lineCap, int lineJoin, float miterLimit, float[] segments, float lineOffset, AffineTransform transformMatrix, AffineTransform strokeTransformMatrix, int options)
		{
			try
			{
				// This overload has no simple path and attempts an AdvancedStroke whatever the
				// settings are.
				return new AdvancedStroke(width, capStyle, lineCap, LineJoinConverter.toBasicJoin(lineJoin), miterLimit, segments, lineOffset, transformMatrix, strokeTransformMatrix, options);
			}
			catch (Exception ex)
			{
				Assert.report(ex);
			}

			// Reached only when the AdvancedStroke construction threw.
			return new BasicStroke(width, LineCapConverter.toBasicCap(lineCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit, segments, lineOffset);
		}

	}


	/**
	 * Assigned by the static initializer and non-null once class initialization completes.
	 */
	static StrokeCreator creator;

	static
	{
		try
		{
			// A trial no-argument instantiation probes whether AdvancedStroke is usable; any
			// exception it throws, such as one for a missing accessible no-argument constructor,
			// selects the basic creator.
			AdvancedStroke.class.newInstance();
			creator = new ExtendedStrokeCreator();
		}
		catch (Exception ex)
		{
			creator = new BasicStrokeCreator();
		}
	}

	private static boolean isComplexCap(int lineCap)
	{
		// A membership test against seven fixed codes, applied to both capStyle and lineCap.
		return lineCap == 20 || lineCap == 19 || lineCap == 18 || lineCap == 17 || lineCap == 3 || lineCap == 1 || lineCap == 2;
	}

	/**
	 * Both static entry points forward their arguments unchanged to the creator picked at class
	 * initialization.
	 */
	public static Stroke createStroke(float width, int capStyle, int lineCap, int lineJoin, float miterLimit, float[] segments, float lineOffset, int penAlignment, AffineTransform transformMatrix, AffineTransform strokeTransformMatrix, int options, Graphics2 g2d)
	{
		return creator.createStroke(width, capStyle, lineCap, lineJoin, miterLimit, segments, lineOffset, penAlignment, transformMatrix, strokeTransformMatrix, options, g2d);
	}

	public static Stroke createStroke(float width, int capStyle, int lineCap, int lineJoin, float miterLimit, float[] segments, float lineOffset, AffineTransform transformMatrix, AffineTransform strokeTransformMatrix, int options)
	{
		return creator.createStroke(width, capStyle, lineCap, lineJoin, miterLimit, segments, lineOffset, transformMatrix, strokeTransformMatrix, options);
	}



}
