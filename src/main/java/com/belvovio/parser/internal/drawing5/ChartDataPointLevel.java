/*
 * One category level of a data point in a multi-level category layout. Level 0 hands format and
 * label to the owning point. Higher levels own a format and label only at a point where a category
 * group starts, and otherwise defer to the same level of that group's first point. Group
 * boundaries come from the categories' level groups: key/value pairs whose integer key is the
 * point index where a group starts and whose value is read as the category name. The owning point
 * is reached through the levels manager's parent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ChartDataPointLevel extends DomObject<ChartDataPointLevelsManager> implements IChartDataPointLevel {
    private boolean visible = true;
    private int value;
    private int levelIndex = 0;
    private Format formatCache;
    private DataLabel labelCache;
    private IFormat resolvedFormat;

    ChartDataPointLevel(ChartDataPointLevelsManager parent, int lvlIndex) {
        super(parent);
        this.levelIndex = lvlIndex;
    }

    @Override
    public final IFormat getFormat() {
        if (this.levelIndex == 0) {
            return this.getOwnerPoint().getFormat();
        } else {
            if (this.hasCategoryMatch()) {
                if (this.formatCache == null) {
                    this.formatCache = new Format(this);
                }

                return this.formatCache;
            } else {
                return this.getParentLevel().getFormat();
            }
        }
    }

    @Override
    public final IDataLabel getLabel() {
        if (this.levelIndex == 0) {
            return this.getOwnerPoint().getLabel();
        } else {
            if (this.hasCategoryMatch()) {
                if (this.labelCache == null) {
                    this.labelCache = new DataLabel(this);
                }

                return this.labelCache;
            } else {
                return this.getParentLevel().getLabel();
            }
        }
    }

    /**
     * Scans groups in order while the key is at or below this point's index and keeps the last key
     * seen. Example: keys 0, 3, 6 and point 4 give start 3, so the result is the same level of
     * point 3. The scan stops at the first larger key, so it relies on ascending keys.
     */
    final IChartDataPointLevel getParentLevel() {
        int pointIndex = this.getOwnerPoint().getParentCollection().indexOfDataPoint((IChartDataPoint)this.getOwnerPoint());
        List groups = ((ChartCategoryCollection)this.getOwnerPoint().getParentCollection().getSeries().getChart().getChartData().getCategories()).getLevelGroups(this.levelIndex);
        int groupStart = 0;

        for(int i = 0; i < groups.size() && ((Integer)((KeyValuePair)groups.get_Item(i)).getKey()).intValue() <= pointIndex; i++) {
            groupStart = (Integer)((KeyValuePair)groups.get_Item(i)).getKey();
        }

        return this.getOwnerPoint().getParentCollection().get_Item(groupStart).getDataPointLevels().get_Item(this.levelIndex);
    }

    /**
     * Point 0 always matches. A point beyond the number of categories never matches. Any other
     * point matches only if some group at this level starts exactly at its index.
     */
    final boolean hasCategoryMatch() {
        int pointIndex = this.getOwnerPoint().getParentCollection().indexOfDataPoint((IChartDataPoint)this.getOwnerPoint());
        if (pointIndex == 0) {
            return true;
        } else {
            ChartCategoryCollection categories = (ChartCategoryCollection)this.getOwnerPoint().getParentCollection().getSeries().getChart().getChartData().getCategories();
            if (categories.size() < pointIndex + 1) {
                return false;
            } else {
                List groups = categories.getLevelGroups(this.levelIndex);

                for(int i = 0; i < groups.size(); i++) {
                    if (((Integer)((KeyValuePair)groups.get_Item(i)).getKey()).intValue() == pointIndex) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * While this level's fill type is -1 and a deeper level exists, the search moves down one
     * level. The last level reached falls back to its automatic fill. Example: with 3 levels all
     * at -1, level 0 resolves to the automatic fill of level 2.
     */
    final FillFormat resolveFillFormat() {
        if (this.getFormat().getFill().getFillType() == -1 && parent.getCount() > this.levelIndex + 1) {
            return ObjectCasts.castTo(parent.get_Item(this.levelIndex + 1), ChartDataPointLevel.class).resolveFillFormat();
        } else {
            return this.getFormat().getFill().getFillType() == -1 ? (FillFormat)this.getAutomaticFormat().getFill() : (FillFormat)this.getFormat().getFill();
        }
    }

    /**
     * Same walk as resolveFillFormat, and the decision still rests on the fill type, not on any
     * effect setting.
     */
    final IEffectFormat resolveEffectFormat() {
        if (this.getFormat().getFill().getFillType() == -1 && parent.getCount() > this.levelIndex + 1) {
            return ObjectCasts.castTo(parent.get_Item(this.levelIndex + 1), ChartDataPointLevel.class).resolveEffectFormat();
        } else {
            return this.getFormat().getFill().getFillType() == -1 ? this.getAutomaticFormat().getEffect() : this.getFormat().getEffect();
        }
    }

    /**
     * Built once and never recomputed. With no categories the key is the point's position and the
     * point count. Otherwise it uses the groups of the deepest level and the last group whose key
     * is at or below the point index. Example: keys 0, 2, 5 and point 3 give group index 1 of 3.
     */
    final IFormat getAutomaticFormat() {
        if (this.resolvedFormat == null) {
            int groupIndex = 0;
            int groupCount = 0;
            Chart chart = (Chart)this.getOwnerPoint().getParentCollection().getSeries().getChart();
            ChartData chartData = (ChartData)chart.getChartData();
            ChartCategoryCollection categories = (ChartCategoryCollection)chartData.getCategories();
            int pointIndex = this.getOwnerPoint().getParentCollection().indexOfDataPoint((IChartDataPoint)this.getOwnerPoint());
            if (categories.size() == 0) {
                this.resolvedFormat = chart.getStyleInfo().getFormatBuilder().buildFormat(this, pointIndex, this.getOwnerPoint().getParentCollection().size());
                return this.resolvedFormat;
            } else {
                List groups = categories.getLevelGroups(chartData.getDataSourceSettings().getSourceType() != 2 ? ((ChartCategory)categories.get_Item(0)).getGroupingLevels().getLevelCount() - 1 : categories.getGroupingLevelCount() - 1);

                for(int i = 0; i < groups.size(); i++) {
                    if (pointIndex >= ((Integer)((KeyValuePair)groups.get_Item(i)).getKey()).intValue()) {
                        groupIndex = i;
                    }
                }

                groupCount = groups.size();
                this.resolvedFormat = chart.getStyleInfo().getFormatBuilder().buildFormat(this, groupIndex, groupCount);
            }
        }

        return this.resolvedFormat;
    }

    /**
     * Uses the same ascending scan as getParentLevel but returns the group's name; a point before
     * the first key still gets group 0.
     */
    final String getCategoryName() {
        int pointIndex = this.getOwnerPoint().getParentCollection().indexOfDataPoint((IChartDataPoint)this.getOwnerPoint());
        List groups = ((ChartCategoryCollection)((ChartData)this.getOwnerPoint().getParentCollection().getSeries().getChart().getChartData()).getCategories()).getLevelGroups(this.levelIndex);
        int groupIndex = 0;

        for(int i = 0; i < groups.size() && pointIndex >= ((Integer)((KeyValuePair)groups.get_Item(i)).getKey()).intValue(); i++) {
            groupIndex = i;
        }

        return (String)((KeyValuePair)groups.get_Item(groupIndex)).getValue();
    }

    /**
     * The manager's immediate parent is the owning data point.
     */
    final ChartDataPoint getOwnerPoint() {
        return (ChartDataPoint)ObjectCasts.castTo(parent, ParentContainer.class).getParent_Immediate();
    }

    final void setVisible(boolean value) {
        this.visible = value;
    }

    final int getLevelValue() {
        return this.value;
    }

    final void setLevelValue(int value) {
        this.value = value;
    }
}
