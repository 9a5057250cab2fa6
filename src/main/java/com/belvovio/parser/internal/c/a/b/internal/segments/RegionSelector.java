/*
 * Finds start and stop markers in a bitmap and turns them into filtered decode results.
 * detectPairOptions builds a LevelSearch for starts and a RunSearch over block-detector cells for
 * stops, hands them to ParallelRunner, and then reads each task's results list. extractStarts and
 * extractStops pass those candidates through Pipelines and ShapeFilter. Starts get only the strict
 * shape check; stops get the loose check, a refinement pass and overlap removal. assignScale
 * rewrites each cell's weight to 1 or 3 from the cell's size.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.c.a.b.internal.cluster.Cell2;
import com.belvovio.parser.internal.c.a.b.internal.cluster.RegionClustering;
import com.belvovio.parser.internal.c.a.b.internal.gradient.BlockDetector;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.tuples.Pair;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

 /**
 * Selects regions for barcode detection using boundary detection.
 */
public class RegionSelector {
	/** Group value kept by filterKindOne. */
	static final int KIND_ONE = 1;

	/** Group value kept by filterKindTen. */
	public static final int KIND_TEN = 10;

	/**
     * Extract start elements from candidates.
     *
     * @param bitmap source * @param candidates raw candidates * @param token cancellation * @return strict-matched start elements
     */
    public static List<DecodeResult> extractStarts(
            ByteBitmap2 bitmap, List<Candidate> candidates, AbortCheck token) {
        // Start results only have to pass the strict shape test; nothing is regrouped or
        // deduplicated.
        List<DecodeResult> draft = Pipelines.runStartPipeline(bitmap, candidates, token);
        return ShapeFilter.filterStrict(draft);
    }

    /**
     * Extract stop elements from candidates.
     */
    public static List<DecodeResult> extractStops(
            ByteBitmap2 bitmap, List<Candidate> candidates, AbortCheck token) {
        List<DecodeResult> draft = Pipelines.runStopPipeline(bitmap, candidates, token);
        // The loose filter runs before refinement, so groupAll only sees results that already have
        // five or more items.
        draft = ShapeFilter.filterLoose(draft);
        draft = Pipelines.runRefine(bitmap, draft, token);
        // Overlap removal comes last, after refinement has regrouped the results.
        return ShapeFilter.removeOverlaps(draft, token);
    }

    /**
     * Detect pairs with auto scaling.
     */
    public static Pair<List<Candidate>, List<Candidate>> detectPair(
            ByteBitmap2 bitmap, boolean enableScale, AbortCheck abort) {
        // Both start and stop detection are always enabled here; only scaling is left to the
        // caller.
        return detectPairOptions(bitmap, true, true, enableScale, abort);
    }

    /**
     * Detect pairs with options for start/stop detection. * @param probeStart detect start markers * @param probeStop detect stop markers
     */
    public static Pair<List<Candidate>, List<Candidate>> detectPairOptions(
            ByteBitmap2 bitmap, boolean probeStart, boolean probeStop,
            boolean enableScale, AbortCheck token) {

        SearchPasses.SearchBase startTask = null;
        SearchPasses.SearchBase stopTask = null;

        if (probeStart) {
            int scale = 1;
            // The test is strictly greater than 200. A 150-row or 200-row bitmap keeps scale 1; a
            // 480-row bitmap with scaling enabled uses 3.
            if (enableScale && (200 < bitmap.height)) {
                scale = 3;
            }
            startTask = new SearchPasses.LevelSearch(bitmap, scale, token);
        }

        if (probeStop) {
            // Checks for abort before the block detection, which is the costly step in the stop
            // branch.
            token.checkAbort(true);

            BlockDetector detector = new BlockDetector(bitmap, 1, token);
            List<Rectangle2> zones = detector.getRegions();
            List<Cell2> cells = RegionClustering.toCells(zones);

            // Two cells covering the whole bitmap are appended after the detected zones, so the
            // stop search still has cells even when the detector finds no regions.
            cells.add(new Cell2(new Rectangle2(0, 0, bitmap.width, bitmap.height), 0, 1));
            cells.add(new Cell2(new Rectangle2(0, 0, bitmap.width, bitmap.height), 1, 1));

            // Without scaling, each cell keeps the weight it was created with.
            if (enableScale) {
                assignScale(cells);
            }

            stopTask = new SearchPasses.RunSearch(bitmap, cells, token);
        }

        // When both tasks exist they go to a single run call; otherwise the one that exists runs
        // alone. Either way, the tasks run before their results are read below.
        if ((null != startTask) && (null != stopTask)) {
            ParallelRunner.defaultRunner.run(startTask, stopTask);
        }
        else {
            if (null != startTask) {
                ParallelRunner.defaultRunner.run(startTask);
            }
            if (null != stopTask) {
                ParallelRunner.defaultRunner.run(stopTask);
            }
        }

        token.checkAbort(true);

        // When a probe is off, its side of the pair is a new empty list rather than null.
        List<Candidate> starts = new ArrayList<Candidate>();
        List<Candidate> stops = new ArrayList<Candidate>();
        if (null != startTask) {
            starts = startTask.results;
        }
        if (null != stopTask) {
            stops = stopTask.results;
        }

        token.checkAbort(true);
        return new Pair<List<Candidate>, List<Candidate>>(starts, stops);
    }

	/**
	 * Every cell's weight is overwritten with 1 when the measured side is under 200, and with 3
	 * otherwise. Type 1 measures width, types 2 and 3 the shorter side, and any other type height.
	 * For example, a type-2 cell of 640×180 has a shorter side of 180, so it gets 1; a type-0 cell
	 * 300 high gets 3.
	 */
	protected static void assignScale(List<Cell2> cells) {
		for (int i = 0; i < cells.size(); i++) {
			Cell2 cell = cells.get(i);
			int scale = 0;
			int val = cell.weight;

			switch (cell.type) {
				case 1: {
					if (cell.bounds.getWidth() < 200) {
						scale = 1;
					}
					else {
						scale = 3;
					}
					break;
				}
				case 2:
				case 3: {
					if (MathUtil.min(cell.bounds.getWidth(), cell.bounds.getHeight()) < 200) {
						scale = 1;
					}
					else {
						scale = 3;
					}
					break;
				}
				default: {
					if (cell.bounds.getHeight() < 200) {
						scale = 1;
					}
					else {
						scale = 3;
					}
				}
				break;
			}
			cell.weight = scale;
		}
	}

	/** Keep only results whose group is 1. */
	public static ObjectList<DecodeResult> filterKindOne(List<DecodeResult> regions) {
		ObjectList<DecodeResult> out = new ObjectList<DecodeResult>();
		for (int i = 0; i < regions.size(); i++) {
			// The literal 1 matches KIND_ONE; the input order is kept and the input list is not
			// modified.
			if (1 == regions.get(i).group) {
				out.add(regions.get(i));
			}
		}
		return out;
	}

	/** Keep only results whose group is 10. */
	public static ObjectList<DecodeResult> filterKindTen(List<DecodeResult> regions) {
		ObjectList<DecodeResult> out = new ObjectList<DecodeResult>();
		for (int i = 0; i < regions.size(); i++) {
			// The literal 10 matches KIND_TEN; results of any other group are skipped.
			if (10 == regions.get(i).group) {
				out.add(regions.get(i));
			}
		}
		return out;
	}
}
