package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;

/**
 Represents the arbitrary angle rotated raster image.
 */
public class RotatedRaster extends RasterImageBase
{
	/**
	 Initializes a new instance of the "RotatedRaster" class.
	 
	 @param inputSize  The original size.
	 @param outputSize The size of the rotated raster.
	 @param angle      The angle.
	 */
	private RotatedRaster(Size2 inputSize, Size2 outputSize, double angle, int backgroundColor)
	{
		super(outputSize, backgroundColor);
		// The angle arrives in degrees and both mappers take radians. For example, 90 degrees
		// becomes π/2.
		double al = angle * Math.PI / 180;
		this.forwardMapper = new ForwardRotationMapper(inputSize, outputSize, al);
		this.inverseMapper = new InverseRotationMapper(inputSize, outputSize, al);
	}

	/**
	 Gets the forward mapper.
	 */
	private final AffineMapper forwardMapper;

	/**
	 Gets the inverse mapper.
	 */
	private final AffineMapper inverseMapper;

	/**
	 Creates the rotated raster.
	 
	 @param width      The current width.
	 @param height     The current height.
	 @param angle      The angle to rotate by.
	 @param expandable Value indicatify whether image should be expanded.
	 @return The rotated raster.
	 */

	public static RotatedRaster create(int width, int height, float angle, boolean expandable, int background)
	{
		Size2 size2 = new Size2(width, height);
		// When expandable, the output grows to hold the whole rotated image. Otherwise it keeps
		// the input size and the corners are clipped.
		if (expandable)
		{
			Size2 outputSize = rotatedSize(width, height, angle);
			return new RotatedRaster(size2, outputSize, angle, background);
		}
		else
		{
			return new RotatedRaster(size2, size2, angle, background);
		}
	}

	/**
	 Normalizes the rotation angle to be between 0 and 360 degrees.
	 
	 @param angle The original angle.
	 @return The normalized angle.
	 */
	public static float normalizeAngle(float angle)
	{
		// be sure that the angle is between 0 and 360 
		if (angle < 0)
		{
			// Adding 360 repeatedly maps, for example, -450 to 270. A very large magnitude makes
			// this loop run many times.
			do
			{
				angle += 360;
			}
			while (angle < 0f);
		}
		else
		{
			while (angle >= 360)
			{
				angle -= 360f;
			}
		}
		return angle;
	}

	/**
	 Processes the image.
	 
	 @param rectangle The rectangle to process.
	 @param buffer    The buffer that represents the image data.
	 @param origin    The destination origin.
	 @param magnitude The destination magnitude.
	 */
	@Override
	public void process(Rectangle2 rectangle, int[] buffer, Point2 origin, Point2 magnitude)
	{
		// Offsets index rows of the packed buffer, which spans the rectangle's width. For a width
		// of 10, row 2 starts at 20.
		int[] sourceIndexes = createRowOffsets(rectangle.getWidth(), rectangle.getHeight());
		PixelSink sink;
		// The sink is chosen once per call so that the pixel loop does not re-test which storage
		// backs the raster.
		if (getBitmapCache() != null)
		{
			sink = new PixelSink()
			{
				@Override
				public void setPixel(int x, int y, int value)
				{
					writePixel(x, y, value);
				}
			};
		}
		else
		{
			sink = new PixelSink()
			{
				@Override
				public void setPixel(int x, int y, int value)
				{
					writePixelToStream(x, y, value);
				}
			};
		}
		// Only output pixels inside both the image and the forward-mapped bounds of the source
		// rectangle are visited.
		Rectangle2 maskedRect = Rectangle2.intersect(new Rectangle2(Point2.getEmpty(), getSize()), this.forwardMapper.mapBounds(rectangle));

		int[] x = {0};
		int[] y = {0};

		int maskedRectBottom = maskedRect.getBottom();
		int maskedRectRight = maskedRect.getRight();
		int maskedRectLeft = maskedRect.getLeft();

		int rectTop = rectangle.getTop();
		int rectLeft = rectangle.getLeft();

		for (int iy = maskedRect.getTop(); iy < maskedRectBottom; iy++)
		{
			for (int ix = maskedRectLeft; ix < maskedRectRight; ix++)
			{
				// Each output pixel is mapped back to a source pixel, which leaves no holes in the
				// result. Pixels that map outside the rectangle keep the background.
				this.inverseMapper.map(ix, iy, x, y);
				if (rectangle.contains(x[0], y[0]))
				{
					sink.setPixel(ix, iy, buffer[sourceIndexes[y[0] - rectTop] + x[0] - rectLeft]);
				}
			}
		}
	}

	/**
	 Figures out a normalized angle in the range of \[0:90].
	 
	 @param angle The original angle.
	 @return The normalized angle.
	 */
	private static float foldAngle(float angle)
	{
		// Folding uses symmetry: sin and cos magnitudes repeat across quadrants, so 120 folds to
		// 60 and 300 folds to 60. This expects an angle already in [0,360).
		angle = (angle <= 180) ? angle : 360 - angle;
		angle = (angle > 90) ? 180 - angle : angle;
		return angle;
	}

	/**
	 Figures out the size of a rotated rectangle.
	 
	 @param width  The initial width.
	 @param height The initial height.
	 @param angle  The angle.
	 @return The rotated rectangle size.
	 */
	private static Size2 rotatedSize(int width, int height, float angle)
	{
		float foldedRadAngle = (float) (foldAngle(angle) * Math.PI / 180);
		// For a 100x50 image at 90 degrees the result is height 100 and width 50. At 45 degrees
		// both sides are round(150·0.7071) = 106.
		int rotatedHeight = TypeUtils.toInt((double) Math.round(MathUtils.abs(width * Math.sin(foldedRadAngle) + height * Math.cos(foldedRadAngle))));
		int rotatedWidth = TypeUtils.toInt((double) Math.round(MathUtils.abs(width * Math.cos(foldedRadAngle) + height * Math.sin(foldedRadAngle))));
		return new Size2(rotatedWidth, rotatedHeight);
	}

	/**
	 Creates the start offsets of the lines.
	 
	 @param stride The stride between lines.
	 @param lines  The number of lines.
	 @return The line offsets.
	 */
	private static int[] createRowOffsets(int stride, int lines)
	{
		int[] indexes = new int[lines];
		int index = 0;
		for (int i = 0; i < indexes.length; i++)
		{
			indexes[i] = index;
			index += stride;
		}
		return indexes;
	}

	/**
	 Writes the pixel to the cache.
	 
	 @param x     The x coordinate of the pixel in the image.
	 @param y     The y coordinate of the pixel in the image.
	 @param value The pixel value.
	 */
	private void writePixel(int x, int y, int value)
	{
		// Pixels are stored row-major, one int per pixel, in the output image's width.
		int offset = y * this.getSize().getWidth() + x;
		this.getBitmapCache().setValue(offset, value);
	}

	/**
	 Writes the pixel to the stream.
	 
	 @param x     The x coordinate of the pixel to be written.
	 @param y     The y coordinate of the pixel to be written.
	 @param value The value of the pixel to be written.
	 */
	private void writePixelToStream(int x, int y, int value)
	{
		int offset = y * this.getSize().getWidth() + x;
		// Each pixel takes 4 bytes, so the byte offset is the pixel index times 4. The 0 origin
		// means the seek is absolute.
		this.getStream().seek(offset * 4, 0);
		this.getStream().write(IntBytes.toBytes(value), 0, 4);
	}

	/**
	 Defines the interface for mapping pixels.
	 */
	private interface PixelSink
	{
		/**
		 Sets the pixel at the specified image coordinates.
		 
		 @param x The x coordinate of the pixel in the image.
		 @param y The y coordinate of the pixel in the image.
		 @param c The pixel color value.
		 */
		void setPixel(int x, int y, int c);
	}

	/**
	 Represents the affine mapper.
	 */
	private static abstract class AffineMapper
	{
		/**
		 The half-width of the source image.
		 */
		protected final double srcHalfWidth;

		/**
		 The half-height of the source image.
		 */
		protected final double srcHalfHeight;

		/**
		 The half-width of the destination image.
		 */
		protected final double dstHalfWidth;

		/**
		 The half-height of the destination image.
		 */
		protected final double dstHalfHeight;

		/**
		 Initializes a new instance of the "AffineMapper" class.
		 
		 @param srcSize The size of the source image.
		 @param dstSize The size of the destination image.
		 */
		protected AffineMapper(Size2 srcSize, Size2 dstSize)
		{
			// The half-sizes are in doubles, so an odd width such as 5 gives a centre of 2.5
			// rather than 2.
			srcHalfWidth = srcSize.getWidth() / 2.0;
			srcHalfHeight = srcSize.getHeight() / 2.0;
			dstHalfWidth = dstSize.getWidth() / 2.0;
			dstHalfHeight = dstSize.getHeight() / 2.0;
		}

		/**
		 Transforms the point according to the affine mapping.
		 
		 @param dstX The x coordinate of the point to be mapped.
		 @param dstY The y coordinate of the point to be mapped.
		 @param srcX The x coordinate of the resulting point.
		 @param srcY The y coordinate of the resulting point.
		 */
		public abstract void map(int dstX, int dstY, int[] srcX, int[] srcY);

		/**
		 Maps the rectangle according to the affine mapping.
		 
		 @param rect The rectangle.
		 @return The result rectangle.
		 */
		public final Rectangle2 mapBounds(Rectangle2 rect)
		{
			int minX = 0;
			int maxX = 0;
			int minY = 0;
			int maxY = 0;
			int idx = 0;
			int[] xa = new int[4];
			int[] ya = new int[4];

			int[] xx = {0};
			int[] yy = {0};

			// The four corners are mapped and their min and max are taken. The result bounds the
			// rotated rectangle, which is not axis-aligned.
			map(rect.getLeft(), rect.getTop(), xx, yy);
			xa[idx] = xx[0];
			ya[idx] = yy[0];
			++idx;

			map(rect.getRight(), rect.getTop(), xx, yy);
			xa[idx] = xx[0];
			ya[idx] = yy[0];
			++idx;

			map(rect.getRight(), rect.getBottom(), xx, yy);
			xa[idx] = xx[0];
			ya[idx] = yy[0];
			++idx;

			map(rect.getLeft(), rect.getBottom(), xx, yy);
			xa[idx] = xx[0];
			ya[idx] = yy[0];

			minX = Integer.MAX_VALUE;
			minY = Integer.MAX_VALUE;
			maxX = Integer.MIN_VALUE;
			maxY = Integer.MIN_VALUE;
			for (idx = 0; idx < 4; ++idx)
			{
				if (minX > xa[idx])
				{
					minX = xa[idx];
				}
				if (minY > ya[idx])
				{
					minY = ya[idx];
				}
				if (maxX < xa[idx])
				{
					maxX = xa[idx];
				}
				if (maxY < ya[idx])
				{
					maxY = ya[idx];
				}
			}
			// The width is maxX-minX, exclusive of maxX, so the far corner's column itself is not
			// covered.
			return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
		}
	}

	/**
	 Represents the forward rotation mapper.
	 */
	private static final class ForwardRotationMapper extends AffineMapper
	{
		/**
		 The sine of the rotation.
		 */
		private final double sine;

		/**
		 The cosine of the rotation.
		 */
		private final double cosine;

		/**
		 Initializes a new instance of the "ForwardRotationMapper" class.
		 
		 @param srcSize The size of the source image.
		 @param dstSize The size of the destination image.
		 @param angle   The angle of the rotation.
		 */
		public ForwardRotationMapper(Size2 srcSize, Size2 dstSize, double angle)
		{
			super(srcSize, dstSize);
			this.sine = MathUtils.sin(angle);
			this.cosine = MathUtils.cos(angle);
		}

		/**
		 Maps the point according to the affine mapping.
		 
		 @param dstX The x coordinate of the point to be mapped.
		 @param dstY The y coordinate of the point to be mapped.
		 @param srcX The x coordinate of the resulting point
		 @param srcY The y coordinate of the resulting point.
		 */
		@Override
		public void map(int dstX, int dstY, int[] srcX, int[] srcY)
		{
			// The point is offset from the source centre, rotated, and then placed at the
			// destination centre.
			double leftOffset = dstX - this.srcHalfWidth;
			double topOffset = dstY - this.srcHalfHeight;

			srcX[0] = TypeUtils.toInt(MathUtils.floor(this.cosine * leftOffset - this.sine * topOffset + this.dstHalfWidth));
			srcY[0] = TypeUtils.toInt(MathUtils.floor(this.sine * leftOffset + this.cosine * topOffset + this.dstHalfHeight));
		}
	}

	/**
	 Represents the inverse rotation mapper.
	 */
	private static final class InverseRotationMapper extends AffineMapper
	{
		/**
		 The sine of the rotation angle.
		 */
		private final double sine;

		/**
		 The cosine of the rotation angle.
		 */
		private final double cosine;

		/**
		 Initializes a new instance of the "InverseRotationMapper" class.
		 
		 @param srcSize The size of the source image.
		 @param dstSize The size of the destination image.
		 @param angle   The angle of the rotation.
		 */
		public InverseRotationMapper(Size2 srcSize, Size2 dstSize, double angle)
		{
			super(srcSize, dstSize);
			this.sine = MathUtils.sin(-angle);
			this.cosine = MathUtils.cos(-angle);
		}

		/**
		 Transforms the point according to the affine mapping.
		 
		 @param dstX The x coordinate of the point to be mapped.
		 @param dstY The y coordinate of the point to be mapped.
		 @param srcX The x coordinate of the resulting point.
		 @param srcY The y coordinate of the resulting point.
		 */
		@Override
		public void map(int dstX, int dstY, int[] srcX, int[] srcY)
		{
			// The 0.5 shifts sample at pixel centres, which keeps the rotation symmetric about the
			// image centre.
			double leftOffset = dstX - this.dstHalfWidth + 0.5;
			double topOffset = dstY - this.dstHalfHeight + 0.5;

			srcX[0] = TypeUtils.toInt(MathUtils.floor(this.cosine * leftOffset - this.sine * topOffset + this.srcHalfWidth - 0.5));
			srcY[0] = TypeUtils.toInt(MathUtils.floor(this.sine * leftOffset + this.cosine * topOffset + this.srcHalfHeight - 0.5));
		}
	}
}
