/*
 * Builds grids of sampling positions and resamples a grayscale bitmap at them. warpGrid lays cell
 * centres out on an upright rectangle and maps each one through a perspective transform into the
 * given quadrilateral. bilinearWarp or nearestWarp then produces one output pixel per grid point,
 * using filler for points outside the image.
 */
package com.belvovio.parser.internal.barcode.scanning;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.vendor.shared.core.internal.bitmap.PointGrid;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class GridTransform {
    /**
     * Each side of the rectangle is cellWidth times the cell count, rounded up: cellWidth 4.5 with
     * 10 columns gives 45, so the right corner is at x 44. Rows use the same cellWidth, so cells
     * are square, and the centres from createCenteredGrid are given in this rectangle's
     * coordinates before mapping.
     */
    public static PointGrid warpGrid(PointQuad quad, int rows, int cols, double cellWidth, double offsetX, double offsetY) {
        int width = (int)MathUtil.ceil(cellWidth * cols);
        int height = (int)MathUtil.ceil(cellWidth * rows);

        // Определяем преобразование перспективы из прямоугольника во входной четырехугольник
        PointF2 p1 = new PointF2(0, 0);
        PointF2 p2 = new PointF2(width - 1, 0);
        PointF2 p3 = new PointF2(width - 1, height - 1);
        PointF2 p4 = new PointF2(0, height - 1);

        PointQuad dst = new PointQuad(p1, p2, p3, p4);
        PerspectiveWarp.PerspectiveMatrix homography = new PerspectiveWarp.PerspectiveMatrix(dst, quad);

        // Заполняем преобразованную сетку ссылками на точки изображения
        PointGrid source = createCenteredGrid(rows, cols, cellWidth, offsetX, offsetY);

        PointGrid result = new PointGrid(cols, rows);
        for (int y = 0; y < source.height; y++) {
            for (int x = 0; x < source.width; x++) {
                PointF2 p5 = source.getCell(x, y);
                result.copyCellTo(x, y, homography.transform(p5));
            }
        }

        return result;
    }

    /**
     * Point (x, y) lies at x * cellWidth + cellWidth / 2 + offsetX, and likewise for y; with
     * cellWidth 4 and offsetX 0, column 2 sits at 10.
     */
    public static PointGrid createCenteredGrid(int rows, int cols, double cellWidth, double offsetX, double offsetY) {
        PointGrid result = new PointGrid(cols, rows);
        double offset = cellWidth / 2.0;
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                result.copyCellTo(x, y, new PointF2(
                        (float)(x * cellWidth + offset + offsetX),
                        (float)(y * cellWidth + offset + offsetY)
                ));
            }
        }
        return result;
    }

    /**
     * In this integer variant an odd half-cell offset is raised to the next even number: cellWidth
     * 6 gives 3, raised to 4, while 5 gives 2 and 8 gives 4, both kept.
     */
    public static PointGrid createIntGrid(int rows, int cols, int cellWidth, int offsetX, int offsetY) {
        PointGrid result = new PointGrid(cols, rows);
        int offset = cellWidth / 2;
        if (0 != offset % 2) {
            ++offset;
        }

        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                result.copyCellTo(x, y, new PointF2(
                        x * cellWidth + offset + offsetX,
                        y * cellWidth + offset + offsetY
                ));
            }
        }
        return result;
    }

    /**
     * Points whose truncated position falls outside the image keep filler. Points on the last
     * image row or column copy that pixel directly, because the four-pixel neighbourhood would run
     * past the edge.
     */
    public static ByteBitmap2 bilinearWarp(ByteBitmap2 image, PointGrid grid, byte filler) {
        ByteBitmap2 result = new ByteBitmap2(grid.width, grid.height);

        byte[] resultPixels = result.data;
        byte[] imagePixels = image.data;
        int imageWidth = image.width;
        int resultWidth = result.width;

        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < resultWidth; x++) {
                PointF2 p = grid.getCell(x, y).copy();
                resultPixels[y * resultWidth + x] = filler;

                // Вычисляем с использованием билинейной интерполяции
                float virtualX = p.getX();
                float virtualY = p.getY();
                int lower_x = (int)virtualX;
                int lower_y = (int)virtualY;
                if (0 > lower_y || image.height <= lower_y || 0 > lower_x || image.width <= lower_x) {
                    continue;
                }

                if (image.height - 1 <= lower_y || image.width - 1 <= lower_x) {
                    resultPixels[y * resultWidth + x] = imagePixels[lower_y * imageWidth + lower_x];
                } else {
                    // Значения, считанные в четырех точках
                    int index = lower_y * imageWidth + lower_x;
                    // Masking with 255 reads the bytes as unsigned values from 0 to 255.
                    float value00 = imagePixels[index] & 255;
                    float value10 = imagePixels[index + 1] & 255;
                    float value01 = imagePixels[index + imageWidth] & 255;
                    float value11 = imagePixels[index + imageWidth + 1] & 255;

                    // Вычисляем веса интерполяции
                    float weightX = 1.0F - (virtualX - (float) lower_x);
                    float deltaX = virtualX - (float) lower_x;
                    float weightY = 1.0F - (virtualY - (float) lower_y);
                    float deltaY = virtualY - (float) lower_y;

                    // Рассчитываем результат
                    float fVal = value00 * weightX * weightY + value10 * deltaX * weightY + value01 * weightX * deltaY + value11 * deltaX * deltaY + 0.5F;
                    // The added 0.5 turns truncation into rounding: 100 and 200 at fraction 0.25
                    // give 125.5, stored as 125. Clamping keeps the value within a byte.
                    if (fVal < 0.0F) {
                        fVal = 0.0F;
                    }

                    if (255.0F < fVal) {
                        fVal = 255.0F;
                    }

                    // Записываем результат в виде целого
                    resultPixels[y * resultWidth + x] = (byte)(int)fVal;
                }
            }
        }

        return result;
    }

    /**
     * Nearest-neighbour variant: each point is truncated to a pixel. The result starts filled with
     * filler, so points outside the image need no write.
     */
    public static ByteBitmap2 nearestWarp(ByteBitmap2 image, PointGrid grid, byte filler) {
        ByteBitmap2 result = new ByteBitmap2(grid.width, grid.height, filler);

        for(int y = 0; y < grid.height; ++y) {
            for(int x = 0; x < grid.width; ++x) {
                PointF2 p = grid.getCell(x, y);
                int resultX = (int)p.getX();
                int resultY = (int)p.getY();
                if (0 > resultY || image.height <= resultY || 0 > resultX || image.width <= resultX) {
                    continue;
                }

                result.setPixel(x, y, image.getPixel(resultX, resultY));
            }
        }

        return result;
    }
}
