/*
 * Models one animation timing node: it parses twenty-four attributes and six child elements from
 * XML into fields and writes them back in table order. initDefaults gives each field a sentinel or
 * default, and writeElement omits any attribute still equal to it, so only values that were read
 * or set appear in the output. Enumerated attributes pass through codec classes to and from bytes.
 * Percentage-like values are held as floats whose written form depends on the writer's
 * useTransitional flag. The create methods build each child list at most once, while setSubTnLst
 * replaces its list freely.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class TimeNode extends ElementBase {
    /**
     * -1 means unset, and writeElement then leaves id out.
     */
    private int nodeId;
    /**
     * presetId and presetSubtype are longs so that their unset marker, -2147483649, lies one below
     * the smallest int. Any value parsed with parseInt32 therefore differs from it.
     */
    private long presetId;
    /**
     * Enumeration bytes use -1 as unset; any other value is whatever the matching codec's parse
     * returned.
     */
    private byte presetClass;
    private long presetSubtype;
    private String duration;
    /**
     * Kept as text with default "1000", and writeElement compares it by string equality, not
     * numerically.
     */
    private String repeatCount;
    private String repeatDuration;
    /**
     * speed, accelerate, decelerate and presetBounceEnd hold the number before the percent sign,
     * so "50%" and "50000" both read as 50.
     */
    private float speed;
    private float accelerate;
    private float decelerate;
    private boolean autoReverse;
    private byte restart;
    private byte fill;
    private byte syncBehavior;
    private String timeFilter;
    private String eventFilter;
    /**
     * display, afterEffect and nodePhase are tri-state bytes: -1 omits the attribute, 1 writes "1"
     * and any other value writes "0".
     */
    private byte display;
    private byte masterRelation;
    private int buildLevel;
    /**
     * Unsigned 32-bit value stored in a long; 0xffffffff means unset.
     */
    private long groupId;
    private byte afterEffect;
    private byte nodeType;
    private byte nodePhase;
    /**
     * NaN marks presetBounceEnd as absent.
     */
    private float presetBounceEnd;
    private ConditionList stCondLst;
    private ConditionList endCondLst;
    private EventTrigger endSync;
    private IterateElement iterate;
    private TimeNodeList childTnLst;
    private TimeNodeList subTnLst;
    /**
     * Indices 0 to 23 are attribute names and 24 to 29 are child element names. Both handlers'
     * case numbers rely on this order, and writeElement emits in the same order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("id",
            "presetID", "presetClass", "presetSubtype", "dur", "repeatCount", "repeatDur",
            "spd", "accel", "decel", "autoRev", "restart", "fill", "syncBehavior",
            "tmFilter", "evtFilter", "display", "masterRel", "bldLvl", "grpId",
            "afterEffect", "nodeType", "nodePh", "p14:presetBounceEnd",
            "stCondLst", "endCondLst", "endSync", "iterate", "childTnLst", "subTnLst");

    public TimeNode(XmlReader2 reader) {
        // Defaults are set before the handlers run so that parsed values overwrite them and not
        // the other way round.
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (TimeNode.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // id
                        nodeId = XmlConvert.parseInt32(value);
                        return true;
                    case 1:
                        // presetID
                        presetId = XmlConvert.parseInt32(value);
                        return true;
                    case 2:
                        // presetClass
                        presetClass = PresetClassCodec.parse(value);
                        return true;
                    case 3:
                        // presetSubtype
                        presetSubtype = XmlConvert.parseInt32(value);
                        return true;
                    case 4:
                        // dur
                        duration = value;
                        return true;
                    case 5:
                        // repeatCount
                        repeatCount = value;
                        return true;
                    case 6:
                        // repeatDur
                        repeatDuration = value;
                        return true;
                    // A trailing % means the number is taken as is; otherwise it is divided by
                    // 1000. For example, "25%" and "25000" both give 25.0. An empty value throws
                    // from charAt.
                    case 7:
                    {
                        // spd
                        speed = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.parseSingle(value) / 1000f;
                        return true;
                    }
                    // Same two accepted forms as spd.
                    case 8:
                    {
                        // accel
                        accelerate = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.parseSingle(value) / 1000f;
                        return true;
                    }
                    // Same two accepted forms as spd.
                    case 9:
                    {
                        // decel
                        decelerate = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.parseSingle(value) / 1000f;
                        return true;
                    }
                    case 10:
                        // autoRev
                        autoReverse = XmlConvert.toBoolean(value);
                        return true;
                    case 11:
                        // restart
                        restart = RestartCodec.parse(value);
                        return true;
                    case 12:
                        // fill
                        fill = FillCodec.parse(value);
                        return true;
                    case 13:
                        // syncBehavior
                        syncBehavior = SyncBehaviorCodec.parse(value);
                        return true;
                    case 14:
                        // tmFilter
                        timeFilter = value;
                        return true;
                    case 15:
                        // evtFilter
                        eventFilter = value;
                        return true;
                    case 16:
                        // display
                        display = parseBoolean(value);
                        return true;
                    case 17:
                        // masterRel
                        masterRelation = MasterRelationCodec.parse(value);
                        return true;
                    case 18:
                        // bldLvl
                        buildLevel = XmlConvert.parseInt32(value);
                        return true;
                    case 19:
                        // grpId
                        groupId = parseUnsignedInt(value);
                        return true;
                    case 20:
                        // afterEffect
                        afterEffect = parseBoolean(value);
                        return true;
                    case 21:
                        // nodeType
                        nodeType = NodeTypeCodec.parse(value);
                        return true;
                    case 22:
                        // nodePh
                        nodePhase = parseBoolean(value);
                        return true;
                    // Same two accepted forms as spd, stored as a float, with NaN kept when
                    // absent.
                    case 23:
                        // presetBounceEnd
                        presetBounceEnd = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.parseSingle(value) / 1000f;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {

            @Override
            public boolean handle(XmlReader2 childReader) {
                // Each recognised child replaces any earlier one of the same name; names outside
                // indices 24 to 29 return false.
                switch (TimeNode.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 24:
                        // stCondLst
                        stCondLst = new ConditionList(reader);
                        return true;
                    case 25:
                        // endCondLst
                        endCondLst = new ConditionList(reader);
                        return true;
                    case 26:
                        // endSync
                        endSync = new EventTrigger(reader);
                        return true;
                    case 27:
                        // iterate
                        iterate = new IterateElement(reader);
                        return true;
                    case 28:
                        // childTnLst
                        childTnLst = new TimeNodeList(reader);
                        return true;
                    case 29:
                        // subTnLst
                        subTnLst = new TimeNodeList(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public TimeNode() {
        initDefaults();
    }

    /**
     * Sets every marker and default that writeElement tests against, so changing a value here
     * needs the matching test there changed too.
     */
    private void initDefaults() {
        nodeId = -1;
        presetId = -2147483649l;
        presetClass = -1;
        presetSubtype = -2147483649l;
        repeatCount = "1000";
        // 100 is the speed writeElement omits; accelerate and decelerate are omitted at 0.
        speed = 100;
        accelerate = 0;
        decelerate = 0;
        autoReverse = false;
        restart = -1;
        fill = -1;
        syncBehavior = -1;
        display = -1;
        masterRelation = -1;
        buildLevel = -1;
        // All 32 bits set marks groupId as unset.
        groupId = 0xffffffffl;
        afterEffect = -1;
        nodeType = -1;
        nodePhase = -1;
        presetBounceEnd = Float.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (nodeId != -1) {
            writer.writeMappedAttribute("id", XmlConvert.formatInt32(nodeId));
        }
        if (presetId != -2147483649l) {
            writer.writeMappedAttribute("presetID", XmlConvert.formatInt64(presetId));
        }
        if (presetClass != -1) {
            writer.writeMappedAttribute("presetClass", PresetClassCodec.format(presetClass));
        }
        if (presetSubtype != -2147483649l) {
            writer.writeMappedAttribute("presetSubtype", XmlConvert.formatInt64(presetSubtype));
        }
        if (duration != null) {
            writer.writeMappedAttribute("dur", duration);
        }
        // repeatCount stays out of the output only while it is exactly the string "1000".
        if (!"1000".equals(repeatCount)) {
            writer.writeMappedAttribute("repeatCount", repeatCount);
        }
        if (repeatDuration != null) {
            writer.writeMappedAttribute("repeatDur", repeatDuration);
        }
        // Transitional output writes the float with a percent sign, so 50 becomes "50%". Otherwise
        // the value is multiplied by 1000 and rounded, so 50 becomes "50000", which the parser
        // above turns back into 50.
        if (speed != 100) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("spd", StringHelper.concat(new String[]{XmlConvert.formatSingle(speed), "%"}));
            } else {
                writer.writeMappedAttribute("spd", XmlConvert.formatInt32(ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(speed * 1000)), 14)));
            }
        }
        // Same two output forms as spd.
        if (accelerate != 0) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("accel", StringHelper.concat(new String[]{XmlConvert.formatSingle(accelerate), "%"}));
            } else {
                writer.writeMappedAttribute("accel", XmlConvert.formatInt32(ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(accelerate * 1000)), 14)));
            }
        }
        // Same two output forms as spd.
        if (decelerate != 0) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("decel", StringHelper.concat(new String[]{XmlConvert.formatSingle(decelerate), "%"}));
            } else {
                writer.writeMappedAttribute("decel", XmlConvert.formatInt32(ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(decelerate * 1000)), 14)));
            }
        }
        if (this.autoReverse) {
            writer.writeMappedAttribute("autoRev", this.autoReverse ? "1" : "0");
        }
        if (restart != -1) {
            writer.writeMappedAttribute("restart", RestartCodec.format(restart));
        }
        if (fill != -1) {
            writer.writeMappedAttribute("fill", FillCodec.format(fill));
        }
        if (syncBehavior != -1) {
            writer.writeMappedAttribute("syncBehavior", SyncBehaviorCodec.format(syncBehavior));
        }
        if (timeFilter != null) {
            writer.writeMappedAttribute("tmFilter", timeFilter);
        }
        if (eventFilter != null) {
            writer.writeMappedAttribute("evtFilter", eventFilter);
        }
        if (display != -1) {
            writer.writeMappedAttribute("display", display == 1 ? "1" : "0");
        }
        if (masterRelation != -1) {
            writer.writeMappedAttribute("masterRel", MasterRelationCodec.format(masterRelation));
        }
        if (buildLevel != -1) {
            writer.writeMappedAttribute("bldLvl", XmlConvert.formatInt32(buildLevel));
        }
        // Only the low 32 bits are compared with the unset marker.
        if ((groupId & 0xffffffffl) != 0xffffffffl) {
            writer.writeMappedAttribute("grpId", XmlConvert.formatUInt32(groupId));
        }
        if (afterEffect != -1) {
            writer.writeMappedAttribute("afterEffect", afterEffect == 1 ? "1" : "0");
        }
        if (nodeType != -1) {
            writer.writeMappedAttribute("nodeType", NodeTypeCodec.format(nodeType));
        }
        if (nodePhase != -1) {
            writer.writeMappedAttribute("nodePh", nodePhase == 1 ? "1" : "0");
        }
        // The sentinel is tested with isNaN because NaN never compares equal to itself.
        if (!FloatHelper.isNaN(presetBounceEnd)) {
            // Same two output forms as spd, under the prefixed attribute name.
            if (writer.useTransitional) {
                writer.writeMappedAttribute("p14:presetBounceEnd", StringHelper.concat(new String[]{XmlConvert.formatSingle(presetBounceEnd), "%"}));
            } else {
                writer.writeMappedAttribute("p14:presetBounceEnd",
                        XmlConvert.formatInt32(ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(presetBounceEnd * 1000)), 14)));
            }
        }

        // Children follow all attributes, in table order, each under prefix p.
        if (stCondLst != null) {
            stCondLst.writeElement("p", writer, "stCondLst");
        }
        if (endCondLst != null) {
            endCondLst.writeElement("p", writer, "endCondLst");
        }
        if (endSync != null) {
            endSync.writeElement("p", writer, "endSync");
        }

        if (iterate != null) {
            iterate.writeElement("p", writer, "iterate");
        }
        if (childTnLst != null) {
            childTnLst.writeElement("p", writer, "childTnLst");
        }
        if (subTnLst != null) {
            subTnLst.writeElement("p", writer, "subTnLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates the start condition list on demand. A second call, or a call after one was read from
     * XML, throws instead of replacing it.
     */
    public final ConditionList createStCondLst() {
        if (this.stCondLst != null) {
            throw new Exception("Only one <stCondLst> element can be added.");
        }
        return (this.stCondLst = new ConditionList());
    }

    /**
     * The same one-time rule applies to each create method below: an existing element makes the
     * call throw.
     */
    public final ConditionList createEndCondLst() {
        if (this.endCondLst != null) {
            throw new Exception("Only one <endCondLst> element can be added.");
        }
        return (this.endCondLst = new ConditionList());
    }

    public final EventTrigger createEndSync() {
        if (this.endSync != null) {
            throw new Exception("Only one <endSync> element can be added.");
        }
        return (this.endSync = new EventTrigger());
    }

    public final IterateElement createIterate() {
        if (this.iterate != null) {
            throw new Exception("Only one <iterate> element can be added.");
        }
        return (this.iterate = new IterateElement());
    }

    public final TimeNodeList createChildTnLst() {
        if (this.childTnLst != null) {
            throw new Exception("Only one <childTnLst> element can be added.");
        }
        return (this.childTnLst = new TimeNodeList());
    }

    /**
     * Unlike the create methods, this replaces any existing list, and null drops subTnLst from the
     * output.
     */
    public final void setSubTnLst(TimeNodeList value) {
        subTnLst = value;
    }

    public final int getNodeId() {
        return nodeId;
    }

    /**
     * Setting -1 makes writeElement leave id out.
     */
    public final void setNodeId(int value) {
        nodeId = value;
    }

    public final long getPresetId() {
        return presetId;
    }

    /**
     * Passing -2147483649 removes presetID from the output.
     */
    public final void setPresetId(long value) {
        presetId = value;
    }

    public final byte getPresetClass() {
        return presetClass;
    }

    /**
     * Written through PresetClassCodec; -1 omits presetClass.
     */
    public final void setPresetClass(byte value) {
        presetClass = value;
    }

    public final long getPresetSubtype() {
        return presetSubtype;
    }

    public final void setPresetSubtype(long value) {
        presetSubtype = value;
    }

    public final String getDuration() {
        return duration;
    }

    public final void setDuration(String value) {
        duration = value;
    }

    public final String getRepeatCount() {
        return repeatCount;
    }

    /**
     * Setting "1000" omits repeatCount from the output.
     */
    public final void setRepeatCount(String value) {
        repeatCount = value;
    }

    public final String getRepeatDuration() {
        return repeatDuration;
    }

    public final void setRepeatDuration(String value) {
        repeatDuration = value;
    }

    public final float getSpeed() {
        return speed;
    }

    /**
     * Takes the percentage number itself, so 50 is written as "50%" or "50000" depending on the
     * writer.
     */
    public final void setSpeed(float value) {
        speed = value;
    }

    public final float getAccelerate() {
        return accelerate;
    }

    public final void setAccelerate(float value) {
        accelerate = value;
    }

    public final float getDecelerate() {
        return decelerate;
    }

    public final void setDecelerate(float value) {
        decelerate = value;
    }

    public final boolean isAutoReverse() {
        return autoReverse;
    }

    public final void setAutoReverse(boolean value) {
        autoReverse = value;
    }

    public final byte getRestart() {
        return restart;
    }

    /**
     * Written through RestartCodec; -1 omits restart.
     */
    public final void setRestart(byte value) {
        restart = value;
    }

    public final byte getFill() {
        return fill;
    }

    public final void setFill(byte value) {
        fill = value;
    }

    public final String getTimeFilter() {
        return timeFilter;
    }

    public final void setTimeFilter(String value) {
        timeFilter = value;
    }

    public final String getEventFilter() {
        return eventFilter;
    }

    public final void setEventFilter(String value) {
        eventFilter = value;
    }

    /**
     * Returns -1 when display was neither read nor set.
     */
    public final byte getDisplay() {
        return display;
    }

    public final void setDisplay(byte value) {
        display = value;
    }

    public final byte getMasterRelation() {
        return masterRelation;
    }

    public final void setMasterRelation(byte value) {
        masterRelation = value;
    }

    public final long getGroupId() {
        return groupId;
    }

    /**
     * Only the low 32 bits matter on output, and 0xffffffff omits grpId.
     */
    public final void setGroupId(long value) {
        groupId = value;
    }

    public final byte getAfterEffect() {
        return afterEffect;
    }

    public final void setAfterEffect(byte value) {
        afterEffect = value;
    }

    public final byte getNodeType() {
        return nodeType;
    }

    public final void setNodeType(byte value) {
        nodeType = value;
    }

    public final byte getNodePhase() {
        return nodePhase;
    }

    /**
     * -1 omits nodePh, 1 writes "1" and other values write "0".
     */
    public final void setNodePhase(byte value) {
        nodePhase = value;
    }

    public final ConditionList getStCondLst() {
        return stCondLst;
    }

    public final ConditionList getEndCondLst() {
        return endCondLst;
    }

    public final IterateElement getIterate() {
        return iterate;
    }

    public final TimeNodeList getChildTnLst() {
        return childTnLst;
    }

    public final TimeNodeList getSubTnLst() {
        return subTnLst;
    }
}
