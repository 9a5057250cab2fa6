/*
 * Applies a separable weighted blur to a 4-byte-per-pixel Bitmap2 and returns a new bitmap.
 * buildWeights supplies the weight row, its sum and per-weight lookup tables, and readChannels
 * splits the source bytes into four int planes. applyFilter then runs a horizontal pass into a
 * second set of planes and a vertical pass that writes bytes straight into the result raster. Both
 * passes repeat the nearest edge pixel for taps past a border.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.smoothing;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.core.ScanType;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.interop.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;

public class SegmentType {

    public static Bitmap2 applyFilter(Bitmap2 source, int filterSize) {
        // The result has the source's size and is written in full by the vertical pass.
        Bitmap2 result = new Bitmap2(source.getWidth(), source.getHeight(), 2498570);
        int[] weight = null;
        int f_weight = 0;
        int[][] fi_weight = null;
        
        // One-element arrays act as out-parameters, so buildWeights can hand back new arrays and
        // the sum; they are read back just below.
        int[][] weightRef = new int[][] { weight };
        int[] fWeightRef = new int[] { f_weight };
        int[][][] fiWeightRef = new int[][][] { fi_weight };
        buildWeights(filterSize, weightRef, fWeightRef, fiWeightRef);
        weight = weightRef[0];
        f_weight = fWeightRef[0];
        fi_weight = fiWeightRef[0];
        Rectangle2 rect = new Rectangle2(0, 0, source.getWidth(), source.getHeight());
        Context srcContext = source.getRaster4(rect.toRectangle(), 1, source.getPixelFormat());
        // Each plane holds one int per pixel at index y*width+x, without row padding.
        int[] r_1 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] g_1 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] b_1 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] n_1 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] r_2 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] g_2 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] b_2 = new int[srcContext.getWidth() * srcContext.getHeight()];
        int[] n_2 = new int[srcContext.getWidth() * srcContext.getHeight()];
        readChannels(r_1, g_1, b_1, n_1, srcContext);
        // The source context is handed back once its bytes are in the planes; the passes only
        // touch the int arrays.
        source.validate(srcContext);
        int l_line = 0;
        int srcPos = 0;
        // Despite its name, this value is the width in pixels, used to step through the planes.
        int srcStride = srcContext.getWidth();
        int srcHeight = srcContext.getHeight();
        // Horizontal pass: edge pixels of each row are repeated past the borders
        for (int y_line = 0; (y_line < srcHeight); y_line++) {
            for (int x_line = 0; (x_line < srcStride); x_line++) {
                int sr = 0;
                int sg = 0;
                int sb = 0;
                int sn = 0;
                // The window starts filterSize pixels left of the current one, and l_line marks
                // the row's first index. For example, with filterSize 2 at x=0, the taps at -2 and
                // -1 both reuse pixel 0.
                int index = srcPos - filterSize;
                for (int i = 0; (i < weight.length); i++) {
                    if (index < l_line) {
                        sr += fi_weight[i][r_1[l_line]];
                        sg += fi_weight[i][g_1[l_line]];
                        sb += fi_weight[i][b_1[l_line]];
                        sn += fi_weight[i][n_1[l_line]];
                    }
                    else if (index > l_line + srcStride - 1) {
                        sr += fi_weight[i][r_1[l_line + srcStride - 1]];
                        sg += fi_weight[i][g_1[l_line + srcStride - 1]];
                        sb += fi_weight[i][b_1[l_line + srcStride - 1]];
                        sn += fi_weight[i][n_1[l_line + srcStride - 1]];
                    }
                    else {
                        sr += fi_weight[i][r_1[index]];
                        sg += fi_weight[i][g_1[index]];
                        sb += fi_weight[i][b_1[index]];
                        sn += fi_weight[i][n_1[index]];
                    }
                    index++;
                }
                // Each tap adds weight*value with value ≤ 255, and the weights sum to f_weight, so
                // the truncated quotient stays within 0..255.
                r_2[srcPos] = sr / f_weight;
                g_2[srcPos] = sg / f_weight;
                b_2[srcPos] = sb / f_weight;
                n_2[srcPos] = sn / f_weight;
                srcPos++;
            }
            l_line += srcContext.getWidth();
        }

        // Vertical pass: edge rows are repeated past the borders, result is written to the new bitmap
        Context destContext = result.getRaster4(rect.toRectangle(), 2, source.getPixelFormat());
        ScanType scan = destContext.getPointer();
        int destPos = 0;
        for (int y_line = 0; (y_line < srcHeight); y_line++) {
            // y is the top row of the window and may be negative; index is used only once yi is
            // inside the image, and it advances one row per tap.
            int y = y_line - filterSize;
            int line = y * srcContext.getWidth();
            for (int x_line = 0; (x_line < srcStride); x_line++) {
                int sr = 0;
                int sg = 0;
                int sb = 0;
                int sn = 0;
                int index = line + x_line;
                int yi = y;
                for (int i = 0; (i < weight.length); i++) {
                    if (yi < 0) {
                        sr += fi_weight[i][r_2[x_line]];
                        sg += fi_weight[i][g_2[x_line]];
                        sb += fi_weight[i][b_2[x_line]];
                        sn += fi_weight[i][n_2[x_line]];
                    }
                    else if (yi > srcContext.getHeight() - 1) {
                        // The expression width*height-(width-x_line) equals
                        // (height-1)*width+x_line, the same column in the last row.
                        sr += fi_weight[i][r_2[srcContext.getWidth() * srcContext.getHeight() - (srcContext.getWidth() - x_line)]];
                        sg += fi_weight[i][g_2[srcContext.getWidth() * srcContext.getHeight() - (srcContext.getWidth() - x_line)]];
                        sb += fi_weight[i][b_2[srcContext.getWidth() * srcContext.getHeight() - (srcContext.getWidth() - x_line)]];
                        sn += fi_weight[i][n_2[srcContext.getWidth() * srcContext.getHeight() - (srcContext.getWidth() - x_line)]];
                    }
                    else {
                        sr += fi_weight[i][r_2[index]];
                        sg += fi_weight[i][g_2[index]];
                        sb += fi_weight[i][b_2[index]];
                        sn += fi_weight[i][n_2[index]];
                    }          
                    index += srcContext.getWidth();
                    yi++;
                }
                // Bytes are written back to back, four per pixel, with no per-row padding step,
                // matching the layout readChannels reads.
                LineFilter.writeByte(scan, destPos++, (byte) (sr / f_weight));
                LineFilter.writeByte(scan, destPos++, (byte) (sg / f_weight));
                LineFilter.writeByte(scan, destPos++, (byte) (sb / f_weight));
                LineFilter.writeByte(scan, destPos++, (byte) (sn / f_weight));
            }
        }
        result.validate(destContext);
        return result;
    }

    // Triangular weights, their sum, and per weight a table of weight * value for every byte value
    static void buildWeights(int filterSize, int[][] weight, int[] f_weight, int[][][] fi_weight) {
        weight[0] = new int[(filterSize * 2 + 1)];
        f_weight[0] = 0;
        fi_weight[0] = new int[filterSize * 2 + 1][];
        for (int dest = 0; dest < filterSize * 2 + 1; dest++) {
            fi_weight[0][dest] = new int[256];
        }
        for (int i = 1; i <= filterSize; i++) {
            int destIndex = filterSize - i;
            int destIndex_2 = filterSize + i;
            // The tap at distance i from the centre gets (filterSize-i+1)². With filterSize 2 the
            // weights are 1, 4, 9, 4 and 1, summing to 19. A filterSize of 0 gives the single
            // weight 1, and the output is a copy.
            int w = (destIndex+1)*(destIndex+1);
            weight[0][destIndex] = w;
            weight[0][destIndex_2] = w;
            f_weight[0] += weight[0][destIndex_2] + weight[0][destIndex];
            // The tables let the passes add fi_weight[i][v] instead of multiplying weight by value
            // for every tap.
            for (int t = 0; t < 256; t++) {
                int u = weight[0][destIndex_2] * t;
                fi_weight[0][destIndex][t] = u;
                fi_weight[0][destIndex_2][t] = u;
            }
        }
        weight[0][filterSize] = (filterSize + 1) * (filterSize + 1);
        f_weight[0] += weight[0][filterSize];
        for (int t = 0; t < 256; t++) {
            fi_weight[0][filterSize][t] = weight[0][filterSize] * t;
        }
    }

    /**
     * Reads four bytes per pixel in storage order, masked to 0..255, into the four planes. Source
     * bytes are read contiguously, with no per-row padding skipped.
     */
    static void readChannels(int[] r1, int[] g1, int[] b1, int[] n1, Context context) {
        ScanType pointer = context.getPointer();
        int pos = 0;
        int srcPos = 0;
        for (int py = 0; py < context.getHeight(); py++) {
            for (int px = 0; px < context.getWidth(); px++) {
                r1[pos] = (int)LineFilter.readByte(pointer, srcPos++) & 0xFF;
                g1[pos] = (int)LineFilter.readByte(pointer, srcPos++) & 0xFF;
                b1[pos] = (int)LineFilter.readByte(pointer, srcPos++) & 0xFF;
                n1[pos] = (int)LineFilter.readByte(pointer, srcPos++) & 0xFF;
                pos++;
            }
        }
    }
}
