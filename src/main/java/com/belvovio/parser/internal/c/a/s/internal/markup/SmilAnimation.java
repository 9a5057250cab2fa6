/*
 * Holds the attributes of an animation element in the smil, anim and svg namespaces. Text values
 * are kept as strings, enumerated values as int codes from their converter classes, the two timing
 * factors as doubles, and autoReverse as a boolean. The constructor resets defaults, stores each
 * recognised attribute through a handler keyed on attributeNames, and skips the element's content.
 * writeTo writes the element back and leaves out each attribute that is still at its reset value
 * or null, except smil:attributeName and svg:type, which it writes on every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SmilAnimation extends OoxmlHelper {
    private String targetElement;
    private String subItem;
    private String attributeName;
    /**
     * Int codes from AccumulateConverter and AdditiveConverter; 0 is the reset value, and writeTo
     * omits the attribute when the code is 0.
     */
    private int accumulate;
    private int additive;
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    /**
     * svg:type code from TransformTypes; it is read with parseType but written with toName.
     */
    private int type;
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    /**
     * Reset to defaultRestart rather than 0, and omitted on write only when it equals
     * defaultRestart.
     */
    private int restart;
    /**
     * Reset to inheritRestartDefault, and omitted on write only when it equals
     * inheritRestartDefault.
     */
    private int restartDefault;
    /**
     * fill and fillDefault use different converters, FillModeConverter2 and FillModeConverter, and
     * each field is parsed and formatted with the same converter.
     */
    private int fill;
    private int fillDefault;
    /**
     * Kept as parsed doubles; 0 is both the reset value and the omit condition, so an explicit "0"
     * in the input is not written back.
     */
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    /**
     * Computed once from the names "default" and "inherit", so the comparisons in writeTo use the
     * converters' own codes.
     */
    public final static int defaultRestart = RestartConverter.parseRestart("default");
    public final static int inheritRestartDefault = RestartDefaultConverter.parseRestartDefault("inherit");
    /**
     * Each name's position is the case label that stores it, so reordering names means renumbering
     * the cases; writeTo repeats the names as literals in the same order.
     */
    private static final NameTable attributeNames = new NameTable("smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:accumulate", "smil:additive", "smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "svg:type", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse");

    public SmilAnimation(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        targetElement = value;
                        return true;
                    }
                    case 1: {
                        subItem = value;
                        return true;
                    }
                    case 2: {
                        attributeName = value;
                        return true;
                    }
                    case 3: {
                        accumulate = AccumulateConverter.parseAccumulate(value);
                        return true;
                    }
                    case 4: {
                        additive = AdditiveConverter.parseAdditive(value);
                        return true;
                    }
                    case 5: {
                        values = value;
                        return true;
                    }
                    case 6: {
                        formula = value;
                        return true;
                    }
                    case 7: {
                        to = value;
                        return true;
                    }
                    case 8: {
                        from = value;
                        return true;
                    }
                    case 9: {
                        by = value;
                        return true;
                    }
                    case 10: {
                        type = TransformTypes.parseType(value);
                        return true;
                    }
                    case 11: {
                        begin = value;
                        return true;
                    }
                    case 12: {
                        end = value;
                        return true;
                    }
                    case 13: {
                        dur = value;
                        return true;
                    }
                    case 14: {
                        repeatDur = value;
                        return true;
                    }
                    case 15: {
                        repeatCount = value;
                        return true;
                    }
                    case 16: {
                        restart = RestartConverter.parseRestart(value);
                        return true;
                    }
                    case 17: {
                        restartDefault = RestartDefaultConverter.parseRestartDefault(value);
                        return true;
                    }
                    case 18: {
                        fill = FillModeConverter2.parseFillMode(value);
                        return true;
                    }
                    case 19: {
                        fillDefault = FillModeConverter.parseFillMode(value);
                        return true;
                    }
                    case 20: {
                        // Parsed with OoxmlHelper.parseDouble; writeTo formats the value back with
                        // XmlConvert.toStringInvariant.
                        accelerate = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 21: {
                        decelerate = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 22: {
                        // Parsed with XmlConvert.toBoolean, but writeTo emits the word true
                        // instead of a digit.
                        autoReverse = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                // Names outside the table are reported as not handled.
                return false;
            }

        });
        // Only attributes are read; any child content is skipped.
        skipElement(reader);
    }

    public SmilAnimation() {
        resetFields();
    }

    /**
     * String fields get no reset and stay null until an attribute sets them, and a null string
     * makes writeTo omit that attribute.
     */
    private void resetFields() {
        accumulate = 0;
        additive = 0;
        type = 0;
        restart = defaultRestart;
        restartDefault = inheritRestartDefault;
        fill = 0;
        fillDefault = 0;
        accelerate = 0;
        decelerate = 0;
        autoReverse = false;
    }

    /**
     * Writes XML representation of the object to the specified stream.
     *
     * @param prefix      Transitional XML namespace prefix or {@code null} to write without prefix.
     * @param writer      XML writer.
     * @param elementName Transitional element name without prefix.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // Attributes are emitted in the same order as attributeNames, whatever order the input
        // had.
        writer.writeStartElement(prefix, elementName, null);
        if (targetElement != null) {
            writer.writeMappedAttribute("smil:targetElement", targetElement);
        }
        if (subItem != null) {
            writer.writeMappedAttribute("anim:sub-item", subItem);
        }
        // Written on every call, whether or not the input carried smil:attributeName.
        writer.writeMappedAttribute("smil:attributeName", attributeName);
        if (accumulate != 0) {
            writer.writeMappedAttribute("smil:accumulate", AccumulateConverter.formatAccumulate(accumulate));
        }
        if (additive != 0) {
            writer.writeMappedAttribute("smil:additive", AdditiveConverter.formatAdditive(additive));
        }
        if (values != null) {
            writer.writeMappedAttribute("smil:values", values);
        }
        if (formula != null) {
            writer.writeMappedAttribute("anim:formula", formula);
        }
        if (to != null) {
            writer.writeMappedAttribute("smil:to", to);
        }
        if (from != null) {
            writer.writeMappedAttribute("smil:from", from);
        }
        if (by != null) {
            writer.writeMappedAttribute("smil:by", by);
        }
        // Also written on every call; the code 0 left by resetFields goes through
        // TransformTypes.toName like any other code.
        writer.writeMappedAttribute("svg:type", TransformTypes.toName(type));
        if (begin != null) {
            writer.writeMappedAttribute("smil:begin", begin);
        }
        if (end != null) {
            writer.writeMappedAttribute("smil:end", end);
        }
        if (dur != null) {
            writer.writeMappedAttribute("smil:dur", dur);
        }
        if (repeatDur != null) {
            writer.writeMappedAttribute("smil:repeatDur", repeatDur);
        }
        if (repeatCount != null) {
            writer.writeMappedAttribute("smil:repeatCount", repeatCount);
        }
        // Example: input restart="default" parses to defaultRestart and is dropped here; any other
        // name is written back through formatRestart.
        if (restart != defaultRestart) {
            writer.writeMappedAttribute("smil:restart", RestartConverter.formatRestart(restart));
        }
        if (restartDefault != inheritRestartDefault) {
            writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.formatRestartDefault(restartDefault));
        }
        if (fill != 0) {
            writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(fill));
        }
        if (fillDefault != 0) {
            writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(fillDefault));
        }
        if (accelerate != 0) {
            writer.writeMappedAttribute("smil:accelerate", XmlConvert.toStringInvariant(accelerate));
        }
        if (decelerate != 0) {
            writer.writeMappedAttribute("smil:decelerate", XmlConvert.toStringInvariant(decelerate));
        }
        // Only true reaches this branch, so the ternary always writes "true".
        if (autoReverse) {
            writer.writeMappedAttribute("smil:autoReverse", (autoReverse ? "true" : "false"));
        }
        writer.writeEndElement();
    }

}
