/*
 * Smooths a bitmap before it is drawn through a transform that shrinks it. `smooth` reads the
 * transform's x and y scale, lifts magnitudes under 0.01 to 0.01, and returns the image unchanged
 * unless at least one axis shrinks. Otherwise it picks a `Smoother` from the enum and passes the
 * reciprocal scales as blur radii. The Gaussian smoothers turn radii into odd kernel sizes with
 * `kernelSize` and into sigmas with `sigmaFor`. The scale smoothers ignore the radii: they
 * resample to the transformed size and rescale the caller's transform in place, so the caller must
 * draw with that modified transform afterwards.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging6.ImageConverter;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageSmoother {

    public Bitmap2 smooth(Bitmap2 image, Matrix2 transform, SmootherAlgorithm smootherAlgorithm) {
        float sx = (float) transform.getTransform().getScaleX();
        float sy = (float) transform.getTransform().getScaleY();
        // A magnitude below 0.01 becomes 0.01 with its sign kept, which caps the radius at 100;
        // for example, `sx` = 0.004 gives radius 100. An exact 0 falls in neither range and causes
        // an early return below.
        if (sx < 0 && sx > -0.01) sx = Math.min(sx, -0.01f);
        else if (sx > 0 && sx < 0.01) sx = Math.max(sx, 0.01f);
        if (sy < 0 && sy > -0.01) sy = Math.min(sy, -0.01f);
        else if (sy > 0 && sy < 0.01) sy = Math.max(sy, 0.01f);
        sx = Math.abs(sx);
        sy = Math.abs(sy);
        // If only one axis shrinks, both axes are still smoothed. For example, `sx` = 2 and `sy` =
        // 0.5 give radii 0.5 and 2.
        if ((sx >= 1 && sy >= 1) || sx == 0 || sy == 0) return image;
        Smoother smoother = getSmoother(smootherAlgorithm);
        // Radii are reciprocal scales, so a 0.25 scale gives radius 4.
        return smoother.smooth(image, transform, 1f / sx, 1f / sy);
    }

    public enum SmootherAlgorithm {
        ASPOSE_MS_GAUSSIAN,
        FAST_GAUSSIAN,
        SLIDES_GAUSSIAN,
        SHARED_GAUSSIAN,
        SVG_GAUSSIAN,
        AWT_CONVOLVE_GAUSSIAN_1D,
        AWT_CONVOLVE_GAUSSIAN_2D,
        AWT_AREA_AVG_SCALE_SMOOTHER,
        ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;

        public static SmootherAlgorithm[] allAlgorithms() {
            return values().clone();
        }
    }

    Smoother getSmoother(SmootherAlgorithm sa) {
        switch (sa) {
            case ASPOSE_MS_GAUSSIAN:
                return new AsposeGaussianSmoother();
            case FAST_GAUSSIAN:
                return new FastGaussianSmoother();
            case SLIDES_GAUSSIAN:
                return new SlidesGaussianSmoother();
            case SHARED_GAUSSIAN:
                return new SharedGaussianSmoother();
            case SVG_GAUSSIAN:
                return new SvgGaussianSmoother();
            case AWT_CONVOLVE_GAUSSIAN_1D:
                return new ImageSmoother.ConvolveGaussian1DSmoother();
            case AWT_CONVOLVE_GAUSSIAN_2D:
                return new ImageSmoother.ConvolveGaussian2DSmoother();
            case AWT_AREA_AVG_SCALE_SMOOTHER:
                return new ScaledInstanceScaler();
            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new AreaAveragingScaler();
        }
        // Reached only for a constant without a case above.
        throw new IllegalArgumentException("Not processed smootherAlgo ["+sa+"]");
    }

    interface Smoother {
        Bitmap2 smooth(Bitmap2 inputImage, Matrix2 transform, float scx, float scy);
    }

    /**
     * Single-kernel smoothers use the larger size, so both axes are blurred as much as the axis
     * that shrinks most.
     */
    private static int maxKernelSize(float scx, float scy) {
        int ksizeW = kernelSize(scx);
        int ksizeH = kernelSize(scy);
        return Math.max(ksizeW, ksizeH);
    }

    private static int kernelSize(float sc) {
        // This is ceil(2 × radius) rounded up to odd: radius 4 gives 8, then 9; 1.2 gives 3; 0.5
        // gives 1.
        int ksize = (int) Math.ceil((sc) * 2);
        if (ksize % 2 == 0) ksize++;
        return ksize;
    }



    private static double sigmaFor(int ksize) {
        // `(1 + ksize) / 2` is integer division, applied before dividing by 3.0. For example,
        // ksize 9 gives 5 / 3.0 ≈ 1.67, and ksize 3 gives 2 / 3.0 ≈ 0.67.
        return (1 + ksize) / 2 / 3.0;
    }

    /**
     * Separable Gaussian smoothing over the per-pixel channel values.
     */
    static class AsposeGaussianSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 originalImage, Matrix2 transform, float scx, float scy) {
            final Bitmap2 image;
            // Indexed sources are drawn into a new bitmap of format 2498570, and the blurred
            // colours are written into that bitmap.
            if (RasterImage2.isIndexed(originalImage.getPixelFormat())) {
                image = new Bitmap2(originalImage.getWidth(), originalImage.getHeight(), 2498570);
                GraphicsContext.getGraphicsOf(image).drawPolygonOn(originalImage, new Point2(0, 0));
            } else {
                image = (Bitmap2) originalImage.deepClone();
            }
            int w = originalImage.getWidth();
            int h = originalImage.getHeight();
            // `px` is indexed as [x][y][channel] with A, R, G, B order, the width-first layout
            // that `blurSeparable` walks.
            int[][][] px = new int[w][h][4];
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Colours are read from `originalImage`, not from the converted copy.
                    Color2 color = originalImage.getPixel(x, y);
                    px[x][y][0] = color.getA() & 0xFF;
                    px[x][y][1] = color.getR() & 0xFF;
                    px[x][y][2] = color.getG() & 0xFF;
                    px[x][y][3] = color.getB() & 0xFF;
                }
            }
            // Blurs `px` in place, using `scx` and `scy` as the horizontal and vertical radii.
            SeparableGaussianBlur.blurSeparable(px, scx, scy);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    image.setPixel(x, y, Color2.fromArgb(px[x][y][0], px[x][y][1], px[x][y][2], px[x][y][3]));
                }
            }
            return image;
        }
    }

    static class FastGaussianSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 originalImage, Matrix2 transform, float scx, float scy) {
            final Bitmap2 image;
            // Only formats 2498570 and 137224 are used as they are. Any other format is first
            // copied into one of those two, chosen by its alpha bit, before `BoxBlur` works on the
            // image.
            if (originalImage.getPixelFormat() != 2498570 && originalImage.getPixelFormat() != 137224) {
                // 0x40000 marks a pixel format with alpha
                final boolean hasAlpha = (originalImage.getPixelFormat() & 0x40000) != 0;
                image = new Bitmap2(originalImage.getWidth(), originalImage.getHeight(), hasAlpha ? 2498570 : 137224);
                copyPixels(originalImage, image);
            } else {
                image = (Bitmap2) originalImage.deepClone();
            }
            int ksize = maxKernelSize(scx, scy);
            double sigma = sigmaFor(ksize);
            BoxBlur.blur(image, sigma, 1);
            return image;
        }
    }

    static class SlidesGaussianSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 originalImage, Matrix2 transform, float scx, float scy) {
            final Bitmap2 image;
            if (originalImage.getPixelFormat() != 2498570) {
                image = new Bitmap2(originalImage.getWidth(), originalImage.getHeight(), 2498570);
                copyPixels(originalImage, image);
            } else {
                // A source already in 2498570 is passed straight through, and the blurred result
                // is whatever `SlidesGaussianBlur.blur` returns.
                image = originalImage;
            }
            int ksize = maxKernelSize(scx, scy);
            return SlidesGaussianBlur.blur(image, ksize);
        }
    }

    static class SharedGaussianSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 originalImage, Matrix2 transform, float scx, float scy) {
            int ksize = maxKernelSize(scx, scy);
            GaussianBlur op = new GaussianBlur(ksize);
            return op.blur(originalImage);
        }
    }

    static class SvgGaussianSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 image, Matrix2 transform, float scx, float scy) {
            int ksize = maxKernelSize(scx, scy);
            double sigma = sigmaFor(ksize);
            double[][] kern = Gaussian2DBlur.createGaussianKernel(ksize, sigma);
            return Gaussian2DBlur.blur(image, kern);
        }
    }

    static class ConvolveGaussian2DSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 image, Matrix2 transform, float scx, float scy) {
            // Unlike the single-kernel smoothers, sizes are kept per axis. For example, `scx` = 4
            // and `scy` = 1 give a 9×3 kernel with sigmas 5/3 and 2/3.
            int ksizeW = kernelSize(scx);
            int ksizeH = kernelSize(scy);
            double sigmaW = sigmaFor(ksizeW);
            double sigmaH = sigmaFor(ksizeH);
            BufferedImage bufferedImage = ConvolveOps.convolve2D(Bitmap2.toBufferedImage(image), ksizeW, ksizeH, sigmaW, sigmaH);
            return Bitmap2.fromBufferedImage(bufferedImage);
        }
    }

    static class ConvolveGaussian1DSmoother implements Smoother {
        @Override
        public Bitmap2 smooth(Bitmap2 image, Matrix2 transform, float scx, float scy) {
            int ksizeW = kernelSize(scx);
            int ksizeH = kernelSize(scy);
            double sigmaW = sigmaFor(ksizeW);
            double sigmaH = sigmaFor(ksizeH);
            // Same sizes and sigmas as the 2D smoother, but applied as two 1D passes.
            BufferedImage bufferedImage = ConvolveOps.convolveSeparable(Bitmap2.toBufferedImage(image), ksizeW, ksizeH, sigmaW, sigmaH);
            return Bitmap2.fromBufferedImage(bufferedImage);
        }
    }

    static abstract class ScaleSmoother implements Smoother {

        @Override
        public Bitmap2 smooth(Bitmap2 image, Matrix2 transform, float scx, float scy) {
            // The radii passed in are replaced by the signed, unclamped scale factors of the
            // transform.
            scx = (float) transform.getTransform().getScaleX();
            scy = (float) transform.getTransform().getScaleY();

            // The transform is scaled by the reciprocal magnitudes so the already resampled bitmap
            // is not shrunk a second time. This changes the caller's `Matrix2`.
            transform.getTransform().scale(1.0 / Math.abs(scx), 1.0 / Math.abs(scy));

            // Target size is the rounded magnitude times the source size, with a minimum of 1. For
            // example, 200 px × 0.25 gives 50, and 3 px × 0.1 rounds to 0 and becomes 1.
            return scale10(image,
                    Math.max(1, Math.round(image.getWidth() * Math.abs(scx))),
                    Math.max(1, Math.round(image.getHeight() * Math.abs(scy)))
            );
        }

        protected abstract Bitmap2 scale10(Bitmap2 source, int targetWidth, int targetHeight);
    }

    /**
     * Scales into a 4-byte ABGR image through ImageConverter.
     */

    static class AreaAveragingScaler extends ScaleSmoother {
        @Override
        protected Bitmap2 scale10(Bitmap2 source, int targetWidth, int targetHeight) {
            BufferedImage out = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_4BYTE_ABGR);
            new ImageConverter().convert(Bitmap2.toBufferedImage(source), out);
            return Bitmap2.fromBufferedImage(out);
        }
    }


    static class ScaledInstanceScaler extends ScaleSmoother {
        @Override
        protected Bitmap2 scale10(Bitmap2 source, int targetWidth, int targetHeight) {
            Image out = Bitmap2.toBufferedImage(source).getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH);
            Bitmap2 result = new Bitmap2(targetWidth, targetHeight, 2498570);
            Graphics2D g2d = Bitmap2.toBufferedImage(result).createGraphics();
            g2d.drawImage(out, 0, 0, null);
            g2d.dispose();
            return result;
        }
    }

    private static void copyPixels(Bitmap2 src, Bitmap2 dest) {
        int bytesLength;
        byte[] data;
        Rectangle2 rect = new Rectangle2(0, 0, src.getWidth(), src.getHeight());

        // lock mode 3 = read/write
        LockedBitmap lb1 = src.lockRegion(rect, 3, dest.getPixelFormat());
        // The byte count is the absolute row length times the height, so a negative row length
        // still gives a positive size.
        bytesLength = MathHelper.abs(lb1.getPixelFormat()) * src.getHeight();
        data = new byte[bytesLength];
        System.arraycopy((byte[]) lb1.getPixels().getBuffer().getArray(), 0, data, 0, bytesLength);
        src.unlockRegion(lb1);

        LockedBitmap lb2 = dest.lockRegion(rect, 3, dest.getPixelFormat());
        System.arraycopy(data, 0, (byte[]) lb2.getPixels().getBuffer().getArray(), 0, bytesLength);
        dest.unlockRegion(lb2);
    }
}
