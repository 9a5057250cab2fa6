/*
 * Cuts a 2-D bitmap recursively into rectangles at the centers of its widest empty bands and
 * records the cuts as a binary tree under root. partitionBitmap turns the bitmap into running
 * counts along each index, and partitionRegions then walks a heap-indexed queue of rectangles that
 * starts with the full bounds. For each rectangle, computeEdgeCounts derives from the running
 * counts how many set cells lie on each line inside it, and findLargestGaps finds the widest empty
 * run bounded by set lines in each direction. splitRegion cuts at that run's center if the run is
 * wide enough; otherwise the rectangle is a leaf. addChildNodes stores the two halves in the queue
 * and as TreeNode children of the node that nodeMap keeps for the parent's queue index.
 */
package com.belvovio.parser.internal.imaging.fixed2float;

import com.belvovio.parser.internal.imaging.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;

import java.util.HashMap;
import java.util.Map;

public class BitmapPartitioner {


	private int minWidth;
	private int minHeight;
	/**
	 * Split thresholds: a gap in the per-line counts along the second index (top..bottom) must be
	 * strictly wider than maxHeight, one along the first index (left..right) wider than maxWidth;
	 * at the constructor's value of 1, a split needs two empty lines.
	 */
	private int maxWidth;
	private int maxHeight;
	private static final int MODE_VERTICAL = 0;
	private static final int MODE_HORIZONTAL = 1;

	/**
	 * Set by partitionRegions to a node for the full bounds, so after partitionBitmap every cut is
	 * reachable from here.
	 */
	public TreeNode root;
	/**
	 * Maps a queue index to its tree node so addChildNodes can find the parent; it is cleared at
	 * the start of each partitioning.
	 */
	private final Map<Integer, TreeNode> nodeMap;

	public BitmapPartitioner() {
		this.minWidth = 1;
		this.minHeight = 1;
		this.maxWidth = 1;
		this.maxHeight = 1;
		this.nodeMap = new HashMap<Integer, TreeNode>();
	}

	// Running counts of set cells, first along each row, then along each column.
	private static void computePrefixSums(byte[][] bitmap, int[][][] columnSums, int[][][] rowSums) {
		// rowSums[a][b] counts set cells in bitmap[a][0..b]; for example, a bitmap row {1,0,1}
		// gives {1,1,2}.
		rowSums[0] = new int[Buffers.asArray(bitmap, 2).getLength(0)][Buffers.asArray(bitmap, 2).getLength(1)];
		int outer;
		for (outer = 0; outer < Buffers.asArray(rowSums[0], 2).getLength(0); outer++) {
			int rowCount = 0;

			for (int column = 0; column < Buffers.asArray(rowSums[0], 2).getLength(1); column++) {
				// Only a cell whose converted value is exactly 1 counts; any other value is
				// treated as empty.
				if (ElementCaster.convertToInt(bitmap[outer][column], 6) == 1) {
					rowCount++;
				}

				rowSums[0][outer][column] = rowCount;
			}
		}

		// columnSums[a][b] counts set cells in bitmap[0..a][b], the running total along the first
		// index.
		columnSums[0] = new int[Buffers.asArray(bitmap, 2).getLength(0)][Buffers.asArray(bitmap, 2).getLength(1)];
		for (outer = 0; outer < Buffers.asArray(columnSums[0], 2).getLength(1); outer++) {
			int columnCount = 0;

			for (int row = 0; row < Buffers.asArray(columnSums[0], 2).getLength(0); row++) {
				if (ElementCaster.convertToInt(bitmap[row][outer], 6) == 1) {
					columnCount++;
				}

				columnSums[0][row][outer] = columnCount;
			}
		}

	}

	/**
	 * Each count takes one subtraction of running totals. columnCounts gets one entry per
	 * second-index line from top to bottom-1, holding the set cells with first index in [left,
	 * right); rowCounts gets one entry per first-index line. Example: left 2 and right 5 give
	 * columnSums[4][b] - columnSums[1][b], the cells at first index 2, 3 and 4.
	 */
	private static void computeEdgeCounts(int[][] columnCounts, int[][] rowCounts, Rectangle2 region, int[][] columnSums, int[][] rowSums) {
		columnCounts[0] = new int[region.getBottom() - region.getTop()];

		int index;
		for (index = region.getTop(); index < region.getBottom(); index++) {
			int before = 0;
			// At left 0 there is no earlier total, so the count is the whole running total.
			if (region.getLeft() - 1 >= 0) {
				before = columnSums[region.getLeft() - 1][index];
			}

			columnCounts[0][index - region.getTop()] = columnSums[region.getRight() - 1][index] - before;
		}

		rowCounts[0] = new int[region.getRight() - region.getLeft()];

		for (index = region.getLeft(); index < region.getRight(); index++) {
			int before = 0;
			if (region.getTop() - 1 >= 0) {
				before = rowSums[index][region.getTop() - 1];
			}

			rowCounts[0][index - region.getLeft()] = rowSums[index][region.getBottom() - 1] - before;
		}

	}

	// Finds the widest run of empty entries between filled ones in each direction, with its center.
	private static void findLargestGaps(int[] columnCenter, int[] columnGap, int[] rowCenter, int[] rowGap, int[] columnCounts, int[] rowCounts) {
		int bestColumnGap = -1;
		int bestRowGap = -1;
		int bestColumnCenter = -1;
		int bestRowCenter = -1;
		int gapStart = -1;
		int gapEnd = -1;

		// Example: counts {3,0,0,0,2,1} set gapStart at 1 and gapEnd at 4, recording gap 3 with
		// center (4+1)/2 = 2, an offset within the region.
		for (int index = 1; index < Buffers.asArray(columnCounts).getLength(0); index++) {
			if (gapStart >= 0 && columnCounts[index - 1] <= 0 && columnCounts[index] > 0) {
				gapEnd = index;
			}

			if (columnCounts[index - 1] > 0 && columnCounts[index] <= 0) {
				gapStart = index;
			}

			// After a record both markers reset; a run that does not beat the best keeps its
			// markers until the next run overwrites them. A recorded center is at least 1 and
			// below the last entry, so both parts of a cut are non-empty.
			if (gapStart > 0 && gapEnd > 0 && gapEnd - gapStart > bestColumnGap) {
				bestColumnGap = gapEnd - gapStart;
				bestColumnCenter = (gapEnd + gapStart) / 2;
				gapStart = -1;
				gapEnd = -1;
			}
		}

		int rowGapStart = -1;
		int rowGapEnd = -1;

		for (int index = 1; index < Buffers.asArray(rowCounts).getLength(0); index++) {
			if (rowGapStart >= 0 && rowCounts[index - 1] <= 0 && rowCounts[index] > 0) {
				rowGapEnd = index;
			}

			if (rowCounts[index - 1] > 0 && rowCounts[index] <= 0) {
				rowGapStart = index;
			}

			if (rowGapStart > 0 && rowGapEnd > 0 && rowGapEnd - rowGapStart > bestRowGap) {
				bestRowGap = rowGapEnd - rowGapStart;
				bestRowCenter = (rowGapEnd + rowGapStart) / 2;
				rowGapStart = -1;
				rowGapEnd = -1;
			}
		}

		// Values stay -1 when no empty run has a set entry on both sides; empty runs at either end
		// of the region never count.
		columnCenter[0] = bestColumnCenter;
		columnGap[0] = bestColumnGap;
		rowCenter[0] = bestRowCenter;
		rowGap[0] = bestRowGap;
	}

	/**
	 * Mode 1 cuts the first-index span (left..right) at position, and mode 0 cuts the second-index
	 * span (top..bottom); any other mode leaves both holders untouched. The first part ends and
	 * the second begins at position.
	 */
	private static void splitRegion(Rectangle2[] first, Rectangle2[] second, Rectangle2 region, int mode, int position) {
		if (mode == 1) {
			Rectangle2.fromLTRB(region.getLeft(), region.getTop(), position, region.getBottom()).copyTo(first[0]);
			Rectangle2.fromLTRB(position, region.getTop(), region.getRight(), region.getBottom()).copyTo(second[0]);
		}

		if (mode == 0) {
			Rectangle2.fromLTRB(region.getLeft(), region.getTop(), region.getRight(), position).copyTo(first[0]);
			Rectangle2.fromLTRB(region.getLeft(), position, region.getRight(), region.getBottom()).copyTo(second[0]);
		}
	}

	// Children are stored heap-style at 2i+1 and 2i+2; missing slots are padded with (-1,-1,-1,-1).
	private void addChildNodes(int parentIndex, List<Rectangle2> queue, Rectangle2 first, Rectangle2 second) {
		int firstIndex = parentIndex * 2 + 1;

		int secondIndex;
		// Appends padding until slot secondIndex exists; for example, parent 3 has children 7 and
		// 8, so the queue grows to at least 9 entries, and unused padding slots keep their -1
		// values.
		for (secondIndex = parentIndex * 2 + 2; secondIndex + 1 > queue.size(); queue.add(Rectangle2.fromLTRB(-1, -1, -1, -1).copy())) {
		}

		queue.set(firstIndex, first.copy());
		queue.set(secondIndex, second.copy());
		// The parent is always registered, since root is stored at index 0 and each child is
		// stored when it is created.
		TreeNode parent = this.nodeMap.get(parentIndex);
		parent.leftChild = new TreeNode(parent, first.copy());
		this.nodeMap.put(firstIndex, parent.leftChild);
		parent.rightChild = new TreeNode(parent, second.copy());
		this.nodeMap.put(secondIndex, parent.rightChild);
	}

	/**
	 * Returns the length of the sub-array at position index, not of a dimension, and 0 when the
	 * array has fewer entries; for an int[4][5], positions 0 and 1 both give 5.
	 */
	private static int getDimensionLength(int[][] array, int index) {
		return index >= array.length ? 0 : array[index].length;
	}

	private void partitionRegions(List<Rectangle2> results, List<Rectangle2> queue, int[][] columnSums, int[][] rowSums, int minWidth, int minHeight, int maxWidth, int maxHeight) {
		this.nodeMap.clear();
		// Bounds come from the two sizes of rowSums, which match the bitmap.
		Rectangle2 bounds = new Rectangle2(0, 0, Buffers.asArray(rowSums, 2).getLength(0), Buffers.asArray(rowSums, 2).getLength(1));
		queue.add(bounds.copy());
		this.root = new TreeNode((TreeNode) null, bounds.copy());
		this.nodeMap.put(0, this.root);
		int index = 0;
		Rectangle2 current = queue.get(0).copy();
		int scale = 10000;
		// Caps the queue at 10000 times the inner length, so a 4x5 bitmap allows 50000 entries.
		// Each cut places children at 2i+1 and 2i+2, so padding makes the queue grow fast with
		// depth.
		int limit = Math.max(Math.max(getDimensionLength(columnSums, 0) * 10000, getDimensionLength(columnSums, 1) * 10000), Math.max(getDimensionLength(rowSums, 0) * 10000, getDimensionLength(rowSums, 1) * 10000));

		// Once the cap is hit, regions still queued are neither cut nor added to results.
		while (index < queue.size() && queue.size() < limit) {
			// Padding entries have all coordinates -1 and are skipped.
			if (queue.get(index).getLeft() >= 0 && queue.get(index).getTop() >= 0 && queue.get(index).getRight() >= 0 && queue.get(index).getBottom() >= 0) {
				int[][] columnHolder = new int[1][];
				int[] noRows = null;
				int[][] rowHolder = new int[1][];
				int[] noColumns = null;
				rowHolder[0] = noRows;
				columnHolder[0] = noColumns;
				computeEdgeCounts(columnHolder, rowHolder, current.copy(), columnSums, rowSums);
				int[] columnCounts = columnHolder[0];
				int[] rowCounts = rowHolder[0];
				// Gap centers are offsets inside the region; top and left turn them into absolute
				// cut positions.
				int left = current.getLeft();
				int top = current.getTop();
				int initialColumnCenter = 0;
				int initialColumnGap = 0;
				int initialRowCenter = 0;
				int initialRowGap = 0;
				int[] columnCenterHolder = {0};
				int[] columnGapHolder = {0};
				int[] rowCenterHolder = {0};
				int[] rowGapHolder = {0};
				findLargestGaps(columnCenterHolder, columnGapHolder, rowCenterHolder, rowGapHolder, columnCounts, rowCounts);
				int columnCenter = columnCenterHolder[0];
				int columnGap = columnGapHolder[0];
				int rowCenter = rowCenterHolder[0];
				int rowGap = rowGapHolder[0];
				// A tie between columnGap and rowGap favors a mode 0 cut at top + columnCenter.
				// Example: columnGap 3, rowGap 2 and threshold 1 take this branch.
				if (columnGap >= rowGap && columnGap > maxHeight) {
					Rectangle2 first = Rectangle2.EMPTY.copy();
					Rectangle2 second = Rectangle2.EMPTY.copy();
					Rectangle2[] firstHolder = new Rectangle2[]{first};
					Rectangle2[] secondHolder = new Rectangle2[]{second};
					splitRegion(firstHolder, secondHolder, current.copy(), 0, top + columnCenter);
					firstHolder[0].copyTo(first);
					secondHolder[0].copyTo(second);
					this.addChildNodes(index, queue, first.copy(), second.copy());
					
				} else if (columnGap >= rowGap && columnGap <= maxHeight && rowGap > maxWidth) {
					Rectangle2 first = Rectangle2.EMPTY.copy();
					Rectangle2 second = Rectangle2.EMPTY.copy();
					Rectangle2[] firstHolder = new Rectangle2[]{first};
					Rectangle2[] secondHolder = new Rectangle2[]{second};
					splitRegion(firstHolder, secondHolder, current.copy(), 1, left + rowCenter);
					firstHolder[0].copyTo(first);
					secondHolder[0].copyTo(second);
					this.addChildNodes(index, queue, first.copy(), second.copy());
				} else if (rowGap > columnGap && rowGap > maxWidth) {
					Rectangle2 first = Rectangle2.EMPTY.copy();
					Rectangle2 second = Rectangle2.EMPTY.copy();
					Rectangle2[] firstHolder = new Rectangle2[]{first};
					Rectangle2[] secondHolder = new Rectangle2[]{second};
					splitRegion(firstHolder, secondHolder, current.copy(), 1, left + rowCenter);
					firstHolder[0].copyTo(first);
					secondHolder[0].copyTo(second);
					this.addChildNodes(index, queue, first.copy(), second.copy());
				} else if (rowGap > columnGap && rowGap <= maxWidth && columnGap > maxHeight) {
					Rectangle2 first = Rectangle2.EMPTY.copy();
					Rectangle2 second = Rectangle2.EMPTY.copy();
					Rectangle2[] firstHolder = new Rectangle2[]{first};
					Rectangle2[] secondHolder = new Rectangle2[]{second};
					splitRegion(firstHolder, secondHolder, current.copy(), 0, top + columnCenter);
					firstHolder[0].copyTo(first);
					secondHolder[0].copyTo(second);
					this.addChildNodes(index, queue, first.copy(), second.copy());
				} else {
					// No gap exceeds its threshold, including when both are -1, so the region is
					// kept whole as a result.
					results.add(Rectangle2.fromLTRB(current.getLeft(), current.getTop(), current.getRight(), current.getBottom()).copy());
				}
			}

			// current must follow queue[index], because the next iteration measures current rather
			// than reading the queue entry.
			++index;
			if (index < queue.size()) {
				queue.get(index).copyTo(current);
			}
		}

	}

	/**
	 * Each call rebuilds root and nodeMap; results and queue live only for this call, so the tree
	 * under root is what remains afterwards.
	 */
	public void partitionBitmap(byte[][] bitmap) {
		int[][] rowSums = (int[][]) null;
		int[][] columnSums = (int[][]) null;
		int[][][] holder = new int[1][][];
		int[][] empty = null;
		holder[0] = empty;
		int[][][] columnHolder = holder;
		holder = new int[1][][];
		empty = null;
		holder[0] = empty;
		int[][][] rowHolder = holder;
		// The column holder comes first, matching the parameter order of computePrefixSums, so
		// columnSums receives the totals along the first index.
		computePrefixSums(bitmap, columnHolder, rowHolder);
		columnSums = columnHolder[0];
		rowSums = rowHolder[0];
		List results = new List();
		List queue = new List();
		this.partitionRegions(results, queue, columnSums, rowSums, this.minWidth, this.minHeight, this.maxWidth, this.maxHeight);
	}
}
