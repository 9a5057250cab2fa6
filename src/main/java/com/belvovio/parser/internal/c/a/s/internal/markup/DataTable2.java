/*
 * Models a chart data-table element as seven optional children: four boolean flags, shape
 * properties, text properties and an extension list. They are filled either by the reader
 * constructor, which matches each child by qualified name and builds the matching object, or
 * through the add methods, which create an empty child once per slot. writeElement then emits
 * whichever children are set under the c prefix. It always uses the table's order, whatever order
 * they were read in, and leaves unset children out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class DataTable2 extends ElementBase {
    /**
     * Each field stays null until its child is read or added, and a null field means that child is
     * omitted on write.
     */
    private BooleanValue horzBorder;
    private BooleanValue vertBorder;
    private BooleanValue outline;
    private BooleanValue keys;
    private ShapeProperties6 shapeProps;
    private TextBody textProps;
    private ExtensionList extList;

    public DataTable2(XmlReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader current) {
                // The case numbers follow the order of propertyNames, so reordering that table
                // would route children into the wrong fields; a name not in the table reaches the
                // default branch.
                switch (propertyNames.indexOf(reader.getName())) {
                    case 0:
                        // A repeated child overwrites the earlier one, so the last occurrence
                        // wins.
                        horzBorder = new BooleanValue(reader);
                        break;
                    case 1:
                        vertBorder = new BooleanValue(reader);
                        break;
                    case 2:
                        outline = new BooleanValue(reader);
                        break;
                    case 3:
                        keys = new BooleanValue(reader);
                        break;
                    case 4:
                        shapeProps = new ShapeProperties6(reader);
                        break;
                    case 5:
                        textProps = new TextBody(reader);
                        break;
                    case 6:
                        extList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DataTable2() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        // The write order is fixed here and may differ from the input order: for example, a txPr
        // read before showKeys comes out after it.
        writer.writeStartElement(prefix, elementName, null);

        if (horzBorder != null) {
            horzBorder.writeElement("c", writer, "showHorzBorder");
        }

        if (vertBorder != null) {
            vertBorder.writeElement("c", writer, "showVertBorder");
        }

        if (outline != null) {
            outline.writeElement("c", writer, "showOutline");
        }

        if (keys != null) {
            keys.writeElement("c", writer, "showKeys");
        }

        if (shapeProps != null) {
            shapeProps.writeElement("c", writer, "spPr");
        }

        if (textProps != null) {
            textProps.writeElement("c", writer, "txPr");
        }

        if (extList != null) {
            extList.writeElement("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Each add method creates a child only when its slot is empty and returns it for the caller to
     * fill. Calling it a second time, or after the reader has already set that child, throws.
     */
    public final BooleanValue addHorzBorder() {
        if (horzBorder != null) {
            throw new Exception("Only one <showHorzBorder> element can be added.");
        }

        horzBorder = new BooleanValue();
        return horzBorder;
    }

    public final BooleanValue addVertBorder() {
        if (vertBorder != null) {
            throw new Exception("Only one <showVertBorder> element can be added.");
        }

        vertBorder = new BooleanValue();
        return vertBorder;
    }

    public final BooleanValue addOutline() {
        if (outline != null) {
            throw new Exception("Only one <showOutline> element can be added.");
        }

        outline = new BooleanValue();
        return outline;
    }

    public final BooleanValue addKeys() {
        if (keys != null) {
            throw new Exception("Only one <showKeys> element can be added.");
        }

        keys = new BooleanValue();
        return keys;
    }

    public final ShapeProperties6 addShapeProps() {
        if (shapeProps != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }

        shapeProps = new ShapeProperties6();
        return shapeProps;
    }

    public final TextBody addTextProps() {
        if (textProps != null) {
            throw new Exception("Only one <txPr> element can be added.");
        }

        textProps = new TextBody();
        return textProps;
    }

    /**
     * Accepts the general holder type but casts it, so anything that is not an ExtensionList fails
     * with a ClassCastException; passing null clears the extension list.
     */
    public final void setExtList(ExtensionHolder holder) {
        extList = (ExtensionList) holder;
    }

    public final BooleanValue getHorzBorder() {
        return horzBorder;
    }

    public final BooleanValue getVertBorder() {
        return vertBorder;
    }

    public final BooleanValue getOutline() {
        return outline;
    }

    public final BooleanValue getKeys() {
        return keys;
    }

    public final ShapeProperties6 getShapeProps() {
        return shapeProps;
    }

    public final TextBody getTextProps() {
        return textProps;
    }

    /**
     * Returns the field under the wider ExtensionHolder type, which matches the parameter of
     * setExtList.
     */
    public final ExtensionHolder getExtList() {
        return extList;
    }

    private static final NameTable propertyNames = new NameTable("showHorzBorder", "showVertBorder", "showOutline", "showKeys", "spPr", "txPr", "extLst");
}
