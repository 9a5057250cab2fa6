/*
 * Moves legend settings both ways between a chart model and a parsed legend layout element.
 * applyLegendSettings reads the layout into the chart: it turns the legend on or off, translates
 * the position code, applies shape and text formatting, and stores align and the extension list in
 * the legend's LegendExData. extractLegendSettings goes the other way: it hands the format mappers
 * callbacks that can create the layout's spPr and txPr children, then writes position, overlay,
 * align and extension list back. Both cast the chart's legend to Legend to reach that extra data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLabelLayout;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

/**
 * Copies legend properties between a chart's legend and its
 * chart-extension legend data.
 */
class LegendSerializer {

/**
     * Applies legend-specific properties to the chart and its legend entry.
     */
    public static void applyLegendSettings(IChart chart, ChartLabelLayout layout, XmlWriterOptions options)
    {
        // With no layout the legend is switched off and no other property is touched.
        if (layout == null)
        {
            chart.setLegend(false);
            return;
        }

        // Ensure legend is visible only when legend data is provided.
        chart.setLegend(true);

        Legend legend = (Legend)chart.getLegend();
        LegendExData exData = legend.getExData();
        ILegend legend2 = chart.getLegend();
        legend2.setOverlay(layout.isOverlay());

        // Position codes are translated, not copied: 1 stays 1, 2 becomes 3, 4 becomes 0, and 3
        // becomes 4 when align is 1, otherwise 2; any other code throws before formatting or extra
        // data is applied.
        switch (layout.getPosition())
        {
            case 1:
            {
                legend2.setPosition(1);
                break;
            }
            case 2:
            {
                legend2.setPosition(3);
                break;
            }
            case 3:
            {
                if (layout.getAlign() == 1)
                {
                    legend2.setPosition(4);
                }
                else
                {
                    legend2.setPosition(2);
                }
                break;
            }
            case 4:
            {
                legend2.setPosition(0);
                break;
            }
            default:
                throw new NotImplementedException();
        }

        // Legend visual format (shape properties)
        FormatApplier.applyFormat(legend2.getFormat(), layout.getSpPr(), options);
        // Legend text (txPr)
        ChartTextFormatMapper.applyTextFormat(legend2.getTextFormat(), layout.getTxPr(), options);
        // Align is also kept in the extra data because extractLegendSettings reads it back from
        // there.
        exData.setAlign(layout.getAlign());
        exData.setExtLst(layout.getExtLst());
    }

/**
 * Extracts legend settings from the chart model into the legend data.
 */
    public static void extractLegendSettings(IChart chart, ChartLabelLayout layout, WriterContext writerContext)
    {
        Legend legend = (Legend)chart.getLegend();
        LegendExData exData = legend.getExData();
        ILegend legend2 = chart.getLegend();

        final ChartLabelLayout ChartLabelLayout = layout;
        // The callback creates the layout's spPr child only when invoked; its id joins the
        // layout's identity hash with a fixed name, so each layout instance gets its own id.
        FormatApplier.applyFormatDelegates(legend2.getFormat(), new DelegateCallback() {
			@Override
			public Object invoke() {
				return this.createShapeProperties();
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(ChartLabelLayout) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_LegendElementData.AddSpPr()";
			}
			
			public ShapeProperties6 createShapeProperties() {
				return ChartLabelLayout.addSpPr();
			}
        }, writerContext, null, false);

        final ChartLabelLayout ChartLabelLayout2 = layout;
        ChartTextFormatMapper.applyTextSource(legend2.getTextFormat(), new DelegateCallback() {
			@Override
			public Object invoke() {
				return this.createTextBody();
			}

			@Override
			public String getDelegateId() {
				return System.identityHashCode(ChartLabelLayout2) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_LegendElementData.AddTxPr()";
			}
			
			public TextBody createTextBody() {
				return ChartLabelLayout2.addTxPr();
			}
        }, writerContext);
        // Align is copied before the switch so that the position 4 case can overwrite it with 1,
        // the pair that applyLegendSettings turns back into position 4.
        layout.setAlign(exData.getAlign());
        layout.setOverlay(legend2.getOverlay());
        // Inverse mapping: 0 to 4, 1 to 1, 2 and 4 both to 3, 3 to 2; with no default branch, any
        // other position leaves the layout's position unchanged.
        switch (legend2.getPosition())
        {
            case 0:
            {
                layout.setPosition(4);
                break;
            }
            case 1:
            {
                layout.setPosition(1);
                break;
            }
            case 2:
            {
                layout.setPosition(3);
                break;
            }
            case 3:
            {
                layout.setPosition(2);
                break;
            }
            case 4:
            {
                layout.setPosition(3);
                layout.setAlign(1);
                break;
            }
        }
        layout.setExtLst(exData.getExtLst());
    }

}
