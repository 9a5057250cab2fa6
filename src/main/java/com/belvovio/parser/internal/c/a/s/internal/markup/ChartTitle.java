/*
 * Holds a chart title element's six optional children (text, layout, overlay flag, shape
 * properties, text properties and extension list), parses them from an XmlReader2 and writes back
 * those that are set. Each child is a single field, so the create methods refuse a second instance
 * while the set methods replace freely. Output order is fixed by writeElement, not by the order in
 * which the children appeared in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartTitle extends ElementBase {


    private TextElement title;
    private ChartLayout layout;
    private BooleanValue overlay;
    private ShapeProperties6 shapeProperties;
    private TextBody textProperties;
    private ExtensionList extensionList;
    /**
     * Indexes here are the case numbers in the constructor's switch; the same names are the local
     * names writeElement emits for each child.
     */
    private static final NameTable childNames = new NameTable(
            "tx",
            "layout",
            "overlay",
            "spPr",
            "txPr",
            "extLst");

    /**
     * Each recognised child replaces its field, so a repeated tx or spPr keeps only the last one;
     * any other name returns false and is left to readChildren.
     */
    public ChartTitle(XmlReader2 reader) {
        final ChartTitle chartTitle = this;
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ChartTitle.childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        chartTitle.title = new TextElement(reader);
                        break;
                    case 1:
                        chartTitle.layout = new ChartLayout(reader);
                        break;
                    case 2:
                        chartTitle.overlay = new BooleanValue(reader);
                        break;
                    case 3:
                        chartTitle.shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 4:
                        chartTitle.textProperties = new TextBody(reader);
                        break;
                    case 5:
                        chartTitle.extensionList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Leaves every child null, so writing a fresh title produces an empty element until children
     * are created or set.
     */
    public ChartTitle() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // The title element uses the caller's prefix with no namespace argument, while all of its
        // children are written with the fixed c prefix.
        writer.writeStartElement(prefix, localName, null);
        if (this.title != null) {
            this.title.writeElement("c", writer, "tx");
        }
        if (this.layout != null) {
            this.layout.writeElement("c", writer, "layout");
        }
        if (this.overlay != null) {
            this.overlay.writeElement("c", writer, "overlay");
        }
        if (this.shapeProperties != null) {
            this.shapeProperties.writeElement("c", writer, "spPr");
        }
        if (this.textProperties != null) {
            this.textProperties.writeElement("c", writer, "txPr");
        }
        if (this.extensionList != null) {
            this.extensionList.writeElement("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Calling this twice, or after parsing already found a tx child, throws instead of replacing
     * the text, whereas setTitle overwrites without any check.
     */
    public final TextElement createTitle() {
        if (this.title != null) {
            throw new Exception("Only one <tx> element can be added.");
        }
        this.title = new TextElement();
        return this.title;
    }

    public final void setTitle(TextElement title) {
        this.title = title;
    }

    public final ChartLayout createLayout() {
        if (this.layout != null) {
            throw new Exception("Only one <layout> element can be added.");
        }
        this.layout = new ChartLayout();
        return this.layout;
    }

    public final BooleanValue createOverlay() {
        if (this.overlay != null) {
            throw new Exception("Only one <overlay> element can be added.");
        }
        this.overlay = new BooleanValue();
        return this.overlay;
    }

    public final ShapeProperties6 createShapeProperties() {
        if (this.shapeProperties != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }
        this.shapeProperties = new ShapeProperties6();
        return this.shapeProperties;
    }

    public final TextBody createTextProperties() {
        if (this.textProperties != null) {
            throw new Exception("Only one <txPr> element can be added.");
        }
        this.textProperties = new TextBody();
        return this.textProperties;
    }

    /**
     * Accepts the wider ExtensionBase type but casts to ExtensionList, so passing any other
     * ExtensionBase subtype fails with ClassCastException here rather than at write time.
     */
    public final void setExtensionList(ExtensionBase extensionList) {
        this.extensionList = (ExtensionList) extensionList;
    }

    public final TextElement getTitle() {
        return this.title;
    }

    public final ChartLayout getLayout() {
        return this.layout;
    }

    public final BooleanValue getOverlay() {
        return this.overlay;
    }

    public final ShapeProperties6 getShapeProperties() {
        return this.shapeProperties;
    }

    public final TextBody getTextProperties() {
        return this.textProperties;
    }

    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }

}
