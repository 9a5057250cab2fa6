/*
 * Reads and writes an element with up to six optional children: layout, tx, numFmt, spPr, txPr and
 * extLst. The reading constructor fills only the fields whose child element appears, and the
 * no-argument constructor leaves all six null so the element can be built in code. The tx and txPr
 * children are created through create methods that work once per instance, while the other
 * children are set directly. writeContent skips any field that is still null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartElement extends ElementBase {
    private ChartLayout layout;
    private TextElement title;
    private NumberFormat4 numberFormat;
    private ShapeProperties6 shapeProperties;
    private TextBody textProperties;
    private ExtensionList extensionList;

    /**
     * Child lookup table. The index returned for a local name selects the case in the reading
     * handler, so the entries must stay in this order, from layout at 0 to extLst at 5.
     */
    private static final NameTable childNames = new NameTable("layout", "tx", "numFmt", "spPr", "txPr", "extLst");

    public ChartElement(final XmlReader2 reader) {
        // Each child is dispatched by its local name. An unlisted name returns false, which hands
        // it back to readChildren. A repeated child overwrites the field read earlier.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        layout = new ChartLayout(reader);
                        break;
                    case 1:
                        title = new TextElement(reader);
                        break;
                    case 2:
                        numberFormat = new NumberFormat4(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 4:
                        textProperties = new TextBody(reader);
                        break;
                    case 5:
                        extensionList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    public ChartElement() {
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        // Children always get the "c" prefix, whatever nsPrefix this element uses. They are
        // written in the order layout, tx, numFmt, spPr, txPr, extLst, whatever order they were
        // read or set in.
        writer.writeStartElement(nsPrefix, localName, null);
        if (layout != null) {
            layout.writeContent("c", writer, "layout");
        }
        if (title != null) {
            title.writeContent("c", writer, "tx");
        }
        if (numberFormat != null) {
            numberFormat.writeContent("c", writer, "numFmt");
        }
        if (shapeProperties != null) {
            shapeProperties.writeContent("c", writer, "spPr");
        }
        if (textProperties != null) {
            textProperties.writeContent("c", writer, "txPr");
        }
        if (extensionList != null) {
            extensionList.writeContent("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final void setLayout(ChartLayout value) {
        layout = value;
    }

    /**
     * Creates the tx child on the first call and returns it for filling. A second call throws
     * instead of replacing it, so a title cannot be reset through this method.
     */
    public final TextElement createTitle() {
        if (title != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tx> element can be added.");
        }
        title = new TextElement();
        return title;
    }

    public final void setNumberFormat(NumberFormat4 value) {
        numberFormat = value;
    }

    public final void setShapeProperties(ShapeProperties6 value) {
        shapeProperties = value;
    }

    /**
     * Follows the same once-per-instance rule as createTitle, for the txPr child.
     */
    public final TextBody createTextProperties() {
        if (textProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txPr> element can be added.");
        }
        textProperties = new TextBody();
        return textProperties;
    }

    /**
     * Accepts the base type but stores it as ExtensionList, so any other ExtensionBase subtype
     * throws ClassCastException. A null is stored as it is and leaves extLst out on write.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList) value;
    }

    public final ChartLayout getLayout() {
        return layout;
    }

    public final TextElement getTitle() {
        return title;
    }

    public final NumberFormat4 getNumberFormat() {
        return numberFormat;
    }

    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    public final TextBody getTextProperties() {
        return textProperties;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
