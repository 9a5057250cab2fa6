/*
 * Moves chart category values between a category collection and the chart's axis data source
 * markup, in both directions. For loading, populateCategories chooses a reference path or a
 * literal path from the source type, and both paths pick their branch from the element name
 * through categoryTagNames. loadFromWorkbook and loadFromCellCollection fill the collection from
 * worksheet cells instead. For saving, fillCategories chooses writeRefValues, the cache loader or
 * writeLiteralValues, and each of these adds one new data source element and fills its point
 * cache. Categories are matched to points by position, and point indices and counts are kept as
 * unsigned 32-bit values inside longs.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2;
import com.belvovio.parser.internal.c.a.s.internal.markup.LevelCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointList2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringReference;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Iterator;

class CategoryPopulator {
    /**
     * The order of these names sets the switch cases in both populate methods: 0 is the
     * multi-level string reference, 1 the numeric reference, 2 the string reference, 3 the numeric
     * literal and 4 the string literal.
     */
    private static final NameTable categoryTagNames = new NameTable("multiLvlStrRef", "numRef", "strRef", "numLit", "strLit");

    /**
     * A null data source marks the collection empty and loads nothing. Source type 0 takes the
     * reference path, and any other type takes the literal path.
     */
    public static void populateCategories(IChartCategoryCollection categories, AxisDataSource dataSource, boolean skipEmptyCategories) {
        if (dataSource == null) {
            ((ChartCategoryCollection) categories).setEmpty(true);
            return;
        }

        if (dataSource.getSourceType() == 0) {
            populateFromReference(categories, dataSource, skipEmptyCategories);
        } else {
            populateLiteral(categories, dataSource);
        }
    }

    private static void populateFromReference(IChartCategoryCollection categories, AxisDataSource dataSource, boolean skipEmptyCategories) {
        NamedObject node = dataSource.getDataSource();

        // Only reference elements are handled here. The multi-level name loads through the cache
        // loader, numeric and string references load their cached values, and the two literal
        // names throw.
        switch (categoryTagNames.indexOf(node.getName())) {
            case 0:
                StringReference multiLvlStrRef = (StringReference) node.getElement();
                ChartCacheLoader.loadMultiLevelCategories((ChartCategoryCollection) categories, multiLvlStrRef);
                break;

            case 1: {
                // A numeric reference first copies its cache's format code onto the collection's
                // format, so the loaded values keep their number format. After that it loads the
                // same way as a string reference.
                SeriesReference numRef = (SeriesReference) node.getElement();

                ((ChartCategoryCollection) categories).getFormat().setFormatCode(numRef.getNumCache().getFormatCode());

                ChartCacheLoader.loadCategories(categories, node, skipEmptyCategories);
                break;
            }

            case 2:
                ChartCacheLoader.loadCategories(categories, node, skipEmptyCategories);
                break;

            case 3:
                throw new Exception();

            case 4:
                throw new Exception();

            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", node.getName(), "\""}));
        }
    }

    /**
     * Reads categories from each parsed range of the workbook. Existing entries are overwritten by
     * position, and cells are appended once the collection runs short. A range is used only when
     * one of its dimensions equals levelCount: that dimension holds the grouping levels and the
     * other runs along the categories.
     */
    public static void loadFromWorkbook(IChartCategoryCollection categories, String range, ChartDataWorkbook workbook, int levelCount) {
        List ranges = workbook.parseRangeReferences(range);
        int cellIndex = 0;
        Iterator iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                ChartDataRange chartDataRange = (ChartDataRange) iterator.next();
                if (chartDataRange.columnCount() != levelCount && chartDataRange.rowCount() != levelCount) {
                    continue;
                }

                // A sheet name not found in the workbook skips the range, and cellIndex does not
                // move.
                ChartDataWorksheet workSheet = ((ChartDataWorksheetCollection) workbook.getWorksheets()).findWorksheet(chartDataRange.getSheetName());
                if (workSheet != null) {
                    // When both dimensions equal levelCount, the range is read horizontally.
                    // Example: with levelCount 2, a range of 2 rows by 3 columns is horizontal, so
                    // its three columns give three categories, the last row gives the leaf values
                    // and the row above gives grouping level 1.
                    boolean horizontal = chartDataRange.rowCount() == levelCount;
                    int start = horizontal ? chartDataRange.getFirstColumn() : chartDataRange.getFirstRow();
                    int last = horizontal ? chartDataRange.getLastColumn() : chartDataRange.getLastRow();
                    int i = cellIndex;
                    for (int column = start; column <= last; ++column) {
                        // getCell takes the column first and the row second. The leaf level always
                        // comes from the last row or the last column of the range.
                        IChartDataCell cell = horizontal ? workSheet.getCellData().getCell(column, chartDataRange.getLastRow()) : workSheet.getCellData().getCell(chartDataRange.getLastColumn(), column);

                        // A hidden cell stores no category, but i still advances for it.
                        if (!cell.isHidden()) {
                            // If the position already exists, the existing category is repointed
                            // at the cell; otherwise the cell is appended.
                            if (categories.size() >= i + 1) {
                                categories.get_Item(i).setAsCell(cell);
                            } else {
                                categories.add(cell);
                            }
                        }

                        ++i;
                    }

                    // Level j is read from the row j above the last row, or from the column j left
                    // of the last column. It is attached to the categories again starting at
                    // cellIndex, and k moves only past visible cells, so get_Item(k) relies on the
                    // categories stored by the leaf pass.
                    for (int j = 1; j < levelCount; ++j) {
                        int k = cellIndex;
                        for (int column = start; column <= last; ++column) {
                            IChartDataCell item = horizontal ? workSheet.getCellData().getCell(column, chartDataRange.getLastRow() - j) : workSheet.getCellData().getCell(chartDataRange.getLastColumn() - j, column);

                            if (!item.isHidden()) {
                                categories.get_Item(k).getGroupingLevels().setGroupingItem(j, item);
                                ++k;
                            }
                        }
                    }

                    // The next range continues after every category stored so far.
                    cellIndex = categories.size();
                }
            }
        } finally {
            // The iterator is disposed here when it implements IDisposable, and this also runs
            // when a range throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Loads categories from the cells that a reference resolves to, reusing existing entries by
     * position.
     */
    public static void loadFromCellCollection(IChartCategoryCollection categories, String reference, IChartDataWorkbook workbook, boolean skipEmptyCategories) {
        IChartCellCollection cellCollection = workbook.getCellCollection(reference, true);
        int cellCount = cellCollection.getCount();

        // With skipEmptyCategories, trailing cells with null values are left out, so values a, b,
        // null, null give a cellCount of 2. When every value is null the loop never breaks, and
        // cellCount keeps the full count.
        if (skipEmptyCategories) {
            for (int i = cellCollection.getCount() - 1; i >= 0; --i) {
                if (cellCollection.get_Item(i).getValue() != null) {
                    cellCount = i + 1;
                    break;
                }
            }
        }

        // Entries past the cell collection's count are first removed from the end.
        while (categories.size() > cellCollection.getCount()) {
            categories.removeAt(categories.size() - 1);
        }

        // Positions past the current size are appended, and earlier positions are repointed at
        // their cell.
        for (int i = 0; i < cellCount; ++i) {
            if (i >= categories.size()) {
                categories.add(cellCollection.get_Item(i));
            } else {
                categories.get_Item(i).setAsCell(cellCollection.get_Item(i));
            }
        }
    }

    /**
     * Loads categories from inline literal points. A collection that already holds cell-backed
     * categories is left untouched; any other collection is switched to value mode before loading.
     */
    private static void populateLiteral(IChartCategoryCollection categories, AxisDataSource dataSource) {
        NamedObject dSource = dataSource.getDataSource();
        if (categories.size() > 0 && categories.getUseCells()) {
            return;
        }
        categories.setUseCells(false);

        // Only literal element names are accepted here, and the three reference names throw.
        switch (categoryTagNames.indexOf(dSource.getName())) {
            case 0:
                throw new Exception();
            case 1:
                throw new Exception();
            case 2:
                throw new Exception();
            case 3: {
                NumberCache numLit = (NumberCache) dSource.getElement();
                // Each point whose idx is at or past the current size appends its value parsed as
                // a double, in document order. Points with a smaller idx are skipped, so positions
                // already filled are not added again. The idx is not used as the target position.
                for (DataPoint2 p : numLit.getPoints()) {
                    if ((int) p.getIdx() >= categories.size()) {
                        categories.add(Double.valueOf(XmlConvert.toDouble(p.getV())));
                    }
                }

                break;
            }
            case 4: {
                StringCache strLit = (StringCache) dSource.getElement();
                long pointCount = strLit.getPointCount().getValue();

                // Exactly pointCount entries are added, with the count read as unsigned 32 bits.
                // Each position takes the value of the point with the matching index, or null when
                // no point matches. Example: a count of 3 with points at indices 0 and 2 gives a,
                // null, c.
                for (int i = 0; i < (pointCount & 0xFFFFFFFFL); ++i) {
                    String value = null;
                    for (PointValue p : strLit.getPoints()) {
                        if ((int) p.getIndex() == i) {
                            value = p.getValue();
                            break;
                        }
                    }

                    categories.add(value);
                }

                break;
            }
            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", dSource.getName(), "\""}));
        }
    }

    /**
     * An empty collection writes nothing, and the provider is not invoked. Cell-backed categories
     * are saved as a reference: through writeRefValues when the chart data's source type is 2, and
     * through the cache loader otherwise. Value-mode categories are saved as literals.
     */
    public static void fillCategories(IChartCategoryCollection categories, DelegateCallback<AxisDataSource> dataSourceProvider, ChartData chartData) {
        if (categories.size() == 0) {
            return;
        }

        AxisDataSource source = dataSourceProvider.invoke();
        if (categories.getUseCells()) {
            if (chartData.getDataSourceInfo().getSourceType() == 2) {
                writeRefValues(categories, source);
            } else {
                ChartCacheLoader.saveCategories((ChartCategoryCollection) categories, source);
            }
        } else {
            writeLiteralValues(categories, source);
        }
    }

    /**
     * Adds a reference element that carries the workbook reference and a cache of the current
     * values. With one grouping level it writes numRef when every non-null value parses as a
     * number, and strRef otherwise. With more levels it writes multiLvlStrRef with one level list
     * per grouping level.
     */
    private static void writeRefValues(IChartCategoryCollection categories, AxisDataSource dataSource) {
        String workbookReference = ((ChartCategoryCollection) categories).getWorkbookReference();
        if (categories.getGroupingLevelCount() == 1) {
            long columnIndex = 0;
            boolean isNumeric = true;
            String[] values = new String[categories.size()];

            for (int i = 0; i < categories.size(); ++i) {
                values[i] = categories.get_Item(i).getValue() != null ? EnumValueConverter.convertToString(categories.get_Item(i).getValue(), Cultures.getInvariantCulture()) : null;

                double[] result = {0};
                // A null value never makes the set non-numeric, so numbers with gaps still become
                // numRef.
                isNumeric &= categories.get_Item(i).getValue() == null || DoubleHelper.tryParse(values[i], 503, Cultures.getInvariantCulture(), result);
                double outPar = result[0];
            }

            if (isNumeric) {
                SeriesReference reference = (SeriesReference) dataSource.addDataSource("numRef").getElement();
                reference.parseLong(workbookReference);
                NumberCache target = reference.createNumCache();
                // The collection's format code goes into the numeric cache, so the number format
                // is saved with the values.
                target.parseLong(((ChartCategoryCollection) categories).getFormat().getFormatCode());

                for (int i = 0; i < categories.size(); ++i) {
                    if (values[i] != null) {
                        DataPoint2 dataPoint = target.addPoint();
                        dataPoint.setIdx(i & 0xFFFFFFFFL);
                        dataPoint.setV(values[i]);

                        // The count is the highest written index plus one, not the number of
                        // points. Example: values at 0 and 2, with nulls at 1 and 3, give a count
                        // of 3.
                        if (((dataPoint.getIdx() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) > (columnIndex & 0xFFFFFFFFL)) {
                            columnIndex = (dataPoint.getIdx() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL;
                        }
                    }
                }

                target.createPtCount().setValue(columnIndex);
            } else {
                SeriesNameReference reference = (SeriesNameReference) dataSource.addDataSource("strRef").getElement();
                reference.parseLong(workbookReference);
                StringCache target = reference.createStrCache();

                for (int i = 0; i < categories.size(); ++i) {
                    // Empty strings are also left out of the string cache, and its count follows
                    // the same highest-index-plus-one rule.
                    if (values[i] != null && !StringHelper.isNullOrEmpty(values[i])) {
                        PointValue value = target.addPoint();
                        value.setIndex(i & 0xFFFFFFFFL);
                        value.parseLong(values[i]);

                        if (((value.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) > (columnIndex & 0xFFFFFFFFL)) {
                            columnIndex = (value.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL;
                        }
                    }
                }

                target.createPointCount().setValue(columnIndex);
            }
        } else {
            StringReference reference = (StringReference) dataSource.addDataSource("multiLvlStrRef").getElement();
            reference.parseLong(workbookReference);
            LevelCache target = reference.addMultiLvlStrCache();
            // The multi-level count covers every category, including categories that have no cell
            // at some level.
            target.addPtCount().setValue(categories.size() & 0xFFFFFFFFL);

            for (int levelIndex = 0; levelIndex < categories.getGroupingLevelCount(); ++levelIndex) {
                PointList2 levels = target.addLevel();

                for (int i = 0; i < categories.size(); ++i) {
                    // Each level list holds a point only for categories with a non-null cell at
                    // that level, indexed by category position.
                    IChartDataCell chartDataCell = categories.get_Item(i).getGroupingLevels().get_Item(levelIndex);

                    if (chartDataCell != null && chartDataCell.getValue() != null) {
                        PointValue value = levels.addPoint();
                        value.setIndex(i & 0xFFFFFFFFL);
                        value.parseLong(EnumValueConverter.convertToString(chartDataCell.getValue(), Cultures.getInvariantCulture()));
                    }
                }
            }
        }
    }

    /**
     * Writes the values inline. Only if every value parses as a number is numLit written, with the
     * General format code; otherwise strLit is written. Both set the count to the number of
     * categories, but numLit writes a point at every position while strLit leaves out nulls.
     */
    private static void writeLiteralValues(IChartCategoryCollection categories, AxisDataSource dataSource) {
        boolean isNumeric = true;
        String[] values = new String[categories.size()];

        for (int i = 0; i < categories.size(); ++i) {
            values[i] = categories.get_Item(i).getValue() != null ? EnumValueConverter.convertToString(categories.get_Item(i).getValue(), Cultures.getInvariantCulture()) : null;

            double[] result = {0};
            isNumeric &= DoubleHelper.tryParse(values[i], 503, Cultures.getInvariantCulture(), result);
            double outPar = result[0];
        }

        if (isNumeric) {
            NumberCache categoryCache = (NumberCache) dataSource.addDataSource("numLit").getElement();
            categoryCache.parseLong("General");
            categoryCache.createPtCount().setValue(categories.size() & 0xFFFFFFFFL);

            for (int i = 0; i < categories.size(); ++i) {
                DataPoint2 dataPoint = categoryCache.addPoint();
                dataPoint.setIdx(i & 0xFFFFFFFFL);
                dataPoint.setV(values[i]);
            }
        } else {
            StringCache categoryCache = (StringCache) dataSource.addDataSource("strLit").getElement();
            categoryCache.createPointCount().setValue(categories.size() & 0xFFFFFFFFL);

            for (int i = 0; i < categories.size(); ++i) {
                if (values[i] != null) {
                    PointValue value = categoryCache.addPoint();
                    value.setIndex(i & 0xFFFFFFFFL);
                    value.parseLong(values[i]);
                }
            }
        }
    }
}
