/*
 * Reads one animation element's attributes from an XmlReader2 into typed fields and writes them
 * back out through writeElement. Each constructor calls initDefaults first. The reading
 * constructor then hands every attribute to a handler that finds the name's position in
 * ATTRIBUTE_NAMES and stores the value as a string, an enum code, a double or a boolean.
 * writeElement emits each field under the same name. It skips any field that is null or still
 * equal to its default, so an input value that equals the default is dropped on the way back out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlReader2;

public class AnimationElement extends ElementBase {

    private String path;
    private String origin;
    /**
     * Holds an enum code from CalcModeConverter rather than the text, and starts as
     * PACED_CALC_MODE.
     */
    private int calcMode;
    private String targetElement;
    private String subItem;
    private String attributeName;
    private int accumulate;
    private int additive;
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    private String begin;
    private String end;
    private String duration;
    private String repeatDuration;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    private int fill;
    private int fillDefault;
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    private String keyTimes;
    private String keySplines;

    /**
     * These codes are computed once, when the class loads, by parsing fixed keywords. initDefaults
     * uses them as starting values and writeElement uses them as the values to leave out, so both
     * sides must keep using the same constants.
     */
    public static final int PACED_CALC_MODE = CalcModeConverter.parseValue("paced");
    public static final int DEFAULT_RESTART = RestartConverter.parseValue("default");
    public static final int INHERIT_RESTART_DEFAULT = RestartDefaultConverter.parseValue("inherit");

    public AnimationElement(XmlReader2 reader) {

        // Defaults are set before reading so that any attribute present in the input overwrites
        // them; calling initDefaults after readAttributes would wipe the parsed values.
        initDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Each case number is the name's position in ATTRIBUTE_NAMES, so adding or
                // reordering a name in the table shifts every later case. A name not in the table
                // falls to the default branch, which returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        path = value;
                        return true; // svg:path
                    case 1:
                        origin = value;
                        return true; // svg:origin
                    case 2:
                        calcMode = CalcModeConverter.parseValue(value);
                        return true; // smil:calcMode
                    case 3:
                        targetElement = value;
                        return true; // smil:targetElement
                    case 4:
                        subItem = value;
                        return true; // anim:sub-item
                    case 5:
                        attributeName = value;
                        return true; // smil:attributeName
                    case 6:
                        accumulate = AccumulateConverter.parseValue(value);
                        return true; // smil:accumulate
                    case 7:
                        additive = AdditiveConverter.parseValue(value);
                        return true; // smil:additive
                    case 8:
                        values = value;
                        return true; // smil:values
                    case 9:
                        formula = value;
                        return true; // anim:formula
                    case 10:
                        to = value;
                        return true; // smil:to
                    case 11:
                        from = value;
                        return true; // smil:from
                    case 12:
                        by = value;
                        return true; // smil:by
                    case 13:
                        begin = value;
                        return true; // smil:begin
                    case 14:
                        end = value;
                        return true; // smil:end
                    case 15:
                        duration = value;
                        return true; // smil:dur
                    case 16:
                        repeatDuration = value;
                        return true; // smil:repeatDur
                    case 17:
                        repeatCount = value;
                        return true; // smil:repeatCount
                    case 18:
                        restart = RestartConverter.parseValue(value);
                        return true; // smil:restart
                    case 19:
                        restartDefault = RestartDefaultConverter.parseValue(value);
                        return true; // smil:restartDefault
                    case 20:
                        // fill is parsed with FillModeConverter2 and fillDefault with
                        // FillModeConverter, and writeElement formats each with the matching
                        // converter, so the pairs must change together.
                        fill = FillModeConverter2.parseFillMode(value);
                        return true; // smil:fill
                    case 21:
                        fillDefault = FillModeConverter.parseFillMode(value);
                        return true; // smil:fillDefault
                    case 22:
                        accelerate = parseDouble(value);
                        return true; // smil:accelerate
                    case 23:
                        decelerate = parseDouble(value);
                        return true; // smil:decelerate
                    case 24:
                        // XmlConvert.toBoolean turns the attribute text into the boolean; the
                        // other flags in this package are kept as tri-state bytes instead.
                        autoReverse = XmlConvert.toBoolean(value);
                        return true; // smil:autoReverse
                    case 25:
                        keyTimes = value;
                        return true; // smil:keyTimes
                    case 26:
                        keySplines = value;
                        return true; // smil:keySplines
                    default:
                        return false;
                }
            }
        });

        // Only attributes are kept, and skipElement moves the reader past the element so the
        // caller resumes at the next sibling.
        skipElement(reader);
    }

    /**
     * Builds an element in code with only the defaults set; every string field, attributeName
     * included, starts as null.
     */
    public AnimationElement() {

        initDefaults();
    }

    /**
     * Only the non-string fields get values here; a null string field means the attribute is
     * absent and writeElement leaves it out.
     */
    private void initDefaults() {
        calcMode = PACED_CALC_MODE;
        accumulate = 0;
        additive = 0;
        restart = DEFAULT_RESTART;
        restartDefault = INHERIT_RESTART_DEFAULT;
        fill = 0;
        fillDefault = 0;
        accelerate = 0.0;
        decelerate = 0.0;
        autoReverse = false;
    }

    /**
     * The order of these names fixes the case indices in the constructor's switch, from 0 for
     * svg:path to 26 for smil:keySplines.
     */
    private static final NameTable ATTRIBUTE_NAMES
            = new NameTable(
                    "svg:path",
                    "svg:origin",
                    "smil:calcMode",
                    "smil:targetElement",
                    "anim:sub-item",
                    "smil:attributeName",
                    "smil:accumulate",
                    "smil:additive",
                    "smil:values",
                    "anim:formula",
                    "smil:to",
                    "smil:from",
                    "smil:by",
                    "smil:begin",
                    "smil:end",
                    "smil:dur",
                    "smil:repeatDur",
                    "smil:repeatCount",
                    "smil:restart",
                    "smil:restartDefault",
                    "smil:fill",
                    "smil:fillDefault",
                    "smil:accelerate",
                    "smil:decelerate",
                    "smil:autoReverse",
                    "smil:keyTimes",
                    "smil:keySplines"
            );

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (this.path != null) {
            writer.writeMappedAttribute("svg:path", this.path);
        }

        if (this.origin != null) {
            writer.writeMappedAttribute("svg:origin", this.origin);
        }

        // A calcMode equal to the paced code is left out. For example, input with
        // smil:calcMode="paced" parses to PACED_CALC_MODE and is written back with no calcMode
        // attribute at all.
        if (this.calcMode != PACED_CALC_MODE) {
            writer.writeMappedAttribute("smil:calcMode", CalcModeConverter.formatValue(this.calcMode));
        }

        if (this.targetElement != null) {
            writer.writeMappedAttribute("smil:targetElement", this.targetElement);
        }

        if (this.subItem != null) {
            writer.writeMappedAttribute("anim:sub-item", this.subItem);
        }

        // attributeName is the only string written without a null check, so it is emitted on every
        // call.
        writer.writeMappedAttribute("smil:attributeName", this.attributeName);

        // accumulate and additive start at code 0 and are written only when they differ from it.
        if (this.accumulate != 0) {
            writer.writeMappedAttribute("smil:accumulate", AccumulateConverter.formatValue(this.accumulate));
        }

        if (this.additive != 0) {
            writer.writeMappedAttribute("smil:additive", AdditiveConverter.formatValue(this.additive));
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

        if (this.begin != null) {
            writer.writeMappedAttribute("smil:begin", this.begin);
        }

        if (this.end != null) {
            writer.writeMappedAttribute("smil:end", this.end);
        }

        if (this.duration != null) {
            writer.writeMappedAttribute("smil:dur", this.duration);
        }

        if (this.repeatDuration != null) {
            writer.writeMappedAttribute("smil:repeatDur", this.repeatDuration);
        }

        if (this.repeatCount != null) {
            writer.writeMappedAttribute("smil:repeatCount", this.repeatCount);
        }

        // restart and restartDefault are compared with the constants, not with 0, because their
        // defaults come from parsing "default" and "inherit".
        if (this.restart != DEFAULT_RESTART) {
            writer.writeMappedAttribute("smil:restart", RestartConverter.formatValue(this.restart));
        }

        if (this.restartDefault != INHERIT_RESTART_DEFAULT) {
            writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.formatValue(this.restartDefault));
        }

        if (this.fill != 0) {
            writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(this.fill));
        }

        if (this.fillDefault != 0) {
            writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(this.fillDefault));
        }

        // An explicit accelerate or decelerate of 0 is read as 0.0 and then omitted, the same
        // result as if the attribute were absent.
        if (this.accelerate != 0.0) {
            writer.writeMappedAttribute("smil:accelerate", XmlConvert.formatDouble(this.accelerate));
        }

        if (this.decelerate != 0.0) {
            writer.writeMappedAttribute("smil:decelerate", XmlConvert.formatDouble(this.decelerate));
        }

        // Only true is written, because false is the default.
        if (this.autoReverse) {
            writer.writeMappedAttribute("smil:autoReverse", (this.autoReverse) ? "true" : "false");
        }

        if (this.keyTimes != null) {
            writer.writeMappedAttribute("smil:keyTimes", this.keyTimes);
        }

        if (this.keySplines != null) {
            writer.writeMappedAttribute("smil:keySplines", this.keySplines);
        }

        // Closes the element opened by writeStartElement at the top, after every optional
        // attribute.
        writer.writeEndElement();
    }
}
