/*
 * Measures a grayscale bitmap in which a pixel counts as dark (0) when its value is below a
 * threshold and light (255) otherwise. sampleGrid returns the run lengths along a line. traceEdge
 * walks from a point in one direction to the last pixel before the class changes. estimateDensity
 * traces to all four edges of the region around a start point and measures runs outward from each
 * edge to the image border. It then trims a short leading run with trimUnstableRun and combines
 * the first three runs per side into one size.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;

public class AztecGeometry
{
    public static final int FIRST_STEP = 5;
    public static final int SECOND_STEP = 7;
    public static final int THIRD_STEP = 9;
    public static final int FOURTH_STEP = 13;

    /**
     * A negative limit makes the threshold come from the pixels between the endpoints, masked to
     * 0–255; otherwise the given limit is used as the threshold.
     */
    public static IntList sampleGrid(final IntPoint begin, final IntPoint end, final int limit, final ByteBitmap2 mat)
    {
        int beginX = begin.getX();
        int endX = end.getX();
        int beginY = begin.getY();
        int endY = end.getY();
        int limitL = limit;

        if (limit < 0)
        {
            limitL = BinaryImageUtils.thresholdBetween(mat, beginX, beginY, endX, endY) & 0xFF;
        }

        return BinaryImageUtils.lineRunLengths(mat, new IntPoint(beginX, beginY), new IntPoint(endX, endY), limitL);
    }

    /**
     * Directions 0, 1, 2 and 3 move left, up, right and down. For example, with dark pixels at x =
     * 10, 9 and 8 and a light one at 7, direction 0 from x = 10 returns (8, y).
     */
    public static IntPoint traceEdge(final IntPoint begin, final int direction, final ByteBitmap2 mat, final int limit)
    {
        // The start pixel's class is the reference that every later pixel is compared against.
        int initialColor = (mat.getPixel(begin) & 0xff) < limit ? 0 : 255;
        int result = 0;
        int limitValue = 0;

        switch (direction)
        {
            case 0:
                result = begin.getX();
                limitValue = 0;
                break;
            case 1:
                result = begin.getY();
                limitValue = 0;
                break;
            case 2:
                result = begin.getX();
                limitValue = mat.width - 1;
                break;
            case 3:
                result = begin.getY();
                limitValue = mat.height - 1;
                break;
            default:
                break;
        }


        // For directions 2 and 3 the loop runs while the position is below width-1 or height-1;
        // for 0 and 1 this test is always true and the break below ends the loop once the position
        // reaches 0. Neither border pixel is examined.
        while (!(direction == 3 || direction == 2) || result < limitValue)
        {
            if (direction == 1 || direction == 0)
            {
                if (result <= limitValue)
                {
                    break;
                }
            }

            int xx = 0;
            int yy = 0;
            int step = 0;
            switch (direction)
            {
                case 0:
                    step = -1;
                    xx = result;
                    yy = begin.getY();
                    break;
                case 1:
                    step = -1;
                    xx = begin.getX();
                    yy = result;
                    break;
                case 2:
                    step = 1;
                    xx = result;
                    yy = begin.getY();
                    break;
                case 3:
                    step = 1;
                    xx = begin.getX();
                    yy = result;
                    break;
                default:
                    break;
            }

            int oldColor = (mat.getPixel(xx, yy) & 0xff) < limit ? 0 : 255;

            if (oldColor != initialColor)
            {
                switch (direction)
                {
                    case 0:
                        // Steps back one pixel so the returned point is the last one in the start
                        // pixel's class.
                        return new IntPoint(xx + 1, yy);
                    case 1:
                        return new IntPoint(xx, yy + 1);
                    case 2:
                        return new IntPoint(xx - 1, yy);
                    case 3:
                        return new IntPoint(xx, yy - 1);
                    default:
                        break;
                }
            }
            result += step;
        }

        // Returned when the walk reaches the limit without a class change.
        return new IntPoint();
    }

    public static float estimateDensity(final IntPoint begin, final ByteBitmap2 mat, final int limit)
    {
        // Each edge point is moved one pixel outward, onto the first pixel of the other class,
        // before its runs are measured.
        IntPoint topBegin = traceEdge(begin.copy(), 1, mat, limit).copy();
        topBegin.setY(topBegin.getY() - 1);

        IntPoint bottomBegin = traceEdge(begin.copy(), 3, mat, limit).copy();
        bottomBegin.setY(bottomBegin.getY() + 1);

        IntPoint leftBegin = traceEdge(begin.copy(), 0, mat, limit).copy();
        leftBegin.setX(leftBegin.getX() - 1);

        IntPoint rightBegin = traceEdge(begin.copy(), 2, mat, limit).copy();
        rightBegin.setX(rightBegin.getX() + 1);

        IntList topRunLengths = BinaryImageUtils.measureRunLengths(mat, topBegin.copy(), new IntPoint(topBegin.getX(), 0));
        IntList bottomRunLengths = BinaryImageUtils.measureRunLengths(mat, bottomBegin.copy(), new IntPoint(bottomBegin.getX(), mat.height - 1));
        IntList leftRunLengths = BinaryImageUtils.measureRunLengths(mat, leftBegin.copy(), new IntPoint(0, leftBegin.getY()));
        IntList rightRunLengths = BinaryImageUtils.measureRunLengths(mat, rightBegin.copy(), new IntPoint(mat.width - 1, leftBegin.getY()));

        trimUnstableRun(topRunLengths);
        trimUnstableRun(bottomRunLengths);
        trimUnstableRun(leftRunLengths);
        trimUnstableRun(rightRunLengths);

        float averageForTopRun = 0;
        float averageForBottomRun = 0;
        float averageForLeftRun = 0;
        float averageForRightRun = 0;


        // A side yields the mean of its first three runs only when it has more than three runs;
        // exactly three gives 0. For example, runs of 4, 5, 6 and 9 give 5.0.
        averageForTopRun = topRunLengths.size() > 3 ?
                ((topRunLengths.get(0) + topRunLengths.get(1) + topRunLengths.get(2)) / 3.0f) :
                0;

        averageForBottomRun = bottomRunLengths.size() > 3 ?
                ((bottomRunLengths.get(0) + bottomRunLengths.get(1) + bottomRunLengths.get(2)) / 3.0f) :
                0;

        averageForLeftRun = leftRunLengths.size() > 3 ?
                ((leftRunLengths.get(0) + leftRunLengths.get(1) + leftRunLengths.get(2)) / 3.0f) :
                0;

        averageForRightRun = rightRunLengths.size() > 3 ?
                ((rightRunLengths.get(0) + rightRunLengths.get(1) + rightRunLengths.get(2)) / 3.0f) :
                0;

        float[] averages = {averageForTopRun, averageForBottomRun, averageForLeftRun, averageForRightRun};

        int length = averages.length;
        // Each pass checks whether averages[i] equals two of the other three. Testing only i = 0
        // and 1 is enough, because any three of the four indices include 0 or 1. So a value shared
        // by three sides is returned, even 0: {5,5,5,7} gives 5.
        for (int i = 0; i < length / 2; i++) {
            if ((averages[i] == averages[(i + 1) % length] && averages[i] == averages[(i + 2) % length]) ||
                    (averages[i] == averages[(i + 1) % length] && averages[i] == averages[(i + 3) % length]) ||
                    (averages[i] == averages[(i + 2) % length] && averages[i] == averages[(i + 3) % length]))
                return averages[i];
        }

        // Otherwise returns the mean over the nonzero sides only; {4,5,0,6} gives 15/3 = 5.
        int averagesLength = 0;
        averagesLength += averageForTopRun > 0 ? 1 : 0;
        averagesLength += averageForBottomRun > 0 ? 1 : 0;
        averagesLength += averageForLeftRun > 0 ? 1 : 0;
        averagesLength += averageForRightRun > 0 ? 1 : 0;

        float result = averagesLength == 0 ? 0 : (averageForTopRun + averageForBottomRun + averageForLeftRun + averageForRightRun) / averagesLength;
        return result;
    }

    /**
     * Drops the first run only when it is at most 2 pixels, the list has more than 7 runs, and the
     * later runs dominate. The total of sublist2(1, 7) must be at least 28 times the first run,
     * and the total of sublist2(1, 3) at least 9 times it. For example, a first run of 1 followed
     * by runs of 5 is removed.
     */
    private static void trimUnstableRun(IntList runLengths)
    {
        boolean weHaveShortRunsAtBeginning = (runLengths.get(0) <= 2) && (runLengths.size() > 7);
        if (!(weHaveShortRunsAtBeginning && ((runLengths.sublist2(1, 7).total() >= 4 * runLengths.get(0) * 7) && (runLengths.sublist2(1, 3).total() >= 3 * runLengths.get(0) * 3))))
        {
            return;
        }

        runLengths.removeAt(0);
    }
}
