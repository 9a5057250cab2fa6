/*
 * Moves chart data between the model objects (series, data points, labels, categories) and their
 * markup elements, in both directions. The load methods read cached string and number points from
 * parsed references into the model. They grow the target collections with empty entries first, so
 * that each cached point index can be looked up directly. The save methods rebuild caches and
 * dimension elements from the model. Point counts in both directions are tracked as unsigned
 * 32-bit values by masking with 4294967295L. Several methods downcast interfaces (IChartSeries,
 * IChartCategoryCollection) to their concrete classes, so they expect those concrete
 * implementations.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

class ChartCacheLoader
{
	/**
	 * Maps element names to the case numbers used by loadSeriesName and loadCategories: 0 is
	 * "strRef", 1 is "v", 2 is "numRef" and 3 is "strLit", following the order passed to the
	 * table.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable elementTypes = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("strRef", "v",
		"numRef", "strLit");

	/**
	 * Fills the series name from the label's text element; a label with no text element leaves the
	 * series untouched.
	 */
	static void loadSeriesName(IChartSeries series, com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2 label)
	{
		com.belvovio.parser.internal.c.a.s.internal.markup.SeriesText txt = label.getTextElement();
		if (txt != null)
		{
			switch (elementTypes.getIndex(txt.getText().getName()))
			{
				case 0:
				{
					// A reference-based name keeps its formula as the series name, and every
					// cached string point is appended to the series parts in cache order.
					series.getName().setDataSourceType(0);
					com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference seriesRef = (com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference)txt.getText().getElement();
					com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series, ChartSeries.class).setSeriesName(seriesRef.getFormula());
					// A reference without a string cache, or a cache without points, still sets
					// the formula but adds no parts.
					if (seriesRef.getStrCache() != null)
					{
						com.belvovio.parser.internal.c.a.s.internal.markup.PointValue[] points = seriesRef.getStrCache().getPoints();
						if (points != null)
						{
							for (com.belvovio.parser.internal.c.a.s.internal.markup.PointValue p : points)
							{
								((ChartSeries)series).parts.addItem(p.getValue());
							}
						}
					}
					break;
				}
				case 1:
					// A literal value switches the name to data source type 1 and stores the
					// element value, cast to String, directly.
					series.getName().setDataSourceType(1);
					series.getName().setAsLiteralString((String)txt.getText().getValue());
					break;
				default:
				{
					// Reached for "numRef" and "strLit" as well as for unknown names, so only
					// "strRef" and "v" are accepted for a series name.
					throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.concat(new String[]{"Unknown element \"", txt.getText().getName(), "\""}));
				}
			}
		}
	}

	/**
	 * Loads one dimension of a series from its numDim elements. The dimension picks the numDim
	 * type to look up and the reference to store: 0 uses type 2 and the X reference, 1 uses 3 and
	 * Y, 3 uses 1 and bubble size, 8 uses 4 and size, 9 uses 6 and name.
	 */
	static void loadSeriesValues(IChartSeries series, IGenericEnumerable<com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject> valuesElements, int dimension)
	{
		if (valuesElements == null)
		{
			return;
		}
		com.belvovio.parser.internal.c.a.s.internal.markup.NumberingDefinition foundLvlDef = null;
		// The downcast means the series' point collection must be a ChartDataPointCollection.
		ChartDataPointCollection _points = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class);
		switch (dimension)
		{
			case 0:
				foundLvlDef = ChartSeriesSerializer.findDimensionByType(valuesElements, 2);
				if (foundLvlDef != null && foundLvlDef.getFormat() != null)
				{
					_points.setXReference(foundLvlDef.getFormat().getContent());
				}
				break;
			case 1:
				foundLvlDef = ChartSeriesSerializer.findDimensionByType(valuesElements, 3);
				if (foundLvlDef != null && foundLvlDef.getFormat() != null)
				{
					_points.setYReference(foundLvlDef.getFormat().getContent());
				}
				break;
			case 3:
				foundLvlDef = ChartSeriesSerializer.findDimensionByType(valuesElements, 1);
				if (foundLvlDef != null && foundLvlDef.getFormat() != null)
				{
					_points.setBubbleSizeReference(foundLvlDef.getFormat().getContent());
				}
				break;
			case 8:
				foundLvlDef = ChartSeriesSerializer.findDimensionByType(valuesElements, 4);
				if (foundLvlDef != null && foundLvlDef.getFormat() != null)
				{
					_points.setSizeReference(foundLvlDef.getFormat().getContent());
				}
				break;
			case 9:
				foundLvlDef = ChartSeriesSerializer.findDimensionByType(valuesElements, 6);
				if (foundLvlDef != null && foundLvlDef.getFormat() != null)
				{
					_points.setNameReference(foundLvlDef.getFormat().getContent());
				}
				break;
		}
		// Any dimension outside the five handled cases also ends here, because no definition was
		// looked up.
		if (foundLvlDef == null)
		{
			return;
		}
		// Returning here also protects the index [0] accesses below; only the first level is ever
		// read.
		if (foundLvlDef.getLevels().length == 0)
		{
			return;
		}
		// The format code goes to a different series property for each dimension, mirroring the
		// setters used in saveSeriesValues.
		if (foundLvlDef.getLevels()[0].getFormatCode() != null)
		{
			switch (dimension)
			{
				case 0:
					series.setNumberFormatOfXValues(foundLvlDef.getLevels()[0].getFormatCode());
					break;
				case 1:
					series.setNumberFormatOfYValues(foundLvlDef.getLevels()[0].getFormatCode());
					break;
				case 3:
					series.setNumberFormatOfValues(foundLvlDef.getLevels()[0].getFormatCode());
					break;
				case 8:
					com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series, ChartSeries.class).setCategoryNumberFormat(foundLvlDef.getLevels()[0].getFormatCode());
					break;
				case 9:
					com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series, ChartSeries.class).setValueLabelFormat(foundLvlDef.getLevels()[0].getFormatCode());
					break;
			}
		}
		// Pads the collection so every index below ptCount exists. With 2 existing points and
		// ptCount 5, three empty points are added; if ptCount is not above the current size,
		// nothing is added.
		for (int i = series.getDataPoints().size(); i < (foundLvlDef.getLevels()[0].getPtCount() & 4294967295L); i++)
		{
			((ChartDataPointCollection)series.getDataPoints()).addEmptyDataPoint();
		}
		for (com.belvovio.parser.internal.c.a.s.internal.markup.IndexReference2 p : foundLvlDef.getLevels()[0].getPoints())
		{
			// The point index must fall inside the padded collection, since get_Item is called
			// without a range check.
			int index = (int)p.getIdx();
			ChartDataPoint dataPoint = (ChartDataPoint)series.getDataPoints().get_Item(index);

			double[] parsedValue = new double[]{0};
			// Content that parses as a double is stored as a number, otherwise the raw content
			// string is kept; either way the per-point format code is reset to empty.
			boolean isNumber = ChartSeriesDataHelper.tryParseDouble(p.getContent(), parsedValue);
			double val = parsedValue[0];
			if (isNumber)
			{
				setPointValue(dimension, dataPoint, val, com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.EMPTY);
			}
			else
			{
				setPointValue(dimension, dataPoint, p.getContent(), com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.EMPTY);
			}
		}
	}

	/**
	 * Looks up the per-dimension store of the point through ChartSeriesDataWriter and overwrites
	 * both its value and its format code.
	 */
	static void setPointValue(int dimension, ChartDataPoint point, Object value, String formatCode)
	{
		FormatStore store = ChartSeriesDataWriter.getPointFormat(point, dimension);
		store.setValue(value);
		store.setFormatCode(formatCode);
	}

	/**
	 * Reads the label range of the element and, when it has a formula, stores that formula as the
	 * cells address of the series labels.
	 */
	static void loadDataLabels(IChartSeries series, com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2 element)
	{
		com.belvovio.parser.internal.c.a.s.internal.markup.SeriesFormula data = com.belvovio.parser.internal.c.a.s.internal.markup.DataLabelRangeWriter.readLabelRange(element.getRangeElement());

		if (data == null)
		{
			return;
		}
		if (data.getFormula() != null)
		{
			com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getLabels(), DataLabelCollection.class).setCellsAddress(data.getFormula());
			if (data.getRangeCache() != null)
			{
				// Cached texts are copied onto existing labels only; no labels are created here.
				for (com.belvovio.parser.internal.c.a.s.internal.markup.PointValue p : data.getRangeCache().getPoints())
				{
					// Index plus one must not exceed the label count, so with 3 labels an index of
					// 2 is applied and an index of 3 is skipped.
					if (((p.getIndex() & 4294967295L) + 1 & 4294967295L) <= series.getLabels().getCount())
					{
						com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getLabels().get_Item((int)p.getIndex()), DataLabel.class).setText(p.getValue());
					}
				}
			}
		}
	}

	/**
	 * Loads a category cache into the collection, leaving entries that already exist untouched. A
	 * "v" element or any unknown name changes nothing, and "strLit" throws.
	 */
	static void loadCategories(IChartCategoryCollection categories, com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject namedObject, boolean ignoreLastEmptyValues)
	{
		// Categories already present are kept; only cached points at or above this count are
		// written.
		int loadedCategoriesCount = categories.size();
		switch (elementTypes.getIndex(namedObject.getName()))
		{
			case 0:
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference seriesRef = (com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference)namedObject.getElement();

				com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories, ChartCategoryCollection.class).setFormula(seriesRef.getFormula());

				if (seriesRef.getStrCache() == null || seriesRef.getStrCache().getPoints() == null)
				{
					return;
				}

				// Without ignoreLastEmptyValues, the collection grows to the declared point count
				// even if trailing points are absent.
				int itemsCount = (int)seriesRef.getStrCache().getPointCount().getValue();

				if (ignoreLastEmptyValues)
				{
					// find the last not empty category name and set counter length to this value
					if (seriesRef.getStrCache().getPoints().length > 0)
					{
						// The last cached point is taken to hold the highest index. With a
						// declared count of 10 and a last point at index 6, only 7 categories are
						// ensured.
						itemsCount = (int)seriesRef.getStrCache().getPoints()[seriesRef.getStrCache().getPoints().length - 1].getIndex() + 1;
					}
				}

				// fill all not pre-filled elements
				for (int index = loadedCategoriesCount; index < itemsCount; index++)
				{
					// Placeholders with null values let cached points be assigned by index below.
					com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories, ChartCategoryCollection.class).addCategory((Object)null);
				}

				for (com.belvovio.parser.internal.c.a.s.internal.markup.PointValue cat : seriesRef.getStrCache().getPoints())
				{
					int index = (int)cat.getIndex();
					if (index >= loadedCategoriesCount)
					{
						if (cat.getValue() != null)
						{
							// Removes every occurrence of the literal token "_x000d_" from the
							// category text before storing it.
							String value = com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.replace(cat.getValue(), "_x000d_", "");
							((ChartCategory)categories.get_Item((int)index)).setValue(value);
						}
					}
				}

				break;
			}
			case 2:
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference seriesRef = (com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference)namedObject.getElement();

				com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories, ChartCategoryCollection.class).setFormula(seriesRef.getFormula());

				if (seriesRef.getNumCache() == null || seriesRef.getNumCache().getPoints() == null)
				{
					return;
				}

				// Same sizing rules as the string branch, but using the numeric cache's point
				// count.
				int itemsCount = (int)seriesRef.getNumCache().getPtCount().getValue();

				if (ignoreLastEmptyValues)
				{
					// find the last not empty category name and set counter length to this value
					if (seriesRef.getNumCache().getPoints().length > 0)
					{
						itemsCount = (int)seriesRef.getNumCache().getPoints()[seriesRef.getNumCache().getPoints().length - 1].getIndex() + 1;
					}
				}

				// fill all not pre-filled elements
				for (int index = loadedCategoriesCount; index < itemsCount; index++)
				{
					com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories, ChartCategoryCollection.class).addCategory((Object)null);
				}

				for (com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2 cat : seriesRef.getNumCache().getPoints())
				{
					int index = (int)cat.getIdx();
					if (index >= loadedCategoriesCount)
					{
						if (com.belvovio.parser.internal.drawing5.dotnet.System.ArrayHelper2.compare(CellErrorValues.errorValues, cat.getV()) < 0) // skip points holding error values
						{
							// Numeric text is parsed with the invariant culture, so the decimal
							// separator does not depend on the machine locale.
							double value = com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter.parseDouble(cat.getV(), com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture());

							((ChartCategory)categories.get_Item((int)index)).setValue(value);
						}
					}
				}

				break;
			}
			case 3:
			{
				// A literal string list carries no cache to load, so it is rejected instead of
				// being silently ignored.
				throw new InvalidOperationException("strLit values can't be loaded into categories cache");
			}
		}
	}

	/**
	 * Builds multi-level categories from a multi-level string cache. It runs only when the
	 * collection is empty and the reference has a cache or a formula.
	 */
	public static void loadMultiLevelCategories(ChartCategoryCollection categories, com.belvovio.parser.internal.c.a.s.internal.markup.StringReference categoriesReference)
	{
		if (categories.size() > 0)
		{
			return; // consider categories are filled
		}
		if (categoriesReference == null)
		{
			return; // categories unknown
		}
		if (categoriesReference.getMultiLvlStrCache() == null && categoriesReference.getFormula() == null)
		{
			return; // no data in categories
		}

		categories.clear();

		int count = 0;
		int maxLevel = 0;

		if (!com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.isNullOrEmpty(categoriesReference.getFormula()))
		{
			categories.setFormula(categoriesReference.getFormula());
		}

		if (categoriesReference.getMultiLvlStrCache() != null)
		{
			if (categoriesReference.getMultiLvlStrCache().getPtCount() != null)
			{
				// Without ptCount the count stays 0 here and may be derived from the formula
				// below.
				count = (int)categoriesReference.getMultiLvlStrCache().getPtCount().getValue();
			}

			if (categoriesReference.getMultiLvlStrCache().getLevels() != null)
			{
				// The level count is the number of cache levels; with no cache it stays 0 and the
				// level loops below do nothing.
				maxLevel = categoriesReference.getMultiLvlStrCache().getLevels().length;
			}
		}

		// if ptCount is empty but a formula is present, derive the number of categories from the
		// columns of the referenced ranges
		if (count == 0 && !com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.isNullOrEmpty(categories.getFormula()))
		{
			// The collection's grandparent in the container chain must be the ChartData whose
			// workbook resolves the formula's ranges.
			ChartData chartData = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories, ParentContainer.class).getParent_Immediate().getParent_Immediate(), ChartData.class);
			ChartDataWorkbook ranges = new ChartDataWorkbook(chartData);
			List addresses = ranges.parseRangeReferences(categories.getFormula());
			if (addresses.size() == 0)
			{
				return;
			}
			// Takes the widest column span over all referenced ranges. For ranges spanning columns
			// 1..3 and 2..5, fcol is 1 and lcol is 5, giving 5 categories.
			int fcol = ((ChartDataRange)addresses.get_Item(0)).getFirstColumn();
			int lcol = ((ChartDataRange)addresses.get_Item(0)).getLastColumn();
			for (int i = 1; i < addresses.size(); i++)
			{
				if (((ChartDataRange)addresses.get_Item(i)).getFirstColumn() < fcol)
				{
					fcol = ((ChartDataRange)addresses.get_Item(i)).getFirstColumn();
				}
				if (((ChartDataRange)addresses.get_Item(i)).getLastColumn() > lcol)
				{
					lcol = ((ChartDataRange)addresses.get_Item(i)).getLastColumn();
				}
			}
			// plus 1 because both edges of the column range fcol .. lcol are included
			count = lcol - fcol + 1;
		}

		// Creates every category first, so that cached points can later be placed by index.
		for (int i = 0; i < count; i++)
		{
			ChartCategory cat = categories.addCategory((Object)null);
			// Levels 1 and up are cleared explicitly on each new category; level 0 is left as
			// addCategory created it.
			for (int level = 1; level < maxLevel; level++)
			{
				cat.getLevels().setValue(level, null);
			}
		}

		// Each cached point index must be below the category count, because it is used directly
		// with get_Item.
		for (int level = 0; level < maxLevel; level++)
		{
			for (com.belvovio.parser.internal.c.a.s.internal.markup.PointValue p : categoriesReference.getMultiLvlStrCache().getLevels()[level].getPoints())
			{
				((ChartCategory)categories.get_Item((int)p.getIndex())).getLevels().setValue(level, p.getValue());
			}
		}
	}

	/**
	 * Writes one dimension of the series as a numDim element with a single level cache. It uses
	 * the same dimension-to-type pairs as loadSeriesValues and skips dimensions that the series
	 * type does not apply.
	 */
	static void saveSeriesValues(ChartSeries series, int dimension, com.belvovio.parser.internal.c.a.s.internal.markup.ChartDimensions dimensions)
	{
		if (!ChartSeriesSerializer.isSeriesDimensionApplicable(series.getType(), dimension))
		{
			return;
		}

		com.belvovio.parser.internal.c.a.s.internal.markup.NumberingDefinition numDim = (com.belvovio.parser.internal.c.a.s.internal.markup.NumberingDefinition)dimensions.addDimension("numDim").getElement();

		com.belvovio.parser.internal.c.a.s.internal.markup.TableColumn dim = new com.belvovio.parser.internal.c.a.s.internal.markup.TableColumn();
		com.belvovio.parser.internal.c.a.s.internal.markup.StringCache2 levelCache = numDim.addLevel();
		switch (dimension)
		{
			case 0:
				numDim.setType(2);
				dim.setContent(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).getXReference());
				// A format code is written only when the series property is non-empty; null and
				// empty both count as absent.
				if (!"".equals(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.nullToEmpty(series.getNumberFormatOfXValues())))
				{
					levelCache.setFormatCode(series.getNumberFormatOfXValues());
				}
				break;
			case 1:
				numDim.setType(3);
				dim.setContent(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).getYReference());
				if (!"".equals(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.nullToEmpty(series.getNumberFormatOfYValues())))
				{
					levelCache.setFormatCode(series.getNumberFormatOfYValues());
				}
				break;
			case 3:
				numDim.setType(1);
				dim.setContent(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).getBubbleSizeReference());
				if (!"".equals(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.nullToEmpty(series.getNumberFormatOfValues())))
				{
					levelCache.setFormatCode(series.getNumberFormatOfValues());
				}
				break;
			case 8:
				numDim.setType(4);
				dim.setContent(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).getSizeReference());
				if (!"".equals(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.nullToEmpty(series.getCategoryNumberFormat())))
				{
					levelCache.setFormatCode(series.getCategoryNumberFormat());
				}
				break;
			case 9:
				numDim.setType(6);
				dim.setContent(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints(), ChartDataPointCollection.class).getNameReference());
				if (!"".equals(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.nullToEmpty(series.getValueLabelFormat())))
				{
					levelCache.setFormatCode(series.getValueLabelFormat());
				}
				break;
		}
		numDim.setFormat(dim);

		// The level's point count starts at the number of data points, so trailing points without
		// values are still counted.
		long ptCount = series.getDataPoints().size() & 4294967295L;

		Object cacheValue = null;
		for (int i = 0; i < (ptCount & 4294967295L); i++)
		{

			// Each dimension reads a different store of the point; any other dimension leaves the
			// value null, and no points are written.
			switch (dimension)
			{
				case 0:
					cacheValue = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getLineStore().getValue();
					break;
				case 1:
					cacheValue = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getShadowStore().getValue();
					break;
				case 3:
					cacheValue = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getFillStore().getValue();
					break;
				case 8:
					cacheValue = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getShape3dStore().getValue();
					break;
				case 9:
					cacheValue = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getExtensionStore().getValue();
					break;
			}

			// Points whose value is null are left out of the cache, but their index still counts
			// toward ptCount. With 4 points and values at 0 and 2 only, entries 0 and 2 are
			// written and ptCount stays 4.
			if (cacheValue != null)
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.IndexReference2 idx = levelCache.addPoint();
				idx.setIdx(i & 4294967295L);

				// the point count must cover the highest written index
				if (((idx.getIdx() & 4294967295L) + 1 & 4294967295L) > (ptCount & 4294967295L))
				{
					ptCount = (idx.getIdx() & 4294967295L) + 1 & 4294967295L;
				}

				// Values are written as invariant-culture strings, matching the invariant parsing
				// used when categories are loaded.
				idx.setContent(com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter.convertToString(cacheValue, com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()));
			}

		}

		levelCache.setPtCount(ptCount);
	}

	/**
	 * Writes the categories as a numRef or strRef cache when there is a single level, and as a
	 * multiLvlStrRef cache otherwise. The first category's level count decides the layout, so the
	 * collection must not be empty.
	 */
	static void saveCategories(ChartCategoryCollection categories, com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource categoriesElement)
	{
		String formula = categories.getFormula();
		int levelCount = ((ChartCategory)categories.get_Item(0)).getLevels().getLevelCount();

		// save single-level cache
		if (levelCount == 0)
		{
			boolean allNumeric = true;
			String[] values = new String[categories.size()];

			for (int i = 0; i < categories.size(); i++)
			{
				values[i] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories.get_Item(i), ChartCategory.class).getValue() != null ? com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter.convertToString(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories.get_Item(i), ChartCategory.class).getValue(), com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()) : null;
				// Null values do not break the numeric case, so a collection of doubles and nulls
				// is still written as a numRef.
				allNumeric &= com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories.get_Item(i), ChartCategory.class).getValue() == null || com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<Double>isInstanceOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(categories.get_Item(i), ChartCategory.class).getValue(), Double.class);
			}

			long ptCount = 0;

			if (allNumeric)
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference catRef = (com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference)categoriesElement.addDataSource("numRef").getElement();
				catRef.setFormula(formula);

				com.belvovio.parser.internal.c.a.s.internal.markup.NumberCache numCache = catRef.createNumCache();
				// The count stored here is replaced by the ptCount element created after the loop.
				numCache.setPtCount(categories.getCount().getValue());

				for (int i = 0; i < categories.size(); i++)
				{
					if (values[i] != null)
					{
						com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2 point = numCache.addPoint();
						point.setIdx(i & 4294967295L);
						point.setV(values[i]);
						if (((point.getIdx() & 4294967295L) + 1 & 4294967295L) > (ptCount & 4294967295L))
						{
							ptCount = (point.getIdx() & 4294967295L) + 1 & 4294967295L;
						}
					}
				}

				// The final count is the highest written index plus one. For values 1.0, null,
				// 3.0, null, entries 0 and 2 are written and the count is 3, so trailing nulls are
				// dropped.
				numCache.createPtCount().setValue(ptCount);
			}
			else
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference catRef = (com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference)categoriesElement.addDataSource("strRef").getElement();
				catRef.setFormula(formula);

				com.belvovio.parser.internal.c.a.s.internal.markup.StringCache strCache = catRef.createStrCache();
				for (int i = 0; i < categories.size(); i++)
				{
					if (values[i] != null)
					{
						// Empty strings are skipped as well as nulls, so trailing empty names also
						// shorten the string cache's count.
						if (!com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.isNullOrEmpty(values[i]))
						{
							com.belvovio.parser.internal.c.a.s.internal.markup.PointValue point = strCache.addPoint();
							point.setIndex(i & 4294967295L);
							point.setValue(values[i]);
							if (((point.getIndex() & 4294967295L) + 1 & 4294967295L) > (ptCount & 4294967295L))
							{
								ptCount = (point.getIndex() & 4294967295L) + 1 & 4294967295L;
							}
						}
					}
				}

				strCache.createPointCount().setValue(ptCount);
			}
		}
		else // multilevel cache
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.StringReference catRef = (com.belvovio.parser.internal.c.a.s.internal.markup.StringReference)categoriesElement.addDataSource("multiLvlStrRef").getElement();
			catRef.setFormula(formula);

			com.belvovio.parser.internal.c.a.s.internal.markup.LevelCache levelCache = catRef.addMultiLvlStrCache();
			// Unlike the single-level caches, the multi-level count is always the full category
			// count.
			levelCache.addPtCount().setValue(categories.size() & 4294967295L);

			for (int level = 0; level < levelCount; level++)
			{
				// One level element is added per level, even if none of its values are non-null.
				com.belvovio.parser.internal.c.a.s.internal.markup.PointList2 pts = levelCache.addLevel();

				for (int i = 0; i < categories.size(); i++)
				{
					Object value = ((ChartCategory)categories.get_Item(i)).getLevels().getValue(level);

					if (value != null)
					{
						com.belvovio.parser.internal.c.a.s.internal.markup.PointValue point = pts.addPoint();
						point.setIndex(i & 4294967295L);
						point.setValue(com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter.convertToString(value, com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()));
					}
				}
			}
		}
	}

	/**
	 * Adds a "strDim" dimension and fills it through saveStringDimension.
	 */
	static void saveCategoryDimension(ChartCategoryCollection categories, com.belvovio.parser.internal.c.a.s.internal.markup.ChartDimensions dimensions)
	{
		com.belvovio.parser.internal.c.a.s.internal.markup.NumberingFormat2 format = (com.belvovio.parser.internal.c.a.s.internal.markup.NumberingFormat2)dimensions.addDimension("strDim").getElement();
		saveStringDimension(categories, format);
	}

	static void saveStringDimension(ChartCategoryCollection categories, com.belvovio.parser.internal.c.a.s.internal.markup.NumberingFormat2 stringDim)
	{
		// Writes type 1 with the categories' formula as reference, then the category values as
		// invariant-culture strings.
		stringDim.setType(1);
		com.belvovio.parser.internal.c.a.s.internal.markup.TableColumn ref = new com.belvovio.parser.internal.c.a.s.internal.markup.TableColumn();
		ref.setContent(categories.getFormula());
		stringDim.setFormula(ref);

		// The first category's level count decides the layout, so the collection must not be
		// empty.
		int levelCount = ((ChartCategory)categories.get_Item(0)).getLevels().getLevelCount();

		if (levelCount == 0)
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.DataPointSetElement lvl = stringDim.addLevel();
			// Every level declares the full category count, while null values are left out of its
			// points.
			lvl.setPtCount(categories.size() & 4294967295L);

			for (int i = 0; i < categories.size(); i++)
			{
				Object cat = ((ChartCategory)categories.get_Item(i)).getValue();
				if (cat != null)
				{
					com.belvovio.parser.internal.c.a.s.internal.markup.IndexElement2 pt = lvl.addPoint();
					pt.setIndex(i & 4294967295L);
					pt.setValue(com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter.convertToString(cat, com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()));
				}
			}
		}
		else
		{
			for (int level = 0; level < levelCount; level++)
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.DataPointSetElement lvl = stringDim.addLevel();
				lvl.setPtCount(categories.size() & 4294967295L);
				for (int i = 0; i < categories.size(); i++)
				{
					Object cat = ((ChartCategory)categories.get_Item(i)).getLevels().getValue(level);
					if (cat != null)
					{
						com.belvovio.parser.internal.c.a.s.internal.markup.IndexElement2 pt = lvl.addPoint();
						pt.setIndex(i & 4294967295L);
						pt.setValue(com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter.convertToString(cat, com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()));
					}
				}
			}
		}
	}
}
