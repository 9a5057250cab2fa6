package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.binary.ValueConverter;
import com.belvovio.parser.internal.chart.layout.dotnet.system.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.dotnet.system.Guid;
import com.belvovio.parser.internal.chart.layout.dotnet.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.dotnet.system.collections.ListHelper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class AutoFilterReader extends ValueStore
{
    private final Workbook workbook;

    private final ReadContext context;

    private final WorkbookLoadContext loadOptions;

    private Worksheet worksheet;

    private RecordStream recordReader;

    private SheetContext sheetContext;

    private int recordId;

    private byte[] recordData;

    private int recordLength;

    private boolean fitToPage;

    private int pendingUpdates = 0;

    AutoFilterReader(ReadContext readContext) {
        super(readContext.workbook.getWorksheets(), readContext.loadContext.settings);
        context = readContext;
        workbook = readContext.workbook;
        loadOptions = readContext.loadContext;
    }

    void readSheet(SheetContext sheet, RecordStream stream) throws Exception {
        if (context.source != null) {
            context.source.stream = stream;
        }

        sheetContext = sheet;
        worksheet = sheetContext.worksheet;
        cells = worksheet.getCells();
        recordReader = stream;
        boolean firstRowBlock = true;
        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 60:
                    readColumns();
                    break;
                case 130:
                    if (!deferred && !firstRowBlock) {
                        finishSheet();
                    }
                    recordReader.skip(1);
                    return;
                case 133:
                    readSheetViews();
                    break;
                case 145:
                    if (firstRowBlock) {
                        firstRowBlock = false;
                        if (extendedLimits) {
                            if (hasRowFilter(worksheet)) {
                                cells.a(128, 128, 16);
                                firstRowBlock = true;
                                applyLoadFilter(cells, loadOptions.loadFilter);
                            }
                        } else {
                            cells.a(4096, 4096, 64);
                            applyLoadFilter(cells, loadOptions.loadFilter);
                        }
                    }

                    recordReader.skip(1);
                    if (!deferred) {
                        boolean hasMore = readCellRecords();
                        endRow();
                        if (!hasMore) {
                            return;
                        }
                    }
                    break;
                case 147:
                    readOutlineProperties();
                    break;
                case 161:
                    readAutoFilter();
                    break;
                case 177:
                    readMergedCells();
                    break;
                case 392:
                    readHorizontalPageBreaks(worksheet.getHorizontalPageBreaks());
                    break;
                case 394:
                    readVerticalPageBreaks(worksheet.getVerticalPageBreaks());
                    break;
                case 422:
                    readPrintOptions();
                    break;
                case 461:
                    if (readFormatConditions()) {
                        return;
                    }
                    break;
                case 476:
                    readPageMargins(worksheet.getPageSetup());
                    break;
                case 477:
                    readPageOptions(worksheet.getPageSetup());
                    break;
                case 478:
                    readPageSetup(worksheet.getPageSetup(), null);
                    break;
                case 479:
                    readHeaderFooter(worksheet.getPageSetup());
                    break;
                case 485:
                    readColumnDefaults();
                    break;
                case 494:
                    readHyperlink();
                    break;
                case 500:
                    readScenarios();
                    break;
                case 535:
                    readSheetProtection();
                    break;
                case 536:
                    readAllowEditRangeLegacy();
                    break;
                case 550:
                    recordData = recordReader.readRecord();
                    sheetContext.drawingId = BiffStrings.readString(recordData, 0);
                    break;
                case 551:
                    recordData = recordReader.readRecord();
                    sheetContext.legacyDrawingId = BiffStrings.readString(recordData, 0);
                    break;
                case 552:
                    recordData = recordReader.readRecord();
                    sheetContext.legacyDrawingHeaderFooterId = BiffStrings.readString(recordData, 0);
                    break;
                case 562:
                    recordData = recordReader.readRecord();
                    sheetContext.backgroundImageId = BiffStrings.readString(recordData, 0);
                    break;
                case 573:
                    readDataValidations();
                    break;
                case 639:
                    readDefinedName();
                    break;
                case 644:
                    readExternalName();
                    break;
                case 678:
                    readProtectionOptions();
                    break;
                case 680:
                    readProtectedRange();
                    break;
                case 1041:
                    readSparklineGroup();
                    break;
                case 1054:
                    readDataValidationDetails();
                    break;
                case 1135:
                    readConditionalFormatting();
                    break;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }

        }
    }

    private void readSparklineGroup() throws Exception {
        recordData = recordReader.readRecord();
        SparklineGroup group = new SparklineGroup(worksheet.getSparklineGroups());
        worksheet.getSparklineGroups().a(group);
        group.setType(0);
        group.setPlotEmptyCellsType(1);
        int offset = 0;
        RangeFormulaReader rangeReader = new RangeFormulaReader();
        offset = rangeReader.read(recordData, offset);
        group.b = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        if ((group.b & 1) != 0 && rangeReader.formulas != null && rangeReader.formulas.length > 0) {
            group.c = rangeReader.formulas[0];
        }

        boolean[] emptyFlag = new boolean[] {false};
        ColorValue color = ColorReader.readColor(recordData, offset, emptyFlag);
        boolean isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setSeriesColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setNegativePointsColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setHorizontalAxisColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setMarkersColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setFirstPointColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setLastPointColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setHighPointColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        emptyFlag = new boolean[] {false};
        color = ColorReader.readColor(recordData, offset, emptyFlag);
        isEmpty = emptyFlag[0];
        offset += 8;
        if (!isEmpty) {
            group.setLowPointColor(new CellsColor(sheetContext.book.worksheets, color));
        }

        if (group.getVerticalAxisMaxValueType() == 2) {
            group.d = ByteConverter2.toDouble(recordData, offset);
        }

        offset += 8;
        if (group.getVerticalAxisMinValueType() == 2) {
            group.e = ByteConverter2.toDouble(recordData, offset);
        }

        offset += 8;
        group.setLineWeight(ByteConverter2.toDouble(recordData, offset));
        offset += 8;
        switch (recordData[offset]) {
            case 0:
                group.setType(0);
                break;
            case 1:
                group.setType(1);
                break;
            case 2:
                group.setType(2);
                break;
            default:
                break;
        }

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 1043:
                {
                    recordData = recordReader.readRecord();
                    Sparkline sparkline = new Sparkline(group.getSparklines());
                    group.getSparklines().a(sparkline);
                    RangeFormulaReader sparklineReader = new RangeFormulaReader();
                    sparklineReader.read(recordData, 0);
                    CellArea area = sparklineReader.getAreas().b(0);
                    sparkline.a(area.StartRow);
                    sparkline.b(area.StartColumn);
                    if (sparklineReader.formulas != null) {
                        sparkline.a = sparklineReader.formulas[0];
                    }
                    break;
                }
                case 1059:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    return;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    void readScenarios() throws Exception {
        recordData = recordReader.readRecord();
        ScenarioCollection scenarios = worksheet.getScenarios();
        scenarios.a = ByteConverter2.toInt16(recordData, 0);
        scenarios.b = ByteConverter2.toInt16(recordData, 2);
        scenarios.c = BiffStrings.readCellAreaList(recordData, 4);
        Scenario scenario = null;

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 501:
                    recordReader.skip(1);
                    return;
                case 502:
                {
                    recordData = recordReader.readRecord();
                    scenario = new Scenario();
                    scenarios.a(scenario);
                    int offset = 2;
                    scenario.e = recordData[offset] == 1;
                    offset += 4;
                    scenario.d = recordData[offset] == 1;
                    offset += 4;
                    scenario.b = BiffStrings.readString(recordData, offset);
                    offset += 4 + (scenario.b == null ? 0 : scenario.b.length() * 2);
                    scenario.a = BiffStrings.readString(recordData, offset);
                    offset += 4 + (scenario.getComment() == null ? 0 : scenario.getComment().length() * 2);
                    scenario.c = BiffStrings.readString(recordData, offset);
                    offset += 4 + (scenario.getUser() == null ? 0 : scenario.getUser().length() * 2);
                    break;
                }
                case 503:
                    recordReader.skip(1);
                    scenario = null;
                    break;
                case 504:
                {
                    recordData = recordReader.readRecord();
                    ScenarioInputCell inputCell = new ScenarioInputCell();
                    if (scenario != null) {
                        scenario.getInputCells().a(inputCell);
                    }

                    int offset = 0;
                    inputCell.a = ByteConverter2.toInt32(recordData, offset);
                    offset += 4;
                    inputCell.b = ByteConverter2.toInt32(recordData, offset);
                    offset += 12;
                    inputCell.d = ByteConverter2.toInt16(recordData, offset);
                    offset += 2;
                    inputCell.c = BiffStrings.readString(recordData, offset);
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    void readPrintOptions() throws Exception {
        recordReader.skip(1);
        WorksheetProperties properties = new WorksheetProperties(worksheet);

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 151:
                    readPane(properties.getPanes());
                    break;
                case 152:
                    readSelection(properties.sheetView);
                    break;
                case 392:
                    readHorizontalPageBreaks(properties.getHorizontalPageBreaks());
                    break;
                case 394:
                    readVerticalPageBreaks(properties.getVerticalPageBreaks());
                    break;
                case 423:
                {
                    properties = new WorksheetProperties(worksheet);
                    worksheet.v().a(properties);
                    recordData = recordReader.readRecord();
                    int offset = 0;
                    byte[] guidBytes = new byte[16];
                    System.arraycopy(recordData, offset, guidBytes, 0, 16);
                    properties.guid = new Guid(guidBytes);
                    offset += 16;
                    properties.tabId = ByteConverter2.toInt32(recordData, offset);
                    offset += 4;
                    properties.setZoom(ByteConverter2.toInt32(recordData, offset));
                    offset += 4;
                    properties.setHeaderColorIndex(ByteConverter2.toInt32(recordData, offset));
                    offset += 4;
                    int flags = ByteConverter2.toInt32(recordData, offset);
                    offset += 4;
                    properties.setShowPageBreaks((flags & 1) != 0);
                    properties.setShowFormulas((flags & 2) != 0);
                    properties.setShowGridlines((flags & 4) != 0);
                    properties.setShowHeaders((flags & 8) != 0);
                    properties.setShowOutlineSymbols((flags & 16) != 0);
                    properties.setShowZeros((flags & 32) != 0);
                    properties.getPageSetup().setCenterHorizontally((flags & 64) != 0);
                    properties.getPageSetup().setCenterVertically((flags & 128) != 0);
                    properties.getPageSetup().setPrintHeadings((flags & 256) != 0);
                    properties.getPageSetup().setPrintGridlines((flags & 512) != 0);
                    properties.getPageSetup().setPercentScale((flags & 1024) != 0);
                    properties.setHasPrintArea((flags & 2048) != 0);
                    properties.setHasOnePrintArea((flags & 4096) != 0);
                    properties.setFilterMode((flags & 8192) != 0);
                    properties.setAutoFilterMode((flags & 16384) != 0);
                    properties.setSplitVertical((flags & 131072) != 0);
                    properties.setSplitHorizontal((flags & 262144) != 0);
                    properties.setHiddenRows((flags & 524288) != 0);
                    properties.setHiddenColumns((flags & 2097152) != 0);
                    switch (flags & 12582912) {
                        case 0:
                            properties.setCommentDisplayMode(0);
                            break;
                        case 4194304:
                            properties.setCommentDisplayMode(1);
                            break;
                        case 8388608:
                            properties.setCommentDisplayMode(2);
                            break;
                        default:
                            break;
                    }

                    properties.setFilterUnique((flags & 33554432) != 0);
                    switch (flags & 201326592) {
                        case 0:
                            properties.setObjectDisplayMode(0);
                            break;
                        case 67108864:
                            properties.setObjectDisplayMode(1);
                            break;
                        case 134217728:
                            properties.setObjectDisplayMode(2);
                            break;
                        default:
                            break;
                    }

                    properties.setShowRuler((flags & 536870912) != 0);
                    CellArea area = BiffStrings.readCellArea(recordData, offset);
                    properties.setTopRow(area.StartRow);
                    properties.setLeftColumn(area.StartColumn);
                    break;
                }
                case 424:
                    recordReader.skip(1);
                    properties = new WorksheetProperties(worksheet);
                    break;
                case 425:
                    recordReader.skip(1);
                    return;
                case 476:
                    readPageMargins(properties.getPageSetup());
                    break;
                case 477:
                    readPageOptions(properties.getPageSetup());
                    break;
                case 478:
                    readPageSetup(properties.getPageSetup(), properties);
                    break;
                case 479:
                    readHeaderFooter(properties.getPageSetup());
                    break;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }

        }
    }

    private void readDefinedName() throws Exception {
        recordData = recordReader.readRecord();
        DefinedNameRecord nameRecord = new DefinedNameRecord(false);
        nameRecord.displayAsIcon = (ByteConverter2.toInt32(recordData, 0) != 1);
        nameRecord.autoUpdate = ((recordData[4] & 255 & 1) == 1);
        nameRecord.shapeId = ShapeTypes.toShapeId(ByteConverter2.toInt32(recordData, 8));
        nameRecord.linked = ((recordData[12] & 255 & 1) == 1);
        nameRecord.autoLoad = ((recordData[12] & 255 & 2) == 2);
        int[] position = new int[] {14};
        nameRecord.progId = BiffStrings.readUnicodeString(recordData, position);
        int offset = position[0];
        if (nameRecord.linked) {
            int formulaSize = ByteConverter2.toInt32(recordData, offset);
            if (isBlobInRange(recordData, offset, formulaSize)) {
                nameRecord.linkFormula = new byte[formulaSize + 8];
                System.arraycopy(recordData, offset, nameRecord.linkFormula, 0, nameRecord.linkFormula.length);
            }
        } else {
            int[] relationPosition = new int[] {offset};
            String relationId = BiffStrings.readUnicodeString(recordData, relationPosition);
            SortKeyEntry relationship = sheetContext.getRelationship(relationId);
            if (relationship != null) {
                nameRecord.target = relationship.target;
            }
        }

        sheetContext.embeddedObjects.put("\u0000s" + nameRecord.shapeId, nameRecord);
    }

    private static boolean isBlobInRange(byte[] data, int offset, int size) {
        return size >= 0 && offset >= 0 && offset <= data.length && size <= data.length - offset - 8;
    }

    private void readExternalName() throws Exception {
        ExternalNameRecord nameRecord = new ExternalNameRecord(false);
        recordData = recordReader.readRecord();
        nameRecord.shapeId = ShapeTypes.toShapeId(ByteConverter2.toInt32(recordData, 0));
        int[] position = new int[] {4};
        String relationId = BiffStrings.readUnicodeString(recordData, position);
        int offset = position[0];
        nameRecord.part = sheetContext.getPart(relationId);
        position[0] = offset;
        nameRecord.name = BiffStrings.readUnicodeString(recordData, position);
        sheetContext.embeddedObjects.put("\u0000s" + nameRecord.shapeId, nameRecord);
    }

    private void readHorizontalPageBreaks(HorizontalPageBreakCollection breaks) throws Exception {
        recordData = recordReader.readRecord();
        ByteConverter2.toInt32(recordData, 0);

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 393:
                    recordReader.skip(1);
                    return;
                case 396:
                    readPageBreak(false, null, breaks);
                    break;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readVerticalPageBreaks(VerticalPageBreakCollection breaks) throws Exception {
        recordData = recordReader.readRecord();
        ByteConverter2.toInt32(recordData, 0);

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 395:
                    recordReader.skip(1);
                    return;
                case 396:
                    readPageBreak(true, breaks, null);
                    break;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readPageBreak(boolean vertical, VerticalPageBreakCollection verticalBreaks, HorizontalPageBreakCollection horizontalBreaks) throws Exception {
        recordData = recordReader.readRecord();
        int position = ByteConverter2.toInt32(recordData, 0);
        int start = ByteConverter2.toInt32(recordData, 4);
        int end = ByteConverter2.toInt32(recordData, 8);
        if (end < start) {
            int swap = start;
            start = end;
            end = swap;
        }

        if (vertical) {
            verticalBreaks.a(start, end, position);
        } else {
            horizontalBreaks.a(position, start, end);
        }

    }

    private void readAutoFilter() throws Exception {
        AutoFilter autoFilter = worksheet.getAutoFilter();
        Name filterName = workbook.getWorksheets().getNames().a("_FILTERDATABASE", worksheet.getIndex());
        if (filterName != null) {
            autoFilter.a(filterName.getRange());
        }

        readAutoFilterData(autoFilter, recordReader);
    }

    static void readAutoFilterData(AutoFilter autoFilter, RecordStream stream) throws Exception {
        byte[] data = stream.readRecord();
        int firstRow = ByteConverter2.toInt32(data, 0);
        int lastRow = ByteConverter2.toInt32(data, 4);
        int firstColumn = ByteConverter2.toInt32(data, 8);
        int lastColumn = ByteConverter2.toInt32(data, 12);
        autoFilter.a(firstRow, firstColumn, lastRow, lastColumn, false);

        while (true) {
            int type = stream.readRecordType();
            switch (type)
            {
                case 162:
                    stream.skip(1);
                    return;
                case 163:
                    readFilterColumn(autoFilter, stream);
                    break;
                default:
                    stream.skip(stream.readLength());
                    break;
            }
        }
    }

    private static void readFilterColumn(AutoFilter autoFilter, RecordStream stream) throws Exception {
        byte[] data = stream.readRecord();
        int fieldIndex = ByteConverter2.toInt32(data, 0);
        boolean hideButton = (data[4] & 255 & 1) == 1;
        boolean showButton = (data[4] & 255 & 2) == 0;
        FilterColumn column = null;

        while (true) {
            int type = stream.readRecordType();
            switch (type)
            {
                case 164:
                    stream.skip(1);
                    if (column != null) {
                        autoFilter.c.a(column);
                    } else if (hideButton || !showButton) {
                        FilterColumn emptyColumn = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                        autoFilter.c.a(emptyColumn);
                    }

                    return;
                case 165:
                {
                    column = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                    column.setFilterType(3);
                    MultipleFilterCollection multipleFilters = new MultipleFilterCollection();
                    column.setFilter(multipleFilters);
                    readMultipleFilters(multipleFilters, stream);
                    break;
                }
                case 168:
                {
                    byte[] filterData = stream.readRecord();
                    column = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                    column.setFilterType(0);
                    ColorFilter colorFilter = new ColorFilter();
                    column.setFilter(colorFilter);
                    colorFilter.setFilterByFillColor(filterData[4] == 1);
                    colorFilter.a(ByteConverter2.toInt32(filterData, 0));
                    break;
                }
                case 169:
                {
                    byte[] filterData = stream.readRecord();
                    int iconSet = ByteConverter2.toInt32(filterData, 0);
                    if (iconSet != -1) {
                        int iconId = ByteConverter2.toInt32(filterData, 4);
                        column = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                        column.setFilterType(4);
                        IconFilter iconFilter = new IconFilter(column);
                        column.setFilter(iconFilter);
                        iconFilter.setIconSetType(PivotEnumConverter.toIconSetType(iconSet));
                        iconFilter.setIconId(iconId);
                    }
                    break;
                }
                case 170:
                {
                    byte[] filterData = stream.readRecord();
                    column = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                    column.setFilterType(5);
                    boolean top = (filterData[0] & 255 & 1) != 0;
                    boolean percent = (filterData[0] & 255 & 2) != 0;
                    boolean hasItems = (filterData[0] & 255 & 4) != 0;
                    double itemCount = ByteConverter2.toDouble(filterData, 1);
                    double criteria = ByteConverter2.toDouble(filterData, 9);
                    int items = 10;
                    if (hasItems) {
                        items = (int) itemCount;
                    }

                    Top10Filter top10Filter = new Top10Filter(top, percent, items);
                    column.setFilter(top10Filter);
                    top10Filter.setCriteria(criteria);
                    break;
                }
                case 171:
                {
                    byte[] filterData = stream.readRecord();
                    column = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                    column.setFilterType(2);
                    DynamicFilter dynamicFilter = new DynamicFilter();
                    column.setFilter(dynamicFilter);
                    dynamicFilter.setDynamicFilterType(PivotEnumConverter.toDynamicFilterType(ByteConverter2.toInt32(filterData, 0)));
                    boolean hasMaxValue = (filterData[4] & 255 & 1) == 1;
                    double value = ByteConverter2.toDouble(filterData, 5);
                    double maxValue = ByteConverter2.toDouble(filterData, 13);
                    if (hasMaxValue) {
                        dynamicFilter.setMaxValue(maxValue);
                    }

                    dynamicFilter.setValue(value);
                    break;
                }
                case 172:
                {
                    column = new FilterColumn(autoFilter.c, fieldIndex, hideButton, showButton);
                    column.setFilterType(1);
                    CustomFilterCollection customFilters = new CustomFilterCollection();
                    column.setFilter(customFilters);
                    readCustomFilters(column, customFilters, stream);
                    break;
                }
                default:
                    stream.skip(stream.readLength());
                    break;
            }
        }
    }

    private static void readCustomFilters(FilterColumn column, CustomFilterCollection filters, RecordStream stream) throws Exception {
        filters.setAnd((stream.readRecord()[0] == 1));

        while (true) {
            int type = stream.readRecordType();
            switch (type)
            {
                case 173:
                    stream.skip(1);
                    return;
                case 174:
                {
                    byte[] data = stream.readRecord();
                    byte valueType = data[0];
                    byte operator = data[1];
                    CustomFilter filter = new CustomFilter(column);
                    filters.a(filter);
                    if (valueType == 6) {
                        filter.a(PivotEnumConverter.toFilterOperator(operator & 255), 4, BiffStrings.readString(data, 10));
                        break;
                    }

                    filter.a(PivotEnumConverter.toFilterOperator(operator & 255), 1, Double.valueOf(ByteConverter2.toDouble(data, 2)));
                    break;
                }
                default:
                    break;
            }
        }
    }

    private static void readMultipleFilters(MultipleFilterCollection filters, RecordStream stream) throws Exception {
        byte[] data = stream.readRecord();
        filters.setMatchBlank((data[0] == 1));
        filters.a = PivotEnumConverter.toCalendarType(ByteConverter2.toInt32(data, 4));

        while (true) {
            int type = stream.readRecordType();
            switch (type)
            {
                case 166:
                    stream.skip(1);
                    return;
                case 167:
                    filters.add(BiffStrings.readString(stream.readRecord(), 0));
                    break;
                case 175:
                {
                    byte[] itemData = stream.readRecord();
                    DateTimeGroupItem item = new DateTimeGroupItem();
                    filters.a(item);
                    item.setYear(ByteConverter2.toInt16(itemData, 0));
                    item.setMonth(ByteConverter2.toInt16(itemData, 2));
                    item.setDay(ByteConverter2.toInt32(itemData, 4));
                    item.setHour(ByteConverter2.toInt16(itemData, 8));
                    item.setMinute(ByteConverter2.toInt16(itemData, 10));
                    item.setSecond(ByteConverter2.toInt16(itemData, 12));
                    item.setDateTimeGroupingType(PivotEnumConverter.toDateTimeGroupingType(ByteConverter2.toInt32(itemData, 20)));
                    break;
                }
                default:
                    stream.skip(stream.readLength());
                    break;
            }
        }
    }

    private void readConditionalFormatting() throws Exception {
        recordReader.skip(1);
        FormatConditionCollection conditions = null;
        FormatCondition condition = null;

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 507:
                {
                    recordData = recordReader.readRecord();
                    FormulaValue formulaValue = ColorReader.readFormula(recordData, 4, worksheet.d);
                    if (condition != null) {
                        condition.d = formulaValue.formula;
                    }
                    break;
                }
                case 1046:
                {
                    recordData = recordReader.readRecord();
                    conditions = new FormatConditionCollection(worksheet.getConditionalFormattings());
                    RangeFormulaReader rangeReader = new RangeFormulaReader();
                    int offset = rangeReader.read(recordData, 0);
                    conditions.d = recordData[offset + 4] == 1;
                    conditions.b = rangeReader.getAreas();
                    break;
                }
                case 1047:
                    condition = null;
                    if (conditions.getCount() > 0) {
                        worksheet.getConditionalFormattings().a(conditions);
                    }

                    conditions = null;
                    recordReader.skip(1);
                    break;
                case 1048:
                {
                    condition = null;
                    boolean isNew = true;
                    recordData = recordReader.readRecord();
                    RangeFormulaReader rangeReader = new RangeFormulaReader();
                    int offset = rangeReader.read(recordData, 0);
                    boolean hasGuid = recordData[offset + 46 + 16] == 1;
                    if (hasGuid) {
                        byte[] guidBytes = new byte[16];
                        System.arraycopy(recordData, offset + 46, guidBytes, 0, 16);
                        Guid guid = new Guid(guidBytes);
                        int collectionCount = worksheet.getConditionalFormattings().getCount();
                        if (collectionCount > 0 && hasGuid) {
                            for (int collectionIndex = 0; collectionIndex < collectionCount; ++collectionIndex) {
                                FormatConditionCollection existing = worksheet.getConditionalFormattings().get(collectionIndex);

                                for (int conditionIndex = 0; conditionIndex < existing.getCount(); ++conditionIndex) {
                                    FormatCondition existingCondition = existing.get(conditionIndex);
                                    if (guid.equals(existingCondition.c())) {
                                        isNew = false;
                                        condition = existingCondition;
                                        break;
                                    }
                                }

                                if (condition != null) {
                                    break;
                                }
                            }
                        }
                    }

                    if (condition == null) {
                        condition = new FormatCondition(conditions);
                    }

                    int type = recordData[offset] & 255;
                    int template = ByteConverter2.toInt32(recordData, offset + 4);
                    int dxfIndex = ByteConverter2.toInt32(recordData, offset + 8);
                    short priority = ByteConverter2.toInt16(recordData, offset + 12);
                    if (priority != -1) {
                        condition.e = priority;
                    }

                    int operator = ByteConverter2.toInt32(recordData, offset + 16);
                    PivotEnumConverter.applyConditionType(recordData, type, template, operator, condition);
                    condition.setOperator(PivotEnumConverter.toOperatorType(operator));
                    if (dxfIndex >= 0 && dxfIndex < workbook.getWorksheets().getDxfs().getCount()) {
                        condition.getStyle().a(workbook.getWorksheets().getDxfs().get(dxfIndex), null);
                    }

                    condition.setStopIfTrue((recordData[offset + 28] & 255 & 2) != 0);
                    ByteConverter2.toInt32(recordData, offset + 30);
                    ByteConverter2.toInt32(recordData, offset + 34);
                    ByteConverter2.toInt32(recordData, offset + 38);
                    if (rangeReader.formulas != null) {
                        for (int formulaIndex = 0; formulaIndex < rangeReader.formulas.length; ++formulaIndex) {
                            if (formulaIndex == 0) {
                                condition.a(rangeReader.formulas[0]);
                            } else {
                                condition.b(rangeReader.formulas[formulaIndex]);
                            }
                        }
                    }

                    offset += 46;
                    offset += 20;
                    if (offset + 4 <= recordData.length) {
                        condition.setText(BiffStrings.readStringChecked(recordData, offset, true));
                    }

                    if (isNew) {
                        conditions.b(condition);
                    }
                    break;
                }
                case 1049:
                    condition = null;
                    recordReader.skip(1);
                    break;
                case 1051:
                    readDataBarDetails(condition);
                    break;
                case 1052:
                    readIconSetDetails(condition);
                    break;
                case 1136:
                    recordReader.skip(1);
                    return;
                case 1157:
                    readColorScaleDetails(condition);
                    break;
                case 1171:
                {
                    recordData = recordReader.readRecord();
                    FormulaValue formulaValue = ColorReader.readFormula(recordData, 4, worksheet.d);
                    if (condition != null) {
                        condition.d = formulaValue.formula;
                    }
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private boolean readFormatConditions() throws Exception {
        recordData = recordReader.readRecord();
        int index = worksheet.getConditionalFormattings().add();
        FormatConditionCollection conditions = worksheet.getConditionalFormattings().get(index);
        conditions.d = recordData[4] == 1;
        FormatCondition condition = null;
        conditions.b = BiffStrings.readCellAreaCollection(recordData, 8);

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 0:
                    return true;
                case 462:
                    recordReader.skip(1);
                    return false;
                case 463:
                {
                    recordData = recordReader.readRecord();
                    condition = new FormatCondition(conditions);
                    int type = recordData[0] & 255;
                    int template = ByteConverter2.toInt32(recordData, 4);
                    int operator = ByteConverter2.toInt32(recordData, 16);
                    PivotEnumConverter.applyConditionType(recordData, type, template, operator, condition);
                    condition.setOperator(PivotEnumConverter.toOperatorType(ByteConverter2.toInt32(recordData, 16)));
                    int dxfIndex = ByteConverter2.toInt32(recordData, 8);
                    if (dxfIndex != -1 && dxfIndex < workbook.getWorksheets().getDxfs().getCount()) {
                        condition.getStyle().a(workbook.getWorksheets().getDxfs().get(dxfIndex), null);
                    }

                    condition.setStopIfTrue((recordData[28] & 255 & 2) != 0);
                    condition.e = ByteConverter2.toInt16(recordData, 12);
                    conditions.b(condition);
                    int firstFormulaSize = ByteConverter2.toInt32(recordData, 30);
                    int secondFormulaSize = ByteConverter2.toInt32(recordData, 34);
                    ByteConverter2.toInt32(recordData, 38);
                    condition.setText(BiffStrings.readString(recordData, 42));
                    int offset = 46;
                    if (condition.getText() != null) {
                        offset += condition.getText().length() * 2;
                    }

                    if (firstFormulaSize != 0) {
                        int size = ByteConverter2.toInt32(recordData, offset);
                        if (!isBlobInRange(recordData, offset, size)) {
                            break;
                        }

                        condition.a(new byte[size + 8]);
                        System.arraycopy(recordData, offset, condition.b(), 0, condition.b().length);
                        offset += condition.b().length;
                    }

                    if (secondFormulaSize != 0) {
                        int size = ByteConverter2.toInt32(recordData, offset);
                        if (!isBlobInRange(recordData, offset, size)) {
                            break;
                        }

                        condition.b(new byte[size + 8]);
                        System.arraycopy(recordData, offset, condition.d(), 0, condition.d().length);
                        int end = offset + condition.d().length;
                    }
                    break;
                }
                case 465:
                    readIconSet(condition);
                    break;
                case 467:
                    readDataBar(condition);
                    break;
                case 469:
                    readColorScale(condition);
                    break;
                case 1146:
                {
                    recordData = recordReader.readRecord();
                    int offset = 4;
                    byte[] guidBytes = new byte[16];
                    System.arraycopy(recordData, offset, guidBytes, 0, 16);
                    if (condition != null) {
                        condition.a(new Guid(guidBytes));
                    }
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readIconSet(FormatCondition condition) throws Exception {
        IconSet iconSet = new IconSet(condition);
        recordData = recordReader.readRecord();
        iconSet.a(PivotEnumConverter.toIconSetType(ByteConverter2.toInt32(recordData, 0)));
        if ((recordData[4] & 255 & 2) == 0) {
            iconSet.setShowValue(true);
        } else {
            iconSet.setShowValue(false);
        }

        if ((recordData[4] & 255 & 4) != 0) {
            iconSet.c = true;
        }

        condition.a(iconSet);

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 466:
                    recordReader.skip(1);
                    return;
                case 471:
                {
                    ConditionalFormattingValue value = readCfValue(condition);
                    iconSet.getCfvos().a(value);
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readIconSetDetails(FormatCondition condition) throws Exception {
        IconSet iconSet = new IconSet(condition);
        recordData = recordReader.readRecord();
        int offset = 4;
        iconSet.a(PivotEnumConverter.toIconSetType(ByteConverter2.toInt32(recordData, offset)));
        if ((recordData[offset + 4] & 255 & 2) == 0) {
            iconSet.setShowValue(true);
        } else {
            iconSet.setShowValue(false);
        }

        if ((recordData[offset + 4] & 255 & 4) != 0) {
            iconSet.c = true;
        }

        condition.a(iconSet);
        int iconIndex = 0;

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 1050:
                {
                    ConditionalFormattingValue value = readCfValueDetails(condition);
                    iconSet.getCfvos().a(value);
                    break;
                }
                case 1112:
                {
                    recordData = recordReader.readRecord();
                    int iconOffset = 4;
                    int iconType = ByteConverter2.toInt32(recordData, iconOffset);
                    iconOffset += 4;
                    ConditionalFormattingIcon icon = iconSet.getCfIcons().get(iconIndex++);
                    icon.setType(PivotEnumConverter.toIconSetType(iconType));
                    icon.setIndex(ByteConverter2.toInt32(recordData, iconOffset));
                    break;
                }
                case 1155:
                    recordReader.skip(1);
                    return;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private ConditionalFormattingValue readCfValue(FormatCondition condition) throws Exception {
        ConditionalFormattingValue value = new ConditionalFormattingValue(condition);
        recordData = recordReader.readRecord();
        value.setType(PivotEnumConverter.toValueType(ByteConverter2.toInt32(recordData, 0)));
        value.a(ByteConverter2.toDouble(recordData, 4));
        if (recordData[12] == 1) {
            if (recordData[16] == 1) {
                value.setGTE(true);
            } else {
                value.setGTE(false);
            }
        }

        if (ByteConverter2.toInt32(recordData, 20) > 0) {
            byte[] formula = new byte[recordData.length - 24];
            System.arraycopy(recordData, 24, formula, 0, formula.length);
            value.a(formula);
        }

        return value;
    }

    private ConditionalFormattingValue readCfValueDetails(FormatCondition condition) throws Exception {
        ConditionalFormattingValue value = new ConditionalFormattingValue(condition);
        recordData = recordReader.readRecord();
        int offset = 0;
        RangeFormulaReader rangeReader = new RangeFormulaReader();
        offset = rangeReader.read(recordData, offset);
        value.setType(PivotEnumConverter.toValueType(ByteConverter2.toInt32(recordData, offset + 0)));
        offset += 4;
        value.a(ByteConverter2.toDouble(recordData, offset));
        offset += 8;
        if (recordData[offset] == 1) {
            if (recordData[offset + 4] == 1) {
                value.setGTE(true);
            } else {
                value.setGTE(false);
            }
        }

        offset += 8;
        if (ByteConverter2.toInt32(recordData, offset) > 0) {
            value.a(rangeReader.formulas[0]);
        }

        return value;
    }

    private void readDataBar(FormatCondition condition) throws Exception {
        DataBar dataBar = new DataBar(condition);
        recordData = recordReader.readRecord();
        dataBar.setMinLength(recordData[0]);
        dataBar.setMaxLength(recordData[1]);
        dataBar.setShowValue((recordData[2] == 1));

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 468:
                    recordReader.skip(1);
                    condition.a(dataBar);
                    return;
                case 471:
                {
                    ConditionalFormattingValue value = readCfValue(condition);
                    if (dataBar.b == null) {
                        dataBar.b = value;
                    } else {
                        dataBar.c = value;
                    }
                    break;
                }
                case 564:
                {
                    recordData = recordReader.readRecord();
                    boolean[] emptyFlag = new boolean[] {false};
                    dataBar.b(ColorReader.readColor(recordData, 0, emptyFlag));
                    boolean isEmpty = emptyFlag[0];
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readDataBarDetails(FormatCondition condition) throws Exception {
        DataBar dataBar = condition.getDataBar();
        recordData = recordReader.readRecord();
        int offset = 4;
        dataBar.setMinLength(recordData[offset + 0]);
        dataBar.setMaxLength(recordData[offset + 1]);
        dataBar.setShowValue((recordData[offset + 2] == 1));
        dataBar.setDirection(PivotEnumConverter.toDataBarDirection(recordData[offset + 3] & 255));
        dataBar.setAxisPosition(PivotEnumConverter.toAxisPosition(recordData[offset + 4] & 255));
        byte flags = recordData[offset + 5];
        if ((flags & 255 & 1) != 0) {
            dataBar.getBarBorder().setType(1);
        } else {
            dataBar.getBarBorder().setType(0);
        }

        if ((flags & 255 & 2) != 0) {
            dataBar.setBarFillType(1);
        } else {
            dataBar.setBarFillType(0);
        }

        if ((flags & 255 & 4) != 0) {
            dataBar.getNegativeBarFormat().setColorType(0);
        }

        if ((flags & 255 & 8) != 0) {
            dataBar.getNegativeBarFormat().setBorderColorType(0);
        }

        int colorIndex = 0;
        ArrayList<ColorValue> colors = new ArrayList<>();
        if (dataBar.getBarBorder().getType() == 1) {
            ListHelper.add(colors, dataBar.getBarBorder().a());
        }

        if (dataBar.getNegativeBarFormat().getColorType() == 0) {
            ListHelper.add(colors, dataBar.getNegativeBarFormat().b());
        }

        if (dataBar.getNegativeBarFormat().getBorderColorType() == 0) {
            ListHelper.add(colors, dataBar.getNegativeBarFormat().a());
        }

        if (dataBar.getAxisPosition() != 2) {
            ListHelper.add(colors, dataBar.a());
        }

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 1050:
                {
                    ConditionalFormattingValue value = readCfValueDetails(condition);
                    if (dataBar.b == null) {
                        dataBar.b = value;
                    } else {
                        dataBar.c = value;
                    }
                    break;
                }
                case 1055:
                {
                    int colorOffset = 4;
                    recordData = recordReader.readRecord();
                    boolean[] emptyFlag = new boolean[] {false};
                    ColorValue color = ColorReader.readColor(recordData, colorOffset, emptyFlag);
                    boolean isEmpty = emptyFlag[0];
                    if (colorIndex < colors.size()) {
                        colors.get(colorIndex).copyFrom(color);
                    }

                    ++colorIndex;
                    break;
                }
                case 1156:
                    recordReader.skip(1);
                    condition.a(dataBar);
                    return;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readColorScale(FormatCondition condition) throws Exception {
        ColorScale colorScale = new ColorScale(condition);
        ConditionalFormattingValueCollection values = new ConditionalFormattingValueCollection(condition);
        ArrayList<ColorValue> colors = new ArrayList<>(3);
        recordData = recordReader.readRecord();

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 470:
                    recordReader.skip(1);
                    if (values.getCount() == 2) {
                        colorScale.b = values.get(0);
                        colorScale.d = values.get(1);
                        colorScale.e = colors.get(0);
                        colorScale.c(colors.get(1));
                    } else if (values.getCount() == 3) {
                        colorScale.b = values.get(0);
                        colorScale.c = values.get(1);
                        colorScale.d = values.get(2);
                        colorScale.a(colors.get(0));
                        colorScale.b(colors.get(1));
                        colorScale.c(colors.get(2));
                    }

                    condition.a(colorScale);
                    return;
                case 471:
                    values.a(readCfValue(condition));
                    break;
                case 564:
                {
                    int colorOffset = 0;
                    recordData = recordReader.readRecord();
                    boolean[] emptyFlag = new boolean[] {false};
                    ColorValue color = ColorReader.readColor(recordData, colorOffset, emptyFlag);
                    boolean isEmpty = emptyFlag[0];
                    ListHelper.add(colors, color);
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readColorScaleDetails(FormatCondition condition) throws Exception {
        ColorScale colorScale = new ColorScale(condition);
        ConditionalFormattingValueCollection values = new ConditionalFormattingValueCollection(condition);
        ArrayList<ColorValue> colors = new ArrayList<>(3);
        recordData = recordReader.readRecord();

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 1050:
                    values.a(readCfValueDetails(condition));
                    break;
                case 1055:
                {
                    int colorOffset = 4;
                    recordData = recordReader.readRecord();
                    boolean[] emptyFlag = new boolean[] {false};
                    ColorValue color = ColorReader.readColor(recordData, colorOffset, emptyFlag);
                    boolean isEmpty = emptyFlag[0];
                    ListHelper.add(colors, color);
                    break;
                }
                case 1158:
                    recordReader.skip(1);
                    if (values.getCount() == 2) {
                        colorScale.b = values.get(0);
                        colorScale.d = values.get(1);
                        colorScale.e = colors.get(0);
                        colorScale.c(colors.get(1));
                    } else if (values.getCount() == 3) {
                        colorScale.b = values.get(0);
                        colorScale.c = values.get(1);
                        colorScale.d = values.get(2);
                        colorScale.a(colors.get(0));
                        colorScale.b(colors.get(1));
                        colorScale.c(colors.get(2));
                    }

                    condition.a(colorScale);
                    return;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readDataValidations() throws Exception {
        recordData = recordReader.readRecord();
        ValidationCollection validations = worksheet.getValidations();

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 64:
                {
                    recordData = recordReader.readRecord();
                    Validation validation = new Validation(validations);
                    validations.b(validation);
                    switch ((recordData[0] & 255 & 15)) {
                        case 0:
                            validation.setType(0);
                            break;
                        case 1:
                            validation.setType(1);
                            break;
                        case 2:
                            validation.setType(2);
                            break;
                        case 3:
                            validation.setType(3);
                            break;
                        case 4:
                            validation.setType(4);
                            break;
                        case 5:
                            validation.setType(5);
                            break;
                        case 6:
                            validation.setType(6);
                            break;
                        case 7:
                            validation.setType(7);
                            break;
                        default:
                            break;
                    }

                    switch ((recordData[0] & 255 & 112)) {
                        case 0:
                            validation.setAlertStyle(1);
                            break;
                        case 16:
                            validation.setAlertStyle(2);
                            break;
                        case 32:
                            validation.setAlertStyle(0);
                            break;
                        default:
                            break;
                    }

                    validation.setIgnoreBlank((recordData[1] & 255 & 1) != 0);
                    validation.setInCellDropDown((recordData[1] & 255 & 2) == 0);
                    switch (((recordData[2] & 255 & 3) << 6) + ((recordData[1] & 255 & 252) >> 2)) {
                        case 0:
                            validation.a(0);
                            break;
                        case 1:
                            validation.a(1);
                            break;
                        case 2:
                            validation.a(2);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            break;
                        default:
                            validation.a(0);
                            break;
                    }

                    validation.setShowInput((recordData[2] & 255 & 4) != 0);
                    validation.setShowError((recordData[2] & 255 & 8) != 0);
                    switch ((recordData[2] & 255 & 240)) {
                        case 0:
                            validation.setOperator(0);
                            break;
                        case 16:
                            validation.setOperator(7);
                            break;
                        case 32:
                            validation.setOperator(1);
                            break;
                        case 48:
                            validation.setOperator(8);
                            break;
                        case 64:
                            validation.setOperator(2);
                            break;
                        case 80:
                            validation.setOperator(4);
                            break;
                        case 96:
                            validation.setOperator(3);
                            break;
                        case 112:
                            validation.setOperator(5);
                            break;
                        default:
                            break;
                    }

                    int offset = 4;
                    int areaCount = ByteConverter2.toInt32(recordData, offset);
                    offset += 4;

                    for (int areaIndex = 0; areaIndex < areaCount; ++areaIndex) {
                        CellArea area = new CellArea();
                        area.StartRow = ByteConverter2.toInt32(recordData, offset);
                        area.EndRow = ByteConverter2.toInt32(recordData, offset + 4);
                        area.StartColumn = ByteConverter2.toInt32(recordData, offset + 8);
                        area.EndColumn = ByteConverter2.toInt32(recordData, offset + 12);
                        if (area.d(1048575, 16383)) {
                            validation.c.a(area);
                        }

                        offset += 16;
                    }

                    int[] position = new int[] {offset};
                    validation.setErrorTitle(BiffStrings.readUnicodeString(recordData, position));
                    validation.setErrorMessage(BiffStrings.readUnicodeString(recordData, position));
                    validation.setInputTitle(BiffStrings.readUnicodeString(recordData, position));
                    validation.setInputMessage(BiffStrings.readUnicodeString(recordData, position));
                    offset = position[0];
                    int formulaSize = ByteConverter2.toInt32(recordData, offset);
                    if (formulaSize > 0 && isBlobInRange(recordData, offset, formulaSize)) {
                        validation.d = new byte[formulaSize + 8];
                        System.arraycopy(recordData, offset, validation.d, 0, validation.d.length);
                        offset += validation.d.length;
                    }

                    formulaSize = ByteConverter2.toInt32(recordData, offset);
                    if (formulaSize > 0 && isBlobInRange(recordData, offset, formulaSize)) {
                        validation.e = new byte[formulaSize + 8];
                        System.arraycopy(recordData, offset, validation.e, 0, validation.e.length);
                    }
                    break;
                }
                case 574:
                    recordReader.skip(1);
                    return;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readDataValidationDetails() throws Exception {
        recordData = recordReader.readRecord();
        ValidationCollection validations = worksheet.getValidations();

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 1053:
                {
                    recordData = recordReader.readRecord();
                    Validation validation = new Validation(validations);
                    validations.b(validation);
                    byte flags = recordData[0];
                    boolean hasFirstFlag = (flags & 255 & 2) != 0;
                    boolean hasFormulas = (flags & 255 & 4) != 0;
                    int offset = 4;
                    ByteConverter2.toInt32(recordData, offset);
                    offset += 4;
                    offset += 4;
                    int areaCount = ByteConverter2.toInt32(recordData, offset);
                    offset += 4;
                    if (areaCount > 0) {
                        for (int areaIndex = 0; areaIndex < areaCount; ++areaIndex) {
                            CellArea area = new CellArea();
                            area.StartRow = ByteConverter2.toInt32(recordData, offset);
                            area.EndRow = ByteConverter2.toInt32(recordData, offset + 4);
                            area.StartColumn = ByteConverter2.toInt32(recordData, offset + 8);
                            area.EndColumn = ByteConverter2.toInt32(recordData, offset + 12);
                            validation.c.a(area);
                            offset += 16;
                        }
                    }

                    if (hasFormulas) {
                        int[] position = new int[] {offset};
                        byte[][] formulas = BiffStrings.readBlobArray(recordData, position);
                        if (formulas != null) {
                            if (formulas.length > 0 && formulas[0] != null) {
                                validation.d = formulas[0];
                            }

                            if (formulas.length > 1 && formulas[1] != null) {
                                validation.e = formulas[1];
                            }
                        }

                        offset = position[0];
                    }

                    readValidationFlags(offset, validation);
                    break;
                }
                case 1154:
                    recordReader.skip(1);
                    return;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readValidationFlags(int offset, Validation validation) {
        switch ((recordData[offset] & 255 & 15)) {
            case 0:
                validation.setType(0);
                break;
            case 1:
                validation.setType(1);
                break;
            case 2:
                validation.setType(2);
                break;
            case 3:
                validation.setType(3);
                break;
            case 4:
                validation.setType(4);
                break;
            case 5:
                validation.setType(5);
                break;
            case 6:
                validation.setType(6);
                break;
            case 7:
                validation.setType(7);
                break;
            default:
                break;
        }

        switch ((recordData[offset] & 255 & 112)) {
            case 0:
                validation.setAlertStyle(1);
                break;
            case 16:
                validation.setAlertStyle(2);
                break;
            case 32:
                validation.setAlertStyle(0);
                break;
            default:
                break;
        }

        if ((recordData[offset + 1] & 255 & 1) != 0) {
            validation.setIgnoreBlank(true);
        } else {
            validation.setIgnoreBlank(false);
        }

        if ((recordData[offset + 1] & 255 & 2) == 0) {
            validation.setInCellDropDown(true);
        } else {
            validation.setInCellDropDown(false);
        }

        switch (((recordData[offset + 2] & 255 & 3) << 6) + ((recordData[offset + 1] & 255 & 252) >> 2)) {
            case 0:
                validation.a(0);
                break;
            case 1:
                validation.a(1);
                break;
            case 2:
                validation.a(2);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            default:
                validation.a(0);
                break;
        }

        if ((recordData[offset + 2] & 255 & 4) == 0) {
            validation.setShowInput(false);
        } else {
            validation.setShowInput(true);
        }

        if ((recordData[offset + 2] & 255 & 8) == 0) {
            validation.setShowError(false);
        } else {
            validation.setShowError(true);
        }

        switch ((recordData[offset + 2] & 255 & 240)) {
            case 0:
                validation.setOperator(0);
                break;
            case 16:
                validation.setOperator(7);
                break;
            case 32:
                validation.setOperator(1);
                break;
            case 48:
                validation.setOperator(8);
                break;
            case 64:
                validation.setOperator(2);
                break;
            case 80:
                validation.setOperator(4);
                break;
            case 96:
                validation.setOperator(3);
                break;
            case 112:
                validation.setOperator(5);
                break;
            default:
                break;
        }

    }

    private void readHeaderFooter(PageSetup pageSetup) throws Exception {
        recordData = recordReader.readRecord();
        pageSetup.a(recordData[0]);
        int[] position = new int[] {2};
        String text = BiffStrings.readUnicodeString(recordData, position);
        int offset = position[0];
        if (!StringHelper.isNullOrEmpty(text)) {
            String[] sections = HeaderFooterParser.split(text);

            for (int section = 0; section < sections.length; ++section) {
                if (sections[section] != null) {
                    pageSetup.setHeader(section, sections[section]);
                }
            }
        }

        position[0] = offset;
        text = BiffStrings.readUnicodeString(recordData, position);
        offset = position[0];
        if (!StringHelper.isNullOrEmpty(text)) {
            String[] sections = HeaderFooterParser.split(text);

            for (int section = 0; section < sections.length; ++section) {
                if (sections[section] != null) {
                    pageSetup.setFooter(section, sections[section]);
                }
            }
        }

        position[0] = offset;
        text = BiffStrings.readUnicodeString(recordData, position);
        offset = position[0];
        if (!StringHelper.isNullOrEmpty(text)) {
            String[] sections = HeaderFooterParser.split(text);

            for (int section = 0; section < sections.length; ++section) {
                if (sections[section] != null) {
                    pageSetup.setEvenHeader(section, sections[section]);
                }
            }
        }

        position[0] = offset;
        text = BiffStrings.readUnicodeString(recordData, position);
        offset = position[0];
        if (!StringHelper.isNullOrEmpty(text)) {
            String[] sections = HeaderFooterParser.split(text);

            for (int section = 0; section < sections.length; ++section) {
                if (sections[section] != null) {
                    pageSetup.setEvenFooter(section, sections[section]);
                }
            }
        }

        position[0] = offset;
        text = BiffStrings.readUnicodeString(recordData, position);
        offset = position[0];
        if (!StringHelper.isNullOrEmpty(text)) {
            String[] sections = HeaderFooterParser.split(text);

            for (int section = 0; section < sections.length; ++section) {
                if (sections[section] != null) {
                    pageSetup.setFirstPageHeader(section, sections[section]);
                }
            }
        }

        position[0] = offset;
        text = BiffStrings.readUnicodeString(recordData, position);
        if (!StringHelper.isNullOrEmpty(text)) {
            String[] sections = HeaderFooterParser.split(text);

            for (int section = 0; section < sections.length; ++section) {
                if (sections[section] != null) {
                    pageSetup.setFirstPageFooter(section, sections[section]);
                }
            }
        }

    }

    private void readHyperlink() throws Exception {
        recordData = recordReader.readRecord();
        CellArea area = BiffStrings.readCellArea(recordData, 0);
        int[] position = new int[] {16};
        String relationId = BiffStrings.readUnicodeString(recordData, position);
        String address = BiffStrings.readUnicodeString(recordData, position);
        String screenTip = BiffStrings.readUnicodeString(recordData, position);
        BiffStrings.readUnicodeString(recordData, position);
        if (relationId != null) {
            HashMap relationships = sheetContext.relationships;
            if (relationships != null && relationships.containsKey(relationId)) {
                SortKeyEntry relationship = (SortKeyEntry) relationships.get(relationId);
                if (address == null || "".equals(address)) {
                    address = relationship.target;
                }
            }
        }

        int index = worksheet.getHyperlinks().a(area.StartRow, area.StartColumn, area.EndRow - area.StartRow + 1, area.EndColumn - area.StartColumn + 1, address, false, 0);
        Hyperlink hyperlink = worksheet.getHyperlinks().get(index);
        if (screenTip != null && screenTip.length() != 0) {
            hyperlink.setScreenTip(screenTip);
        }

    }

    void readPageSetup(PageSetup pageSetup, WorksheetProperties properties) throws Exception {
        recordData = recordReader.readRecord();
        if ((recordData[32] & 255 & 4) == 0) {
            pageSetup.setPaperSize(ByteConverter2.toInt32(recordData, 0));
            int scale = ByteConverter2.toInt32(recordData, 4);
            if (scale < 10) {
                scale = 10;
            } else if (scale > 400) {
                scale = 400;
            }

            if (fitToPage) {
                pageSetup.setFitToPagesWide(ByteConverter2.toInt32(recordData, 24));
                pageSetup.setFitToPagesTall(ByteConverter2.toInt32(recordData, 28));
                pageSetup.c(scale);
            } else {
                pageSetup.setZoom(scale);
            }

            pageSetup.d(ByteConverter2.toInt32(recordData, 8));
            pageSetup.e(ByteConverter2.toInt32(recordData, 12));
            if ((recordData[32] & 255 & 64) == 0) {
                pageSetup.setOrientation((recordData[32] & 255 & 2) != 0 ? 0 : 1);
            }
        }

        if ((recordData[32] & 255 & 128) != 0) {
            pageSetup.setFirstPageNumber(ByteConverter2.toInt32(recordData, 20));
            pageSetup.setAutoFirstPageNumber(false);
        }

        pageSetup.setOrder((recordData[32] & 255 & 1) != 0 ? 1 : 0);
        pageSetup.setBlackAndWhite((recordData[32] & 255 & 8) != 0);
        pageSetup.setPrintDraft((recordData[32] & 255 & 16) != 0);
        if ((recordData[32] & 255 & 32) != 0) {
            pageSetup.setPrintComments(0);
        }

        if ((recordData[33] & 255 & 1) != 0) {
            pageSetup.setPrintComments(2);
        }

        switch (((recordData[33] & 255 & 6) >> 1)) {
            case 0:
                pageSetup.setPrintErrors(2);
                break;
            case 1:
                pageSetup.setPrintErrors(0);
                break;
            case 2:
                pageSetup.setPrintErrors(1);
                break;
            case 3:
                pageSetup.setPrintErrors(3);
                break;
            default:
                break;
        }

        int[] position = new int[] {34};
        String relationId = BiffStrings.readUnicodeString(recordData, position);
        if (properties == null) {
            sheetContext.printerSettingsId = relationId;
        } else {
            properties.name = relationId;
        }

    }

    void readPageOptions(PageSetup pageSetup) throws Exception {
        recordData = recordReader.readRecord();
        pageSetup.setCenterHorizontally((recordData[0] & 255 & 1) != 0);
        pageSetup.setCenterVertically((recordData[0] & 255 & 2) != 0);
        pageSetup.setPrintHeadings((recordData[0] & 255 & 4) != 0);
        pageSetup.setPrintGridlines(((recordData[0] & 255 & 24) == 24));
    }

    void readPageMargins(PageSetup pageSetup) throws Exception {
        recordData = recordReader.readRecord();
        pageSetup.setLeftMarginInch(ByteConverter2.toDouble(recordData, 0));
        pageSetup.setRightMarginInch(ByteConverter2.toDouble(recordData, 8));
        pageSetup.setTopMarginInch(ByteConverter2.toDouble(recordData, 16));
        pageSetup.setBottomMarginInch(ByteConverter2.toDouble(recordData, 24));
        pageSetup.setHeaderMarginInch(ByteConverter2.toDouble(recordData, 32));
        pageSetup.setFooterMarginInch(ByteConverter2.toDouble(recordData, 40));
    }

    void readMergedCells() throws Exception {
        recordData = recordReader.readRecord();
        int count = ByteConverter2.toInt32(recordData, 0);
        MergedAreas mergedAreas = worksheet.getCells().f;

        for (int index = 0; index < count; ++index) {
            recordId = recordReader.readRecordType();
            if (recordId != 176) {
                if (recordId == 178) {
                    recordReader.skip(1);
                } else {
                    recordReader.skip(-2);
                }
                return;
            }

            recordData = recordReader.readRecord();
            mergedAreas.add(BiffStrings.readCellArea(recordData, 0));
        }

    }

    private void readProtectedRange() throws Exception {
        recordData = recordReader.readRecord();
        int offset = 0;
        ProtectedRange range = new ProtectedRange(worksheet.getAllowEditRanges());
        int algorithmId = ByteConverter2.toInt32(recordData, offset);
        offset += 4;
        range.a = BiffStrings.readCellAreaList(recordData, offset);
        offset += 4 + range.a.size() * 16;
        range.setName(BiffStrings.readString(recordData, offset));
        offset += 4 + range.getName().length() * 2;
        offset += 4 + ByteConverter2.toInt32(recordData, offset);
        BinaryWorkbookReader.readIsoPassword(range.a(), recordData, offset, algorithmId);
        if (worksheet.getAllowEditRanges().getCount() > 0) {
            if (StringHelper.areEqual(worksheet.getAllowEditRanges().get(worksheet.getAllowEditRanges().getCount() - 1).getName(), range.getName())) {
                worksheet.getAllowEditRanges().removeAt(worksheet.getAllowEditRanges().getCount() - 1);
            }

            worksheet.getAllowEditRanges().a(range);
        } else {
            worksheet.getAllowEditRanges().a(range);
        }

    }

    private void readAllowEditRangeLegacy() throws Exception {
        recordData = recordReader.readRecord();
        int offset = 0;
        ProtectedRange range = new ProtectedRange(worksheet.getAllowEditRanges());
        range.a(ByteConverter2.toUInt16(recordData, offset));
        offset += 2;
        range.a = BiffStrings.readCellAreaList(recordData, offset);
        offset += 4 + range.a.size() * 16;
        range.setName(BiffStrings.readString(recordData, offset));
        if (worksheet.getAllowEditRanges().getCount() > 0) {
            if (!StringHelper.areEqual(worksheet.getAllowEditRanges().get(worksheet.getAllowEditRanges().getCount() - 1).getName(), range.getName())) {
                worksheet.getAllowEditRanges().a(range);
            }
        } else {
            worksheet.getAllowEditRanges().a(range);
        }

    }

    private void readSheetProtection() throws Exception {
        recordData = recordReader.readRecord();
        Protection protection = worksheet.getProtection();
        int passwordHash = ByteConverter2.toUInt16(recordData, 0);
        if (protection.a == null || protection.a.a == null) {
            protection.a(passwordHash);
            applyProtectionFlags(protection, 0);
        }
    }

    private void readProtectionOptions() throws Exception {
        recordData = recordReader.readRecord();
        Protection protection = worksheet.getProtection();
        int algorithmId = ByteConverter2.toInt32(recordData, 0);
        int offset = applyProtectionFlags(protection, 2);
        BinaryWorkbookReader.readIsoPassword(protection.a(), recordData, offset, algorithmId);
    }

    private int applyProtectionFlags(Protection protection, int offset) {
        protection.setAllowEditingContent((recordData[2 + offset] == 0));
        protection.setAllowEditingObject((recordData[6 + offset] == 1));
        protection.setAllowEditingScenario((recordData[10 + offset] == 1));
        protection.setAllowFormattingCell((recordData[14 + offset] == 1));
        protection.setAllowFormattingColumn((recordData[18 + offset] == 1));
        protection.setAllowFormattingRow((recordData[22 + offset] == 1));
        protection.setAllowInsertingColumn((recordData[26 + offset] == 1));
        protection.setAllowInsertingRow((recordData[30 + offset] == 1));
        protection.setAllowInsertingHyperlink((recordData[34 + offset] == 1));
        protection.setAllowDeletingColumn((recordData[38 + offset] == 1));
        protection.setAllowDeletingRow((recordData[42 + offset] == 1));
        protection.setAllowSelectingLockedCell((recordData[46 + offset] == 1));
        protection.setAllowSorting((recordData[50 + offset] == 1));
        protection.setAllowFiltering((recordData[54 + offset] == 1));
        protection.setAllowUsingPivotTable((recordData[58 + offset] == 1));
        protection.setAllowSelectingUnlockedCell((recordData[62 + offset] == 1));
        return 66 + offset;
    }

    @Override
    protected Object toKey(TypedValue value) {
        return (long) value.row << 16 | value.column;
    }

    @Override
    protected Object fromKey(byte[] data) {
        return (data[5] & 255) << 16 | (long) (data[6] & 255) << 24 | (long) (data[7] & 255) << 32
                | (long) (data[8] & 255) << 40 | data[9] & 255 | (data[10] & 255) << 8;
    }

    @Override
    protected void writeKeyBytes(byte[] data, int row, int column) {
        ValueConverter.putInt32(data, 5, row);
        ValueConverter.putInt16(data, 9, (short) column);
    }

    @Override
    void setStringValue(int style, String value) {
        if (pendingUpdates > 0 && tryUpdatePending(style, 4, value)) {
            return;
        }

        super.setStringValue(style, value);
    }

    @Override
    void setTypedValue(int style, int type, Object value) {
        if (pendingUpdates > 0 && tryUpdatePending(style, type, value)) {
            return;
        }

        super.setTypedValue(style, type, value);
    }

    private boolean tryUpdatePending(int style, int type, Object value) {
        int row = cellRef.row;
        for (CellAreaClearer pending : (Collection<CellAreaClearer>) output.values()) {
            if (pending.isActive()) {
                CellArea area = pending.getArea();
                if (area.StartRow == row && area.StartColumn == cellCursor.column) {
                    if (area.c()) {
                        --pendingUpdates;
                    }

                    pending.type = type;
                    pending.value = value;
                    cellCursor.type = 5;
                    cellCursor.value = pending;
                    cells.b.a(pending);
                    commitCell();
                    return true;
                }

                if (area.EndRow == row && area.EndColumn == cellCursor.column) {
                    --pendingUpdates;
                    addToRange(pending, style, type, value);
                    return true;
                }

                if (area.b(row, cellCursor.column)) {
                    addToRange(pending, style, type, value);
                    return true;
                }
            }
        }

        return false;
    }

    private int peekRecordId() throws Exception {
        int length = recordReader.readLength();
        int column = recordReader.readInt32();
        recordReader.skip(length - 4);
        return column;
    }

    private int readIndexedRecord(int length) throws Exception {
        int column = recordReader.readInt32();
        if (isColumnIncluded(column)) {
            recordData = recordReader.readBytes(length);
            return column;
        }

        recordReader.skip(length);
        return -column - 1;
    }

    private int peekIndexedRecord() throws Exception {
        int length = recordReader.readLength() - 4;
        if (length < 0) {
            return -1;
        }
        int column = recordReader.readInt32();
        if (isColumnIncluded(column)) {
            recordData = recordReader.readBytes(length);
            return column;
        }

        recordReader.skip(length);
        return -column - 1;
    }

    private boolean readCellRecords() throws Exception {
        boolean skipRows = (loadOptions.loadFilter & 0x400003f) == 0;
        discarding = true;
        boolean anchorMissing = skipRows;
        int row = 0;
        int column = 0;
        int metadataIndex = -1;

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 0:
                {
                    if (skipRows) {
                        recordReader.skipRecord();
                        break;
                    }

                    endRow();
                    int length = recordReader.readLength() - 4;
                    if (length <= 8) {
                        return false;
                    }

                    row = recordReader.readInt32();
                    if (extendedLimits && !rowFilter.startRow(row)) {
                        recordReader.skip(length);
                        discarding = true;
                        anchorMissing = true;
                        break;
                    }

                    recordData = recordReader.readBytes(length);
                    discarding = false;
                    cellRef = new CellKey();
                    cellRef.row = row;
                    cellRef.height = ByteConverter2.toInt16(recordData, 4);
                    cellRef.flags = (byte) ((recordData[7] & 255) << 1);
                    cellRef.setOutlineLevel((byte) (recordData[7] & 255 & 7));
                    if (cellRef.hasCustomStyle()) {
                        cellRef.style = loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0));
                    }

                    beginRow();
                    break;
                }
                case 1:
                    if (!discarding && blankCells) {
                        int length = recordReader.readLength() - 4;
                        if (length <= 0) {
                            return false;
                        }

                        column = readIndexedRecord(length);
                        if (column < 0) {
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 0, null);
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 2:
                    if (!discarding && numberCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 6, Integer.valueOf(ByteConverter2.toInt32(recordData, 4)));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 3:
                    if (!discarding && errorCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 3, ValueConverter.toErrorValue(recordData[4]));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 4:
                    if (!discarding && booleanCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 2, recordData[4] != 0 ? BooleanValues.TRUE : BooleanValues.FALSE);
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 5:
                    if (!discarding && numberCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 1, Double.valueOf(ByteConverter2.toDouble(recordData, 4)));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 6:
                    if (!discarding && textCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        setStringValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), BiffStrings.readString(recordData, 4));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 7:
                    if (!discarding && textCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        setSharedStringIndex(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), ByteConverter2.toInt32(recordData, 4));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 8:
                    if (!discarding && (formulaCells || textCells)) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            anchorMissing = true;
                            break;
                        }

                        int[] position = new int[] {4};
                        String text = BiffStrings.readUnicodeString(recordData, position);
                        int offset = position[0];
                        int formulaLength = recordData.length - 10 - text.length() * 2;
                        if (formulaCells && formulaLength > 0) {
                            anchorMissing = false;
                            byte[] formula = new byte[formulaLength];
                            System.arraycopy(recordData, offset + 2, formula, 0, formula.length);
                            storeCellRecord(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 4, text, formula, (recordData[offset] & 255 & 2) != 0);
                            break;
                        }

                        setStringValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), text);
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 9:
                    if (!discarding && (formulaCells || numberCells)) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            anchorMissing = true;
                            break;
                        }

                        if (formulaCells) {
                            anchorMissing = false;
                            byte[] formula = new byte[recordData.length - 14];
                            System.arraycopy(recordData, 14, formula, 0, formula.length);
                            storeCellRecord(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 1, Double.valueOf(ByteConverter2.toDouble(recordData, 4)), formula, (recordData[12] & 255 & 2) != 0);
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 1, Double.valueOf(ByteConverter2.toDouble(recordData, 4)));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 10:
                    if (!discarding && (formulaCells || booleanCells)) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            anchorMissing = true;
                            break;
                        }

                        if (formulaCells) {
                            anchorMissing = false;
                            byte[] formula = new byte[recordData.length - 7];
                            System.arraycopy(recordData, 7, formula, 0, formula.length);
                            storeCellRecord(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 2, recordData[4] == 1 ? BooleanValues.TRUE : BooleanValues.FALSE, formula, (recordData[5] & 255 & 2) != 0);
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 2, recordData[4] == 1 ? BooleanValues.TRUE : BooleanValues.FALSE);
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 11:
                    if (!discarding && (formulaCells || errorCells)) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            anchorMissing = true;
                            break;
                        }

                        if (formulaCells) {
                            anchorMissing = false;
                            byte[] formula = new byte[recordData.length - 7];
                            System.arraycopy(recordData, 7, formula, 0, formula.length);
                            storeCellRecord(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 3, ValueConverter.toErrorValue(recordData[4]), formula, (recordData[5] & 255 & 2) != 0);
                            break;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 3, ValueConverter.toErrorValue(recordData[4]));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 12:
                    // Short cell records carry no column; it follows the previous cell
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && blankCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        if (recordData.length < 4) {
                            return false;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 0, null);
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 13:
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && numberCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 6, Integer.valueOf(ByteConverter2.toInt32(recordData, 4)));
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 14:
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && errorCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 3, ValueConverter.toErrorValue(recordData[4]));
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 15:
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && booleanCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        if (recordData.length < 4) {
                            return false;
                        }

                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 2, recordData[4] != 0 ? BooleanValues.TRUE : BooleanValues.FALSE);
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 16:
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && numberCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        setTypedValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), 1, Double.valueOf(ByteConverter2.toDouble(recordData, 4)));
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 17:
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && textCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        setStringValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), BiffStrings.readString(recordData, 4));
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 18:
                    if (column < 0) {
                        column = -column;
                    } else {
                        ++column;
                    }

                    if (!discarding && textCells && isColumnIncluded(column)) {
                        recordData = recordReader.readRecord();
                        setSharedStringIndex(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), ByteConverter2.toInt32(recordData, 4));
                        break;
                    }

                    recordReader.skipRecord();
                    break;
                case 49:
                    if (!formulaCells) {
                        recordReader.skipRecord();
                        break;
                    }

                    recordReader.skip(1);
                    metadataIndex = recordReader.readInt32();
                    break;
                case 62:
                    if (!discarding && textCells) {
                        column = peekIndexedRecord();
                        if (column < 0) {
                            break;
                        }

                        cellCursor.type = 4;
                        setStringValue(loadOptions.getStyleIndex(ByteConverter2.toInt32(recordData, 0) & 16777215), SharedStrings.readRecord(recordData, 4, sheetContext.book.getFonts()));
                        break;
                    }

                    column = peekRecordId();
                    break;
                case 146:
                    recordReader.skip(1);
                    return true;
                case 426:
                {
                    if (!formulaCells) {
                        recordReader.skipRecord();
                        break;
                    }

                    recordData = recordReader.readRecord();
                    CellArea area = BiffStrings.readCellArea(recordData, 0);
                    if (discarding ? area.d() : anchorMissing && area.c()) {
                        break;
                    }

                    byte[] formula = new byte[recordData.length - 17];
                    System.arraycopy(recordData, 17, formula, 0, formula.length);
                    SharedFormulaCell sharedFormula = new SharedFormulaCell(row, column < 0 ? -column - 1 : column, area, formula);
                    if (metadataIndex > -1) {
                        if (loadOptions.dynamicArrayMetadata != null && loadOptions.dynamicArrayMetadata.contains(metadataIndex)) {
                            sharedFormula.setKind(1);
                        }

                        metadataIndex = -1;
                    }

                    sharedFormula.setShared(true);
                    if (anchorMissing) {
                        registerSharedFormula(sharedFormula);
                        break;
                    }

                    sharedFormula.type = cellCursor.type;
                    sharedFormula.value = cellCursor.value;
                    sharedFormula.formula = FormulaContext.buildReference(sharedFormula.row, sharedFormula.column, false, (byte) 1);
                    if (!area.c()) {
                        registerSharedFormula(extendedLimits ? clipSharedFormula(sharedFormula) : sharedFormula);
                    }

                    addFormulaCell((TypedValue) sharedFormula);
                    break;
                }
                case 427:
                {
                    if (!formulaCells) {
                        recordReader.skipRecord();
                        break;
                    }

                    recordData = recordReader.readRecord();
                    CellArea area = BiffStrings.readCellArea(recordData, 0);
                    if (discarding ? area.d() : anchorMissing && area.c()) {
                        break;
                    }

                    byte[] formula = new byte[recordData.length - 16];
                    System.arraycopy(recordData, 16, formula, 0, formula.length);
                    SharedFormulaCell arrayFormula = new SharedFormulaCell(row, column < 0 ? -column - 1 : column, area, formula);
                    if (anchorMissing) {
                        registerSharedFormula(arrayFormula);
                        break;
                    }

                    arrayFormula.type = cellCursor.type;
                    arrayFormula.value = cellCursor.value;
                    arrayFormula.formula = FormulaContext.buildReference(arrayFormula.row, arrayFormula.column, false, (byte) 1);
                    if (extendedLimits && !area.c()) {
                        registerSharedFormula(clipSharedFormula(arrayFormula));
                    }

                    addFormulaCell((TypedValue) arrayFormula);
                    break;
                }
                case 428:
                {
                    if (!formulaCells) {
                        recordReader.skipRecord();
                        break;
                    }

                    recordData = recordReader.readRecord();
                    CellArea area = BiffStrings.readCellArea(recordData, 0);
                    if (discarding ? area.d() : anchorMissing && area.c()) {
                        break;
                    }

                    int flags = recordData[32] & 255;
                    CellNote table = new CellNote(row, area.StartColumn, area, cells, (flags & 2) != 0, (flags & 1) != 0, ByteConverter2.toInt32(recordData, 16), ByteConverter2.toInt32(recordData, 20), ByteConverter2.toInt32(recordData, 24), ByteConverter2.toInt32(recordData, 28), (flags & 4) != 0, (flags & 8) != 0);
                    table.setSecondInputDeleted((flags & 16) != 0);
                    registerTable(extendedLimits ? clipTable(table) : table);
                    ++pendingUpdates;
                    break;
                }
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void storeCellRecord(int style, int type, Object value, byte[] formula, boolean alwaysCalculate) {
        boolean sharedReference;
        if (formula[0] == 5 && (formula[4] == 1 || formula[4] == 2)) {
            if (ByteConverter2.toInt32(formula, 5) == cellRef.row && (ByteConverter2.toUInt16(formula, 13) & '\uffff') == cellCursor.column) {
                cellCursor.style = style;
                cellCursor.type = type;
                cellCursor.value = value;
                return;
            }

            byte[] reference = new byte[15];
            reference[0] = 7;
            reference[4] = formula[4];
            System.arraycopy(formula, 5, reference, 5, 4);
            System.arraycopy(formula, 13, reference, 9, 2);
            formula = reference;
            sharedReference = true;
        } else if (extendedLimits && formula[0] == 7 && formula[1] == 0 && formula[2] == 0 && formula[3] == 0 && (formula[4] == 1 || formula[4] == 2)) {
            if (ByteConverter2.toInt32(formula, 5) == cellRef.row && (ByteConverter2.toUInt16(formula, 9) & '\uffff') == cellCursor.column) {
                cellCursor.style = style;
                cellCursor.type = type;
                cellCursor.value = value;
                return;
            }

            sharedReference = true;
        } else {
            sharedReference = false;
        }

        TypedValue cell = new TypedValue(cellRef.row, cellCursor.column);
        cell.setAlwaysCalculate(alwaysCalculate);
        cell.type = type;
        cell.value = value;
        cell.formula = formula;
        if (!sharedReference || !tryMergeSharedFormula(style, cell)) {
            putCell(style, cell);
        }
    }

    private void readColumns() throws Exception {
        recordData = recordReader.readRecord();
        int firstColumn = ByteConverter2.toInt32(recordData, 0);
        int lastColumn = ByteConverter2.toInt32(recordData, 4);
        int width = ByteConverter2.toInt32(recordData, 8);
        int styleRef = ByteConverter2.toInt32(recordData, 12);
        int styleIndex = loadOptions.getStyleIndex(styleRef);
        if (styleIndex < 0) {
            styleIndex = 15;
        }

        boolean hidden = (recordData[16] & 255 & 1) != 0;
        boolean customWidth = (recordData[16] & 255 & 2) != 0;
        boolean collapsed = (recordData[17] & 255 & 16) != 0;
        int outlineLevel = recordData[17] & 255 & 7;
        ColumnCollection columns = worksheet.getCells().getColumns();

        for (int index = firstColumn; index <= lastColumn; ++index) {
            Column column;
            if (lastColumn >= 16383) {
                column = columns.a();
                column.a(index);
            } else {
                column = columns.get(index);
            }

            column.c(styleIndex);
            int padding = UnitConverter2.getWidthPadding(workbook.getWorksheets());
            if (width < 256 + padding) {
                column.a = (double) width / (256 + padding);
            } else {
                column.a = (width - padding) / 256.0;
            }

            if (hidden) {
                column.setHidden(true);
            }

            column.a((byte) outlineLevel);
            column.setCollapsed(collapsed);
            column.d(!customWidth);
            if (lastColumn >= 16383) {
                break;
            }
        }

    }

    private void readOutlineProperties() throws Exception {
        recordData = recordReader.readRecord();
        worksheet.getOutline().a = (recordData[0] & 255 & 64) != 0;
        worksheet.getOutline().b = (recordData[0] & 255 & 128) != 0;
        fitToPage = (recordData[1] & 255 & 1) != 0;
        worksheet.setOutlineShown((recordData[1] & 255 & 4) != 0);
        boolean[] emptyFlag = new boolean[] {false};
        ColorValue tabColor = readColor(recordData, 3, emptyFlag);
        boolean isEmpty = emptyFlag[0];
        worksheet.w = tabColor;
        int topRow = ByteConverter2.toInt32(recordData, 11);
        if (topRow != -1) {
            worksheet.c().topRow = topRow;
        }

        int leftColumn = ByteConverter2.toInt32(recordData, 15);
        if (leftColumn != -1) {
            worksheet.c().leftColumn = leftColumn;
        }

        worksheet.x = BiffStrings.readString(recordData, 19);
    }

    private void readSheetViews() throws Exception {
        recordReader.skip(1);
        SheetSelection sheetView = null;

        while (true) {
            recordId = recordReader.readRecordType();
            switch (recordId)
            {
                case 134:
                    recordReader.skip(1);
                    return;
                case 137:
                    if (sheetView == null) {
                        sheetView = worksheet.c();
                    } else {
                        sheetView = new SheetSelection(worksheet);
                        worksheet.g.add(sheetView);
                    }

                    recordData = recordReader.readRecord();
                    sheetView.setShowFormulas((recordData[0] & 255 & 2) != 0);
                    sheetView.setShowGridlines((recordData[0] & 255 & 4) != 0);
                    sheetView.setShowHeaders((recordData[0] & 255 & 8) != 0);
                    sheetView.setShowZeros((recordData[0] & 255 & 16) != 0);
                    sheetView.setRightToLeft((recordData[0] & 255 & 32) != 0);
                    sheetView.setSelected((recordData[0] & 255 & 64) != 0);
                    sheetView.showRuler = (recordData[0] & 255 & 128) != 0;
                    sheetView.setShowOutlineSymbols((recordData[1] & 255 & 1) != 0);
                    switch (recordData[2]) {
                        case 1:
                            sheetView.setViewType(1);
                            break;
                        case 2:
                            sheetView.setViewType(2);
                            break;
                        default:
                            break;
                    }

                    sheetView.topRow = ByteConverter2.toInt32(recordData, 6);
                    sheetView.leftColumn = ByteConverter2.toInt32(recordData, 10);
                    sheetView.gridColorIndex = recordData[14] & 255;
                    sheetView.setZoom(ByteConverter2.toInt16(recordData, 18));
                    sheetView.workbookViewId = ByteConverter2.toInt32(recordData, 26);
                    break;
                case 151:
                    readPane(sheetView.getPanes());
                    break;
                case 152:
                    readSelection(sheetView);
                    break;
                default:
                    recordLength = recordReader.readLength();
                    recordReader.skip(recordLength);
                    break;
            }
        }
    }

    private void readPane(PaneCollection panes) throws Exception {
        recordData = recordReader.readRecord();
        panes.d((int) ByteConverter2.toDouble(recordData, 0));
        panes.c((int) ByteConverter2.toDouble(recordData, 8));
        panes.a(ByteConverter2.toInt32(recordData, 16));
        panes.b(ByteConverter2.toInt32(recordData, 20));
        panes.a((byte) ByteConverter2.toInt32(recordData, 24));
        worksheet.a((recordData[28] & 255 & 1) != 0);
        worksheet.c().setFrozenWithoutSplit((recordData[28] & 255 & 2) != 0);
    }

    private void readSelection(SheetSelection sheetView) throws Exception {
        SelectionRanges selections = sheetView.selections;
        if (selections == null) {
            selections = new SelectionRanges(sheetView);
            sheetView.selections = selections;
        }

        recordData = recordReader.readRecord();
        SheetRange selection = new SheetRange(ByteConverter2.toInt32(recordData, 0));
        selection.setActiveRow(ByteConverter2.toInt32(recordData, 4));
        selection.setActiveColumn(ByteConverter2.toInt32(recordData, 8));
        selection.setActiveCellId(ByteConverter2.toInt32(recordData, 12));
        selection.setAreas(BiffStrings.readCellAreaList(recordData, 16));
        selections.add(selection);
    }

    private void readColumnDefaults() throws Exception {
        recordData = recordReader.readRecord();
        int width = ByteConverter2.toInt32(recordData, 0);
        double standardWidth = 0.0;
        if (width == -1) {
            int baseWidth = ByteConverter2.toUInt16(recordData, 4);
            standardWidth = (double) (((workbook.getWorksheets().s * (baseWidth & '\uffff') + workbook.getWorksheets().r) / (baseWidth & '\uffff') + 1) * (baseWidth & '\uffff') - workbook.getWorksheets().r) / workbook.getWorksheets().s;
        } else {
            if (256 + UnitConverter2.getWidthPadding(workbook.getWorksheets()) > width) {
                standardWidth = width / (256.0 + UnitConverter2.getWidthPadding(workbook.getWorksheets()));
            } else {
                standardWidth = (width - UnitConverter2.getWidthPadding(workbook.getWorksheets())) / 256.0;
            }

            if (standardWidth < 0.0) {
                standardWidth = 0.0;
            }
        }

        worksheet.getCells().getColumns().a(standardWidth);
        int rowHeight = ByteConverter2.toUInt16(recordData, 6) & '\uffff';
        if ((recordData[8] & 255 & 2) != 0) {
            rowHeight = 0;
        }

        worksheet.getCells().a(rowHeight);
        worksheet.getCells().c(recordData[10]);
        worksheet.getCells().b(recordData[11]);
    }

    ColorValue readColor(byte[] data, int offset, boolean[] emptyFlag) {
        emptyFlag[0] = false;
        ColorValue color = new ColorValue(false);
        switch (((data[offset] & 255) >> 1)) {
            case 0:
                color.setAutomatic(true);
                break;
            case 1:
                if ((data[offset + 1] & 255) >= 64) {
                    color.setAutomatic(true);
                    break;
                }

                color.setValue(3, data[offset + 1] & 255);
                break;
            case 2:
                offset += 4;
                color.setValue(2, ((data[offset] & 255) << 16) + ((data[offset + 1] & 255) << 8) + (data[offset + 2] & 255));
                break;
            case 3:
                color.setValue(4, data[offset + 1] & 255);
                color.setTint(ByteConverter2.toInt16(data, offset + 2) / 32767.0);
                break;
            default:
                emptyFlag[0] = true;
                color.setAutomatic(true);
                break;
        }
        return color;
    }
}
