/*
 * Smooths pixels near each pixel of one exact fill color inside a rectangle. A fill pixel with a
 * qualifying four-way neighbour triggers a box blur of the square of pixels around it. Pixels are
 * read from image into two buffers. Averages are always taken from the untouched bmpRgb copy and
 * written into tmpRgb, so a blurred pixel never feeds a later average. The result is saved into
 * origImage over the same bounds.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphcut;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.ji.MathHelper;

public final class PatchFiller {

    /**
     * squareSize is doubled to give the blur radius, and the same bounds rectangle is used both to
     * load from image and to save into origImage.
     */
    public static void fill(RasterImage image, RasterImage origImage, int squareSize, Rectangle bounds, Color fillColor) {

        // Pixels are matched against this packed value by exact int equality, so a pixel with any
        // channel differing from the fill color is not treated as fill.
        int fillRgb = fillColor.toArgb();
        int fillA = fillColor.getA() & 0xFF;
        int fillR = fillColor.getR() & 0xFF;
        int fillG = fillColor.getG() & 0xFF;
        int fillB = fillColor.getB() & 0xFF;

        // just to avoid multiple comparisons below
        boolean isTransparent = (fillA == 0);

        int[] bmpRgb = image.loadArgb32Pixels(bounds);
        // Receives the blurred values; pixels outside every blur window keep the value loaded
        // here.
        int[] tmpRgb = image.loadArgb32Pixels(bounds);

        int height = bounds.getHeight();
        int width = bounds.getWidth();

        int maxX = width - 1;
        int maxY = height - 1;

        int squareSide = squareSize * 2;
        // With squareSize 1 the radius is 2 and each average covers a 5 by 5 window, so filterSize
        // is 25.
        int filterSize = (squareSide * 2 + 1) * (squareSide * 2 + 1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int row = y * width;
                int p = row + x;
                // Clamping means that on the first or last row the up or down neighbour is the
                // pixel itself, which equals the fill color and so never qualifies.
                int pu = MathHelper.max(y - 1, 0) * width;
                int pd = MathHelper.min(y + 1, maxY) * width;

                if (bmpRgb[p] != fillRgb) {
                    continue;
                }

                // here we analyze the neighborhood of a fill color pixel
                int u = pu + x;
                int l = row + MathHelper.max(x - 1, 0);
                int r = row + MathHelper.min(x + 1, maxX);
                int d = pd + x;

                int fillWith = fillRgb;

                // here we choose the fill color from the first usable neighbour - top, left, right or down pixel
                int up = bmpRgb[u];
                // With a non-transparent fill, a neighbour qualifies by differing from the fill
                // color. With a fully transparent fill it must instead have non-zero alpha, so
                // other transparent pixels never count whatever their RGB.
                if ((!isTransparent && up != fillRgb) || (isTransparent && ((up >> 24) & 0xFF) != 0)) {
                    fillWith = up;
                }
                else {
                    int left = bmpRgb[l];
                    if ((!isTransparent && left != fillRgb) || (isTransparent && ((left >> 24) & 0xFF) != 0)) {
                        fillWith = left;
                    }
                    else {
                        int right = bmpRgb[r];
                        if ((!isTransparent && right != fillRgb) || (isTransparent && ((right >> 24) & 0xFF) != 0)) {
                            fillWith = right;
                        }
                        else {
                            int down = bmpRgb[d];
                            if ((!isTransparent && down != fillRgb) || (isTransparent && ((down >> 24) & 0xFF) != 0)) {
                                fillWith = down;
                            }
                        }
                    }
                }

                // None of the four neighbours qualified, so no smoothing starts from this pixel.
                if (fillWith == fillRgb) {
                    continue;
                }

                // Smoothing is applied only around fill pixels that border other colors
                int startY = MathHelper.max(0, y - squareSide);
                int endY = MathHelper.min(maxY, y + squareSide);
                int startX = MathHelper.max(0, x - squareSide);
                int endX = MathHelper.min(maxX, x + squareSide);
                for (int yh = startY; yh <= endY; yh++) {
                    int sh = yh * width;
                    for (int xh = startX; xh <= endX; xh++) {
                        p = sh + xh;
                        int yn = yh - squareSide;
                        int yx = yh + squareSide;
                        int xn = xh - squareSide;
                        int xx = xh + squareSide;

                        int esR = 0;
                        int esG = 0;
                        int esB = 0;
                        int esA = 0;
                        int emtyCnt = 0;
                        for (int yj = yn; yj <= yx; yj++) {
                            int sj = yj * width;
                            for (int xj = xn; xj <= xx; xj++) {
                                if (xj < 0 || xj > maxX || yj < 0 || yj > maxY) {
                                    // With a visible fill, samples beyond the bounds act as
                                    // fill-colored pixels, which pulls averages near the border
                                    // toward the fill color.
                                    if (fillA > 0) {
                                        esR += fillR;
                                        esG += fillG;
                                        esB += fillB;
                                        esA += fillA;
                                    }
                                    else {
                                        // with a transparent fill, pixels outside the image count as empty
                                        emtyCnt++;
                                    }

                                    continue;
                                }

                                int j = sj + xj;
                                int color = bmpRgb[j];
                                if (color == fillRgb && fillA == 0) {
                                    // transparent fill pixels count as empty
                                    emtyCnt++;
                                    continue;
                                }
                                esR += (color >> 16) & 0xFF;
                                esG += (color >> 8) & 0xFF;
                                esB += color & 0xFF;
                                esA += (color >> 24) & 0xFF;
                            }
                        }

                        // The emtyCnt != filterSize test keeps notEmpty from being zero. Example
                        // with 25 samples, 5 of them empty: notEmpty is 20, so esR 2000 becomes
                        // 2000 + 100 * 5 = 2500 and the channel ends at 100, the mean of the
                        // non-empty samples. Alpha is not rescaled, so empties still lower it.
                        // When all samples are empty every sum stays 0 and the pixel becomes 0.
                        if ((emtyCnt > 0) && (emtyCnt != filterSize)) {
                            // normalize RGB on empty pixels
                            int notEmpty = (filterSize - emtyCnt);
                            esR += esR / notEmpty * emtyCnt;
                            esG += esG / notEmpty * emtyCnt;
                            esB += esB / notEmpty * emtyCnt;
                        }

                        // restore alpha bit
                        tmpRgb[p] = ((esR / filterSize) << 16) | ((esG / filterSize) << 8) | (esB / filterSize) | ((esA / filterSize) << 24);
                    }
                }
            }
        }

        origImage.saveArgb32Pixels(bounds, tmpRgb);
    }

    private PatchFiller() {
    }
}
