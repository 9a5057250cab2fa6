/*
 * Holds the category levels of one data point: one entry per category grouping level, or a single
 * level 0 when the chart has no categories. The constructor fills the list, so its size fixes the
 * valid range for get_Item.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public class ChartDataPointLevelsManager extends DomObject<ChartDataPoint> implements
        IChartDataPointLevelsManager {

	private final List<ChartDataPointLevel> levels;

	/**
	 * A negative level throws; a level at or past the count returns null instead of throwing. A
	 * null slot is filled with a new level of that index.
	 */
	@Override
	public final IChartDataPointLevel get_Item(int level) {
		if (level < 0) {
			throw new ArgumentOutOfRangeException("level must be >= 0");
		} else if (level >= levels.size()) {
			return null;
		} else {
			if (levels.get_Item(level) == null) {
				levels.set_Item(level, new ChartDataPointLevel(this, level));
			}
			return (IChartDataPointLevel) levels.get_Item(level);
		}
	}

	@Override
	public final int getCount() {
		return this.levels.size();
	}

	ChartDataPointLevelsManager(ChartDataPoint parent) {
		super(parent);
		ChartCategoryCollection categories = (ChartCategoryCollection) ((ChartData) parent.getParentCollection().getSeries().getChart().getChartData()).getCategories();
		this.levels = new List<ChartDataPointLevel>();
		if (categories.size() == 0) {
			this.levels.addItem(new ChartDataPointLevel(this, 0));
		} else {
			for (int i = 0; i < categories.getGroupingLevelCount(); i++) {
				this.levels.addItem(new ChartDataPointLevel(this, i));
			}
		}
	}
}
