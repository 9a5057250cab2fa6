/*
 * Smooths an image held as int[row][column][channel] in place. buildKernel turns each spread into
 * an odd-length bell of weights, and blur runs one pass per axis with them. Each sum is divided by
 * the weights actually used, so borders are renormalized rather than darkened.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.smoothing;

public class GaussianBlur {

    // Separable in-place blur of an image stored as [row][column][4 channels]:
    // first along the first index with sigmaX, then along the second index with sigmaY.
    public static void blur(int source[][][], float sigmaX, float sigmaY) {
        float kernelX[] = buildKernel(sigmaX);
        float kernelY[] = buildKernel(sigmaY);

        float w = 0;
        // This is the centre index of the kernel: length 5 gives (6)/2-1 = 2, so the taps cover
        // offsets -2..2.
        int yLimit = (1 + kernelX.length) / 2 - 1;
        int newImg[][];

        for (int x = 0; x < source[0].length; x++) {
            // A fresh array is needed for each column, because its rows are stored into source
            // afterwards; reusing one would make several pixels share the same channel array.
            newImg = new int[source.length][4];
            for (int y = 0; y < source.length; y++) {
                // w sums only the weights whose sample lies inside the image, so near an edge the
                // division at the end rescales by fewer taps.
                w = 0;
                for (int i = 0; i < kernelX.length; i++) {
                    int yp = y + i - yLimit;
                    if (yp < 0 || yp >= source.length) continue;
                    newImg[y][0] += source[yp][x][0] * kernelX[i];
                    newImg[y][1] += source[yp][x][1] * kernelX[i];
                    newImg[y][2] += source[yp][x][2] * kernelX[i];
                    newImg[y][3] += source[yp][x][3] * kernelX[i];
                    w += kernelX[i];
                }
                // The compound division on an int truncates the float result toward zero.
                newImg[y][0] /= w;
                newImg[y][1] /= w;
                newImg[y][2] /= w;
                newImg[y][3] /= w;
            }
            // Results are stored only after the whole column is computed, so every sum in that
            // column reads original values.
            for(int y = 0; y < source.length; y++) source[y][x] = newImg[y];
        }
        int xLimit = (1 + kernelY.length) / 2 - 1;
        for (int y = 0; y < source.length; y++) {
            newImg = new int[source[0].length][4];
            for (int x = 0; x < source[0].length; x++) {
                w = 0;
                for (int i = 0; i < kernelY.length; i++) {
                    int xp = x + i - xLimit;
                    if (xp < 0 || xp >= source[0].length) continue;
                    newImg[x][0] += source[y][xp][0] * kernelY[i];
                    newImg[x][1] += source[y][xp][1] * kernelY[i];
                    newImg[x][2] += source[y][xp][2] * kernelY[i];
                    newImg[x][3] += source[y][xp][3] * kernelY[i];
                    w += kernelY[i];
                }
                newImg[x][0] /= w;
                newImg[x][1] /= w;
                newImg[x][2] /= w;
                newImg[x][3] /= w;
            }
            for(int x = 0; x < source[0].length; x++) source[y][x] = newImg[x];
        }
   }
    
    private static float[] buildKernel(float spread) {
       // The length is ceil(2*spread), bumped to odd; spread 2.3 gives ceil(4.6) = 5.
       int kernelLength = (int) Math.ceil(spread * 2);
        
       if (kernelLength % 2 == 0) kernelLength++;

        // The spread is then replaced from the length alone: length 5 gives (6/2)/3.0 = 1.0, so
        // the argument only fixes the kernel size.
        spread = (kernelLength + 1) / 2 / 3.0f;

       float kernel[] = new float[kernelLength];     
        
        // The first offset is -(len+1)/2+1, which is -2 for length 5, so the offsets run from -2
        // to 2.
        int i = - ((kernel.length + 1) / 2) + 1;

        // With spread 1 the weights are about 0.135, 0.607, 1, 0.607 and 0.135. They are left
        // unnormalized because blur divides by the sum it used.
        for (int n = 0; n < kernel.length; n++, i++)
           if (i == 0) kernel[n] = 1;
           else kernel[n] = (float) Math.pow(Math.E, -(i * i) / (2 * spread * spread));
        
        return kernel;
    }
}
