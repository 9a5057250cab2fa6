/*
 * Copies a chart title in both directions between the title model and its ChartTitle2 markup
 * element. writeChartTitle reads the element into the IChartTitle, and writeChartTitleDetails
 * fills a ChartTitle2 from the title. Both cast the title to ChartTitle to reach its
 * ChartSeriesProperties. On the model side those properties keep the element's position and
 * alignment, so the two methods map that pair of fields in opposite directions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ChartTitle2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

class ChartTitleSerializer2 {
    /**
     * Reads the title element into the chart title.
     *
     * @param title   Including title.
     * @param element Title element to read data from.
     */
    public static void writeChartTitle(IChartTitle title, ChartTitle2 element, ChartReadContext context) {
        // A missing element leaves the title untouched, and the chart's has-title flag is not set.
        if (element == null) {
            return;
        }
        title.getChart().setTitle(true);

        // The title must be a ChartTitle; any other IChartTitle implementation fails this cast
        // with a ClassCastException.
        ChartSeriesProperties seriesProps = ((ChartTitle) title).getSeriesProperties();

        title.setOverlay(element.getOverlay());

        SerializerBase.deserializeChartFormat(title.getFormat(), element.getShapeProperties(), context);
        //READ THE TEXTS
        ChartTextReader.readShapeText(title, element.getText(), element.getTextProperties(), context);

        // Position goes into the series-index slot and alignment into the group-index slot;
        // writeChartTitleDetails reads them back from the same slots.
        seriesProps.setSeriesIndex(element.getPosition());
        seriesProps.setGroupIndex(element.getAlignment());
        seriesProps.setDataLabels(element.getExtensionList());
    }

    /**
     * Writes the chart title into the title element.
     *
     * @param title           Including title.
     * @param element         Title element to write to.
     * @param documentContext Document context used while writing.
     */
    public static void writeChartTitleDetails(IChartTitle title, final ChartTitle2 element, DocumentContext documentContext) {
        ChartSeriesProperties seriesProps = ((ChartTitle) title).getSeriesProperties();

        // The callback creates the shape-properties child only when invoked. Its id joins the
        // element's identity hash to a fixed label, so each element gets its own id.
        SerializerBase.deserializeChartFormat(title.getFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_ChartTitleElementData.AddSpPr()";
            }

            public ShapeProperties6 getShapeProperties() {
                return element.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, documentContext, null, false);

        ITextFrame textFrame = title.getTextFrameForOverriding();

        // The text child is added only for a frame with at least one paragraph, so an empty title
        // writes no text element.
        if (textFrame != null && textFrame.getParagraphs().getCount() != 0) {
            // The first "rich" child of the newly added text element is taken as the TextBody to
            // fill.
            RichTextSerializer.writeShapeText(textFrame, (TextBody) element.addText().getChild("rich").getFirst(), documentContext);
        }

        // Text properties use the same lazy callback, so the child is created only if the
        // formatter asks for it.
        ChartTextFormatSerializer.deserializeChartTextFormat(title.getTextFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_ChartTitleElementData.AddTxPr()";
            }

            public TextBody getTextBody() {
                return element.addTextProperties();
            }

            @Override
            public Object invoke() {
                return getTextBody();
            }
        }, documentContext, title);

        element.setOverlay(title.getOverlay());
        element.setPosition(seriesProps.getSeriesIndex());
        element.setAlignment(seriesProps.getGroupIndex());
    }
}
