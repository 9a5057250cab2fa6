/*
 * Moves chart data between a chart model and a ChartDataWorkbook. fillChartData either takes an
 * embedded workbook part as the data source stream, or rebuilds a workbook from cached values in
 * the chart markup and serialises it into that stream. For the markup it uses fillSeriesFromTable
 * for the classic plot area series and fillWorkbookFromTable for the extended chart space. Both
 * paths resolve a reference formula to ChartDataRange lists and walk each range, giving cell n the
 * cached point whose index is n, with multi-level categories written level by level.
 * fillSeriesCells instead copies values from the series, point, label and category objects into
 * the cells their references name. applyChartDataSource loads a stream using the sorted,
 * de-duplicated references from collectReferences, and all members are static, sharing only the
 * two constant tables.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.blob.temp.BlobManager;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartContent;
import com.belvovio.parser.internal.c.a.s.internal.chartxml.ChartDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDimensions;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSpace;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartPlotArea;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPointSetElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ErrorBars;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.IndexReference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.LevelCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberingDefinition;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberingFormat2;
import com.belvovio.parser.internal.c.a.s.internal.markup.OfficeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointList2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesText;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringCache;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringReference;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.packaging.RelationshipTypes;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartDataFiller {
    /**
     * Sheet error literals that mark a cached numeric point as having no usable value. findNumCell
     * looks a point's text up with binarySearch, which needs sorted input, so the entries are in
     * ordinal ascending order ('/' sorts before 'A', 'L' before 'M'). A new entry must be placed
     * so that the order holds, or lookups can miss it.
     */
    static final String[] errorValues = new String[] { "#DIV/0!", "#GETTING_DATA", "#N/A", "#NAME?", "#NULL!", "#NUM!",
            "#REF!", "#VALUE!" };
    /**
     * Element names whose positions are the case labels in writeSeriesText, writeAxisDataSource
     * and writeDataSource: 0 strRef, 1 v, 2 multiLvlStrRef, 3 numRef, 4 numLit, 5 strLit.
     * Reordering or inserting a name shifts those indexes, so the switches must change with it.
     */
    private static final NameTable refTypeNames =
            new NameTable("strRef", "v", "multiLvlStrRef", "numRef", "numLit", "strLit");

    // Unless the chart data source type is 1, loads the data from the embedded workbook part, if it exists.
    // Otherwise fills up a workbook from plotArea or exSpace objects.
    public static void fillChartData(IChart chart, XmlWriterOptions options, ChartPlotArea plotArea,
            ChartExSpace exSpace) {
        // Stays null when the options carry no relationships, which sends the code to the branch
        // that rebuilds the workbook from the markup.
        Relationship[] dataRels = null;
        if (options.getRelationships() != null) {
            dataRels = options.getRelationships().getByType(RelationshipTypes.PACKAGE);
        }

        ChartData data = (ChartData)chart.getChartData();
        // When the data source type is 1, nothing is loaded or built here and the data source is
        // left as it is.
        if ((chart.getChartData()).getDataSourceType() != 1) {
            // Only the first package relationship is used; any further ones are ignored.
            if (dataRels != null && dataRels.length > 0) {
                data.getDataSource()
                        .setCategoryRange(new MemoryStream2(dataRels[0].getTargetPart().getContent()));
                dataRels[0].getTargetPart().setLoaded(true);
                ((ExternalDataSource)(data.getDataSource()))
                        .setWorkbookName(PathUtil.getName(dataRels[0].getTargetPart().getUri()));
                // The series count set below depends only on the part's content type, matched
                // exactly and case-sensitively. The macro-enabled sheet type gives 1, its binary
                // macro-enabled form gives 4, and every other type gives 0.
                String type = dataRels[0].getTargetPart().getContentType().getValue();
                if ("application/vnd.ms-excel.sheet.macroEnabled.12".equals(type)) {
                    data.getDataSource().setSeriesCount(1);
                } else if ("application/vnd.ms-excel.sheet.binary.macroEnabled.12".equals(type)) {
                    data.getDataSource().setSeriesCount(4);
                } else {
                    data.getDataSource().setSeriesCount(0);
                }
            } else {
                // No embedded part: a fresh workbook bound to this chart's data is filled from the
                // cached markup values.
                ChartDataWorkbook workbook = new ChartDataWorkbook((ChartData)chart.getChartData());

                // When both are given, the plot area wins and exSpace is ignored; when plotArea is
                // null, exSpace is the one read.
                if (plotArea != null) {
                    fillSeriesFromTable(workbook, plotArea);
                } else {
                    fillWorkbookFromTable(workbook, exSpace);
                }

                // The workbook is serialised into a new empty stream, which then becomes the data
                // source stream. The data source therefore holds the rebuilt workbook in the same
                // place an embedded part would have gone.
                data.getDataSource().setCategoryRange(new MemoryStream2());
                workbook.write(data.getDataSource().getCategoryRange());
            }
        }
    }

    // Loads the chart data source from the workbook stream, using the cell references collected from the chart.
    public static void applyChartDataSource(IChart chart, MemoryStream2 stream) {
        // A null stream leaves the data source unchanged.
        if (stream != null) {
            // The blob manager handed to the loader comes from the presentation that owns the
            // chart.
            Presentation presentation = ObjectCasts.castTo(chart.getPresentation(), Presentation.class);
            BlobManager blobManager = presentation.getBlobManager();
            // Only the cells named by the chart's references are requested, as a sorted list with
            // duplicates removed. The load runs with InterruptionToken.getNone() as its token.
            List cellRefs = collectReferences((ChartData)chart.getChartData());
            ((ChartData)chart.getChartData()).getDataSource()
                    .loadFromTable(stream, cellRefs, blobManager, InterruptionToken.getNone());
        }
    }

    /**
     * Builds the workbook from an extended chart space. Every numeric and string dimension element
     * is written into its cells first, then each series' title text. A dimension can hold both
     * kinds of element, and an element that is neither is skipped.
     */
    private static void fillWorkbookFromTable(ChartDataWorkbook workbook, ChartExSpace exSpace) {
        // fill workbook model with exSpace object
        for (ChartDimensions dim : exSpace.getChartData().getDimensions()) {
            Iterator iterator = dim.getDimensions().iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject namedObject = (NamedObject)iterator.next();
                    if (ObjectCasts.isInstanceOf(namedObject.getElement(), NumberingDefinition.class)) {
                        fillNumRefCells(dim, workbook, ObjectCasts.castTo(namedObject.getElement(), NumberingDefinition.class));
                    }
                    if (ObjectCasts.isInstanceOf(namedObject.getElement(), NumberingFormat2.class)) {
                        fillStrRefCells(dim, workbook, ObjectCasts.castTo(namedObject.getElement(), NumberingFormat2.class));
                    }
                }
            } finally {
                // The iterator is disposed only when it implements IDisposable. The finally block
                // runs this even when filling a dimension throws; the same pattern closes every
                // iterator loop below.
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        // Titles are written after all dimensions, so a title cell that overlaps a dimension range
        // ends up holding the title value.
        for (ChartExSeries series : exSpace.getChart().getData().getSeriesList().toArray()) {
            writeTxData(series, workbook);
        }
    }

    /**
     * Builds an absolute Sheet1 reference covering one row of a numeric dimension. The row is the
     * dimension id plus 1, and the columns run from 1 to 1 plus the index of the first level's
     * last cached point. For example, id 0 with a last point index of 3 gives row 1, columns 1 to
     * 4, while a last index of 0 gives a single cell with no colon. It returns an empty string
     * when there is no level or the first level has no points.
     */
    private static String buildNumRefFormula(ChartDimensions dim, NumberingDefinition numberingFormat,
            ChartDataWorkbook workbook) {
        if (numberingFormat.getLevels().length == 0) {
            return "";
        }
        if (numberingFormat.getLevels()[0].getPoints().length == 0) {
            return "";
        }
        IndexReference2[] points = numberingFormat.getLevels()[0].getPoints();
        int firstColumn = 1;
        int firstRow = (int)dim.getId() + 1;
        // The span comes from the index of the last point in the array, not from the point count
        // or the largest index.
        int lastColumn = firstColumn + (int)points[points.length - 1].getIdx();
        if (lastColumn - firstColumn == 0) {
            String cellName = ChartDataCellCollection.getCellReference(firstColumn, firstRow);
            String range = StringHelper.copyOf(cellName);
            // Puts a $ before the first digit, which makes the row absolute: a reference such as
            // B2 becomes B$2. The break stops after the first digit, and the digit position is
            // read from the unmodified cellName.
            for (int i = 0; i < range.length(); i++) {
                if (CharHelper.isDigit(cellName.charAt(i))) {
                    range = StringHelper.insert(range, i, "$");
                    break;
                }
            }
            // The column $ goes in last, at position 0, so it doesn't shift the digit position
            // found above; B$2 becomes $B$2.
            range = StringHelper.insert(range, 0, "$");
            return StringHelper.format("Sheet1!{0}", new Object[] { range });
        }
        // Range case: both ends are made absolute in the same two steps, giving a formula of the
        // form Sheet1!$X$n:$Y$n.
        String cellNameFirst = ChartDataCellCollection.getCellReference(firstColumn, firstRow);
        String rangeFirst = StringHelper.copyOf(cellNameFirst);
        for (int i = 0; i < rangeFirst.length(); i++) {
            if (CharHelper.isDigit(cellNameFirst.charAt(i))) {
                rangeFirst = StringHelper.insert(rangeFirst, i, "$");
                break;
            }
        }

        // firstColumn + (lastColumn - firstColumn) equals lastColumn, so this is the cell at the
        // right end of the row.
        String cellNameSecond = ChartDataCellCollection.getCellReference(firstColumn + (lastColumn - firstColumn),
                firstRow);
        String rangeLast = StringHelper.copyOf(cellNameSecond);
        for (int i = 0; i < rangeLast.length(); i++) {
            if (CharHelper.isDigit(cellNameSecond.charAt(i))) {
                rangeLast = StringHelper.insert(rangeLast, i, "$");
                break;
            }
        }
        rangeFirst = StringHelper.insert(rangeFirst, 0, "$");
        rangeLast = StringHelper.insert(rangeLast, 0, "$");

        return StringHelper.format("Sheet1!{0}:{1}", new Object[] { rangeFirst, rangeLast });
    }

    /**
     * Same construction as buildNumRefFormula, but the string dimension always sits in row 0
     * whatever the dimension id. It spans columns 1 to 1 plus the first level's last point index;
     * for example, a last index of 2 gives columns 1 to 3 of row 0. It returns an empty string
     * when there is no level or no point.
     */
    private static String buildStrRefFormula(ChartDimensions dim, NumberingFormat2 numberingFormat,
            ChartDataWorkbook workbook) {
        if (numberingFormat.getLevels().length == 0) {
            return "";
        }
        if (numberingFormat.getLevels()[0].getPoints().length == 0) {
            return "";
        }
        IndexElement2[] points = numberingFormat.getLevels()[0].getPoints();
        int firstColumn = 1;
        int firstRow = 0;
        int lastColumn = firstColumn + (int)points[points.length - 1].getIndex();
        if (lastColumn - firstColumn == 0) {
            String cellName = ChartDataCellCollection.getCellReference(firstColumn, firstRow);
            String range = StringHelper.copyOf(cellName);
            for (int i = 0; i < range.length(); i++) {
                if (CharHelper.isDigit(cellName.charAt(i))) {
                    range = StringHelper.insert(range, i, "$");
                    break;
                }
            }
            range = StringHelper.insert(range, 0, "$");
            return StringHelper.format("Sheet1!{0}", new Object[] { range });
        }
        String cellNameFirst = ChartDataCellCollection.getCellReference(firstColumn, firstRow);
        String rangeFirst = StringHelper.copyOf(cellNameFirst);
        for (int i = 0; i < rangeFirst.length(); i++) {
            if (CharHelper.isDigit(cellNameFirst.charAt(i))) {
                rangeFirst = StringHelper.insert(rangeFirst, i, "$");
                break;
            }
        }

        String cellNameSecond = ChartDataCellCollection.getCellReference(firstColumn + (lastColumn - firstColumn),
                firstRow);
        String rangeLast = StringHelper.copyOf(cellNameSecond);
        for (int i = 0; i < rangeLast.length(); i++) {
            if (CharHelper.isDigit(cellNameSecond.charAt(i))) {
                rangeLast = StringHelper.insert(rangeLast, i, "$");
                break;
            }
        }
        rangeFirst = StringHelper.insert(rangeFirst, 0, "$");
        rangeLast = StringHelper.insert(rangeLast, 0, "$");

        return StringHelper.format("Sheet1!{0}:{1}", new Object[] { rangeFirst, rangeLast });
    }

    /**
     * Writes a series title from its tx content into the workbook. Only txData content is
     * understood, and its formula is resolved to ranges. When that yields none, the title goes to
     * column 0 of the row after the series data id, so data id 2 gives row 3. Any other content
     * name throws.
     */
    private static void writeTxData(ChartExSeries series, ChartDataWorkbook workbook) {
        ChartContent content = series.getTx();
        // A series without tx content has no title and leaves the workbook unchanged.
        if (content == null) {
            return;
        }

        String range = "";
        if ("txData".equals(content.getContent().getName())) {
            List<ChartDataRange> ranges = workbook.getRanges(
                    ObjectCasts.castTo(content.getContent().getElement(), FormulaValue.class).getFormula().getText());
            if (ranges.size() == 0) {
                String cellName = ChartDataCellCollection.getCellReference(0, (int)series.getDataId().getValue() + 1);
                range = StringHelper.copyOf(cellName);
                for (int i = 0; i < range.length(); i++) {
                    if (CharHelper.isDigit(cellName.charAt(i))) {
                        range = StringHelper.insert(range, i, "$");
                        break;
                    }
                }
                // The fallback reference is absolute, built with the same two $ inserts as the
                // formula builders.
                ranges = workbook.getRanges(
                        StringHelper.format("Sheet1!{0}", new Object[] { StringHelper.insert(range, 0, "$") }));
            }
            // Only the top-left cell of the first range receives the cached value, even when the
            // formula spans more cells.
            workbook.getWorksheet(ranges.get_Item(0).getSheetIndex()).getCellData().getCell(ranges.get_Item(0).getFirstRow(),
                    ranges.get_Item(0).getFirstColumn()).setValue(
                            ObjectCasts.castTo(content.getContent().getElement(), FormulaValue.class).getValue());
            return;
        }
        // Content other than txData aborts the whole fill with this exception.
        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                StringHelper.concat(new String[] { "Unknown element \"", content.getContent().getName(), "\"" }));
    }

    /**
     * Writes a numeric dimension's cached points from the first level into the cells of its format
     * formula. When the current formula resolves to no ranges, it builds a formula and stores it.
     */
    private static void fillNumRefCells(ChartDimensions dim, ChartDataWorkbook workbook,
            NumberingDefinition numberingFormat) {
        if (numberingFormat == null) {
            return;
        }

        // An element without a format gets one with empty text, so getFormat() is non-null for the
        // lookups below.
        if (numberingFormat.getFormat() == null) {
            numberingFormat.getOrCreateFormat().setText(StringHelper.EMPTY);
        }

        List<ChartDataRange> ranges = workbook.getRanges(numberingFormat.getFormat().getText());
        // The generated reference is written back into the markup before being re-resolved, so the
        // element then carries the cells its values were placed in.
        if (ranges.size() == 0) {
            String range = buildNumRefFormula(dim, numberingFormat, workbook);
            numberingFormat.getFormat().setText(range);
            ranges = workbook.getRanges(numberingFormat.getFormat().getText());
        }
        int currentCellId = 0;

        // ptCount caps how many cells are filled; it is masked to an unsigned 32-bit value before
        // each comparison.
        long pointCount = numberingFormat.getLevels()[0].getPtCount();
        IndexReference2[] points = numberingFormat.getLevels()[0].getPoints();

        // currentCellId counts every cell visited across all ranges in row-major order, including
        // cells whose point is missing, so cell n always gets the point whose idx is n. For a 1x3
        // range with points at idx 0 and 2 and ptCount 3, the first and third cells are set and
        // the middle one keeps whatever it held.
        Iterator iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                ChartDataRange range = (ChartDataRange)iterator.next();
                ChartDataWorksheet worksheet = workbook.getWorksheet(range.getSheetIndex());

                for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
                    for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                        if (currentCellId < (pointCount & 0xFFFF_FFFFL)) {
                            IndexReference2 point = findNumPoint(points, currentCellId);
                            if (point != null) {
                                // The text is parsed with the invariant culture, so the result
                                // doesn't depend on the machine's locale settings.
                                worksheet.getCellData().getCell(r, c).setValue(
                                        DoubleHelper.parse(point.getContent(), Cultures.getInvariantCulture()));
                            }
                        }
                        // The counter advances even past ptCount, so once the limit is reached
                        // every remaining cell in every remaining range is skipped.
                        currentCellId++;
                    }
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

    }

    /**
     * Writes a string dimension's cached labels into the cells of its formula. A single-level
     * element is filled cell by cell like fillNumRefCells. With several levels, each step along
     * the range writes one value per level.
     */
    private static void fillStrRefCells(ChartDimensions dim, ChartDataWorkbook workbook,
            NumberingFormat2 numberingFormat) {
        if (numberingFormat == null) {
            return;
        }

        // A missing formula is created with empty text only when the element has at least one
        // level.
        if (numberingFormat.getFormula() == null) {
            if (numberingFormat.getLevels().length > 0) {
                numberingFormat.addFormula();
                numberingFormat.getFormula().setText(StringHelper.EMPTY);
            }
        }
        List<ChartDataRange> ranges = workbook.getRanges(numberingFormat.getFormula().getText());
        if (ranges.size() == 0) {
            String range = buildStrRefFormula(dim, numberingFormat, workbook);
            numberingFormat.getFormula().setText(range);
            ranges = workbook.getRanges(numberingFormat.getFormula().getText());
        }
        if (numberingFormat.getLevels().length > 1) {
            DataPointSetElement[] levels = numberingFormat.getLevels();
            IndexElement2[][] points = new IndexElement2[levels.length][];
            for (int i = 0; i < points.length; i++) {
                points[i] = levels[i].getPoints();
            }
            int currentCellId = 0;
            Iterator iterator = ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartDataRange range = (ChartDataRange)iterator.next();
                    ChartDataWorksheet worksheet = workbook.getWorksheet(range.getSheetIndex());
                    // A range whose series count equals the level count is treated as horizontal:
                    // each row is one category, with its levels across columns. Otherwise each
                    // column is one category, with its levels down the rows.
                    boolean horizontal = range.getSeriesCount() == levels.length;
                    int outerFirst = horizontal ? range.getFirstRow() : range.getFirstColumn();
                    int outerLast = horizontal ? range.getLastRow() : range.getLastColumn();
                    for (int outerIdx = outerFirst; outerIdx <= outerLast; outerIdx++) {
                        // Level 0 goes into the last column (or row) and higher levels move toward
                        // the start. With two levels in a horizontal range spanning columns 0 to
                        // 1, level 0 lands in column 1 and level 1 in column 0 of each row.
                        for (int level = 0; level < points.length; level++) {
                            IndexElement2 point = findStrPoint(points[level], currentCellId);

                            if (point != null) {
                                ChartDataCell cell = horizontal
                                        ? worksheet.getCellData().getCell(outerIdx, range.getLastColumn() - level)
                                        : worksheet.getCellData().getCell(range.getLastRow() - level, outerIdx);
                                cell.setValue(point.getContent());
                            }
                        }
                        // Advances once per category, not per cell, because all levels of a
                        // category share the same point index.
                        currentCellId++;
                    }
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        } else {
            // Single-level path: the same row-major walk and ptCount cap as fillNumRefCells, with
            // the text written as is rather than parsed.
            IndexElement2[] points = numberingFormat.getLevels()[0].getPoints();
            int currentCellId = 0;

            long pointCount = numberingFormat.getLevels()[0].getPtCount();
            Iterator iterator = ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartDataRange range = (ChartDataRange)iterator.next();
                    ChartDataWorksheet worksheet = workbook.getWorksheet(range.getSheetIndex());
                    for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
                        for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                            if (currentCellId < (pointCount & 0xFFFF_FFFFL)) {
                                IndexElement2 point = findStrPoint(points, currentCellId);
                                if (point != null) {
                                    worksheet.getCellData().getCell(r, c).setValue(point.getContent());
                                }
                            }
                            currentCellId++;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Linear search that returns the first point whose index, read as unsigned 32 bits, equals the
     * given cell number, or null if none does. With duplicate indexes the earlier one wins.
     */
    private static IndexElement2 findStrPoint(IndexElement2[] points, int index) {
        for (IndexElement2 value : points) {
            if ((value.getIndex() & 0xFFFF_FFFFL) == index) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same first-match search as findStrPoint, over numeric points and their idx values.
     */
    private static IndexReference2 findNumPoint(IndexReference2[] points, int index) {
        for (IndexReference2 point : points) {
            if ((point.getIdx() & 0xFFFF_FFFFL) == index) {
                return point;
            }
        }
        return null;
    }

    // Writes the values of the chart's series, data points, labels and categories into the workbook cells
    // they reference.
    static void fillSeriesCells(ChartDataWorkbook workbook, IChartData data) {
        Iterator iterator = data.getSeries().iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = (ChartSeries)iterator.next();
                ChartDataPointCollection points = (ChartDataPointCollection)series.getDataPoints();

                // The name is written only when both name source types are 0 and a reference
                // exists. If the number of referenced cells matches the number of stored name
                // values, each value goes to its own cell; otherwise only the first cell is set,
                // to getSeriesValue().
                if (series.getNameSourceType() == 0) {
                    if (series.getName().getDataSourceType() == 0) {
                        if (!StringHelper.isNullOrEmpty(series.getNameReference())) {
                            IChartCellCollection seriesCells = workbook.getCellCollection(series.getNameReference(), false);
                            if (seriesCells.getCount() > 0) {
                                if (seriesCells.getCount() == series.values.size()) {
                                    for (int i = 0; i < seriesCells.getCount(); i++) {
                                        seriesCells.get_Item(i).setValue(series.values.get_Item(i));
                                    }
                                } else {
                                    seriesCells.get_Item(0).setValue(series.getSeriesValue());
                                }
                            }
                        }
                    }
                }

                // Each following block repeats one pattern for a single point reference. It runs
                // only when the values' data source type is 0 and the reference is set, and writes
                // one store value per point. The count is the smaller of the cell count and the
                // point count, so with 5 cells and 3 points only the first 3 cells change.
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getBubbleSizeReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getBubbleSizeReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getFillStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getYReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getYReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getShadowStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getXReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getXReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getLineStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getColorReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getColorReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getGlowStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getFormatState())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getFormatState(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getEffectStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getCategoryReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getCategoryReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getTextStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getSeriesReference())) {
                        // This lookup passes true as the second argument of getCellCollection,
                        // unlike the other point references.
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getSeriesReference(), true);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getSpacingStore().getValue());
                        }
                    }
                }
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getValueReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getValueReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getScene3dStore().getValue());
                        }
                    }
                }

                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    if (!StringHelper.isNullOrEmpty(points.getSizeReference())) {
                        IChartCellCollection valuesCells = workbook.getCellCollection(points.getSizeReference(), false);
                        int count = MathHelper.min(valuesCells.getCount(), series.getDataPoints().size());
                        for (int i = 0; i < count; i++) {
                            valuesCells.get_Item(i).setValue(
                                    ObjectCasts.castTo(series.getDataPoints().get_Item(i), ChartDataPoint.class).getShape3dStore().getValue());
                        }
                    }
                }

                // Label cells come from the getRanges overload with two extra flags, which yields
                // cells rather than ranges. Each label's value, read from its cell source, is
                // written back, up to the shorter of the two lists.
                if (!StringHelper.isNullOrEmpty(ObjectCasts.castTo(series.getLabels(), DataLabelCollection.class).getReference())) {
                    List<ChartDataCell> labelCells =
                            workbook.getRanges(ObjectCasts.castTo(series.getLabels(), DataLabelCollection.class).getReference(),
                                    true, true);
                    int count = MathHelper.min(labelCells.size(), series.getLabels().getCount());
                    for (int i = 0; i < count; i++) {
                        labelCells.get_Item(i).setValue(series.getLabels().get_Item(i).getValueFromCell().getValue());
                    }
                }

            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Categories are written only when the collection exists and holds at least one category.
        if ((data.getCategories() != null) && (data.getCategories().size() > 0)) {
            ChartCategoryCollection categories = (ChartCategoryCollection)data.getCategories();
            String reference = categories.getReference();
            int levelCount = categories.getGroupingLevelCount();
            IChartCellCollection categoriesCollection = workbook.getCellCollection(reference, true);
            // Multi-level categories fill consecutive cells, for each category from the highest
            // level down to level 0. With 2 levels and 2 categories, cells 0 to 3 receive category
            // 0 level 1, category 0 level 0, category 1 level 1, then category 1 level 0.
            if (levelCount > 1) {
                int currentCellId = 0;
                for (int i = 0; i < data.getCategories().size(); i++) {
                    for (int level = levelCount - 1; level >= 0; level--) {
                        ChartCategory category =
                                ObjectCasts.castTo(data.getCategories().get_Item(i), ChartCategory.class);
                        categoriesCollection.get_Item(currentCellId).setValue(category.getLevelsManager().getLevelValue(level));
                        currentCellId++;
                    }
                }
            } else {
                // Writes one value per category, stopping at the shorter of the cell list and the
                // category list.
                int count = MathHelper.min(categoriesCollection.getCount(), data.getCategories().size());
                for (int i = 0; i < count; i++) {
                    categoriesCollection.get_Item(i).setValue(
                            ObjectCasts.castTo(data.getCategories().get_Item(i), ChartCategory.class).getCategoryValue());
                }
            }
        }
        // Secondary categories are written only when they use cells.
        if ((data.getSecondaryCategories() != null) && (data.getSecondaryCategories().size() > 0)
                 && data.getSecondaryCategories().getUseCells()) {
            String reference = ((ChartCategoryCollection)(data.getSecondaryCategories())).getReference();
            int levelCount = (data.getSecondaryCategories()).getGroupingLevelCount();
            IChartCellCollection categoriesCollection = workbook.getCellCollection(reference, true);
            // Here grouping applies as soon as there is one level, and the direction is reversed:
            // each category's grouping level is bound to a cell rather than the cell being given a
            // value. Levels run from 0 upward, one cell per level per category.
            if (levelCount > 0) {
                int currentCellId = 0;
                for (int i = 0; i < data.getSecondaryCategories().size(); i++) {
                    for (int level = 0; level < levelCount; level++) {
                        (data.getSecondaryCategories()).get_Item(i).getGroupingLevels()
                                .setGroupingItem(level, categoriesCollection.get_Item(currentCellId));
                        currentCellId++;
                    }
                }
            } else {
                int count = MathHelper.min(categoriesCollection.getCount(),
                        data.getSecondaryCategories().size());
                for (int i = 0; i < count; i++) {
                    // Each cell first receives the category's value, and then the category is
                    // bound to that same cell.
                    categoriesCollection.get_Item(i).setValue(ObjectCasts.castTo(
                            data.getSecondaryCategories().get_Item(i), ChartCategory.class).getCategoryValue());

                    data.getSecondaryCategories().get_Item(i).setAsCell(categoriesCollection.get_Item(i));
                }
            }
        }
    }

    // Fills up the workbook model from the cached values of the plot area's chart series.
    static void fillSeriesFromTable(ChartDataWorkbook workbook, ChartPlotArea plotArea) {
        // Each element in the plot area's chart list is treated as one chart, whose sub-elements
        // are its series.
        Iterator iterator = plotArea.getCharts().iterator();
        try {
            while (iterator.hasNext()) {
                writeSeriesArray(((OfficeElement)((NamedObject)iterator.next()).getElement())
                        .getSubElements(), workbook);
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    /**
     * Order matters where sources share cells, because a later write overwrites an earlier one:
     * title, text source, categories, values, bubble sizes, series source, then error bars.
     */
    private static void writeSeriesArray(ElementBase2[] series, ChartDataWorkbook workbook) {
        for (ElementBase2 s : series) {
            writeSeriesText(s.getSeriesText(), workbook);
            writeDataSource(s.getTextSource(), workbook);
            writeAxisDataSource(s.getCategorySource(), workbook);
            writeAxisDataSource(s.getValueSource(), workbook);
            writeDataSource(s.getBubbleSizeSource(), workbook);
            writeDataSource(s.getSeriesSource(), workbook);

            // An error bar array takes precedence; the single error bar is wrapped and used only
            // when no array is present.
            if (s.getErrorBarsArray() != null) {
                writeErrorBars(s.getErrorBarsArray(), workbook);
            } else if (s.getErrorBars() != null) {
                writeErrorBars(new ErrorBars[] { s.getErrorBars() }, workbook);
            }
        }
    }

    private static void writeSeriesText(SeriesText st, ChartDataWorkbook workbook) {
        if (st == null) {
            return;
        }

        // strRef titles are written to their cells; a literal v title needs no cells; any other
        // name throws ArgumentOutOfRangeException.
        switch (refTypeNames.indexOf(st.getText().getName())) {
        case 0:
            writeStrRefValues((SeriesNameReference) st.getText().getElement(), workbook);
            return;
        case 1:
            return;
        default:
            throw new ArgumentOutOfRangeException(
                    StringHelper.concat(new String[] { "Unknown element \"", st.getText().getName(), "\"" }));
        }
    }

    private static void writeErrorBars(ErrorBars[] bars, ChartDataWorkbook workbook) {
        if (bars == null) {
            return;
        }

        for (ErrorBars b : bars) {
            writeDataSource(b.getMinus(), workbook);
            writeDataSource(b.getPlus(), workbook);
        }
    }

    private static void writeAxisDataSource(AxisDataSource source, ChartDataWorkbook workbook) {
        if (source == null) {
            return;
        }

        // Categories and values may be string, multi-level string or numeric references, and the
        // two literal forms are skipped. Any other name, including v, throws.
        switch (refTypeNames.indexOf(source.getDataSource().getName())) {
        case 0:
            writeStrRefValues((SeriesNameReference) source.getDataSource().getElement(), workbook);
            break;
        case 2:
            writeMultiLevelValues((StringReference) source.getDataSource().getElement(), workbook);
            break;
        case 3:
            writeNumRefValues((SeriesReference) source.getDataSource().getElement(), workbook);
            break;
        case 4:
        case 5:
            return;
        default:
            throw new ArgumentOutOfRangeException(
                    StringHelper.concat(new String[] { "Unknown element \"", source.getDataSource().getName(), "\"" }));
        }
    }

    private static void writeDataSource(ChartDataSource source, ChartDataWorkbook workbook) {
        if (source == null) {
            return;
        }

        // Only numRef is written and numLit is skipped; string references and any other name throw
        // here.
        switch (refTypeNames.indexOf(source.getDataSource().getName())) {
        case 3:
            writeNumRefValues((SeriesReference) source.getDataSource().getElement(), workbook);
            return;
        case 4:
            return;
        default:
            throw new ArgumentOutOfRangeException(
                    StringHelper.concat(new String[] { "Unknown element \"", source.getDataSource().getName(), "\"" }));
        }
    }

    /**
     * Copies a string cache into the cells of the reference in row-major order. Cell n receives
     * the point whose index is n, and cells beyond ptCount are skipped.
     */
    private static void writeStrRefValues(SeriesNameReference reference, ChartDataWorkbook workbook) {
        StringCache cache = reference.getStrCache();
        // Without a cache or a point count there is nothing to place, and the workbook is left as
        // is.
        if (cache == null || cache.getPointCount() == null) {
            return;
        }

        PointValue[] points = cache.getPoints();
        long ptCount = cache.getPointCount().getValue();

        // ptCount is compared as unsigned 32 bits; both it and the point array must be non-empty
        // for anything to be written.
        if (((ptCount & 0xFFFF_FFFFL) > 0) && (points.length > 0)) {
            List<ChartDataRange> ranges = workbook.getRanges(reference);
            int currentCellId = 0;

            Iterator iterator = ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartDataRange range = (ChartDataRange)iterator.next();
                    ChartDataWorksheet worksheet = workbook.getWorksheet(range.getSheetIndex());

                    for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
                        for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                            if (currentCellId < (ptCount & 0xFFFF_FFFFL)) {
                                // String points are looked up with the same index search used for
                                // multi-level caches.
                                PointValue point = findMultiLevelCell(points, currentCellId);
                                if (point != null) {
                                    worksheet.getCellData().getCell(r, c).setValue(point.getValue());
                                }
                            }
                            currentCellId++;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies a numeric cache into the referenced cells the same way as writeStrRefValues, parsing
     * each value with the invariant culture.
     */
    private static void writeNumRefValues(SeriesReference reference, ChartDataWorkbook workbook) {
        NumberCache cache = reference.getNumCache();
        if (cache == null || cache.getPtCount() == null) {
            return;
        }

        DataPoint2[] points = cache.getPoints();
        long ptCount = cache.getPtCount().getValue();

        if (((ptCount & 0xFFFF_FFFFL) > 0) && (points.length > 0)) {
            String cacheFormat = cache.getFormatCode();
            List<ChartDataRange> ranges = workbook.getRanges(reference);
            int currentCellId = 0;

            Iterator iterator = ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartDataRange range = (ChartDataRange)iterator.next();
                    ChartDataWorksheet worksheet = workbook.getWorksheet(range.getSheetIndex());
                    for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
                        for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                            if (currentCellId < (ptCount & 0xFFFF_FFFFL)) {
                                DataPoint2 point = findNumCell(points, currentCellId);

                                // Points with empty text leave their cell untouched. So do points
                                // whose text is one of the error literals, since findNumCell
                                // rejects them, which turns an error in the cache into an unset
                                // cell rather than a number.
                                if ((point != null) && (!StringHelper.isNullOrEmpty(point.getV()))) {
                                    ChartDataCell cell = worksheet.getCellData().getCell(r, c);
                                    cell.setValue(
                                            DoubleHelper.parse(point.getV(), Cultures.getInvariantCulture()));

                                    // A point's own format code is kept only when it differs from the cache's one.
                                    if (!StringHelper.isNullOrEmpty(point.getFormatCode())
                                            && !StringHelper.areEqual(point.getFormatCode(), cacheFormat)) {
                                        cell.setCustomNumberFormat(point.getFormatCode());
                                    }
                                }
                            }
                            currentCellId++;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes a multi-level string cache. Each range is used only if its point count or series
     * count matches the number of levels. The layout then follows the same horizontal or vertical
     * rule as the multi-level branch of fillStrRefCells.
     */
    private static void writeMultiLevelValues(StringReference reference, ChartDataWorkbook workbook) {
        if (reference == null) {
            return;
        }

        LevelCache cache = reference.getMultiLvlStrCache();
        if (cache == null || cache.getPtCount() == null) {
            return;
        }

        PointList2[] values = cache.getLevels();
        if (((cache.getPtCount().getValue() & 0xFFFF_FFFFL) > 0) && (values.length > 0)) {
            PointValue[][] points = new PointValue[values.length][];
            for (int i = 0; i < points.length; i++) {
                points[i] = values[i].getPoints();
            }
            List<ChartDataRange> ranges = workbook.getRanges(reference.getFormula());
            int currentCellId = 0;
            Iterator iterator = ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartDataRange range = (ChartDataRange)iterator.next();
                    // A range whose shape matches neither count is skipped entirely and does not
                    // advance currentCellId, so the next matching range continues from the same
                    // category number.
                    if (range.getPointCount() != values.length && range.getSeriesCount() != values.length) {
                        continue;
                    }
                    ChartDataWorksheet worksheet = workbook.getWorksheet(range.getSheetIndex());
                    boolean horizontal = range.getSeriesCount() == values.length;
                    int outerFirst = horizontal ? range.getFirstRow() : range.getFirstColumn();
                    int outerLast = horizontal ? range.getLastRow() : range.getLastColumn();
                    for (int outerIdx = outerFirst; outerIdx <= outerLast; outerIdx++) {
                        for (int level = 0; level < points.length; level++) {
                            PointValue point = findMultiLevelCell(points[level], currentCellId);

                            if (!(point == null)) {
                                ChartDataCell cell = horizontal
                                        ? worksheet.getCellData().getCell(outerIdx, range.getLastColumn() - level)
                                        : worksheet.getCellData().getCell(range.getLastRow() - level, outerIdx);
                                cell.setValue(point.getValue());
                            }
                        }
                        currentCellId++;
                    }
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
    }

    // Points holding one of the error values are skipped.
    private static DataPoint2 findNumCell(DataPoint2[] c, int index) {
        // Returns the first point with the given index whose text is not an error literal. If an
        // earlier duplicate carries an error, a later point with the same index can still be
        // returned.
        for (DataPoint2 value : c) {
            if ((value.getIdx() & 0xFFFF_FFFFL) == index
                    && ArrayHelper2.binarySearch(errorValues, value.getV()) < 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same first-match search by unsigned index as findStrPoint, over PointValue entries.
     */
    private static PointValue findMultiLevelCell(PointValue[] points, int index) {
        for (PointValue value : points) {
            if ((value.getIndex() & 0xFFFF_FFFFL) == index) {
                return value;
            }
        }
        return null;
    }

    // Collects the distinct cell references used by the chart, sorted.
    private static List<String> collectReferences(ChartData data) {
        // Gathers every non-empty reference: the series name, eight point references, the label
        // reference, and the primary and secondary category references.
        List<String> cellRefs = new List<String>();
        Iterator iterator = data.getSeries().iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = (ChartSeries)iterator.next();
                if (!StringHelper.isNullOrEmpty(series.getNameReference())) {
                    cellRefs.addItem(series.getNameReference());
                }
                ChartDataPointCollection points = (ChartDataPointCollection)series.getDataPoints();
                if (!StringHelper.isNullOrEmpty(points.getBubbleSizeReference())) {
                    cellRefs.addItem(points.getBubbleSizeReference());
                }
                if (!StringHelper.isNullOrEmpty(points.getYReference())) {
                    cellRefs.addItem(points.getYReference());
                }
                if (!StringHelper.isNullOrEmpty(points.getXReference())) {
                    cellRefs.addItem(points.getXReference());
                }
                if (!StringHelper.isNullOrEmpty(points.getColorReference())) {
                    cellRefs.addItem(points.getColorReference());
                }
                if (!StringHelper.isNullOrEmpty(points.getFormatState())) {
                    cellRefs.addItem(points.getFormatState());
                }
                if (!StringHelper.isNullOrEmpty(points.getCategoryReference())) {
                    cellRefs.addItem(points.getCategoryReference());
                }
                if (!StringHelper.isNullOrEmpty(points.getSeriesReference())) {
                    cellRefs.addItem(points.getSeriesReference());
                }
                if (!StringHelper.isNullOrEmpty(points.getValueReference())) {
                    cellRefs.addItem(points.getValueReference());
                }
                if (!StringHelper.isNullOrEmpty(ObjectCasts.castTo(series.getLabels(), DataLabelCollection.class).getReference())) {
                    cellRefs.addItem(ObjectCasts.castTo(series.getLabels(), DataLabelCollection.class).getReference());
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (data.getCategories() != null) {
            if (!StringHelper.isNullOrEmpty(ObjectCasts.castTo(data.getCategories(), ChartCategoryCollection.class).getReference())) {
                cellRefs.addItem(ObjectCasts.castTo(data.getCategories(), ChartCategoryCollection.class).getReference());
            }
        }
        if (data.getSecondaryCategories() != null) {
            if (!StringHelper.isNullOrEmpty(
                    ObjectCasts.castTo(data.getSecondaryCategories(), ChartCategoryCollection.class).getReference())) { cellRefs
                            .addItem(
                                    ObjectCasts.castTo(data.getSecondaryCategories(), ChartCategoryCollection.class).getReference());
            }
        }
        // Sorting places equal references next to each other, so one pass can drop repeats. After
        // a removal, i is stepped back so the same position is compared again: A, A, A, B becomes
        // A, A, B and then A, B. The bound is re-read each pass, because the list shrinks.
        cellRefs.sort();
        for (int i = 0; i < cellRefs.size() - 1; i++) {
            if (StringHelper.areEqual(cellRefs.get_Item(i), cellRefs.get_Item(i + 1))) {
                cellRefs.removeAt(i);
                i--;
            }
        }
        return cellRefs;
    }
}
