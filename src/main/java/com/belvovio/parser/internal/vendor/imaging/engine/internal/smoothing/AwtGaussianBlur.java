/*
 * Blurs a BufferedImage with Gaussian weights through java.awt ConvolveOp, either with one 2-D
 * kernel or with a horizontal pass followed by a vertical pass. buildKernel supplies the
 * normalized weights for both paths. copyImage gives the second pass its own source raster,
 * because ConvolveOp refuses to filter an image into itself.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.smoothing;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public class AwtGaussianBlur {
    /**
     * Two 1-D passes. The horizontal kernel spreads by sigmaX and the vertical kernel by sigmaY.
     */
    public static BufferedImage gaussianFilter(BufferedImage sourceImage, int width, int height, double sigmaX, double sigmaY) {
        // With a kernel height of 1, dy is always 0, so only sigmaX shapes this row of width
        // weights; the next line is the mirror case, where only sigmaY counts.
        float[] kernelX = buildKernel(width, 1, sigmaX, sigmaY);
        float[] kernelY = buildKernel(1, height, sigmaX, sigmaY);

        Kernel horizontal = new Kernel(kernelX.length, 1, kernelX);
        Kernel vertical = new Kernel(1, kernelY.length, kernelY);
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        // EDGE_NO_OP copies pixels within half a kernel of the border unchanged instead of
        // blurring them.
        ConvolveOp horizontalOp = new ConvolveOp(horizontal, ConvolveOp.EDGE_NO_OP, hints);
        ConvolveOp verticalOp = new ConvolveOp(vertical, ConvolveOp.EDGE_NO_OP, hints);

        BufferedImage temp = horizontalOp.filter(sourceImage, null);
        // The first result is copied so the vertical pass reads from the copy and writes into
        // temp; passing temp as both source and destination would make ConvolveOp throw.
        sourceImage = copyImage(temp);
        return verticalOp.filter(sourceImage, temp);
    }
    
    public static BufferedImage convolveKernel(BufferedImage sourceImage, int width, int height, double sigmaX, double sigmaY) {
        float[] weights = buildKernel(width, height, sigmaX, sigmaY);
        // Kernel needs exactly width*height weights, which buildKernel returns for the same two
        // sizes.
        Kernel kernel = new Kernel(width, height, weights);
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        ConvolveOp convolveOp = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, hints);
        return convolveOp.filter(sourceImage, null);
    }
    /**
     * Each weight is e^-(dx²/2σx² + dy²/2σy²), with offsets measured from index size/2, and is
     * then divided by the total so the weights sum to 1. For example, width 3, height 1 and sigmaX
     * 1 give 0.607, 1 and 0.607, with a sum of 2.213, which normalize to about 0.274, 0.452 and
     * 0.274. For even sizes the centre sits right of the middle: width 4 gives dx values of -2..1.
     */
    public static float[] buildKernel(int kernelWidth, int kernelHeight, double sigmaX, double sigmaY) {
        float[] kernel = new float[kernelWidth * kernelHeight];
        float sum = 0;

        for (int y = 0; y < kernelHeight; y++) {
            for (int x = 0; x < kernelWidth; x++) {
                int i = y * kernelWidth + x;
                int dx = x - kernelWidth / 2;
                int dy = y - kernelHeight / 2;
                kernel[i] = (float) Math.pow(Math.E, -(dx * dx / (2 * sigmaX * sigmaX) + dy * dy / (2 * sigmaY * sigmaY)));
                sum += kernel[i];
            }
        }

        for (int i = 0; i < kernel.length; i++)
            kernel[i] /= sum;

        return kernel;
    }
    
    /**
     * Deep-copies the pixel data into a new image with the same color model and
     * premultiplied-alpha flag; the image properties table is not carried over.
     */
    static BufferedImage copyImage(BufferedImage bi) {
        ColorModel cm = bi.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = bi.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

}
