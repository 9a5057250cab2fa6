/*
 * Maps twelve attributes to typed fields and reads two optional child elements, references and
 * extLst. init sets a default for each field, and writeContent writes an attribute only when its
 * value differs from that default, so default values never appear in the output. type and axis are
 * kept as indexes from ShapeAnchorType and AxisTypes and written back as names. fieldPosition
 * holds an unsigned 32-bit value in a long.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PivotField3 extends ElementBase
{
    /**
     * 0 is both the default and the value that is left out, so an explicit field="0" is not
     * written back.
     */
    private int fieldIndex;
    private int type;
    private boolean dataOnly;
    private boolean labelOnly;
    private boolean grandRow;
    private boolean grandCol;
    private boolean cacheIndex;
    private boolean outline;
    /**
     * Kept as the raw attribute text and written back unchanged when it is not null.
     */
    private String offset;
    private boolean collapsedLevelsAreSubtotals;
    private int axis;
    /**
     * A long, so the full unsigned 32-bit range fits; init sets the unset marker.
     */
    private long fieldPosition;
    private ReferenceList references;
    private ExtListElement extList;
    /**
     * The ShapeAnchorType index for "normal", computed once in the static block; a type equal to
     * it is not written.
     */
    public static final int DEFAULT_TYPE;
    private static final NameTable NAMES;

    public PivotField3(final XmlReader2 reader)
    {
        super();
        this.init();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (PivotField3.NAMES.lookupIndex(name)) {
                    case 0: {
                        PivotField3.this.fieldIndex = XmlConvert.parseInt32(value);
                        return true;
                    }
                    case 1: {
                        PivotField3.this.type = ShapeAnchorType.parse(value);
                        return true;
                    }
                    case 2: {
                        PivotField3.this.dataOnly = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        PivotField3.this.labelOnly = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        PivotField3.this.grandRow = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        PivotField3.this.grandCol = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        PivotField3.this.cacheIndex = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        PivotField3.this.outline = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        PivotField3.this.offset = value;
                        return true;
                    }
                    case 9: {
                        PivotField3.this.collapsedLevelsAreSubtotals = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 10: {
                        // Stored as the index from AxisTypes.lookupIndex, so an index of 0 is
                        // treated as the default and left out when writing.
                        PivotField3.this.axis = AxisTypes.lookupIndex(value);
                        return true;
                    }
                    case 11: {
                        PivotField3.this.fieldPosition = parseUnsignedInt(value);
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
            public boolean handle(final XmlReader2 child) {
                // Children are matched by local name, and only entries 12 and 13 are child names;
                // any other child makes the handler return false.
                switch (PivotField3.NAMES.lookupIndex(reader.getLocalName())) {
                    case 12: {
                        PivotField3.this.references = new ReferenceList(reader);
                        break;
                    }
                    case 13: {
                        PivotField3.this.extList = new ExtListElement(reader);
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

    public PivotField3() {
        super();
        this.init();
    }

    private void init() {
        this.fieldIndex = 0;
        this.type = DEFAULT_TYPE;
        // dataOnly and outline default to true, so they are written only as "0"; the other flags
        // default to false and are written only as "1".
        this.dataOnly = true;
        this.labelOnly = false;
        this.grandRow = false;
        this.grandCol = false;
        this.cacheIndex = false;
        this.outline = true;
        this.collapsedLevelsAreSubtotals = false;
        this.axis = 0;
        // Unsigned 32-bit maximum marks an unset field position
        this.fieldPosition = 4294967295L;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.fieldIndex != 0) {
            writer.writeMappedAttribute("field", XmlConvert.toText(this.fieldIndex));
        }
        if (this.type != DEFAULT_TYPE) {
            writer.writeMappedAttribute("type", ShapeAnchorType.toName(this.type));
        }
        // In each flag branch the ternary can yield only one value: for example, this branch runs
        // only when dataOnly is false, so it always writes "0".
        if (!this.dataOnly) {
            writer.writeMappedAttribute("dataOnly", this.dataOnly ? "1" : "0");
        }
        if (this.labelOnly) {
            writer.writeMappedAttribute("labelOnly", this.labelOnly ? "1" : "0");
        }
        if (this.grandRow) {
            writer.writeMappedAttribute("grandRow", this.grandRow ? "1" : "0");
        }
        if (this.grandCol) {
            writer.writeMappedAttribute("grandCol", this.grandCol ? "1" : "0");
        }
        if (this.cacheIndex) {
            writer.writeMappedAttribute("cacheIndex", this.cacheIndex ? "1" : "0");
        }
        if (!this.outline) {
            writer.writeMappedAttribute("outline", this.outline ? "1" : "0");
        }
        if (this.offset != null) {
            writer.writeMappedAttribute("offset", this.offset);
        }
        if (this.collapsedLevelsAreSubtotals) {
            writer.writeMappedAttribute("collapsedLevelsAreSubtotals", this.collapsedLevelsAreSubtotals ? "1" : "0");
        }
        if (this.axis != 0) {
            writer.writeMappedAttribute("axis", AxisTypes.lookupName(this.axis));
        }
        // The mask keeps only the low 32 bits, so any value whose low word is all ones counts as
        // unset and is left out. For example, 4294967295 is omitted and 5 is written as "5".
        if ((this.fieldPosition & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("fieldPosition", XmlConvert.toUnsignedText(this.fieldPosition));
        }
        if (this.references != null) {
            // Children are written after all attributes under the ssml prefix, references before
            // extLst, whatever order the input used.
            this.references.writeContent("ssml", writer, "references");
        }
        if (this.extList != null) {
            this.extList.writeContent("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }

    static {
        // The static block runs when the class is initialised, before any constructor calls init,
        // so DEFAULT_TYPE is already set when init copies it into type.
        DEFAULT_TYPE = ShapeAnchorType.parse("normal");
        // Entries 0 to 11 are attributes and 12 to 13 are child names; the case numbers in both
        // handlers rely on this order.
        NAMES = new NameTable("field", "type", "dataOnly", "labelOnly", "grandRow", "grandCol", "cacheIndex", "outline", "offset", "collapsedLevelsAreSubtotals", "axis", "fieldPosition", "references", "extLst");
    }
}
