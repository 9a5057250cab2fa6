/*
 * Blurs a grid of 4-channel pixels in place, indexed [x][y][channel], with a separable Gaussian. A
 * 1D kernel is built for each axis. A horizontal pass then runs over every row, and a vertical
 * pass over every column of the data the first pass produced. The kernels are not normalized; each
 * output pixel divides by the sum of the taps that fell inside the grid, so edge pixels are
 * averaged over fewer neighbours.
 */
package com.belvovio.parser.internal.c.a.e.internal.imaging;

public class GaussianBlur {
    private static float[] createGaussianKernel(float radius) {
        // The width is ceil(2*radius), forced odd so there is one center tap: radius 2.5 gives 5,
        // radius 2.2 gives ceil(4.4) = 5, and radius 0 gives 0, which becomes 1.
        int dim = (int) Math.ceil(radius * 2);
        if (dim % 2 == 0) {
            dim++;
        }

        // compute the gaussian distribution for the given radius
        float sigma = ((dim + 1) / 2) / 3f;
        float[] data = new float[dim];

        // compute e raised to the (-distance to center^2 / (2*sigma^2)) for all
        // elements in the matrix
        int origin = -((data.length + 1) / 2) + 1;
        for (int x = 0; x < data.length; ++x, ++origin) {
            if (origin == 0) {
                data[x] = 1;
            } else {
                data[x] = (float) Math.pow(Math.E, -(origin * origin) / (2 * sigma * sigma));
            }
        }

        return data;
    }

    public static void blur(int[][][] srcData, float rx, float ry) {
        // compute the convoluion matrix
        float[] k1 = createGaussianKernel(rx);
        float[] k2 = createGaussianKernel(ry);

        // perform the convolution horizontally
        int origin = (1 + k1.length) / 2 - 1;
        int[][] row = null;
        for (int y = 0; y < srcData[0].length; ++y) {
            // A separate buffer keeps the reads from srcData unblurred while a row is computed;
            // writing in place would feed already blurred left neighbours into later pixels.
            // Reading srcData[0] needs at least one column.
            row = new int[srcData.length][4];

            for (int x = 0; x < srcData.length; ++x) {
                float totalWeight = 0;
                for (int w = 0; w < k1.length; ++w) {
                    int ww = x + w - origin;
                    if (ww >= 0 && ww < srcData.length) {
                        // The compound assignment narrows to int after every tap, so fractions are
                        // truncated as they accumulate.
                        row[x][0] += srcData[ww][y][0] * k1[w];
                        row[x][1] += srcData[ww][y][1] * k1[w];
                        row[x][2] += srcData[ww][y][2] * k1[w];
                        row[x][3] += srcData[ww][y][3] * k1[w];
                        totalWeight += k1[w];
                    }
                }

                // totalWeight is never zero, because the center tap, with weight 1, always lies
                // inside the grid.
                row[x][0] /= totalWeight;
                row[x][1] /= totalWeight;
                row[x][2] /= totalWeight;
                row[x][3] /= totalWeight;
            }

            // copy back the pixel rows
            for (int x = 0; x < srcData.length; ++x) {
                srcData[x][y] = row[x];
            }
        }

        // perform the convolution vertically
        origin = (1 + k2.length) / 2 - 1;
        for (int x = 0; x < srcData.length; ++x) {
            int[][] col = new int[srcData[0].length][4];

            for (int y = 0; y < srcData[0].length; ++y) {
                float totalWeight = 0;
                for (int w = 0; w < k2.length; ++w) {
                    int yy = y + w - origin;
                    if (yy >= 0 && yy < srcData[0].length) {
                        // These values were already blurred horizontally, so the two passes
                        // together give a 2D blur.
                        col[y][0] += srcData[x][yy][0] * k2[w];
                        col[y][1] += srcData[x][yy][1] * k2[w];
                        col[y][2] += srcData[x][yy][2] * k2[w];
                        col[y][3] += srcData[x][yy][3] * k2[w];
                        totalWeight += k2[w];
                    }
                }

                // compute weighted average
                col[y][0] /= totalWeight;
                col[y][1] /= totalWeight;
                col[y][2] /= totalWeight;
                col[y][3] /= totalWeight;
            }

            // copy back the pixel columns
            for (int y = 0; y < srcData[0].length; ++y) {
                srcData[x][y] = col[y];
            }
        }
    }
}
