/*
 * Builds a treemap from a chart series as a tree whose nodes group consecutive categories that
 * share a level value, with a data label on each leaf and an optional parent label on top-level
 * groups. markClean gives each node a value: the point's value at a leaf and the sum of its
 * children elsewhere. Nodes whose value is not positive are dropped while the tree is built.
 * onLayout scales the children's values into areas, sorts them largest first and places them with
 * a squarified pass in which layoutRange grows a strip and layoutSegment places it. The offsetX
 * and offsetY fields carry the free corner between those calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.Comparison2;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class CategoryTreeNode extends ShapeTreeNode {
    /**
     * Group children only, in layout order; labels are added to the shape tree but not to this
     * list, and onLayout re-sorts it by value.
     */
    private List<CategoryTreeNode> children6 = new List<CategoryTreeNode>();
    /**
     * Index of the first category and data point this node covers; leaves and labels read their
     * data point at this index.
     */
    private int categoryIndex = 0;
    private boolean isLeaf;
    /**
     * Area given by the parent's beginLayout, in squared layout units; read through collectTree.
     */
    private float weight;
    private ChartPointLabel parentLabel;
    private DataLabelText leafLabel;
    /**
     * Top-left corner of the rectangle still free for children, moved past each strip as it is
     * placed.
     */
    private float offsetX;
    private float offsetY;
    private ChartSeries series;

    /**
     * Builds a node for the categories in [recordAdded, recordRemoved) at level dimension, where
     * -1 means a leaf for the single point at recordAdded. counter[0] is shared through a
     * one-element array, so it counts group nodes across the whole recursion.
     */
    CategoryTreeNode(ChartSeries series, int dimension, int recordAdded, int recordRemoved,
            int[] counter, boolean addParentLabel) {
        this.series = series;

        ChartCategoryCollection categories = (ChartCategoryCollection) series.getSeries().getChart().getChartData().getCategories();
        this.categoryIndex = recordAdded;
        // Leaves read the label's level at dimension + 1, which is level 0 here.
        if (dimension == -1) {
            this.isLeaf = true;
            IChartDataPointLevel dataPointLevel = this.series.getSeries().getDataPoints().get_Item(this.categoryIndex).getDataPointLevels().get_Item(dimension + 1);
            this.leafLabel = new DataLabelText((ChartDataPointLevel) dataPointLevel, this.series.getChart());

            addChild(this.leafLabel);
            return;
        }
        // A new run starts where the level value changes. With values A, A, B, B, C over rows 0 to
        // 4, the loop makes children [0,2) and [2,4), and the code after it makes [4,5).
        Object prevCategory = ((ChartCategory) categories.get_Item(recordAdded)).getLevelValue(dimension);
        int start = recordAdded;

        for (int j = recordAdded; j < recordRemoved; j++) {
            Object catObj = ((ChartCategory) categories.get_Item(j)).getLevelValue(dimension);
            // Null or empty values never start a new run, so those rows stay in the run before
            // them.
            if (catObj != null
                    && (prevCategory == null || !StringHelper.areEqual(prevCategory.toString(), catObj.toString()))
                    && !("".equals(catObj.toString()))) {
                counter[0]++;
                CategoryTreeNode categoryTreeNode = new CategoryTreeNode(series, dimension - 1, start, j, counter, false);
                prevCategory = catObj;
                start = j;
                // A child whose total is zero or less is skipped, although counter and start have
                // already moved past it.
                if (categoryTreeNode.markClean() <= 0.0) {
                    continue;
                }

                this.children6.addItem(categoryTreeNode);
                this.addChild(categoryTreeNode);
            }
        }

        // If the last seen value is null or empty, the node becomes a leaf for categoryIndex
        // instead.
        if (prevCategory != null && !("".equals(prevCategory.toString()))) {
            counter[0]++;
            CategoryTreeNode categoryTreeNode = new CategoryTreeNode(series, dimension - 1, start, recordRemoved, counter, false);
            // A non-positive last child returns early, so no parent label is added in that case.
            if (categoryTreeNode.markClean() <= 0.0) {
                return;
            }
            this.children6.addItem(categoryTreeNode);
            this.addChild(categoryTreeNode);

            // Only the root passes true here, so parent labels appear only on its direct children,
            // and only when the series' parent label layout is not 1 and some child was kept.
            if (addParentLabel) {
                if (series.getSeries().getParentLabelLayout() != 1) {
                    if (this.children6.size() > 0) {
                        IChartDataPointLevel dataPointLevel = this.series.getSeries().getDataPoints().get_Item(this.categoryIndex).getDataPointLevels().get_Item(dimension + 1);
                        this.parentLabel = new ChartPointLabel((ChartDataPointLevel) dataPointLevel, series.getChart());

                        addChild(parentLabel);
                    }
                }
            }
            return;
        }

        this.isLeaf = true;
        IChartDataPointLevel dataPointLevel = this.series.getSeries().getDataPoints().get_Item(this.categoryIndex).getDataPointLevels().get_Item(dimension + 1);
        this.leafLabel = new DataLabelText((ChartDataPointLevel) dataPointLevel, this.series.getChart());

        addChild(leafLabel);
    }

    /**
     * Root node. With no categories, every point becomes a leaf of its own; otherwise the top
     * level's groups give consecutive category ranges.
     */
    CategoryTreeNode(ChartSeries series) {
        this.series = series;

        ChartCategoryCollection categories = ((ChartCategoryCollection) series.getSeries().getChart().getChartData().getCategories());
        int[] nodeCounter = {0};
        if (categories.size() == 0) {
            for (int idx = 0; idx < series.getPoints().size(); idx++) {
                CategoryTreeNode categoryTreeNode = new CategoryTreeNode(series, -1, idx, idx, nodeCounter, true);

                children6.addItem(categoryTreeNode);
                addChild(categoryTreeNode);
            }
        }
        else {
            int maxDepth;
            // Source type 2 takes the depth from the collection's grouping level count; any other
            // type takes it from the first category's level count.
            if (((ChartData) series.getSeries().getChart().getChartData()).getSourceInfo().getSourceType() != 2) {
                maxDepth = ((ChartCategory) categories.get_Item(0)).getLevels().getCount() - 1;
            }
            else {
                maxDepth = categories.getGroupingLevelCount() - 1;
            }

            List categoryLevelInfo = categories.getLevelGroups(maxDepth);

            // Each group runs from its key up to the next group's key. For keys 0, 3 and 7 with 10
            // categories, the ranges are [0,3), [3,7) and, after the loop, [7,10).
            for (int idx = 0; idx < categoryLevelInfo.size() - 1; idx++) {
                CategoryTreeNode categoryTreeNode = new CategoryTreeNode(series, maxDepth - 1,
                        ((Integer) ((KeyValuePair) categoryLevelInfo.get_Item(idx)).getKey()).intValue(),
                        ((Integer) ((KeyValuePair) categoryLevelInfo.get_Item(idx + 1)).getKey()).intValue(),
                        nodeCounter, true);
                if (categoryTreeNode.markClean() <= 0.0) {
                    continue;
                }
                children6.addItem(categoryTreeNode);
                addChild(categoryTreeNode);
            }
            if (categoryLevelInfo.size() > 0) {
                CategoryTreeNode categoryTreeNode = new CategoryTreeNode(series, maxDepth - 1,
                        ((Integer) ((KeyValuePair) categoryLevelInfo.get_Item(categoryLevelInfo.size() - 1)).getKey()).intValue(),
                        categories.size(), nodeCounter, true);
                if (categoryTreeNode.markClean() <= 0.0) {
                    return;
                }
                children6.addItem(categoryTreeNode);
                addChild(categoryTreeNode);
            }
        }

    }

    @Override
    protected void copyLayoutFrom(SizeF2 preferredSize) {
    }

    /**
     * Fills the whole available size, lays out the labels, then lays out the children in the space
     * that is left.
     */
    @Override
    protected void onLayout(SizeF2 availableSize) {
        setWidth(availableSize.getWidth());
        setHeight(availableSize.getHeight());

        float layoutWidth = availableSize.getWidth();
        float layoutHeight = availableSize.getHeight();

        if (leafLabel != null) {
            leafLabel.applyLayout(availableSize);
        }

        // The offsets are reset on every layout, because layoutSegment moves them forward as
        // strips are placed.
        offsetX = 0;
        offsetY = 0;

        if (parentLabel != null) {
            parentLabel.applyLayout(availableSize);

            // With parent label layout 0, the label's height is reserved at the top: children
            // start below it and get that much less height.
            if (series.getSeries().getParentLabelLayout() == 0) {
                offsetY += parentLabel.getHeight20();
                layoutHeight -= parentLabel.getHeight20();
            }
        }

        if (children6.size() == 0) {
            return;
        }

        beginLayout(new SizeF2(layoutWidth, layoutHeight));

        // An ascending sort followed by a reverse puts the largest value first, which the
        // squarified pass expects.
        children6.sort(new Comparison2<CategoryTreeNode>() {
            @Override
            public int compare(CategoryTreeNode vitem1, CategoryTreeNode vitem2) {
                return DoubleHelper.compare(vitem1.markClean(), vitem2.markClean());
            }
        });
        children6.reverse();

        // The very large starting ratio lets the first child always join the first strip.
        layoutRange(0, 0, 0.0f, 2.1474836E09F, new SizeF2(layoutWidth, layoutHeight));
    }

    /**
     * For a leaf, returns the point's value. Source types other than 2 read the boxed value in the
     * Shape3dStore, with null giving 0; type 2 reads the size value, with NaN giving 0. A group
     * returns the recursive sum of its kept children, which is 0 when none were kept.
     */
    final double markClean() {
        if (this.isLeaf) {
            ChartDataPoint point = (ChartDataPoint) this.series.getSeries().getDataPoints().get_Item(this.categoryIndex);
            boolean is2d = ((ChartData) this.series.getChart().getSourceChart().getChartData()).getSourceInfo().getSourceType() != 2;
            if (is2d) {
                if (point.getShape3dStore().getValue() == null) {
                    return 0;
                }
                return ObjectCasts.unbox(point.getShape3dStore().getValue(), double.class).doubleValue();
            }
            double point_val = point.getSizeValue().toDouble();
            return DoubleHelper.isNaN(point_val) ? 0.0 : point_val;
        }

        double sum = 0;
        Iterator<CategoryTreeNode> iterator = children6.iterator();
        try {
            while (iterator.hasNext()) {
                sum += iterator.next().markClean();
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return sum;
    }

    /**
     * Scales child values so that their weights add up to the layout area. For a 100 x 50 area and
     * values 3 and 1, scRatio is 5000 / 4 = 1250, giving weights 3750 and 1250.
     */
    private void beginLayout(SizeF2 sizeF) {
        float layoutArea = sizeF.getWidth() * sizeF.getHeight();

        double sizesSum = 0;
        Iterator<CategoryTreeNode> iterator = this.children6.iterator();
        try {
            while (iterator.hasNext()) {
                sizesSum += iterator.next().markClean();
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // This node's own weight is set to the full area as well.
        this.setWeight(layoutArea);

        // A zero sum becomes 1 only to avoid dividing by zero.
        if (sizesSum == 0) {
            sizesSum = 1;
        }

        float scRatio = layoutArea / (float) sizesSum;

        // convert relative category values to area value
        float errorSum = 0;
        Iterator<CategoryTreeNode> childIterator = children6.iterator();
        try {
            while (childIterator.hasNext()) {
                CategoryTreeNode child = childIterator.next();
                child.setWeight((float) child.markClean() * scRatio);
            }
        } finally {
            if (ObjectCasts.isInstance(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }
    }

    // Squarified layout: items join the current row while its worst aspect ratio does not grow.
    private void layoutRange(int begin, int end, float areaSum, float ratio, SizeF2 sizeF) {
        // Items begin to end-1 form the current strip and areaSum is their weight total; ratio is
        // the aspect of the last item that joined. The orientation is recomputed from sizeF on
        // each call.
        boolean isHorizontal = applyArrange(sizeF);

        // Once end passes the last child, the last strip is placed and the recursion stops.
        if (end >= children6.size()) {
            layoutSegment(begin, end, areaSum, sizeF, isHorizontal);
            return;
        }

        float childArea = children6.get_Item(end).collectTree();
        float newAreaSum = areaSum + childArea;

        // The strip runs along the shorter side. In a 200 x 100 area with weights 8000 and 6000,
        // the first item gets 80 x 100, aspect 1.25, and joins. Adding the second gives newAreaSum
        // 14000, width 140 and height 100 * 6000 / 14000 ≈ 42.9, aspect ≈ 3.27 > 1.25, so the
        // strip keeps only the first item.
        if (isHorizontal) {
            children6.get_Item(end).setWidth(newAreaSum / sizeF.getHeight());
            children6.get_Item(end).setHeight(sizeF.getHeight() * (children6.get_Item(end).collectTree() / newAreaSum));
        }
        else {
            children6.get_Item(end).setHeight(newAreaSum / sizeF.getWidth());
            children6.get_Item(end).setWidth(sizeF.getWidth() * (children6.get_Item(end).collectTree() / newAreaSum));
        }

        // Only the newly added item's aspect is compared, not those of the items already in the
        // strip.
        float childAspect = MathHelper.max(children6.get_Item(end).getHeight20() / children6.get_Item(end).getWidth28(),
                children6.get_Item(end).getWidth28() / children6.get_Item(end).getHeight20());
        if (childAspect <= ratio) {
            layoutRange(begin, end + 1, newAreaSum, childAspect, sizeF);
            return;
        }

        layoutSegment(begin, end, areaSum, sizeF, isHorizontal);
    }

    /**
     * Places children [begin, end) as one strip whose thickness is areaSum over the shorter side,
     * stacking them along that side from the current offsets. The free corner then moves past the
     * strip, and layoutRange starts again from end in the remaining rectangle. In the example
     * above, the first item is placed at 80 x 100 and the remaining area is 120 x 100.
     */
    private void layoutSegment(int begin, int end, float areaSum, SizeF2 sizeF, boolean isHorizontal) {
        SizeF2 childSize = new SizeF2(sizeF.getWidth(), sizeF.getHeight());

        // The local copies move within the strip, while the fields move only past the whole strip.
        float offsetX = this.offsetX;
        float offsetY = this.offsetY;
        for (int i = begin; i < end; i++) {
            if (isHorizontal) {
                children6.get_Item(i).applyLayout(new SizeF2(areaSum / sizeF.getHeight(), children6.get_Item(i).collectTree() / areaSum * sizeF.getHeight()));
                children6.get_Item(i).setOffsetX(offsetX);
                children6.get_Item(i).setOffsetY(offsetY);

                // Every item in a strip has the same thickness, so after the loop childSize is the
                // rectangle left beside the strip.
                childSize = new SizeF2(sizeF.getWidth() - children6.get_Item(i).getWidth28(), sizeF.getHeight());
                offsetY += children6.get_Item(i).getHeight20();
            }
            else {
                children6.get_Item(i).applyLayout(new SizeF2(children6.get_Item(i).collectTree() / areaSum * sizeF.getWidth(), areaSum / sizeF.getWidth()));
                children6.get_Item(i).setOffsetX(offsetX);
                children6.get_Item(i).setOffsetY(offsetY);

                childSize = new SizeF2(sizeF.getWidth(), sizeF.getHeight() - children6.get_Item(i).getHeight20());
                offsetX += children6.get_Item(i).getWidth28();
            }
        }

        if (isHorizontal) {
            this.offsetX = this.offsetX + (sizeF.getWidth() - childSize.getWidth());
        }
        else {
            this.offsetY = this.offsetY + (sizeF.getHeight() - childSize.getHeight());
        }

        if (end < children6.size()) {
            layoutRange(end, end, 0.0F, 2.1474836E09F, childSize);
        }
    }

    /**
     * True only when the area is wider than tall. A square counts as vertical, so its strip goes
     * across the top.
     */
    private boolean applyArrange(SizeF2 sizeF) {
        boolean isHorizontal = sizeF.getWidth() > sizeF.getHeight();
        return isHorizontal;
    }

    /**
     * Only leaves draw: the node's bounds are filled with the fill and effect of the point's first
     * level, and then a rectangle in the default outline colour is drawn over them.
     */
    @Override
    protected void refresh() {
        if (this.isLeaf) {
            ChartDataPoint point = (ChartDataPoint) this.series.getSeries().getDataPoints().get_Item(this.categoryIndex);
            DataPointLevelWriter.fillArea(Color2.defaultFill.toNative(), this.series.getChart(), getBounds().toRectangle(),
                    ObjectCasts.asType(point.getDataPointLevels().get_Item(0), ChartDataPointLevel.class).resolveFill(),
                    ObjectCasts.asType(point.getDataPointLevels().get_Item(0), ChartDataPointLevel.class).resolveEffect());
            this.series.getChart().getRenderer().drawRectangle(getBounds().toRectangle(), new LineFormatSettings(Color2.defaultOutline().toNative(), 0.15f), new FillOptions(Color2.defaultFill.toNative()));
        }
    }

    @Override
    protected void onArrange(SizeF2 finalSize) {
        // The leaf label is placed 3 units from the left edge and 3 units above the bottom edge.
        if (leafLabel != null) {
            leafLabel.setOffsetX(3.0f);
            leafLabel.setOffsetY(getHeight20() - leafLabel.getHeight20() - 3.0f);
        }

        // Every child in the shape tree is marked dirty after arranging.
        for (ShapeTreeNode node : this.getChildrenArray()) {
            node.markDirty();
        }
    }

    final float collectTree() {
        return weight;
    }

    final void setWeight(float value) {
        weight = value;
    }

}
