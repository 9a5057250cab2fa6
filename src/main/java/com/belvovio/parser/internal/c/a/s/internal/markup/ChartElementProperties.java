/*
 * Holds up to four optional chart children: text, shape properties, text properties and an
 * extension list. They are read from XML by local name and written back under the cx prefix. The
 * reading constructor dispatches each child through CHILD_NAMES to the matching constructor, and
 * returns false to readChildren for children it does not recognise. writeTo emits only non-null
 * members, always in the order tx, spPr, txPr, extLst, whatever the input order. Instances come
 * either from reading or from the no-arg constructor followed by the add and set methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class ChartElementProperties extends OoxmlHelper {
    private ChartContent text;
    private ShapeProperties6 shapeProperties;
    private TextBody textProperties;
    private ExtensionListElement extensions;
    /**
     * Index order matches the case numbers in the read handler.
     */
    private static final NameTable CHILD_NAMES = new NameTable("tx", "spPr", "txPr", "extLst");

    public ChartElementProperties(XmlReader2 xmlReader2) {
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementProperties.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                // Matching on the local name ignores the namespace prefix, so a child under any
                // prefix is accepted. A repeated child replaces the earlier one.
                switch (ChartElementProperties.CHILD_NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 0:
                        ChartElementProperties.this.text = new ChartContent(xmlReader2);
                        break;
                    case 1:
                        ChartElementProperties.this.shapeProperties = new ShapeProperties6(xmlReader2);
                        break;
                    case 2:
                        ChartElementProperties.this.textProperties = new TextBody(xmlReader2);
                        break;
                    case 3:
                        ChartElementProperties.this.extensions = new ExtensionListElement(xmlReader2);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartElementProperties() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.text != null) {
            this.text.writeTo("cx", writer, "tx");
        }
        if (this.shapeProperties != null) {
            this.shapeProperties.writeTo("cx", writer, "spPr");
        }
        if (this.textProperties != null) {
            this.textProperties.writeTo("cx", writer, "txPr");
        }
        if (this.extensions != null) {
            this.extensions.writeTo("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final void setText(ChartContent value) {
        this.text = value;
    }

    /**
     * Creates and attaches an empty shape-properties element for the caller to fill. A second call
     * throws instead of replacing it, while setText and setExtensions overwrite freely.
     */
    public final ShapeProperties6 addShapeProperties() {
        if (this.shapeProperties != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }
        this.shapeProperties = new ShapeProperties6();
        return this.shapeProperties;
    }

    /**
     * Same once-only rule as addShapeProperties. An element set by the reading constructor also
     * counts, so calling this after reading a txPr child throws.
     */
    public final TextBody addTextProperties() {
        if (this.textProperties != null) {
            throw new Exception("Only one <txPr> element can be added.");
        }
        this.textProperties = new TextBody();
        return this.textProperties;
    }

    public final void setExtensions(ExtensionListElement value) {
        this.extensions = value;
    }

    public final ChartContent getText() {
        return this.text;
    }

    public final ShapeProperties6 getShapeProperties() {
        return this.shapeProperties;
    }

    public final TextBody getTextProperties() {
        return this.textProperties;
    }

    public final ExtensionListElement getExtensions() {
        return this.extensions;
    }
}
