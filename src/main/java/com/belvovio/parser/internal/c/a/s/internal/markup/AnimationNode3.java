/*
 * Parses one timing-container element into typed fields and an ordered list of child timing nodes,
 * then writes it back as XML. The shared NAMES table links both directions: indices 0–19 are
 * attribute names handled by the attribute callback, and 20–30 are child element names that choose
 * the child type on read and the writer on output. Every constructor must call initialize first,
 * because it sets the default values that writeTo compares against and creates the effects list
 * that the child callback appends to. Each child is stored as a NamedObject that pairs its element
 * name with the parsed object, so output keeps the input order across mixed child types.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class AnimationNode3 extends ElementBase
{
    /**
     * Integer code from AnimationNodeTypes; while it equals NODE_TYPE_DEFAULT the attribute is
     * left out on write.
     */
    private int nodeType;
    private String presetId;
    private String presetSubType;
    /**
     * Code from PresetClass; writeTo treats PRESET_CLASS_CUSTOM as unset.
     */
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    /**
     * Code from EndSyncConverter, where 0 counts as unset; writeTo skips smil:endsync while it is
     * 0.
     */
    private int endSync;
    /**
     * The timing values begin, end, dur, repeatDur and repeatCount are kept as raw attribute text
     * and written back unchanged; null means absent.
     */
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    /**
     * fill and fillDefault are parsed and formatted by two different converters,
     * FillModeConverter2 and FillModeConverter. Each field must use the same converter on read and
     * on write, and 0 means unset for both.
     */
    private int fill;
    private int fillDefault;
    /**
     * 0.0 is the unset value, so an explicit accelerate of 0 read from XML is not written back;
     * the same holds for decelerate.
     */
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    /**
     * Child timing nodes in document order, each tagged with the element name it was read under;
     * writeTo relies on that name to choose the cast and the writer.
     */
    private List<NamedObject> effects;
    /**
     * These four defaults are set in the static block by passing fixed names through the same
     * converters used for attributes, so they compare equal to parsed values of those names.
     */
    public static final int NODE_TYPE_DEFAULT;
    public static final int PRESET_CLASS_CUSTOM;
    public static final int RESTART_DEFAULT;
    public static final int RESTART_DEFAULT_INHERIT;

    /**
     * Reads attributes first, then consumes child elements, after initialize has put every field
     * at its default; attributes missing from the XML keep those defaults.
     */
    public AnimationNode3(final XmlReader2 reader)
    {
        this.initialize();
        this.readAttributes(reader, new AttributeHandler() {
        @Override
        public boolean handle(String name, final String value) {
                // NAMES stores attribute names with their prefixes, so a name matches only in that
                // qualified form; returning false hands an unknown attribute back to
                // readAttributes.
                switch (AnimationNode3.NAMES.indexOf(name)) {
                case 0: {
                    // For example, node-type="default" yields NODE_TYPE_DEFAULT, the same code
                    // initialize sets, so writeTo leaves the attribute out on output.
                    AnimationNode3.this.nodeType = AnimationNodeTypes.indexOfNodeType(value);
                    return true;
                }
                case 1: {
                    AnimationNode3.this.presetId = value;
                    return true;
                }
                case 2: {
                    AnimationNode3.this.presetSubType = value;
                    return true;
                }
                case 3: {
                    AnimationNode3.this.presetClass = PresetClass.parsePresetClass(value);
                    return true;
                }
                case 4: {
                    AnimationNode3.this.masterElement = value;
                    return true;
                }
                case 5: {
                    AnimationNode3.this.groupId = value;
                    return true;
                }
                case 6: {
                    AnimationNode3.this.animId = value;
                    return true;
                }
                case 7: {
                    AnimationNode3.this.endSync = EndSyncConverter.parseEndSync(value);
                    return true;
                }
                case 8: {
                    AnimationNode3.this.begin = value;
                    return true;
                }
                case 9: {
                    AnimationNode3.this.end = value;
                    return true;
                }
                case 10: {
                    AnimationNode3.this.dur = value;
                    return true;
                }
                case 11: {
                    AnimationNode3.this.repeatDur = value;
                    return true;
                }
                case 12: {
                    AnimationNode3.this.repeatCount = value;
                    return true;
                }
                case 13: {
                    AnimationNode3.this.restart = RestartConverter.parseRestart(value);
                    return true;
                }
                case 14: {
                    AnimationNode3.this.restartDefault = RestartDefaultConverter.parseRestartDefault(value);
                    return true;
                }
                case 15: {
                    AnimationNode3.this.fill = FillModeConverter2.parseFillMode(value);
                    return true;
                }
                case 16: {
                    AnimationNode3.this.fillDefault = FillModeConverter.parseFillMode(value);
                    return true;
                }
                case 17: {
                    // A value of 0 parses to 0.0, which writeTo treats as absent.
                    AnimationNode3.this.accelerate = ElementBase.parseDouble(value);
                    return true;
                }
                case 18: {
                    AnimationNode3.this.decelerate = ElementBase.parseDouble(value);
                    return true;
                }
                case 19: {
                    // Only a true value is written back by writeTo, so autoReverse="false"
                    // disappears on output.
                    AnimationNode3.this.autoReverse = XmlConvert.toBoolean(value);
                    return true;
                }
                default: {
                    return false;
                }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
        @Override
        public boolean handle(XmlReader2 current) {
                // The switch looks up the reader's unprefixed local name; the namespace is not
                // checked. Each case parses the child from the shared reader and records it under
                // the literal name at the same NAMES index, which writeTo needs in order to find
                // it again.
                switch (AnimationNode3.NAMES.indexOf(reader.getLocalName())) {
                case 20: {
                    final Animation animation = new Animation(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("animate", animation));
                    break;
                }
                case 21: {
                    final SmilAnimation2 smilAnimation2 = new SmilAnimation2(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("set", smilAnimation2));
                    break;
                }
                case 22: {
                    final AnimationElement animationElement = new AnimationElement(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("animateMotion", animationElement));
                    break;
                }
                case 23: {
                    final AnimateElement animateElement = new AnimateElement(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("animateColor", animateElement));
                    break;
                }
                case 24: {
                    final SmilAnimation smilAnimation3 = new SmilAnimation(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("animateTransform", smilAnimation3));
                    break;
                }
                case 25: {
                    final AnimationTiming animationTiming = new AnimationTiming(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("transitionFilter", animationTiming));
                    break;
                }
                case 26: {
                    final ParallelTimeNode2 parallelTimeNode2 = new ParallelTimeNode2(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("par", parallelTimeNode2));
                    break;
                }
                case 27: {
                    // A nested seq recurses into this same class, so nested sequences parse into a
                    // tree of AnimationNode3 objects.
                    final AnimationNode3 animationNode3 = new AnimationNode3(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("seq", animationNode3));
                    break;
                }
                case 28: {
                    final IterateNode iterateNode = new IterateNode(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("iterate", iterateNode));
                    break;
                }
                case 29: {
                    final AnimationNode2 animationNode2 = new AnimationNode2(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("audio", animationNode2));
                    break;
                }
                case 30: {
                    final AnimationNode animationNode = new AnimationNode(reader);
                    AnimationNode3.this.effects.addItem(new NamedObject("command", animationNode));
                    break;
                }
                default: {
                    // Unrecognized children return false so that readChildren handles them;
                    // nothing is added to effects.
                    return false;
                }
                }
                return true;
            }
        });
    }

    /**
     * Builds a node with all defaults and no children, so writeTo emits only the start and end
     * tags plus any effects added later through getEffects.
     */
    public AnimationNode3() {
        this.initialize();
    }

    /**
     * Sets every int, double and boolean field to the value writeTo treats as unset; string fields
     * stay null, meaning absent.
     */
    private void initialize() {
        this.nodeType = AnimationNode3.NODE_TYPE_DEFAULT;
        this.presetClass = AnimationNode3.PRESET_CLASS_CUSTOM;
        this.endSync = 0;
        this.restart = AnimationNode3.RESTART_DEFAULT;
        this.restartDefault = AnimationNode3.RESTART_DEFAULT_INHERIT;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
        this.effects = new List<NamedObject>();
    }

    /**
     * Writes the element with prefix s, local name s2 and no namespace URI. It then writes each
     * attribute only when it differs from its default, then the effects in list order under the
     * anim prefix.
     */
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.nodeType != AnimationNode3.NODE_TYPE_DEFAULT) {
            transitionalUriWriter.writeMappedAttribute("presentation:node-type", AnimationNodeTypes.nodeTypeName(this.nodeType));
        }
        if (this.presetId != null) {
            transitionalUriWriter.writeMappedAttribute("presentation:preset-id", this.presetId);
        }
        if (this.presetSubType != null) {
            transitionalUriWriter.writeMappedAttribute("presentation:preset-sub-type", this.presetSubType);
        }
        if (this.presetClass != AnimationNode3.PRESET_CLASS_CUSTOM) {
            transitionalUriWriter.writeMappedAttribute("presentation:preset-class", PresetClass.formatPresetClass(this.presetClass));
        }
        if (this.masterElement != null) {
            transitionalUriWriter.writeMappedAttribute("presentation:master-element", this.masterElement);
        }
        if (this.groupId != null) {
            transitionalUriWriter.writeMappedAttribute("presentation:group-id", this.groupId);
        }
        if (this.animId != null) {
            transitionalUriWriter.writeMappedAttribute("anim:id", this.animId);
        }
        if (this.endSync != 0) {
            transitionalUriWriter.writeMappedAttribute("smil:endsync", EndSyncConverter.formatEndSync(this.endSync));
        }
        if (this.begin != null) {
            transitionalUriWriter.writeMappedAttribute("smil:begin", this.begin);
        }
        if (this.end != null) {
            transitionalUriWriter.writeMappedAttribute("smil:end", this.end);
        }
        if (this.dur != null) {
            transitionalUriWriter.writeMappedAttribute("smil:dur", this.dur);
        }
        if (this.repeatDur != null) {
            transitionalUriWriter.writeMappedAttribute("smil:repeatDur", this.repeatDur);
        }
        if (this.repeatCount != null) {
            transitionalUriWriter.writeMappedAttribute("smil:repeatCount", this.repeatCount);
        }
        if (this.restart != AnimationNode3.RESTART_DEFAULT) {
            transitionalUriWriter.writeMappedAttribute("smil:restart", RestartConverter.formatRestart(this.restart));
        }
        if (this.restartDefault != AnimationNode3.RESTART_DEFAULT_INHERIT) {
            transitionalUriWriter.writeMappedAttribute("smil:restartDefault", RestartDefaultConverter.formatRestartDefault(this.restartDefault));
        }
        if (this.fill != 0) {
            transitionalUriWriter.writeMappedAttribute("smil:fill", FillModeConverter2.formatFillMode(this.fill));
        }
        if (this.fillDefault != 0) {
            transitionalUriWriter.writeMappedAttribute("smil:fillDefault", FillModeConverter.formatFillMode(this.fillDefault));
        }
        if (this.accelerate != 0.0) {
            transitionalUriWriter.writeMappedAttribute("smil:accelerate", XmlConvert.toDoubleString(this.accelerate));
        }
        if (this.decelerate != 0.0) {
            transitionalUriWriter.writeMappedAttribute("smil:decelerate", XmlConvert.toDoubleString(this.decelerate));
        }
        if (this.autoReverse) {
            // The ternary always yields "true" here, because the guard passes only when
            // autoReverse is set.
            transitionalUriWriter.writeMappedAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }
        Iterator<NamedObject> iterator = (Iterator<NamedObject>)this.effects.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // The stored name picks the cast, and a name outside NAMES indices 20–30 matches
                // no case, so that child is skipped without output. The cast must match the type
                // the constructor stored under that name, or a ClassCastException is thrown.
                switch (AnimationNode3.NAMES.indexOf(namedObject.getName())) {
                case 20: {
                    ((Animation) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 21: {
                    ((SmilAnimation2) namedObject.getElement()).writeXml("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 22: {
                    ((AnimationElement) namedObject.getElement()).writeElement("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 23: {
                    ((AnimateElement) namedObject.getElement()).writeXml("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 24: {
                    ((SmilAnimation) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 25: {
                    ((AnimationTiming) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 26: {
                    ((ParallelTimeNode2) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 27: {
                    ((AnimationNode3) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 28: {
                    ((IterateNode) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 29: {
                    ((AnimationNode2) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                case 30: {
                    ((AnimationNode) namedObject.getElement()).writeTo("anim", transitionalUriWriter, namedObject.getName());
                    break;
                }
                }
            }
        }
        finally {
            // The iterator is disposed only if it implements IDisposable, and the finally block
            // runs this even when a child writer throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    public final int getNodeType() {
        return this.nodeType;
    }

    /**
     * Returns the list itself, so items added here are written by writeTo; their names must be
     * NAMES entries 20–30, paired with the matching element types.
     */
    public final List<NamedObject> getEffects() {
        return this.effects;
    }
    
    /**
     * Order matters: the indices 0–30 here are the case labels in both callbacks and in writeTo,
     * so inserting or reordering a name shifts every case after it.
     */
    private static final NameTable NAMES = new NameTable("presentation:node-type", "presentation:preset-id", "presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element", "presentation:group-id", "anim:id", "smil:endsync", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "animate", "set", "animateMotion", "animateColor", "animateTransform", "transitionFilter", "par", "seq", "iterate", "audio", "command");
    
    static {
        // NAMES is declared above this block, so it is initialized first; these constants are
        // blank finals assigned once here.
        NODE_TYPE_DEFAULT = AnimationNodeTypes.indexOfNodeType("default");
        PRESET_CLASS_CUSTOM = PresetClass.parsePresetClass("custom");
        RESTART_DEFAULT = RestartConverter.parseRestart("default");
        RESTART_DEFAULT_INHERIT = RestartDefaultConverter.parseRestartDefault("inherit");
    }
}
