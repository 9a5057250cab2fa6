/*
 * Builds a tree over one series' data points, grouped by the values of its category levels, and
 * turns that tree into nested ring sectors with optional data labels. The public constructor
 * builds the top level and the private one recurses downward until it reaches leaves, each tied to
 * one data point, while markClean sums leaf values upward. A caller runs layout to create sectors
 * and labels for the whole subtree, then onLayout sizes each level's ring and onArrange centres
 * the sectors and places the labels. The sectors list and the labels array are filled together and
 * read with the same index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.drawing5.internal.geometry.FloatPoint;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ComparisonDelegate;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class ChartCategoryNode extends ShapeTreeNode {
    /**
     * One sector per shown child, in the sorted order of children, added by layout.
     */
    private List<SurfacePath> sectors = new List<SurfacePath>();
    /**
     * Child nodes; layout sorts this list in place, so after layout its order differs from build
     * order.
     */
    private List<ChartCategoryNode> children = new List();
    /**
     * Sized to the child count but indexed by sector position; a slot stays null when its child's
     * label is not visible.
     */
    private ShapeTreeNode[] labels;
    private SeriesContext series;
    /**
     * Set for level -1, or for a range whose level value stays null or empty throughout and so
     * never splits.
     */
    private boolean isLeaf;
    /**
     * First data point of this node's range; for a leaf it is the point whose value markClean
     * reads.
     */
    private int pointIndex = 0;
    /**
     * Category level this node splits on; leaves carry -1, and onLayout uses it to pick the ring
     * radius.
     */
    private int level = 0;

    ChartCategoryNode(SeriesContext context) {
        this.series = context;
        ChartCategoryCollection categories = (ChartCategoryCollection)context.getSeries().getChart().getChartData().getCategories();
        if (categories.size() == 0) {
            // without categories every data point becomes a leaf of its own
            for(int index = 0; index < context.getSeries().getDataPoints().size(); ++index) {
                int[] counter = new int[]{index};
                ChartCategoryNode leaf = new ChartCategoryNode(context, -1, counter[0], counter[0] + 1, counter);
                // The leaf constructor leaves the counter untouched, so index gets its own value
                // back and the loop visits every point once.
                index = counter[0];
                this.children.addItem(leaf);
                this.addChild(leaf);
            }

        } else {
            // Chart kind 2 takes the top level from the collection's grouping level count, any
            // other kind from the level count of the first category, in both cases less one.
            int topLevel = ((ChartData)context.getSeries().getChart().getChartData()).getTypeInfo().getKind() == 2 ? categories.getGroupingLevelCount() - 1 : ((ChartCategory)categories.get_Item(0)).getLevels().getCount() - 1;
            int levelIndex = topLevel;
            this.level = topLevel;
            // Each group's key is the index of its first category; a group ends where the next
            // starts and the last ends at categories.size(), so keys 0, 3, 5 over 7 categories
            // give children covering 0-3, 3-5 and 5-7.
            List groups = categories.getLevelGroups(topLevel);
            int count = 0;
            int groupIndex = 0;

            while(groupIndex < groups.size() - 1) {
                // The counter runs through every nested constructor, and its final value seeds the
                // next group.
                int[] counter = new int[]{count};
                ChartCategoryNode node = new ChartCategoryNode(context, levelIndex - 1, ((Integer)((KeyValuePair)groups.get_Item(groupIndex)).getKey()).intValue(), ((Integer)((KeyValuePair)groups.get_Item(groupIndex + 1)).getKey()).intValue(), counter);
                count = counter[0];
                // Only groups whose summed value is above zero get a child.
                if (!(node.markClean() <= 0.0)) {
                    this.children.addItem(node);
                    this.addChild(node);
                }

                ++groupIndex;
            }

            int[] lastCounter = new int[]{count};
            // The last group is built after the loop from the final key, so groups must hold at
            // least one entry.
            ChartCategoryNode lastNode = new ChartCategoryNode(context, levelIndex - 1, ((Integer)((KeyValuePair)groups.get_Item(groups.size() - 1)).getKey()).intValue(), categories.size(), lastCounter);
            int lastCount = lastCounter[0];
            if (!(lastNode.markClean() <= 0.0)) {
                this.children.addItem(lastNode);
                this.addChild(lastNode);
            }
        }
    }

    /**
     * A leaf reads its own data point: chart kind 2 uses the size value, any other kind the value
     * cell, with a null cell counting as 0. An inner node returns the sum over its children,
     * recomputed on every call.
     */
    final double markClean() {
        if (this.isLeaf) {
            ChartDataPoint point = (ChartDataPoint)this.series.getSeries().getDataPoints().get_Item(this.pointIndex);
            boolean usesValues = ((ChartData)this.series.getChart().getChart().getChartData()).getTypeInfo().getKind() != 2;
            if (usesValues) {
                if (point.getValueCell().getValue() == null) {
                    return 0.0;
                } else {
                    return TypeHelper.castTo(point.getValueCell().getValue(), double.class).doubleValue();
                }
            } else {
                return point.getSizeValue().toDouble();
            }
        } else {
            double total = 0.0;
            Iterator iterator = this.children.iterator();
            try {
                while(iterator.hasNext()) {
                    total += ((ChartCategoryNode)iterator.next()).markClean();
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }

            return total;
        }
    }

    /**
     * Reads the data point level one above this node's level on its first data point, so a leaf at
     * level -1 reads entry 0.
     */
    final ChartDataPointLevel collectTree() {
        return (ChartDataPointLevel)this.series.getSeries().getDataPoints().get_Item(this.pointIndex).getDataPointLevels().get_Item(this.level + 1);
    }

    /**
     * Builds a node over categories pointIndex (inclusive) to end (exclusive) at the given level,
     * adding one to counter[0] for each child it creates.
     */
    private ChartCategoryNode(SeriesContext context, int level, int pointIndex, int end, int[] counter) {
        this.series = context;
        this.level = level;
        this.pointIndex = pointIndex;
        if (level == -1) {
            this.isLeaf = true;
        } else {
            ChartCategoryCollection categories = (ChartCategoryCollection)context.getSeries().getChart().getChartData().getCategories();
            Object groupValue = ((ChartCategory)categories.get_Item(pointIndex)).getLevelValue(level);
            int groupStart = pointIndex;

            // a new child group starts wherever the category value on this level changes
            for(int index = pointIndex; index < end; ++index) {
                Object value = ((ChartCategory)categories.get_Item(index)).getLevelValue(level);
                // Null and empty values never start a group, they extend the current one, and
                // values are compared as strings. With values A, empty, A, B the children cover
                // indexes 0-3 and 3-4.
                if (value != null && (groupValue == null || !StringHelper.areEqual(groupValue.toString(), value.toString())) && !"".equals(value.toString())) {
                    counter[0]++;
                    ChartCategoryNode node = new ChartCategoryNode(context, level - 1, groupStart, index, counter);
                    this.children.addItem(node);
                    this.addChild(node);
                    groupStart = index;
                    groupValue = value;
                }
            }

            // After any split the last seen value is non-empty, so this branch fails only when no
            // split happened; children then stay empty and the node becomes a leaf.
            if (groupValue != null && !"".equals(groupValue.toString())) {
                counter[0]++;
                ChartCategoryNode node = new ChartCategoryNode(context, level - 1, groupStart, end, counter);
                this.children.addItem(node);
                this.addChild(node);
            } else {
                this.isLeaf = true;
            }
        }
    }

    /**
     * Sums every child's value, hidden ones included, then gives each shown child a sector whose
     * sweep is its share of that sum, so hidden children leave part of the sweep unused. Children
     * worth 30 and 10 with a sweep of 360 get 270 and 90, the second starting 270 past startAngle.
     */
    public final void layout(double startAngle, double sweep) {
        double total = 0.0;
        Iterator iterator = this.children.iterator();
        try {
            while(iterator.hasNext()) {
                total += ((ChartCategoryNode)iterator.next()).markClean();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

        // Largest value first; ties are ordered so the higher point index comes first. The labels
        // array below is indexed like the sectors, by position among the shown children.
        this.children.sort(new ComparisonDelegate<ChartCategoryNode>() {
            @Override
            public int invoke(ChartCategoryNode first, ChartCategoryNode second) {
                // markClean is recomputed for each comparison, walking the whole subtree of both
                // nodes.
                return first.markClean() == second.markClean() ? (first.pointIndex > second.pointIndex ? -1 : 1) : (first.markClean() > second.markClean() ? -1 : 1);
            }
        });
        this.labels = new ShapeTreeNode[this.children.size()];

        for(int i = 0; i < this.children.size(); ++i) {
            if (this.children.get_Item(i).isShown()) {
                // A total of 0 becomes 1 so the division stays defined; with all-zero children
                // every share is then 0.
                if (total == 0.0) {
                    total = 1.0;
                }

                // The absolute value keeps the share positive when the child value or the total is
                // negative.
                double share = MathHelper.abs(this.children.get_Item(i).markClean() / total);
                double childSweep = share * sweep;
                SurfacePath sector = new SurfacePath(this.children.get_Item(i), startAngle, childSweep, share, this.children.get_Item(i).markClean());
                this.sectors.addItem(sector);
                this.addChild(sector);
                // The child lays out its own children inside the same angular range, which nests
                // the rings.
                this.children.get_Item(i).layout(startAngle, childSweep);
                if (this.children.get_Item(i).collectTree().getLabel().isVisible()) {
                    DataLabelText label = new DataLabelText(this.children.get_Item(i).collectTree(), this.series.getChart());
                    // sectors.size() - 1 is the sector just added, which keeps labels aligned with
                    // sectors when hidden children are skipped.
                    this.labels[this.sectors.size() - 1] = label;
                    // The label is turned to the middle angle of its sector.
                    label.setRotationFromDegrees(startAngle + childSweep / 2.0);
                    this.addChild(label);
                }

                startAngle += childSweep;
            }
        }

    }

    @Override
    protected void onLayout(TextEventArgs area) {
        // At least one level is assumed so the ring width stays finite.
        int levelCount = MathHelper.max(this.series.getChart().getChart().getChartData().getCategories().getGroupingLevelCount(), 1);
        Debug.assertTrueWithMessage(area.getWidth() == area.getHeight(), "Must be square area");
        // Half the area's width is split into levelCount + 1 equal rings, and this node's sectors
        // start levelCount - level rings out. For a 400-wide area and two levels the ring width is
        // about 66.7, so level 1 sectors run from 66.7 to 133.3 and level 0 sectors from 133.3 to
        // 200.
        float ringWidth = area.getWidth() / 2.0F / (float)(levelCount + 1);
        float innerRadius = ringWidth * (float)(levelCount - this.level);

        for(int i = 0; i < this.sectors.size(); ++i) {
            float outerRadius = innerRadius + ringWidth;
            float width = 2.0F * outerRadius;
            float height = 2.0F * outerRadius;
            // Each sector gets a square of side twice its outer radius, centred in the area.
            SizedRect bounds = ((SizedRect)area).toSquare().centeredAt(width, height);
            GradientState geometry = new GradientState(innerRadius, bounds.getWidth(), bounds.getHeight(), bounds.getRectWidth(), bounds.getRectHeight());
            this.sectors.get_Item(i).setGeometry(geometry);
            if (this.labels != null && this.labels[i] != null) {
                // Labels get a box a little wider than one ring and as tall as the area.
                TextEventArgs labelArea = new TextEventArgs(ringWidth + 6.0F, area.getHeight());
                this.labels[i].applyLayout(labelArea);
            }
        }

        // Every child gets the full area and works out its own ring from its level.
        Iterator iterator = this.children.iterator();
        try {
            while(iterator.hasNext()) {
                ChartCategoryNode child = (ChartCategoryNode)iterator.next();
                child.applyLayout(area);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

    }

    // the label fits when its first line is not wider than the chord of the sector
    private boolean fitLabel(SurfacePath sector, DataLabelText label, TextEventArgs area) {
        FloatPoint center = this.getCenter().copy();
        double startAngle = sector.getStartAngle();
        float radius = sector.getRadius();
        double sweep = sector.getSweepAngle();
        FloatPoint start = GeometryMath.pointOnCircle(startAngle, radius, center.copy()).copy();
        FloatPoint end = GeometryMath.pointOnCircle(startAngle + sweep, radius, center.copy()).copy();
        // Straight-line distance between the sector's two end points at its radius; points 3 apart
        // in x and 4 in y give 5.
        double chord = MathHelper.sqrt(MathHelper.pow(MathHelper.abs(start.getX() - end.getX()), 2.0) + MathHelper.pow(MathHelper.abs(start.getY() - end.getY()), 2.0));
        // Null or empty text always fits; both widths go through TypeHelper conversion before they
        // are compared.
        return StringHelper.isNullOrEmpty(label.getText()) ? true : !(TypeHelper.convertByTypeCode(Float.valueOf(label.getLines()[0].getWidth()), 13) > TypeHelper.convertByTypeCode(Double.valueOf(chord), 14));
    }

    @Override
    protected void onArrange(TextEventArgs area) {
        // Each sector is offset by half the free space so it sits centred; a 200-wide sector in a
        // 400-wide area gets an x offset of 100.
        for(int i = 0; i < this.sectors.size(); ++i) {
            float freeWidth = area.getWidth() - this.sectors.get_Item(i).getLayoutWidth();
            float freeHeight = area.getHeight() - this.sectors.get_Item(i).getLayoutHeight();
            this.sectors.get_Item(i).setOffsetX(freeWidth / 2.0F);
            this.sectors.get_Item(i).setOffsetY(freeHeight / 2.0F);
            this.sectors.get_Item(i).markDirty();
            if (this.labels != null && this.labels[i] != null) {
                // The fit result is stored on the label, which is positioned the same way either
                // way.
                boolean fits = this.fitLabel(this.sectors.get_Item(i), (DataLabelText)this.labels[i], area);
                ((DataLabelText)this.labels[i]).setFitsInside(fits);
                // The label is centred on the point the sector reports by moving back half its own
                // width and height.
                FloatPoint anchor = this.sectors.get_Item(i).collectTree().copy();
                FloatPoint position = GeometryMath.offsetPoint(anchor, -this.labels[i].getLayoutWidth() / 2.0F, -this.labels[i].getLayoutHeight() / 2.0F).copy();
                this.labels[i].setOffsetX(position.getX());
                this.labels[i].setOffsetY(position.getY());
                this.labels[i].markDirty();
            }
        }

        // Children are only marked dirty here; this method does not arrange them.
        Iterator iterator = this.children.iterator();
        try {
            while(iterator.hasNext()) {
                ChartCategoryNode child = (ChartCategoryNode)iterator.next();
                child.markDirty();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

    }

    /**
     * Returns the chart view of the series this node was built for.
     */
    final ChartView isEffectivelyVisible() {
        return this.series.getChart();
    }
}
