package com.belvovio.parser.internal.imaging.enhance;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.ShortBitmap;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.math.MathHelper;

/**
 * Quick and dirty convolution filter implementation
 *
 */
class ConvolutionFilter
{

    /**
     * Sharpening kernel.
     */
    public static Kernel2 sharpenKernel = new Kernel2(3, 3, new int[][]
            {
                {-1, -1, -1},
                {-1, 18, -1},
                {-1, -1, -1}
            }, 1 / 10f);

    /**
     * High pass kernel - tries to emphasize the most contrasty parts of the
     * image, discarding less sharply defined parts.
     */
    public static Kernel2 highPassKernel = new Kernel2(3, 3, new int[][]
            {
                {1, 2, 1},
                {2, -12, 2},
                {1, 2, 1}
            }, 1 / 2f);

    /**
     * Edge detection kernel.
     */
    public static Kernel2 edgeKernel = new Kernel2(3, 3, new int[][]
            {
                {-1, -1, -1},
                {-1, 8, -1},
                {-1, -1, -1}
            }, 1f);

    /**
     * Convolve the data in an array with a kernel
     *
     * @param b The input array - this is copied into the center of a new array
     * with a border
     * @param k The kernel to use
     * @param iters The number of iterations to perform
     * @param border The value the border is filled with
     * @return The filtered data
     */
    public static ByteBitmap2 convolve(ByteBitmap2 b, Kernel2 k, int iters, byte border)
    {
        // The border is the full kernel size on each side, more than the half width needed, so
        // kernel reads never leave the padded array.
        int bw = MathHelper.maxInt(k.getWidth(), k.getHeight());

        ByteBitmap2 a = new ByteBitmap2(b.width + 2 * bw, b.height + 2 * bw, border);
        // c is fully border-filled and only its interior is written, so its border stays at the
        // fill value across iterations.
        ByteBitmap2 c = new ByteBitmap2(b.width + 2 * bw, b.height + 2 * bw, border);

        int w = b.width;
        int h = b.height;

        byte[] bb = b.data;
        byte[] aa = a.data;

        for (int y = 0; y < h; y++)
        {
            int start = y * w;
            int end = y * w + w;

            for (int xx = start, z = (y + bw) * c.width + bw; xx < end; xx++, z++)
            {
                aa[z] = bb[xx];
            }
        }

        // a and c swap roles after each pass, so every pass reads only the previous pass's
        // output.
        for (int z = 0; z < iters; z++)
        {
            int[] kd = k.getWeights();

            byte[] data = a.data;

            for (int y = 0; y < b.height; y++)
            {
                for (int x = 0; x < b.width; x++)
                {
                    int acc = 0;
                    int aline = (y + bw);
                    int acol = (x + bw);

                    aline = aline - k.getHeight() / 2;
                    acol = acol - k.getWidth() / 2;

                    int ki = 0;
                    for (int yy = 0; yy < k.getHeight(); yy++)
                    {
                        int apos = ((aline + yy) * a.width) + acol;
                        for (int xx = 0; xx < k.getWidth(); xx++)
                        {
                            // Kernel weights are stored row by row, so ki advances in step with
                            // the row-major walk of the window.
                            acc = acc + (int) (data[apos + xx] & 255) * kd[ki];
                            ki++;
                        }
                    }

                    // Adding .99 before truncation rounds up almost any fraction; the result is
                    // then clamped to a byte.
                    acc = (int) ((acc * k.getScale()) + .99);

                    if (acc < 0)
                    {
                        acc = 0;
                    }
                    if (255 < acc)
                    {
                        acc = 255;
                    }

                    c.setPixel((x + bw), (y + bw), (byte) acc);
                }
            }
            ByteBitmap2 t = a;
            a = c;
            c = t;
        }

        ByteBitmap2 o = new ByteBitmap2(b.width, b.height);

        byte[] od = o.data;

        for (int pp = 0; pp < h; pp++)
        {
            int start = pp * w;
            int end = pp * w + w;

            for (int xx = start, z = (pp + bw) * a.width + bw; xx < end; xx++, z++)
            {
                od[xx] = a.data[z];
            }
        }

        return o;
    }

    /**
     * Convolve the data in an array with a kernel
     *
     * @param b The input array - this is copied into the center of a new array
     * with a border
     * @param k The kernel to use
     * @param iters The number of iterations to perform
     * @param border The value the border is filled with
     * @return The filtered data
     */
    public static ShortBitmap convolveShorts(ShortBitmap b, Kernel2 k, int iters, short border)
    {
        int bw = MathHelper.maxInt(k.getWidth(), k.getHeight());

        ShortBitmap a = new ShortBitmap(b.getWidth() + 2 * bw, b.getHeight() + 2 * bw, border);
        ShortBitmap c = new ShortBitmap(b.getWidth() + 2 * bw, b.getHeight() + 2 * bw, border);

        int w = b.getWidth();
        int h = b.getHeight();

        short[] bb = b.getData();
        short[] aa = a.getData();

        for (int y = 0; y < h; y++)
        {
            int start = y * w;
            int end = y * w + w;

            for (int xx = start, z = (y + bw) * c.getWidth() + bw; xx < end; xx++, z++)
            {
                aa[z] = bb[xx];
            }
        }

        for (int z = 0; z < iters; z++)
        {
            int[] kd = k.getWeights();

            short[] data = a.getData();

            for (int y = 0; y < b.getHeight(); y++)
            {
                for (int x = 0; x < b.getWidth(); x++)
                {
                    int acc = 0;
                    int aline = (y + bw);
                    int acol = (x + bw);

                    aline = aline - k.getHeight() / 2;
                    acol = acol - k.getWidth() / 2;

                    int ki = 0;
                    for (int yy = 0; yy < k.getHeight(); yy++)
                    {
                        int apos = ((aline + yy) * a.getWidth()) + acol;
                        for (int xx = 0; xx < k.getWidth(); xx++)
                        {
                            // Short values keep their sign here, unlike the byte version.
                            acc += (data[apos + xx]) * kd[ki];
                            ki++;
                        }
                    }

                    // Rounded but not clamped; values beyond the short range wrap when cast.
                    acc = (int) ((acc * k.getScale()) + .5f);

                    c.setValue((x + bw), (y + bw), (short) acc);
                }
            }
            ShortBitmap t = a;
            a = c;
            c = t;
        }

        ShortBitmap o = new ShortBitmap(b.getWidth(), b.getHeight());

        short[] od = o.getData();

        for (int pp = 0; pp < h; pp++)
        {
            int start = pp * w;
            int end = pp * w + w;

            for (int xx = start, z = (pp + bw) * a.getWidth() + bw; xx < end; xx++, z++)
            {
                od[xx] = a.getData()[z];
            }
        }

        return o;
    }

    /**
     * Convolution filter kernel
     *
     */
    public static class Kernel2
    {

        protected int[] weights;
        protected int width;
        protected int height;
        protected float scale = 1;

        /**
         * Extract weight by location
         *
         * @param x X coordinate
         * @param y Y coordinate
         * @return The value in the location
         */
        public int getWeight(int x, int y)
        {
            return weights[y * width + x];
        }

        /**
         * Set a kernel weight
         *
         * @param x X coordinate
         * @param y Y coordinate
         * @param v The value to store
         */
        public void setWeight(int x, int y, int v)
        {
            weights[y * width + x] = v;
        }

        /**
         * Get the width of the kernel
         *
         * @return The width
         */
        public int getWidth()
        {
            return width;
        }

        /**
         * Get height of the kernel
         *
         * @return The height
         */
        public int getHeight()
        {
            return height;
        }

        /**
         * Get the underlying weights array
         *
         * @return The weight array
         */
        public int[] getWeights()
        {
            return weights;
        }

        /**
         * Return the scale factor which will be applied when convolving
         *
         * @return The scale factor
         */
        public float getScale()
        {
            return scale;
        }

        /**
         * Set the scale factor for the kernel
         *
         * @param s The new scale factor
         */
        public void setScale(float s)
        {
            scale = s;
        }

        /**
         * Initialize a new convolution kernel filter
         *
         * @param w The width of the kernel
         * @param h The height of the kernel
         */
        public Kernel2(int w, int h)
        {
            width = w;
            height = h;
            weights = new int[width * height];
        }

        /**
         * Create a new kernel filter
         *
         * @param w The width
         * @param h The height
         * @param i The value to initialize every location to
         */
        public Kernel2(int w, int h, int i)
        {
            width = w;
            height = h;
            weights = new int[width * height];

            if (i == 0)
            {
                return;
            }

            for (int x = 0; x < weights.length; x++)
            {
                weights[x] = i;
            }
        }

        /**
         * Create a new kernel filter
         *
         * @param w The width of the kernel
         * @param h The height of the kernel
         * @param w2 The values to write into the kernel, indexed as [x][y]
         * @param scale The scale to apply to the result
         */
        public Kernel2(int w, int h, int[][] w2, float scale)
        {
            width = w;
            height = h;
            weights = new int[width * height];
            this.scale = scale;

            // w2 is indexed [x][y]; the kernels above are symmetric, so the transpose does not
            // change them.
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // w2 must be at least w long and each entry at least h long.
                    setWeight(x, y, w2[x][y]);
                }
            }
        }
    }
}
