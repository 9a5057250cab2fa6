/*
 * Represents a diagram layout rule: an element whose attributes pick a rule type, a target and a
 * point type, an optional reference target, an operator, and two numbers (val and fact). Every
 * field starts at a default, and writeTo writes an optional attribute only when its field differs
 * from that default. Parsed output is therefore as compact as possible. The reader constructor
 * turns the attribute strings into ints through GuideNameMap, ForTargetMapper, NodeTypeConverter
 * and OpMapper. The same mappers' format methods turn the ints back into strings when writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DiagramRule extends OoxmlHelper {
    private int type;
    private int forTarget;
    private String forName;
    private int ptType;
    private int refType;
    private int refFor;
    private String refForName;
    private int refPtType;
    private int op;
    private double value;
    private double fact;
    private ExtensionList2 extLst;
    /**
     * The default constants come from parsing the default attribute strings in the static block,
     * so comparisons use whatever ints the mappers assign.
     */
    public static final int FOR_SELF;
    public static final int PT_TYPE_ALL;
    public static final int REF_TYPE_NONE;
    public static final int REF_FOR_SELF;
    public static final int REF_PT_TYPE_ALL;
    public static final int OP_NONE;
    /**
     * Indexes 0 to 10 are attribute names; index 11, "extLst", is matched only as a child element
     * name.
     */
    private static final NameTable ATTRIBUTE_NAMES;

    public DiagramRule() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // Starts at -1; this value bypasses the mappers, while every other int default comes from
        // a mapper.
        this.type = -1;
        this.forTarget = FOR_SELF;
        this.forName = "";
        this.ptType = PT_TYPE_ALL;
        this.refType = REF_TYPE_NONE;
        this.refFor = REF_FOR_SELF;
        this.refForName = "";
        this.refPtType = REF_PT_TYPE_ALL;
        this.op = OP_NONE;
        this.value = 0.0D;
        // fact defaults to 1.0 and value to 0.0; those values are left out of the output.
        this.fact = 1.0D;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, (String)null);
        // type is the only attribute written every time, including when it still holds -1.
        writer.writeMappedAttribute("type", GuideNameMap.format(this.type));
        if (this.forTarget != FOR_SELF) {
            writer.writeMappedAttribute("for", ForTargetMapper.format(this.forTarget));
        }

        if (!"".equals(this.forName)) {
            writer.writeMappedAttribute("forName", this.forName);
        }

        if (this.ptType != PT_TYPE_ALL) {
            writer.writeMappedAttribute("ptType", NodeTypeConverter.formatNodeType(this.ptType));
        }

        if (this.refType != REF_TYPE_NONE) {
            writer.writeMappedAttribute("refType", GuideNameMap.format(this.refType));
        }

        if (this.refFor != REF_FOR_SELF) {
            writer.writeMappedAttribute("refFor", ForTargetMapper.format(this.refFor));
        }

        if (!"".equals(this.refForName)) {
            writer.writeMappedAttribute("refForName", this.refForName);
        }

        if (this.refPtType != REF_PT_TYPE_ALL) {
            writer.writeMappedAttribute("refPtType", NodeTypeConverter.formatNodeType(this.refPtType));
        }

        if (this.op != OP_NONE) {
            writer.writeMappedAttribute("op", OpMapper.format(this.op));
        }

        // Example: value 0.0 writes no "val", while value 2.5 writes val formatted by
        // XmlConvert.toString.
        if (this.value != 0.0D) {
            writer.writeMappedAttribute("val", XmlConvert.toString(this.value));
        }

        if (this.fact != 1.0D) {
            writer.writeMappedAttribute("fact", XmlConvert.toString(this.fact));
        }

        if (this.extLst != null) {
            this.extLst.writeTo("dgm", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final int getType() {
        return this.type;
    }

    public final int getForTarget() {
        return this.forTarget;
    }

    public final String getForName() {
        return this.forName;
    }

    public final int getPtType() {
        return this.ptType;
    }

    public final int getRefType() {
        return this.refType;
    }

    public final int getRefFor() {
        return this.refFor;
    }

    public final String getRefForName() {
        return this.refForName;
    }

    public final int getRefPtType() {
        return this.refPtType;
    }

    public final int getOp() {
        return this.op;
    }

    public final double getVal() {
        return this.value;
    }

    public final double getFact() {
        return this.fact;
    }

    /**
     * Defaults are reset first, so attributes missing from the input keep their default values and
     * are later left out by writeTo.
     */
    public DiagramRule(XmlReader2 reader) {
        this.resetDefaults();
        OoxmlHelper.AttributeHandler AttributeHandler = new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch(ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    type = GuideNameMap.parse(attributeValue);
                    return true;
                case 1:
                    forTarget = ForTargetMapper.parse(attributeValue);
                    return true;
                case 2:
                    forName = attributeValue;
                    return true;
                case 3:
                    ptType = NodeTypeConverter.parseNodeType(attributeValue);
                    return true;
                case 4:
                    refType = GuideNameMap.parse(attributeValue);
                    return true;
                case 5:
                    refFor = ForTargetMapper.parse(attributeValue);
                    return true;
                case 6:
                    refForName = attributeValue;
                    return true;
                case 7:
                    refPtType = NodeTypeConverter.parseNodeType(attributeValue);
                    return true;
                case 8:
                    op = OpMapper.parse(attributeValue);
                    return true;
                case 9:
                    // Numeric attributes go through OoxmlHelper.parseDouble; how malformed text is
                    // handled depends on that helper.
                    value = OoxmlHelper.parseDouble(attributeValue);
                    return true;
                case 10:
                    fact = OoxmlHelper.parseDouble(attributeValue);
                    return true;
                default:
                    return false;
                }
            }
        };
        this.readAttributes(reader, AttributeHandler);
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are matched by local name, so an extLst with any namespace prefix
                // reaches index 11.
                switch(ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 11:
                    extLst = new ExtensionList2(reader);
                    return true;
                default:
                    return false;
                }
            }
        };
        this.readChildren(reader, ElementHandler);
    }

    static {
        FOR_SELF = ForTargetMapper.parse("self");
        PT_TYPE_ALL = NodeTypeConverter.parseNodeType("all");
        REF_TYPE_NONE = GuideNameMap.parse("none");
        REF_FOR_SELF = ForTargetMapper.parse("self");
        REF_PT_TYPE_ALL = NodeTypeConverter.parseNodeType("all");
        OP_NONE = OpMapper.parse("none");
        ATTRIBUTE_NAMES = new NameTable("type", "for", "forName", "ptType", "refType", "refFor", "refForName", "refPtType", "op", "val", "fact", "extLst");
    }
}
