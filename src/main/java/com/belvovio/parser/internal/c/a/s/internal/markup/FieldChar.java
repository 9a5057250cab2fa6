/*
 * Reads a field-character element from an XmlReader2 into three integer fields and at most one
 * nested data child, then writes the same shape back through a TransitionalUriWriter. The reading
 * constructor resets the defaults first. Both the attribute handler and the child handler then
 * dispatch on positions in the shared static attributeNames table: indices 0 to 2 for attributes
 * and 3 to 5 for children. The chosen child is kept as a NamedObject whose name is itself a table
 * entry, so writeContent can look the name up again and cast the value back to the type it was
 * built with.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FieldChar extends ElementBase {
    private int fieldCharType;
    private int fieldLock;
    private int dirty;
    /**
     * Holds only the last recognised child, because each of cases 3 to 5 replaces it and a second
     * child discards the first. It stays null when no known child was read.
     */
    private NamedObject fieldData;
    private static final NameTable attributeNames;

    public FieldChar(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Returning false for an unrecognised name hands the attribute back to
                // readAttributes, which decides what happens to it.
                switch (FieldChar.attributeNames.indexOf(name)) {
                    case 0:
                        FieldChar.this.fieldCharType = FieldCharTypeHelper.parse(value);
                        return true;
                    case 1:
                        FieldChar.this.fieldLock = BooleanConverter.parseBoolean(value);
                        return true;
                    case 2:
                        FieldChar.this.dirty = BooleanConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 XmlReader) {
                // The lookup uses the outer reader's local name. The name stored in the
                // NamedObject below is the same table entry that matched, which lets writeContent
                // find that index again.
                switch (FieldChar.attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        FieldChar.this.fieldData = new NamedObject("fldData", new WhitespaceSetting(reader));
                        return true;
                    case 4:
                        FieldChar.this.fieldData = new NamedObject("ffData", new FormFieldProperties(reader));
                        return true;
                    case 5:
                        FieldChar.this.fieldData = new NamedObject("numberingChange", new OriginalText(reader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FieldChar() {
        this.reset();
    }

    /**
     * Zero is the unset state for all three ints, and writeContent omits fldLock and dirty while
     * they hold it.
     */
    private void reset() {
        this.fieldCharType = 0;
        this.fieldLock = 0;
        this.dirty = 0;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, (String)null);
        // fldCharType is written in every case, even at its reset value 0; only fldLock and dirty
        // are left out at zero.
        writer.writeMappedAttribute("w:fldCharType", FieldCharTypeHelper.format(this.fieldCharType));
        if (this.fieldLock != 0) {
            writer.writeMappedAttribute("w:fldLock", BooleanConverter.formatBoolean(this.fieldLock));
        }

        if (this.dirty != 0) {
            writer.writeMappedAttribute("w:dirty", BooleanConverter.formatBoolean(this.dirty));
        }

        if (this.fieldData != null) {
            // Each case casts to the type that the reading case with the same index stored, so
            // adding a child kind needs a matching case in both switches.
            switch (attributeNames.indexOf(this.fieldData.getName())) {
                case 3:
                    ((WhitespaceSetting)this.fieldData.getValue()).writeTo("w", writer, this.fieldData.getName());
                    break;
                case 4:
                    ((FormFieldProperties)this.fieldData.getValue()).writeContent("w", writer, this.fieldData.getName());
                    break;
                case 5:
                    ((OriginalText)this.fieldData.getValue()).writeContent("w", writer, this.fieldData.getName());
            }
        }

        writer.writeEndElement();
    }

    static {
        // Positions form the contract for both switches: entries 0 to 2 are attribute keys and 3
        // to 5 are child names, so reordering them shifts every case.
        attributeNames = new NameTable(new String[]{"w_FldCharType", "w_FldLock", "w_Dirty", "fldData", "ffData", "numberingChange"});
    }
}
