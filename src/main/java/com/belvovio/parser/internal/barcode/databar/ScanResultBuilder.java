/*
 * Samples pixels along each segment and turns them into an edge byte line for the scanners.
 * searchRect samples the bitmap bilinearly between the segment's endpoints at factor 2.0, then
 * buildBytes sharpens, doubles, binarizes and edge-extracts the samples before searchBytesScaled
 * runs the scanners. computeCount sizes the work from the segments' total length.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ConvolutionFilters;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PixelSampler;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.geometry7.Segment;

import java.util.ArrayList;
import java.util.List;

class ScanResultBuilder extends SearchFactory.SearchBase
{
	public ScanResultBuilder(ByteBitmap2 bitmap, List<Segment> segments,
			List<BarcodeProcessor> scanners, boolean invert, boolean reverse, boolean mix, boolean rotate, AbortCheck abortCheck)
	{
		super(bitmap, segments, scanners, invert, reverse, mix, rotate, abortCheck);
	}

	// Sharpens, doubles, binarizes and edge-extracts the sampled line.
	protected static byte[] buildBytes(ByteBitmap2 bitmap)
	{
		byte[] bytes = ConvolutionFilters.convolve5(bitmap.data, ConvolutionFilters.sharpenSoft5);
		// Doubles the length with nearest-neighbour resizing, so each sample becomes two equal
		// bytes before thresholding.
		bytes = ImageBinarizer.resizeNearest(bytes, bytes.length * 2);
		bytes = ImageBinarizer.binarizeOtsu(bytes);
		bytes = ImageBinarizer.extractStrokeEdges(bytes, false);
		return bytes;
	}

	@Override
	protected int computeCount()
	{
		int length = totalLength(this.rects);
		// Doubled to match the length doubling done in buildBytes.
		float scale = scaleFactor(this.horizontal, this.vertical, this.expanded) * 2f;
		return computeSize(length, scale, 2000f);
	}

	@Override
	protected List<DecodeResult> searchRect(List<BarcodeProcessor> scanners0, Segment rect)
	{
		// Out-of-image samples are filled with 0xff.
		ByteBitmap2 bitmap = PixelSampler.sampleLineBilinear(this.source, rect.start, rect.end, 2.0, (byte) 0xff);
		List<DecodeResult> results = new ArrayList<DecodeResult>();
		byte[] bytes = buildBytes(bitmap);
		results.addAll(searchBytesScaled(rect, bytes, scanners0, results, false, this.horizontal, this.vertical, this.reversed,
				1));
		return results;
	}
}
