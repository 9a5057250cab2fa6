package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Animate element
*/
public class AnimateElement extends ElementBase {
    /**
     ??(OOX)The element the animation starts on.
    */
    private String targetElement;

    /**
     The sub item of the animated element to manipulate.
    */
    private String subItem;

    /**
     ??(OOX)Parameter defines the time varying parameter or attribute for animation.
    */
    private String attributeName;

    /**
     ??(OOX)Indicates whether the attribute's dynamic value contributed by this animation is reset between repeat iterations.
    */
    private int accumulate;

    /**
     ??(OOX)Indicates whether the previous animation dynamic value will be used as a base value for this animation, or whether this animation overrides all smaller priority.
    */
    private int additive;

    /**
     ??(OOX)List of values representing the animation function
    */
    private String values;

    /**
     The document expresses the formula to compute  values out of the values specailised by the Open Office calc addressing concept: Another subtype is called Named Expresions. Arbitrary expressions can be provided as values of the attributes table:cell-range-address of the attributes of a chart:domain element. The expression is evaluated like a single cell value, except that the expression is allowed to return an array of values. These are treated as values of several cells then.
    */
    private String formula;

    /**
     ??(OOX)Parameter defines the ending value or attribute for the animation.
    */
    private String to;

    /**
     ??(OOX)Parameter defines the starting value or attribute for the animation.
    */
    private String from;

    /**
     ??(OOX)Defines a relative offset for the animation, by adding the specified value to the base value of the attribute being animated.
    */
    private String by;

    /**
     ??(OOX)Defines the interpolation mode.
    */
    private int calcMode;

    /**
     ??(OOX)List of fractional values between 0.0 and 1.0, inclusive, that indicates the times when the value should change.
    */
    private String keyTimes;

    /**
     ??(OOX)Defines a set of Bezier control points associated with the keyTimes list, defining a cubic Bezier function that controls interval pacing.
    */
    private String keySplines;

    /**
     The document expresses the color space in that the colors are interpolated.
    */
    private int colorInterpolation;

    /**
     The document expresses the direction in that the colors of color spaces cylindric for interpolation.
    */
    private int colorInterpolationDirection;

    /**
     ??(OOX)Defines the start time of an element.
    */
    private String begin;

    /**
     ??(OOX)Defines the end time of an element.
    */
    private String end;

    /**
     ??(OOX)Defines the duration of an element.
    */
    private String dur;

    /**
     ??(OOX)Defines a duration other than the simple duration for repeating a timing element.
    */
    private String repeatDur;

    /**
     ??(OOX)Defines the number of iterations of the a timing element.
    */
    private String repeatCount;

    /**
     The document expresses the fire condition for the restart function.
    */
    private int restart;

    /**
     The document expresses behavior for restart function and can be contained in any element of Presentation and Animation namespace.
    */
    private int restartDefault;

    /**
     The document expresses the handling of the state of an object before and after the object relative timing interval.
    */
    private int fill;

    /**
     The document expresses the common handling of the state of an object before and after the object relative timing interval.
    */
    private int fillDefault;

    /**
     ??(OOX)Determines acceleration over the course of the simple duration.
    */
    private double accelerate;

    /**
     ??(OOX)Determines deceleration over the course of the simple duration.
    */
    private double decelerate;

    /**
     ??(OOX)Indicates whether the timing of an animation function should be reversed during the course of its simple duration.
    */
    private boolean autoReverse;

    /**
     * Default calcMode value; writeXml leaves smil:calcMode out whenever the current value equals
     * it, so it must match what initDefaults assigns.
     */
    public static final int DISCRETE_CALC_MODE = CalcModeConverter.parseCalcMode("discrete");

    /**
     * Default color interpolation; anim:color-interpolation is only written when the value differs
     * from this.
     */
    public static final int RGB_COLOR_INTERPOLATION = ColorInterpolationConverter.parseColorInterpolation("rgb");

    /**
     * Default interpolation direction; anim:color-interpolation-direction is only written when the
     * value differs from this.
     */
    public static final int CLOCKWISE_DIRECTION = ColorInterpolationDirectionConverter.parseColorInterpolationDirection("clockwise");

    /**
     * Default restart value; smil:restart is skipped on output when restart still equals it.
     */
    public static final int DEFAULT_RESTART = RestartConverter.parseRestart("default");

    /**
     * Default restartDefault value; smil:restartDefault is skipped on output when it still equals
     * this.
     */
    public static final int INHERIT_RESTART_DEFAULT = RestartDefaultConverter.parseRestartDefault("inherit");

    /**
     * Reads the attributes of an animate element and then skips the rest of the element, so any
     * child content is discarded. Defaults are set first so that attributes absent from the input
     * keep the values writeXml treats as "not present".
     */
    public AnimateElement(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The case numbers are positions in ATTRIBUTE_NAMES; reordering that table without
                // renumbering these cases would put values into the wrong fields.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                    {
                        targetElement = value;
                        return true;
                    }
                    case 1:
                    {
                        subItem = value;
                        return true;
                    }
                    case 2:
                    {
                        attributeName = value;
                        return true;
                    }
                    case 3:
                    {
                        // Enumerated attributes are parsed into ints through converters, and the
                        // same converter formats them back on output.
                        accumulate = AccumulateConverter.parseAccumulate(value);
                        return true;
                    }
                    case 4:
                    {
                        additive = AdditiveConverter.parseAdditive(value);
                        return true;
                    }
                    case 5:
                    {
                        values = value;
                        return true;
                    }
                    case 6:
                    {
                        formula = value;
                        return true;
                    }
                    case 7:
                    {
                        to = value;
                        return true;
                    }
                    case 8:
                    {
                        from = value;
                        return true;
                    }
                    case 9:
                    {
                        by = value;
                        return true;
                    }
                    case 10:
                    {
                        calcMode = CalcModeConverter.parseCalcMode(value);
                        return true;
                    }
                    case 11:
                    {
                        keyTimes = value;
                        return true;
                    }
                    case 12:
                    {
                        keySplines = value;
                        return true;
                    }
                    case 13:
                    {
                        colorInterpolation = ColorInterpolationConverter.parseColorInterpolation(value);
                        return true;
                    }
                    case 14:
                    {
                        colorInterpolationDirection = ColorInterpolationDirectionConverter.parseColorInterpolationDirection(value);
                        return true;
                    }
                    case 15:
                    {
                        begin = value;
                        return true;
                    }
                    case 16:
                    {
                        end = value;
                        return true;
                    }
                    case 17:
                    {
                        dur = value;
                        return true;
                    }
                    case 18:
                    {
                        repeatDur = value;
                        return true;
                    }
                    case 19:
                    {
                        repeatCount = value;
                        return true;
                    }
                    case 20:
                    {
                        restart = RestartConverter.parseRestart(value);
                        return true;
                    }
                    case 21:
                    {
                        restartDefault = RestartDefaultConverter.parseRestartDefault(value);
                        return true;
                    }
                    case 22:
                    {
                        // fill and fillDefault go through two different converters; each is paired
                        // with the matching format call in writeXml, so swapping them would change
                        // what gets written.
                        fill = FillModeConverter2.parseFillMode(value);
                        return true;
                    }
                    case 23:
                    {
                        fillDefault = FillModeConverter.parseFillMode(value);
                        return true;
                    }
                    case 24:
                    {
                        // accelerate and decelerate are parsed as doubles; 0.0 doubles as
                        // "absent", so an explicit 0 in the input is not written back.
                        accelerate = parseDouble(value);
                        return true;
                    }
                    case 25:
                    {
                        decelerate = parseDouble(value);
                        return true;
                    }
                    case 26:
                    {
                        // Only "true" survives a round trip: a false value equals the default and
                        // is dropped by writeXml.
                        autoReverse = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                // Unknown attribute names are reported as not handled to the base reader.
                return false;
            }
        });
        // Consumes the remaining element content so the reader ends up after this element.
        this.skipElement(reader);
    }

    /**
     * Builds an empty element with the same defaults a parsed one starts from.
     */
    public AnimateElement() {
        this.initDefaults();
    }

    /**
     * These defaults are the sentinels writeXml compares against; changing one here without the
     * matching check in writeXml would make defaults appear in the output or real values vanish.
     */
    private void initDefaults() {
        this.accumulate = 0;
        this.additive = 0;
        this.calcMode = DISCRETE_CALC_MODE;
        this.colorInterpolation = RGB_COLOR_INTERPOLATION;
        this.colorInterpolationDirection = CLOCKWISE_DIRECTION;
        this.restart = DEFAULT_RESTART;
        this.restartDefault = INHERIT_RESTART_DEFAULT;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
    }

    /**
     * Writes only attributes that differ from their default or are non-null, except
     * smil:attributeName, which is always written even when null.
     */
    @Override
    public void writeXml(String name, MarkupWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);
        if (this.targetElement != null) {
            writer.writeMappedAttribute("smil:targetElement", this.targetElement);
        }
        if (this.subItem != null) {
            writer.writeMappedAttribute("anim:sub-item", this.subItem);
        }
        // Written without a null check, unlike every other string attribute here.
        writer.writeMappedAttribute("smil:attributeName", this.attributeName);
        if (this.accumulate != 0) {
            writer.writeMappedAttribute("smil:accumulate", AccumulateConverter.formatAccumulate(this.accumulate));
        }
        if (this.additive != 0) {
            writer.writeMappedAttribute("smil:additive", AdditiveConverter.formatAdditive(this.additive));
        }
        if (this.values != null) {
            writer.writeMappedAttribute("smil:values", this.values);
        }
        if (this.formula != null) {
            writer.writeMappedAttribute("anim:formula", this.formula);
        }
        if (this.to != null) {
            writer.writeMappedAttribute("smil:to", this.to);
        }
        if (this.from != null) {
            writer.writeMappedAttribute("smil:from", this.from);
        }
        if (this.by != null) {
            writer.writeMappedAttribute("smil:by", this.by);
        }
        if (this.calcMode != DISCRETE_CALC_MODE) {
            writer.writeMappedAttribute("smil:calcMode", CalcModeConverter.formatCalcMode(this.calcMode));
        }
        if (this.keyTimes != null) {
            writer.writeMappedAttribute("smil:keyTimes", this.keyTimes);
        }
        if (this.keySplines != null) {
            writer.writeMappedAttribute("smil:keySplines", this.keySplines);
        }
        if (this.colorInterpolation != RGB_COLOR_INTERPOLATION) {
            writer.writeMappedAttribute("anim:color-interpolation", ColorInterpolationConverter.formatColorInterpolation(this.colorInterpolation));
        }
        if (this.colorInterpolationDirection != CLOCKWISE_DIRECTION) {
            writer.writeMappedAttribute("anim:color-interpolation-direction", ColorInterpolationDirectionConverter.formatColorInterpolationDirection(this.colorInterpolationDirection));
        }
        if (this.begin != null) {
            writer.writeMappedAttribute("smil:begin", this.begin);
        }
        if (this.end != null) {
            writer.writeMappedAttribute("smil:end", this.end);
        }
        if (this.dur != null) {
            writer.writeMappedAttribute("smil:dur", this.dur);
        }
        if (this.repeatDur != null) {
            writer.writeMappedAttribute("smil:repeatDur", this.repeatDur);
        }
        if (this.repeatCount != null) {
            writer.writeMappedAttribute("smil:repeatCount", this.repeatCount);
        }
        if (this.restart != DEFAULT_RESTART) {
            writer.writeMappedAttribute("smil:restart", RestartConverter.formatRestart(this.restart));
        }
        if (this.restartDefault != INHERIT_RESTART_DEFAULT) {
            writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.formatRestartDefault(this.restartDefault));
        }
        if (this.fill != 0) {
            writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(this.fill));
        }
        if (this.fillDefault != 0) {
            writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(this.fillDefault));
        }
        if (this.accelerate != 0.0) {
            writer.writeMappedAttribute("smil:accelerate", XmlConvert.formatDouble(this.accelerate));
        }
        if (this.decelerate != 0.0) {
            writer.writeMappedAttribute("smil:decelerate", XmlConvert.formatDouble(this.decelerate));
        }
        // Guarded by autoReverse itself, so the ternary always yields "true".
        if (this.autoReverse) {
            writer.writeMappedAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }
        writer.writeEndElement();
    }

    public final String getTargetElement() {
        return this.targetElement;
    }

    public final String getSubItem() {
        return this.subItem;
    }

    public final String getAttributeName() {
        return this.attributeName;
    }

    public final int getAccumulate() {
        return this.accumulate;
    }

    public final int getAdditive() {
        return this.additive;
    }

    public final String getTo() {
        return this.to;
    }

    public final String getBegin() {
        return this.begin;
    }

    public final String getEnd() {
        return this.end;
    }

    public final String getDur() {
        return this.dur;
    }

    public final String getRepeatDur() {
        return this.repeatDur;
    }

    public final String getRepeatCount() {
        return this.repeatCount;
    }

    public final int getRestart() {
        return this.restart;
    }

    public final int getRestartDefault() {
        return this.restartDefault;
    }

    public final int getFill() {
        return this.fill;
    }

    public final int getFillDefault() {
        return this.fillDefault;
    }

    public final double getAccelerate() {
        return this.accelerate;
    }

    public final double getDecelerate() {
        return this.decelerate;
    }

    public final boolean isAutoReverse() {
        return this.autoReverse;
    }

    /**
     * Order fixes the case indices used in the attribute switch of the constructor; new names must
     * go at the end or every case must shift.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:accumulate", "smil:additive", "smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "smil:calcMode", "smil:keyTimes", "smil:keySplines", "anim:color-interpolation", "anim:color-interpolation-direction", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse");
}
