/*
 * Models an element with two unsigned counters, a set of boolean flags, a list of x children and
 * an optional extLst child, reading them from an XmlReader2 and writing them back. The reading
 * constructor first fills the fields from attributes, then builds child objects, looking both up
 * by index in one shared name table. initDefaults sets the values that writeTo treats as absent,
 * so each attribute is written only when its field differs from that default. Children follow the
 * attributes, with all x items before extLst.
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

public class PivotField extends ElementBase {
    /**
     * Holds the field attribute as an unsigned 32-bit number; while it keeps the sentinel set in
     * initDefaults, writeTo leaves field out.
     */
    private long fieldIndex;
    private long itemCount;
    private boolean selected;
    private boolean byPosition;
    private boolean relative;
    private boolean defaultSubtotal;
    private boolean sumSubtotal;
    private boolean countASubtotal;
    private boolean avgSubtotal;
    private boolean maxSubtotal;
    private boolean minSubtotal;
    private boolean productSubtotal;
    private boolean countSubtotal;
    private boolean stdDevSubtotal;
    private boolean stdDevPSubtotal;
    private boolean varSubtotal;
    private boolean varPSubtotal;
    /**
     * Parsed x children in the order readChildren delivers them; initDefaults creates the empty
     * list, so both constructors start with one that addItem can use.
     */
    private List<LongValueElement> items;
    /**
     * Null until an extLst child is read, and left out of the output while null; a second extLst
     * child replaces the first.
     */
    private ExtListElement extensionList;

    /**
     * Indices 0 to 16 name attributes and 17 and 18 name child elements, and both handlers switch
     * on these positions, so inserting or reordering names shifts every case.
     */
    private static final NameTable attributeNames = new NameTable(
            "field",
            "count",
            "selected",
            "byPosition",
            "relative",
            "defaultSubtotal",
            "sumSubtotal",
            "countASubtotal",
            "avgSubtotal",
            "maxSubtotal",
            "minSubtotal",
            "productSubtotal",
            "countSubtotal",
            "stdDevSubtotal",
            "stdDevPSubtotal",
            "varSubtotal",
            "varPSubtotal",
            "x",
            "extLst"
    );

    public PivotField(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // An attribute named x or extLst resolves to 17 or 18, which has no case here, so
                // it is returned as unhandled like any unknown name.
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // A value such as "3" gives 3; a parsed 4294967295 matches the sentinel
                        // under the masked check in writeTo and is then treated as absent.
                        fieldIndex = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        itemCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        // Boolean flags go through XmlConvert.toBoolean; each later case follows
                        // the same pattern for its own field.
                        selected = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 3: {
                        byPosition = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        relative = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 5: {
                        defaultSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 6: {
                        sumSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 7: {
                        countASubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 8: {
                        avgSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 9: {
                        maxSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 10: {
                        minSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 11: {
                        productSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 12: {
                        countSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 13: {
                        stdDevSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 14: {
                        stdDevPSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 15: {
                        varSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 16: {
                        varPSubtotal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // The child's local name is looked up in the same table as the attributes, so only
                // indices 17 and 18 are accepted.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 17: {
                        LongValueElement item = new LongValueElement(reader);
                        // Each x child is appended, so repeated x elements all survive in order.
                        items.addItem(item);
                        break;
                    }
                    case 18: {
                        extensionList = new ExtListElement(reader);
                        break;
                    }
                    default:
                        // Returning false hands the unrecognised child back to readChildren; the
                        // true below marks the two handled cases.
                        return false;
                }

                return true;
            }
        });
    }

    public PivotField() {
        initDefaults();
    }

    private void initDefaults() {
        // 0xffffffff marks an unset unsigned value
        fieldIndex = 0xffffffffL;
        itemCount = 0xffffffffL;
        // selected is the only flag defaulting to true, which is why writeTo tests it with
        // !selected while every other flag is written only when true.
        selected = true;
        byPosition = false;
        relative = false;
        defaultSubtotal = false;
        sumSubtotal = false;
        countASubtotal = false;
        avgSubtotal = false;
        maxSubtotal = false;
        minSubtotal = false;
        productSubtotal = false;
        countSubtotal = false;
        stdDevSubtotal = false;
        stdDevPSubtotal = false;
        varSubtotal = false;
        varPSubtotal = false;
        items = new List<LongValueElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Masking keeps only the low 32 bits, so both 0xffffffffL and -1L count as unset; for
        // field 3, 3 & 0xffffffff is 3, which differs from the sentinel and is written.
        if ((fieldIndex & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("field", XmlConvert.toString(fieldIndex));
        }

        if ((itemCount & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("count", XmlConvert.toString(itemCount));
        }

        // Reached only when selected is false, so the ternary always yields "0"; likewise each
        // flag below always writes "1".
        if (!selected) {
            writer.writeMappedAttribute("selected", selected ? "1" : "0");
        }

        if (byPosition) {
            writer.writeMappedAttribute("byPosition", byPosition ? "1" : "0");
        }

        if (relative) {
            writer.writeMappedAttribute("relative", relative ? "1" : "0");
        }

        if (defaultSubtotal) {
            writer.writeMappedAttribute("defaultSubtotal", defaultSubtotal ? "1" : "0");
        }

        if (sumSubtotal) {
            writer.writeMappedAttribute("sumSubtotal", sumSubtotal ? "1" : "0");
        }

        if (countASubtotal) {
            writer.writeMappedAttribute("countASubtotal", countASubtotal ? "1" : "0");
        }

        if (avgSubtotal) {
            writer.writeMappedAttribute("avgSubtotal", avgSubtotal ? "1" : "0");
        }

        if (maxSubtotal) {
            writer.writeMappedAttribute("maxSubtotal", maxSubtotal ? "1" : "0");
        }

        if (minSubtotal) {
            writer.writeMappedAttribute("minSubtotal", minSubtotal ? "1" : "0");
        }

        if (productSubtotal) {
            writer.writeMappedAttribute("productSubtotal", productSubtotal ? "1" : "0");
        }

        if (countSubtotal) {
            writer.writeMappedAttribute("countSubtotal", countSubtotal ? "1" : "0");
        }

        if (stdDevSubtotal) {
            writer.writeMappedAttribute("stdDevSubtotal", stdDevSubtotal ? "1" : "0");
        }

        if (stdDevPSubtotal) {
            writer.writeMappedAttribute("stdDevPSubtotal", stdDevPSubtotal ? "1" : "0");
        }

        if (varSubtotal) {
            writer.writeMappedAttribute("varSubtotal", varSubtotal ? "1" : "0");
        }

        if (varPSubtotal) {
            writer.writeMappedAttribute("varPSubtotal", varPSubtotal ? "1" : "0");
        }

        // Child elements are written only after every attribute, as a streaming writer requires;
        // items go out as ssml:x in list order.
        Iterator<LongValueElement> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "x");
            }
        } finally {
            // dispose runs in finally, so it still happens if an item's writeTo throws, and only
            // when the iterator implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (extensionList != null) {
            // extLst is written after all x items, keeping that child order in the output.
            extensionList.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
