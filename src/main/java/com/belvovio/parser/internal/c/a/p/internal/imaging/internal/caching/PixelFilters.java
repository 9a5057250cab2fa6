/*
 * Static filters over packed ARGB int pixels: gamma, brightness, contrast, grayscale, Otsu
 * thresholding and adaptive thresholding. Each filter that rewrites pixels keeps the alpha byte
 * through ALPHA_MASK and changes only red, green and blue. computeOtsuThreshold builds a luminance
 * histogram and hands it to findOtsuThreshold. applyAdaptiveThreshold turns its rows to gray with
 * toGrayscale, builds a summed-area table and sets each pixel to black or white by comparing it
 * with the mean of a window around it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelRow;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;

public final class PixelFilters
{
    /**
     * As an int this value is negative; ANDing with it keeps only the top (alpha) byte.
     */
    public static final int ALPHA_MASK = 0xFF000000;

    /**
     * The three weights sum to 1.0, so the luminance of white (255, 255, 255) is 255 and stays
     * inside a 256-entry histogram.
     */
    public static final double LUMA_RED = 0.2126;
    public static final float LUMA_RED_FLOAT = 0.2126F;
    public static final double LUMA_GREEN = 0.7152;
    public static final float LUMA_GREEN_FLOAT = 0.7152F;
    public static final double LUMA_BLUE = 0.0722;
    public static final float LUMA_BLUE_FLOAT = 0.0722F;

    public static void applyGamma(int[] argb32Pixels, float redAdjustment, float greenAdjustment, float blueAdjustment)
    {
        // One 256-entry table per channel, so pow runs 768 times in total rather than once per
        // pixel.
        byte[] redTable = new byte[256];
        byte[] greenTable = new byte[256];
        byte[] blueTable = new byte[256];

        for (int i = 0; i < 256; i++)
        {
            // out = 255 * (in / 255)^(1 / adjustment) + 0.5, rounded and capped at 255; with
            // adjustment 2 and in 64: 0.251^0.5 = 0.501, times 255 = 127.8, plus 0.5 = 128.3,
            // giving 128. Values above 127 become negative bytes.
            redTable[i] = (byte) (MathUtils.min(255, TypeUtils.roundToInt(255.0 * MathUtils.pow(i / 255.0, 1.0 / redAdjustment) + 0.5)));
            greenTable[i] = (byte) (MathUtils.min(255, TypeUtils.roundToInt(255.0 * MathUtils.pow(i / 255.0, 1.0 / greenAdjustment) + 0.5)));
            blueTable[i] = (byte) (MathUtils.min(255, TypeUtils.roundToInt(255.0 * MathUtils.pow(i / 255.0, 1.0 / blueAdjustment) + 0.5)));
        }

        for (int i = 0; i < argb32Pixels.length; i++)
        {
            int argb = argb32Pixels[i];
            // The & 0xff on each table entry undoes the sign extension of the byte before
            // shifting.
            argb32Pixels[i] = (argb & ALPHA_MASK) | ((redTable[(argb >> 16) & 0xff] & 0xff) << 16) |
                    ((greenTable[(argb >> 8) & 0xff] & 0xff) << 8) | (blueTable[argb & 0xff] & 0xff);
        }
    }

    public static void adjustBrightness(int[] argb32Pixels, int brightness)
    {
        // The offset is clamped to -255..255 and each channel sum to 0..255; brightness 40 on red
        // 230 gives 270, stored as 255.
        if (brightness < -255)
        {
            brightness = -255;
        }
        else if (brightness > 255)
        {
            brightness = 255;
        }

        for (int i = 0; i < argb32Pixels.length; i++)
        {
            int argb = argb32Pixels[i];

            int red = ((argb >> 16) & 0xff) + brightness;
            if (red < 0)
            {
                red = 0;
            }
            else if (red > 255)
            {
                red = 255;
            }

            int green = ((argb >> 8) & 0xff) + brightness;
            if (green < 0)
            {
                green = 0;
            }
            else if (green > 255)
            {
                green = 255;
            }

            int blue = (argb & 0xff) + brightness;
            if (blue < 0)
            {
                blue = 0;
            }
            else if (blue > 255)
            {
                blue = 255;
            }

            argb32Pixels[i] = (argb & ALPHA_MASK) | (red << 16) | (green << 8) | blue;
        }
    }

    public static void adjustContrast(int[] argb32Pixels, float contrast)
    {
        if (contrast < -100)
        {
            contrast = -100;
        }
        else if (contrast > 100)
        {
            contrast = 100;
        }

        // Contrast -100..100 maps to a factor of 0..2, squared to 0..4; contrast 50 gives 2.25. A
        // contrast of -100 gives factor 0, making every channel 127.5 before conversion.
        float contrastFactor = (100 + contrast)/100;
        float contrastFactorSquared = contrastFactor*contrastFactor;

        for (int i = 0; i < argb32Pixels.length; i++)
        {
            int argb = argb32Pixels[i];

            float red = ((argb >> 16) & 0xff)/255.0f;
            float green = ((argb >> 8) & 0xff)/255.0f;
            float blue = (argb & 0xff)/255.0f;

            // Each channel is scaled around mid-gray 0.5; with factor 2.25, a channel of 200 gives
            // (0.784 - 0.5) * 2.25 + 0.5 = 1.14, times 255 = 290.7, clamped below to 255, and a
            // channel of 100 gives 65.6.
            red = ((red - 0.5f)*contrastFactorSquared + 0.5f)*255;
            green = ((green - 0.5f)*contrastFactorSquared + 0.5f)*255;
            blue = ((blue - 0.5f)*contrastFactorSquared + 0.5f)*255;

            if (red < 0)
            {
                red = 0;
            }
            else if (red > 255)
            {
                red = 255;
            }

            if (green < 0)
            {
                green = 0;
            }
            else if (green > 255)
            {
                green = 255;
            }

            if (blue < 0)
            {
                blue = 0;
            }
            else if (blue > 255)
            {
                blue = 255;
            }

            // The clamps above keep every value in 0..255 before the byte conversion.
            argb32Pixels[i] = (argb & ALPHA_MASK) |
                    ((TypeUtils.toByte(red) & 0xff) << 16) |
                    ((TypeUtils.toByte(green) & 0xff) << 8) |
                    (TypeUtils.toByte(blue) & 0xff);
        }
    }

    /**
     * All arrays feed one shared histogram, and totalCount is the sum of their lengths. Rounded
     * luminance never exceeds 255 because the weights sum to 1.
     */
    public static byte computeOtsuThreshold(int[][] argb32PixelsArrayList)
    {
        int[] histogram = new int[256];

        int totalCount = 0;
        for (int[] argb32Pixels : argb32PixelsArrayList)
        {
            for (int argb32Pixel : argb32Pixels)
            {
                //calculate luminance
                int luminance = TypeUtils.roundToInt(LUMA_RED * ((argb32Pixel >> 16) & 0xff)
                        + LUMA_GREEN * ((argb32Pixel >> 8) & 0xff)
                        + LUMA_BLUE * (argb32Pixel & 0xff));

                //increase the luminance histogram
                histogram[luminance]++;
            }

            totalCount += argb32Pixels.length;
        }

        return findOtsuThreshold(histogram, totalCount);
    }

    /**
     * Tries each t with pixels at or below t as background and keeps the first t with the greatest
     * between-class variance wB * wF * (mB - mF)^2. With two pixels at 10 and two at 200: t = 10
     * gives 2 * 2 * 190^2 = 144400; t from 11 to 199 only ties, and t = 200 stops the loop, so the
     * result is 10. An empty histogram, or one that holds a single value, returns 0.
     */
    public static byte findOtsuThreshold(int[] histogram, int totalCount)
    {
        float sum = 0;
        for (int i = 0; i < histogram.length; i++)
        {
            sum += i * histogram[i];
        }

        float sumBackground = 0;
        float varMax = 0;
        int threshold = 0;
        int weightBackground = 0;

        for (int t = 0; t < histogram.length; t++)
        {
            weightBackground += histogram[t];
            // Skips leading empty bins, which would divide by zero in meanBackground.
            if (weightBackground == 0)
            {
                continue;
            }

            int weightForeground = totalCount - weightBackground;
            // Once no pixels remain above t, no later split exists.
            if (weightForeground == 0)
            {
                break;
            }

            sumBackground += t * histogram[t];

            float meanBackground = sumBackground / weightBackground;
            float meanForeground = (sum - sumBackground) / weightForeground;

            // Calculate Between Class Variance
            float varBetween = (float)weightBackground * (float)weightForeground * (meanBackground - meanForeground) * (meanBackground - meanForeground);

            // Check if new maximum found
            if (varBetween > varMax)
            {
                varMax = varBetween;
                threshold = t;
            }
        }
        // Thresholds above 127 come back as negative bytes, so callers need & 0xff to read 0..255.
        return (byte) threshold;
    }

    public static void toGrayscale(int[] argb32Pixels)
    {
        for (int i = 0; i < argb32Pixels.length; i++)
        {
            int argb = argb32Pixels[i];
            byte gray = TypeUtils.toByte(LUMA_RED * ((argb >> 16) & 0xff) +
                    LUMA_GREEN * ((argb >> 8) & 0xff) +
                    LUMA_BLUE * (argb & 0xff));
            // The same gray goes into red, green and blue, so the low byte alone holds the gray
            // value, which applyAdaptiveThreshold relies on.
            argb32Pixels[i] = (argb & ALPHA_MASK) | ((gray & 0xff) << 16) | ((gray & 0xff) << 8) | (gray & 0xff);
        }
    }

    /**
     * t is the fraction below the local mean at which a pixel turns black. s is the window radius,
     * or -1 for a radius derived from the width.
     */
    public static void applyAdaptiveThreshold(PixelRow[] colors, final Size2 imageAreaSize,  double t, int s)
    {
        if (colors == null)
        {
            throw new ArgumentNullException("colors");
        }

        final Rectangle2 imageArea = Rectangle2.getEmpty();
        for (PixelRow color : colors)
        {
            Rectangle2 area = color.getRectangle();
            // Rows must arrive in reading order: a rectangle at left 0 must start at the current
            // bottom of the union, and one further right must end at that same bottom.
            if ((area.getLeft() == 0 && area.getTop() != imageArea.getBottom()) ||
                    (area.getLeft() > 0 && area.getBottom() != imageArea.getBottom()))
            {
                throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
            }

            Rectangle2.union(imageArea, area).CloneTo(imageArea);
        }

        // imageAreaSize must be positive and no larger than the union of the rows.
        if (imageAreaSize.getWidth() > imageArea.getWidth()
                || imageAreaSize.getHeight() > imageArea.getHeight()
                || imageAreaSize.getWidth() <= 0
                || imageAreaSize.getHeight() <= 0)
        {
            throw new ArgumentOutOfRangeException("imageAreaSize",
                    "Parameter is incorrect due to too big or too small area size.");
        }

        // s must be above 1 or exactly -1, and no larger than the union's width or height.
        if ((s <= 1 && s != -1) ||
            s > imageArea.getWidth() ||
            s > imageArea.getHeight())
        {
            throw new ArgumentOutOfRangeException("windowSize",
                    "Parameter is incorrect due to too big value or is negative.");
        }

        if (t < 0 || t > 1)
        {
            t = 0.15;
        }

        int width = imageAreaSize.getWidth();
        int height = imageAreaSize.getHeight();

        if (s == -1)
        {
            // set the default window size
            // we compute the size of the window based on the image size
            // making it odd
            s = MathUtils.max(3, (imageAreaSize.getWidth() >> 3) | 1);
            s = s >> 1;
        }

        int totalPixels = 0;
        for (PixelRow pixelRow : colors)
        {
            int[] rowPixels = pixelRow.getPixels();
            // Afterwards the low byte of each pixel holds its gray value.
            toGrayscale(rowPixels);
            totalPixels += rowPixels.length;
        }

        // The rows are joined in order and later indexed as y * width + x, so they must together
        // form a row-major raster exactly width pixels wide.
        int[] grayscalePixels = new int[totalPixels];
        int index = 0;
        for (PixelRow pixelRow : colors)
        {
            int[] rowPixels = pixelRow.getPixels();
            for (int j = 0; j < rowPixels.length; j++)
            {
                grayscalePixels[index++] = (rowPixels[j] & 0xff);
            }
        }

        // Summed-area table: sum[y * width + x] holds the gray total of columns 0..x and rows
        // 0..y. For the 2x2 image [1, 2; 3, 4] it becomes [1, 3; 4, 10].
        int[] sum = new int[grayscalePixels.length];
        totalPixels = 0;
        int pixelIndex = 0;

        for (int i = 0; i < width; i++)
        {
            totalPixels = 0;

            for (int j = 0; j < height; j++)
            {
                pixelIndex = j * width + i;

                totalPixels += grayscalePixels[pixelIndex];

                if (i == 0)
                {
                    sum[pixelIndex] = totalPixels;
                }
                else
                {
                    // Adds the running total of column i to the entry just left of it, which
                    // already covers columns 0..i-1.
                    sum[pixelIndex] = sum[pixelIndex - 1] + totalPixels;
                }
            }
        }

        // Convert to binary image
        for (PixelRow pixelRow : colors)
        {
            int x1 = 0;
            int x2 = 0;
            int y1 = 0;
            int y2 = 0;

            int count = 0;
            // index restarts for each row because the results go back into that row's own pixel
            // array, in y-then-x order over its clipped rectangle.
            index = 0;

            // Each row rectangle is clipped to imageAreaSize.
            int left = MathUtils.max(pixelRow.getRectangle().getLeft(), 0);
            int right = MathUtils.min(pixelRow.getRectangle().getRight(), width);
            int top = MathUtils.max(pixelRow.getRectangle().getTop(), 0);
            int bottom = MathUtils.min(pixelRow.getRectangle().getBottom(), height);
            int[] imageRawPixels = pixelRow.getPixels();
            for (int y = top; y < bottom; y++)
            {
                for (int x = left ; x < right; x++)
                {
                    // Set the s x s region of the sum integer image array
                    // the parameter s defines the size of the region
                    x1 = x - s;
                    x2 = x + s;
                    y1 = y - s;
                    y2 = y + s;

                    x1 = x1 < 0 ? 0 : x1;
                    x2 = x2 >= width ? width - 1 : x2;
                    y1 = y1 < 0 ? 0 : y1;
                    y2 = y2 >= height ? height - 1 : y2;

                    // one pixel before the region, clamped to the image edge
                    int xBefore = x1 - 1 < 0 ? 0 : x1 - 1;
                    // Because xBefore and yBefore stop at 0, the box covers columns xBefore+1..x2
                    // and rows yBefore+1..y2, and count uses the same bounds. For x = 10, s = 6
                    // this is columns 4..16 (13 wide); for x = 0 it is columns 1..6.
                    int yBefore = y1 - 1 < 0 ? 0 : y1 - 1;

                    count = (x2 - xBefore) * (y2 - yBefore);
                    pixelIndex = y * width + x;
                    int bottomRightPixelIndex = y2 * width + x2;
                    int topLeftPixelIndex = yBefore * width + xBefore;
                    int topRightPixelIndex = yBefore * width + x2;
                    int bottomLeftPixelIndex = y2 * width + xBefore;

                    // Box total from four corners: bottom-right minus top-right minus bottom-left
                    // plus top-left.
                    totalPixels = sum[bottomRightPixelIndex] - sum[topRightPixelIndex]
                             - sum[bottomLeftPixelIndex] + sum[topLeftPixelIndex];

                    // check if the pixel is t % darker than the average pixel value
                    int value = (grayscalePixels[pixelIndex] * count) <= TypeUtils.toLong(totalPixels * (1.0 - t)) ? 0 : 255;
                    // A pixel becomes black when gray * count <= box total * (1 - t), that is,
                    // when it is at least t below the local mean, and white otherwise. With t 0.15
                    // and a mean of 100, any gray of 85 or less becomes black. The original alpha
                    // byte is kept.
                    imageRawPixels[index] = ((imageRawPixels[index] >> 24) & 0xFF) << 24 | value << 16 | value << 8 | value;

                    index++;
                }
            }
        }
    }

    private PixelFilters() { }
}
