/*
 * Holds the optional border, fill and 3-D parts of a table cell style, reading them from child
 * elements and writing them back in a fixed order. The reading constructor dispatches child
 * elements by name through ELEMENT_NAMES and builds TableBorders, FillProperties3, ColorReference2
 * or Cell3DProperties from the same reader. fill and fillRef share one field, wrapped in a
 * NamedObject whose stored name later selects how it is written. The add methods build the parts
 * by hand instead, and writeTo emits every child under the "a" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class CellBorderElement extends OoxmlHelper {
    private TableBorders tcBorders;
    private NamedObject fill;
    private Cell3DProperties cell3D;
    private static final NameTable ELEMENT_NAMES = new NameTable("tcBdr", "fill", "fillRef", "cell3D");

    public CellBorderElement(XmlReader2 reader) {
        // An empty element has no children to walk, so every field stays null.
        if (!reader.isEmptyElement()) {
            String elementName = reader.localName();

            // After a skip the reader already stands on the next node, so it is not advanced again.
            boolean skipped = false;
            // The loop stops when the reader runs out, or when it reaches a node of type 15 whose
            // local name equals the starting element's name; only nodes of type 1 are dispatched.
            while ((skipped && !reader.atEnd() || reader.read()) && (reader.nodeType() != 15 || !StringHelper.isEqual(reader.localName(), elementName))) {
                skipped = false;
                if (reader.nodeType() == 1) {
                    switch (ELEMENT_NAMES.indexOf(reader.localName())) {
                        case 0:
                            this.tcBorders = new TableBorders(reader);
                            break;
                        case 1:
                            // A later fill or fillRef child replaces an earlier one, because both
                            // write the single fill field.
                            this.fill = new NamedObject("fill", new FillProperties3(reader));
                            break;
                        case 2:
                            this.fill = new NamedObject("fillRef", new ColorReference2(reader));
                            break;
                        case 3:
                            this.cell3D = new Cell3DProperties(reader);
                            // Setting the flag stops the loop from calling read() before its next
                            // check, just as after reader.skip(); the other child constructors
                            // leave the flag false.
                            skipped = true;
                            break;
                        default:
                            reader.skip();
                            skipped = true;
                    }
                }
            }
        }
    }

    public CellBorderElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.tcBorders != null) {
            this.tcBorders.writeContent("a", writer, "tcBdr");
        }

        if (this.fill != null) {
            // The wrapped value is cast according to the name stored with it, so a NamedObject
            // carrying any other name writes nothing.
            switch (ELEMENT_NAMES.indexOf(this.fill.getName())) {
                case 1:
                    ((FillProperties3) this.fill.getValue()).writeTo("a", writer, this.fill.getName());
                    break;
                case 2:
                    ((ColorReference2) this.fill.getValue()).writeTo("a", writer, this.fill.getName());
                    break;
                default:
            }
        }

        if (this.cell3D != null) {
            this.cell3D.writeTo("a", writer, "cell3D");
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty TableBorders for the caller to fill in; a second call throws instead of
     * replacing the existing borders.
     */
    public final TableBorders addTcBorders() {
        if (this.tcBorders != null) {
            throw new Exception("Only one <tcBdr> element can be added.");
        } else {
            this.tcBorders = new TableBorders();
            return this.tcBorders;
        }
    }

    public final void setCell3D(NamespaceDeclarations properties) {
        this.cell3D = (Cell3DProperties)properties;
    }

    /**
     * Accepts only "fill" or "fillRef" and stores a new empty value of the matching type. Any
     * other name throws, and so does any call made after fill is already set, whether by reading
     * or by an earlier call.
     */
    public final NamedObject addFill(String elementName) {
        if (this.fill != null) {
            throw new Exception("ThemeableFillStyle already is initialized.");
        } else {
            switch (ELEMENT_NAMES.indexOf(elementName)) {
                case 1:
                    this.fill = new NamedObject("fill", new FillProperties3());
                    break;
                case 2:
                    this.fill = new NamedObject("fillRef", new ColorReference2());
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }

            return this.fill;
        }
    }

    public final TableBorders getTcBorders() {
        return this.tcBorders;
    }

    public final NamedObject getFill() {
        return this.fill;
    }

    public final Cell3DProperties getCell3D() {
        return this.cell3D;
    }
}
