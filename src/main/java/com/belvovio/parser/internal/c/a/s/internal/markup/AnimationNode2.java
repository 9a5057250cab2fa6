/*
 * Holds the attributes of an animation timing node and carries them between XML and in-memory
 * fields. The reading constructor first sets defaults. It then lets readAttributes pass each
 * attribute to a handler that maps the name through ATTRIBUTE_NAMES to a field. Finally it skips
 * the element's body, so child nodes are not kept. writeTo emits only the attributes that differ
 * from their unset markers, in a fixed order that does not depend on the input order. Node type
 * and preset class are held as integer codes and converted through AnimationNodeTypes and
 * PresetClass in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class AnimationNode2 extends OoxmlHelper {
    /**
     * Integer code from AnimationNodeTypes. DEFAULT_NODE_TYPE also serves as the unset marker, so
     * an explicit node-type of default is dropped on write.
     */
    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private String href;
    /**
     * NaN marks the level as absent. Any parsed number, including 0, is written back.
     */
    private double audioLevel;
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    /**
     * Both constants are computed once at class load. writeTo compares fields against them to
     * decide whether to omit an attribute.
     */
    public static final int DEFAULT_NODE_TYPE = AnimationNodeTypes.indexOfNodeType("default");
    public static final int CUSTOM_PRESET_CLASS = PresetClass.parsePresetClass("custom");
    /**
     * A name's position in this table is the case number used in the attribute switch, so
     * reordering names means renumbering the cases.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("presentation:node-type", "presentation:preset-id", "presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element", "presentation:group-id", "anim:id", "xlink:href", "anim:audio-level", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount");

    public AnimationNode2(XmlReader2 xmlReader2) {
        resetDefaults();
        readAttributes(xmlReader2, new OoxmlHelper.AttributeHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.AnimationNode2.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler
            public boolean handle(String attributeName, String attributeValue) {
                // Names not in the table fall to the default branch, which returns false and
                // reports the attribute as unhandled.
                switch (AnimationNode2.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        AnimationNode2.this.nodeType = AnimationNodeTypes.indexOfNodeType(attributeValue);
                        return true;
                    case 1:
                        AnimationNode2.this.presetId = attributeValue;
                        return true;
                    case 2:
                        AnimationNode2.this.presetSubType = attributeValue;
                        return true;
                    case 3:
                        AnimationNode2.this.presetClass = PresetClass.parsePresetClass(attributeValue);
                        return true;
                    case 4:
                        AnimationNode2.this.masterElement = attributeValue;
                        return true;
                    case 5:
                        AnimationNode2.this.groupId = attributeValue;
                        return true;
                    case 6:
                        AnimationNode2.this.animId = attributeValue;
                        return true;
                    case 7:
                        AnimationNode2.this.href = attributeValue;
                        return true;
                    case 8:
                        // audioLevel="0.5" stores 0.5. Without the attribute the field keeps the
                        // NaN set by resetDefaults.
                        AnimationNode2.this.audioLevel = OoxmlHelper.parseDouble(attributeValue);
                        return true;
                    case 9:
                        AnimationNode2.this.begin = attributeValue;
                        return true;
                    case 10:
                        AnimationNode2.this.end = attributeValue;
                        return true;
                    case 11:
                        AnimationNode2.this.dur = attributeValue;
                        return true;
                    case 12:
                        AnimationNode2.this.repeatDur = attributeValue;
                        return true;
                    case 13:
                        AnimationNode2.this.repeatCount = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Attributes must be read before this call, because skipping moves the reader past the
        // whole element, including its child nodes.
        skipElement(xmlReader2);
    }

    public AnimationNode2() {
        resetDefaults();
    }

    /**
     * Both constructors call this, so read and freshly built nodes start from the same unset
     * markers. String fields stay null.
     */
    private void resetDefaults() {
        this.nodeType = DEFAULT_NODE_TYPE;
        this.presetClass = CUSTOM_PRESET_CLASS;
        this.audioLevel = Double.NaN;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Each block below writes one attribute only when its field differs from its unset marker.
        // The markers are null for strings, NaN for audioLevel, and the two default codes for the
        // integer fields.
        if (this.nodeType != DEFAULT_NODE_TYPE) {
            writer.writeMappedAttribute("presentation:node-type", AnimationNodeTypes.nodeTypeName(this.nodeType));
        }
        if (this.presetId != null) {
            writer.writeMappedAttribute("presentation:preset-id", this.presetId);
        }
        if (this.presetSubType != null) {
            writer.writeMappedAttribute("presentation:preset-sub-type", this.presetSubType);
        }
        if (this.presetClass != CUSTOM_PRESET_CLASS) {
            writer.writeMappedAttribute("presentation:preset-class", PresetClass.formatPresetClass(this.presetClass));
        }
        if (this.masterElement != null) {
            writer.writeMappedAttribute("presentation:master-element", this.masterElement);
        }
        if (this.groupId != null) {
            writer.writeMappedAttribute("presentation:group-id", this.groupId);
        }
        if (this.animId != null) {
            writer.writeMappedAttribute("anim:id", this.animId);
        }
        if (this.href != null) {
            writer.writeMappedAttribute("xlink:href", this.href);
        }
        if (!DoubleHelper.isNaN(this.audioLevel)) {
            writer.writeMappedAttribute("anim:audio-level", XmlConvert.toString(this.audioLevel));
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
        writer.writeEndElement();
    }
}
