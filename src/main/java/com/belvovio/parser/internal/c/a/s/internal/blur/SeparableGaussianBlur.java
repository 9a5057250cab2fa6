package com.belvovio.parser.internal.c.a.s.internal.blur;

/**
 * Blurs an [x][y][channel] int array in place with two 1D Gaussian passes: first along x for every
 * row, then along y for every column. Each pass builds a new array for a row or column and swaps
 * it in only after the whole line is done, so every tap reads values from before that pass. Near
 * the edges only taps inside the array are counted, and the sum is divided by the weights actually
 * used, so edges are not darkened.
 */
public class SeparableGaussianBlur {

    private static float[] createGaussianWeights(float radius) {

        // Gaussian bell curve weights over an odd kernel size
        int ksize = (int) Math.ceil((radius) * 2);
        if (ksize%2 == 0) ksize++;
        final int kwidth = (1+ksize)/2;
        final float decaylimit = kwidth/3.f;

        float[] weight = new float[ksize];
        int n = (1+weight.length)/2 -1;
        int c = -n;

        for (int i = 0; i < weight.length; i++, c++) {
            // The weights are not normalized here; each output is divided by its own weight sum
            // instead.
            if(c==0) weight[i] = 1.f;
            else weight[i] = (float) Math.pow(Math.E, -(c*c)/(2*decaylimit*decaylimit));
        }

        return weight;
    }

    public static void blurSeparable(int[][][] px, float radiusX, float radiusY) {

        float[] wx = createGaussianWeights(radiusX);
        float[] wy = createGaussianWeights(radiusY);

        // `n` is the half-width, so 9 taps give 4.
        int n = (1+wx.length)/2 -1;

        for (int y = 0; y < px[0].length; y++) {
            int[][] nRow = new int[px.length][4];
            for (int x = 0; x < px.length; x++) {
                float norm = 0;
                for (int k = 0; k < wx.length; k++) {
                    int i = x + k - n;
                    if(i>=0 && i < px.length) {
                        // Compound assignment into an int truncates after every tap, so fractional
                        // parts are dropped at each step, and again at the division below.
                        nRow[x][0] += px[i][y][0] * wx[k];
                        nRow[x][1] += px[i][y][1] * wx[k];
                        nRow[x][2] += px[i][y][2] * wx[k];
                        nRow[x][3] += px[i][y][3] * wx[k];
                        norm += wx[k];
                    }
                }

                // `norm` is never zero, because the centre tap (i = x) is always in range and has
                // weight 1.
                nRow[x][0] /= norm;
                nRow[x][1] /= norm;
                nRow[x][2] /= norm;
                nRow[x][3] /= norm;
            }
            for (int x = 0; x < px.length; x++) {
                px[x][y] = nRow[x];
            }
        }

        // Recomputed because the vertical kernel can differ in length from the horizontal one.
        n = (1+wy.length)/2 -1;

        for (int x = 0; x < px.length; x++) {
            // Here `nRow` holds column x, indexed by y, and is read from the already horizontally
            // blurred values.
            int[][] nRow = new int[px[0].length][4];
            for (int y = 0; y < px[0].length; y++) {
                float norm = 0;
                for (int k = 0; k < wy.length; k++) {
                    int i = y + k - n;
                    if(i>=0 && i < px[0].length) {
                        nRow[y][0] += px[x][i][0] * wy[k];
                        nRow[y][1] += px[x][i][1] * wy[k];
                        nRow[y][2] += px[x][i][2] * wy[k];
                        nRow[y][3] += px[x][i][3] * wy[k];
                        norm += wy[k];
                    }
                }

                nRow[y][0] /= norm;
                nRow[y][1] /= norm;
                nRow[y][2] /= norm;
                nRow[y][3] /= norm;
            }
            for (int y = 0; y < px[0].length; y++) {
                px[x][y] = nRow[y];
            }
        }
    }

}
