/*
 * Renders an IRenderable into an off-screen bitmap it owns, then uses that bitmap as an alpha mask
 * when blending with other images. render clears the bitmap to white and draws frame t into it.
 * blendInto and blend then combine pixels through blendPixel, which keeps one pixel's color and
 * scales its alpha by the other's. dispose releases both the bitmap and the renderable, so the
 * blender takes ownership of the renderable passed in.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.BinaryDelegate;
import com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps;
import com.belvovio.parser.internal.c.a.s.internal.raster.ArgbPixel;
import com.belvovio.parser.internal.c.a.s.internal.raster.IntSize;

final class FrameBlender {

    public final Bitmap2 bitmap;
    public final IRenderable renderable;

    /**
     * @param inputSize Target bitmap size.
     * @param input Renderable to blend with other image.
     */
    public FrameBlender(Size2 inputSize, IRenderable input) {
        // Only the renderable is null-checked; inputSize is dereferenced directly below.
        if (input == null) {
            throw new ArgumentNullException("input");
        }

        this.renderable = input;
        this.bitmap = new Bitmap2(inputSize.getWidth(), inputSize.getHeight());
    }

    public final void dispose() {

        this.bitmap.dispose();
        this.renderable.dispose();
    }

    /**
     * Renders the primary image.
     */
    public final void render(float t) {

        // The context is disposed in finally, so it is released even when the renderable throws.
        GraphicsContext graphics = GraphicsContext.fromBitmap(this.bitmap);
        try {
            // Clearing to white first keeps the previous frame's pixels from showing through.
            graphics.drawBrush(Color2.white().solid());
            this.renderable.render(t, graphics);
        } finally {
            if (graphics != null)
                graphics.dispose();
        }
    }

    /**
     * Blends this bitmap with the given image, using the source pixel alpha.
     * 
     * @param target The placement of the resulting bitmap.
     * @param image The primary image.
     */
    public final void blendInto(IntSize target, Bitmap2 image) {

        // Single-element arrays serve as in/out parameters for computeTransform, which clips this
        // bitmap's size against the image; the results are then copied back into target, targetPos
        // and other.
        final IntSize other = new IntSize(this.bitmap.getWidth(), this.bitmap.getHeight());
        IntSize targetPos = IntSize.ZERO.copy();
        IntSize[] targetPos_ref = new IntSize[] { target };
        IntSize[] targetPos__ref = new IntSize[] { targetPos };
        IntSize[] targetSize_ref = new IntSize[] { other };

        PixelOps.computeTransform(new IntSize(image.getWidth(), image.getHeight()), targetSize_ref[0].copy(),
                targetPos_ref, targetPos__ref, targetSize_ref);

        targetPos_ref[0].copyTo(target);
        targetPos__ref[0].copyTo(targetPos);
        targetSize_ref[0].copyTo(other);

        // Nothing to blend!
        if ((other.width <= 0) || (other.height <= 0)) {
            return;
        }

        final BinaryDelegate<Integer, Integer, Integer> blendFunc = new BinaryDelegate<Integer, Integer, Integer>() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.PixelEffects.BlendEffect.BlendFunction(int,int)";
            }

            @Override
            public Integer invoke(Integer arg1, Integer arg2) {
                return FrameBlender.blendPixel(arg1, arg2);
            }
        };

        // Copies are passed so the blend call cannot change the local placement values.
        PixelOps.blendPixels(image, this.bitmap, target.copy(), targetPos.copy(), other.copy(), blendFunc);
    }

    /**
     * Blends the given image with this bitmap.
     * 
     * @param image The source image.
     */
    public final void blend(Bitmap2 image) {

        blend(image, this.bitmap);
    }

    /**
     * Blends whole images with the same per-pixel function as blendInto, without any placement or
     * clipping.
     */
    public static void blend(Bitmap2 image, Bitmap2 target) {

        final BinaryDelegate<Integer, Integer, Integer> blendFunc = new BinaryDelegate<Integer, Integer, Integer>() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.PixelEffects.BlendEffect.BlendFunction(int,int)";
            }

            @Override
            public Integer invoke(Integer arg1, Integer arg2) {
                return FrameBlender.blendPixel(arg1, arg2);
            }
        };

        PixelOps.blendImages(image, target, blendFunc);
    }

    /**
     * Keeps the color channels of dest and sets its alpha to srcAlpha / 255 * destAlpha; for
     * example, dest alpha 200 and src alpha 128 give about 0.502 * 200 = 100.4 before
     * ObjectCasts.toByte converts it.
     */
    private static int blendPixel(int dest, int src) {

        ArgbPixel retval = ArgbPixel.fromArgb(dest).copy();
        retval.alphaValue = (ObjectCasts.toByte(
                (float) (((float) (ArgbPixel.fromArgb(src).copy().alpha & 0xFF) / 255.0f)
                        * (float) (retval.alphaValue & 0xFF)), 13));
        return retval.toArgb();
    }

}
