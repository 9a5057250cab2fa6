/*
 * Moves chart content between a chart object and ChartEx markup in both directions, using static
 * methods that share no state. writeChart fills the chart from a markup chart space in this order:
 * settings, the ChartExWriter.read pass, shape style, title and legend, then plot area, data,
 * series and axes. writeChartWithOptions goes the other way. It first records the workbook data
 * and its relationship, then runs ChartExWriter.write, shape format, title and legend, and finally
 * plot area, series groups and axis scalings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.chartex.ChartElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSpace;
import com.belvovio.parser.internal.c.a.s.internal.chartex.ExternalData;
import com.belvovio.parser.internal.c.a.s.internal.chartex.OutlineElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PlotArea;
import com.belvovio.parser.internal.c.a.s.internal.chartex.Scene3DElement;
import com.belvovio.parser.internal.c.a.s.internal.chartex.Shape3DElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.chartex.XmlElementData;
import com.belvovio.parser.internal.c.a.s.internal.delegates.Func;
import com.belvovio.parser.internal.c.a.s.internal.packaging.EmbeddedPartWriter;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.packaging.XlsbPartWriter;
import com.belvovio.parser.internal.c.a.s.internal.packaging.XlsmPartWriter;
import com.belvovio.parser.internal.c.a.s.internal.packaging.XlsxPartWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringUtils;

class ChartPopulator {

    /**
     * A null crdSpace ends the call before any step runs, including ChartExWriter.read. The
     * continuation argument is dereferenced only after that check, so it must be non-null whenever
     * crdSpace is set.
     */
    public static void writeChart(IChart target, ChartExElement chartData, ChartExSpace crdSpace, ChartSeriesContainer continuation) {
        if (crdSpace == null) {
            return;
        }
        // Settings go onto the chart before the other steps read anything. The extension list
        // becomes the picture format and the format overrides become the scene format.
        // writeChartData uses the reverse of the same pairing, so the two must be changed
        // together.
        writeChartSettings(target, crdSpace);
        ChartExWriter.read(target, chartData, continuation.getOwner());
        writeChartStyle(target, crdSpace, continuation.getOwner());
        writeChartTitle(target, crdSpace, continuation);
        writePlotArea(target, crdSpace, continuation);
    }

    private static void writeChartStyle(IChart target, ChartExSpace crdSpace, SlideComponentRegistry docContext) {
        XmlWriterOptions ctx = docContext.getContext();
        ShapeXmlImporter.applyShapeProperties(target, crdSpace.getShapeProperties(), ctx);
        ThemeOverrideHelper.applyOverrideTheme(target.getThemeManager(), ctx);
    }

    private static void writeChartSettings(IChart target, ChartExSpace crdSpace) {
        // The target must be the concrete Chart type, or this cast throws ClassCastException.
        ShapeStyleData sg = ((Chart) target).getSeries();
        sg.setPictureFormat(crdSpace.getExtensionList());
        sg.setSceneFormat(crdSpace.getFormatOverrides());

        ClrMappingUtils.writeChartClrMapping((Chart) target, crdSpace.getColorMapOverride());
    }

    private static void writeChartTitle(IChart target, ChartExSpace crdSpace, ChartSeriesContainer continuation) {
        // Title and legend both come from the chart element of the space, which must therefore be
        // non-null.
        ChartElement crdChart = crdSpace.getChart();
        ChartTitleSerializer2.writeChartTitle(
                target.getChartTitle(),
                crdChart.getTitle(),
                continuation.getOwner().getContext());

        ChartLegendSerializer.applyLegendSettings(
                target,
                crdChart.getLegend(),
                continuation.getOwner().getContext());
    }

    private static void writePlotArea(IChart target, ChartExSpace crdSpace, ChartSeriesContainer continuation) {
        // The plot area element is fetched once and shared by the plot-area load and the axis load
        // below.
        PlotArea crdPlotArea = crdSpace.getChart().getPlotArea();

        PlotAreaSerializer2.loadPlotArea(
                target.getPlotArea(),
                crdPlotArea,
                continuation.getOwner().getContext());

        // The third argument is passed as null, so the data is filled only from the context and
        // the chart space.
        ChartDataFiller.fillChartData(
                target,
                continuation.getOwner().getContext(),
                null,
                crdSpace);

        ChartSeriesFiller.populateSeries(
                target.getChartData(),
                crdSpace,
                continuation);
        ChartAxisHelper.loadAxisElements(
                target.getAxes(),
                crdPlotArea,
                continuation);
    }

    /**
     * The save direction depends on chartContext.getChartContext() being non-null. Its save
     * context is the one handed to the data, title and legend steps.
     */
    public static void writeChartWithOptions(IChart slideChart, ChartExSpace chartSpace, ChartExElement chartEx, ChartSaveContext chartContext) {
        writeChartData(slideChart, chartSpace, chartContext.getChartContext().getSaveContext());
        ChartExWriter.write(slideChart, chartEx, chartContext.getChartContext());
        writeShapeFormat(slideChart, chartSpace, chartContext);
        writeTitleAndLegend(slideChart, chartSpace, chartContext);
        writePlotAndData(slideChart, chartSpace, chartContext);
    }

    private static void writeTitleAndLegend(IChart slideChart, ChartExSpace chartSpace, ChartSaveContext chartContext) {
        ChartElement chartElement = chartSpace.getChart();

        // A title element is added to the markup only when the chart reports a title, so a chart
        // without one leaves no empty title node. The legend check below follows the same rule.
        if (slideChart.hasTitle()) {
            ChartTitleSerializer2.writeChartTitleDetails(
                    slideChart.getChartTitle(),
                    chartElement.addTitle(),
                    chartContext.getChartContext().getSaveContext());
        }

        if (slideChart.hasLegend()) {
            ChartLegendSerializer.extractLegendSettings(
                    slideChart,
                    chartElement.addLegend(),
                    chartContext.getChartContext().getSaveContext());
        }
    }

    private static void writeShapeFormat(IChart slideChart, ChartExSpace chartSpace, ChartSaveContext _context) {
        DocumentContext context = _context.getChartContext().getSaveContext();

        // A shape properties element is created only if at least one format is set: a fill type
        // other than -1, a defined line, any effect, or a 3D effect. With none of these, no
        // element is added, but the theme step at the end still runs.
        if (slideChart.getFillFormat().getFillType() != -1
                || !slideChart.getLineFormat().isFormatNotDefined()
                || !slideChart.getEffectFormat().isNoEffects()
                || ThreeDFormatUtil.hasEffect(slideChart.getThreeDFormat(), true)) {
            // This is declared final so the anonymous factories below can capture it. Each factory
            // creates its child element on shapeProps only when the converter calls it.
            final ShapeProperties6 shapeProps = chartSpace.createShapeProperties();
            FillFormatApplier2.apply(slideChart.getFillFormat(), new XmlElementData.Factory() {
                // Each delegate id joins the identity hash of this shapeProps instance with a
                // fixed method key, so factories bound to different shapeProps objects get
                // different ids.
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
                }

                @Override
                public XmlElementData create(String s) {
                    return shapeProps.addFillProperties(s);
                }
            }, context);
            LineFormatConverter.exportLineFormatSupplied(slideChart.getLineFormat(), new Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                }

                public OutlineElement create() {
                    return shapeProps.addOutline();
                }

                @Override
                public Object invoke() {
                    return create();
                }
            });
            EffectListConverter.applyEffectListElement(slideChart.getEffectFormat(), new XmlElementData.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
                }

                @Override
                public XmlElementData create(String s) {
                    return shapeProps.addEffectProperties(s);
                }
            }, context);
            // The 3D step gets two factories, one for the scene element and one for the shape
            // element, plus null as its last argument.
            ThreeDFormatUtil.applyFormat(slideChart.getThreeDFormat(), new Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                }

                public Scene3DElement create() {
                    return shapeProps.addScene3D();
                }

                @Override
                public Object invoke() {
                    return create();
                }
            }, new Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                }

                public Shape3DElement create() {
                    return shapeProps.addShape3D();
                }

                @Override
                public Object invoke() {
                    return create();
                }
            }, null);
        }

        // This runs whether or not shape properties were written, using the relationships of the
        // save context.
        ThemeOverrideHelper.applyThemeIfEnabled(slideChart.getThemeManager(),
                context.getRelationships(),
                context);
    }

    private static void writePlotAndData(IChart slideChart, ChartExSpace chartSpace, ChartSaveContext _context) {
        PlotAreaSerializer2.savePlotArea(
                slideChart.getPlotArea(),
                chartSpace,
                _context);
        ChartSeriesFiller.populateSeriesGroups(
                slideChart,
                chartSpace,
                _context);
        ChartAxisHelper.loadAxisScalings(
                slideChart,
                chartSpace.getChart().getPlotArea(),
                _context.getChartContext().getSaveContext());
    }

    /**
     * Writes the chart's stored scene and picture formats back into the space, then points the
     * space's chart data at the workbook through a relationship. That relationship is either an
     * external link or a newly embedded part.
     */
    private static void writeChartData(IChart slideChart, ChartExSpace chartSpace, DocumentContext context) {
        ShapeStyleData sg = ((Chart) slideChart).getSeries();

        chartSpace.setFormatOverrides(sg.getSceneFormat());
        chartSpace.setExtensionList(sg.getPictureFormat());

        ChartData chartData = (ChartData) slideChart.getChartData();
        ChartDataWorkbook workbook = null;
        // The workbook object is read only when the source type is 2. In every other case workbook
        // stays null, and only the format code of the workbook info is used.
        boolean isWorkbookObj = (chartData.getWorkbookInfo().getSourceType() == 2);
        if (isWorkbookObj) {
            workbook = (ChartDataWorkbook) chartData.getWorkbookInfo().getWorkbook();
        }
        EmbeddedPartWriter partSerializer;
        // The writer is chosen by format code: 1 gives Xlsm, 4 gives Xlsb, and anything else gives
        // Xlsx. The workbook version is checked before the info format in each branch. For
        // example, workbook version 4 with info format 1 fails the first workbook test, matches on
        // info format 1, and picks Xlsm.
        if ((workbook != null && workbook.getFormatVersion() == 1) || chartData.getWorkbookInfo().getFormat() == 1) {
            partSerializer = new XlsmPartWriter();
        } else if ((workbook != null && workbook.getFormatVersion() == 4) || chartData.getWorkbookInfo().getFormat() == 4) {
            partSerializer = new XlsbPartWriter();
        } else {
            partSerializer = new XlsxPartWriter();
        }

        Relationship rel;
        // With z-order 1 the relationship is external and built from the description and
        // alternative text, so no embedded part is created.
        if (sg.getZOrder() == 1) {
            rel = context.getRelationships().addExternal(sg.getDescription(), sg.getAlternativeText(), (byte) 1);
        } else {
            String partExtension;
            // A workbook object supplies its own default label as the extension. Otherwise the
            // extension follows the same 1, 4 and default format codes used to pick the writer.
            if (isWorkbookObj) {
                partExtension = workbook.getDefaultLabel();
            } else {
                switch (chartData.getWorkbookInfo().getFormat()) {
                    case 1:
                        partExtension = ".xlsm";
                        break;
                    case 4:
                        partExtension = ".xlsb";
                        break;
                    default:
                        partExtension = ".xlsx";
                        break;
                }
            }

            // The part name is a fixed prefix, the number from nextThemeId, and the extension. For
            // example, 3 and ".xlsx" give "/ppt/embeddings/Microsoft_Excel_Worksheet3.xlsx".
            RelatedPart relatedPart = context.getDocumentContext()
                    .createPart(StringUtils.concat(new String[]{"/ppt/embeddings/Microsoft_Excel_Worksheet",
                                    Int32.toString(context.nextThemeId()), partExtension}),
                            null,
                            partSerializer);
            // The embedded bytes come from the chart data's workbook when the source is a workbook
            // object, and from the workbook info otherwise.
            if (isWorkbookObj) {
                relatedPart.setData(((ChartData) slideChart.getChartData()).getWorkbookBytes().toArray());
            } else {
                relatedPart.setData(chartData.getWorkbookInfo().getBytes().toArray());
            }

            rel = context.getRelationships().addPart(relatedPart);
        }

        // The reference stores the package value of whichever relationship was made above, and its
        // mode is set to 0 after it is attached to the chart data.
        ExternalData xlsxDataRef = new ExternalData();
        xlsxDataRef.setReference(rel.getPackage());
        chartSpace.getChartData().setExternalData(xlsxDataRef);
        xlsxDataRef.setMode((byte) 0);
    }

    /**
     * Maps series layout ids 1 to 8 onto fixed type codes; for example, layout id 3 returns 80.
     * Any other id throws, and the plot argument is not read.
     */
    static int getChartTypeCode(PlotArea plot, ChartExSeries thisSeries) {
        switch (thisSeries.getLayoutId()) {
            case 1:
                return 78;
            case 2:
                return 76;
            case 3:
                return 80;
            case 4:
                return 77;
            case 5:
                return 81;
            case 6:
                return 75;
            case 7:
                return 74;
            case 8:
                return 79;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Unknown series type");
        }
    }
}
