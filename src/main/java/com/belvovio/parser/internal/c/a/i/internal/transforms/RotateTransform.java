/*
 * Rotates a source region by an arbitrary angle into a target that is either the source size or,
 * when expand is set, the bounding size of the rotated source. process maps the region's corners
 * forward to find the affected target rectangle, clipped to the target. It then maps each target
 * pixel in that rectangle back with the inverse mapper and copies the nearest source pixel when it
 * falls inside the region. Output goes to the PixelBuffer or to the stream at four bytes per
 * pixel, chosen once per call.
 */
package com.belvovio.parser.internal.c.a.i.internal.transforms;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.BitConverter2;

/**
 * Rotates input image with given angle.
 */
public class RotateTransform extends PixelTransform
{
	/**
	 * Forward mapper, used only to turn the region's corners into target bounds.
	 */
	private final CoordinateMapper mapper;
	/**
	 * Inverse mapper, applied to each target pixel; it samples at pixel centres and rounds, so
	 * each output takes the nearest source pixel.
	 */
	private final CoordinateMapper inverseMapper;

	private interface PixelSetter
	{
		void set(int x, int y, int color);
	}

	private RotateTransform(Size source, Size target, double angle, int stride)
	{
		super(target, stride);
		double rad = angle * Math.PI / 180f;
		this.mapper = new ForwardMapper(source, target, rad);
		this.inverseMapper = new InverseMapper(source, target, rad);
	}

	/**
	 * Creates RotateTransform with given source size and given rotation angle.
	 *
	 * @param sourceWidth Width of source image.
	 * @param sourceHeight Height of source image.
	 * @param angle Rotation angle.
	 * @param expand Set to true in order to expand output image so it would fit rotated source image.
	 * @param maxBufferSize Passed to the base transform.
	 * @return New RotateTransform.
	 */
	public static RotateTransform create(int sourceWidth, int sourceHeight, float angle, boolean expand, int maxBufferSize)
	{
		Size region = new Size(sourceWidth, sourceHeight);
		if (expand)
		{
			// Example: a 100 by 50 source at 30 degrees gives a 112 by 93 target.
			return new RotateTransform(region, rotatedSize(sourceWidth, sourceHeight, angle), angle, maxBufferSize);
		}
		else
		{
			return new RotateTransform(region, region, angle, maxBufferSize);
		}
	}

	/**
	 * Brings angle into range [0, 360).
	 * Useful when creating RotateTransform.
	 *
	 * @param angle Angle to normalize.
	 * @return Normalized angle in range [0, 360).
	 */
	public static float normalizeAngle(float angle)
	{
		// Adds or subtracts whole turns until the value lies in [0, 360), so -450 becomes 270 and
		// 725 becomes 5.
		if (angle < 0f)
		{
			do
			{
				angle += 360f;
			}
			while (angle < 0f);
		}
		else
		{
			while (angle >= 360f)
				angle -= 360f;
		}
		return angle;
	}

	@Override
	public void process(Rectangle region, int[] pixels, Point pictureMin, Point pictureMax)
	{
		int[] offsets = buildRowOffsets(region.getWidth(), region.getHeight());
		PixelSetter setter;
		// The write path is picked once here, so the pixel loop never tests for a buffer.
		if (this.getPixelBuffer() != null)
		{
			setter = new PixelSetter()
			{
				@Override
				public void set(int x, int y, int color)
				{
					writeLinear(x, y, color);
				}
			};
		}
		else
		{
			setter = new PixelSetter()
			{
				@Override
				public void set(int x, int y, int color)
				{
					writeStream(x, y, color);
				}
			};
		}
		// Only target pixels inside both the image and the forward-mapped bounds are visited, so a
		// small region does not scan the whole target.
		Rectangle target = Rectangle.intersect(new Rectangle(Point.getEmpty(), this.getSize()), this.mapper.mapBounds(region));
		int[] x = new int[] { 0 }, y = new int[] { 0 };
		int maxY = target.getBottom();
		int maxX = target.getRight();
		int minX = target.getLeft();
		int regionTop = region.getTop();
		int regionLeft = region.getLeft();
		for (int iy = target.getTop(); iy < maxY; iy++)
		{
			for (int ix = minX; ix < maxX; ix++)
			{
				this.inverseMapper.map(ix, iy, x, y);
				// Target pixels whose source point is rejected by region.contains keep whatever
				// they held; accepted points are turned into an index relative to the region's
				// top-left.
				if (region.contains(x[0], y[0]))
				{
					setter.set(ix, iy, pixels[offsets[y[0] - regionTop] + x[0] - regionLeft]);
				}
			}
		}
	}

	/**
	 * For angles in [0, 360] it returns the angle's distance from the horizontal axis, in [0, 90]:
	 * 300 gives 60 and 120 gives 60. rotatedSize depends only on this folded value.
	 */
	private static float foldAngle(float angle)
	{
		float temp;
		if (angle <= 180f)
			temp = angle;
		else
			temp = 360f - angle;

		if (temp > 90f)
			temp = 180f - temp;
		return temp;
	}

	private static Size rotatedSize(int width, int height, float angle)
	{
		float rad = (float)(foldAngle(angle) * Math.PI / 180.0d);
		// size1 is the rotated height and size2 the rotated width, each rounded: a 100 by 50
		// source at 90 degrees gives 100 and 50, so the target is 50 wide and 100 tall.
		int size1 = TypeUtils.toInt((double) Math.round(MathHelper.abs(width * Math.sin(rad) + height * Math.cos(rad))));
		int size2 = TypeUtils.toInt((double) Math.round(MathHelper.abs(width * Math.cos(rad) + height * Math.sin(rad))));
		return new Size(size2, size1);
	}

	// Start offset of each source row in the pixel array.
	private static int[] buildRowOffsets(int width, int height)
	{
		// offsets[i] is i * width, for example 0, 5, 10 for width 5, so row y of the region starts
		// at offsets[y - top].
		int[] offsets = new int[height];
		int offset = 0;
		for (int i = 0; i < offsets.length; i++)
		{
			offsets[i] = offset;
			offset += width;
		}
		return offsets;
	}

	private void writeLinear(int x, int y, int color)
	{
		int index = y * this.getSize().getWidth() + x;
		this.getPixelBuffer().setPixel(index, color);
	}

	private void writeStream(int x, int y, int color)
	{
		int index = y * this.getSize().getWidth() + x;
		// Shifting left by 2 turns the pixel index into a byte offset at four bytes per pixel: (3,
		// 2) in a 10-wide target is index 23, byte 92.
		this.getStream().seek(index << 2, 0);
		this.getStream().write(BitConverter2.getBytes(color), 0, 4);
	}

	/**
	 * Rotates by the negated angle, undoing ForwardMapper, and maps target coordinates about the
	 * target centre back to source coordinates about the source centre.
	 */
	private static final class InverseMapper extends CoordinateMapper
	{
		private final double sin, cos;

		public InverseMapper(Size source, Size target, double angle)
		{
			super(source, target);
			this.sin = MathHelper.sin(-angle);
			this.cos = MathHelper.cos(-angle);
		}

		@Override
		public void map(int x, int y, int[] tx, int[] ty)
		{
			// Use pixel center!
			double ux = x - this.targetCenterX + 0.5d;
			double uy = y - this.targetCenterY + 0.5d;
			// Example at 90 degrees with a 4 by 2 source and a 2 by 4 target: target (0, 0) has ux
			// -0.5 and uy -1.5, giving vx -1.5 and vy 0.5, and so source (0, 1).
			double vx = this.cos * ux - this.sin * uy;
			double vy = this.sin * ux + this.cos * uy;
			tx[0] = TypeUtils.toInt(MathHelper.round(vx + this.centerX - 0.5d));
			ty[0] = TypeUtils.toInt(MathHelper.round(vy + this.centerY - 0.5d));
		}
	}

	private static final class ForwardMapper extends CoordinateMapper
	{
		private final double sin, cos;

		public ForwardMapper(Size source, Size target, double angle)
		{
			super(source, target);
			this.sin = MathHelper.sin(angle);
			this.cos = MathHelper.cos(angle);
		}

		@Override
		public void map(int x, int y, int[] tx, int[] ty)
		{
			// Unlike InverseMapper there is no half-pixel shift, so corner coordinates map
			// exactly: with the 4 by 2 source at 90 degrees, (0, 0) goes to (2, 0) and (4, 2) goes
			// to (0, 4).
			double ux = x - this.centerX;
			double uy = y - this.centerY;
			double vx = this.cos * ux - this.sin * uy;
			double vy = this.sin * ux + this.cos * uy;
			tx[0] = TypeUtils.toInt(MathHelper.round(vx + this.targetCenterX));
			ty[0] = TypeUtils.toInt(MathHelper.round(vy + this.targetCenterY));
		}
	}

	private static abstract class CoordinateMapper
	{
		protected final double centerX, centerY;
		protected final double targetCenterX, targetCenterY;

		protected CoordinateMapper(Size source, Size target)
		{
			this.centerX = source.getWidth() / 2d;
			this.centerY = source.getHeight() / 2d;
			this.targetCenterX = target.getWidth() / 2d;
			this.targetCenterY = target.getHeight() / 2d;
		}

		public abstract void map(int x, int y, int[] tx, int[] ty);

		/**
		 * Maps the four corners, using getRight and getBottom as given, and returns their bounding
		 * box; in the 90-degree example the corners give a 2 by 4 box at the origin.
		 */
		public final Rectangle mapBounds(Rectangle source)
		{
			int[] x = new int[] { 0 }, y = new int[] { 0 };
			int[] bx = new int[4];
			int[] by = new int[4];
			map(source.getLeft(), source.getTop(), x, y);
			bx[0] = x[0]; by[0] = y[0];
			map(source.getRight(), source.getTop(), x, y);
			bx[1] = x[0]; by[1] = y[0];
			map(source.getRight(), source.getBottom(), x, y);
			bx[2] = x[0]; by[2] = y[0];
			map(source.getLeft(), source.getBottom(), x, y);
			bx[3] = x[0]; by[3] = y[0];
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;
			for (int i = 0; i < 4; i++)
			{
				if (minX > bx[i])
					minX = bx[i];
				if (minY > by[i])
					minY = by[i];
				if (maxX < bx[i])
					maxX = bx[i];
				if (maxY < by[i])
					maxY = by[i];
			}
			return new Rectangle(minX, minY, maxX - minX, maxY - minY);
		}
	}
}
