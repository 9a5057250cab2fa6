/*
 * Reads two margin images split from a region and derives three Bounds values by voting over
 * per-row codeword hits. segment splits the margins, and combineSides scores the first image and
 * scores the second only when the first falls short. pickBestCandidate tries up to three ways of
 * binarizing and reading rows, and ChunkTask runs a Strategy over the rows in parallel. votePeaks
 * then takes the most frequent value of each kind from both hit lists. Every stage calls the
 * AbortCheck so long scans can stop early.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.Region2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.embedded.engine.barcode.internal.util.Pair;
import com.belvovio.parser.internal.c.a.b.internal.imaging2.SegmentAnalyzer;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

public class RowExtractor extends SegmentBase
{
	protected final static float LOW_THRESHOLD = 0.70f;
	protected final static float HIGH_THRESHOLD = 0.81f;

	public static Bounds segment(Region2 region, boolean b, AbortCheck token)
	{
		Pair images = SegmentAnalyzer.splitMargins(region, true, b, token);
		// HIGH_THRESHOLD (0.81) becomes the per-hit cutoff used in voting, while 0.9 is the mean
		// score at which searching stops early.
		return combineSides((ByteBitmap2) images.first, (ByteBitmap2) images.second, HIGH_THRESHOLD, (0.9f), token);
	}
	protected static Bounds combineSides(ByteBitmap2 image1, ByteBitmap2 image2, float lowThreshold, float highThreshold, AbortCheck token)
	{
		token.checkAbort(true);
		Candidate b1 = new Candidate();
		if (null != image1)
			b1 = pickBestCandidate(image1, highThreshold, token);
		token.checkAbort(true);
		Candidate b2 = new Candidate();
		// The second image is scanned only if the first did not reach highThreshold; otherwise b2
		// stays empty and only the first image's hits vote.
		if (b1.meanScore < highThreshold && null != image2)
			b2 = pickBestCandidate(image2, highThreshold, token);
		token.checkAbort(true);
		return votePeaks(b1.items, b2.items, lowThreshold);
	}

	protected static Candidate pickBestCandidate(ByteBitmap2 image, float highThreshold, AbortCheck token)
	{
		List<Candidate> scores = new ArrayList<Candidate>();
		token.checkAbort(true);
		Candidate score = null;
		score = scoreDilated(image, token);
		scores.add(score);
		// Each step runs only while the latest mean is below highThreshold, so the order is
		// adaptive threshold with GridStrategy, then Otsu with GridStrategy, then Otsu with
		// ByteStrategy. The highest mean wins, and on a tie the earlier result is kept.
		if (score.meanScore < highThreshold)
		{
			score = scoreRescaled(image, token);
			scores.add(score);
		}
		if (score.meanScore < highThreshold)
		{
			score = scoreEncoded(image, token);
			scores.add(score);
		}
		Candidate bestCandidate = scores.get(0);
		for (int i = 0; i < scores.size(); ++i)
		{
			if (bestCandidate.meanScore < scores.get(i).meanScore)
				bestCandidate = scores.get(i);
		}
		return bestCandidate;
	}

	protected static Candidate scoreDilated(ByteBitmap2 image, AbortCheck token)
	{
		ByteBitmap2 work = Binarization.applyAdaptiveThreshold(image, 0.05f);
		token.checkAbort(true);
		int[] sequence = identityIndices(work);
		ChunkTask task = new ChunkTask(work, sequence, new GridStrategy(), token);
		List<Hit> items = task.run();
		return new Candidate(items, work.height);
	}
	protected static Candidate scoreRescaled(ByteBitmap2 image, AbortCheck token)
	{
		ByteBitmap2 work = Thresholding.binarizeOtsu(image);
		token.checkAbort(true);
		int[] sequence = identityIndices(work);
		ChunkTask task = new ChunkTask(work, sequence, new GridStrategy(), token);
		List<Hit> items = task.run();
		return new Candidate(items, work.height);
	}
	protected static Candidate scoreEncoded(ByteBitmap2 image, AbortCheck token)
	{
		ByteBitmap2 work = Thresholding.binarizeOtsu(image);
		token.checkAbort(true);
		int[] sequence = identityIndices(work);
		ChunkTask task = new ChunkTask(work, sequence, new ByteStrategy(), token);
		List<Hit> items = task.run();
		return new Candidate(items, work.height);
	}
	protected static int[] identityIndices(ByteBitmap2 image)
	{
		int[] sequence = new int[image.height];
		for (int i = 0; i < sequence.length; ++i)
			sequence[i] = i;
		return sequence;
	}

	/**
	 * The two lists count their hit types against different tallies: in resultRows type 0 counts
	 * as a checksum, 3 as a left code and cluster, and 6 as a right code, while allRows maps type
	 * 0 to right, 3 to checksum and 6 to left and cluster. Hits below lowThreshold are ignored.
	 * position % 30 keeps each index in 0..29; for example, type 3 with position 47 gives 17, left
	 * bucket 17/3 = 5 and cluster 17%3 = 2.
	 */
	protected static Bounds votePeaks(List<Hit> resultRows, List<Hit> allRows, float lowThreshold)
	{
		int[] leftCodeFrequencies = new int[10];
		int[] rightCodeFrequencies = new int[31];
		int[] checksumFrequencies = new int[30];
		int[] clusterFrequencies = new int[4];
		for (int i = 0; i < resultRows.size(); ++i)
		{
			Hit item = resultRows.get(i);
			if (item.score < lowThreshold)
				continue;
			switch (item.type)
			{
				case 0: ++checksumFrequencies[item.position % 30]; break;
				case 3:
					++leftCodeFrequencies[(item.position % 30) / 3];
					++clusterFrequencies[(item.position % 30) % 3];
					break;
				case 6: ++rightCodeFrequencies[item.position % 30]; break;
			}
		}
		for (int i = 0; i < allRows.size(); ++i)
		{
			Hit item = allRows.get(i);
			if (item.score < lowThreshold)
				continue;
			switch (item.type)
			{
				case 0: ++rightCodeFrequencies[item.position % 30]; break;
				case 3: ++checksumFrequencies[item.position % 30]; break;
				case 6:
					++leftCodeFrequencies[(item.position % 30) / 3];
					++clusterFrequencies[(item.position % 30) % 3];
					break;
			}
		}
		// Each scan keeps the first index with the strictly highest count, so ties go to the lower
		// index, and a tally with no counts gives -1.
		int leftCode = -1, leftCodeMax = 0;
		for (int i = 0; i < leftCodeFrequencies.length; ++i)
		{
			if (leftCodeMax < leftCodeFrequencies[i])
			{
				leftCodeMax = leftCodeFrequencies[i];
				leftCode = i;
			}
		}
		int rightCode = -1, rightCodeMax = 0;
		for (int i = 0; i < rightCodeFrequencies.length; ++i)
		{
			if (rightCodeMax < rightCodeFrequencies[i])
			{
				rightCodeMax = rightCodeFrequencies[i];
				rightCode = i;
			}
		}
		int checkCode = -1, checkCodeMax = 0;
		for (int i = 0; i < checksumFrequencies.length; ++i)
		{
			if (checkCodeMax < checksumFrequencies[i])
			{
				checkCodeMax = checksumFrequencies[i];
				checkCode = i;
			}
		}
		int cluster = -1, clusterMax = 0;
		for (int i = 0; i < clusterFrequencies.length; ++i)
		{
			if (clusterMax < clusterFrequencies[i])
			{
				clusterMax = clusterFrequencies[i];
				cluster = i;
			}
		}
		int actualCluster = -1;
		// Combines checksum and cluster into a value from 1 upward; checkCode 4 and cluster 2 give
		// 4*3+2+1 = 15. If either is missing the result is -1, and the right code is shifted up by
		// one in the same way.
		if (0 <= checkCode && 0 <= cluster)
			actualCluster = checkCode * 3 + cluster + 1;
		int actualRightCode = -1;
		if (0 <= rightCode)
			actualRightCode = rightCode + 1;
		return new Bounds(leftCode, actualCluster, actualRightCode);
	}

	/**
	 * Reads one image row into a Hit or null. newInstance gives each parallel slice its own
	 * object, so a strategy that keeps state is not shared between threads.
	 */
	protected static abstract class Strategy
	{
		public abstract Hit extractCandidate(ByteBitmap2 image, int y);
		public abstract Strategy newInstance();
	}
	protected static class GridStrategy extends Strategy
	{
		public Hit extractCandidate(ByteBitmap2 image, int y)
		{
			int[] mark = new int[] { 1 };
			ByteBitmap2 bandFor = FilterParams.crop(image, y);
			SegmentBase.prepare(bandFor.data, false);
			// Crops row y, prepares its data in place, and extracts with a marker array and both
			// class thresholds; FilterParams.toHit turns the extracted match into a Hit.
			return FilterParams.toHit(SegmentBase.extract(bandFor.data, true, mark, -1, LOW_THRESHOLD, HIGH_THRESHOLD));
		}
		public Strategy newInstance()
		{
			return new GridStrategy();
		}
	}
	protected static class ByteStrategy extends Strategy
	{
		public Hit extractCandidate(ByteBitmap2 image, int y)
		{
			// Converts the cropped row to bytes at scale 1.0 before the same prepare and extract
			// steps, passing no marker array.
			byte[] sparseInt = FilterParams.toBytes(FilterParams.crop(image, y), 1.0, true);
			prepare(sparseInt, false);
			return FilterParams.toHit(SegmentBase.extract(sparseInt, true, null, -1, LOW_THRESHOLD, HIGH_THRESHOLD));
		}
		public Strategy newInstance()
		{
			return new ByteStrategy();
		}
	}

	protected static class Candidate
	{
		public Candidate() { }
		/**
		 * meanScore divides the sum of hit scores by area, which callers set to the image height,
		 * so rows with no hit count as zero. For example, 50 hits of 0.9 over 100 rows give 0.45.
		 * An empty list or a zero area leaves the mean at 0.
		 */
		public Candidate(List<Hit> items, int area)
		{
			this.items.addAll(items);
			this.area = area;
			if (this.items.size() <= 0)
				return;
			double sum = (double)0;
			for (int i = 0; i < items.size(); ++i)
				sum += this.items.get(i).score;
			if (0 < this.area)
				this.meanScore = (float)sum / (float)this.area;
		}
		public List<Hit> items = new ArrayList<Hit>();
		public int area = 0;
		public float meanScore = (float)0;
	}

	protected static class ChunkTask implements ParallelAction
	{
		public ChunkTask(ByteBitmap2 image, int[] indices, Strategy strategy, AbortCheck token)
		{
			this.image = image;
			this.indices = indices;
			this.strategy = strategy.newInstance();
			this.token = token;
		}
		protected ByteBitmap2 image;
		protected Strategy strategy;
		protected int[] indices;
		protected AbortCheck token;
		protected List<Hit> results = new ArrayList<Hit>();
		public List<Hit> run()
		{
			// Results are cleared on each run. The task count is a tenth of the row count and at
			// least 1; for example, 250 rows give 25 slices, and 5 rows give 1.
			this.results = new ArrayList<Hit>();
			if (this.indices.length <= 0)
				return this.results;
			this.token.checkAbort(true);
			ParallelRunner.ImageTaskRunner.runTasks(MathUtil.max(this.indices.length / 10, 1), this);
			this.token.checkAbort(true);
			return this.results;
		}
		public void execute(WorkSlice slice)
		{
			Strategy strategy = null;
			// Each slice creates its own Strategy and steps through the rows from its index by
			// slice.count, so the slices between them cover the rows without overlap. Hits are
			// collected locally and appended to results once at the end, inside a block
			// synchronized on slice.item.
			synchronized (slice.item)
			{
				strategy = this.strategy.newInstance();
			}
			List<Hit> items = new ArrayList<Hit>();
			int index = slice.index;
			while (index < this.indices.length)
			{
				// When an abort is signalled, the slice returns without adding any of its
				// collected hits, and rows with no match add nothing.
				if (this.token.checkAbort(false))
					return;
				int y = indices[index];
				Hit found = strategy.extractCandidate(this.image, this.indices[y]);
				if (null != found)
					items.add(found);
				index += slice.count;
			}
			synchronized (slice.item)
			{
				this.results.addAll(items);
			}
		}
	}
}
