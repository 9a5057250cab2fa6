/*
 * Chooses concrete objects for two rendering jobs. The instance createDecoder returns a pixel
 * decoder for a bitmap region, selected by the region's integer format code and, for two groups of
 * codes, by the backing raster's buffer type or color space; unknown codes raise
 * ArgumentException. The static createDecoder returns the drawer for a pen's start or end line
 * cap, chosen from the cap style and the pen's transform, or null when no drawer applies.
 */
package com.belvovio.parser.internal.c.a.s.internal.decoding;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.YcckColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Argb32Locker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Bgr24ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Cmyk32Reader;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.CmykImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Gray8ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Indexed8ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.MonochromeRasterReader;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.PaletteNibbleDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.PixelDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb16ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb48ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb555Reader;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.RgbaImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.YcckImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.c.a.s.internal.shapedrawing.AffineShapeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.shapedrawing.ScaledShapeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.ArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.CircleShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.DiamondShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.EllipseShape2;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.LineCapDecorator;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.ParallelogramShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.RotatedSquareShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.SimpleArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.SkewedQuadShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.TriangleShape;

public class DecoderFactory {
	/**
	 * Each decoder receives the same bitmap, region and locked-bitmap triple; the factory only
	 * picks the class and keeps no state between calls.
	 */
	public PixelDecoder createDecoder(Bitmap2 bitmap, ImageRegion region, LockedBitmap lockedBitmap) {
        // picks the decoder matching the region's pixel format code
        switch (region.getType()) {
            case 135173:
                return new ValueBuffer(bitmap, region, lockedBitmap);
            // These three codes share one choice: a data buffer type of 0, which is
            // DataBuffer.TYPE_BYTE, gets Argb32Locker, and every other buffer type gets
            // RgbaImageDecoder.
            case 925707:
            case 2498570:
            case 139273:
                return bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == 0 ? new Argb32Locker(bitmap, region, lockedBitmap) : new RgbaImageDecoder(bitmap, region, lockedBitmap);
            case 197634:
                return new PaletteNibbleDecoder(bitmap, region, lockedBitmap);
            case 198659:
                return new Indexed8ImageDecoder(bitmap, region, lockedBitmap);
            case 397319:
                return new Rgb16ImageDecoder(bitmap, region, lockedBitmap);
            case 135174:
                return new Gray8ImageDecoder(bitmap, region, lockedBitmap);
            case 1851406:
                return new Cmyk32Reader(bitmap, region, lockedBitmap);
            case 1060876:
                return new Rgb48ImageDecoder(bitmap, region, lockedBitmap);
            case 196865:
                return new MonochromeRasterReader(bitmap, region, lockedBitmap);
            case 3424269:
                return new Rgb555Reader(bitmap, region, lockedBitmap);
            case 1052676:
                return new Cell2(bitmap, region, lockedBitmap);
            case 137224:
                return new Bgr24ImageDecoder(bitmap, region, lockedBitmap);
            // This code is split by color space: a YcckColorSpace on the image's color model
            // selects the YCCK decoder, and any other color space selects the CMYK decoder.
            case 8207:
                return bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace ? new YcckImageDecoder(bitmap, region, lockedBitmap) : new CmykImageDecoder(bitmap, region, lockedBitmap);
            // Any format code not listed above is rejected rather than falling back to a generic
            // decoder.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }

	// Picks the drawer for the pen's start or end cap; null when there is nothing to draw.
	public static RunDrawer createDecoder(RenderState renderState, boolean isNegated, boolean isStartCap) {
		// A negated run never gets a cap drawer, whatever the pen specifies.
		if (isNegated) {
			return null;
		}
		Pen2 pen = renderState.getPen().getStroke();
		// isStartCap decides both which cap style is read here and, for style 255, which custom
		// cap is consulted.
		int capStyle = isStartCap ? pen.getStartCap() : pen.getEndCap();
		switch (capStyle) {
			case 17:
				return new RotatedSquareShape();
			case 18:
				return new CircleShape(pen.getWidth());
			case 19:
				return new TriangleShape(renderState.getTransform(), renderState.getPen());
			case 20:
				return new DiamondShape();
			// Style 255 reads the matching custom cap. A scaled cap gets a ScaledShapeRenderer
			// built from the whole render state; otherwise it gets an AffineShapeRenderer built
			// from the transform and pen. An ArgumentException while reading the cap yields null
			// instead of propagating.
			case 255:
				try {
					return (isStartCap ? pen.getCustomStartCap() : pen.getCustomEndCap()).isScaled() ? new ScaledShapeRenderer(renderState) : new AffineShapeRenderer(renderState.getTransform(), renderState.getPen());
				} catch (ArgumentException e) {
					return null;
				}
			default:
				// Styles not matched by the outer switch land in this second switch, where 0 and
				// any unlisted value give null.
				switch (capStyle) {
					case 0:
						return null;
					case 1:
						// Styles 1 to 3 each have a plain drawer, used when the pen transform is
						// the identity, and a parametrised one otherwise, built from half the pen
						// width and the transform scale. For example, a pen 6 wide with a
						// non-identity transform passes 3.0f.
						return pen.getTransform().isIdentity() ? new SkewedQuadShape() : new ParallelogramShape(pen.getWidth() / 2.0f, pen.getTransform().getScale());
					case 2:
						return pen.getTransform().isIdentity() ? new EllipseShape2() : new LineCapDecorator(pen.getWidth() / 2.0f, pen.getTransform().getScale());
					case 3:
						return pen.getTransform().isIdentity() ? new SimpleArrowShape() : new ArrowShape(pen.getWidth() / 2.0f, pen.getTransform().getScale());
					default:
						return null;
				}
		}
	}
}
