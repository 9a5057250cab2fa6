/*
 * Builds square normalized Gaussian kernels and convolves 32-bit bitmaps with them on raw bytes.
 * `blur` locks the source read-only just long enough to copy its bytes, then works only on that
 * array. For each interior pixel it takes a weighted sum of four byte channels over the kernel
 * window, applies scale `sc` and offset `off`, clamps to 0..255, and scales the last channel by
 * `alphaChannel`. The results go into a zeroed buffer that is copied into a new `Bitmap2` under a
 * write-only lock. Pixels within the kernel radius of the border are never computed and so stay
 * zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;

public class Gaussian2DBlur {


    // Function to create Gaussian Filter
    public static double[][] createGaussianKernel(int size, double sigma) {
        // Initializing value of x-axis and y-axis
        // and the kernel matrix
        double x = 0, y = 0;
        double[][] kernel = new double[size][size];

        // Normalizing Factor
        double normalizingConst = 1 / (2.0 * 3.14159265358979323846 * MathHelper.pow( sigma, 2.0));

        // Declaring Range
        int range = (size - 1) / 2;

        // Populating the Kernel
        for (y = -range; y <= range; y++) {
            for (x = -range; x <= range; x++) {
                double distance = (x * x + y * y) / (2 * (sigma * sigma));
                kernel[(int) (y + range)][(int) (x + range)] = normalizingConst * MathHelper.exp(-distance);
            }
        }

        // Normalization
        double sum = 0;
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++)
                sum += kernel[i][j];

        // Multiplying by `1/sum` makes the kernel add up to 1.
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++)
                kernel[i][j] *= (1.0 / sum);

        return kernel;
    }

    // Blur Function
    public static Bitmap2 blur(Bitmap2 image,  double[][] kernel) {
        // These defaults are alpha factor 1, scale 1 and offset 0, which leave the weighted sums
        // unchanged apart from clamping.
        return blur(image, kernel, 1f,1,0);
    }

    // Blur Function
    public static Bitmap2 blur(Bitmap2 image,  double[][] kernel, float alphaChannel, double sc, int off) {

        // lock mode 1 = read only, 2498570 = 32 bpp ARGB
        LockedBitmap lb  = image.lockRegion(new Rectangle2(0, 0, image.getWidth(), image.getHeight()), 1, 2498570 );

        // The value from `getPixelFormat()` serves as the row length in bytes here. The buffer
        // size is that value times the height, and row y starts at y times it.
        byte[] ia =  new byte[lb.getPixelFormat() * lb.getHeight()];
        byte[] r =  new byte[lb.getPixelFormat() * lb.getHeight()];

        ArrayCopier.copyToArray(lb.getPixels(),ia, 0 , ia.length);
        // The lock is released right after the copy, and all later reads come from `ia`.
        image.unlockRegion(lb);

        double r2 = 0;
        double g = 0;
        double r3 = 0;
        double t = 0;
        // The radius is derived from the column count `n` alone and used on both axes, so the
        // kernel is treated as square.
        int n = ArrayHelper2.wrap(kernel, 2).getLength(1);
        int m = ArrayHelper2.wrap(kernel, 2).getLength(0);

        int rd = (n - 1) / 2;
        int nb = 0;
        int no = 0;

        // Loops stay `rd` pixels from every edge so each tap lands inside the image. For example,
        // with `rd` = 2 on a 10×10 image, x and y run from 2 to 7, and border bytes in `r` stay 0.
        for (int y = rd; y < image.getHeight() - rd; y++)
            for (int x = rd; x < image.getWidth() - rd; x++) {
                r2 = g = r3 = t = 0;
                // Each pixel occupies 4 bytes, so `id` is the row start plus 4 × x.
                int id =  y * lb.getPixelFormat() + x * 4;

                for (int yKn = -rd; yKn <= rd; yKn++)
                    for (int xKn = -rd; xKn <= rd; xKn++) {
                        int i = id + (xKn * 4) + (yKn *  lb.getPixelFormat());
                        // `& 0xFF` reads each signed byte as 0..255 before weighting.
                        r2 += (ia[i] & 0xFF) * kernel[yKn + rd][xKn + rd];
                        g += (ia[i + 1] & 0xFF) * kernel[yKn + rd][xKn + rd];
                        r3 += (ia[i + 2] & 0xFF) * kernel[yKn + rd][xKn + rd];
                        t += (ia[i + 3] & 0xFF) * kernel[yKn + rd][xKn + rd];
                    }

                // Calculate the convoluted pixle
                r2 = r2 * sc + off;
                g = g * sc + off;
                r3 = r3 * sc + off;
                t = t * sc + off;

                // Check ranges
                r2 = (r2 > 255) ? 255 : (r2 < 0) ? 0 : r2;
                g = (g > 255) ? 255 : (g < 0) ? 0 : g;
                r3 = (r3 > 255) ? 255 : (r3 < 0) ? 0 : r3;
                t = (t > 255) ? 255 : (t < 0) ? 0 : t;

                // copy pixle to imagedest
                r[id] = ObjectCasts.toByte(r2, 14);
                r[id + 1] = ObjectCasts.toByte(g, 14);
                r[id + 2] = ObjectCasts.toByte(r3, 14);
                // Alpha is scaled after clamping, so an `alphaChannel` of 0.5 turns a clamped 255
                // into 127.5 before conversion.
                r[id + 3] = ObjectCasts.toByte(t * alphaChannel, 14);
            }

        Bitmap2 b2 = new Bitmap2(image.getWidth(), image.getHeight());

        // lock mode 2 = write only
        LockedBitmap nlb  = b2.lockRegion(new Rectangle2(0, 0, b2.getWidth(), b2.getHeight()), 2, 2498570);
        // The whole buffer is copied, including the zero border.
        ArrayCopier.copyFromArray(r, 0, nlb.getPixels(),r.length);
        b2.unlockRegion(nlb);

        return b2;
    }
}
