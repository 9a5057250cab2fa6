/*
 * Converts pixels between colour spaces through ICC profiles. init must run first: it builds the
 * ColorTransform from a source and a destination profile, and both conversion methods throw if it
 * has not run. convertLine (interleaved input) and convertPlanar (one plane per channel) scale
 * each byte to 0..1, pass the channel vector to convert, and scale the result back by 255. convert
 * memoizes results in a per-instance map keyed by the source vector.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.shared.graphics.engine.internal.color.ColorTransform;
import com.belvovio.parser.internal.shared.graphics.engine.internal.geometry.PixelArea;
import com.belvovio.parser.internal.imaging.ArrayUtils;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.shared.graphics.engine.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.DoubleHelper;
import com.belvovio.parser.internal.shared.graphics.engine.internal.system.ObjectExtensions;

public class IccTransform extends SegmentList
{
	private ColorTransform converter;
	private final ObjectMap<VectorKey, double[]> cache = new ObjectMap<VectorKey, double[]>();

	public final void init(BaseStream sourceProfile, BaseStream destProfile, boolean sourceHasBlackPointCompensation, boolean destHasBlackPointCompensation)
	{
		converter = new ColorTransform(true, sourceHasBlackPointCompensation, destHasBlackPointCompensation);
		// The source profile is added before the destination profile. If either one raises a
		// DataException, a SWOP profile replaces the source and a default profile replaces the
		// destination.
		try {
			converter.addProfile(sourceProfile.toByteArray());
		} catch (com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException ignore) {
			converter.addProfile(IccProfiles.createSwopProfile().getData());
		}
		try {
			converter.addProfile(destProfile.toByteArray());
		} catch (com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException ignore) {
			converter.addProfile(IccProfiles.createDefaultProfile().getData());
		}
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int stride, byte[] dest, int destOffset, int destStride)
	{
		if (converter == null)
		{
			throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("converter");
		}

		int sourceChannels = sourceColorSpace.getChannelCount();
		int destChannels = destColorSpace.getChannelCount();
		// The two vectors are allocated once and reused for every pixel, which is why convert and
		// VectorKey copy them before storing.
		double[] sourceVec = new double[sourceChannels];
		double[] destVec = new double[destChannels];

		int sourcePos = sourceOffset;
		int destPos = destOffset;

		// Here stride counts rows. Source rows advance by the inherited sourceLineSize and
		// destination rows by destStride.
		for (int y = 0; y < stride; y++)
		{
			int sourceIx = sourcePos;
			int destIx = destPos;

			for (int x = 0; x < width; x++)
			{
				for (int c = 0; c < sourceChannels; c++)
				{
					sourceVec[c] = (source[sourceIx++] & 0xFF) / 255.0;
				}

				convert(sourceVec, destVec);

				for (int c = 0; c < destChannels; c++)
				{
					dest[destIx++] = TypeUtils.castToByte(destVec[c] * 255.0, 14);
				}
			}

			sourcePos += sourceLineSize;
			destPos += destStride;
		}
	}

	@Override
	protected void convertPlanar(PixelArea area, byte[][] source, int sourcePos, int sourcePixelSize, int sourceStride, int sourceLineSize, byte[] dest, int destPos, int destStride, int destLineSize)
	{
		if (converter == null)
		{
			throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("The converter is null");
		}

		int sourceChannels = sourceColorSpace.getChannelCount();
		int destChannels = destColorSpace.getChannelCount();
		double[] sourceVec = new double[sourceChannels];
		double[] destVec = new double[destChannels];

		int srcIdxPos = sourcePos;
		int destIx = destPos;

		// Rows are counted by the sourceLineSize parameter. Each row reads channel c from plane c
		// at srcIdxPos + x, and srcIdxPos then advances by destLineSize.
		for (int y = 0; y < sourceLineSize; y++)
		{
			int destIxEnd = destIx;

			for (int x = area.getLeft(); x < area.getRight(); x++)
			{
				int sourceIx = srcIdxPos + x;

				for (int c = 0; c < sourceChannels; c++)
				{
					sourceVec[c] = (source[c][sourceIx] & 0xFF) / 255.0;
				}

				convert(sourceVec, destVec);

				for (int c = 0; c < destChannels; c++)
				{
					dest[destIxEnd++] = TypeUtils.castToByte(destVec[c] * 255.0, 14);
				}
			}

			srcIdxPos += destLineSize;
			destIx += destStride;
		}
	}

	// Results are memoized per source colour to avoid repeated profile transforms.
	protected final void convert(double[] sourcePixel, double[] destPixel)
	{
		// When called from the two conversion methods, each input is a multiple of 1/255, so with
		// n channels the map holds at most 256^n keys.
		VectorKey key = new VectorKey(sourcePixel);
		double[][] val = {null};

		boolean hit = cache.tryGetValue(key, val);
		double[] cached = val[0];

		if (hit)
		{
			BlockCopy.copyBlock(cached, 0, destPixel, 0, cached.length * TypeUtils.sizeOf(14));
		}
		else
		{
			converter.transform(sourcePixel, destPixel);
			// The result is cloned before storing because the caller reuses the same destination
			// array for the next pixel.
			cache.set(key, ArrayUtils.cloneDoubles(destPixel));
		}
	}

	/**
	 * Map key that wraps a copy of a channel vector. Both equality and hashing go through
	 * DoubleHelper.hashCodeOf per element, so keys that compare equal always hash equally.
	 */
	static class VectorKey
	{
		private double[] values;

		public VectorKey(double[] vector)
		{
			values = ArrayUtils.cloneDoubles(vector);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			// An instance of a subclass never equals a plain VectorKey, because the runtime types
			// must match exactly.
			if (obj == null || ObjectExtensions.getType(this) != ObjectExtensions.getType(obj))
			{
				return false;
			}

			VectorKey other = (VectorKey) obj;
			return arraysEqual(this.values, other.values);
		}

		@Override
		public int hashCode()
		{
			return hashArray(values);
		}

		public static int hashArray(double[] vector)
		{
			if (vector == null)
			{
				return 0;
			}

			int hashCode = 1;

			for (int i = 0; i < vector.length; i++)
			{
				// Uses the same 31-multiplier fold as java.util.Arrays.hashCode; e.g. one element
				// with hash h gives 31 + h.
				hashCode = 31 * hashCode + DoubleHelper.hashCodeOf(vector[i]);
			}

			return hashCode;
		}
		public static boolean arraysEqual(double[] first, double[] second)
		{
			if (first == second)
			{
				return true;
			}

			if (first == null || second == null || first.length != second.length)
			{
				return false;
			}

			for (int i = 0; i < first.length; i++)
			{
				if (DoubleHelper.hashCodeOf(first[i]) != DoubleHelper.hashCodeOf(second[i]))
				{
					return false;
				}
			}

			return true;
		}
	}
}
