package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.document.internal.*;
import java.util.ArrayList;

final class ChartHelper {

    static PatternWrapper WHITESPACE_PATTERN = new PatternWrapper("\\s");

    private static PatternWrapper escapePattern = new PatternWrapper("_x\\w{4}_");
    private static PatternWrapper groupingPattern = new PatternWrapper("0,+");
    private static PatternWrapper dashPattern = new PatternWrapper("[\\-]");
    private static PatternWrapper narrowMonthPattern = new PatternWrapper("MMMMM");

    // <summary>
    // Gets the height of the font.
    // </summary>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The height of the font, in points.</returns>
    static float getFontHeight(TextFormatting formatting, RenderContext context) throws Exception {
        return getFontMetrics(formatting, context).getHeightPoints();
    }

    // <summary>
    // Gets the ascent of the font.
    // </summary>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The ascent of the font, in points.</returns>
    static float getFontAscent(TextFormatting formatting, RenderContext context) throws Exception {
        return getFontMetrics(formatting, context).getAscentPoints();
    }

    // <summary>
    // Gets the descent of the font.
    // </summary>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The descent of the font, in points.</returns>
    static float getFontDescent(TextFormatting formatting, RenderContext context) throws Exception {
        return getFontMetrics(formatting, context).getDescentPoints();
    }

    // <summary>
    // Gets the em size of the font.
    // </summary>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The em size of the font, in points.</returns>
    static float getEmSize(TextFormatting formatting, RenderContext context) throws Exception {
        return getFontMetrics(formatting, context).getEmSizePoints();
    }

    // <summary>
    // Measures a string of text.
    // </summary>
    // <param name="text">The text to be measured.</param>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    static float measureTextHeight(String text, TextFormatting formatting, RenderContext context) throws Exception {
        return getFontMetrics(formatting, context).measureText(text);
    }

    // <summary>
    // Measures a string of text, adjusted for padding on both sides.
    // </summary>
    // <param name="text">The text to be measured.</param>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    static float measureTextWithPadding(String text, TextFormatting formatting, RenderContext context) throws Exception {
        float width = measureTextHeight(text, formatting, context);
        // Adds 91440 for each side, so a width of 1000 becomes 183880.
        return width + 91440.0F + 91440.0F;
    }

    static FontMetrics2 getFontMetrics(TextFormatting formatting, RenderContext context) throws Exception {
        FontSettings settings = context.getChart().getFontSettingsProvider().getFontSettings();

        return measureFont(formatting, settings, context);
    }

    private static FontMetrics2 measureFont(TextFormatting formatting, FontSettings settings, RenderContext context)
            throws Exception {
        // The numbering is updated from the chart's font settings before it is measured, so the
        // measurement reflects those settings.
        formatting.getNumbering().apply(settings);
        return context.getFontMetricsProvider().measure(formatting.getNumbering());
    }

    // <summary>
    // Gets the line spacing of the given font settings.
    // </summary>
    // <param name="settings">The font settings.</param>
    // <param name="context">The render context.</param>
    // <returns>The line spacing, in points.</returns>
    static float getLineSpacingOf(FontSettings settings, RenderContext context) {
        // Checked exceptions are rethrown unchecked, so callers need no throws clause.
        try {
            return context.getFontMetricsProvider().measure(settings).getLineSpacingPoints();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    // <summary>
    // Gets the line spacing of the given formatting.
    // </summary>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The line spacing, in points.</returns>
    static float getLineSpacingValue(TextFormatting formatting, RenderContext context) throws Exception {
        return getFontMetrics(formatting, context).getLineSpacingPoints();
    }

    // <summary>
    // Resolves the outline.
    // </summary>
    // <param name="oLines">The lines.</param>
    // <param name="provider">The style provider.</param>
    // <param name="idx">The index of the element to be applied.</param>
    // <returns>The resolved outline.</returns>
    static BorderElement getSeriesOutlineSegments(ChartLines oLines, ShapeStyleProvider provider, int idx)
            throws Exception {
        return resolveOutline(oLines.getOutline(), provider, idx, false);
    }

    static BorderElement getOutlineSegments(Outline outline, ShapeStyleProvider provider, int idx) throws Exception {
        return resolveOutline(outline, provider, idx, false);
    }

    /**
     * Never returns null. An outline with properties is resolved from a copy, so applyLine does
     * not alter the caller's outline. Otherwise the provider builds the line, and a null result
     * becomes a transparent border of width 0.
     */
    private static BorderElement resolveOutline(Outline outline, ShapeStyleProvider provider, int idx, boolean border)
            throws Exception {
        BorderElement line;
        if (outline != null && outline.getPropertyCount() > 0) {
            Outline outLine = outline.copy();
            provider.applyLine(outLine, idx);
            // The shared style context's fill is cleared before resolving, so a fill left there by
            // an earlier call is not used.
            provider.getStyleContext().setFill(null);
            line = outLine.resolveWidth(provider.getStyleContext(), border);
        } else {
            line = provider.buildLine(idx);
        }
        if (line == null) {
            line = new BorderElement(Color2.TRANSPARENT, 0.0F);
        }
        return line;
    }

    private static boolean hasVisibleMarker(ChartContext2 context) {
        if (context == null)
            return false;

        // A null context has no visible marker. Stacked bars, chart type 0 and area charts always
        // count. Type five counts only when its ShapeInfo kind is 0.
        if (context.isBarStacked() || context.getChartType() == 0 || context.isAreaType()) {
            return true;
        }
        if (context.isTypeFive()) {
            ShapeInfo info = NodeUtils.findOfType(context, ShapeInfo.class);
            if (info.getKind() == 0) {
                return true;
            }
        }
        return false;
    }

    // <summary>
    // Resolves the fill brush.
    // </summary>
    // <param name="oLines">The lines.</param>
    // <param name="provider">The style provider.</param>
    // <param name="idx">The index of the element to be applied.</param>
    // <param name="drawable">The drawable.</param>
    // <returns>The fill brush.</returns>
    static Fill2 getSeriesFillBrush(ChartLines oLines, ShapeStyleProvider provider, int idx, Drawable drawable)
            throws Exception {
        return getFillBrush(oLines.getFill(), provider, idx, drawable);
    }

    // <summary>
    // Resolves the fill brush.
    // </summary>
    // <param name="fill">The fill style.</param>
    // <param name="provider">The style provider.</param>
    // <param name="idx">The index of the element to be applied.</param>
    // <param name="drawable">The drawable.</param>
    // <returns>The fill brush.</returns>
    private static Fill2 getFillBrush(FillStyle fill, ShapeStyleProvider provider, int idx, Drawable drawable)
            throws Exception {
        // The provider's fill is kept only when the fill type is 6. Any other type replaces it
        // with the style's own resolved brush. fill must not be null.
        Fill2 brush = provider.buildFill(idx, drawable);
        if (fill.getFillType() != 6) {
            provider.getStyleContext().setFill(null);
            brush = fill.resolve(provider.getStyleContext());
        }
        applyImageFillRect(brush, provider.getStyleContext().getRect());
        return brush;
    }

    private static void applyImageFillRect(Fill2 fill, RectF rect) {
        if (fill != null && fill.getFillType() == 2) {
            // Only fill type 2 is cast to Bitmap3.
            Bitmap3 bitmap = (Bitmap3) fill;
            bitmap.getPixelOps().fill(rect.getX(), rect.getY(), 1);
        }
    }

    // <summary>
    // Normalizes data labels.
    // </summary>
    // <param name="canvas">The canvas.</param>
    static void normalizeDataLabel(Canvas canvas) {
        // A border with an empty fill takes the canvas fill and mode 1. Without a canvas fill,
        // nothing changes.
        if (canvas.getBorder() != null && canvas.getBorder().getFill().isEmpty()) {
            if (canvas.getFill() == null) {
                return;
            }

            canvas.getBorder().setFill(canvas.getFill());
            canvas.getBorder().setMode(1);
        }
    }

    // <summary>
    // Renders a datapoint.
    // </summary>
    // <param name="canvas">The canvas.</param>
    // <param name="point">The datapoint.</param>
    // <param name="provider">The style provider.</param>
    // <param name="idx">The index of the element to be applied.</param>
    static void renderDataPoint(Canvas canvas, ChartDataPoint point, ShapeStyleProvider provider, int idx)
            throws Exception {
        FillStyle fill = applyFillTransform(point.getLines().getFill(), point.getFillTransform());

        canvas.setFill(getFillBrush(fill, provider, idx, canvas));

        Outline outline = point.getLines().getOutline();

        if (point.getContext().getChartType() == 8) {
            outline = point.getLines().getOutline().copy();
            // Chart type 8 scales a copy of the outline, so the point's own outline keeps its
            // weight. With no explosion the weight is multiplied by 0.35. Otherwise it is 0.3661 *
            // e^(-0.004 * explosion): explosion 10 gives about 0.352 and explosion 100 gives about
            // 0.245.
            double multiplier = point.getExplosion() == 0 ? .35f
                    : .3661f * Math.exp(-.004 * (float) point.getExplosion());
            outline.setWeight(outline.getWeight() * multiplier);

            canvas.setBorder(resolveOutline(outline, provider, idx, true));
        } else {
            canvas.setBorder(getPointOutlineSegments(outline, point.getContext(), provider, idx));
        }
    }

    static BorderElement getPointOutlineSegments(Outline outline, ChartContext2 context, ShapeStyleProvider provider,
                                                 int idx) throws Exception {
        // Property 3 is set only temporarily when the outline did not have it.
        boolean flag;
        // The flag records whether property 3 was already present. If it was absent and the end
        // cap was set here, the property is removed again after resolving, so the caller's outline
        // comes back without it.
        if (!(flag = outline.hasProperty(3)) && !hasVisibleMarker(context))
            outline.setEndCap(0);

        BorderElement element = resolveOutline(outline, provider, idx, false);

        if (!flag) {
            outline.remove(3);
        }
        return element;
    }

    // <summary>
    // Renders a series.
    // </summary>
    // <param name="canvas">The canvas.</param>
    // <param name="oLines">The lines.</param>
    // <param name="transform">The fill transform.</param>
    // <param name="provider">The style provider.</param>
    // <param name="idx">The index of the element to be applied.</param>
    static void renderSeriesFill(Canvas canvas, ChartLines oLines, FillTransform transform,
                                 ShapeStyleProvider provider, int idx) throws Exception {
        FillStyle fill = applyFillTransform(oLines.getFill(), transform);

        canvas.setFill(getFillBrush(fill, provider, idx, canvas));
        canvas.setBorder(resolveOutline(oLines.getOutline(), provider, idx, false));
    }

    static void renderPointWithLabel(Canvas labelCanvas, DrawingGroup group, ChartDataPoint point,
                                     ShapeStyleProvider provider, int idx) throws Exception {
        renderDataPoint(labelCanvas, point, provider, idx);
        renderSeriesBorder(labelCanvas, group, point.getLines(), provider);
    }

    static void renderSeriesBorder(Canvas labelCanvas, DrawingGroup group, ChartLines oLines,
                                   ShapeStyleProvider provider) throws Exception {
        FillPattern borderStyle = getEffectiveBorderStyle(oLines, provider);
        // With no border pattern from the series or the effect, the group is applied plainly.
        if (borderStyle == null || borderStyle.getCount() == 0) {
            group.applyTo(labelCanvas);
            return;
        }
        boolean transparent = hasTransparentFill(labelCanvas);
        FillRenderer2.render(borderStyle, labelCanvas, group, provider.getContext().getResolution(), 12700, null,
                transparent);
    }

    private static FillPattern getEffectiveBorderStyle(ChartLines oLines, ShapeStyleProvider provider) throws Exception {
        FillPattern borderStyle = oLines.getFillPattern();
        FillPattern effectStyle = provider.getEffect() == null ? null : provider.getEffect().getFillPattern();
        boolean flag;

        // The series' own non-empty pattern wins. Otherwise the effect's pattern is used, which
        // may be null.
        if (flag = borderStyle == null || borderStyle.getCount() == 0)
            return effectStyle;

        return borderStyle;
    }

    private static boolean hasTransparentFill(Canvas canvas) {
        if (canvas.getBorder() != null && isTransparentFill(canvas.getBorder().getFill())) {
            return true;
        }
        return isTransparentFill(canvas.getFill());
    }

    private static boolean isTransparentFill(Fill2 fill) {
        // A missing fill counts as transparent. Type 0 checks its colour's alpha, types 3 to 5
        // check every stop, and all other types count as opaque.
        if (fill == null)
            return true;

        switch (fill.getFillType()) {
            case 0:
                return (((ColourLayer) fill).getColor().getAlpha() < 255);
            case 3:
            case 4:
            case 5:
                ValueBuffer bender = (ValueBuffer) fill;
                for (GradientStop stop : bender.getStops()) {
                    if (stop.getColor().getAlpha() < 255)
                        return true;
                }
                return false;
            default:
                return false;
        }
    }

    // <summary>
    // Determines whether the specified canvas has a visible fill or border fill.
    // </summary>
    // <param name="canvas">The canvas.</param>
    // <returns><c>true</c> if the specified canvas has a visible fill; otherwise, <c>false</c>.
    // </returns>
    static boolean hasVisibleFill(Canvas canvas) {
        if (isNonEmptyFill(canvas.getFill()))
            return true;

        if (hasNonEmptyText(canvas.getBorder()))
            return true;

        return false;
    }

    private static boolean isNonEmptyFill(Fill2 fill) {
        return fill != null && !fill.isEmpty();
    }

    private static boolean hasNonEmptyText(BorderElement border) {
        return border != null && isNonEmptyFill(border.getFill());
    }

    private static FillStyle applyFillTransform(FillStyle fill, FillTransform transform) {
        // Without a transform or image data, the fill is returned unchanged. Modes 0 and 1 get a
        // TileFill and all others a ColorData, and the image data itself is returned.
        if (transform == null) {
            return fill;
        }
        ImageData2 imageData = NodeUtils.findOfType(fill.getSource(), ImageData2.class);
        if (imageData == null) {
            return fill;
        }
        switch (transform.getMode()) {
            case 0:
            case 1:
                imageData.setFill(new TileFill());
                break;
            default:
                imageData.setFill(new ColorData());
                break;
        }
        return imageData;
    }

    /**
     * pointIndexes holds pairs of start index and length. For example, {0, 3, 5, 4} over 10 points
     * yields points 0 to 2 and 5 to 8. An odd-length array throws.
     */
    static ArrayList<long[]> splitSegments(long[] points, int[] pointIndexes) {

        if (pointIndexes.length % 2 > 0) {
            throw new IllegalArgumentException("Length of segment indexes array must be even.");
        }

        ArrayList<long[]> segments = new ArrayList<>();
        for (int i = 0; i < pointIndexes.length; i += 2) {
            // Getting first segment point index and its length.
            int index = pointIndexes[i];
            int len = pointIndexes[i + 1];

            // Extracting data points of this segment.
            long[] segment = new long[len];
            ArrayHelper2.copy(points, index, segment, 0, len);

            ListHelper.add(segments, segment);
        }

        return segments;
    }

    /**
     * Sums absolute values per category across all series, with null or NaN values counting as 0.
     * Values 2 and -3 plus 1 and null give 3 and 3. Any NaN sum left afterwards is replaced by 1.
     */
    static double[] sumSeriesValues(ChartContext2 context) {
        double[] sumVals = new double[context.getMaxPointCount()];
        for (ChartSeries s : context.getSeries()) {
            for (int i = 0; i < sumVals.length; i++) {
                AxisTick tick = s.getValues().getCache().get(i);
                sumVals[i] += Math.abs(AxisTick.isNullOrNaN(tick) ? 0.0 : tick.getValue());
            }
        }
        for (int i = 0; i < sumVals.length; i++) {
            if (FloatUtil.isNaN(sumVals[i])) {
                sumVals[i] = 1.0;
            }
        }
        return sumVals;
    }

    // <summary>
    // Measures the lines for the specified width.
    // </summary>
    // <param name="lineWidth">Width of the line.</param>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The number of lines.</returns>
    static int measureLineCount(float lineWidth, TextFormatting formatting, RenderContext context) throws Exception {
        FontMetrics2 metrics = getFontMetrics(formatting, context);
        return computeLineCount(lineWidth, metrics.getAscentPoints());
    }

    static int computeLineCount(float lineWidth, float layoutWidth) {
        // Equal widths give 1, otherwise the result is the truncated layoutWidth / lineWidth + 1.
        // For example, 25 over 10 gives 3. A lineWidth of 0 with a nonzero layoutWidth gives
        // Integer.MAX_VALUE through the float-to-int cast.
        return FloatUtil.isEqual(lineWidth, layoutWidth) ? 1 : (int) (layoutWidth / lineWidth + 1);
    }

    // <summary>
    // Formats a date using the given format string.
    // </summary>
    // <param name="formatNode">The date to be formatted.</param>
    // <param name="date">The format string.</param>
    // <returns>The formatted text.</returns>
    static String formatDateText(BorderStyles formatNode, String date) {
        CultureInfo2 culture = DateFormatHelper.getCulture(date);

        String datePart = DateFormatHelper.getDatePart(date);
        date = DateFormatHelper.normalizeDate(datePart);

        // Five-letter month patterns are rendered with the first letter of the abbreviated month name.
        if (narrowMonthPattern.matches(date)) {
            culture = NodeUtils.findOfType(culture.getCultureName(), CultureInfo2.class);
            String[] months = abbreviateMonthNames(culture.getDateFormat().getAbbreviatedMonthNames());
            DateSymbols symbols = new DateSymbols();
            symbols.setAbbreviatedMonthNames(months);
            culture.setDateSymbols(symbols);
            // The five-letter month token is replaced by the three-letter one after the
            // abbreviated names were shortened, so the formatter prints single letters.
            date = narrowMonthPattern.replaceAll(date, "MMM");
        }

        date = formatNode.format(date, culture);

        return date;
    }

    private static String[] abbreviateMonthNames(String[] names) {
        // Always returns 13 entries, so at most 13 names are accepted. Null or empty names are
        // kept, and others shrink to their first letter: "Jan" becomes "J".
        String[] list = new String[13];
        for (int i = 0; i < names.length; i++) {
            list[i] = MessageFormatter.isNullOrEmpty(names[i]) ? names[i] : names[i].substring(0, 1);
        }
        return list;
    }

    // <summary>
    // Formats the string "value" according to "format".
    // </summary>
    // <param name="value">The value.</param>
    // <param name="format">The format.</param>
    // <returns>The formatted text.</returns>
    static String formatNumber(double value, String format) {
        CultureInfo2 culture = DateFormatHelper.getCulture(format);

        String formatSection = DateFormatHelper.getSectionSource(format);
        String[] sections = MessageFormatter.split(formatSection, ';');
        // Picks the section by sign. Positive values use section 0. Negative values use section 1,
        // or the whole section source if there is only one. Zero and NaN use section 2, or the
        // whole source, because NaN is neither above nor below zero.
        if (value > 0) {
            format = sections[0];
        } else if (value < 0) {
            format = sections.length > 1 ? sections[1] : formatSection;
        } else {
            format = sections.length > 2 ? sections[2] : formatSection;
        }
        format = DateFormatHelper.getSectionFormat(format);
        // The absolute value is taken only for a negative value that has its own section and where
        // hasNumberPlaceholder is false for that section. In every other case the sign reaches the
        // formatter unchanged.
        boolean flag = value < 0d && sections.length > 1;
        flag &= !DateFormatHelper.hasNumberPlaceholder(format);
        if (flag) {
            value = Math.abs(value);
        }

        return formatNumberSection(value, format, culture);
    }

    private static String formatNumberSection(double value, String format, CultureInfo2 culture) {
        // Scales the value down by 1000 raised to one less than the number of comma-split parts of
        // the match. For example, 3 parts turn 1234567890 into 1234.56789.
        NodeTextIndex grouping = groupingPattern.find(format);
        if (StringHelper.isNotEmpty(grouping.getValue())) {
            String[] groupsNode = MessageFormatter.split(grouping.getValue(), ',');
            int groups = groupsNode.length - 1;
            value /= Math.pow(1000, groups);
        }
        // The matched commas are collapsed to a single "0", so the format that remains carries no
        // scaling commas.
        format = groupingPattern.replaceAll(format, "0");
        if (StringHelper.isNotEmpty(format) && DateFormatHelper.hasNumberPlaceholder(format)) {
            format = formatGeneralNumber(value);
        } else if (MessageFormatter.isNullOrEmpty(format)) {
            format = "";
        } else {
            format = NumberFormatter.format(value, format, culture);
        }
        return format;
    }

    // <summary>
    // Formats a string according to the "general" number format.
    // </summary>
    // <param name="value">The value.</param>
    // <returns>The formatted text.</returns>
    static String formatGeneralNumber(double value) {
        // Values below 1e-7 or above 999999999.99 in magnitude are written in scientific form, so
        // 1e10 and 5e-8 are scientific while 1234.5 is fixed. Zero is written in fixed form.
        if (value != 0 && (Math.abs(value) < .0000001 || Math.abs(value) > 999999999.99) && !FloatUtil.isNaN(value)) {
            return NumberFormatter.formatScientific(value);
        } else {
            return NumberFormatter.formatFixed(value);
        }
    }

    static BorderStyles applyDateOffset(BorderStyles format, int type) {
        switch (type) {
            case 2:
                // Type 2 mirrors the offset (0 becomes 1, 1 becomes 0), and type 3 resets both
                // numbers to 1. Other types return the format unchanged.
                return format.withOffset(1 - format.getOffset());
            case 3:
                return new BorderStyles(format.getBase(), 1, 1);
            default:
                return format;
        }
    }

    static RectF applyInsetRect(RectF layout, InsetRect insetNode, RenderContext context) {
        if (insetNode == null || insetNode.isEmpty()) {
            return layout;
        }

        float x = (float) (Float.intBitsToFloat(((int) context.getRawScale()))
                * (insetNode.hasLeft() ? insetNode.getLeft() : 0.0));
        float y = (float) (AngleChecks.toFloat(context.getRawScale()) * (insetNode.hasTop() ? insetNode.getTop() : 0.0));
        float width = (float) (Float.intBitsToFloat(((int) context.getRawScale()))
                * (insetNode.hasWidth() ? insetNode.getWidth() : 0.0));
        float height = (float) (AngleChecks.toFloat(context.getRawScale()) * (insetNode.hasHeight() ? insetNode.getHeight() : 0.0));

        // A right value of 0 makes the width an edge position, so x is subtracted. For example, x
        // 10 and a raw width 60 give 50. The bottom works the same way for the height.
        if (insetNode.getRight() == 0) {
            width -= x;
        }

        if (insetNode.getBottom() == 0) {
            height -= y;
        }

        // assure that at least something out of the target area will be drawn.
        if (FloatUtil.isNearlyEqual(width, 0)) {
            width = Float.intBitsToFloat(((int) context.getRawScale())) - x;
        }

        if (FloatUtil.isNearlyEqual(height, 0)) {
            height = AngleChecks.toFloat(context.getRawScale()) - y;
        }

        return new RectF(x, y, width, height);
    }

    // <summary>
    // Creates a sequence of rich text with a line for each line of source text.
    // </summary>
    // <param name="text">The text.</param>
    static ParsedText parseLinesToText(String text) {
        ParsedText richText = createTextDocument();
        // Only the CR LF pair separates lines, and empty lines are dropped.
        for (String textItem : MessageFormatter.split(text, new String[]{ControlChar.CR_LF},
                SplitOptions.REMOVE_EMPTY_ENTRIES)) {

            appendLine(richText, textItem);
        }
        return richText;
    }

    // <summary>
    // Creates a sequence from lines.
    // </summary>
    // <param name="lines">The lines.</param>
    // <returns>The created sequence.</returns>
    static ParsedText buildTextFromLines(Iterable<String> lines) {
        ParsedText richText = createTextDocument();

        for (String line : lines) {
            appendLine(richText, line);
        }
        return richText;
    }

    // <summary>
    // Creates a new sequence of rich text.
    // </summary>
    // <returns>The new sequence of rich text.</returns>
    static ParsedText createTextDocument() {
        ParsedText text = new ParsedText();
        text.setOptions(new ParagraphOptions());
        return text;
    }

    // <summary>
    // Adds a text line to compound text.
    // </summary>
    // <param name="text">The compound text.</param>
    // <param name="line">The text line.</param>
    static void appendLine(ParsedText text, String line) {
        // The single value is 0.0, not NaN, so the line's data value is set to 0.
        appendLines(text, new String[]{line}, new double[1]);
    }

    // <summary>
    // Appends a sequence of lines into a paragraph.
    // </summary>
    // <param name="text">The compound text.</param>
    // <param name="lines">The lines.</param>
    // <param name="values">The values corresponding to each line.</param>
    static void appendLines(ParsedText text, String[] lines, double[] values) {
        // A new line list is added even when every line is null or empty. Skipped lines still
        // advance i, so values stay aligned with lines, and missing or NaN values leave the data
        // unset.
        TextLineList list = new TextLineList();
        text.getLines().add(list);
        String s;
        for (int i = 0; i < lines.length; i++) {
            if (!MessageFormatter.isNullOrEmpty(s = lines[i])) {
                TextLine l = new TextLine();
                l.setText(unescapeText(s));

                if ((i < values.length) && !Double.isNaN(values[i])) {
                    l.getData().setValue(values[i]);
                }

                list.add(l);
            }
        }
    }

    // Replaces "_xHHHH_" escape sequences with the characters they encode.
    private static String unescapeText(String value) {
        if (escapePattern.matches(value)) {
            MatchCollection matches = escapePattern.findAll(value);

            for (NodeTextIndex match : matches) {
                // Drops the surrounding underscores and prefixes "0", so "_x0041_" becomes
                // "0x0041".
                String numberPart = "0" + match.getValue().substring(1,
                        1 + (match.getValue().length() - 2));
                int code = NodeUtils.parseRadix(numberPart, 16);
                String character = NodeUtils.toHex(code);
                value = PatternWrapper.replace(value, match.getValue(), character);
            }
        }
        return value;
    }

    static String getDisplayText(AxisTick axisTick, int charsPerLine) {
        // Null or plain-value ticks, and empty strings, give an empty label before truncation.
        String label = AxisTick.isNullOrPlainValue(axisTick) || MessageFormatter.isNullOrEmpty(axisTick.getStringValue())
                ? "" : axisTick.getStringValue();
        label = truncateText(label, charsPerLine);
        return label;
    }

    /**
     * Null or empty text comes back as is. The text is unescaped first, so lengths count decoded
     * characters. A limit of 0, or a length equal to the limit, leaves the text unchanged.
     */
    private static String truncateText(String text, int maxCharsCount) {
        if (MessageFormatter.isNullOrEmpty(text)) {
            return text;
        }

        text = unescapeText(text);

        if (FloatUtil.isNearlyEqual(maxCharsCount, 0) || FloatUtil.isNearlyEqual(text.length(), maxCharsCount)) {
            return text;
        }

        String[] words = WHITESPACE_PATTERN.split(text, 0, 1);

        int maxLength = 0;
        // Finding a maximum by length to get idea how long is our text.
        for (String word : words) {
            maxLength = Math.max(maxLength, word.length());
        }

        // The cut length is the smallest of the limit, the longest word and the first word. For
        // "Hi there" with limit 5 this gives 2, so the result is "Hi...".
        int length = Math.min(Math.min(maxCharsCount, maxLength), words[0].length());

        // Text is kept whole only when every word is shorter than the limit. A word exactly as
        // long as the limit still triggers ellipsizing.
        if (maxLength < maxCharsCount) {
            return text;
        }

        return ellipsize(text, length);
    }

    static TextLayoutEngine fitTextToWidth(String text, float availableWidth, TextLayoutEngine layout,
                                           LayoutParams layoutParams, RenderContext context, boolean flag) throws Exception {
        int length = text.length();
        // Shortens while the laid-out width stays nearly equal to the available width. Each pass
        // cuts at the last space of the current text, or otherwise one character below the
        // previous length. For example, "Total sales" becomes "Total...", then "Tota...".
        while (FloatUtil.isNearlyEqual(availableWidth, layout.getBounds().getWidth()) && length > 1) {
            int target = text.lastIndexOf(' ');

            length = target > 0 ? target : length - 1;

            text = ellipsize(text, length);
            ParsedText richText = parseLinesToText(text);

            layout = TextLayoutEngine.layout(richText, layoutParams, context, false);
        }
        return layout;
    }

    private static String ellipsize(String text, int maxLength) {
        // maxLength must not exceed the text length, or substring throws.
        return MessageFormatter.format("{0}...", text.substring(0, 0 + maxLength));
    }

    // <summary>
    // Replaces dashes.
    // </summary>
    // <param name="text">The text.</param>
    // <returns>The formatted text.</returns>
    static String replaceDashes(String text) {
        // Every dash gets a following space, so "A-B" becomes "A- B" and splitting on whitespace
        // can break after it.
        return dashPattern.replaceAll(text, "- ");
    }

    // <summary>
    // Determines the size of the longest whitespace-separated part of a string of text.
    // </summary>
    // <param name="text">The text.</param>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <returns>The size, in points.</returns>
    static float measureTextWidth(String text, TextFormatting formatting, RenderContext context) throws Exception {
        return measureMaxLineWidth(text, formatting, context, WHITESPACE_PATTERN);
    }

    // <summary>
    // Determines longest line size of a string of text.
    // </summary>
    // <param name="text">The text.</param>
    // <param name="formatting">The text formatting.</param>
    // <param name="context">The render context.</param>
    // <param name="detectFunc">The pattern that splits the text into lines.</param>
    // <returns>The size, in points.</returns>
    static float measureMaxLineWidth(String text, TextFormatting formatting, RenderContext context,
                                             PatternWrapper detectFunc) throws Exception {
        float maxWidth = 0;
        // Null or empty text measures 0, without padding. Every other part is measured with
        // padding on both sides.
        if (MessageFormatter.isNullOrEmpty(text)) {
            return 0f;
        }

        String[] lines = detectFunc.split(text, 0, 1);
        for (String line : lines) {
            float width = measureTextWithPadding(line, formatting, context);
            maxWidth = Math.max(maxWidth, width);
        }
        return maxWidth;
    }

    // <summary>
    // Computes the bar offset.
    // </summary>
    // <param name="context">The context.</param>
    // <param name="extent">The extent.</param>
    // <param name="gapWidth">Width of the gap.</param>
    // <returns>The bar offset.</returns>
    static float computeBarOffset(ChartContext2 context, float extent, int gapWidth) {
        if (!context.usesCategoryAxis()) {
            return 0f;
        }

        int barPerCategory = countBarGroups(context);
        // Raw properties 11 and 10 must hold non-null Integers, or the unboxing casts throw.
        int gapDepth = (Integer) context.getProperties().getRawProperty(11);
        int overlap = (Integer) context.getProperties().getRawProperty(10);

        float itemsPerCategory = barPerCategory + (float) gapDepth / 100f;

        // For example, extent 300, 2 bar groups, gap depth 150, gap width 50 and overlap 0 give
        // 300 / 3.5 * 0.5 * 1, which is about 42.86.
        return (extent / itemsPerCategory) * ((float) gapWidth / 100) * ((float) (1 + (float) overlap / 100));
    }

    private static int countBarGroups(ChartContext2 context) {
        int subType = context.getProperties().getSubType();
        if (context.getChartType() == 11 && subType == 0) {
            return context.getSeries().getCount();
        }
        boolean has3d;

        // Chart type 11 with subtype 3, chart type 3, and unstacked chart type 1 count as two
        // groups. Type 11 with subtype 0 uses the series count, and everything else counts as one.
        if (has3d = context.getChartType() == 11 && subType == 3)
            return 2;

        has3d |= context.getChartType() == 3;
        if (has3d |= context.getChartType() == 1 && context.isStackedChart() == false)
            return 2;

        return 1;
    }

    // <summary>
    // Gets the interpolating value.
    // </summary>
    // <param name="start">The start.</param>
    // <param name="end">The end.</param>
    // <param name="position">The position.</param>
    // <returns>The interpolating value.</returns>
    static long interpolatePosition(long start, long end, double position) {
        // The low 32 bits of start and end are read as floats. When they are equal, the expression
        // reduces to end's fixed value, which avoids dividing by zero in the other branch.
        if (FloatUtil.isEqualExact(Float.intBitsToFloat(((int) start)), Float.intBitsToFloat(((int) end)))) {
            return FixedPoint.lerpFixed((float) position,
                    FixedPoint.fromFloat(start) + (FixedPoint.fromFloat(end) - FixedPoint.fromFloat(start)));
        } else {
            // Maps the position linearly from the float range onto the fixed range, then
            // interpolates with it.
            double scaling = (FixedPoint.fromFloat(end) - FixedPoint.fromFloat(start))
                    / (Float.intBitsToFloat(((int) end)) - Float.intBitsToFloat(((int) start)));
            float normal = (float) (scaling * (position - Float.intBitsToFloat(((int) start)))
                    + FixedPoint.fromFloat(start));
            return FixedPoint.lerpFixed((float) position, normal);
        }
    }

    // <summary>
    // Renders the points.
    // </summary>
    // <param name="points">The points.</param>
    // <param name="idx">The index of the first point.</param>
    // <param name="context">The render context.</param>
    // <param name="series">The series.</param>
    // <param name="hasDifferentiation">Passed on to the path renderer.</param>
    // <param name="hasMarkers">if set to <c>true</c> markers are rendered.</param>
    // <param name="renderMarkers">if set to <c>true</c> the path is rendered.</param>
    static void renderSeriesPoints(long[] points, int idx, RenderContext context, ChartSeries series,
                                   boolean hasDifferentiation, boolean hasMarkers, boolean renderMarkers) throws Exception {
        // The clip pushed here is matched by the pop at the end.
        context.pushClip(context.rent(16));

        if (renderMarkers) {
            LineSeriesRenderer.drawPath(points, true, context, series, hasDifferentiation, series.getSmooth());
        }
        if (hasMarkers) {
            renderMarkers(points, idx, context, series);
        }

        context.pop();
    }

    // <summary>
    // Renders a list of path segments.
    // </summary>
    // <param name="segments">The segments.</param>
    // <param name="context">The context.</param>
    // <param name="series">The series.</param>
    // <param name="isStackedChart">if set to <c>true</c> [is stacked chart].</param>
    // <param name="hasMarkers">if set to <c>true</c> [has markers].</param>
    // <param name="smoothLines">if set to <c>true</c> the path is rendered.</param>
    static void renderSegmentList(ArrayList<long[]> segments, RenderContext context, ChartSeries series,
                                  boolean isStackedChart, boolean hasMarkers, boolean smoothLines) throws Exception {
        int index = 0;
        for (long[] segment : segments) {
            renderSeriesPoints(segment, index, context, series, isStackedChart, hasMarkers, smoothLines);
            // Each segment starts at the running total of earlier lengths, so marker lookups use
            // series-wide indexes. Segments of 3 and 4 start at 0 and 3.
            index += segment.length;
        }
    }

    private static void renderMarkers(long[] points, int index, RenderContext context, ChartSeries series)
            throws Exception {

        FillSource source = getMarkerPaint(context, series);

        for (int offset = 0; offset < points.length; ++offset) {
            AxisTick value = series.getValues().getValueAt(index + offset);

            // Only present values that are not visible are skipped. Null and NaN values still get
            // a marker.
            if (!AxisTick.isNullOrNaN(value) && !value.isVisible()) {
                continue;
            }

            GeometryUtils.drawMarker(points[offset], series.getPointAt(index + offset).getMarker(),
                    series.getIndex(), context, source);
        }
    }

    // <summary>
    // Gets the paint for a marker.
    // </summary>
    // <param name="context">The context.</param>
    // <param name="series">The series.</param>
    // <returns>The paint for a marker.</returns>
    static FillSource getMarkerPaint(RenderContext context, ChartSeries series) {
        ChartLines oLines = (ChartLines) series.getFormat().getProperties().getRawProperty(5);
        // Chart type 6 and empty lines always use the default pool. Otherwise a missing outline, a
        // missing fill or fill type 3 selects rented paint 20.
        if (series.getContext().getChartType() != 6 && oLines != null && !oLines.isEmpty()) {
            Outline outline = oLines.getOutline();
            if (outline == null || outline.getFill() == null || outline.getFill().getFillType() == 3) {
                return context.rent(20);
            }
        }

        return context.getDefaultPool();
    }

    // <summary>
    // Determines whether the value is invalid on the axis.
    // </summary>
    // <param name="axis">The axis.</param>
    // <param name="value">The value.</param>
    // <returns>
    // <c>true</c> if the value is invalid; otherwise, <c>false</c>.
    // </returns>
    static boolean isAxisValueInvalid(ChartAxis axis, double value) {
        // Only log axes reject values, and only negative or NaN ones. Zero is not rejected here.
        if (axis.isLogScale() && (value < 0 || FloatUtil.isNaN(value))) {
            return true;
        }

        return false;
    }

    // <summary>
    // Determines whether the angle is vertical (90 or 270 degrees).
    // </summary>
    // <param name="degrees">The degrees.</param>
    static boolean isVerticalAngle(double degrees) {
        // Angles are normalized before comparing, so values outside one turn still match.
        degrees = FloatUtil.normalizeAngle(degrees);
        if (FloatUtil.isEqualDouble(degrees, 90) || FloatUtil.isEqualDouble(degrees, 270)) {
            return true;
        }

        return false;
    }

    // <summary>
    // Checks if document was saved by an older version.
    // </summary>
    // <param name="document">The document.</param>
    // <returns><c>true</c> if the document is missing or its major version is 12 or lower;
    // otherwise, <c>false</c>.</returns>
    static boolean isLegacyDocument(DocumentBase document) {
        // A null document counts as legacy. A non-Document argument fails the cast.
        Document wordProcessingDocument = (Document) document;
        if (wordProcessingDocument == null) {
            return true;
        }

        int productVersion = wordProcessingDocument.getBuiltInDocumentProperties().getVersion();
        // The major version is the upper 16 bits: 12 << 16 gives 12, which is legacy, and 14 << 16
        // gives 14, which is not.
        int majorVersion = productVersion >> 16;

        if (majorVersion <= 12)
        {
            return true;
        }

        return false;
    }

    static double roundToUnit(double v) {
        // Floors to a multiple of 635: 1000 gives 635, 1270 stays 1270, and -1 gives -635.
        double val = Math.floor(v / 635.0);
        return val * 635.0;
    }
}
