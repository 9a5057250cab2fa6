/*
 * Paint that fills shapes with an image region. The constructors check the source image and a
 * destination rectangle inside it, keep a copy of that region and store a wrap mode and an
 * optional FrameSet. getBasePaint lazily builds a java.awt.TexturePaint from the region: wrap
 * modes 1 to 3 first mirror it into a larger tile, then the FrameSet's color matrix and color
 * remap are applied. createContext either rebuilds the image and defers to the superclass, or, in
 * wrap mode 4, pre-renders the transformed image into a device-sized bitmap. When that bitmap
 * would be too large, it instead clips the superclass context to the image's transformed outline.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.common.ported.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.common.ported.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.ported.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.common.ported.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.common.ported.imaging.internal.codec2.ColorMap;
import com.belvovio.parser.internal.common.ported.imaging.internal.codec2.ColorMatrix;
import com.belvovio.parser.internal.imaging.codec2.FrameSet;
import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.common.ported.imaging.internal.codec2.RasterImageData;
import com.belvovio.parser.internal.common.ported.imaging.internal.codec2.RasterOptions;
import com.belvovio.parser.internal.common.ported.imaging.internal.color.ColorMath;
import com.belvovio.parser.internal.common.ported.imaging.internal.imageio.ImageIOHelper;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.common.ported.imaging.internal.path.Matrix;
import com.belvovio.parser.internal.common.ported.imaging.internal.path.PieceEntry;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public final class TextureBrush extends TransformablePaint
{
	/**
	 * Null means the paint must be rebuilt; setTransform12, setWrapMode, setRenderMode and
	 * rebuildImage all clear it.
	 */
	private TexturePaint texturePaint;
	/**
	 * Destination rectangle in source-image coordinates, copied from the constructor argument;
	 * tileImage also takes its tile size from it.
	 */
	private final RectangleF2 tileBounds = new RectangleF2();
	/**
	 * After construction this usually holds only the cropped region. The exception is a Bitmap2
	 * passed with clone false, which is kept whole.
	 */
	private AbstractImage sourceImage;
	private int wrapMode;
	private final FrameSet frameSet;
	private int renderMode = 0;
	/**
	 * Filled by saveGraphicsState and written back by restoreGraphicsState. The initial values
	 * equal those that saveGraphicsState installs, so restoring without a prior save applies those
	 * same values.
	 */
	private int savedState1 = 3;
	private int savedState2 = 0;
	private int savedState3 = 0;
	private int savedState4 = 0;
	private int savedState5 = 0;

	@Override
	public Paint getBasePaint()
	{
		checkNotDisposed();
		createTexturePaint();
		return texturePaint;
	}

	RectangleF2 getBounds()
	{
		return tileBounds;
	}

	private static RectangleF2 getImageBounds(AbstractImage i)
	{
		if (i == null) throw new ArgumentNullException("image");

		// For metafiles the size comes from the native frame image, not from getWidth14 and
		// getHeight10.
		if (i instanceof MetafileImage)
		{
			Image image = i.getFrame().getNativeImage();
			return new RectangleF2(0, 0, image.getWidth(null), image.getHeight(null));
		}

		return new RectangleF2(0, 0, i.getWidth14(), i.getHeight10());
	}

	public TextureBrush(AbstractImage image)
	{
		this(image, 0);
	}

	public TextureBrush(AbstractImage image, int wrapMode)
	{
		this(image, wrapMode, getImageBounds(image));
	}

	/**
	 * Used by createTileContext with clone false, so the freshly rendered bitmap is adopted as is.
	 */
	private TextureBrush(AbstractImage image, int wrapMode, boolean clone)
	{
		this(image, wrapMode, getImageBounds(image), clone);
	}

	public TextureBrush(AbstractImage image, Rectangle2 dstRect)
	{
		this(image, 0, dstRect.copy());
	}

	public TextureBrush(AbstractImage image, RectangleF2 dstRect)
	{
		this(image, 0, dstRect.copy());
	}

	public TextureBrush(AbstractImage image, Rectangle2 dstRect, FrameSet frameSet)
	{
		// A non-null FrameSet forces wrap mode 4, so painting goes through createTileContext;
		// without one the mode is 0.
		this(image, frameSet != null ? 4 : 0, dstRect.copy(), frameSet);
	}

	public TextureBrush(AbstractImage image, RectangleF2 dstRect, FrameSet frameSet)
	{
		this(image, frameSet != null ? 4 : 0, dstRect.copy(), frameSet, true);
	}

	public TextureBrush(AbstractImage image, int wrapMode, Rectangle2 dstRect)
	{
		this(image, wrapMode, new RectangleF2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
	}

	public TextureBrush(AbstractImage image, int wrapMode, RectangleF2 dstRect)
	{
		this(image, wrapMode, dstRect, null, true);
	}

	private TextureBrush(AbstractImage image, int wrapMode, RectangleF2 dstRect, boolean clone)
	{
		this(image, wrapMode, dstRect, null, clone);
	}

	private TextureBrush(AbstractImage image, int wrapMode, Rectangle2 dstRect, FrameSet frameSet)
	{
		this(image, wrapMode, new RectangleF2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()), frameSet, true);
	}

	private TextureBrush(AbstractImage image, int wrapMode, RectangleF2 dstRect, FrameSet frameSet, boolean clone)
	{
		if (image == null) throw new ArgumentNullException("image");
		if (dstRect == null) throw new ArgumentNullException("image");
		// The rectangle must be non-empty and lie within the image. A 10x10 rectangle at (5,5) on
		// a 12x12 image fails, because its right edge at 15 passes 12. This case raises
		// OutOfMemoryException, not an argument exception.
		if (dstRect.isEmpty() || !getImageBounds(image).contains(dstRect)) throw new OutOfMemoryException("Out of memory");
		// Any value that PieceEntry does not define is rejected before state is touched, so a
		// failed construction leaves no partial brush.
		if (!com.belvovio.parser.internal.common.ported.imaging.system.Enum.isDefined(PieceEntry.class, wrapMode)) throw new InvalidEnumArgumentException("wrapMode");
		dstRect.copyTo(tileBounds);
		if (image instanceof Bitmap2)
		{
			// With clone true, only the rectangle's pixels are copied. With clone false, the
			// rectangle only sets tileBounds.
			sourceImage = clone ? ((Bitmap2) image).cloneRegion(Rectangle2.fromRectangleF(dstRect)) : image;
		}
		else if (image instanceof MetafileImage)
		{
			// Metafiles are always cropped to the rectangle and turned into a Bitmap2, whatever
			// clone says.
			sourceImage = toBitmap((MetafileImage) image, Rectangle2.fromRectangleF(dstRect));
		}
		else
		{
			throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
		}

		this.wrapMode = wrapMode;
		this.frameSet = frameSet;
	}

	private void createTexturePaint()
	{
		if (texturePaint == null)
		{
			AbstractImage finalImage;
			if (wrapMode != 0)
			{
				// tileImage returns the image unchanged for mode 4, so only modes 1 to 3 produce a
				// new tile here.
				finalImage = tileImage(sourceImage, wrapMode, tileBounds);
			}
			else
			{
				finalImage = sourceImage;
			}

			// Works on a copy of the current frame so that recoloring writes into the copy, not
			// into sourceImage. The native image must be a BufferedImage or the cast fails.
			BufferedImage img = copyImage((BufferedImage) finalImage.getImageHolder().getCurrent().getNativeImage());
			// The anchor rectangle starts at the origin and has the image's size, so one tile
			// spans as many user units as the image has pixels before any transform.
			texturePaint = new java.awt.TexturePaint(img,
				new java.awt.geom.Rectangle2D.Double(0, 0, finalImage.getWidth14(), finalImage.getHeight10()));
			applyRecolor();
		}
	}

	static BufferedImage copyImage(BufferedImage img)
	{
		ColorModel colorModel = img.getColorModel();
		boolean isRasterPremultiplied = colorModel.isAlphaPremultiplied();
		// copyData(null) allocates a new raster; the color model and its premultiplied setting
		// carry over, so pixel values keep their meaning.
		WritableRaster raster = img.copyData(null);
		return new BufferedImage(colorModel, raster, isRasterPremultiplied, null);
	}

	private void rebuildImage()
	{
		// Runs on every non-tiled createContext, so each such call re-clones the image and repeats
		// the recolor pass.
		sourceImage = Bitmap2.cloneBitmap((Bitmap2) sourceImage);
            texturePaint = null;

            createTexturePaint();
	}

	// Applies the color matrix and color remap table of the first frame to the texture pixels.
	void applyRecolor()
	{
		// Does nothing until a paint exists and a FrameSet was given; createTexturePaint calls it
		// right after building the paint.
		if (frameSet == null || texturePaint == null || texturePaint.getImage() == null) return;

		// Only the frame fetched with index 1 is used; a null frame means no recoloring.
		FrameSet.FrameState frame = frameSet.getFrame(1);
		if (frame == null) return;

		ColorMatrix fi = frame.image;
		if (fi != null)
		{
			// Only the diagonal scale terms and the row-4 offsets are read; cross-channel terms
			// play no part. Each channel is scaled, then offset, using absolute values and capped
			// at 255. For example, r=100 with scale 1.5 gives 150, and an offset of 10 gives 160;
			// r=200 gives 300, which is capped to 255.
			BufferedImage image = texturePaint.getImage();
			float factor = 1.0f;
			float rm = fi.getMatrix00();
			float gm = fi.getMatrix11();
			float bm = fi.getMatrix22();
			float am = fi.getMatrix33();
			float ra = fi.getMatrix40();
			float ga = fi.getMatrix41();
			float ba = fi.getMatrix42();
			float aa = fi.getMatrix43();

			int width = image.getWidth();
			int[] rgbArray = new int[width];
			for (int i = 0, imageHeight = image.getHeight(); i < imageHeight; i++)
			{
				// getRGB converts each row to default ARGB ints, so the bit shifts below hold for
				// any source color model.
				image.getRGB(0, i, width, 1, rgbArray, 0, width);
				for (int j = 0; j < width; j++)
				{
					int rgb = rgbArray[j];
					int a = rgb >> 24 & 0xff;
					int r = rgb >> 16 & 0xff;
					int g = rgb >> 8 & 0xff;
					int b = rgb & 0xff;

					r = (int)(Math.abs(rm * factor) * r > 255f ? 255f : r * Math.abs(rm * factor));
					g = (int)(Math.abs(gm * factor) * g > 255f ? 255f : g * Math.abs(gm * factor));
					b = (int)(Math.abs(bm * factor) * b > 255f ? 255f : b * Math.abs(bm * factor));
					a = (int)(Math.abs(am * factor) * a > 255f ? 255f : a * Math.abs(am * factor));
					r = (int)((float)(r + Math.abs(ra * factor)) > 255f ? 255f : (float)(r + Math.abs(ra * factor)));
					g = (int)((float)(g + Math.abs(ga * factor)) > 255f ? 255f : (float)(g + Math.abs(ga * factor)));
					b = (int)((float)(b + Math.abs(ba * factor)) > 255f ? 255f : (float)(b + Math.abs(ba * factor)));
					a = (int)((float)(a + Math.abs(aa * factor)) > 255f ? 255f : (float)(a + Math.abs(aa * factor)));
					rgbArray[j] = ((a & 0xFF) << 24) |
						((r & 0xFF) << 16) |
						((g & 0xFF) << 8) |
						(b & 0xFF);
				}
				image.setRGB(0, i, width, 1, rgbArray, 0, width);
			}
		}

		ColorMap[] layers = frame.layers;
		if (layers != null)
		{
			BufferedImage image = texturePaint.getImage();

			int[] colorFrom = new int[layers.length];
			int[] colorTo = new int[layers.length];
			for (int i = 0; i < layers.length; i++)
			{
				colorFrom[i] = layers[i].getOldColor().toArgb();
				colorTo[i] = layers[i].getNewColor().toArgb();
			}

			int width = image.getWidth();
			int height = image.getHeight();
			int[] row = new int[width];
			for (int y = 0; y < height; y++)
			{
				image.getRGB(0, y, width, 1, row, 0, width);
				// Tracks whether any pixel in the row was replaced, so unchanged rows are not
				// written back.
				boolean same = false;
				for (int x = 0; x < width; x++)
				{
					int value = row[x];
					for (int colorIndex = 0; colorIndex < colorFrom.length; colorIndex++)
					{
						// The first matching entry wins, and a replaced pixel is not tested
						// against later entries. With mappings A to B and B to C, an A pixel ends
						// as B.
						if (colorFrom[colorIndex] == value)
						{
							row[x] = colorTo[colorIndex];
							same = true;
							break;
						}
					}
				}

				if (same) image.setRGB(0, y, width, 1, row, 0, width);
			}
		}
	}

	/**
	 * Builds a mirrored tile from the float bounds, truncated to whole pixels. Mode 1 doubles the
	 * width and flips the right half, mode 2 doubles the height and flips the bottom half, and
	 * mode 3 does both and fills all four quadrants. For example, 30x20 in mode 3 gives 60x40. A
	 * dimension of 1 is not doubled and gets no flipped copy. Mode 0, mode 4 and unlisted values
	 * return the input itself.
	 */
	public static AbstractImage tileImage(AbstractImage image, int wrapMode, RectangleF2 bounds)
	{
		AbstractImage result = image;

		int width = (int) bounds.getWidth();
		int height = (int) bounds.getHeight();

		switch (wrapMode)
		{
			case 1:
				if (width != 1) width *= 2;
				result = new Bitmap2(width, height, true);
				Graphics2 g = Graphics2.fromImage(result);
				g.drawImage(image, 0, 0);
				// The matrix maps x to width minus x, so an image 30 wide drawn into a 60-wide
				// tile lands on columns 30 to 60.
				if (width != 1) g.drawImage(image, new Matrix(-1f, 0f, 0f, 1f, width, 0f));
				break;
			case 2:
				if (height != 1) height *= 2;
				result = new Bitmap2(width, height, true);
				g = Graphics2.fromImage(result);
				g.drawImage(image, 0, 0);
				if (height != 1) g.drawImage(image, new Matrix(1f, 0f, 0f, -1f, 0f, height));
				break;
			case 3:
				if (width != 1) width *= 2;
				if (height != 1) height *= 2;
				result = new Bitmap2(width, height, true);
				g = Graphics2.fromImage(result);
				g.drawImage(image, 0, 0);
				if (width != 1) g.drawImage(image, new Matrix(-1f, 0f, 0f, 1f, width, 0f));
				if (height != 1) g.drawImage(image, new Matrix(1f, 0f, 0f, -1f, 0f, height));
				if (width != 1 && height != 1) g.drawImage(image, new Matrix(-1f, 0f, 0f, -1f, width, height));
				break;
			case 4:
				// Nothing.
				break;
		}

		return result;
	}

	@Override
	public PaintContext createContext(
		ColorModel colorModel,
		Rectangle deviceBounds,
		java.awt.geom.Rectangle2D userBounds,
		AffineTransform xform,
		RenderingHints hints)
	{
		if (getWrapMode() == 4)
		{
			return createTileContext(colorModel, deviceBounds, userBounds, xform, hints);
		}
		else
		{
			// Non-tiled painting always starts from a fresh image clone and paint before the
			// superclass builds its context.
			rebuildImage();
			return super.createContext(colorModel, deviceBounds, userBounds, xform, hints);
		}
	}

	private PaintContext createTileContext(
		ColorModel colorModel,
		Rectangle deviceBounds,
		java.awt.geom.Rectangle2D userBounds,
		AffineTransform xform,
		RenderingHints hints)
	{
		// An active brush transform is combined into xform first, so it affects both the
		// pre-rendered bitmap and the clip outline below.
		if (getMatrix().isActive()) Matrix.multiply(xform, getMatrix().getNativeTransform(), 1);
		// The sizes reach from the device origin to the far edges of the bounds, so bounds at
		// x=100 with width 50 need a bitmap 150 wide.
		int boundsWidth = (int) Math.ceil(deviceBounds.getMaxX());
		int boundsHeight = (int) Math.ceil(deviceBounds.getMaxY());
		if (boundsWidth < 1 || boundsHeight < 1)
		{
			return new EmptyPaintContext();
		}
		
		// The product is computed in long so that large sizes cannot overflow. For example,
		// 50000x50000 is 2.5 billion, which exceeds the limit and takes the clipping path instead.
		if ((long)boundsWidth * boundsHeight < java.lang.Integer.MAX_VALUE)
		{
		Bitmap2 bitmap = new Bitmap2(boundsWidth, boundsHeight, true);
		Graphics2 gfx = Graphics2.fromImage(bitmap);
		// Only render mode 4 is passed to the offscreen graphics; any other value leaves that
		// graphics' default.
		if (getRenderMode() == 4) gfx.setRenderMode(getRenderMode());
		new ImageRenderer((RenderTarget) gfx).render(getImage(), Matrix.fromAffineTransform(xform), true);
		// The transform is already rendered into the bitmap, so the inner context gets an identity
		// transform; clone false avoids copying the bitmap again.
		return new TextureBrush(bitmap, this.getWrapMode(), false)
			.getBasePaint()
			.createContext(colorModel, deviceBounds, userBounds, new AffineTransform(), hints);
		}
		else
		{
			Matrix matrix = Matrix.fromAffineTransform(xform);

			// With no shear, the two transformed corners bound an axis-aligned rectangle.
			// Otherwise the full rectangle is turned into a path so the clip follows the rotated
			// or sheared outline.
			PaintContext context = super.createContext(colorModel, deviceBounds, userBounds, new AffineTransform(), hints);
			if (xform.getShearX() == 0 && xform.getShearY() == 0)
			{
				Point2 p1 = new Point2(0, 0), p2 = new Point2(sourceImage.getWidth14(), sourceImage.getHeight10());
				matrix.transformPoints(new Point2[] { p1, p2 });
				Rectangle2 r = Rectangle2.fromLTRB(p1.getX(), p1.getY(), p2.getX(), p2.getY());
				return new RectanglePaintContext(r, context);
			}
			else
			{
				GraphicsPath2 path = new GraphicsPath2();
				path.addRectangle(0, 0, sourceImage.getWidth14(), sourceImage.getHeight10());
				path.transformBy(matrix);
				return new MaskedPaintContext(path, context);
			}
		}
	}

	public AbstractImage getImage()
	{
		checkNotDisposed();
		return (AbstractImage) sourceImage.deepClone();
	}

	public Matrix getTransform()
	{
		checkNotDisposed();
		return getMatrix();
	}

	public void setTransform12(Matrix value)
	{
		checkNotDisposed();
		setMatrix(value);
		texturePaint = null;
	}

	public int getWrapMode()
	{
		checkNotDisposed();
		return wrapMode;
	}

	public void setWrapMode(int value)
	{
		checkNotDisposed();
		if (!com.belvovio.parser.internal.common.ported.imaging.system.Enum.isDefined(PieceEntry.class, value)) throw new InvalidEnumArgumentException("wrapMode");
		wrapMode = value;
		texturePaint = null;
	}

	private void checkNotDisposed()
	{
		if (isDisposed())
		{
			throw new ArgumentException("TextureBrush object already disposed.");
		}
	}

	@Override
	public Object deepClone()
	{
		checkNotDisposed();

		TextureBrush textureBrush = (TextureBrush)this.copy();
		if (sourceImage != null)
		{
			textureBrush.sourceImage = (AbstractImage)sourceImage.deepClone();
		}

		return textureBrush;
	}

	public void multiplyTransform(Matrix matrix)
	{
		checkNotDisposed();
		super.concatenateMatrix(matrix);
	}

	public void multiplyTransformOrdered(Matrix matrix, int order)
	{
		checkNotDisposed();
		super.applyMatrix(matrix, order);
	}

	public void resetTransform()
	{
		checkNotDisposed();
		super.resetMatrix();
	}

	public void rotate5(float angle)
	{
		checkNotDisposed();
		super.rotate(angle);
	}

	public void rotateOrdered(float angle, int order)
	{
		checkNotDisposed();
		super.rotate(angle, order);
	}

	public void translate5(float dx, float dy)
	{
		checkNotDisposed();
		super.translate(dx, dy);
	}

	public void translateOrdered(float dx, float dy, int order)
	{
		checkNotDisposed();
		super.translate(dx, dy, order);
	}

	public void scale4(float dx, float dy)
	{
		checkNotDisposed();
		super.scale(dx, dy);
	}

	public void scaleOrdered(float dx, float dy, int order)
	{
		checkNotDisposed();
		super.scale(dx, dy, order);
	}

	public void setRenderMode(int value)
	{
		// This setter skips the disposed check, unlike the transform and wrap-mode setters.
		renderMode = value;
		texturePaint = null;
	}

	private int getRenderMode()
	{
		return renderMode;
	}

	// Releases all resources used by this brush.
	@Override
	public void dispose()
	{
		// After this call, the methods guarded by checkNotDisposed throw ArgumentException.
		texturePaint = null;
		sourceImage = null;
		markDisposed();
	}

	/**
	 * There is one slot per setting, so a second save before a restore overwrites the first. Call
	 * this before drawing and restoreGraphicsState after.
	 */
	public void saveGraphicsState(Graphics2 g)
	{
		savedState1 = g.getRenderSetting1();
		savedState2 = g.getRenderSetting2();
		savedState3 = g.getRenderSetting3();
		savedState4 = g.getRenderSetting4();
		savedState5 = g.getRenderSetting5();
                
		g.setRenderSetting1(3);
		g.setRenderSetting2(0);
		g.setRenderSetting3(0);
		g.setRenderSetting4(0);
		g.setRenderSetting5(0);
	}

	public void restoreGraphicsState(Graphics2 g)
	{
		g.setRenderSetting1(savedState1);
		g.setRenderSetting2(savedState2);
		g.setRenderSetting3(savedState3);
		g.setRenderSetting4(savedState4);
		g.setRenderSetting5(savedState5);
	}
        
        /**
         * The metafile's current frame must be a BufferedImage. It is cropped to the bounds and
         * wrapped with the default format, color values and raster options.
         */
        private Bitmap2 toBitmap(MetafileImage image, Rectangle2 bounds) {
            BufferedImage imageIOResult = ImageIOHelper.crop(
                    (BufferedImage) image.getFrame().getNativeImage(),
                    bounds.getX(),
                    bounds.getY(),
                    bounds.getWidth(),
                    bounds.getHeight());
            
            RasterImageData rasterImageData = new RasterImageData(imageIOResult, null, ImageFormat2.getDefaultFormat(),
                    ColorMath.defaultValue(),
                    ColorMath.defaultValue(),
                    RasterOptions.getDefault());
            return new Bitmap2(rasterImageData);
        }
}
