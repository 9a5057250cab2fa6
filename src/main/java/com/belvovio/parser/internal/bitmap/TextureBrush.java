/*
 * Paints with an image. A bitmap, or a metafile's native image, is cropped to a bounds rectangle
 * and stored. getPaint wraps the stored image in a java.awt TexturePaint whose tile is either that
 * image or, for wrap modes 1 to 3, a mirrored tile of double width, double height or both, built
 * by applyWrapMode. As a Paint, createContext first rebuilds the texture from a fresh duplicate of
 * the image, except in wrap mode 4. In that mode the image is drawn through the device transform
 * into an offscreen bitmap, or, when the bitmap would be too large, painting is limited to a tile
 * box or a tile shape. dispose clears the image and sets the inherited opaque flag, which
 * ensureNotDisposed treats as the disposed marker.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.WrapMode;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.vendor.common.mapi.internal.adapters.StreamAdapter;
import com.belvovio.parser.internal.vendor.common.mapi.internal.images.ColorAdjustment;
import com.belvovio.parser.internal.vendor.common.mapi.internal.images.ColorMatrix;
import com.belvovio.parser.internal.vendor.common.mapi.internal.images.ColorSpaces;
import com.belvovio.parser.internal.vendor.common.mapi.internal.images.ImageFormats;
import com.belvovio.parser.internal.vendor.common.mapi.internal.images.ImageFrame;
import com.belvovio.parser.internal.vendor.common.mapi.internal.images.Metafile2;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.OutOfMemoryException;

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

public final class TextureBrush extends TransformablePaint
{
	/**
	 * Tile rectangle in image coordinates, filled from the constructor's bounds; its width and
	 * height size the tile in applyWrapMode.
	 */
	private final RectangleF2 bounds = new RectangleF2();

	/**
	 * Rebuilt by createTexture, which getPaint calls on every use, and null after dispose.
	 */
	TexturePaint texturePaint;

	@Override
	public Paint getPaint() {
            ensureNotDisposed();
            createTexture();
            return texturePaint;
        }

	/**
	 * The image the texture is built from, and null after dispose.
	 */
	private ImageBase image = null;
	private int wrapMode;
	private ColorAdjustment colorAdjustment = null;

	private int transformOptions = 0;
	/**
	 * These defaults are what restoreState writes back if it runs before any saveState: 3 for the
	 * first field and 0 for the rest.
	 */
	private int savedInterpolationMode = 3;
	private int savedSmoothingMode = 0;
	private int savedPixelOffsetMode = 0;
	private int savedCompositingMode = 0;
	private int savedCompositingQuality = 0;

	/**
	 * A metafile is measured by its native image's pixel size and any other image by getWidth12
	 * and getHeight8; the rectangle always starts at 0,0.
	 */
	private static RectangleF2 getImageBounds(ImageBase image) {
		if (image == null) {
			throw new ArgumentNullException("image");
		}

		if (image instanceof Metafile2) {
			Metafile2 metafile = ((Metafile2)image);
			Image bitmap = (Image)metafile.getNativeImage().getImage();
			return new RectangleF2(0, 0, bitmap.getWidth(null), bitmap.getHeight(null));
		}

		return new RectangleF2(0, 0, image.getWidth12(), image.getHeight8());
	}

	public TextureBrush(ImageBase bitmap, int wrapMode)
	{
		// Uses the whole image as the bounds rectangle.
		this(bitmap, wrapMode, getImageBounds(bitmap));
	}

	/**
	 * With setState false, a RasterBitmap is kept as given instead of being cropped;
	 * createTiledContext uses this for its offscreen bitmap.
	 */
	private TextureBrush(ImageBase image, int wrapMode, boolean setState) {
		this(image, wrapMode, getImageBounds(image), setState);
	}

	public TextureBrush(ImageBase image, int wrapMode, ClipRect rectangle) {
		// The ClipRect is converted field by field to a RectangleF2 before the shared checks run.
		this(image, wrapMode, new RectangleF2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
	}

	public TextureBrush(ImageBase image, int wrapMode, RectangleF2 bounds) {
		this(image, wrapMode, bounds, null, true);
	}

	private TextureBrush(ImageBase image, int wrapMode, RectangleF2 bounds, boolean setState) {
		this(image, wrapMode, bounds, null, setState);
	}

	/**
	 * All other constructors chain here, and each passes a null color adjustment.
	 */
	private TextureBrush(ImageBase image, int wrapMode, RectangleF2 bounds, ColorAdjustment colorAdjustment, boolean setState) {
		if (image == null) {
			throw new ArgumentNullException("image");
		}

		if (bounds == null) {
			throw new ArgumentNullException("image");
		}

		// Bounds that are empty, or that lie wholly outside the image, are reported as
		// OutOfMemoryException; for example, bounds at x 200 of size 10 by 10 miss a 100 by 100
		// image.
		if (bounds.isEmpty() || !getImageBounds(image).intersects(bounds)) {
			throw new OutOfMemoryException("Out of memory");
		}

		// This check runs after the bounds checks, so a bad wrap mode combined with bad bounds
		// reports the bounds error.
		if (!com.belvovio.parser.internal.vendor.common.mapi.system.Enum.isDefined(WrapMode.class, wrapMode)) {
			throw new InvalidEnumArgumentException("wrapMode");
		}

		// This copies the argument into this.bounds, so applyWrapMode gets the tile size.
		bounds.copyTo(this.bounds);
		// setState decides whether a RasterBitmap is cropped to the bounds; a metafile is always
		// cropped, and any other image type is rejected only after the checks above have passed.
		if (image instanceof RasterBitmap) {
			RasterBitmap src = (RasterBitmap)image;
			this.image = setState ? src.crop(ClipRect.fromRectangle(bounds)) : image;
		}
		else if (image instanceof Metafile2) {
			this.image = createBitmapFromMetafile((Metafile2)image, ClipRect.fromRectangle(bounds));
		}
		else {
			throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
		}

		this.wrapMode = wrapMode;
		this.colorAdjustment = colorAdjustment;
	}

	private void createTexture() {
		ImageBase actualImage = null;
		// Wrap mode 0 uses the image as it is; any other mode goes through applyWrapMode, which
		// changes the image only for modes 1 to 3.
		if (wrapMode != 0) {
			actualImage = applyWrapMode(image, wrapMode, bounds);
		}
		else {
			actualImage = image;
		}

		// The anchor rectangle starts at the origin and has the tile's pixel size, so tiles repeat
		// from user-space 0,0; the cast requires the bitmap's image to be a BufferedImage.
		texturePaint = new TexturePaint((BufferedImage)actualImage.getState().getBitmap().getImage(), new Rectangle2D.Double(0, 0, actualImage.getWidth12(), actualImage.getHeight8()));
		// This must run after the TexturePaint exists, because the adjustment edits that paint's
		// image pixels and returns early while texturePaint is null.
		applyColorAdjustment();
	}

	private void reloadImage() {
		// The cast requires the stored image to be a RasterBitmap, and the texture is then rebuilt
		// from the duplicate.
		this.image = RasterBitmap.duplicate((RasterBitmap)this.image);
		this.createTexture();
	}

	/**
	 Applies the color matrix of the color adjustment to the texture pixels.
	 */
	void applyColorAdjustment() {
		// Nothing changes unless the adjustment, its entry 1 and that entry's matrix all exist.
		if ((colorAdjustment == null) || (texturePaint == null) || (texturePaint.getImage() == null)) {
			return;
		}

		ColorAdjustment.Entry entry = colorAdjustment.getEntry(1);

		if (entry == null) {
			return;
		}

		if (entry.matrix == null) {
			return;
		}

		ColorMatrix matrix = entry.matrix;
		BufferedImage bitmap = texturePaint.getImage();

		// Each pixel is unpacked into 8-bit ARGB channels, and the masks drop the sign bits that
		// shifting a negative int carries in.
		for (int i = 0; i < bitmap.getWidth(); i++) {
			for (int j = 0; j < bitmap.getHeight(); j++) {
				int color = texturePaint.getImage().getRGB(i, j);
				int a1 = ((int)(color >> 24)) & 0xff;
				int r1 = ((int)(color >> 16)) & 0xff;
				int g1 = ((int)(color >> 8)) & 0xff;
				int b1 = ((int)(color >> 0)) & 0xff;

				float opacity = 1.0f;
				// Each channel is multiplied by the absolute value of its scale and capped at 255:
				// red 200 with scale 1.5 gives 255, and red 100 with scale 0.5 gives 50. Opacity
				// is fixed at 1, so it has no effect.
				int r3 = (int)(Math.abs((matrix.getRedScale() * opacity)) * r1 > 255 ? 255 : r1 * Math.abs((matrix.getRedScale() * opacity)));
				int g3 = (int)(Math.abs((matrix.getGreenScale() * opacity)) * g1 > 255 ? 255 : g1 * Math.abs((matrix.getGreenScale() * opacity)));
				int b3 = (int)(Math.abs((matrix.getBlueScale() * opacity)) * b1 > 255 ? 255 : b1 * Math.abs((matrix.getBlueScale() * opacity)));
				int a3 = (int)(Math.abs((matrix.getAlphaScale() * opacity)) * a1 > 255 ? 255 : a1 * Math.abs((matrix.getAlphaScale() * opacity)));

				// Offsets are also taken as absolute values, so they can only raise a channel; 50
				// with an offset of -10 gives 60 before the second cap.
				r3 = (int)(r3 + Math.abs((matrix.getRedOffset() * opacity)));
				g3 = (int)(g3 + Math.abs((matrix.getGreenOffset() * opacity)));
				b3 = (int)(b3 + Math.abs((matrix.getBlueOffset() * opacity)));
				a3 = (int)(a3 + Math.abs((matrix.getAlphaOffset() * opacity)));

				r3 = (int)(r3 > 255 ? 255 : r3);
				g3 = (int)(g3 > 255 ? 255 : g3);
				b3 = (int)(b3 > 255 ? 255 : b3);
				a3 = (int)(a3 > 255 ? 255 : a3);

				// Every channel is now between 0 and 255, so repacking loses nothing, and the
				// pixel is written back into the paint's image.
				int resultColor = (a3 & 0xff) << 24 | (r3 & 0xff) << 16 | (g3 & 0xff) << 8 | (b3 & 0xff) << 0;
				texturePaint.getImage().setRGB(i, j, resultColor);
			}
		}
	}

	/**
	 Builds the tile image for the given wrap mode.
	 */
	public static ImageBase applyWrapMode(ImageBase image, int wrapMode, RectangleF2 bounds) {
		ImageBase texture = null;

		Graphics2 graphics;

		// Fractional bounds are truncated, so a width of 50.7 gives a 50-pixel tile.
		int tileWidth = (int)bounds.getWidth();
		int tileHeight = (int)bounds.getHeight();

		switch (wrapMode) {
			// Mode 1 doubles the width and draws a copy flipped in x and shifted by the new width;
			// with a tile width of 50 the tile becomes 100 wide and the flipped copy covers x 50
			// to 100, while a width of 1 is neither doubled nor flipped.
			case 1:
				tileWidth = (tileWidth == 1) ? 1 : tileWidth * 2;
				texture = new RasterBitmap(tileWidth, tileHeight, true);
				graphics = Graphics2.forImage(texture);
				graphics.drawImageAt(image, 0, 0);

				if (tileWidth != 1) {
					Matrix2 matrix = new Matrix2(-1, 0, 0, 1, tileWidth, 0);
					graphics.drawImageWithTransform(image, matrix);
				}

				break;

			// Mode 2 is the vertical counterpart: the height is doubled and a copy flipped in y is
			// shifted down by the new height, unless the height is 1.
			case 2:
				tileHeight = (tileHeight == 1) ? 1 : tileHeight * 2;
				texture = new RasterBitmap(tileWidth, tileHeight, true);
				graphics = Graphics2.forImage(texture);
				graphics.drawImageAt(image, 0, 0);

				if (tileHeight != 1) {
					Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, tileHeight);
					graphics.drawImageWithTransform(image, matrix);
				}

				break;

			// Mode 3 fills a double-size tile with the original, the two single flips and a copy
			// flipped both ways in the far corner; any flip along a side of length 1 is skipped.
			case 3:
				tileWidth = (tileWidth == 1) ? 1 : tileWidth * 2;
				tileHeight = (tileHeight == 1) ? 1 : tileHeight * 2;
				texture = new RasterBitmap(tileWidth, tileHeight, true);
				graphics = Graphics2.forImage(texture);
				graphics.drawImageAt(image, 0, 0);

				if (tileWidth != 1) {
					Matrix2 matrix = new Matrix2(-1, 0, 0, 1, tileWidth, 0);
					graphics.drawImageWithTransform(image, matrix);
				}

				if (tileHeight != 1) {
					Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, tileHeight);
					graphics.drawImageWithTransform(image, matrix);
				}

				if ((tileWidth != 1) && (tileHeight != 1)) {
					Matrix2 matrix = new Matrix2(-1, 0, 0, -1, tileWidth, tileHeight);
					graphics.drawImageWithTransform(image, matrix);
				}

				break;

			// Other modes use the image as it is.
			case 4:
			default:
				texture = image;
				break;

		}


		return texture;
	}

        @Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {		
		// Wrap mode 4 builds its context from the transformed image, while every other mode first
		// rebuilds the texture from a duplicate of the image and then uses the superclass context.
		if (getWrapMode() == 4) {
			return createTiledContext(cm, deviceBounds, userBounds, xform, hints);
		}
		else {
			reloadImage();
			return super.createContext(cm, deviceBounds, userBounds, xform, hints);
		}
	}

	/**
	 Tiling with transformation matrix applied.
	 */
	private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		Matrix2 matrix = null;

		// The brush transform's wrap offset is fed into xform only when that transform is
		// invertible, and this happens before xform is used below.
		if (this.getTransform().isInvertible()) {
			Matrix2.applyWrap(xform, this.getTransform().getWrapOffset(), 1);
		}

		// The sizes reach from the device origin to the far edges, so device bounds at x 10 with
		// width 100 give a width of 110.
		int deviceWidth = (int)Math.ceil(deviceBounds.getMaxX());
		int deviceHeight = (int)Math.ceil(deviceBounds.getMaxY());

		// A zero or negative extent paints nothing.
		if ((deviceWidth < 1) || (deviceHeight < 1)) {
			return new EmptyPaintContext();
		}
		else if ((long)deviceWidth * (long)deviceHeight < Integer.MAX_VALUE) {
			// Return a texture
			RasterBitmap offScreenBitmap = new RasterBitmap(deviceWidth, deviceHeight, true);
			// The long product avoids int overflow when deciding whether a device-sized bitmap
			// fits, and that bitmap spans from 0 to the far edges so the image can be drawn at its
			// device position.
			Graphics2 graphics = Graphics2.forImage(offScreenBitmap);

			// Render quality changes only when the options value is 4, and it is then set to 4.
			if (this.getTransformOptions() == 4) {
				graphics.setRenderQuality(this.getTransformOptions());
			}

			// xform is baked into the pixels here, which is why the context below receives an
			// identity transform.
			new ImageRenderer((GraphicsSurface)graphics).drawImageWithTransform(getImageCopy(), Matrix2.fromAffineTransform(xform), true);
			// setState false keeps the offscreen bitmap uncropped, and its wrap mode 4 makes
			// applyWrapMode return it unchanged; the createContext called below is TexturePaint's,
			// so this method is not re-entered.
			TextureBrush offScreenBrush = new TextureBrush(offScreenBitmap, this.getWrapMode(), false);
			return offScreenBrush.getPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
		}
		else {
			// Return a tiled shape
			matrix = Matrix2.fromAffineTransform(xform);
			// This branch runs when width times height reaches Integer.MAX_VALUE: the superclass
			// context, with an identity transform, is limited to the image's transformed area.
			PaintContext paintContext = super.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);

			// No shear/skew. Easy way.
			if (xform.getShearX() == 0 && xform.getShearY() == 0) {
				// Without shear, the image's corners (0,0) and (width,height) map to opposite
				// corners of the tile box.
				Point2 p1 = new Point2(0, 0);
				Point2 p2 = new Point2(image.getWidth12(), image.getHeight8());

				matrix.transformPoints(new Point2[]{p1, p2});
				ClipRect rectBox = ClipRect.ofBounds(p1.getX(), p1.getY(), p2.getX(), p2.getY());
				return new TiledPaintContext(rectBox, paintContext);
			}
			// Shear/skew. A tiled shape will be made and drawn.
			else {
				// With shear the image rectangle maps to a parallelogram, so a transformed path
				// bounds the painting instead of a box.
				GraphicsPath2 path = new GraphicsPath2();
				path.addRectangle(0, 0, this.image.getWidth12(), this.image.getHeight8());
				path.transform(matrix);
				return new ShapePaintContext(path, paintContext);
			}
		}
	}

	/**
	 Gets a copy of the underlying image.
	 */
	public ImageBase getImageCopy() {
		// Throws after dispose; otherwise callers get image.deepClone(), not the field itself.
		ensureNotDisposed();
		return (ImageBase)image.deepClone();
	}

	public Matrix2 getTransform7() {
		ensureNotDisposed();
		return getTransform();
	}

	/**
	 * Both transform accessors add only the disposal check before delegating to the inherited
	 * methods.
	 */
	public void setTransform10(Matrix2 value) {
		ensureNotDisposed();
		setTransform9(value);
	}

	public int getWrapMode() {
		ensureNotDisposed();
		return wrapMode;
	}

	private void ensureNotDisposed()
	{
		// The inherited opaque flag serves as the disposed marker, and dispose sets it through
		// markOpaque.
		if (isOpaque())
		{
			throw new ArgumentException("TextureBrush object already disposed.");
		}
	}

        @Override
	public Object deepClone() {
            ensureNotDisposed();
            // copy is the inherited copier, and the clone's image is then replaced by
            // image.deepClone().
            TextureBrush result = (TextureBrush)this.copy();
            if (image != null) {
                    result.image = (ImageBase)image.deepClone();
            }

            return result;
	}
        
	/**
	 * There is no disposal check here; the value matters only in createTiledContext, where 4
	 * raises the render quality.
	 */
	public void setTransformOptions(int transformOptions) {
		this.transformOptions = transformOptions;
	}

	private int getTransformOptions() {
		return transformOptions;
	}
        
	@Override
	public void dispose() {
		// After this, getPaint and every other method that calls ensureNotDisposed throws
		// ArgumentException.
		this.texturePaint = null;
                this.image = null;
                
		markOpaque();
	}
        
	/**
	 * saveState and restoreState form a pair that shares one set of fields, so a second saveState
	 * before restoreState overwrites the first. Each field holds the setting read on its line, so
	 * savedInterpolationMode stores the antialias mode and savedCompositingQuality stores the
	 * interpolation mode.
	 */
	public void saveState(Graphics2 graphics) {
		savedInterpolationMode = graphics.getAntialiasMode();
		savedSmoothingMode = graphics.getTextAntialiasMode();
		savedPixelOffsetMode = graphics.getAlphaInterpolation();
		savedCompositingMode = graphics.getCompositeState();
		savedCompositingQuality = graphics.getInterpolationMode();

		// Fixed values are applied while the brush draws: antialias mode 3, and 0 for the other
		// four settings.
		graphics.setAntialiasMode(3);
		graphics.setTextAntialiasMode(0);
		graphics.setAlphaInterpolation(0);
		graphics.setCompositeState(0);
		graphics.setInterpolationMode(0);
	}

	public void restoreState(Graphics2 graphics) {
		// Writes each saved value back to the setting it was read from.
		graphics.setAntialiasMode(savedInterpolationMode);
		graphics.setTextAntialiasMode(savedSmoothingMode);
		graphics.setAlphaInterpolation(savedPixelOffsetMode);
		graphics.setCompositeState(savedCompositingMode);
		graphics.setInterpolationMode(savedCompositingQuality);
	}
	
        private RasterBitmap createBitmapFromMetafile(Metafile2 source, ClipRect area)
	{
                // The native image must be a BufferedImage for the crop.
                BufferedImage bitmap = (BufferedImage)source.getNativeImage().getImage();
            
		// Crops to the area's x, y, width and height, then wraps the result with the default color
		// space, converters and format.
		BufferedImage resultBitmap = StreamAdapter.cropImage(bitmap, area.getX(), area.getY(), area.getWidth(), area.getHeight());
		ImageFrame imageFrame = new ImageFrame(resultBitmap, null, ColorSpaces.getDefaultColorSpace(), ColorConverter.getDefaultConverter(), ColorConverter.getDefaultConverter(), ImageFormats.getDefault());

		RasterBitmap result = new RasterBitmap(imageFrame);
		return result;
	}

}
