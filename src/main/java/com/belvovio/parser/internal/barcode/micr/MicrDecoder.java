/*
 * Decodes MICR text lines from a grayscale bitmap. recognize splits the image into horizontal
 * bands using run boundaries and crops each band that is at least 8 rows high. matchLine binarizes
 * the band, doubling it first if it is under 14 rows. It turns row darkness peaks into segment
 * boxes and matches each box against the LineFilter tables. A band yields a result only when its
 * confidence exceeds 70. That confidence is the lower of two percentages: matched width over total
 * segment width, and matched count over segment count.
 */
package com.belvovio.parser.internal.barcode.micr;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.bundled.lib.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadruple;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.bundled.lib.barcode.internal.imaging.RowData;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.bundled.lib.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.bundled.lib.barcode.internal.runtime.TypeUtils;

class MicrDecoder
{
    public static ObjectList<BarcodeResult> recognize(ByteBitmap2 bmp, AbortCheck check)
    {
        ObjectList<BarcodeResult> results = new ObjectList<BarcodeResult>();

        // Each pair gives a band's lower row in first and its upper row in second, since the
        // rectangle's top is second and its height is first minus second.
        ObjectList<Pair<Integer, Integer>> lines = SegmentDetector.findRunBoundaries(bmp, bmp.height - 1, 0, check);
        for (int i = 0; i < lines.size(); i++)
        {
            check.checkAbort(true);

            Rectangle2 rect = new Rectangle2();
            rect.setX(0);
            rect.setY(lines.get(i).second);
            rect.setHeight(lines.get(i).first - lines.get(i).second);
            rect.setWidth(bmp.width);
            if (rect.getHeight() < 8) continue; // too low for a MICR line

            ByteBitmap2 sub = ImageTransforms.crop(bmp, rect);

            check.checkAbort(true);
            MicrMatch match = matchLine(sub, rect.getY(), check);
            BarcodeResult result = null;
            if (null != match)
            {
                // A band without an accepted match adds nothing, so the returned list may be
                // empty.
                result = new BarcodeResult(DecodeType.MICR_E_13_B, match.text);
                result.confidence = match.confidence;
                result.bounds = new Quadrangle(match.bounds);
                result.angle = BarcodeGeometry.lineAngle(match.bounds);
            }
            if (result != null) results.add(result);
        }

        return results;
    }

    private static MicrMatch matchLine(ByteBitmap2 sub, int baseY, AbortCheck check)
    {
        check.checkAbort(true);
        
        ByteBitmap2 bmp;
        // A 12-row band becomes 24 rows before Otsu binarization, while a 14-row band is binarized
        // as is.
        int scale = sub.height < 14 ? 2 : 1;
        // The doubled copy is binarized and its segment boxes are divided by scale before baseY is
        // added, so bounds of a low band are back at the band's scale.
        if (scale == 2) // low lines are scaled up twice before binarization
        {
            {
            	check.checkAbort(true);
            	ByteBitmap2 tempVar = ImageResampler.resizeBilinear(sub, new Size2(sub.width * 2, sub.height * 2));
            	check.checkAbort(true);
            	bmp = Thresholding.binarizeOtsu(tempVar);
            }
        }
        else
        {
            bmp = Thresholding.binarizeOtsu(sub);
        }
        check.checkAbort(true);
        int[] rowAverages = HistogramUtils.darknessSums(bmp);
        RowData[] rowsResult = null;
        ObjectList<Quadruple> result = null;
		
		// The single-element arrays act as out parameters: detectPeaks fills them, and the results
		// are read back right after the call.
		RowData[][] p0={rowsResult};
		ObjectList[] p1={result};
		
		
        
        HistogramUtils.detectPeaks(rowAverages, p0, p1);
		rowsResult = p0[0];
		result=p1[0];
		RowData[] rows=rowsResult;
        ObjectList<Quadruple> peakRuns = mergeRuns(result);

        check.checkAbort(true);
        ObjectList<Rectangle2> segments = SegmentDetector.detectSegments(rows, peakRuns, bmp, check);

        ObjectList<Rectangle2> matchingRects = new ObjectList<Rectangle2>();
        // The pending parts are cleared only when a codeMap key is reached. A digit match or an
        // unmatched segment leaves them pending for later segments.
        String partialType = "";
        String text = "";
        float confidence = 0;
        int matchedCount = 0;
        int relevantTotalWidth = 0;

        // match each segment against the digit templates, then against the symbol parts
        for (int iSegment = 0; iSegment < segments.size(); iSegment++)
        {
            check.checkAbort(true);
            boolean match = false;
            for (int idxTemplate = 0; idxTemplate < LineFilter.digitPatterns.length; idxTemplate++)
            {
                match = matchesTemplate(bmp, segments.get(iSegment).copy(), LineFilter.digitPatterns[idxTemplate].copy());
                if (match)
                {
                    matchingRects.add(segments.get(iSegment).copy());
                    text = StringUtils.append(text, LineFilter.digitPatterns[idxTemplate].type);
                    matchedCount++;
                    relevantTotalWidth += segments.get(iSegment).getWidth();
                    break;
                }
            }
            check.checkAbort(true);

            // no digit matched: collect symbol parts until they form a known symbol
            if (!match)
            {
                match = false;
                for (int idxTemplate = 0; idxTemplate < LineFilter.symbolPatterns.length; idxTemplate++)
                {
                    match = matchesTemplate(bmp, segments.get(iSegment).copy(), LineFilter.symbolPatterns[idxTemplate].copy());
                    if (match)
                    {
                        partialType = StringUtils.append(partialType, LineFilter.symbolPatterns[idxTemplate].type);
                        if (LineFilter.codeMap.containsKey(partialType))
                        {
                            matchingRects.add(segments.get(iSegment).copy());
                            text = StringUtils.concat(text,LineFilter.codeMap.get(partialType));
                            // A completed symbol counts as many matches as it has parts, so "|||"
                            // adds 3, matching the three segments it consumed.
                            matchedCount += partialType.length();
                            partialType = "";
                        }
                        // Width is credited for every matched part, even one whose sequence never
                        // completes. Only matchedCount reflects completed symbols.
                        relevantTotalWidth += segments.get(iSegment).getWidth();
                        break;
                    }
                }
            }
        }

        if (segments.size() > 0)
        {
            int totalWidth = 0;
            for (int i = 0; i < segments.size(); i++) totalWidth += segments.get(i).getWidth();

            // With 10 segments totalling 100 pixels wide, 90 pixels matched and 8 counted matches,
            // confidence is min(90, 80) = 80, which is accepted.
            confidence = MathUtil.min(100f * relevantTotalWidth / totalWidth, 100f * matchedCount / segments.size());//recognition confidence percent (0-100%)
        }

        if (matchingRects.size() > 0)
        {
            Rectangle2 lineRect = matchingRects.get(0).copy();
            for (int i = 0; i < matchingRects.size(); i++)
            {
                lineRect = Rectangle2.union(lineRect, matchingRects.get(i));
            }
            if (confidence > 70) // pretty valid MICR line
            {
                Quadrangle lineBounds = new Quadrangle(new IntPoint(lineRect.getLeft() / scale, lineRect.getTop() / scale + baseY), new IntPoint(lineRect.getRight() / scale, lineRect.getTop() / scale + baseY), new IntPoint(lineRect.getRight() / scale, lineRect.getBottom() / scale + baseY), new IntPoint(lineRect.getLeft() / scale, lineRect.getBottom() / scale + baseY));
                return new MicrMatch(text, confidence, lineBounds);
            }
        }
        return null;
    }

    // merges consecutive runs with an equal second value; the merged run takes its third value from the first run
    protected static ObjectList<Quadruple> mergeRuns(ObjectList<Quadruple> peaks)
    {
        // -1 means no group of equal second values is open. Otherwise skip holds the group's first
        // third value.
        int skip = -1;
        ObjectList<Quadruple> result = new ObjectList<Quadruple>(peaks.size());
        for (int i = 0; i < peaks.size(); i++)
        {
            if ((i == peaks.size() - 1) || peaks.get(i).second != peaks.get(i + 1).second)
            {
                Quadruple r = peaks.get(i).copy();
                if (skip != -1)
                {
                    r.third = skip;
                }

                result.add(r.copy());

                skip = -1;
            }
            else
            {
                if (skip == -1)
                    skip = peaks.get(i).third;
            }
        }

        return result;
    }

    protected static class MicrMatch
    {
        public MicrMatch()
        {
        }

        public MicrMatch(String text, float confidence, Quadrangle bounds)
        {
            this.text = text;
            this.confidence = confidence;
            this.bounds = new Quadrangle(bounds);
        }

        public String text;
        public float confidence;
        public Quadrangle bounds;
    }

    /**
     * Returns true only when the ratio check and every sample point pass. A single failure returns
     * false at once, because maxErrors is 1.
     */
    public static boolean matchesTemplate(ByteBitmap2 bitmap, Rectangle2 segment, SegmentState ts)
    {
        int x = segment.getX();
        int y = segment.getY();
        int width = segment.getWidth();
        int height = segment.getHeight();
        int maxErrors = 1;
        int numErr = 0;
        int numOk = 0;
        // A zero-height segment makes the float division give Infinity or NaN. Neither is below
        // 0.175, so the segment is rejected.
        if (MathUtil.abs((1f * segment.getWidth()) / segment.getHeight() - ts.score) < 0.175)//check aspect ratio within 0.175 of the template's
            numOk++;
        else
            numErr++;
        if (numErr >= maxErrors) return false;

        for (int pi = 0; pi < ts.parts.length; pi++)
        {
            float xf = ts.parts[pi].x;
            float yf = ts.parts[pi].y;
            // Each point is placed in bitmap coordinates by scaling its fractions by the box size.
            // For a 14 by 18 box at (20,4), the point (0.5,0.5) gives 27.5 and 13.5 before
            // clamping.
            byte pixel = ImageTransforms.getPixel(bitmap, TypeUtils.clamp(x + 1f * xf * width + 0.5f, 13), TypeUtils.clamp(y + 1f * yf * height + 0.5f, 13));
            // The pixel byte is read as unsigned 0..255. Points marked dark require a value above
            // 153, and light points require 153 or less.
            if (ts.parts[pi].dark && ((pixel & 0xff) > 153))
                numOk++;
            else if (!ts.parts[pi].dark && ((pixel & 0xff) <= 153))
                numOk++;
            else
                numErr++;
            if (numErr >= maxErrors) return false;
        }
        if (numErr >= maxErrors) return false;
        return true;
    }
}
