/*
 * Builds image sources for masking from a user-supplied mask shape instead of computing a
 * segmentation. process only checks that a mask is set. getSource turns the mask into a path and
 * adds the mask as the first source, flagged true, followed by nothing, by each closed subpath as
 * its own source, or by the mask again, flagged false.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition.AbstractDecomposition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GraphicsPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PathIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p491.SourceSequence;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RasterImage;
import com.belvovio.parser.internal.c.a.p.internal.monitoring.ProgressMonitor;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.options;
import com.belvovio.parser.internal.c.a.p.internal.sources.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.errors.MaskNullException;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

public class ManualSegmentation extends AbstractDecomposition
{
	public ManualSegmentation(RasterImage sourceImage, DxfValueList valueList)
	{
		super(sourceImage, valueList);
	}

	@Override
	public void applyTo(BinaryWriter writer)
	{
		// Always throws; callers must not try to persist this method's state.
		throw new NotSupportedException("State persistence is not supported for Manual segmentation method.");
	}

	/**
	 * Splits a path into its closed subpaths and drops open ones; the iterator is disposed even if
	 * iteration throws.
	 */
	private static GraphicsPath[] extractSubpaths(GraphicsPath path)
	{
        ObjectList<GraphicsPath> subpaths = new ObjectList<GraphicsPath>();
        PathIterator it = new PathIterator(path);
		try
		{
			it.start();
			boolean isClosed = false;
			int supathCount;
			do
			{
				GraphicsPath subpath = new GraphicsPath();
				boolean[] isClosedOut = new boolean[] {isClosed};
				// The one-element array carries the closed flag out of nextSubpath, and a returned
				// count of 0 ends the loop.
				supathCount = it.nextSubpath(subpath, isClosedOut);

				isClosed = isClosedOut[0];
				if (supathCount > 0 && isClosed)
				{
					subpaths.addItem(subpath);
				}
			}
			while (supathCount > 0);
        }
		finally
		{
			it.dispose();
        }

        return subpaths.toArray(new GraphicsPath[0]);
	}

	@Override
	public void process(ProgressMonitor progressMonitor, boolean forward)
	{
		// Reads getOptions(), as getSource does.
		options masker = (options)getOptions();
		// Only validation happens here; the sources themselves are built in getSource.
		if (masker.getMask() == null)
			throw new MaskNullException("The specified mask is null.");
	}

	@Override
	public ImageSourceList getSource()
	{
		options masker = (options)getOptions();
		SourceSequence sequence = SourceSequence.create(image, valueList, bounds);

		GraphicsPath path = PathBuilder.fromShape(masker.getMask());
		// A shape that yields no path points is added only as the single true source.
		if (path.getPointCount() == 0)
		{
			sequence.addSource(masker.getMask(), true);
		}
		else if (image.hasMask())
		{
			// When the image already has a mask, each closed subpath becomes a separate false
			// source after the whole mask.
			sequence.addSource(masker.getMask(), true);
			GraphicsPath[] subpaths = extractSubpaths(path);
			for (GraphicsPath subpath : subpaths)
				sequence.addSource(PathConverter.toSource(subpath), false);
		}
		else
		{
			// Otherwise the whole mask is also the single false source.
			sequence.addSource(masker.getMask(), true);
			sequence.addSource(masker.getMask(), false);
		}
		return sequence;
	}
}
