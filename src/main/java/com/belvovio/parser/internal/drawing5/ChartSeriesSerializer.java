/*
 * Moves one chart series between the chart XML element model and the chart series object, in both
 * directions. writeSeries reads a series element into the series: its format, name, hidden flag,
 * cached values, data points, layout, axis ids, extensions and data labels. writeSeriesContent
 * goes the other way and also adds a chart data element that the series points to by id;
 * findChartDataList later matches that id when reading. The series' CellFormat is shared state
 * between the two directions: reading stores the hidden flag, axis ids, extension list and format
 * index there, and writing copies them back. Series type codes 74 to 81 choose the layout parser,
 * the layout code and how data points are handled.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.drawing.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.office.presentation.drawing.Collections.Generic.List;
import com.belvovio.parser.internal.office.presentation.drawing.exceptions.Exception;
import com.belvovio.parser.internal.office.presentation.drawing.exceptions.NullReferenceException;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.ChartDataElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.ChartSpaceElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.DataElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.DataIdElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.DataLabelsElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.DataPointElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.DimensionChoice;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.FormulaElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.NumericDimension;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.NumericLevel;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.NumericPoint;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.SeriesElementData;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.ShapePropertiesElement;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.TextData;
import com.belvovio.parser.internal.office.presentation.drawing.internal.chartxml.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.threading.ManagedThread;
import com.belvovio.parser.internal.office.presentation.drawing.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.office.presentation.drawing.ms.System.Guid;
import com.belvovio.parser.internal.office.presentation.drawing.ms.System.IDisposable;
import com.belvovio.parser.internal.office.presentation.drawing.ms.System.StringHelper;
import com.belvovio.parser.internal.office.presentation.drawing.ms.System.UInt32Helper;

import java.util.Iterator;

class ChartSeriesSerializer {
    /**
     * Despite its name, this method reads the element into the series and fills the series from
     * the chart space's data. The order matters: prepareExtendedData runs only after all five
     * value dimensions are loaded. Unlike writeSeriesContent, a missing layout parser is only an
     * error when the element has layout properties.
     */
    public static void writeSeries(IChartSeries iChartSeries, SeriesElementData seriesElement, ChartSpaceElement chartSpace, ChartSeriesContainer chartSeriesContainer) {
        // Keeps the element attributes that the series model does not own, so writeSeriesContent
        // can write them back unchanged.
        final CellFormat cellFormat = ((ChartSeries) iChartSeries).getCellFormat();
        final XmlWriterOptions options = chartSeriesContainer.getReadContext().getOptions();
        FormatApplier.readFormat(iChartSeries.getFormat(), seriesElement.getShapeProperties(), options);
        writeSeriesName(iChartSeries, seriesElement);
        cellFormat.setHidden(seriesElement.getHidden());
        // Null when the element has no data id; otherwise these are the dimensions of the data
        // element with the matching id. The call throws if no such element exists.
        final List<DimensionChoice> dimensions = findChartDataList(seriesElement, chartSpace.getChartData());
        // Loads the value dimensions with codes 0, 1, 8, 3 and 9 in turn, from the same dimension
        // list.
        ChartCacheLoader.loadSeriesValues(iChartSeries, dimensions, 0);
        ChartCacheLoader.loadSeriesValues(iChartSeries, dimensions, 1);
        ChartCacheLoader.loadSeriesValues(iChartSeries, dimensions, 8);
        ChartCacheLoader.loadSeriesValues(iChartSeries, dimensions, 3);
        ChartCacheLoader.loadSeriesValues(iChartSeries, dimensions, 9);
        if (ChartTypeCharacterizer.isExtendedChartType(iChartSeries.getType())) {
            ((ChartSeries) iChartSeries).prepareExtendedData();
        }
        // Each point element is matched to a point, level or aggregated point by its index, as
        // writeDataPoint decides.
        if (seriesElement.getDataPoints() != null) {
            for (DataPointElement dataPointElement : seriesElement.getDataPoints()) {
                writeDataPoint((ChartSeries) iChartSeries, dataPointElement, options);
            }
        }
        if (seriesElement.getLayoutProperties() != null) {
            FontParseException layoutParser = createLayoutParser(iChartSeries.getType());
            if (layoutParser == null) {
                throw new NullReferenceException("LayoutParser cannot be null.");
            }
            layoutParser.readLayout((ChartSeries) iChartSeries, seriesElement.getLayoutProperties());
        }
        cellFormat.setAxisIds(seriesElement.getAxisIds());
        // The extension list is replaced only when the element has one, so a list already on the
        // cell format survives an element that has none.
        if (seriesElement.getExtensionList() != null) {
            cellFormat.setExtensionList(seriesElement.getExtensionList());
        }
        cellFormat.setFormatIndex(seriesElement.getFormatIndex());
        DataLabelApplier.readDataLabels(iChartSeries.getLabels(), seriesElement.getDataLabels(), options);
    }

    /**
     * Chooses where a point's shape properties go by series type. Types 74 and 75 use the point
     * level with that index and skip it when none exists. Type 76 uses the aggregated point with
     * that index. Every other type gets or creates the data point, and the formatter reads the
     * whole element.
     */
    private static void writeDataPoint(ChartSeries chartSeries, DataPointElement dataPointElement, XmlWriterOptions xmlWriterOptions) {
        long index = dataPointElement.getIndex();
        if (chartSeries.getType() == 74 || chartSeries.getType() == 75) {
            IChartDataPointLevel level = ((ChartDataPointCollection) chartSeries.getDataPoints()).getLevelByIndex((int) index);
            if (level != null) {
                FormatApplier.readFormat(level.getFormat(), dataPointElement.getShapeProperties(), xmlWriterOptions);
            }
            return;
        }
        if (chartSeries.getType() != 76) {
            ChartDataPointFormatter.readDataPoint(chartSeries.getDataPoints().getOrCreateDataPointByIdx(index), dataPointElement, xmlWriterOptions);
            return;
        }
        AggregatedPoint aggregatedPoint = null;
        // The index is treated as unsigned 32-bit and must fall within the list. With 3 aggregated
        // points, index 2 passes because 2 >= 2, and index 5 is skipped. With an empty list, -1 is
        // below every masked index, so nothing is read.
        if (chartSeries.getAggregatedPoints().getCount() - 1 >= (4294967295L & index)) {
            aggregatedPoint = chartSeries.getAggregatedPoints().get((int) index);
        }
        if (aggregatedPoint != null) {
            FormatApplier.readFormat(aggregatedPoint.getFormat(), dataPointElement.getShapeProperties(), xmlWriterOptions);
        }
    }

    /**
     * Gives a new parser for each of the type codes 74 to 81 and null for any other. Both callers
     * turn null into a NullReferenceException.
     */
    private static FontParseException createLayoutParser(int i) {
        switch (i) {
            case 74:
                return new ParentLabelLayoutMapper();
            case 75:
                return new HierarchyLayoutParser();
            case 76:
                return new ChartBinningConverter();
            case 77:
                return new DerivedSeriesLayoutParser();
            case 78:
                return new ShapeSource();
            case 79:
                return new ChartSeriesConverter();
            case 80:
                return new SimpleLayoutParser();
            case 81:
                return new ZValueLayoutParser();
            default:
                return null;
        }
    }

    /**
     * Finds the first data element whose id equals the series' data id. If several elements share
     * an id, the earliest one wins.
     */
    static List<DimensionChoice> findChartDataList(SeriesElementData seriesElement, ChartDataElement chartData) {
        if (seriesElement.getDataId() == null) {
            return null;
        }
        long id = seriesElement.getDataId().getValue();
        for (DataElement dataElement : chartData.getDataElements()) {
            if (dataElement.getId() == id) {
                return dataElement.getDimensions();
            }
        }
        // The id is printed as an unsigned 32-bit number, so an id stored with the high bit set
        // does not show as negative.
        throw new Exception(StringHelper.concat(new String[]{"Can't find chartData.Data element with id = ", UInt32Helper.toUnsignedString(id)}));
    }

    /**
     * Walks the choices in order and returns the first numeric dimension whose type equals i.
     * Entries that give null are skipped, and the result is null when nothing matches. The finally
     * block disposes of the iterator even when the method returns early.
     */
    static NumericDimension findDimensionByType(IGenericEnumerable<DimensionChoice> iGenericEnumerable, int i) {
        Iterator it = iGenericEnumerable.iterator();
        try {
            while (it.hasNext()) {
                NumericDimension dimension = ObjectCasts.castTo(((DimensionChoice) it.next()).getValue(), NumericDimension.class);
                if (dimension != null && dimension.getType() == i) {
                    return dimension;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return null;
    }

    /**
     * Sets the series name only when the element carries non-empty text. A missing or empty text
     * element leaves the current name, data source type and name formulas untouched.
     */
    private static void writeSeriesName(IChartSeries iChartSeries, SeriesElementData seriesElement) {
        String empty;
        TextElement text = seriesElement.getText();
        if (text != null) {
            // Only txData content is accepted; any other content element stops the read with its
            // element name in the message.
            if (!"txData".equals(text.getContent().getElementName())) {
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", text.getContent().getElementName(), "\""}));
            }
            empty = ObjectCasts.castTo(text.getContent().getValue(), TextData.class).getValueElement().getText();
        } else {
            empty = "";
        }
        if ("".equals(empty)) {
            return;
        }
        // The name is switched to data source type 0 before the text is set. The text's formula is
        // appended to nameFormulas, not substituted for it.
        iChartSeries.getName().setDataSourceType(0);
        ObjectCasts.castTo(iChartSeries, ChartSeries.class).setNameText(empty);
        ((ChartSeries) iChartSeries).nameFormulas.addItem(ObjectCasts.castTo(text.getContent().getValue(), TextData.class).getFormula());
    }

    /**
     * Builds a series element from the series. The steps run in this order: format, hidden flag,
     * name, a fresh unique id, the layout id, then (except for type 77) the data element, the
     * point elements, the layout, the stored attributes and the data labels. An unknown type
     * throws in getSeriesTypeCode before any data element is added.
     */
    public static void writeSeriesContent(IChartSeries iChartSeries, SeriesElementData seriesElement, ChartSpaceElement chartSpace, WriteContext writeContext) {
        if (ChartTypeCharacterizer.isExtendedChartType(iChartSeries.getType())) {
            ((ChartSeries) iChartSeries).prepareExtendedData();
        }
        final CellFormat cellFormat = ((ChartSeries) iChartSeries).getCellFormat();
        // The callback adds the shape properties element only if the format writer invokes it. The
        // identity hash of seriesElement in the delegate id keeps ids apart for different series
        // elements.
        FormatApplier.writeFormat(iChartSeries.getFormat(), new DelegateCallback() {
            @Override
            public Object invoke() {
                return getShapeProperties();
            }

            public ShapePropertiesElement getShapeProperties() {
                return seriesElement.addShapeProperties();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddSpPr()";
            }
        }, writeContext.getSerializationContext().getWriterContext(), null, false);
        seriesElement.setHidden(cellFormat.getHidden());
        writeSeriesNameReference(iChartSeries, seriesElement);
        // Each write makes a new unique id, so writing the same series twice gives different ids.
        seriesElement.setUniqueId(StringHelper.concatObjects(new Object[]{"{", Guid.newGuid(), "}"}));
        seriesElement.setLayoutId(getSeriesTypeCode(iChartSeries));
        // Type 77 stops here with owner index 0 and link index 2. It gets no data element, data
        // id, point elements, layout, axis ids, format index or data labels.
        if (iChartSeries.getType() == 77) {
            seriesElement.setOwnerIndex(0L);
            seriesElement.setLinkIndex(2L);
            return;
        }
        DataElement dataElement = chartSpace.getChartData().addDataElement();
        // The new element takes the last index of the data element list.
        dataElement.setId((chartSpace.getChartData().getDataElements().length & 0xffffffffL) - 1L & 0xffffffffL);
        // This id ties the series to the new data element; on reading, findChartDataList uses it
        // to find the dimensions again. For example, if the list holds 3 elements after the add,
        // the id is 2.
        DataIdElement dataIdElement = new DataIdElement();
        dataIdElement.setValue(dataElement.getId());
        seriesElement.setDataId(dataIdElement);
        ChartData chartData = (ChartData) iChartSeries.getChart().getChartData();
        // Categories are written only when there is at least one. Source type 2 stores them as
        // workbook references; any other source type stores cached values.
        if (iChartSeries.getChart().getChartData().getCategories().size() > 0) {
            if (chartData.getDataSourceSettings().getSourceType() == 2) {
                ChartCategoryHelper.loadCategoryData((ChartCategoryCollection) iChartSeries.getChart().getChartData().getCategories(), dataElement);
            } else {
                ChartCacheLoader.writeCategoryCache((ChartCategoryCollection) iChartSeries.getChart().getChartData().getCategories(), dataElement);
            }
        }
        // With source type 2, dimensions go out as workbook references, and writeValuesToWorkbook
        // drops the codes that do not apply to this series type. Otherwise the cached values are
        // written for the same five codes: 8, 3, 0, 1 and 9.
        if (chartData.getDataSourceSettings().getSourceType() == 2) {
            writeValuesToWorkbook(iChartSeries, 8, dataElement, iChartSeries.getChart().getChartData().getChartDataWorkbook());
            writeValuesToWorkbook(iChartSeries, 3, dataElement, iChartSeries.getChart().getChartData().getChartDataWorkbook());
            writeValuesToWorkbook(iChartSeries, 0, dataElement, iChartSeries.getChart().getChartData().getChartDataWorkbook());
            writeValuesToWorkbook(iChartSeries, 1, dataElement, iChartSeries.getChart().getChartData().getChartDataWorkbook());
            writeValuesToWorkbook(iChartSeries, 9, dataElement, iChartSeries.getChart().getChartData().getChartDataWorkbook());
        } else {
            ChartCacheLoader.writeSeriesCache((ChartSeries) iChartSeries, 8, dataElement);
            ChartCacheLoader.writeSeriesCache((ChartSeries) iChartSeries, 3, dataElement);
            ChartCacheLoader.writeSeriesCache((ChartSeries) iChartSeries, 0, dataElement);
            ChartCacheLoader.writeSeriesCache((ChartSeries) iChartSeries, 1, dataElement);
            ChartCacheLoader.writeSeriesCache((ChartSeries) iChartSeries, 9, dataElement);
        }
        writeDataPoints(iChartSeries, seriesElement, writeContext.getSerializationContext().getWriterContext());
        // The null check cannot fire here for a known type, because getSeriesTypeCode has already
        // thrown for any type outside 74 to 81.
        FontParseException layoutParser = createLayoutParser(iChartSeries.getType());
        if (layoutParser == null) {
            throw new NullReferenceException("LayoutParser cannot be null.");
        }
        layoutParser.writeLayout((ChartSeries) iChartSeries, seriesElement);
        seriesElement.setExtensionList(cellFormat.getExtensionList());
        seriesElement.setAxisIds(cellFormat.getAxisIds());
        // A format index whose low 32 bits are all ones is not written, so the element keeps no
        // format index attribute.
        if ((4294967295L & cellFormat.getFormatIndex()) != 4294967295L) {
            seriesElement.setFormatIndex(cellFormat.getFormatIndex());
        }
        // As with the shape properties, the data labels element is created only if the label
        // writer invokes the callback.
        DataLabelApplier.writeDataLabels(iChartSeries.getLabels(), new DelegateCallback() {
            @Override
            public Object invoke() {
                return getDataLabels();
            }

            public DataLabelsElement getDataLabels() {
                return seriesElement.addDataLabels();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataLabels()";
            }
        }, writeContext.getSerializationContext().getWriterContext());
    }

    /**
     * Gives the layout id written to the element for each series type code from 74 to 81, for
     * example 76 gives 2 and 78 gives 1. Any other type throws.
     */
    private static int getSeriesTypeCode(IChartSeries iChartSeries) {
        switch (iChartSeries.getType()) {
            case 74:
                return 7;
            case 75:
                return 6;
            case 76:
                return 2;
            case 77:
                return 4;
            case 78:
                return 1;
            case 79:
                return 8;
            case 80:
                return 3;
            case 81:
                return 5;
            default:
                throw new Exception("Unknown series type");
        }
    }

    /**
     * Types 74 and 75 write one element per numbered category level. Type 76 writes one per
     * aggregated point, using the list position as its index. Every other type writes one per data
     * point, using that point's own index.
     */
    private static void writeDataPoints(IChartSeries iChartSeries, SeriesElementData seriesElement, WriterContext writerContext) {
        if (iChartSeries.getType() == 75 || iChartSeries.getType() == 74) {
            writeCategoryPoints(iChartSeries, seriesElement, writerContext);
            return;
        }
        if (iChartSeries.getType() == 76) {
            ChartSeries chartSeries = (ChartSeries) iChartSeries;
            for (int i = 0; i < chartSeries.getAggregatedPoints().getCount(); i++) {
                ChartDataPointFormatter.writeAggregatedPoint(chartSeries.getAggregatedPoints().get(i), new DelegateCallback() {
                    @Override
                    public Object invoke() {
                        return getDataPoint();
                    }

                    public DataPointElement getDataPoint() {
                        return seriesElement.addDataPoint();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()";
                    }
                }, 4294967295L & i, writerContext);
            }
            return;
        }
        // The finally block disposes of the iterator whether or not a point write throws.
        Iterator it = iChartSeries.getDataPoints().iterator();
        try {
            while (it.hasNext()) {
                final IChartDataPoint iChartDataPoint = (IChartDataPoint) it.next();
                ChartDataPointFormatter.writeDataPoint(iChartDataPoint, new DelegateCallback() {
                    @Override
                    public Object invoke() {
                        return getDataPoint();
                    }

                    public DataPointElement getDataPoint() {
                        return seriesElement.addDataPoint();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()";
                    }
                }, iChartDataPoint.getIndex(), writerContext);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Numbers the point levels of the series in the order category, then level from the highest
     * level down to 0, using one counter shared by all levels. Levels with no element of their own
     * get -1. strArr holds, for each level, the last grouping value that was given an index.
     */
    static void assignPointLevelIndices(IChartSeries iChartSeries) {
        ChartCategoryCollection chartCategoryCollection = (ChartCategoryCollection) iChartSeries.getChart().getChartData().getCategories();
        int i = -1;
        String[] strArr = new String[chartCategoryCollection.getGroupingLevelCount()];
        for (int i2 = 0; i2 < chartCategoryCollection.size(); i2++) {
            // Levels are visited only for categories that have a data point at the same position;
            // categories beyond the last point are passed over.
            for (int groupingLevelCount = chartCategoryCollection.getGroupingLevelCount() - 1; groupingLevelCount >= 0 && i2 <= iChartSeries.getDataPoints().size() - 1; groupingLevelCount--) {
                ChartDataPointLevel level = ObjectCasts.castTo(iChartSeries.getDataPoints().get_Item(i2).getDataPointLevels().get_Item(groupingLevelCount), ChartDataPointLevel.class);
                // With a single grouping level, every point's level gets the next number: 0, 1, 2
                // and so on.
                if (chartCategoryCollection.getGroupingLevelCount() == 1) {
                    i++;
                    level.setIndex(i);
                } else {
                    // A null grouping value gets -1 and leaves strArr unchanged, so the next value
                    // is still compared with the last value that was numbered.
                    Object groupingValue = ((ChartCategory) chartCategoryCollection.get_Item(i2)).getGroupingLevelValue(groupingLevelCount);
                    if (groupingValue == null) {
                        level.setIndex(-1);
                    } else {
                        String text = groupingValue.toString();
                        // The first category always starts a new group, even when its text is
                        // empty. For example, with level 1 values A, A, B and level 0 values x, y,
                        // z, the counter gives: category 0, level 1 is 0 and level 0 is 1;
                        // category 1, level 1 is -1 and level 0 is 2; category 2, level 1 is 3 and
                        // level 0 is 4.
                        if (i2 == 0) {
                            strArr[groupingLevelCount] = text;
                            i++;
                            level.setIndex(i);
                        } else if (StringHelper.areEqual(text, strArr[groupingLevelCount]) || StringHelper.isNullOrEmpty(text)) {
                            // Repeated or empty grouping values get no index of their own.
                            level.setIndex(-1);
                        } else {
                            strArr[groupingLevelCount] = text;
                            i++;
                            level.setIndex(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * The numbering runs first because the -1 markers decide which levels are written. Elements
     * come out in the same category-then-level order as the numbering, so their indices rise.
     */
    private static void writeCategoryPoints(IChartSeries iChartSeries, SeriesElementData seriesElement, WriterContext writerContext) {
        assignPointLevelIndices(iChartSeries);
        ChartCategoryCollection chartCategoryCollection = (ChartCategoryCollection) iChartSeries.getChart().getChartData().getCategories();
        // Like the numbering loop, this loop stops at the data point count. Only levels numbered by
        // assignPointLevelIndices, meaning those not set to -1, produce an element.
        for (int i = 0; i < chartCategoryCollection.size() && i < iChartSeries.getDataPoints().size(); i++) {
            for (int groupingLevelCount = chartCategoryCollection.getGroupingLevelCount() - 1; groupingLevelCount >= 0; groupingLevelCount--) {
                ChartDataPointLevel level = ObjectCasts.castTo(iChartSeries.getDataPoints().get_Item(i).getDataPointLevels().get_Item(groupingLevelCount), ChartDataPointLevel.class);
                if (level.getIndex() != -1) {
                    ChartDataPointFormatter.writeDataPointLevel(level, new DelegateCallback() {
                        @Override
                        public Object invoke() {
                            return getDataPoint();
                        }

                        public DataPointElement getDataPoint() {
                            return seriesElement.addDataPoint();
                        }

                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()";
                        }
                    }, writerContext);
                }
            }
        }
    }

    /**
     * Gathers the cell behind each data point's value for dimension i into one cell collection,
     * then writes it as a numeric dimension. Points whose value has no cell are skipped.
     */
    private static void writeValuesToWorkbook(IChartSeries iChartSeries, int i, DataElement dataElement, IChartDataWorkbook iChartDataWorkbook) {
        // isSeriesDimensionApplicable returns false for codes 0 and 1, so in the workbook branch
        // only codes 3, 8 and 9 can produce a dimension.
        if (!isSeriesDimensionApplicable(iChartSeries.getType(), i)) {
            return;
        }
        IChartCellCollection cellCollection = iChartDataWorkbook.getCellCollection("", true);
        Iterator it = iChartSeries.getDataPoints().iterator();
        try {
            while (it.hasNext()) {
                ISingleCellChartValue iSingleCellChartValue = ChartSeriesDataHelper.getValueByDimension((IChartDataPoint) it.next(), i);
                if (iSingleCellChartValue.getAsCell() != null) {
                    cellCollection.add(iSingleCellChartValue.getAsCell());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        writeCellValues(cellCollection, dataElement, i);
    }

    /**
     * Adds one numeric dimension whose formula is the address of the cells and whose points are
     * the cells' values. The dimension type follows the value code: 0 gives 2, 1 gives 3, 3 gives
     * 1, 8 gives 4 and 9 gives 6. Any other code leaves the type unset.
     */
    private static void writeCellValues(IChartCellCollection iChartCellCollection, DataElement dataElement, int i) {
        NumericDimension dimension = (NumericDimension) dataElement.createDimension("numDim").getValue();
        FormulaElement formula = new FormulaElement();
        formula.setContent(iChartCellCollection.getCellsAddress());
        dimension.setFormula(formula);
        switch (i) {
            case 0:
                dimension.setType(2);
                break;
            case 1:
                dimension.setType(3);
                break;
            case 3:
                dimension.setType(1);
                break;
            case 8:
                dimension.setType(4);
                break;
            case 9:
                dimension.setType(6);
                break;
        }
        NumericLevel level = dimension.getLevel();
        // The point count starts at the full cell count, so cells with a null value still take a
        // position without producing a point. For example, with 3 cells and a null in the middle,
        // points are written at indices 0 and 2 and the point count is 3.
        long count = iChartCellCollection.getCount() & 4294967295L;
        for (int i2 = 0; i2 < iChartCellCollection.getCount(); i2++) {
            ChartDataCell chartDataCell = (ChartDataCell) iChartCellCollection.get_Item(i2);
            if (chartDataCell.getValue() != null) {
                NumericPoint point = level.addPoint();
                point.setIndex(i2 & 4294967295L);
                // The point count must cover the highest written index.
                if (((point.getIndex() & 4294967295L) + 1L & 4294967295L) > (4294967295L & count)) {
                    count = (point.getIndex() & 4294967295L) + 1L & 4294967295L;
                }
                double d = 0.0d;
                // The cell's value is turned into text with the invariant culture. Text that does
                // not parse as a double is written as "0"; text that does parse is written as it
                // stands.
                String text = EnumValueConverter.convertToString(chartDataCell.getCellReference().getCellData().value, InvariantCulture.getInstance());
                double[] dArr = {d};
                boolean tryParseDouble = ChartSeriesDataHelper.tryParseDouble(text, dArr);
                double d2 = dArr[0];
                if (tryParseDouble) {
                    point.setValue(text);
                } else {
                    point.setValue("0");
                }
            }
        }
        level.setPointCount(count);
        // The format code comes from the first cell only, and an empty or null custom format
        // leaves the level without one.
        if (iChartCellCollection.getCount() > 0) {
            String customNumberFormat = iChartCellCollection.get_Item(0).getCustomNumberFormat();
            if ("".equals(StringHelper.emptyIfNull(customNumberFormat))) {
                return;
            }
            level.setFormatCode(fixNumberFormat(iChartCellCollection.get_Item(0).getCustomNumberFormat()));
        }
    }

    /**
     * Rewrites a number format for the current thread's culture, so the result differs from thread
     * to thread. Every ',' and '.' first becomes the culture's decimal separator, then, if the format
     * contains a ',', the first such separator is swapped for the group separator. With decimal "." and group ",",
     * "#,##0.00" passes through "#.##0.00" and comes back as "#,##0.00"; with decimal "," and
     * group ".", it becomes "#.##0,00".
     */
    private static String fixNumberFormat(String str) {
        String groupSeparator = ManagedThread.getCurrentThread().getCurrentCulture().getNumberFormat().getGroupSeparator();
        String decimalSeparator = ManagedThread.getCurrentThread().getCurrentCulture().getNumberFormat().getDecimalSeparator();
        String normalized = StringHelper.replace(StringHelper.replace(str, ",", decimalSeparator), ".", decimalSeparator);
        int separatorIndex = StringHelper.indexOf(normalized, decimalSeparator);
        // The separator swap happens only when the original string contains a comma. "0.00" keeps
        // its single separator as the culture's decimal mark: it stays "0.00" with decimal "." and
        // becomes "0,00" with decimal ",".
        return separatorIndex == -1 || str.indexOf(',') == -1 ? normalized : StringHelper.insert(StringHelper.remove(normalized, separatorIndex, decimalSeparator.length()), separatorIndex, groupSeparator);
    }

    /**
     * Decides whether value code i2 is written for series type i. Code 3 applies to chart kinds 7
     * and 1. Code 8 applies to kind 0 except type 81. Code 9 applies only to type 81. Every other
     * code, including 0 and 1, gives false. So codes 8 and 9 never both apply to the same type.
     */
    static boolean isSeriesDimensionApplicable(int i, int i2) {
        switch (i2) {
            case 3:
                return ChartTypeCharacterizer.getChartKind(i) == 7 || ChartTypeCharacterizer.getChartKind(i) == 1;
            case 8:
                return ChartTypeCharacterizer.getChartKind(i) == 0 && i != 81;
            case 9:
                return i == 81;
            default:
                return false;
        }
    }

    private static void writeSeriesNameReference(IChartSeries iChartSeries, SeriesElementData seriesElement) {
        // With any source type other than 2, the name comes from the series' own name text and
        // formula. With source type 2, it comes from workbook cells.
        boolean usesLiteralData = ((ChartData) iChartSeries.getChart().getChartData()).getDataSourceSettings().getSourceType() != 2;
        if (usesLiteralData) {
            if (StringHelper.isNullOrEmpty(((ChartSeries) iChartSeries).getNameText())) {
                return;
            }
        } else if (iChartSeries.getName().getAsCells().getCount() == 0) {
            return;
        }
        // The text element is added only after one of the checks above passes, so a series with no
        // name leaves the element without text.
        TextData textData = (TextData) seriesElement.addText().createContent("txData").getValue();
        FormulaElement formula = new FormulaElement();
        if (usesLiteralData) {
            formula.setContent(((ChartSeries) iChartSeries).getNameFormula());
            textData.setFormula(formula);
            textData.setValue(((ChartSeries) iChartSeries).getNameText());
            return;
        }
        // The formula is the cells' address in the workbook. The shown value is only the first
        // cell's value, turned into text with the invariant culture.
        IChartCellCollection asCells = iChartSeries.getName().getAsCells();
        formula.setContent(iChartSeries.getName().getCellsAddressInWorkbook());
        textData.setFormula(formula);
        textData.setValue(EnumValueConverter.convertToString(asCells.get_Item(0).getValue(), InvariantCulture.getInstance()));
    }
}
