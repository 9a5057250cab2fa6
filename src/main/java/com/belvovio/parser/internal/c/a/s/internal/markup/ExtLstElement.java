/*
 * Wraps one optional extension list child. Parsing stores the ExtensionListElement built from an
 * "extLst" child, writeXml emits the enclosing element around it, and the getter and setter expose
 * it directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 the document expresses the extensionlist of the cx namespace
*/
public class ExtLstElement extends ElementBase {
    /**
     Extentionlist element
    */
    private ExtensionListElement extension;

    public ExtLstElement(final XmlReader2 reader) {
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Only "extLst" maps to index 0. If that child appears more than once, each one
                // read replaces the earlier one, so the last is kept.
                switch (EXT_LST_ELEMENTS.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        extension = new ExtensionListElement(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Leaves extension null, so writeXml emits an empty element until setExtension supplies one.
     */
    public ExtLstElement() {
    }

    @Override
    public void writeXml(String name, MarkupWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);
        if (this.extension != null) {
            // The child is written with "cx" as the name argument and "extLst" as the prefix
            // argument.
            this.extension.writeXml("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Null is accepted and makes writeXml leave the child out.
     */
    public final void setExtension(final ExtensionListElement value) {
        this.extension = value;
    }

    /**
     extlst
    */
    public final ExtensionListElement getExtension() {
        return this.extension;
    }

    private static final NameTable EXT_LST_ELEMENTS = new NameTable("extLst");
}
