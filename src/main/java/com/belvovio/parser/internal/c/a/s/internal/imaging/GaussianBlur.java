/*
 * Builds a normalized Gaussian kernel and convolves a bitmap with it. blurWithParams snapshots the
 * source pixels into a byte array and weights each of the four bytes per pixel by the kernel. It
 * then scales, biases and clamps the sums and writes them into a new bitmap of the same size. blur
 * is the case with factor 1 and bias 0. The source image is only read.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;

public class GaussianBlur {
    public static double[][] createGaussianKernel(int radius, double standardDeviation) {
        // The kernel is radius by radius, and the loops fill offsets from -radius/2 to radius/2;
        // for example, radius 5 gives offsets -2..2 and indices 0..4.
        double[][] kernel = new double[radius][radius];
        double temp;
        // This is the 2D Gaussian coefficient 1/(2πσ²); it cancels out in the normalization below,
        // so only the exponent shapes the weights.
        double scaleFactor = (1 / (2 * Math.PI * MathHelper.pow(standardDeviation, 2)));
        double kernelSum = 0;
        int foff = radius / 2;
        for (int row = -foff; row <= foff; row++) {
            for (int col = -foff; col <= foff; col++) {
                // The exponent is -(r²+c²)/(2σ²). The int sum is divided by a double, so there is
                // no integer truncation; for example, row 1, col 1 and σ 1 give -1.
                temp = -((row * row + col * col) / (2 * (standardDeviation * standardDeviation)));
                kernel[row + foff][col + foff] = scaleFactor * MathHelper.exp(temp);
                kernelSum += kernel[row + foff][col + foff];
            }
        }

        // Dividing by the total makes the weights sum to 1, so a uniform region keeps its
        // brightness.
        for (int row = 0; row < radius; row++)
            for (int col = 0; col < radius; col++)
                kernel[row][col] *= 1.0 / kernelSum;

        return kernel;
    }

    public static Bitmap2 blur(Bitmap2 image, double[][] kernel, float alpha) {
        return blurWithParams(image, kernel, alpha, 1.0, 0);
    }

    public static Bitmap2 blurWithParams(Bitmap2 image, double[][] kernel, float alpha, double factor, int bias) {
        LockedBitmap rawImageDataOld;
        // lock mode 1 (read), pixel format 2498570 (32bpp ARGB)
        rawImageDataOld = image.lockRegion(
                new Rectangle2(0, 0, image.getWidth(), image.getHeight()),
                1,
                2498570);

        byte[] oldPixels = new byte[rawImageDataOld.getStride() * rawImageDataOld.getHeight()];
        byte[] newPixels = new byte[rawImageDataOld.getStride() * rawImageDataOld.getHeight()];

        // The source is unlocked right after copying, so the convolution reads only this snapshot
        // and never its own output.
        ArrayCopier.copyToArray(rawImageDataOld.getPixels(), oldPixels, 0, oldPixels.length);
        image.unlockRegion(rawImageDataOld);

        double blue = 0.0;
        double green = 0.0;
        double red = 0.0;
        double alpha2 = 0.0;
        int filterSizeX = ArrayHelper2.getDimension(kernel, 2).getLength(1);
        int filterSizeY = ArrayHelper2.getDimension(kernel, 2).getLength(0);
        // filterOffset is half the kernel width; for example, 5 columns give 2.
        int filterOffset = (filterSizeX - 1) / 2;
        int calcOffset;
        int byteOffset = 0;
        int bidx;
        double PixelValueR;
        double PixelValueG;
        double PixelValueB;
        double PixelValueA;
        int x;
        int y;
        int filterX;
        int filterY;

        // The loops stay filterOffset away from each edge so every sampled neighbour lies inside
        // the image. Pixels in that border are never written and stay zero bytes in the result.
        for (y = filterOffset; y < image.getHeight() - filterOffset; y++) {
            for (x = filterOffset; x < image.getWidth() - filterOffset; x++) {
                blue = 0.0;
                green = 0.0;
                red = 0.0;
                alpha2 = 0.0;
                // Rows are stride bytes apart and pixels are 4 bytes apart; for example, stride
                // 40, x 3 and y 2 give byte index 92.
                bidx = y * rawImageDataOld.getStride() + (x * 4);
                for (filterY = -filterOffset; filterY <= filterOffset; filterY++) {
                    for (filterX = -filterOffset; filterX <= filterOffset; filterX++) {
                        calcOffset = bidx + (filterX * 4) + (filterY * rawImageDataOld.getStride());
                        // & 0xff turns Java's signed byte into 0..255 before weighting.
                        blue += (oldPixels[calcOffset] & 0xff) * kernel[filterY + filterOffset][filterX + filterOffset];
                        green += (oldPixels[calcOffset + 1] & 0xff) * kernel[filterY + filterOffset][filterX + filterOffset];
                        red += (oldPixels[calcOffset + 2] & 0xff) * kernel[filterY + filterOffset][filterX + filterOffset];
                        alpha2 += (oldPixels[calcOffset + 3] & 0xff) * kernel[filterY + filterOffset][filterX + filterOffset];
                    }
                }

                PixelValueR = (factor * blue) + bias;
                PixelValueG = (factor * green) + bias;
                PixelValueB = (factor * red) + bias;
                PixelValueA = (factor * alpha2) + bias;

                PixelValueR = (PixelValueR > 255) ? 255 : ((PixelValueR < 0) ? 0 : PixelValueR);
                PixelValueG = (PixelValueG > 255) ? 255 : ((PixelValueG < 0) ? 0 : PixelValueG);
                PixelValueB = (PixelValueB > 255) ? 255 : ((PixelValueB < 0) ? 0 : PixelValueB);
                PixelValueA = (PixelValueA > 255) ? 255 : ((PixelValueA < 0) ? 0 : PixelValueA);

                newPixels[bidx] = ObjectCasts.toByte(Double.valueOf(PixelValueR), 14);
                newPixels[bidx + 1] = ObjectCasts.toByte(Double.valueOf(PixelValueG), 14);
                newPixels[bidx + 2] = ObjectCasts.toByte(Double.valueOf(PixelValueB), 14);
                // Only the fourth byte is multiplied by the alpha argument, after clamping; for
                // example, a sum of 200 with alpha 0.5 gives 100.
                newPixels[bidx + 3] = ObjectCasts.toByte(Double.valueOf(PixelValueA * alpha), 14);
            }
        }

        Bitmap2 res = new Bitmap2(image.getWidth(), image.getHeight());
        // lock mode 2 (write), pixel format 2498570 (32bpp ARGB)
        rawImageDataOld = res.lockRegion(
                new Rectangle2(0, 0, res.getWidth(), res.getHeight()),
                2,
                2498570);

        ArrayCopier.copyFromArray(newPixels, 0, rawImageDataOld.getPixels(), newPixels.length);
        res.unlockRegion(rawImageDataOld);

        return res;
    }
}
