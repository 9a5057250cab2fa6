/*
 * Holds one animation behavior element. It has eight optional attributes, a time node, a target
 * and an optional attribute-name list, and it is either loaded from an XmlReader2 or built empty,
 * then written back through TransitionalUriWriter. The reading constructor first sets the
 * enumerated bytes to -1. It then lets readAttributes route each attribute by its position in
 * ATTRIBUTE_NAMES, and lets readChildren route child elements by the later entries of the same
 * table. writeElement emits only the attributes that were set, then the children under the fixed
 * prefix "p".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Behavior extends OoxmlHelper {
    private byte additive;
    private byte accumulate;
    private byte xfrmType;
    private String from;
    private String to;
    private String by;
    private String rctx;
    private byte override;
    private TimeNode cTn;
    private AnimationTarget tgtEl;
    private AttributeNameList attrNameLst;
    /**
     * One lookup table serves both attributes and children: indexes 0 to 7 are attribute names and
     * 8 to 10 are child element names. The switch cases in the constructor depend on this order,
     * so inserting a name shifts every later case.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("additive", "accumulate", "xfrmType", "from", "to", "by", "rctx", "override", "cTn", "tgtEl", "attrNameLst");

    public Behavior(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                // An unrecognized key returns false so readAttributes can handle it. Enumerated
                // values go through their converter, while string values are stored as given.
                switch (Behavior.ATTRIBUTE_NAMES.indexOf(key)) {
                    case 0:
                        additive = AdditiveConverter2.parse(value);
                        return true;
                    case 1:
                        accumulate = AccumulateConverter2.parse(value);
                        return true;
                    case 2:
                        xfrmType = XfrmTypeConverter.parse(value);
                        return true;
                    case 3:
                        from = value;
                        return true;
                    case 4:
                        to = value;
                        return true;
                    case 5:
                        by = value;
                        return true;
                    case 6:
                        rctx = value;
                        return true;
                    case 7:
                        override = OverrideConverter.parse(value);
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Child names are looked up in the shared table. A child whose name matches an
                // attribute entry (index 0 to 7), or no entry, falls to default and is left to
                // readChildren.
                switch (Behavior.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 8:
                        // A repeated child replaces the one parsed earlier.
                        cTn = new TimeNode(reader);
                        break;
                    case 9:
                        tgtEl = new AnimationTarget(reader);
                        break;
                    case 10:
                        attrNameLst = new AttributeNameList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates a fresh time node and target so writeElement has both to write. attrNameLst stays
     * null until addAttrNameList is called.
     */
    public Behavior() {
        resetDefaults();

        cTn = new TimeNode();
        tgtEl = new AnimationTarget();
    }

    // -1 marks an enumerated attribute as not set
    private void resetDefaults() {
        additive = -1;
        accumulate = -1;
        xfrmType = -1;
        override = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // A byte field is written only when it is not -1, and a string only when it is non-null.
        // For example, after the no-argument constructor and setAdditive alone, additive is the
        // only attribute written.
        if (additive != -1) writer.writeMappedAttribute("additive", AdditiveConverter2.format(additive));
        if (accumulate != -1) writer.writeMappedAttribute("accumulate", AccumulateConverter2.format(accumulate));
        if (xfrmType != -1) writer.writeMappedAttribute("xfrmType", XfrmTypeConverter.format(xfrmType));
        if (from != null) writer.writeMappedAttribute("from", from);
        if (to != null) writer.writeMappedAttribute("to", to);
        if (by != null) writer.writeMappedAttribute("by", by);
        if (rctx != null) writer.writeMappedAttribute("rctx", rctx);
        if (override != -1) writer.writeMappedAttribute("override", OverrideConverter.format(override));

        // Children always use prefix "p", whatever prefix this element was given, in the order
        // cTn, tgtEl, attrNameLst.
        cTn.writeElement("p", writer, "cTn");
        tgtEl.writeElement("p", writer, "tgtEl");

        if (attrNameLst != null) {
            attrNameLst.writeElement("p", writer, "attrNameLst");
        }

        writer.writeEndElement();
    }

    /**
     * Throws if a list already exists, whether it was added before or read from XML. Callers reach
     * an existing list through getAttrNameLst.
     */
    public final AttributeNameList addAttrNameList() {
        if (attrNameLst != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <attrNameLst> element can be added.");
        }

        attrNameLst = new AttributeNameList();
        return attrNameLst;
    }

    public final byte getAdditive() {
        return additive;
    }

    /**
     * Passing -1 clears the attribute, so writeElement omits it.
     */
    public final void setAdditive( byte value) {
        additive = value;
    }

    public final byte getAccumulate() {
        return accumulate;
    }

    public final void setAccumulate( byte value) {
        accumulate = value;
    }

    public final void setXfrmType( byte value) {
        xfrmType = value;
    }

    public final String getRctx() {
        return rctx;
    }

    public final void setRctx( String value) {
        rctx = value;
    }

    public final byte getOverride() {
        return override;
    }

    public final void setOverride( byte value) {
        override = value;
    }

    public final TimeNode getCTn() {
        return cTn;
    }

    public final AnimationTarget getTgtEl() {
        return tgtEl;
    }

    public final AttributeNameList getAttrNameLst() {
        return attrNameLst;
    }
}
