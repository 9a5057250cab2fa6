/*
 * Models an animation timing node whose attributes carry presentation:, anim: and smil: names. The
 * reading constructor parses 24 known attributes into typed fields, then turns each recognised
 * child element into an entry in an ordered list of named child nodes; writeXml emits the same
 * structure again. initDefaults runs before parsing, so absent attributes keep their defaults, and
 * writeXml leaves out any attribute whose value still equals that default. One NameTable serves
 * both jobs, and children may themselves be IterateNode instances, so reading and writing recurse
 * through nested nodes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class IterateNode extends OoxmlHelper {
    /**
     * These defaults are resolved once through the same converters used for parsing. The
     * comparisons in writeXml therefore match exactly what parsing yields for those keywords.
     */
    public static final int DEFAULT_NODE_TYPE = AnimationNodeTypes.indexOfNodeType("default");
    public static final int CUSTOM_PRESET_CLASS = PresetClass.parsePresetClass("custom");
    /**
     * Cloned, so the shared default is its own object apart from TimeSpan2.ZERO. Each instance
     * copies it into its own iterateInterval rather than holding this object.
     */
    public static final TimeSpan2 DEFAULT_ITERATE_INTERVAL = TimeSpan2.ZERO.Clone();
    public static final int DEFAULT_RESTART = RestartConverter.parseRestart("default");
    public static final int INHERIT_RESTART_DEFAULT = RestartDefaultConverter.parseRestartDefault("inherit");
    /**
     * Order matters here. Entries 0 to 23 are attribute names, matched in the attribute handler.
     * Entries 24 to 34 are child element local names, matched when reading and when writing
     * children. Inserting or moving an entry shifts every later case label in all three switches.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("presentation:node-type", "presentation:preset-id", "presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element", "presentation:group-id", "anim:id", "smil:targetElement", "anim:sub-item", "anim:iterate-type", "anim:iterate-interval", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "smil:endsync", "animate", "set", "animateMotion", "animateColor", "animateTransform", "transitionFilter", "par", "seq", "iterate", "audio", "command");
    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private String targetElement;
    private String subItem;
    private String iterateType;
    /**
     * Allocated here so that initDefaults and attribute parsing can copy values into this object
     * through assign. The field reference itself is never reassigned in this class.
     */
    private TimeSpan2 iterateInterval = new TimeSpan2();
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
    private int endSync;
    /**
     * Child nodes in document order, each tagged with the element name it was read from. writeXml
     * dispatches on that name, so the name must be one of table entries 24 to 34.
     */
    private List<NamedObject> children;

    /**
     * Produces a node that holds only the defaults and an empty child list.
     */
    public IterateNode() {
        this.initDefaults();
    }

    public IterateNode(final XmlReader2 reader) {
        // Defaults go in first. The attribute handler then overwrites only the fields whose
        // attributes are present, so every other field keeps its default.
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (IterateNode.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Keyword attributes are converted to int codes through their converter
                        // classes. writeXml turns them back into text with the matching format
                        // method.
                        IterateNode.this.nodeType = AnimationNodeTypes.indexOfNodeType(value);
                        return true;
                    }
                    case 1: {
                        IterateNode.this.presetId = value;
                        return true;
                    }
                    case 2: {
                        IterateNode.this.presetSubType = value;
                        return true;
                    }
                    case 3: {
                        IterateNode.this.presetClass = PresetClass.parsePresetClass(value);
                        return true;
                    }
                    case 4: {
                        IterateNode.this.masterElement = value;
                        return true;
                    }
                    case 5: {
                        IterateNode.this.groupId = value;
                        return true;
                    }
                    case 6: {
                        IterateNode.this.animId = value;
                        return true;
                    }
                    case 7: {
                        IterateNode.this.targetElement = value;
                        return true;
                    }
                    case 8: {
                        IterateNode.this.subItem = value;
                        return true;
                    }
                    case 9: {
                        IterateNode.this.iterateType = value;
                        return true;
                    }
                    case 10: {
                        // parseDuration's result is copied into the existing iterateInterval
                        // object, so the field keeps its identity. A TimeSpan2 already handed out
                        // by getIterateInterval also sees the new value.
                        OoxmlHelper.parseDuration(value).assign(IterateNode.this.iterateInterval);
                        return true;
                    }
                    case 11: {
                        IterateNode.this.begin = value;
                        return true;
                    }
                    case 12: {
                        IterateNode.this.end = value;
                        return true;
                    }
                    case 13: {
                        IterateNode.this.duration = value;
                        return true;
                    }
                    case 14: {
                        IterateNode.this.repeatDuration = value;
                        return true;
                    }
                    case 15: {
                        IterateNode.this.repeatCount = value;
                        return true;
                    }
                    case 16: {
                        IterateNode.this.restart = RestartConverter.parseRestart(value);
                        return true;
                    }
                    case 17: {
                        IterateNode.this.restartDefault = RestartDefaultConverter.parseRestartDefault(value);
                        return true;
                    }
                    case 18: {
                        IterateNode.this.fill = FillModeConverter2.parseFillMode(value);
                        return true;
                    }
                    case 19: {
                        IterateNode.this.fillDefault = FillModeConverter.parseFillMode(value);
                        return true;
                    }
                    case 20: {
                        // accelerate and decelerate are stored as doubles. When the attribute is
                        // absent the value stays 0.0, which writeXml treats as not set.
                        IterateNode.this.accelerate = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 21: {
                        IterateNode.this.decelerate = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 22: {
                        // Parsed with XmlConvert's boolean rules. On output only true is ever
                        // written.
                        IterateNode.this.autoReverse = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 23: {
                        IterateNode.this.endSync = EndSyncConverter.parseEndSync(value);
                        return true;
                    }
                    // Names outside entries 0 to 23 return false and are reported as not handled.
                    // This includes a child element name that appears as an attribute, because its
                    // index of 24 or more falls to default.
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each recognised child element is parsed by the type that matches its local name, using
        // the same reader. It is then appended under that name, so writeXml can cast it back to
        // the same type.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 reader2) {
                // Matching uses the local name, so the child element's namespace prefix plays no
                // part in which type is chosen.
                switch (IterateNode.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 24: {
                        final Animation child = new Animation(reader);
                        IterateNode.this.children.addItem(new NamedObject("animate", child));
                        break;
                    }
                    case 25: {
                        final SmilAnimation2 child2 = new SmilAnimation2(reader);
                        IterateNode.this.children.addItem(new NamedObject("set", child2));
                        break;
                    }
                    case 26: {
                        final AnimationElement child3 = new AnimationElement(reader);
                        IterateNode.this.children.addItem(new NamedObject("animateMotion", child3));
                        break;
                    }
                    case 27: {
                        final AnimateElement child4 = new AnimateElement(reader);
                        IterateNode.this.children.addItem(new NamedObject("animateColor", child4));
                        break;
                    }
                    case 28: {
                        final SmilAnimation child5 = new SmilAnimation(reader);
                        IterateNode.this.children.addItem(new NamedObject("animateTransform", child5));
                        break;
                    }
                    case 29: {
                        final AnimationTiming child6 = new AnimationTiming(reader);
                        IterateNode.this.children.addItem(new NamedObject("transitionFilter", child6));
                        break;
                    }
                    case 30: {
                        final ParallelTimeNode2 child7 = new ParallelTimeNode2(reader);
                        IterateNode.this.children.addItem(new NamedObject("par", child7));
                        break;
                    }
                    case 31: {
                        final AnimationNode3 child8 = new AnimationNode3(reader);
                        IterateNode.this.children.addItem(new NamedObject("seq", child8));
                        break;
                    }
                    case 32: {
                        // A nested iterate child recurses into this constructor, so the depth of
                        // the resulting tree follows the nesting in the document.
                        final IterateNode child9 = new IterateNode(reader);
                        IterateNode.this.children.addItem(new NamedObject("iterate", child9));
                        break;
                    }
                    case 33: {
                        final AnimationNode2 child10 = new AnimationNode2(reader);
                        IterateNode.this.children.addItem(new NamedObject("audio", child10));
                        break;
                    }
                    case 34: {
                        final AnimationNode child11 = new AnimationNode(reader);
                        IterateNode.this.children.addItem(new NamedObject("command", child11));
                        break;
                    }
                    // Unknown child elements return false to report them as not handled, and they
                    // are not added to children.
                    default: {
                        return false;
                    }
                }
                // true reports the child as handled after it has been stored.
                return true;
            }
        });
    }

    /**
     * Shared by both constructors. It also creates the children list, so it must run before
     * readChildren appends to it.
     */
    private void initDefaults() {
        this.nodeType = IterateNode.DEFAULT_NODE_TYPE;
        this.presetClass = IterateNode.CUSTOM_PRESET_CLASS;
        // Copies the zero default into this node's own interval object instead of sharing the
        // constant.
        IterateNode.DEFAULT_ITERATE_INTERVAL.assign(this.iterateInterval);
        this.restart = IterateNode.DEFAULT_RESTART;
        this.restartDefault = IterateNode.INHERIT_RESTART_DEFAULT;
        // fill, fillDefault and endSync use 0 as their unset value. writeXml omits each of them
        // while it stays 0.
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
        this.endSync = 0;
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // Each attribute is written only if it differs from the value set by initDefaults, or, for
        // strings, only if it is non-null. For example, a node read from an element with just
        // smil:dur and smil:begin writes those two back, with begin first: attributes follow this
        // method's order, not the input order.
        if (this.nodeType != IterateNode.DEFAULT_NODE_TYPE) {
            writer.writeMappedAttribute("presentation:node-type", AnimationNodeTypes.nodeTypeName(this.nodeType));
        }
        if (this.presetId != null) {
            writer.writeMappedAttribute("presentation:preset-id", this.presetId);
        }
        if (this.presetSubType != null) {
            writer.writeMappedAttribute("presentation:preset-sub-type", this.presetSubType);
        }
        // An explicit preset-class of custom parses to CUSTOM_PRESET_CLASS, so it is dropped on
        // write exactly like an absent one.
        if (this.presetClass != IterateNode.CUSTOM_PRESET_CLASS) {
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
        if (this.targetElement != null) {
            writer.writeMappedAttribute("smil:targetElement", this.targetElement);
        }
        if (this.subItem != null) {
            writer.writeMappedAttribute("anim:sub-item", this.subItem);
        }
        if (this.iterateType != null) {
            writer.writeMappedAttribute("anim:iterate-type", this.iterateType);
        }
        // The interval is compared by value against the zero default. A clone goes to
        // formatDuration, so formatting works on a copy rather than on the node's own object.
        if (TimeSpan2.notEquals(this.iterateInterval, IterateNode.DEFAULT_ITERATE_INTERVAL)) {
            writer.writeMappedAttribute("anim:iterate-interval", formatDuration(this.iterateInterval.Clone()));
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
        if (this.restart != IterateNode.DEFAULT_RESTART) {
            writer.writeMappedAttribute("smil:restart", RestartConverter.formatRestart(this.restart));
        }
        if (this.restartDefault != IterateNode.INHERIT_RESTART_DEFAULT) {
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
        // The default of false is never written, so a node without auto-reverse produces no
        // attribute.
        if (this.autoReverse) {
            writer.writeMappedAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }
        if (this.endSync != 0) {
            writer.writeMappedAttribute("smil:endsync", EndSyncConverter.formatEndSync(this.endSync));
        }
        // Children are written in list order, each with the anim prefix and its stored name as the
        // local name. The cast in each case must match the type that the reader stored under that
        // name.
        final Iterator<NamedObject> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject child = iterator.next();
                // A name outside entries 24 to 34 matches no case. The loop simply moves on, and
                // that child is left out of the output.
                switch (IterateNode.ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    case 24: {
                        ((Animation) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 25: {
                        ((SmilAnimation2) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 26: {
                        ((AnimationElement) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 27: {
                        ((AnimateElement) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 28: {
                        ((SmilAnimation) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 29: {
                        ((AnimationTiming) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 30: {
                        ((ParallelTimeNode2) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 31: {
                        ((AnimationNode3) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 32: {
                        ((IterateNode) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 33: {
                        ((AnimationNode2) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                    case 34: {
                        ((AnimationNode) child.getValue()).writeXml("anim", writer, child.getName());
                        continue;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable. This happens
            // even if a child's writeXml throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The end element comes after all children have been written, which nests them inside this
        // element.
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

    public final int getPresetClass() {
        return this.presetClass;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final String getTargetElement() {
        return this.targetElement;
    }

    public final String getIterateType() {
        return this.iterateType;
    }

    /**
     * Returns the node's own interval object, not a copy. Changing it changes what writeXml emits.
     */
    public final TimeSpan2 getIterateInterval() {
        return this.iterateInterval;
    }

    public final String getBegin() {
        return this.begin;
    }

    public final int getFillMode() {
        return this.fill;
    }

    /**
     * Returns the live list. Items added here are written by writeXml, but only if their names are
     * among the child element names in ATTRIBUTE_NAMES.
     */
    public final List<NamedObject> getChildren() {
        return this.children;
    }
}
