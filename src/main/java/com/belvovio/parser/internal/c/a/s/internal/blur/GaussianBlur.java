/*
 * Blurs a raster image with a separable weighted kernel and returns a new bitmap of the same size.
 * The constructor builds integer weights that rise quadratically toward the centre, along with a
 * lookup table of weight times value. blur uses that table for a horizontal pass, a vertical pass
 * or both, depending on mode. Pixels are read through one LockedBitmap and written into a second,
 * whose buffer is committed before finally blocks release both locks.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;

/**
 * Gaussian-like blur. Mode 1 blurs horizontally only, mode 2 vertically only,
 * any other mode runs both passes.
 */
public class GaussianBlur {
    /**
     * The kernel half-width in pixels; it is converted with ObjectCasts.toInt32 wherever an index
     * or size is needed.
     */
    private float radius;
    private int mode;
    private int[] kernel;
    /**
     * multiples[k][v] is kernel[k] * v for every byte value v, so the passes look up products
     * instead of multiplying.
     */
    private int[][] multiples;
    /**
     * kernelSum is the total of all weights and divides every accumulated sum. It grows only in
     * buildKernel, which runs once per instance from the constructor chain.
     */
    private int kernelSum;

    public GaussianBlur(float radius, int mode) {
        this.radius = radius;
        this.mode = mode;
        buildKernel();
    }

    /**
     * Uses the given pixel count as the radius with mode 0, so both passes run.
     */
    public GaussianBlur(int pixels) {
        this(pixels, 0);
    }

    /**
     * A radius of 1 gives the kernel {1, 4, 1} with a sum of 6.
     */
    public GaussianBlur() {
        this(1.0f, 0);
    }

    // Builds the kernel weights and a table of weight * channel value for each kernel slot.
    private void buildKernel() {
        // The kernel has 2*radius+1 slots, with the centre at index radius.
        int kernel_size = ObjectCasts.toInt32(Float.valueOf((radius * 2.0f) + 1.0f), 13);
        kernel = new int[kernel_size];
        multiples = new int[kernel_size][256];
        // Slots radius-i and radius+i both get weight (radius-i+1)^2. For radius 2, the loop sets
        // slots 1 and 3 to 4 and slots 0 and 4 to 1; the centre then gets 9, giving {1, 4, 9, 4,
        // 1} and a kernelSum of 19.
        for (int i = 1; i <= radius; i++) {
            int left = ObjectCasts.toInt32(Float.valueOf(radius - i), 13);
            int right = ObjectCasts.toInt32(Float.valueOf(radius + i), 13);
            int dot = (left + 1) * (left + 1);
            kernel[left] = dot;
            kernel[right] = dot;
            kernelSum += kernel[right] + kernel[left];
            for (int j = 0; j < 256; j++) {
                int product = kernel[right] * j;
                multiples[left][j] = product;
                multiples[right][j] = product;
            }
        }
        // The centre weight (radius+1)^2 is set after the loop, because the loop only covers
        // offsets 1 to radius.
        kernel[ObjectCasts.toInt32(Float.valueOf(radius), 13)] = ObjectCasts.toInt32(Float.valueOf((radius + 1.0f) * (radius + 1.0f)), 13);
        kernelSum += kernel[ObjectCasts.toInt32(Float.valueOf(radius), 13)];
        for (int i = 0; i < 256; i++) {
            multiples[ObjectCasts.toInt32(Float.valueOf(radius), 13)][i] = kernel[ObjectCasts.toInt32(Float.valueOf(radius), 13)] * i;
        }
    }

    /**
     * The finally blocks release the output lock and then the source lock, both on a normal return
     * and when an exception is thrown.
     */
    public final Bitmap2 blur(RasterImage2 image) {
        int t = 0;
        LockedBitmap source = new LockedBitmap(new Bitmap2(image));
        try {
            LockedBitmap locked_bmp = new LockedBitmap(new Bitmap2(image.getWidth24(), image.getHeight18()));
            try {
                LockedBitmap bmp = source;
                int[] blue = new int[bmp.getWidth() * bmp.getHeight()];
                int[] blue2 = new int[bmp.getWidth() * bmp.getHeight()];
                int[] green = new int[bmp.getWidth() * bmp.getHeight()];
                int[] green2 = new int[bmp.getWidth() * bmp.getHeight()];
                int[] red = new int[bmp.getWidth() * bmp.getHeight()];
                int[] red2 = new int[bmp.getWidth() * bmp.getHeight()];
                int[] alpha = new int[bmp.getWidth() * bmp.getHeight()];
                int[] alpha2 = new int[bmp.getWidth() * bmp.getHeight()];
                int c = 0;
                // Reads four bytes per pixel, in B, G, R, A order, from the source buffer. Masking
                // to 0..255 lets the values index multiples directly.
                for (int i = 0; i < bmp.getWidth() * bmp.getHeight(); i++) {
                    blue[i] = bmp.getBuffer()[c] & 255;
                    green[i] = bmp.getBuffer()[c + 1] & 255;
                    red[i] = bmp.getBuffer()[c + 2] & 255;
                    alpha[i] = bmp.getBuffer()[c + 3] & 255;
                    c += 4;
                }
                if (this.mode != 2) {
                    // horizontal pass, clamped to the current scan line
                    int scan_width = 0;
                    // b is the write position in the output buffer for mode 1 and moves 4 bytes
                    // per pixel.
                    int b = 0;
                    for (int p = 0; p < bmp.getWidth() * bmp.getHeight(); p++) {
                        int value_a = 0;
                        int value_r = 0;
                        int value_g = 0;
                        int value_b = 0;
                        // begin is the first kernel tap, radius pixels left of p. With width 4 and
                        // radius 1, pixel 4 starts a row: its first tap, 3, falls before
                        // scan_width 4, so it reads pixel 4 again, giving taps 4, 4, 5.
                        int begin = p - ObjectCasts.toInt32(Float.valueOf(radius), 13);
                        for (int arrCount = 0; arrCount < this.kernel.length; arrCount++) {
                            int edge;
                            if (begin < scan_width) {
                                edge = scan_width;
                            } else if (begin > scan_width + bmp.getWidth() - 1) {
                                edge = (scan_width + bmp.getWidth()) - 1;
                            } else {
                                edge = begin;
                            }
                            value_b += this.multiples[arrCount][blue[edge]];
                            value_g += this.multiples[arrCount][green[edge]];
                            value_r += this.multiples[arrCount][red[edge]];
                            value_a += this.multiples[arrCount][alpha[edge]];
                            begin++;
                        }
                        // Integer division truncates; for the kernel {1, 4, 1}, a window of 10,
                        // 20, 30 gives 120 / 6 = 20. These results land in the second set of
                        // arrays, which the vertical pass reads in mode 0.
                        blue2[p] = value_b / this.kernelSum;
                        green2[p] = value_g / this.kernelSum;
                        red2[p] = value_r / this.kernelSum;
                        alpha2[p] = value_a / this.kernelSum;
                        if (this.mode == 1) {
                            int blueAt = b;
                            b++;
                            locked_bmp.getBuffer()[blueAt] = (byte) (value_b / this.kernelSum);
                            int greenAt = b;
                            b++;
                            locked_bmp.getBuffer()[greenAt] = (byte) (value_g / this.kernelSum);
                            int redAt = b;
                            b++;
                            locked_bmp.getBuffer()[redAt] = (byte) (value_r / this.kernelSum);
                            int alphaAt = b;
                            b++;
                            locked_bmp.getBuffer()[alphaAt] = (byte) (value_a / this.kernelSum);
                        }
                        // Moves the row start forward after the last pixel of a row, so the next
                        // row's first pixel is clamped using its own row start.
                        if ((p + 1) % bmp.getWidth() == 0) {
                            scan_width += bmp.getWidth();
                        }
                    }
                    // Mode 1 returns here with only the horizontal result, skipping the vertical
                    // pass.
                    if (this.mode == 1) {
                        return locked_bmp.commit();
                    }
                }
                // vertical pass; reads the source in mode 2, otherwise the horizontal result
                int b2 = 0;
                for (int y = 0; y < bmp.getHeight(); y++) {
                    // begin2 is the row of the top tap, and scan_indent is that row's first index,
                    // which is negative while y is less than radius.
                    int begin2 = y - ObjectCasts.toInt32(Float.valueOf(radius), 13);
                    int scan_indent = begin2 * bmp.getWidth();
                    for (int x = 0; x < bmp.getWidth(); x++) {
                        int value_a2 = 0;
                        int value_r2 = 0;
                        int value_b2 = 0;
                        int value_g2 = 0;
                        int index = scan_indent + x;
                        int ny0 = begin2;
                        // ny0 tracks the tap's row. A tap above row 0 reads column x of the first
                        // row, a tap below the last row reads column x of the last row, at
                        // blue.length - (width - x), and any other tap reads index.
                        for (int arrCount2 = 0; arrCount2 < this.kernel.length; arrCount2++) {
                            if (this.mode == 2) {
                                if (ny0 < 0) {
                                    t = x;
                                } else if (ny0 > bmp.getHeight() - 1) {
                                    t = blue.length - (bmp.getWidth() - x);
                                } else {
                                    t = index;
                                }
                                value_b2 += this.multiples[arrCount2][blue[t]];
                                value_g2 += this.multiples[arrCount2][green[t]];
                                value_r2 += this.multiples[arrCount2][red[t]];
                                value_a2 += this.multiples[arrCount2][alpha[t]];
                            } else {
                                if (ny0 < 0) {
                                    t = x;
                                } else if (ny0 > bmp.getHeight() - 1) {
                                    t = blue.length - (bmp.getWidth() - x);
                                } else {
                                    t = index;
                                }
                                value_b2 += this.multiples[arrCount2][blue2[t]];
                                value_g2 += this.multiples[arrCount2][green2[t]];
                                value_r2 += this.multiples[arrCount2][red2[t]];
                                value_a2 += this.multiples[arrCount2][alpha2[t]];
                            }
                            index += bmp.getWidth();
                            ny0++;
                        }
                        int blueAt = b2;
                        b2++;
                        locked_bmp.getBuffer()[blueAt] = (byte) (value_b2 / this.kernelSum);
                        int greenAt = b2;
                        b2++;
                        locked_bmp.getBuffer()[greenAt] = (byte) (value_g2 / this.kernelSum);
                        int redAt = b2;
                        b2++;
                        locked_bmp.getBuffer()[redAt] = (byte) (value_r2 / this.kernelSum);
                        int alphaAt = b2;
                        b2++;
                        // The alpha byte is written as -1, which is 0xFF, for every pixel of the
                        // vertical pass.
                        locked_bmp.getBuffer()[alphaAt] = -1;
                    }
                }
                // commit copies the buffer into the locked memory before the finally blocks unlock
                // it.
                return locked_bmp.commit();
            } finally {
                if (locked_bmp != null) {
                    locked_bmp.dispose();
                }
            }
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }
}
