/*
 * Gaussian-blurs a `BufferedImage` with AWT `ConvolveOp`, either as one 2D kernel or as a
 * horizontal pass followed by a vertical pass. `gaussianKernel` supplies the normalized weights
 * for both routes. `copyImage` gives the second separable pass its own source image, because
 * `ConvolveOp` cannot filter an image onto itself. Both routes use `EDGE_NO_OP`, so pixels too
 * close to the border for the kernel to fit are copied unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public class ConvolveOps {

    /**
     * Convolve 1D two times
     */
    public static BufferedImage convolveSeparable(BufferedImage source, int ksizeW, int ksizeH, double sigmaW, double sigmaH) {

        // Each 1D kernel is built with both sigmas; the horizontal pass spreads by sigmaW and the
        // vertical pass by sigmaH.
        float[] k1 = gaussianKernel(ksizeW, 1, sigmaW, sigmaH);
        float[] k2 = gaussianKernel(1, ksizeH, sigmaW, sigmaH);

        Kernel kernel1 = new Kernel(k1.length, 1, k1);
        Kernel kernel2 = new Kernel(1, k2.length, k2);

        RenderingHints rh = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ConvolveOp convolve1 = new ConvolveOp(kernel1, ConvolveOp.EDGE_NO_OP, rh);
        ConvolveOp convolve2 = new ConvolveOp(kernel2, ConvolveOp.EDGE_NO_OP, rh);

        BufferedImage first = convolve1.filter(source, null);
        // `ConvolveOp.filter` throws when the source and destination are the same image. A copy of
        // the horizontal result is therefore read, and `first` is reused as the output.
        return convolve2.filter(copyImage(first), first);
    }

    public static BufferedImage convolve2D(BufferedImage source, int ksizeW, int ksizeH, double sigmaW, double sigmaH) {
        float[] k = gaussianKernel(ksizeW, ksizeH, sigmaW, sigmaH);
        // `Kernel` needs at least width × height values, and `gaussianKernel` returns exactly
        // `ksizeW * ksizeH`.
        Kernel kernel = new Kernel(ksizeW, ksizeH, k);
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ConvolveOp convolve = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, rh);
        return convolve.filter(source, null);
    }


    public static float[] gaussianKernel(int ksizeW, int ksizeH, double sigmaW, double sigmaH) {
        float[] result = new float[ksizeW * ksizeH];
        float sum = 0;
        for (int y = 0; y < ksizeH; y++) {
            for (int x = 0; x < ksizeW; x++) {
                int pos = y * ksizeW + x;
                // The centre comes from integer division: for size 5, `dx` runs from -2 to 2,
                // while for an even size 4 it runs from -2 to 1.
                int dx = x - ksizeW / 2;
                int dy = y - ksizeH / 2;
                // Uses separate per-axis variances; when the two sigmas are equal this is the
                // ordinary isotropic Gaussian.
                result[pos] = (float) Math.pow(Math.E, -(dx * dx / (2.0 * sigmaW * sigmaW) + dy * dy / (2.0 * sigmaH * sigmaH)));
                sum += result[pos];
            }
        }
        // Normalizing
        for (int i = 0; i < result.length; i++) {
            // After dividing by the sum, the weights add up to 1, so a flat area keeps its
            // brightness.
            result[i] /= sum;
        }
        return result;
    }

    static BufferedImage copyImage(BufferedImage source) {
        ColorModel cm = source.getColorModel();
        boolean alphaPremultiplied = cm.isAlphaPremultiplied();
        // `copyData(null)` allocates a new compatible raster and fills it with the source pixels.
        WritableRaster raster = source.copyData(null);
        return new BufferedImage(cm, raster, alphaPremultiplied, null);
    }

}
