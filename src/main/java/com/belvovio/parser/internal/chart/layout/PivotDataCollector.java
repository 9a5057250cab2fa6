/*
 * Turns cell values and pivot cache records into lists of Double values for aggregates, with
 * counts that follow the same rules. Extra results travel in one-element arrays: the cell method
 * bumps count[0], while collectFieldValues resets counts[0] and hasUnknown[0] and then fills them.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.collections.ListHelper;

import java.util.ArrayList;

// Helper class to process PivotTable data
/*package*/ class PivotDataCollector {

	// Add cell value as a number; false for string cells
	static boolean addCellValue(ArrayList data, Cell cell, int[] count) {
		// Type 0 adds 1.0 or 0.0, types 1 and 4 add their double value, type 5 is counted with no
		// value, and type 3 or any unlisted type is neither added nor counted.
		switch (cell.getType()) {
		case 0:
			ListHelper.add(data, Double.valueOf(cell.getBoolValue() ? 1.0D : 0.0D));
			++count[0];
			break;
		case 2:
			return false;
		case 5:
			++count[0];
			break;
		case 1:
		case 4:
			ListHelper.add(data, Double.valueOf(cell.getDoubleValue()));
			++count[0];
		// Types 1 and 4 fall through into this empty case, which only ends the switch.
		case 3:
		}

		return true;
	}

	// Collect the numeric values of a pivot field's base field
	static ArrayList collectFieldValues(ArrayList indices, boolean limited,
			PivotField pivotField, boolean[] flags, int functionType, PivotCache cache, int index,
			PivotOptions options, int[] counts, boolean[] hasUnknown) {
		// Resetting first means an early return for a negative or out-of-range base index, or an
		// empty item cache, reports zero and no unknown values.
		counts[0] = 0;
		hasUnknown[0] = false;
		int cacheField = pivotField.getBaseIndex();
		ArrayList values = new ArrayList();
		if (cacheField < 0) {
			return values;
		} else {
			if (cacheField < flags.length) {
				// A set flag means the record holds an Integer index into the field's shared
				// items, resolved to the item's value; indexes past the list are skipped.
				if (flags[cacheField]) {
					ArrayList itemCache = ((PivotItemCache) cache.cacheFields.get(cacheField)).items;
					if (itemCache == null || itemCache.size() == 0) {
						counts[0] = 0;
						return values;
					}

					int indexIntValue;
					for (int objectIndex = 0; objectIndex < indices.size(); ++objectIndex) {
						PivotRecord pivotRecord = (PivotRecord) indices.get(objectIndex);
						if ((!limited || !pivotRecord.hidden) && pivotRecord.values[cacheField] != null) {
							indexIntValue = ((Integer) pivotRecord.values[cacheField]).intValue();
							if (indexIntValue < itemCache.size()) {
								Object object = ((PivotCacheItem) itemCache.get(indexIntValue)).value;
								if (object != null) {
									// Type 1 counts every non-null value and type 6 only Integer
									// and Double, both leaving the list empty; other types add
									// Integer, Long, Double and DateTime as Double, counting each,
									// and flag anything else. Values 3, a string and 2.5 under
									// type 0 give [3.0, 2.5], count 2, hasUnknown true.
									switch (functionType) {
									case 1:
										++counts[0];
										break;
									case 6:
										if (object instanceof Integer || object instanceof Double) {
											++counts[0];
										}
										break;
									default:
										if (object instanceof Integer) {
											ListHelper.add(values,
													Double.valueOf(((Integer) object).intValue()));
											++counts[0];
										} else if (object instanceof Long) {
											ListHelper.add(values,
													Double.valueOf(((Long) object).longValue()));
											++counts[0];
										} else if (object instanceof Double) {
											ListHelper.add(values, object);
											++counts[0];
										} else if (object instanceof DateTime) {
											ListHelper.add(values,
													Double.valueOf(CellsHelper.getDoubleFromDateTime(
															(DateTime) object, false)));
											++counts[0];
										} else {
											hasUnknown[0] = true;
										}
									}
								}
							}
						}
					}
				} else {
					// Here the record holds the value itself, and the same per-type rules apply.
					for (int objectIndex = 0; objectIndex < indices.size(); ++objectIndex) {
						PivotRecord pivotRecord = (PivotRecord) indices.get(objectIndex);
						Object object = pivotRecord.values[cacheField];
						if ((!limited || !pivotRecord.hidden) && object != null) {
							switch (functionType) {
							case 1:
								++counts[0];
								break;
							case 6:
								if (object instanceof Integer || object instanceof Double) {
									++counts[0];
								}
								break;
							default:
								if (object instanceof Integer) {
									ListHelper.add(values, Double.valueOf(((Integer) object).intValue()));
									++counts[0];
								} else if (object instanceof Long) {
									ListHelper.add(values, Double.valueOf(((Long) object).longValue()));
									++counts[0];
								} else if (object instanceof Double) {
									ListHelper.add(values, object);
									++counts[0];
								} else if (object instanceof DateTime) {
									ListHelper.add(values, Double.valueOf(CellsHelper
											.getDoubleFromDateTime((DateTime) object, false)));
									++counts[0];
								} else {
									hasUnknown[0] = true;
								}
							}
						}
					}
				}

				return values;
			} else {
				return values;
			}
		}
	}
}
