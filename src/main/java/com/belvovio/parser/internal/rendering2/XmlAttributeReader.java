/*
 * Reads element and attribute values during import and turns them into model values: on/off flags,
 * integers, borders, shading, preferred widths, and measurements converted between unit codes.
 * Attribute and unit names are matched through the shared attributeIndex table, so each numbered
 * switch case is a position in that table. Unsupported or unexpected elements and attributes are
 * skipped and reported through the optional warning callback; with no callback the messages are
 * dropped. The reader also keeps parse state for its callers: a text buffer, a DOM node stack, the
 * depth, the current node, a stack of field states and a map of shape names.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlReader2;
import java.util.HashMap;
import java.util.Map;

/**
 * Осуществляет чтение данных XML-документа.
 */
class XmlAttributeReader extends XmlReader2
{
    String elementValue;
    /**  Текст значения текущего узла документа. */
    private StringBuilder textBuffer = new StringBuilder();
    /** Стек узлов DOM. */
    private ElementStack<Node> nodeStack = new ElementStack<Node>();
    /** Глубина. */
    private int depth;
    /** Текущий узел DOM. */
    private Node currentNode;
    /** Обработчик событий, подсказок, предупреждающих сообщений. */
    private IWarningCallback warningCallback;
    /** Версия формата. */
    private int formatVersion;
    /**
     * Holds the states of fields that are open while reading; peekField returns the innermost one.
     */
    private ElementStack<FieldState> fieldStack = new ElementStack<FieldState>();
    /** Словарь имён фигур. */
    private HashMap<ShapeBase, String> shapeNames = new HashMap<ShapeBase, String>();

    /**
     * Инициализирует новый экземпляр класса {@link XmlAttributeReader}.
     * @param stream Поток, который содержит чтение XML-документа.
     */
    XmlAttributeReader(ResourceStream stream) throws Exception
    {
        // Uses no warning callback and format version 14.
        this(stream, null, 14);
    }

    /**
     * Инициализирует новый экземпляр класса {@link XmlAttributeReader}.
     * @param stream Поток, который содержит чтение XML-документа.
     * @param warningCallback Обработчик событий, подсказок, предупреждающих сообщений.
     * @param formatVersion Версия формата, к которому относятся данные.
     */
    XmlAttributeReader(ResourceStream stream, IWarningCallback warningCallback, int formatVersion) throws Exception
    {
        super(stream);
        this.warningCallback = warningCallback;
        this.formatVersion = formatVersion;
    }

    /**
     * Инициализирует новый экземпляр класса {@link XmlAttributeReader}.
     */
    XmlAttributeReader(String tagName, Map<String, String> attributes)
    {
        this(tagName, attributes, null, 14);
    }

    /**
     * Builds a reader over an element name and an in-memory attribute map instead of a stream.
     */
    private XmlAttributeReader(String element, Map<String, String> attributes, IWarningCallback warningCallback, int formatVersion)
    {
        super(element, attributes);
        this.warningCallback = warningCallback;
        this.formatVersion = 14;
    }

    @Override
    public final void skipElement()
    {
        // The message is formatted only when a callback exists. Otherwise null is passed on, and
        // emitWarning drops it.
        String warningText = null;
        if (this.warningCallback != null)
            warningText = MessageFormatter.copyWith("Import of element '{0}' is not supported in {1} format by Aspose.Words.", this.getLocalName(), WarningInfo.getFormatName(this.formatVersion));
        // Skips the element through the base reader and reports it with source 65536 and the
        // reader's own format version.
        this.reportWarning(65536, this.formatVersion, warningText);
    }

    /**
     * The base skip runs before the warning, so the element is consumed even when no callback is
     * set.
     */
    final void reportWarning(int source, int formatVersion, String warningText)
    {
        super.skipElement();
        this.emitWarning(source, formatVersion, warningText);
    }

    final void warnUnexpectedElement(boolean validElement)
    {
        super.skipElement();
        // validElement only chooses the second WarningInfo argument, 9 or 13; the element is
        // skipped in both cases.
        this.emitWarning(16777216, validElement ? 9 : 13,
                         this.warningCallback != null ? MessageFormatter.copyWith("Unexpected element '{0}' is occurred while reading document, ignored.", this.getLocalName()) : null);
    }

    /**
     * Skips the current element without any warning.
     */
    final void closeElement()
    {
        super.skipElement();
    }

    private void warnUnexpectedAttribute()
    {
        // This runs while the reader is positioned on an attribute, so getLocalName gives the
        // attribute's name. The text is formatted even when there is no callback.
        this.emitWarning(16777216, 14,
                         MessageFormatter.copyWith("Unexpected attribute '{0}' is occurred while reading document, ignored.", this.getLocalName()));
    }

    final void emitWarning(int source, int formatVersion, String warningText)
    {
        // Every warning path ends here, and with a null callback nothing is reported.
        if (this.warningCallback != null)
            this.warningCallback.warning(new WarningInfo(source, formatVersion, warningText));
    }

    /**
     * Возвращает значение, определяющее, является ли текущий элемент валидным.
     */
    boolean isValidElement()
    {
        // This base version throws IllegalStateException when it is called.
        throw new IllegalStateException("Abstract implementation is called.");
    }

    /**
     * Считывает значение типа {@code int} из данных XML-документа.
     * @return Значение типа {@code int} из данных XML-документа.
     */
    final int readIntVal()
    {
        XmlAttributeReader reader = this;
        String s;
        // A missing or empty "val" yields 0; otherwise the text must parse as an int.
        if (StringHelper.hasText((s = getAttribute("val", null))))
            return NumberFormatter.parseInt(s);
        return 0;
    }

    /**
     * Считывает значение типа {@code boolean} из данных XML-документа.
     * @return Значение типа {@code boolean} из данных XML-документа.
     */
    final boolean readBoolVal()
    {
        XmlAttributeReader reader = this;
        String s;
        // A missing or empty "val" yields true. A present value goes through parseOnOff and throws
        // on unknown text.
        if (StringHelper.hasText((s = getAttribute("val", null))))
            return XmlAttributeReader.parseOnOff(s);
        return true;
    }

    final AttrRef readTriState()
    {
        XmlAttributeReader reader = this;
        String s;
        // Tells a missing "val" (UNDEFINED) apart from an explicit on or off.
        if (StringHelper.hasText((s = getAttribute("val", null))))
            return AttrRef.fromBoolean(XmlAttributeReader.parseOnOff(s));
        return AttrRef.UNDEFINED;
    }

    final boolean readToggle(boolean defaultValue)
    {
        // Matches the element text against table entries 0 to 3. "true" and "t" give true, and
        // "false" and "f" give false. Any other text, including "on" or "1", gives defaultValue.
        switch (attributeIndex.indexOf(this.readElementValue()))
        {
            case 0:
            case 1:
                return true;

            case 2:
            case 3:
                return false;

            default:
                return defaultValue;
        }
    }

    final char readSymbol(RunAttributes runAttributes)
    {
        // These defaults apply when "char" or "font" is absent. The font name is applied after the
        // loop even if no font attribute appears.
        char symbolChar = 61695;
        String fontName = "Symbol";
        while (this.moveToNextAttribute())
        {
            switch (attributeIndex.indexOf(getLocalName()))
            {
                case 4:
                    fontName = this.getValue();
                    break;

                case 5:
                    // "char" is parsed as hexadecimal and cast to char, which keeps only the low
                    // 16 bits.
                    symbolChar = (char)NumberHelper.parseHexInt(this.getValue());
                    break;

                default:
                    // Unknown attributes are reported and ignored, and the loop moves on to the
                    // next attribute.
                    this.warnUnexpectedAttribute();
                    break;
            }
        }
        runAttributes.setNameIfValid(fontName);
        return symbolChar;
    }

    final Border readBorder()
    {
        Border border = new Border();
        // Starts as true, so a border with no color attribute counts as auto-colored.
        boolean autoColor = true;
        while (this.moveToNextAttribute())
        {
            switch (attributeIndex.indexOf(getLocalName()))
            {
                case 6:
                    // "nil" returns a new none border at once, and the remaining attributes are
                    // not read.
                    if ("nil".equals(this.getValue()))
                        return Border.createNone();
                    // The line style comes from getDefaultValue, not from the attribute text.
                    border.setLineStyleInternal(this.getDefaultValue());
                    break;

                case 7:
                    border.setRawLineWidth(this.getValueAsInt());
                    break;

                case 8:
                    border.setDistance(this.getValueAsInt());
                    break;

                case 9:
                    // Only the exact text "auto" keeps autoColor true; the parsed color is stored
                    // either way.
                    autoColor = "auto".equals(this.getValue());
                    border.setColorValue(NumberHelper.parseColor(this.getValue()));
                    break;

                case 10:
                    border.setShadow(XmlAttributeReader.parseOnOff(this.getValue()));
                    break;

                case 11:
                    border.setFlagged(XmlAttributeReader.parseOnOff(this.getValue()));
                    break;

                case 12:
                    border.setThemeColorName(this.getValue());
                    break;

                case 13:
                    border.setDarkShadeCode(this.getValue());
                    break;

                case 14:
                    border.setLightTintCode(this.getValue());
                    break;

                case 15:
                    // "bdrwidth" is recognized but only reported as unsupported.
                    this.emitWarning(65536, 14,
                                     MessageFormatter.copyWith("Attribute with name '{0}' is not supported.", this.getLocalName()));
                    break;

                default:
                    this.warnUnexpectedAttribute();
                    break;
            }
        }
        // A zero line style together with an explicit non-auto color marks the border as none. For
        // example, style 0 with color "FF0000" gives a none border, while the same style with
        // "auto" or with no color does not.
        if (border.getLineStyle() == 0 && !autoColor)
            border.setNone(true);
        return border;
    }

    final Shading readShading()
    {
        Shading shading = new Shading();
        while (this.moveToNextAttribute())
        {
            switch (attributeIndex.indexOf(getLocalName()))
            {
                case 6:
                    // In shading, "val" is the texture, and "color" and "fill" are two separate
                    // colors. Theme names and shade and tint codes are stored as raw text.
                    shading.setTexture(PitchParser.parseTexture(this.getValue()));
                    break;

                case 9:
                    shading.setColorValue(NumberHelper.parseColor(this.getValue()));
                    break;

                case 12:
                    shading.setThemeColorName(this.getValue());
                    break;

                case 13:
                    shading.setDarkShadeCode(this.getValue());
                    break;

                case 14:
                    shading.setLightTintCode(this.getValue());
                    break;

                case 16:
                    shading.setFillColorValue(NumberHelper.parseColor(this.getValue()));
                    break;

                case 17:
                    shading.setThemeFillName(this.getValue());
                    break;

                case 18:
                    shading.setFillShadeCode(this.getValue());
                    break;

                case 19:
                    shading.setFillTintCode(this.getValue());
                    break;

                default:
                    this.warnUnexpectedAttribute();
                    break;
            }
        }
        return shading;
    }

    final int readWidthInt(CompatibilityTracker tracker)
    {
        // Returns only the raw value of the preferred width and drops its type.
        return this.readPreferredWidth(tracker).getRawValue();
    }

    final PreferredWidth readPreferredWidth(CompatibilityTracker tracker)
    {
        boolean isPercent = false;
        int widthType = 1;
        boolean isMeasure = false;
        boolean isTypeSet = false;
        int width = 0;
        while (this.moveToNextAttribute())
        {
            switch (attributeIndex.indexOf(getLocalName()))
            {
                case 20:
                    // "w" is tested for a percent first. A value counts as a measure only when it
                    // is not a percent and matches the number-with-unit pattern.
                    isMeasure = !(isPercent = XmlAttributeReader.isPercent(this.getValue())) && XmlAttributeReader.isMeasureWithUnit(this.getValue());
                    if (isMeasure)
                    {
                        // A measure with a unit is converted with default unit code 7 and rounded,
                        // and the tracker is told through registerStrictValue.
                        width = this.readSignedTwips(tracker);
                        if (tracker != null)
                            tracker.registerStrictValue();
                    }
                    else if (isPercent)
                    {
                        String s;
                        // The '%' is stripped, and the number is multiplied by 50 and rounded. For
                        // example, "50%" gives 2500 and "12.5%" gives 625.
                        width = FloatUtil.roundToInt(NumberFormatter.parseDouble((s = this.getValue().substring(0, (0) + (this.getValue().length() - 1)))) * 50.0);
                        if (tracker != null)
                            tracker.registerStrictValue();
                    }
                    else
                        width = NumberFormatter.parseIntSafe(this.getValue());
                    break;

                case 21:
                    // The order of "w" and "type" does not matter, because the final type is
                    // decided after the loop.
                    widthType = PitchParser.parseWidthType(this.getValue());
                    isTypeSet = true;
                    break;

                default:
                    this.warnUnexpectedAttribute();
                    break;
            }
        }
        // A percent always forces type 2, whatever "type" says. Otherwise a missing "type" gives
        // 3, and so does a unit measure whose type parsed to 2 or 0. For example, w="1in" with a
        // type that parses to 0 ends as type 3.
        if (isPercent)
            widthType = 2;
        else if (!isTypeSet || (isMeasure && (widthType == 2 || widthType == 0)))
            widthType = 3;
        return PreferredWidth.fromType(widthType, width);
    }

    final int readValTwips(CompatibilityTracker tracker)
    {
        XmlAttributeReader reader = this;
        // A missing or unparseable "val" gives 0 through parseMeasure; the default unit code is 6.
        return FloatUtil.roundToInt(XmlAttributeReader.parseMeasure(getAttribute("val", null), 6, tracker));
    }

    final int readValTwipsSigned(CompatibilityTracker tracker)
    {
        XmlAttributeReader reader = this;
        // Works like readValTwips but with default unit code 7.
        return FloatUtil.roundToInt(XmlAttributeReader.parseMeasure(getAttribute("val", null), 7, tracker));
    }

    public final double readDoubleAttr(String attributeName, double defaultValue, CompatibilityTracker tracker)
    {
        String attributeValue;
        double result;
        // Unlike the twips readers, a missing or unparseable attribute gives defaultValue instead
        // of 0; the default unit code is 9.
        if (!Double.isNaN((result = XmlAttributeReader.parseMeasureValue((attributeValue = getAttribute(attributeName, null)), 9, tracker))))
            return result;
        return defaultValue;
    }

    /**
     * Переводит строку с измерением в значение с плавающей точкой.
     * @param measure Строка с измерением.
     * @param defaultUnit Единица измерения по умолчанию.
     * @param tracker Обеспечивает функциональность, с помощью которой можно контролировать задействованные режимы совместимости.
     * @return Значение с плавающей точкой, полученное из строки с измерением.
     */
    private static double parseMeasure(String measure, int defaultUnit, CompatibilityTracker tracker)
    {
        double result;
        // Turns the NaN from a missing or bad measure into 0.0.
        if (!Double.isNaN((result = XmlAttributeReader.parseMeasureValue(measure, defaultUnit, tracker))))
            return result;
        return 0.0;
    }

    /**
     * Переводит строку с измерением в значение с плавающей точкой.
     * @param measure Строка с измерением.
     * @param defaultUnit Единица измерения по умолчанию.
     * @param tracker Обеспечивает функциональность, с помощью которой можно контролировать задействованные режимы совместимости.
     * @return Значение с плавающей точкой, полученное из строки с измерением.
     */
    private static double parseMeasureValue(String measure, int defaultUnit, CompatibilityTracker tracker)
    {
        double result = Double.NaN;
        if (StringHelper.hasText(measure))
        {
            int i;
            // Walks back from the end past any non-digit characters, leaving i on the last digit
            // or at -1. For example, "12.5pt" stops at index 3.
            for (i = measure.length() - 1; i >= 0 && (measure.charAt(i) < '0' || measure.charAt(i) > '9'); i--)
            {
            }
            String num;
            // Text with no digits, such as "pt" or "auto", leaves an empty number part and gives
            // NaN.
            if (!StringHelper.hasText((num = measure.substring(0, (0) + (i + 1)))))
                return Double.NaN;
            // This is true when characters follow the last digit, that is, when a unit suffix is
            // present.
            boolean hasSuffix = i < measure.length() - 1;
            double val;
            if (Double.isNaN((val = NumberFormatter.tryParseDouble(num))))
                return Double.NaN;
            // A bare number is rounded before conversion, while a number with a unit keeps its
            // fraction.
            if (!hasSuffix)
                val = FloatUtil.round(val);
            // The suffix picks the source unit, with an empty suffix meaning defaultUnit, and the
            // value is converted into defaultUnit. For example, "12.5pt" converts 12.5 from code
            // 2, while "720" stays 720. A suffix outside the unit names, such as "%", throws
            // IllegalArgumentException.
            result = NumberHelper.convertUnits(val, XmlAttributeReader.getUniversalMeasureUnit(measure.substring(i + 1, (i + 1) + (measure.length() - i - 1)), defaultUnit), defaultUnit);
            // Only values written with a unit are reported to the tracker.
            if (hasSuffix && tracker != null)
                tracker.registerStrictValue();
        }
        return result;
    }

    /** Переводит строку с измерением в значение с плавающей точкой с единицей измерения по умолчанию. */
    static double parseMeasureDefault(String measure, CompatibilityTracker tracker)
    {
        // Uses default unit code 9 and returns NaN, not 0, for missing or bad input.
        return XmlAttributeReader.parseMeasureValue(measure, 9, tracker);
    }

    /**
     * Переводит строку с измерением в значение целого числа.
     */
    static int parseTwips(String measure, CompatibilityTracker tracker)
    {
        // Unlike readPreferredWidth, the percent number here is only rounded, not scaled, so "50%"
        // gives 50.
        if (XmlAttributeReader.isPercent(measure))
        {
            if (tracker != null)
                tracker.registerStrictValue();
            return FloatUtil.roundToInt(NumberFormatter.parseDouble(measure.substring(0, (0) + (measure.length() - 1))));
        }
        // Input that is not a percent must be a plain integer string; units are not accepted here.
        return NumberFormatter.parseInt(measure);
    }

    final PreferredWidth readOptionalWidth(CompatibilityTracker tracker)
    {
        PreferredWidth preferredWidth = null;
        // When "type" is absent the default "nil" applies, so the result is null both for a
        // missing type and for type="nil".
        if (!"nil".equals(this.getAttribute("type", "nil")))
            preferredWidth = this.readPreferredWidth(tracker);
        return preferredWidth;
    }

    /**
     * Supplies the line style that readBorder uses; this base version returns 0.
     */
    protected int getDefaultValue()
    {
        return 0;
    }

    /**
     * Возвращает значение, определяющее, соответствует ли указанная строка с измерением нотации процентов.
     */
    private static boolean isPercent(String measure)
    {
        // Only a trailing '%' counts, and an empty string is not a percent.
        if (measure.length() > 0 && measure.charAt(measure.length() - 1) == '%')
            return true;
        return false;
    }

    /**
     * Возвращает значение, определяющее, является ли указанная строка числом с единицей измерения.
     */
    static boolean isMeasureWithUnit(String measure)
    {
        // Empty text and text ending in a digit are rejected before the pattern runs.
        if (!StringHelper.hasText(measure) || StringHelper.isDigit(measure.charAt(measure.length() - 1)))
            return false;
        // The pattern is compiled on first use and kept in the static field. It needs a digit
        // before any decimal point, so "-1.5cm" matches and ".5in" does not.
        if (numberPattern == null)
            numberPattern = new PatternWrapper("-?[0-9]+(\\.[0-9]+)?(mm|cm|in|pt|pc|pi)", 0);
        return numberPattern.matches(measure);
    }

    /** Регулярное выражение для сопоставления чисел с единицами измерения. */
    private static PatternWrapper numberPattern;

    /** Возвращает код стандартной единицы измерения по текстовому представлению. */
    private static int getUniversalMeasureUnit(String measure, int defaultUnit)
    {
        int unit;
        // Unit names map to codes as follows: "pt" is 2, "mm" is 4, "cm" is 5, "in" is 3, and "pc"
        // and "pi" are both 1. The empty suffix keeps defaultUnit.
        switch (attributeIndex.indexOf(measure))
        {
            case 23:
                unit = 2;
                break;

            case 24:
                unit = 4;
                break;

            case 25:
                unit = 5;
                break;

            case 22:
                unit = 3;
                break;

            case 26:
            case 27:
                unit = 1;
                break;

            case 28:
                unit = defaultUnit;
                break;

            default:
                // Any other suffix throws, including other names from the table such as "val".
                throw new IllegalArgumentException(new StringBuilder().append("Specified argument was out of the range of valid values.\r\n").append("Parameter name: ").append(MessageFormatter.copyWith("Unknown universal measure {0}", measure)).toString());
        }
        return unit;
    }

    /**
     * The order of this array matters because every switch in this class uses positions in it.
     * Inserting or reordering names changes what each case means.
     */
    private static final NameIndex attributeIndex = new NameIndex(new String[]
    {
        "true", "t", "false", "f", "font", "char", "val", "sz", "space", "color",
        "shadow", "frame", "themeColor", "themeShade", "themeTint", "bdrwidth", "fill", "themeFill", "themeFillShade", "themeFillTint",
        "w", "type", "in", "pt", "mm", "cm", "pc", "pi", ""
    });

    /**
     * Возвращает текст значения текущего узла документа.
     */
    final StringBuilder getTextBuffer()
    {
        return this.textBuffer;
    }

    /**
     * Возвращает стек узлов DOM.
     */
    final ElementStack<Node> getNodeStack()
    {
        return this.nodeStack;
    }

    /**
     * Возвращает глубину.
     */
    final int getDepth()
    {
        return this.depth;
    }

    /**
     * Задаёт глубину.
     */
    final void setDepth(int value)
    {
        this.depth = value;
    }

    /**
     * Возвращает состояние текущего поля.
     */
    final FieldState peekField()
    {
        ElementStack stack;
        // Returns null instead of failing when no field is open.
        if ((stack = this.fieldStack).size() > 0)
            return this.fieldStack.peek();
        return null;
    }

    /**
     * Помещает состояние текущего поля в стек.
     */
    final void pushField(FieldState value)
    {
        this.fieldStack.push(value);
    }

    /**
     * Снимает состояние текущего поля.
     */
    final void popField()
    {
        this.fieldStack.pop();
    }

    /**
     * Переводит строку с измерением в значение целого числа.
     */
    final int readSignedTwips(CompatibilityTracker tracker)
    {
        // Reads the current attribute with default unit code 7 and rounds the result to int;
        // missing or bad text gives 0.
        return FloatUtil.roundToInt(XmlAttributeReader.parseMeasure(this.getValue(), 7, tracker));
    }

    /**
     * Переводит строку с измерением в значение целого числа.
     */
    final int readUnsignedTwips(CompatibilityTracker tracker)
    {
        // Works like readSignedTwips, but the value goes through FloatUtil.toUnsignedInt instead
        // of being rounded.
        return FloatUtil.toUnsignedInt(XmlAttributeReader.parseMeasure(this.getValue(), 7, tracker));
    }

    final int readTwipsInt(CompatibilityTracker tracker)
    {
        // Uses default unit code 8 and rounds the result to int.
        return FloatUtil.roundToInt(XmlAttributeReader.parseMeasure(this.getValue(), 8, tracker));
    }

    /**
     * Переводит строку с измерением в значение с плавающей точкой.
     */
    final double readPoints(CompatibilityTracker tracker)
    {
        // Uses default unit code 9; missing or bad text gives 0.0.
        return XmlAttributeReader.parseMeasure(this.getValue(), 9, tracker);
    }

    /**
     * Считывает значение текущего атрибута в логическом значении.
     */
    @Override
    public final boolean getValueAsBoolean()
    {
        // Throws IllegalStateException for text outside the onOff values.
        return XmlAttributeReader.parseOnOff(this.getValue());
    }

    /**
     * Текущий узел DOM.
     */
    final Node getCurrentNode()
    {
        return this.currentNode;
    }

    final void setCurrentNode(Node value)
    {
        this.currentNode = value;
    }

    /**
     * Переводит значение типа onOffType в логическое значение.
     * @param s Текстовое представление.
     * @return Логическое значение, соответствующее текстовому представлению.
     */
    static boolean parseOnOff(String s)
    {
        // Matching is exact and case-sensitive, so "On" and "yes" are not accepted.
        if ("on".equals(s) || "1".equals(s) || "true".equals(s) || "t".equals(s))
            return true;
        else if ("off".equals(s) || "0".equals(s) || "false".equals(s) || "f".equals(s))
            return false;
        // Reached for any other text, including null.
        throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
    }

    /**
     * Обработчик событий, подсказок, предупреждающих сообщений.
     */
    final IWarningCallback getWarningCallback()
    {
        return this.warningCallback;
    }

    /**
     * Словарь имён фигур.
     */
    final HashMap<ShapeBase, String> getShapeNames()
    {
        return this.shapeNames;
    }
}
