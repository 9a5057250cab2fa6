/*
 * Builds matching point pairs along two line segments and gathers pixel histograms along segments.
 * pairSamples walks the rasterized points of both lines at proportional steps and joins matching
 * points into segments. accumulateHistograms clips each segment to the image, samples the pixels
 * along it and counts each unsigned value into a 256-bucket histogram that the caller supplies;
 * the histogram is added to, not cleared.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.core.MathUtil;

public class PairSampler
{
	public static void accumulateHistograms(com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<Segment> segments, com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 inputImage, int[] histogram8Bit)
	{
		// Accumulate the pixel values sampled along each clipped segment.
		for (int hi = 0; hi < segments.size(); hi++)
		{
			// A segment lying entirely outside the image clips to null and adds nothing.
			Segment clippedSegment = RectClipper.clip(segments.getItem(hi), 0, 0, inputImage.width, inputImage.height);
			if (null != clippedSegment)
			{
				com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2 lineSamples = LineUtils.extractLineSamples(inputImage, clippedSegment.start, clippedSegment.end, (byte)0xFF);
				for (int bi = 0; bi < lineSamples.data.length; bi++)
				{
					int color = lineSamples.data[bi] & 0xFF;
					histogram8Bit[color]++;
				}
			}
		}
	}

	public static com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<Segment> pairSamples(Segment top, Segment bottom, int numberOfSamples)
	{
		double topLineScale;
		double bottomLineScale;
		com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<Segment> result = new com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<Segment>();
		com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<com.belvovio.parser.internal.text.sst.IntPoint> topLine = LineUtils.getLinePoints(top.start, top.end);
		com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<com.belvovio.parser.internal.text.sst.IntPoint> bottomLine = LineUtils.getLinePoints(bottom.start, bottom.end);
		// These are the steps, in points per sample, on each line. If the shorter step is below 1,
		// both are divided by it, so the shorter line advances exactly one point per sample.
		// Example: lines of 50 and 100 points with 100 samples give 0.5 and 1.0, which are scaled
		// to 1.0 and 2.0.
		topLineScale = (((double)topLine.size())) / numberOfSamples;
		bottomLineScale = (((double)bottomLine.size())) / numberOfSamples;
		double scale = MathUtil.min(topLineScale, bottomLineScale);
		if (scale < 1.0)
		{
			topLineScale /= scale;
			bottomLineScale /= scale;
		}

		for (int i = 0; i <= numberOfSamples; i++)
		{
			int topIdx = (int)MathUtil.round(topLineScale * i);
			int bottomIdx = (int)MathUtil.round(bottomLineScale * i);
			// Stops at the first index past the end of either line; continuing the example, i = 50
			// gives bottomIdx 100, which ends the loop with 50 pairs.
			if (topLine.size() <= topIdx || bottomLine.size() <= bottomIdx)
			{
				break;
			}
			result.addItem(new Segment(topLine.getItem(topIdx), bottomLine.getItem(bottomIdx)));
		}

		// make sure last pair is included
		if (0 < result.size())
		{
			Segment last = (Segment)result.getItem(result.size() - 1);
			if (!last.start.equals(topLine.getItem(topLine.size() - 1))
					|| !last.end.equals(bottomLine.getItem(bottomLine.size() - 1)))
			{
				result.addItem(new Segment(topLine.getItem(topLine.size() - 1), bottomLine.getItem(bottomLine.size() - 1)));
			}
		}
		return result;
	}
}
