/*
 * Models a parallel timing node for animations: twenty attributes from the presentation, anim and
 * smil namespaces, plus an ordered list of child timing nodes of eleven kinds, including nested
 * nodes of this same class. The reading constructor sets defaults, maps each attribute by its
 * index in NAMES to a field, then builds each child through the matching class's reader
 * constructor and stores it with its element name. writeXml reverses this: it writes only
 * attributes that differ from their defaults, then dispatches each child by that stored name back
 * to the right class to write it under the anim prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ParallelTimeNode2 extends ElementBase {
    /**
     * Enum-like fields such as this one hold ints produced by converter classes; writeXml turns
     * them back into text with the matching format method.
     */
    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    /**
     * The smil timing strings, begin through repeatCount, are kept verbatim and null means absent,
     * so they are written back exactly as read.
     */
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    /**
     * fill and fillDefault use two different converters, FillModeConverter2 and FillModeConverter,
     * and each field must use the same converter for parsing and formatting.
     */
    private int fill;
    private int fillDefault;
    /**
     * accelerate and decelerate are parsed with ElementBase.parseDouble and default to 0.0, which
     * writeXml treats as absent.
     */
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    private int endSync;
    /**
     * Each entry pairs an element name with the parsed child; the name is the key writeXml uses to
     * pick the cast, so it must equal one of NAMES entries 20 to 30.
     */
    private List<NamedObject> children;
    /**
     * These four defaults are computed once at class load by parsing the default keyword;
     * initDefaults assigns them and writeXml compares against them to drop default-valued
     * attributes.
     */
    public static final int DEFAULT_NODE_TYPE = AnimationNodeTypes.indexOfNodeType("default");
    public static final int CUSTOM_PRESET_CLASS = PresetClass.parsePresetClass("custom");
    public static final int RESTART_DEFAULT = RestartConverter.parseRestart("default");
    public static final int RESTART_DEFAULT_INHERIT = RestartDefaultConverter.parseRestartDefault("inherit");
    /**
     * Indexes 0 to 19 are attribute names and 20 to 30 are child element names; the case labels in
     * both handlers and in writeXml depend on this exact order, so inserting an entry shifts every
     * label after it. Example: smil:restart sits at index 12, which the attribute handler sends to
     * RestartConverter.parseRestart.
     */
    private static final NameTable NAMES = new NameTable("presentation:node-type", "presentation:preset-id", "presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element", "presentation:group-id", "anim:id", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "smil:endsync", "animate", "set", "animateMotion", "animateColor", "animateTransform", "transitionFilter", "par", "seq", "iterate", "audio", "command");
    public ParallelTimeNode2(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Names outside indexes 0 to 19, including child element names, fall to default
                // and return false, leaving the attribute to readAttributes.
                switch (ParallelTimeNode2.NAMES.indexOf(name)) {
                    case 0: {
                        // A repeated attribute overwrites the earlier value.
                        ParallelTimeNode2.this.nodeType = AnimationNodeTypes.indexOfNodeType(value);
                        break;
                    }
                    case 1: {
                        ParallelTimeNode2.this.presetId = value;
                        break;
                    }
                    case 2: {
                        ParallelTimeNode2.this.presetSubType = value;
                        break;
                    }
                    case 3: {
                        ParallelTimeNode2.this.presetClass = PresetClass.parsePresetClass(value);
                        break;
                    }
                    case 4: {
                        ParallelTimeNode2.this.masterElement = value;
                        break;
                    }
                    case 5: {
                        ParallelTimeNode2.this.groupId = value;
                        break;
                    }
                    case 6: {
                        ParallelTimeNode2.this.animId = value;
                        break;
                    }
                    case 7: {
                        ParallelTimeNode2.this.begin = value;
                        break;
                    }
                    case 8: {
                        ParallelTimeNode2.this.end = value;
                        break;
                    }
                    case 9: {
                        ParallelTimeNode2.this.dur = value;
                        break;
                    }
                    case 10: {
                        ParallelTimeNode2.this.repeatDur = value;
                        break;
                    }
                    case 11: {
                        ParallelTimeNode2.this.repeatCount = value;
                        break;
                    }
                    case 12: {
                        ParallelTimeNode2.this.restart = RestartConverter.parseRestart(value);
                        break;
                    }
                    case 13: {
                        ParallelTimeNode2.this.restartDefault = RestartDefaultConverter.parseRestartDefault(value);
                        break;
                    }
                    case 14: {
                        ParallelTimeNode2.this.fill = FillModeConverter2.parseFillMode(value);
                        break;
                    }
                    case 15: {
                        ParallelTimeNode2.this.fillDefault = FillModeConverter.parseFillMode(value);
                        break;
                    }
                    case 16: {
                        ParallelTimeNode2.this.accelerate = ElementBase.parseDouble(value);
                        break;
                    }
                    case 17: {
                        ParallelTimeNode2.this.decelerate = ElementBase.parseDouble(value);
                        break;
                    }
                    case 18: {
                        ParallelTimeNode2.this.autoReverse = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 19: {
                        ParallelTimeNode2.this.endSync = EndSyncConverter.parseEndSync(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // Runs after the attributes; elements whose names are not at indexes 20 to 30 return false
        // and are left to readChildren.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (ParallelTimeNode2.NAMES.indexOf(reader.getName())) {
                    case 20: {
                        final Animation animation = new Animation(reader);
                        // Children are appended in document order, and all kinds share one list,
                        // so their relative order is kept on write.
                        ParallelTimeNode2.this.children.addItem(new NamedObject("animate", animation));
                        break;
                    }
                    case 21: {
                        final SmilAnimation2 set = new SmilAnimation2(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("set", set));
                        break;
                    }
                    case 22: {
                        final AnimationElement motion = new AnimationElement(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("animateMotion", motion));
                        break;
                    }
                    case 23: {
                        final AnimateElement color = new AnimateElement(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("animateColor", color));
                        break;
                    }
                    case 24: {
                        final SmilAnimation transform = new SmilAnimation(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("animateTransform", transform));
                        break;
                    }
                    case 25: {
                        final AnimationTiming filter = new AnimationTiming(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("transitionFilter", filter));
                        break;
                    }
                    case 26: {
                        // Nested par elements recurse into this class, so the depth of the tree
                        // follows the document's nesting.
                        final ParallelTimeNode2 par = new ParallelTimeNode2(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("par", par));
                        break;
                    }
                    case 27: {
                        final AnimationNode3 seq = new AnimationNode3(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("seq", seq));
                        break;
                    }
                    case 28: {
                        final IterateNode iterate = new IterateNode(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("iterate", iterate));
                        break;
                    }
                    case 29: {
                        final AnimationNode2 audio = new AnimationNode2(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("audio", audio));
                        break;
                    }
                    case 30: {
                        final AnimationNode command = new AnimationNode(reader);
                        ParallelTimeNode2.this.children.addItem(new NamedObject("command", command));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public ParallelTimeNode2() {
        this.initDefaults();
    }

    /**
     * Shared by both constructors, so a node built with no reader writes out as a bare element
     * with no attributes and no children.
     */
    private void initDefaults() {
        this.nodeType = DEFAULT_NODE_TYPE;
        this.presetClass = CUSTOM_PRESET_CLASS;
        this.restart = RESTART_DEFAULT;
        this.restartDefault = RESTART_DEFAULT_INHERIT;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
        this.endSync = 0;
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute below is written only when it differs from its default or, for strings,
        // is non-null, in NAMES order. Example: a node read with only smil:begin writes back only
        // smil:begin, since every other field still holds its default.
        if (this.nodeType != ParallelTimeNode2.DEFAULT_NODE_TYPE) {
            writer.writeMappedAttribute("presentation:node-type", AnimationNodeTypes.nodeTypeName(this.nodeType));
        }
        if (this.presetId != null) {
            writer.writeMappedAttribute("presentation:preset-id", this.presetId);
        }
        if (this.presetSubType != null) {
            writer.writeMappedAttribute("presentation:preset-sub-type", this.presetSubType);
        }
        if (this.presetClass != ParallelTimeNode2.CUSTOM_PRESET_CLASS) {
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
        if (this.restart != ParallelTimeNode2.RESTART_DEFAULT) {
            writer.writeMappedAttribute("smil:restart", RestartConverter.formatRestart(this.restart));
        }
        if (this.restartDefault != ParallelTimeNode2.RESTART_DEFAULT_INHERIT) {
            writer.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.formatRestartDefault(this.restartDefault));
        }
        if (this.fill != 0) {
            writer.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(this.fill));
        }
        if (this.fillDefault != 0) {
            writer.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(this.fillDefault));
        }
        // The comparison is exact, so any nonzero parsed value, however small, is written back
        // through XmlConvert.formatDouble.
        if (this.accelerate != 0.0) {
            writer.writeMappedAttribute("smil:accelerate", XmlConvert.formatDouble(this.accelerate));
        }
        if (this.decelerate != 0.0) {
            writer.writeMappedAttribute("smil:decelerate", XmlConvert.formatDouble(this.decelerate));
        }
        if (this.autoReverse) {
            // Reached only when autoReverse is true, so the value written is always "true".
            writer.writeMappedAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }
        if (this.endSync != 0) {
            writer.writeMappedAttribute("smil:endsync", EndSyncConverter.formatEndSync(this.endSync));
        }
        final Iterator<NamedObject> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject current = iterator.next();
                // The stored name selects the cast and is reused as the local name, so each child
                // comes back under the tag it was read from, with the anim prefix. A name outside
                // 20 to 30 matches no case, and that entry is not written.
                switch (ParallelTimeNode2.NAMES.indexOf(current.getName())) {
                    case 20: {
                        ((Animation)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 21: {
                        ((SmilAnimation2)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 22: {
                        ((AnimationElement)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 23: {
                        ((AnimateElement)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 24: {
                        ((SmilAnimation)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 25: {
                        ((AnimationTiming)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 26: {
                        ((ParallelTimeNode2)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 27: {
                        ((AnimationNode3)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 28: {
                        ((IterateNode)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 29: {
                        ((AnimationNode2)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                    case 30: {
                        ((AnimationNode)current.getValue()).writeXml("anim", writer, current.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Disposes the iterator in finally when it implements IDisposable, so it is released
            // even if a child's writeXml throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    public final int getNodeType() {
        return this.nodeType;
    }
    
    public final String getPresetId() {
        return this.presetId;
    }
    
    public final String getPresetSubType() {
        return this.presetSubType;
    }
    
    /**
     * Holds CUSTOM_PRESET_CLASS when presentation:preset-class was absent.
     */
    public final int getPresetClass() {
        return this.presetClass;
    }
    
    public final String getGroupId() {
        return this.groupId;
    }
    
    public final String getBegin() {
        return this.begin;
    }
    
    public final String getRepeatDur() {
        return this.repeatDur;
    }
    
    public final String getRepeatCount() {
        return this.repeatCount;
    }
    
    /**
     * Holds RESTART_DEFAULT when smil:restart was absent.
     */
    public final int getRestart() {
        return this.restart;
    }
    
    public final int getFill() {
        return this.fill;
    }
    
    public final boolean isAutoReverse() {
        return this.autoReverse;
    }
    
    /**
     * Returns the live list, not a copy; an item added here is written by writeXml only if its
     * name is among NAMES entries 20 to 30 and its value is of the class that case casts to.
     */
    public final List<NamedObject> getChildren() {
        return this.children;
    }
}
