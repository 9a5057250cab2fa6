/*
 * Moves a chart's data table settings between the DataTable2 markup element and the chart model.
 * writeDataTable copies a parsed element into the chart, and a null element turns the data table
 * off; readDataTable goes the other way and obtains the element from the callback only when the
 * chart has a data table. Both directions carry the two border flags, the outline flag, the legend
 * key flag, the shape format, the text format and the extension list, the last reached by casting
 * to DataTable.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataTable2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;

class DataTableSerializer {
    public static void writeDataTable(IChart chart, DataTable2 dataTable, XmlWriterOptions context) {
        if (dataTable == null) {
            chart.setDataTable(false);
            return;
        }

        chart.setDataTable(true);
        IDataTable chartDataTable = chart.getChartDataTable();

        // Each flag is copied only when its element is present, so an absent element leaves the
        // chart's current value as it is.
        if (dataTable.getHorzBorder() != null) {
            chartDataTable.setBorderHorizontal(dataTable.getHorzBorder().getValue());
        }

        if (dataTable.getVertBorder() != null) {
            chartDataTable.setBorderVertical(dataTable.getVertBorder().getValue());
        }

        if (dataTable.getOutline() != null) {
            chartDataTable.setBorderOutline(dataTable.getOutline().getValue());
        }

        if (dataTable.getKeys() != null) {
            chartDataTable.setShowLegendKey(dataTable.getKeys().getValue());
        }

        FormatApplier.applyFormat(chartDataTable.getFormat(), dataTable.getShapeProps(), context);
        ChartTextFormatMapper.applyTextFormat(chartDataTable.getTextFormat(), dataTable.getTextProps(), context);
        ((DataTable)chartDataTable).w9().setExtensions(dataTable.getExtList());
    }

    public static void readDataTable(IChart chart, final DelegateCallback<DataTable2> callback, WriterContext context) {
        if (!chart.hasDataTable()) {
            return;
        }

        final DataTable2 table = callback.invoke();
        IDataTable chartDataTable = chart.getChartDataTable();

        // In this direction all four flags are always written, so the produced element carries
        // every flag.
        table.addHorzBorder().setValue(chartDataTable.hasBorderHorizontal());
        table.addVertBorder().setValue(chartDataTable.hasBorderVertical());
        table.addOutline().setValue(chartDataTable.hasBorderOutline());
        table.addKeys().setValue(chartDataTable.getShowLegendKey());

        // The shape properties element is not added here; table.addShapeProps runs only when the
        // callback's invoke is called, and the delegate id joins the table's identity hash to a
        // fixed string so ids differ per table instance.
        FormatApplier.applyFormatDelegates(chartDataTable.getFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(table) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DTableElementData.AddSpPr()";
            }

            public ShapeProperties6 createShapeProperties() {
                return table.addShapeProps();
            }

            @Override public Object invoke() {
                return createShapeProperties();
            }
        }, context, null, false);

        ChartTextFormatMapper.applyTextSource(chartDataTable.getTextFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(table) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DTableElementData.AddTxPr()";
            }

            public TextBody createTextBody() {
                return table.addTextProps();
            }

            @Override public Object invoke() {
                return createTextBody();
            }
        }, context
        );

        table.setExtList(((DataTable)chartDataTable).w9().getExtensions());
    }
}
