/*
 * Draws a wheel-spoke outline for a frame. The constructor fixes the frame centre and a radius,
 * and each render call turns a progress quotient into an angular sweep. It then draws a polyline
 * from the centre through five points on that circle. The spin mode chosen at construction sets
 * the direction or centring of the sweep.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing5.internal.drawing.Pens;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

final class WheelEffect implements IRenderable
{
	public WheelEffect(Size2 frameSize, int mode)
	{
		spinMode = mode;
		center = new PointF2(0.5f * frameSize.getWidth(), 0.5f * frameSize.getHeight());
		// The radius is the larger frame side, not half of it, so points on the circle lie outside
		// the frame at any angle; a 200x100 frame gives centre (100,50) and radius 200.
		radius = MathHelper.max(frameSize.getWidth(), frameSize.getHeight());
		// Six points: slot 0 stays the centre and is copied once here, while slots 1 to 5 are
		// overwritten on every render.
		spokePoints = (PointF2[])ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 6));

		center.copyTo(spokePoints[0]);
	}

	private PointF2 center = new PointF2();
	private final float radius;
	private final PointF2[] spokePoints;
	private final int spinMode;

	public final static class Mode extends EnumBase
	{
		/** Spokes sweep with a growing angle. */
		public static final int Normal = 0;
		/** Spokes sweep with the angle negated. */
		public static final int Reverse = 1;
		/** Spokes sweep out evenly on both sides of the start angle. */
		public static final int Symetric = 2;

		static
		{
			EnumBase.register(new EnumBase.PlainEnumInfo(Mode.class, Integer.class)
			{
				{
					addConstant("Normal", 0L);
					addConstant("Reverse", 1L);
					addConstant("Symetric", 2L);
				}
			});
		}

		private Mode()
		{
		}
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final void render(float quotient, GraphicsContext graphics)
	{
		// The sweep starts at -π/2, where sin is -1, so the first point has y equal to the
		// centre's y minus the radius.
		double startAngle = -Math.PI / 2.0d;

		// A quotient of 0.5 gives a stopAngle of π, and a quotient of 1 gives a full turn.
		double stopAngle = Math.PI * 2.0d * quotient;

		if (spinMode == Mode.Normal)
		{
		// No changes.
		}
		else if (spinMode == Mode.Reverse)
		{
			stopAngle = -stopAngle;
		}
		else if (spinMode == Mode.Symetric)
		{
			// Symetric moves the start back by half the sweep so the sweep is centred on -π/2;
			// with a quotient of 0.5 the points run from -π to 0. A mode that matches no branch
			// behaves as Normal.
			startAngle -= stopAngle / 2.0;
		}

		// Four quarters (endpoints)
		pointOnCircle(startAngle + 0).copyTo(spokePoints[1]);
		pointOnCircle(startAngle + 1 * stopAngle / 4.0f).copyTo(spokePoints[2]);
		pointOnCircle(startAngle + 2 * stopAngle / 4.0f).copyTo(spokePoints[3]);
		pointOnCircle(startAngle + 3 * stopAngle / 4.0f).copyTo(spokePoints[4]);
		pointOnCircle(startAngle + 4 * stopAngle / 4.0f).copyTo(spokePoints[5]);

		// drawLines joins consecutive points, so the first segment is the spoke from the centre
		// and the rest link the quarter points.
		graphics.drawLines(Pens.getDefault(), spokePoints);
	}

	private PointF2 pointOnCircle(double angle)
	{
		return new PointF2(radius * (float) MathHelper.cos(angle) + center.getX(), radius * (float) MathHelper.sin(angle) + center.getY());
	}
}
