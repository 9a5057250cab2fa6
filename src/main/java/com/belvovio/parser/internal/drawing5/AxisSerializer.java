/*
 * Moves chart axis settings between parsed axis element data and the live axis model, in both
 * directions. applyAxisData reads an element into an axis: scale limits and units, gridlines, tick
 * marks, formats, number format, title and display units. It keeps extension lists and raw tick
 * values in the axis state so that saveAxisData can write them back. saveAxisData rebuilds the
 * element from the axis and creates most child elements only for settings that differ from their
 * defaults. The two tick-mark mappers are inverses, and a gridline fill type of -1 set on load
 * marks gridlines that must be written again even when empty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.SerializationException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.EffectPropertiesData;
import com.belvovio.parser.internal.c.a.s.internal.markup.GridlinesData;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapePropertiesData;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextPropertiesData;
import com.belvovio.parser.internal.c.a.s.internal.markup.TickMarkData;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

class AxisSerializer {
    /**
     * Does nothing for a null element. Otherwise axis must be an Axis instance, because its
     * internal state is read through a cast. contextSource must supply a context whose math
     * context is passed to the format, text, title and units-label converters.
     */
    public static void applyAxisData(IAxis axis, com.belvovio.parser.internal.c.a.s.internal.markup.AxisElementData axisData, ContextSource contextSource) {
        if (axisData == null) {
            return;
        }
        // The element's extension list is kept here, and so are its raw tick-mark and tick-label
        // values further down, so that saveAxisData can restore them.
        AxisState internalAxisData = ((Axis) axis).getAxisState();
        internalAxisData.setExtLst(axisData.getExtLst());
        MathContext mathContext = contextSource.getContext().getMathContext();

        axis.setVisible(!axisData.isHidden());
        // Scale values exist only on value-type axes; other axis types skip this block.
        if (ObjectCasts.isInstanceOf(axisData.getAxisType().getValue(), com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale.class)) {
            com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale valueScale = ObjectCasts.castTo(axisData.getAxisType().getValue(), com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale.class);
            // A present max turns automatic off even if its text fails to parse; in that case the
            // axis keeps its previous max value. The same pattern repeats for min and for both
            // units.
            if (valueScale.getMax() != null) {
                axis.setAutomaticMaxValue(false);
                // The single-element array serves as the out parameter that tryParse fills.
                double[] dotnet_Out = {0.0};
                boolean parsed = DoubleHelper.tryParse(valueScale.getMax(), dotnet_Out);
                double maxValue = dotnet_Out[0];
                if (parsed) {
                    axis.setMaxValue(maxValue);
                }
            }
            if (valueScale.getMin() != null) {
                axis.setAutomaticMinValue(false);
                double[] dotnet_Out = {0.0};
                boolean parsed = DoubleHelper.tryParse(valueScale.getMin(), dotnet_Out);
                double minValue = dotnet_Out[0];
                if (parsed) {
                    axis.setMinValue(minValue);
                }
            }
            if (valueScale.getMajorUnit() != null) {
                // Like max and min, a present major unit turns automatic off, so on save the
                // unit is written back.
                axis.setAutomaticMajorUnit(false);
                double[] dotnet_Out = {0.0};
                boolean parsed = DoubleHelper.tryParse(valueScale.getMajorUnit(), dotnet_Out);
                double majorUnit = dotnet_Out[0];
                if (parsed) {
                    axis.setMajorUnit(majorUnit);
                }
            }
            if (valueScale.getMinorUnit() != null) {
                axis.setAutomaticMinorUnit(false);
                double[] dotnet_Out = {0.0};
                boolean parsed = DoubleHelper.tryParse(valueScale.getMinorUnit(), dotnet_Out);
                double minorUnit = dotnet_Out[0];
                if (parsed) {
                    axis.setMinorUnit(minorUnit);
                }
            }
        }

        // Absent gridlines elements still reach applyLinesFormat, which marks them with fill type
        // 0.
        applyLinesFormat(axis.getMajorGridLinesFormat(), axisData.getMajorGridlines(), contextSource);
        applyLinesFormat(axis.getMinorGridLinesFormat(), axisData.getMinorGridlines(), contextSource);

        // With no major tick element the axis gets 2, which saveAxisData treats as the default and
        // does not write. A present element is mapped, for example type 0x02 becomes 3. Its value
        // is kept in the axis state and comes back on save as the new element's extension list.
        if (axisData.getMajorTickMarks() != null) {
            axis.setMajorTickMark(mapElementValue(axisData.getMajorTickMarks()));
            internalAxisData.setMajorTickMark(axisData.getMajorTickMarks().getValue());
        } else {
            axis.setMajorTickMark(2);
        }
        if (axisData.getMinorTickMarks() != null) {
            axis.setMinorTickMark(mapElementValue(axisData.getMinorTickMarks()));
            internalAxisData.setMinorTickMark(axisData.getMinorTickMarks().getValue());
        } else {
            axis.setMinorTickMark(2);
        }
        AxisFormatConverter.applyFormat(axis.getFormat(), axisData.getSpPr(), mathContext);
        ChartTextFormatMapper.applyTextSource(axis.getTextFormat(), axisData.getTxPr(), mathContext);
        if (axisData.getNumFmt() != null) {
            // Any non-zero value means linked to source; the format code is converted before it is
            // stored.
            axis.setNumberFormatLinkedToSource(axisData.getNumFmt().getValue() != 0);
            axis.setNumberFormat(NumberFormatConverter.fromCode(axisData.getNumFmt().getFormatCode()));
        }
        // Only the raw tick-label value is stored in the axis state; this method does not set the
        // axis's own tick label position.
        if (axisData.getTickLabels() != null) {
            internalAxisData.setTickLabelPosition(axisData.getTickLabels().getValue());
        }
        // Title data is applied first; the title flag then reflects only whether the element had a
        // title.
        ChartTitleStyler.applyTitleData(axis.getTitle(), axisData.getTitle(), mathContext);
        axis.setTitle(axisData.getTitle() != null);
        if (axisData.getUnits() != null) {
            if (axisData.getUnits().getUnitsLabel() != null) {
                // The units label is written only when the units element carries one.
                AxisUnitsLabelWriter.writeElement(((Axis) axis).getDisplayUnitLabel(), axisData.getUnits().getUnitsLabel(), mathContext);
            }
            // Values 0 to 9 pass through unchanged as the display unit. Value 10 sets the number
            // format to "0%" instead and leaves the display unit as it was. Any other value
            // changes nothing.
            switch (axisData.getUnits().getValue()) {
                case 0:
                    axis.setDisplayUnit(0);
                    break;
                case 1:
                    axis.setDisplayUnit(1);
                    break;
                case 2:
                    axis.setDisplayUnit(2);
                    break;
                case 3:
                    axis.setDisplayUnit(3);
                    break;
                case 4:
                    axis.setDisplayUnit(4);
                    break;
                case 5:
                    axis.setDisplayUnit(5);
                    break;
                case 6:
                    axis.setDisplayUnit(6);
                    break;
                case 7:
                    axis.setDisplayUnit(7);
                    break;
                case 8:
                    axis.setDisplayUnit(8);
                    break;
                case 9:
                    axis.setDisplayUnit(9);
                    break;
                case 10:
                    axis.setNumberFormat("0%");
                    break;
            }
        }
    }

    /**
     * Converts a loaded tick-mark element type to the axis value: 0x01 to 1, 0x02 to 3, 0x03 to 0
     * and 0x04 to 2. Any other type throws SerializationException, and the exception passes out of
     * applyAxisData.
     */
    private static int mapElementValue(TickMarkData elementBaseData) {
        switch (elementBaseData.getType()) {
            case 0x01:
                return 1;
            case 0x02:
                return 3;
            case 0x03:
                return 0;
            case 0x04:
                return 2;
            default:
                throw new SerializationException("Not supported element value");
        }
    }

    /**
     * Inverse of mapElementValue, used for saving: axis value 3 gives type 0x02, so a round trip
     * returns the original type. Axis value 2 would give 0x04, but saveAxisData never calls this
     * for 2. Values outside 0 to 3 throw.
     */
    private static int mapTickMarkType(int value) {
        switch (value) {
            case 0x00:
                return 3;
            case 0x01:
                return 1;
            case 0x02:
                return 4;
            case 0x03:
                return 2;
            default:
                throw new SerializationException("TickMarkType value");
        }
    }

    /**
     * Sets fill type 0 when the gridlines element is absent and -1 when it is present, so
     * saveAxisData can tell loaded-but-empty gridlines from none. Present gridlines without shape
     * properties stop there. Otherwise the line, the effects and the extension list are copied;
     * the last goes through a cast that requires a ChartLinesFormat.
     */
    private static void applyLinesFormat(IChartLinesFormat format, GridlinesData major, ContextSource contextSource) {
        format.getLine().getFillFormat().setFillType((byte) (major == null ? 0 : -1));
        if (major == null) {
            return;
        }

        ShapePropertiesData shProp = major.getShapeProperties();
        if (shProp == null) {
            return;
        }

        LineFormatConverter.applyLineFormat(format.getLine(), shProp.getLine());
        EffectListConverter.applyEffectList(format.getEffect(), shProp.getEffectProperties(), contextSource.getContext().getMathContext());
        ((ChartLinesFormat) format).getLinesState().setExtensionList(shProp.getExtensionList());
    }

    /**
     * True when a format exists and has either a defined line or at least one effect; a null
     * format counts as undefined.
     */
    private static boolean isLinesFormatDefined(IChartLinesFormat format) {
        if (format != null && (!format.getLine().isFormatNotDefined() || !format.getEffect().isNoEffects())) {
            return true;
        }

        return false;
    }

    /**
     * The caller has already created the gridlines element. When nothing is defined, that element
     * is left without shape properties rather than removed. Otherwise shape properties are created
     * at once, and the line and effect converters add children to them through the callbacks.
     */
    public static void saveLinesFormat(IChartLinesFormat format, GridlinesData major, DocumentContext context) {
        if (!isLinesFormatDefined(format)) {
            return;
        }

        final ShapePropertiesData shProp = major.createShapeProperties();
        // The id joins shProp's identity hash with a fixed text, so it differs for each target
        // object; invoke creates the line element on shProp.
        LineFormatConverter.exportLineFormatSupplied(format.getLine(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return Integer.toString(System.identityHashCode(shProp)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            public com.belvovio.parser.internal.c.a.s.internal.markup.LineData getUnitsLabel() {
                return shProp.createLine();
            }

            @Override
            public Object invoke() {
                return getUnitsLabel();
            }
        });

        // Same id scheme as the line callback, but create takes a name and adds the named
        // effect-properties node to shProp.
        EffectListConverter.exportEffect(format.getEffect(), new EffectPropertiesData.NodeFactory() {
            @Override
            public String getDelegateId() {
                return Integer.toString(System.identityHashCode(shProp)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public EffectPropertiesData create(String name) {
                return shProp.create(name);
            }
        }, context);
        // Restores the extension list that applyLinesFormat captured on load.
        shProp.setExtensionList(((ChartLinesFormat) format).getLinesState().getExtensionList());
    }

    /**
     * Fills data from axis. A null axis writes nothing, while data must be non-null and axis must
     * be an Axis instance. idx becomes the element id.
     */
    public static void saveAxisData(IAxis axis, final com.belvovio.parser.internal.c.a.s.internal.markup.AxisElementData data, DocumentContext documentContext, long idx) {
        if (axis == null) {
            return;
        }

        data.setId(idx);
        AxisState internalAxisData = ((Axis) axis).getAxisState();
        data.setExtLst(internalAxisData.getExtLst());

        data.setHidden(!axis.isVisible());
        // A null number format counts as empty, and an empty one writes no numFmt element; the
        // linked flag is stored as 1 or 0.
        if (!"".equals(StringHelper.nullToEmpty(axis.getNumberFormat()))) {
            com.belvovio.parser.internal.c.a.s.internal.markup.NumFmtData numFmt = data.createNumFmt();
            numFmt.setSourceLinked((byte) (axis.isNumberFormatLinkedToSource() ? 1 : 0));
            numFmt.setFormatCode(axis.getNumberFormat());
        }

        if (axis.hasTitle()) {
            ChartTitleStyler.applyTitleStyle(axis.getTitle(), data.createTitle(), documentContext);
        }

        // Shape and text properties are reached through callbacks that create spPr and txPr on
        // data, with the same id scheme as saveLinesFormat.
        AxisFormatConverter.applyFormatDelegates(axis.getFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return Integer.toString(System.identityHashCode(data)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisElementData.AddSpPr()";
            }

            public ShapePropertiesData getUnitsLabel() {
                return data.createSpPr();
            }

            @Override
            public Object invoke() {
                return getUnitsLabel();
            }
        }, documentContext);

        ChartTextFormatMapper.applyTextSource(axis.getTextFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return Integer.toString(System.identityHashCode(data)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisElementData.AddTxPr()";
            }

            public TextPropertiesData getUnitsLabel() {
                return data.createTxPr();
            }

            @Override
            public Object invoke() {
                return getUnitsLabel();
            }
        }, documentContext);

        // Gridlines are written when they carry a line or effects, or when fill type -1 shows they
        // were present on load. Loaded empty gridlines therefore survive a round trip. Gridlines
        // absent on load (fill type 0) with nothing defined are left out.
        if (isLinesFormatDefined(axis.getMajorGridLinesFormat()) || axis.getMajorGridLinesFormat().getLine().getFillFormat().getFillType() == -1) {
            saveLinesFormat(axis.getMajorGridLinesFormat(), data.createMajorGridlines(), documentContext);
        }
        if (isLinesFormatDefined(axis.getMinorGridLinesFormat()) || axis.getMinorGridLinesFormat().getLine().getFillFormat().getFillType() == -1) {
            saveLinesFormat(axis.getMinorGridLinesFormat(), data.createMinorGridlines(), documentContext);
        }

        // Value 2 is the load-time default, so it writes no element. Other values are mapped and
        // get back the data kept in the axis state.
        if (axis.getMajorTickMark() != 2) {
            TickMarkData elementData = new TickMarkData();
            elementData.setType(mapTickMarkType(axis.getMajorTickMark()));
            elementData.setExtensionList(internalAxisData.getMajorTickMark());
            data.setMajorTickMarks(elementData);
        }
        // The minor tick mark is stored through setMinorTickMarks, as its own element beside any
        // major tick element written just above.
        if (axis.getMinorTickMark() != 2) {
            TickMarkData elementData = new TickMarkData();
            elementData.setType(mapTickMarkType(axis.getMinorTickMark()));
            elementData.setExtensionList(internalAxisData.getMinorTickMark());
            data.setMinorTickMarks(elementData);
        }
        // Any tick label position other than 3 creates the element. Its value is filled only from
        // what was loaded, so a newly made element keeps whatever value createTickLabels gives it.
        if (axis.getTickLabelPosition() != 3) {
            data.createTickLabels();
            if (internalAxisData.getTickLabelPosition() != null) {
                data.getTickLabels().setValue(internalAxisData.getTickLabelPosition());
            }
        }

        // Units and scale values apply only to value-type axes, matching the check in
        // applyAxisData.
        if (ObjectCasts.isInstanceOf(data.getAxisType().getValue(), com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale.class)) {
            // Display unit 0 writes no units element. The units label is written through a
            // callback that returns the units element's text. Values 1 to 9 are copied as the
            // built-in unit, and any other non-zero value leaves it unset.
            if (axis.getDisplayUnit() != 0) {
                data.createUnits();
                AxisUnitsLabelWriter.writeElementWithDelegate(((Axis) axis).getDisplayUnitLabel(), new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return Integer.toString(System.identityHashCode(data.getUnits())) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsElementData.AddUnitsLabel()";
                    }

                    public ChartElementProperties getUnitsLabel() {
                        return data.getUnits().getText();
                    }

                    @Override
                    public Object invoke() {
                        return getUnitsLabel();
                    }
                }, documentContext);
                switch (axis.getDisplayUnit()) {
                    case 1:
                        data.getUnits().setBuiltInUnit(1);
                        break;
                    case 2:
                        data.getUnits().setBuiltInUnit(2);
                        break;
                    case 3:
                        data.getUnits().setBuiltInUnit(3);
                        break;
                    case 4:
                        data.getUnits().setBuiltInUnit(4);
                        break;
                    case 5:
                        data.getUnits().setBuiltInUnit(5);
                        break;
                    case 6:
                        data.getUnits().setBuiltInUnit(6);
                        break;
                    case 7:
                        data.getUnits().setBuiltInUnit(7);
                        break;
                    case 8:
                        data.getUnits().setBuiltInUnit(8);
                        break;
                    case 9:
                        data.getUnits().setBuiltInUnit(9);
                        break;
                }
            }
            com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale valueScale = ObjectCasts.castTo(data.getAxisType().getValue(), com.belvovio.parser.internal.c.a.s.internal.markup.ValueScale.class);
            // Each limit or unit is written as XML number text only when its automatic flag is
            // off.
            if (!axis.isAutomaticMaxValue()) {
                valueScale.setMax(XmlConvert.toString(axis.getMaxValue()));
            }
            if (!axis.isAutomaticMinValue()) {
                valueScale.setMin(XmlConvert.toString(axis.getMinValue()));
            }
            if (!axis.isAutomaticMajorUnit()) {
                valueScale.setMajorUnit(XmlConvert.toString(axis.getMajorUnit()));
            }
            if (!axis.isAutomaticMinorUnit()) {
                valueScale.setMinorUnit(XmlConvert.toString(axis.getMinorUnit()));
            }
        }

        // Gap width comes from the first series divided by 100, so 150 becomes 1.5. With no series
        // the element keeps the gap width it already has.
        if (ObjectCasts.isInstanceOf(data.getAxisType().getValue(), com.belvovio.parser.internal.c.a.s.internal.markup.CategoryAxisData.class)) {
            com.belvovio.parser.internal.c.a.s.internal.markup.CategoryAxisData catAx = ObjectCasts.castTo(data.getAxisType().getValue(), com.belvovio.parser.internal.c.a.s.internal.markup.CategoryAxisData.class);
            if (axis.getChart().getChartData().getSeries().size() > 0) {
                catAx.setGapWidth(FloatHelper.toSingle(axis.getChart().getChartData().getSeries().get_Item(0).getGapWidth() / 100.0f));
            }
        }
    }
}
