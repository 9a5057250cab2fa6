/*
 * Computes the effective text formatting of chart text by choosing a source format and then
 * layering values onto it. getEffectiveFormat picks a holder from the kind of the format's parent
 * component. When the chart is of an extended type with its chart style applied, that holder comes
 * from the style. Axes go through resolveEffective, which uses the axis group of the first series.
 * applyFormat copies base data, applies the portion format's own values, and then lets the first
 * paragraph and first portion of a component's overriding text frame replace font height, Latin
 * font, bold and fill. hasOverride reports whether such values exist, and applyTheme resolves
 * theme font references against the chart and slide font schemes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.delegates.Func2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

final class ChartPortionFormatEffectiveData extends PortionFormatEffectiveDataBase<ChartPortionFormat, ChartPortionFormatEffectiveData> implements IChartPortionFormatEffectiveData {
    /**
     * Set when a title's chart style is applied, when a title's own format carries a font height,
     * or after the 1.2 scaling in applyFormat. Both constructors and applyFormat copy it from the
     * source, so a set flag stops that scaling from running a second time.
     */
    boolean titleOverridden = false;
    /**
     * Filled by applyTheme with the nearest Chart ancestor of this data's parent container.
     */
    private Chart chart;
    private ParentContainer themeParent;
    /**
     * One shared default instance, built during static initialisation by resetFields. It is
     * returned for formats without a parent and for Chart components, so every such caller gets
     * the same object.
     */
    private static final ChartPortionFormatEffectiveData EMPTY = resetFields();

    ChartPortionFormatEffectiveData(ChartPortionFormat portionFormat) {
        super(portionFormat);
    }

    /**
     * Copy constructor: base values come from source through copyFrom, and titleOverridden is
     * carried over separately because the base copy does not handle it.
     */
    ChartPortionFormatEffectiveData(ChartPortionFormat portionFormat, ChartPortionFormatEffectiveData source) {
        super(portionFormat);
        super.copyFrom(source);
        titleOverridden = source.titleOverridden;
    }

    /**
     * Used by resetFields to build the shared default without a portion format.
     */
    ChartPortionFormatEffectiveData() {
    }

    static ChartPortionFormatEffectiveData getEffectiveFormat(ChartPortionFormat portionFormat) {
        IPresentationComponent parent;
        // A format not yet attached to any component resolves to the shared default.
        if ((parent = portionFormat.getParent_IPresentationComponent()) == null) {
            return EMPTY;
        }
        if (ObjectCasts.isInstanceOf(parent, IChartComponent.class)) {
            // The extended-type test below reads the type of series 0, so the chart data is
            // expected to hold at least one series. When that test passes and the style is
            // applied, each component kind takes the matching chart style entry instead of the
            // chart's own text format.
            IChartComponent chartComp = ObjectCasts.castTo(parent, IChartComponent.class);
            //for extended chart types
            if (ChartTypeCharacterizer.isExtendedChartType(((Chart) chartComp.getChart()).getChartData().getSeries().get_Item(0).getType()) && ((Chart) chartComp.getChart()).getChartStyle().isApplied()) {
                if (ObjectCasts.isInstanceOf(chartComp, ChartTitle.class)) {
                    // Only the chart's own title uses the title entry; any other ChartTitle
                    // instance falls to the axis title entry.
                    if (chartComp.getChart().getChartTitle() == chartComp) {
                        return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getChartStyle().getTitle().getTextProperties().getPortionFormat()).getHolder();
                    }
                    return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getChartStyle().getAxisTitle().getTextProperties().getPortionFormat()).getHolder();
                }
                // Legend entries keep using the legend's text format even when the style is
                // applied.
                if (ObjectCasts.isInstanceOf(parent, LegendEntryProperties.class)) {
                    return ((ChartPortionFormat) ((Legend) chartComp.getChart().getLegend()).getTextFormat().getPortionFormat()).getHolder();
                }
                if (ObjectCasts.isInstanceOf(chartComp, Legend.class)) {
                    return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getChartStyle().getLegend().getTextProperties().getPortionFormat()).getHolder();
                }
                if (ObjectCasts.isInstanceOf(chartComp, DataTable.class)) {
                    return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getChartStyle().getDataTable().getTextProperties().getPortionFormat()).getHolder();
                }
                if (ObjectCasts.isInstanceOf(chartComp, Trendline.class)) {
                    return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getChartStyle().getTrendline().getTextProperties().getPortionFormat()).getHolder();
                }
                // A DataLabel parent and a DataLabelFormat parent both map to the data-label style
                // entry.
                if (ObjectCasts.isInstanceOf(parent, DataLabel.class) || ObjectCasts.isInstanceOf(parent, DataLabelFormat.class)) {
                    return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getChartStyle().getDataLabel().getTextProperties().getPortionFormat()).getHolder();
                }
            }
            // Reached when no style branch returned, for example for an Axis on an extended type,
            // or for any component when the style is off.
            if (ObjectCasts.isInstanceOf(chartComp, Axis.class)) {
                return ChartPortionFormatEffectiveData.resolveEffective(chartComp);
            } else if (ObjectCasts.isInstanceOf(chartComp, Legend.class) || ObjectCasts.isInstanceOf(chartComp, DataTable.class)
                    || ObjectCasts.isInstanceOf(chartComp, ChartTitle.class) || ObjectCasts.isInstanceOf(chartComp, Trendline.class)) {
                // These four kinds share the chart-wide text format.
                return ((ChartPortionFormat) ((Chart) chartComp.getChart()).getTextFormat().getPortionFormat()).getHolder();
            } else if (ObjectCasts.isInstanceOf(parent, LegendEntryProperties.class)) {
                return ((ChartPortionFormat) ((Legend) chartComp.getChart().getLegend()).getTextFormat().getPortionFormat()).getHolder();
            } else if (ObjectCasts.isInstanceOf(chartComp, AxisLabels.class)) {
                // Axis labels inherit the text format of the axis that owns them.
                return ((ChartPortionFormat) ((AxisLabels) chartComp).getOwner().getTextFormat().getPortionFormat()).getHolder();
            } else if (ObjectCasts.isInstanceOf(chartComp, DataLabelFormat.class)) {
                DataLabelFormat dlf = ObjectCasts.castTo(chartComp, DataLabelFormat.class);
                // A format on the whole label collection uses the chart-wide text format. A format
                // on a single label uses its series' default label format. Any other placement is
                // rejected.
                if (ObjectCasts.isInstanceOf((dlf.getParentComponent()), DataLabelCollection.class)) {
                    return ((ChartPortionFormat) ((Chart) dlf.getParentComponent().getChart()).getTextFormat().getPortionFormat()).getHolder();
                } else if (ObjectCasts.isInstanceOf((dlf.getParentComponent()), DataLabel.class)) {
                    return ((ChartPortionFormat) ((DataLabelFormat) ((DataLabel) dlf.getParentComponent()).getSeries().getLabels().getDefaultDataLabelFormat()).getTextFormat().getPortionFormat()).getHolder();
                } else {
                    throw new NotImplementedException();
                }
            } else if (ObjectCasts.isInstanceOf(chartComp, Chart.class)) {
                // The chart itself has no narrower source, so it gets the shared default.
                return EMPTY;
            } else {
                throw new NotImplementedException();
            }
        } else {
            // Only chart components are supported as parents; anything else throws.
            throw new NotImplementedException();
        }
    }

    /**
     * Resolves the effective format of an axis, preferring the chart style entry when the style is applied.
     */
    private static ChartPortionFormatEffectiveData resolveEffective(IChartComponent chartComp) {
        boolean isOverridden;
        ChartPortionFormat textFormat = null;
        ChartPortionFormatEffectiveData referred = null;
        Chart chart = (Chart) chartComp.getChart();
        // Here overriding only means that the chart style is applied.
        isOverridden = ((Chart) chartComp.getChart()).getChartStyle().isApplied();
        // textFormat stays null when the chart has no text format; that matters for the fallback
        // after the switch.
        if (chartComp.getChart().getTextFormat() != null) {
            textFormat = (ChartPortionFormat) ((Chart) chartComp.getChart()).getTextFormat().getPortionFormat();
        }
        if (isOverridden) {
            // Maps the first series' axis group to a style entry. Groups 2, 7 and 8 give
            // horizontal axes the value-axis entry, and group 4 gives them the category-axis
            // entry. For example, in group 4 a primary or secondary horizontal axis gets the
            // category entry and every other axis gets the value entry. Unlisted groups leave
            // referred null.
            switch (ChartTypeCharacterizer.getAxisGroup(chartComp.getChart().getChartData().getSeries().get_Item(0).getType())) {
                case 1: {
                    referred = ((ChartPortionFormat) chart.getChartStyle().getValueAxis().getTextProperties().getPortionFormat()).getHolder();
                    break;
                }
                case 2:
                case 7:
                case 8: {
                    if (chartComp == chartComp.getChart().getAxes().getHorizontalAxis() || chartComp == chartComp.getChart().getAxes().getSecondaryHorizontalAxis()) {
                        referred = ((ChartPortionFormat) chart.getChartStyle().getValueAxis().getTextProperties().getPortionFormat()).getHolder();
                    } else {
                        referred = ((ChartPortionFormat) chart.getChartStyle().getCategoryAxis().getTextProperties().getPortionFormat()).getHolder();
                    }
                    break;
                }
                case 3: {
                    referred = ((ChartPortionFormat) chart.getChartStyle().getCategoryAxis().getTextProperties().getPortionFormat()).getHolder();
                    break;
                }
                case 4: {
                    if (chartComp == chartComp.getChart().getAxes().getHorizontalAxis() || chartComp == chartComp.getChart().getAxes().getSecondaryHorizontalAxis()) {
                        referred = ((ChartPortionFormat) chart.getChartStyle().getCategoryAxis().getTextProperties().getPortionFormat()).getHolder();
                    } else {
                        referred = ((ChartPortionFormat) chart.getChartStyle().getValueAxis().getTextProperties().getPortionFormat()).getHolder();
                    }
                    break;
                }
                case 5: {
                    referred = ((ChartPortionFormat) chart.getChartStyle().getCategoryAxis().getTextProperties().getPortionFormat()).getHolder();
                    break;
                }
                default: {
                    break;
                }
            }
            // The chart's text format is applied on top of the style holder through setFormat.
            // This changes the style's holder object itself, and setFormat does nothing when that
            // format is overridden.
            if (referred != null) {
                if (textFormat != null) {
                    referred.setFormat(textFormat);
                }
                return referred;
            }
        }

        // With no style entry and no chart text format there is nothing to resolve from.
        if (textFormat == null) {
            throw new ArgumentException("Chart Portion Format cannot be null.");
        }
        return textFormat.getHolder();
    }


    /**
     * Creates the default instance used when the format has no parent component.
     */
    private static ChartPortionFormatEffectiveData resetFields() {
        // Defaults for the shared instance: solid fills, font height 10 and minimal kerning size
        // 8.
        ChartPortionFormatEffectiveData ped = new ChartPortionFormatEffectiveData();
        ped.fillFormat = FillDefaults.createSolidDefault();
        ped.underlineFillFormat = FillDefaults.createSolidDefault();
        ped.fontHeight = 10;
        ped.kerningMinimalSize = 8;
        return ped;
    }

    @Override
    void applyFormat(BaseEffectiveData baseData, ChartPortionFormat barPortionFormat) {
        // Base values are copied first, so the format's own values applied next take precedence
        // over them.
        super.copyFrom(baseData);
        this.titleOverridden = ((ChartPortionFormatEffectiveData) baseData).titleOverridden;

        this.setFormat((ChartPortionFormat) barPortionFormat);

        if (barPortionFormat.getComponent() != null) {
            ITextFrame tf = null;
            if (ObjectCasts.isInstanceOf(barPortionFormat.getComponent(), ChartTitle.class)) {
                // An applied chart style marks a title as overridden before the size logic, which
                // then skips the 1.2 scaling.
                if (ObjectCasts.castTo((ObjectCasts.castTo((barPortionFormat.getComponent()), ChartTitle.class)).getChart(), Chart.class).getChartStyle().isApplied()) {
                    this.titleOverridden = true;
                }
                ParentContainer parent = ObjectCasts.castTo((barPortionFormat.getComponent()), ParentContainer.class).getParent_Immediate();
                if (ObjectCasts.isInstanceOf(parent, Chart.class)) {
                    // For a title placed directly on the chart: if fontHeightValid is set, the
                    // height becomes 18. Otherwise, on the first pass, the height is scaled by
                    // 1.2, for example 10 becomes 12, and the title is marked so the scaling is
                    // not repeated.
                    if (this.fontHeightValid) {
                        this.fontHeight = 18;
                    } else if (!this.titleOverridden) {
                        float tentative = 1.2f * this.fontHeight;
                        // A scaled value equal to NaN leaves the old height in place, but the
                        // title is still marked.
                        if (!ObjectUtils.referenceOrEquals(tentative, Float.NaN)) {
                            this.fontHeight = tentative;
                        }
                        this.titleOverridden = true;
                        this.fontHeightValid = false;
                    }
                }

                // Extended chart types clear boldUnset so the forced bold below does not apply to
                // them; other titles without an explicit bold get fontBold 1.
                if (ChartTypeCharacterizer.isExtendedChartType((ObjectCasts.castTo((barPortionFormat.getComponent()), ChartTitle.class)).getChart().getChartData().getSeries().get_Item(0).getType())) {
                    this.boldUnset = false;
                }
                if (this.boldUnset) {
                    this.fontBold = 1;
                }
                tf = (ObjectCasts.castTo((barPortionFormat.getComponent()), ChartTitle.class)).getTextFrameForOverriding();

            } else if (ObjectCasts.isInstanceOf(barPortionFormat.getComponent(), Trendline.class)) {
                tf = (ObjectCasts.castTo((barPortionFormat.getComponent()), Trendline.class)).getTextFrameForOverriding();
            } else if (ObjectCasts.isInstanceOf(barPortionFormat.getComponent(), DataLabelFormat.class)) {
                if (ObjectCasts.isInstanceOf(((DataLabelFormat) barPortionFormat.getComponent()).getParent_Immediate(), DataLabel.class)) {
                    tf = (ObjectCasts.castTo(((DataLabelFormat) barPortionFormat.getComponent()).getParent_Immediate(), DataLabel.class)).getTextFrameForOverriding();
                }
            }
            // Values in the first paragraph's default portion format are the starting point. The
            // first portion replaces any of them it sets; NaN height, null font and -1 bold or
            // fill type count as unset.
            if (tf != null && tf.getParagraphs().getCount() > 0) {
                IParagraph p = (tf.getParagraphs()).get_Item(0);

                IPortionFormat defaultPortionFormat = p.getParagraphFormat().getDefaultPortionFormat();

                float fontHeight = defaultPortionFormat.getFontHeight();
                IFontData latinFont = defaultPortionFormat.getLatinFont();
                byte fontBold = defaultPortionFormat.getFontBold();
                IFillFormat fill = defaultPortionFormat.getFillFormat();

                if ((p.getPortions()).getCount() > 0) {
                    IPortionFormat pf = (p.getPortions()).get_Item(0).getPortionFormat();

                    if (!FloatHelper.isNaN(pf.getFontHeight())) {
                        fontHeight = pf.getFontHeight();
                    }

                    if (pf.getLatinFont() != null) {
                        latinFont = pf.getLatinFont();
                    }

                    if (pf.getFontBold() != -1) {
                        fontBold = pf.getFontBold();
                    }

                    if (pf.getFillFormat().getFillType() != -1) {
                        fill = pf.getFillFormat();
                    }
                }

                // Each value found replaces the current one and clears its matching unset flag, so
                // later steps treat it as explicit.
                if (!FloatHelper.isNaN(fontHeight)) {
                    this.fontHeight = fontHeight;
                    this.fontHeightValid = false;
                }

                if (latinFont != null) {
                    this.latinFont = (FontData) latinFont;
                    this.noLatinOverride = false;
                }

                if (fontBold != -1) {
                    this.fontBold = fontBold;
                    this.boldUnset = false;
                }

                if (fill.getFillType() != -1) {
                    // The fill is copied into the existing fill object rather than replacing the
                    // reference.
                    this.fillFormat.copyFrom((FillFormat) fill);
                }
            }
        }
    }

    final void setFormat(ChartPortionFormat value) {
        // Overridden formats contribute nothing here, including the title flag below.
        if (value.isOverridden()) {
            return;
        }

        super.applyValues(value);

        // A title whose own format carries a font height counts as overridden, which stops the 1.2
        // title scaling in applyFormat.
        if (ObjectCasts.isInstanceOf(value.getComponent(), ChartTitle.class) && !FloatHelper.isNaN(value.getFontHeight())) {
            this.titleOverridden = true;
        }
    }

    /**
     * Uses the same component dispatch and first paragraph and portion lookup as applyFormat, but
     * only reports whether any value would be taken.
     */
    static boolean hasOverride(ChartPortionFormat actualFormat) {
        if (actualFormat.getComponent() != null) {
            ITextFrame tf;
            if (ObjectCasts.isInstanceOf(actualFormat.getComponent(), ChartTitle.class)) {
                tf = null;

                boolean isOverridden = ObjectCasts.castTo((ObjectCasts.castTo(actualFormat.getComponent(), ChartTitle.class)).getChart(), Chart.class).getChartStyle().isApplied();

                ParentContainer parent = ObjectCasts.castTo(actualFormat.getComponent(), ParentContainer.class).getParent_Immediate();

                // A title placed directly on a chart whose style is not applied always counts as
                // overridden, before its text frame is read.
                if (ObjectCasts.isInstanceOf(parent, Chart.class) && !isOverridden) {
                    return true;
                }

                tf = (ObjectCasts.castTo(actualFormat.getComponent(), ChartTitle.class)).getTextFrameForOverriding();
            } else if (ObjectCasts.isInstanceOf(actualFormat.getComponent(), Trendline.class)) {
                tf = (ObjectCasts.castTo(actualFormat.getComponent(), Trendline.class)).getTextFrameForOverriding();
            } else if (ObjectCasts.isInstanceOf(actualFormat.getComponent(), DataLabelFormat.class)) {
                tf = null;

                if (ObjectCasts.isInstanceOf(((DataLabelFormat) actualFormat.getComponent()).getParent_Immediate(), DataLabel.class)) {
                    tf = (ObjectCasts.castTo(((DataLabelFormat) actualFormat.getComponent()).getParent_Immediate(), DataLabel.class)).getTextFrameForOverriding();
                }
            } else {
                tf = null;
            }

            // Returns true as soon as any of height, Latin font, bold or fill is set after the
            // first portion's values are merged over the paragraph defaults; otherwise the method
            // falls through to false.
            if (tf != null && tf.getParagraphs().getCount() > 0) {
                float fontHeight = (tf.getParagraphs()).get_Item(0).getParagraphFormat().getDefaultPortionFormat().getFontHeight();
                IFontData latinFont = (tf.getParagraphs()).get_Item(0).getParagraphFormat().getDefaultPortionFormat().getLatinFont();
                byte fontBold = (tf.getParagraphs()).get_Item(0).getParagraphFormat().getDefaultPortionFormat().getFontBold();
                IFillFormat fill = (tf.getParagraphs()).get_Item(0).getParagraphFormat().getDefaultPortionFormat().getFillFormat();

                if ((tf.getParagraphs()).get_Item(0).getPortions().getCount() > 0) {
                    if (!FloatHelper.isNaN((tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getFontHeight())) {
                        fontHeight = (tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getFontHeight();
                    }

                    if ((tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getLatinFont() != null) {
                        latinFont = (tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getLatinFont();
                    }

                    if ((tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getFontBold() != -1) {
                        fontBold = (tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getFontBold();
                    }

                    if ((tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getFillFormat().getFillType() != -1) {
                        fill = (tf.getParagraphs()).get_Item(0).getPortions().get_Item(0).getPortionFormat().getFillFormat();
                    }
                }

                if (!FloatHelper.isNaN(fontHeight)) {
                    return true;
                }

                if (latinFont != null) {
                    return true;
                }

                if (fontBold != -1) {
                    return true;
                }

                if (fill.getFillType() != -1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Chooses the Latin font to pass on to applyFonts. With a null slide nothing is looked up and
     * applyFonts receives null.
     */
    @Override
    void applyTheme(IBaseSlide slide) {
        IFontData latinFont = null;


        if (slide != null) {
            themeParent = getParentContainer();

            // The one-element array acts as an output slot for findAncestor; its result is stored
            // back into the chart field.
            Chart tempChart[] = new Chart[]{(chart)};
            AncestorFinder.findAncestor(Chart.class, themeParent, tempChart);
            chart = tempChart[0];

            IFontSchemeEffectiveData chartDefinedFontScheme = chart.createThemeEffective().getFontScheme();
            // Without an explicit Latin font, the minor font of the chart's own theme is used.
            if (this.noLatinOverride) {
                latinFont = chartDefinedFontScheme.getMinor().getLatinFont();
            } else {
                IFontSchemeEffectiveData slideFontScheme = slide.createThemeEffective().getFontScheme();
                latinFont = this.latinFont;
                // The name is expected to be non-empty, since its first character is read
                // directly. Only names starting with '+' are resolved, and they use the slide's
                // font scheme, not the chart's.
                String name = latinFont.getFontName();
                // theme font references: "+mn" is the minor font, "+mj" the major font
                if (name.charAt(0) == '+') {
                    if (StringExtensions.startsWith(name, "+mn")) {
                        latinFont = slideFontScheme.getMinor().getLatinFont();
                    }
                    if (StringExtensions.startsWith(name, "+mj")) {
                        latinFont = slideFontScheme.getMajor().getLatinFont();
                    }
                }
            }
        }
        this.applyFonts(slide, latinFont);
    }

    @Override
    boolean equalsEffective(ChartPortionFormatEffectiveData other) {
        // The same instance is equal without comparing any fields.
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        return super.equalsEffective(other);
    }

    static ChartPortionFormatEffectiveData createEmpty(ChartPortionFormat portionFormat) {
        // Chart titles get no empty instance: the method returns null for them.
        if (((portionFormat.getComponent() != null))) {
            if (ObjectCasts.isInstanceOf(portionFormat.getComponent(), ChartTitle.class)) {
                return null;
            }
        }
        // The factory passed to createInstance builds each instance through the copy constructor,
        // so the copy carries titleOverridden along with the base values.
        return createInstance(ChartPortionFormatEffectiveData.class, portionFormat, new Func2<ChartPortionFormat, ChartPortionFormatEffectiveData, ChartPortionFormatEffectiveData>() {
            @Override
            public ChartPortionFormatEffectiveData invoke(ChartPortionFormat portionFormat, ChartPortionFormatEffectiveData source) {
                return newInstance(portionFormat, source);
            }

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ChartPortionFormatEffectiveData.CreateEmpty(Aspose.Slides.Charts.ChartPortionFormat,Aspose.Slides.ChartPortionFormatEffectiveData)";
            }
        });
    }

    private static ChartPortionFormatEffectiveData newInstance(ChartPortionFormat portionFormat, ChartPortionFormatEffectiveData source) {
        return new ChartPortionFormatEffectiveData(portionFormat, source);
    }

}
