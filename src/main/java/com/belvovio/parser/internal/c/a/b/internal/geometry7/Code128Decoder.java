/*
 * Groups image providers into clusters of nearby, similar images, hands each cluster of two or
 * more to a PathFilter, and keeps single images unchanged. Each provider is wrapped in a
 * ClusterPoint whose sort key is taken once from GeometryUtils.measure. Points are visited from
 * the largest key down, and a spatial index limits the candidates to those returned by querying
 * the seed's bounds. The visited flag on each point is the shared state that stops a provider from
 * joining two clusters or being emitted twice.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.common.imaging.barcode.internal.core.FloatHelper;
import com.belvovio.parser.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.common.imaging.barcode.internal.quadtree.WorkerRange;

import java.util.ArrayList;
import java.util.List;

public class Code128Decoder
{
	/**
	 * Unwraps cluster points back into their providers in list order, so the seed placed first
	 * stays first.
	 */
	protected static List<ImageProvider> extractItems(List<ClusterPoint> list)
	{
		List<ImageProvider> result = new ArrayList<ImageProvider>();
		for (int i = 0; i < list.size(); i++)
		{
			ClusterPoint point = list.get(i);
			ImageProvider item = point.value;
			result.add(item);
		}
		return result;
	}

	/**
	 * Wraps each provider in a ClusterPoint, which computes its sort key during construction.
	 */
	protected static com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ClusterPoint> wrapItems(List<ImageProvider> list)
	{
		com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ClusterPoint> result =
				new com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ClusterPoint>();
		for (int i = 0; i < list.size(); i++)
		{
			ImageProvider item = list.get(i);
			result.add(new ClusterPoint(item));
		}
		return result;
	}

	public static com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ImageProvider> cluster(
			com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ImageProvider> imageProviders,
            PathFilter transform,
			com.belvovio.parser.internal.barcode.decoding2.AbortCheck ac)
	{
		// Uses a similarity tolerance of 1.5 for GeometryUtils.areSimilar.
		return cluster(imageProviders, transform, 1.5, ac);
	}

	public static com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ImageProvider> cluster(
			List<ImageProvider> imageProviders,
            PathFilter transform,
			double maxPixelDiff,
			com.belvovio.parser.internal.barcode.decoding2.AbortCheck ac)
	{
		ac.checkAbort(true);

		com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ImageProvider> result =
				new com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<ImageProvider>();
		com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<Code128Decoder.ClusterPoint> points = wrapItems(imageProviders);

		ac.checkAbort(true);

		// Sorting ascending and then reversing gives descending sort keys, so the largest-measure
		// image seeds each cluster.
		points.sort();
		points.reverse();

		ac.checkAbort(true);

		WorkerRange sm = new SpatialIndex<ClusterPoint>(points);
		for (int i = 0; i < points.size(); i++)
		{
			ac.checkAbort(true);
			if (points.get(i).visited)
			{
				continue;
			}
			Code128Decoder.ClusterPoint p = points.get(i);
			// The seed is marked before the query, so it is skipped if the index returns it among
			// its own neighbours.
			points.get(i).visited = true;
			List<Code128Decoder.ClusterPoint> percent5 = new ArrayList<ClusterPoint>();
			com.belvovio.parser.internal.common.imaging.barcode.internal.collections.ObjectList<Code128Decoder.ClusterPoint> neighbours = sm.query(p.getBounds(), 4);
			// Neighbours are also tried largest key first, and each is compared only with the
			// seed, not with the other members.
			neighbours.sort();
			neighbours.reverse();
			for (int j = 0; j < neighbours.size(); j++)
			{
				Code128Decoder.ClusterPoint p1 = neighbours.get(j);
				if (p1.visited)
				{
					continue;
				}
				if (GeometryUtils.areSimilar(p.value.provideImage(), p1.value.provideImage(), maxPixelDiff))
				{
					p1.visited = true;
					percent5.add(p1);
				}
			}
			if (percent5.size() > 0)
			{
				// The seed goes at index 0 so the transform receives it ahead of the members; the
				// transform's output may hold any number of items.
				percent5.add(0, p);
				result.addAll(transform.transform(extractItems(percent5)));
			}
			else
			{
				// An image with no similar unvisited neighbour passes through untransformed.
				result.add(p.value);
			}
		}
		return result;
	}

	protected static class ClusterPoint implements com.belvovio.parser.internal.quadtree.Bounded, Comparable
	{
		public ImageProvider value;
		public boolean visited = false;
		/**
		 * Set once in the constructor, so reassigning value later leaves this key unchanged.
		 */
		protected float sortKey;

		public int compareSortKey(Code128Decoder.ClusterPoint other)
		{
			return FloatHelper.compare(this.sortKey, other.sortKey);
		}

		public ClusterPoint(ImageProvider value)
		{
			this.value = value;
			this.sortKey = (float)GeometryUtils.measure(this.value.provideImage());
		}

		@Override
		public com.belvovio.parser.internal.text.sst.Rectangle2 getBounds()
		{
			return this.value.provideImage().getBounds();
		}

		@Override
		public int compareTo(Object obj)
		{
			Code128Decoder.ClusterPoint point = (Code128Decoder.ClusterPoint) obj;
			return this.compareSortKey(point);
		}
	}
}
