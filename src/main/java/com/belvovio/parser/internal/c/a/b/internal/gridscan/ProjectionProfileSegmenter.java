package com.belvovio.parser.internal.c.a.b.internal.gridscan;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.detection.ImageSource;
import com.belvovio.parser.internal.c.a.b.internal.layout.IndexPairGrid;

/**
 * Finds grid lines from peaks in cumulative counts of dark pixels along
 * one image axis.
 *
 * Pixels are treated as grayscale intensities in the range 0..255.
 */
public class ProjectionProfileSegmenter implements Condition {

    //=======================================================================
    /// <summary>
    /// Return a list of dividing gridlines based on a search for peaks in
    /// the count of foreground pixels along a horizontal or vertical axis.
    /// </summary>
    //=======================================================================
    public static IntList extractProfileMarks(ByteBitmap2 img, int xIndex, int xLimit, boolean horz)
    {
        // Counts accumulate over the scanned lines, one per position along the axis.
        int daLen = BinaryImageUtils.dimension(img, horz);

        // daCount is never reset, so each pass adds one more line to the running profile.
        int[] daCount = new int[daLen];

        float sumCount = 0,
                maxCount = 0,
                minCount = (float) Integer.MAX_VALUE;

        int i = xIndex;
        // The scan walks one line at a time toward xLimit in either direction. The profile is
        // tested after every line, so the first stable result wins.
        while (i != xLimit)
        {
            if (xLimit < xIndex)
                i--;
            else
                i++;

            // This stops the scan if the next index would fall outside the perpendicular
            // dimension.
            if (i >= BinaryImageUtils.dimension(img, !horz))
                break;

            sumCount = 0.0f;
            for (int x = 0; x < daLen; x++)
            {
                if ((BinaryImageUtils.pixelAt(img, x, i, horz) & 0xFF) < 128)
                    daCount[x] += 1;

                float v = (float) daCount[x];

                sumCount += v;
                if (maxCount < daCount[x])
                    maxCount = daCount[x];
                if (minCount > daCount[x])
                    minCount = daCount[x];
            }

            // The threshold is the mean cumulative count over the axis. The zig-zag runs are
            // measured against it.
            float thresh = 1.0f * sumCount / daLen;

            // Estimate a typical peak width from the lengths of the runs above
            // and below the mean count; half of it is used as the smoothing radius.
            {
                float zigZag = 0;
                int zigZagCount = 0;

                int lenState_0 = 0;
                boolean state_1 = false;
                for (int x = 0; x < daLen; x++)
                {
                    if (x == 0)
                    {
                        state_1 = daCount[x] > thresh;
                        lenState_0 = 1;
                    }
                    else if (state_1 != (daCount[x] > thresh) || x >= daLen - 1)
                    {
                        lenState_0++;
                        zigZag += lenState_0;
                        zigZagCount++;
                        state_1 = daCount[x] > thresh;
                        lenState_0 = 1;
                    }
                    else
                    {
                        lenState_0++;
                    }
                }

                // If zigZagCount is 0 this divides a float by 0. A skip of 0 would later divide by
                // zero in a[x] = v1 / skip.
                int skip = ((int) (zigZag / zigZagCount)) / 2;
                int[] a = new int[daLen];

                float sum = 0;
                int v1 = 0;

                for (int x = 0; x < skip * 2; x++)
                    v1 += daCount[x];

                // The leading part works on a copy of the window sum.
                int vHead = v1;
                // The head runs backward from a full 2*skip window, removing one count per step.
                for (int x = skip - 1; x >= 0; x--)
                {
                    vHead -= daCount[x + skip];
                    a[x] = vHead / skip;
                    sum += a[x];
                }

                for (int x = skip; x < daLen - skip; x++)
                {
                    v1 -= daCount[x - skip];
                    v1 += daCount[x + skip];
                    a[x] = v1 / skip;
                    sum += a[x];
                }

                for (int x = daLen - skip; x < daLen; x++)
                {
                    v1 -= daCount[x - skip];
                    a[x] = v1 / skip;
                    sum += a[x];
                }
                // Forcing the last smoothed value to 0 lets a rise at the very end still form a
                // peak.
                a[daLen - 1] = 0;

                // Find the local maxima of the smoothed counts; each peak is placed
                // midway between the preceding minimum and the maximum.
                float meanValue = sum / 1.0f / daLen;
                int sequenceGap = 0;
                int bumpMinV = 0,
                        bumpMinX = 0,
                        newXPos = 0;
                IntList xpeaks = new IntList();
                for (int x = 1; x < daLen - 1; x++)
                {
                    if (a[x - 1] < a[x])
                    {
                        bumpMinV = a[x - 1];
                        bumpMinX = x - 1;
                    }
                    if (a[x] > bumpMinV && a[x] > a[x + 1])
                    {
                        sequenceGap++;
                        bumpMinV = a[x + 1];
                        // Example: a minimum at 10 and a maximum at 15 place the peak at 12.5+0.5,
                        // truncated to 13.
                        newXPos = (int) (0.5f + (1f * (bumpMinX + x) / 2f));
                        xpeaks.add(newXPos);
                        bumpMinX = x + 1;
                    }
                    if (a[x] < bumpMinV)
                    {
                        bumpMinV = a[x];
                        bumpMinX = x;
                    }
                }

                // More than three peaks are required. Otherwise scanning continues with more lines
                // added.
                if (xpeaks.size() > 3)
                {
                    int meanDistV = (((Integer) xpeaks.get(xpeaks.size() - 1)) - ((Integer) xpeaks.get(0)))
                            / (xpeaks.size() - 1);

                    // See if variation not too great.
                    boolean goodCaseVar = true;
                    for (int j = 0; j < xpeaks.size() - 1; j++)
                    {
                        int dist = ((Integer) xpeaks.get(j + 1)) - ((Integer) xpeaks.get(j));
                        // Every gap must lie within 25% of the mean spacing. The mean here
                        // covers only the gaps between consecutive peaks.
                        if (dist < meanDistV - meanDistV * 0.25 || dist > meanDistV + meanDistV * 0.25)
                        { // Variation fraction is largish
                            goodCaseVar = false;
                            break;
                        }
                    }
                    // On the final line the result is accepted even when the spacing is irregular.
                    if (goodCaseVar || i == xLimit)
                    {
                        IntList pxBnds = new IntList();

                        for (int j = 0; j < xpeaks.size() - 1; j++)
                        {
                            pxBnds.add(xpeaks.get(j));
                            // The output alternates peak and midpoint, so the list holds the peaks
                            // and the boundaries between them.
                            pxBnds.add((((Integer) xpeaks.get(j + 1)) + ((Integer) xpeaks.get(j))) / 2);
                        }
                        pxBnds.add(xpeaks.get(xpeaks.size() - 1));

                        // A half-spacing boundary is added after the last peak for the vertical
                        // profile, and before the first peak for the horizontal one.
                        if (!horz)
                            pxBnds.add(((Integer) xpeaks.get(xpeaks.size() - 1)) + meanDistV / 2);
                        else
                            pxBnds.insert(0, ((Integer) xpeaks.get(0)) - meanDistV / 2);

                        // Return the gridlines found.
                        return pxBnds;
                    }
                }
            }
        }

        // If we get here, we failed
        return null;
    }

    @Override
    public final boolean test(ExecutionContext data) {

        data.bind(this);

        ImageSource imageSource = (ImageSource) data.find(ImageSource.class);

        if (!data.isBound())
            return false;

        ByteBitmap2 bitmap = imageSource.bitmap;


        //
        // Scan from each side of the image toward its middle.
        //
        int width = bitmap.width >> 1;

        IntList gridlinesT = extractProfileMarks(bitmap, 0, width, false);
        IntList gridlinesB = extractProfileMarks(bitmap, bitmap.width - 1, bitmap.width - width, true);

        // A grid is reported only when both profiles succeed, yet the method returns true either
        // way.
        if ((gridlinesT != null) && gridlinesB != null) {
            IndexPairGrid indexPairGrid = new IndexPairGrid();

            indexPairGrid.firstValues = gridlinesT;
            indexPairGrid.secondValues = gridlinesB;

            data.add(indexPairGrid);
        }

        return true;
    }
}
