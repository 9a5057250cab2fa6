/*
 * Turns detector blocks into merged regions in four steps run by process. Each block's analysis
 * box is scaled to image coordinates, and incomplete blocks get a margin along their orientation.
 * Compatible overlapping blocks are then grouped into Items. On images of at most 1.5 million
 * pixels, any region covering 65 percent or more is widened to the whole image. The steps write
 * into the WorkerRange objects they receive, replacing bounds and setting valid, so the caller's
 * blocks are changed.
 */
package com.belvovio.parser.internal.c.a.b.internal.gradient;

import com.belvovio.parser.internal.imaging.text.layout.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.Comparator;
import java.util.List;

class TextBlockMerger {
    /**
     * The smallest rectangle spanning both inputs, built from the lesser top and left and the
     * greater right and bottom.
     */
    public static Rectangle2 unionRect(Rectangle2 firstRect, Rectangle2 secondRect) {
        int startY = MathUtil.min(firstRect.getTop(), secondRect.getTop());
        int startX = MathUtil.min(firstRect.getLeft(), secondRect.getLeft());
        int width = MathUtil.max(firstRect.getRight(), secondRect.getRight()) - startX;
        int height = MathUtil.max(firstRect.getBottom(), secondRect.getBottom()) - startY;
        return new Rectangle2(startX, startY, width, height);
    }

    /**
     * Works on a copy of the list that is sorted by area and then reversed, so with an ascending
     * comparator the larger blocks seed groups first. A link matrix is filled pairwise. Connected
     * blocks are then collected breadth-first from each unvisited seed, with each block's valid
     * flag serving as the visited mark.
     */
    public static ObjectList<Item> groupBlocks(List<WorkerRange> blocksList) {
        ObjectList<WorkerRange> sortedBlocks = new ObjectList<WorkerRange>();
        sortedBlocks.addAll(blocksList);
        sortedBlocks.sort(new AreaComparator());
        sortedBlocks.reverse();
        boolean[][] blockLinks = new boolean[sortedBlocks.size()][sortedBlocks.size()];
        for (int i = 0; i < sortedBlocks.size(); ++i) {
            WorkerRange currentBlock = sortedBlocks.getItem(i);
            Item currentCluster = new Item();
            currentCluster.orientation = currentBlock.analysis.meanOrientations;
            currentCluster.factor = currentBlock.factor;
            currentBlock.bounds.copyTo(currentCluster.bounds);
            currentCluster.complete = currentBlock.complete;
            currentCluster.maxFactor = currentBlock.analysis.factor;
            for (int j = i + 1; j < sortedBlocks.size(); ++j) {
                WorkerRange comparedBlock = sortedBlocks.getItem(j);
                // Blocks link only if they have an equal factor and their orientations differ by
                // less than π/8 (about 0.393 rad).
                if (currentCluster.factor != comparedBlock.factor || 0.39269908169872414 <= (float) GeometryUtils.angleDifference(currentCluster.orientation, comparedBlock.analysis.meanOrientations)) continue;
                Rectangle2 union = TextBlockMerger.unionRect(currentCluster.bounds, comparedBlock.bounds);
                // The union may exceed the summed areas by at most 20 percent: two 10×10 blocks
                // with a 20×10 union (200, limit 240) link, while a 25×10 union (250) does not.
                if ((float) (currentCluster.bounds.getWidth() * currentCluster.bounds.getHeight() + comparedBlock.bounds.getWidth() * comparedBlock.bounds.getHeight()) * 1.2 < (float) (union.getWidth() * union.getHeight())) continue;
                // Links are symmetric, so the walk below can follow them from either end.
                blockLinks[i][j] = true;
                blockLinks[j][i] = true;
            }
        }
        ObjectList<Item> groups = new ObjectList<Item>();
        for (int i = 0; i < sortedBlocks.size(); ++i) {
            WorkerRange blockNode = sortedBlocks.getItem(i);
            // Blocks already absorbed into an earlier group, or flagged valid on entry, are
            // skipped.
            if (blockNode.valid) continue;
            Item newCluster = new Item();
            newCluster.orientation = blockNode.analysis.meanOrientations;
            newCluster.factor = blockNode.factor;
            blockNode.bounds.copyTo(newCluster.bounds);
            newCluster.complete = blockNode.complete;
            newCluster.maxFactor = blockNode.analysis.factor;
            blockNode.valid = true;
            // A complete seed forms a group on its own without following its links.
            if (newCluster.complete) {
                groups.add(newCluster);
                continue;
            }
            // linkedIndices acts as a queue read through k, so blocks reached through intermediate
            // blocks join the same group; the group keeps the seed's orientation and factor while
            // its bounds and maxFactor grow.
            ObjectList<Integer> linkedIndices = new ObjectList<Integer>();
            linkedIndices.addItem(i);
            int k = 0;
            while (k < linkedIndices.size()) {
                int baseIndex = linkedIndices.getItem(k);
                ++k;
                for (int l = 0; l < sortedBlocks.size(); ++l) {
                    WorkerRange targetNode = sortedBlocks.getItem(l);
                    if (targetNode.valid || !blockLinks[baseIndex][l]) continue;
                    linkedIndices.addItem(l);
                    newCluster.bounds = TextBlockMerger.unionRect(newCluster.bounds, targetNode.bounds);
                    if (targetNode.analysis.factor > newCluster.maxFactor) {
                        newCluster.maxFactor = targetNode.analysis.factor;
                    }
                    targetNode.valid = true;
                }
            }
            groups.add(newCluster);
        }
        return groups;
    }

    /**
     * Multiplies the analysis box by scale and clamps it to the image: with scale 4, box left 10
     * and right 300 on a 1000-pixel-wide image, left becomes 40 and right min(1200, 999) = 999,
     * giving width 959.
     */
    public static void applyBounds(WorkerRange blockRef, int imageWidth, int imageHeight) {
        int scaleFactor = blockRef.scale;
        Rectangle2 textBox = blockRef.analysis.box;
        int clampedTop = MathUtil.max(textBox.getTop() * scaleFactor, 0);
        int clampedLeft = MathUtil.max(textBox.getLeft() * scaleFactor, 0);
        int clampedRight = MathUtil.min(textBox.getRight() * scaleFactor, imageWidth - 1);
        int clampedBottom = MathUtil.min(textBox.getBottom() * scaleFactor, imageHeight - 1);
        blockRef.bounds = new Rectangle2(clampedLeft, clampedTop, clampedRight - clampedLeft, clampedBottom - clampedTop);
    }

    public static void applyBoundsAll(List<WorkerRange> blocksList, int imageWidth, int imageHeight) {
        for (int i = 0; i < blocksList.size(); ++i) {
            TextBlockMerger.applyBounds(blocksList.get(i), imageWidth, imageHeight);
        }
    }

    /**
     * Adds a margin of twice the scale to incomplete blocks, e.g. 6 pixels for scale 3.
     */
    public static void adjustBlocks(List<WorkerRange> blocksList, int imageWidth, int imageHeight) {
        for (int i = 0; i < blocksList.size(); ++i) {
            int marginSize;
            WorkerRange textBlock = blocksList.get(i);
            if (textBlock.complete) continue;

            int expandedLeft;
            int expandedTop;
            int expandedRight;
            int expandedBottom;
            float diagAngle = (float) GeometryUtils.angleDifference(textBlock.analysis.meanOrientations, 0.7853981633974483);
            float diagDeviation = MathUtil.min(diagAngle, (float) GeometryUtils.angleDifference(textBlock.analysis.meanOrientations, -0.7853981633974483));

            // When the orientation is within π/8 of either diagonal (±π/4), every side grows,
            // clamped to the last pixel row and column.
            if (diagDeviation < 0.39269908169872414) {
                marginSize = textBlock.scale * 2;
                Rectangle2 blockBox = textBlock.bounds;
                expandedTop = MathUtil.max(blockBox.getTop() - marginSize, 0);
                expandedLeft = MathUtil.max(blockBox.getLeft() - marginSize, 0);
                expandedRight = MathUtil.min(blockBox.getRight() + marginSize, imageWidth - 1);
                expandedBottom = MathUtil.min(blockBox.getBottom() + marginSize, imageHeight - 1);
                textBlock.bounds = new Rectangle2(expandedLeft, expandedTop, expandedRight - expandedLeft, expandedBottom - expandedTop);
                continue;
            }

            // Non-diagonal blocks whose analysis height is under half their width keep their
            // bounds.
            if (textBlock.analysis.height / textBlock.analysis.width < 0.5) continue;

            float zeroAngle = (float) GeometryUtils.angleDifference(textBlock.analysis.meanOrientations, 0.0);
            float piOver2 = (float) GeometryUtils.angleDifference(textBlock.analysis.meanOrientations, 1.5707963267948966);

            // An orientation closer to 0 than to π/2 grows only the top and bottom; otherwise only
            // the left and right grow. These clamps stop at imageHeight or imageWidth.
            if (zeroAngle < piOver2) {
                marginSize = textBlock.scale * 2;
                Rectangle2 region = textBlock.bounds;
                expandedTop = MathUtil.max(region.getTop() - marginSize, 0);
                expandedBottom = MathUtil.min(region.getBottom() + marginSize, imageHeight);
                expandedLeft = region.getLeft();
                expandedRight = region.getRight();
                textBlock.bounds = new Rectangle2(expandedLeft, expandedTop, expandedRight - expandedLeft, expandedBottom - expandedTop);
            } else {
                marginSize = textBlock.scale * 2;
                Rectangle2 region = textBlock.bounds;
                expandedTop = region.getTop();
                expandedBottom = region.getBottom();
                expandedLeft = MathUtil.max(region.getLeft() - marginSize, 0);
                expandedRight = MathUtil.min(region.getRight() + marginSize, imageWidth);
                textBlock.bounds = new Rectangle2(expandedLeft, expandedTop, expandedRight - expandedLeft, expandedBottom - expandedTop);
            }
        }
    }

    /**
     * Images over 1.5 million pixels are returned untouched. Otherwise, on a 1000×1000 image
     * (1,000,000), any item of at least 650,000 pixels, such as 900×800, gets the full-image
     * rectangle; the same list is returned after these in-place edits.
     */
    public static ObjectList<Item> limitArea(ObjectList<Item> items, int width, int height) {
        float totalArea = width * height;
        if (1.5E6f < totalArea) return items;
        for (int i = 0; i < items.size(); ++i) {
            Item currentItem = items.get(i);
            float itemArea = currentItem.bounds.getWidth() * currentItem.bounds.getHeight();
            if (totalArea * 0.65f > itemArea) continue;
            currentItem.bounds = new Rectangle2(0, 0, width, height);
        }
        return items;
    }

    public static ObjectList<Item> process(List<WorkerRange> blocksList, int width, int height) {
        TextBlockMerger.applyBoundsAll(blocksList, width, height);
        TextBlockMerger.adjustBlocks(blocksList, width, height);
        ObjectList<Item> grouped = TextBlockMerger.groupBlocks(blocksList);
        return TextBlockMerger.limitArea(grouped, width, height);
    }

    /**
     * A raw Comparator over WorkerRange objects that compares the width times height of bounds
     * through IntFormatter.compare; any other element type fails the cast in compare.
     */
    public static class AreaComparator
    implements Comparator {
        public int compareByArea(WorkerRange leftRange, WorkerRange rightRange) {
            return IntFormatter.compare(leftRange.bounds.getWidth() * leftRange.bounds.getHeight(), rightRange.bounds.getWidth() * rightRange.bounds.getHeight());
        }

        @Override
        public int compare(Object objA, Object objB) {
            return this.compareByArea((WorkerRange)objA, (WorkerRange)objB);
        }
    }
}
