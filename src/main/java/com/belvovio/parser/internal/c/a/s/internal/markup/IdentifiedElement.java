/*
 * Reads an element that may carry an Id attribute and holds a text value, and writes it back in
 * the same shape. The reader constructor fills both fields, while the empty constructor plus
 * setValue builds one by hand with no Id. writeContent emits the start tag, the Id attribute only
 * when it was read, then the text and the end tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public class IdentifiedElement extends OoxmlHelper {
    private String elementId;
    private String value;

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("Id");

    public IdentifiedElement(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.Xml.XmlReader2 reader) {
        // Attributes are read before the empty-element check because a self-closing tag can still
        // carry Id. The handler returns false for any name other than Id, leaving that attribute
        // unclaimed.
        readAttributes(reader,
                new OoxmlHelper.AttributeHandler() {
                    @Override
                    public boolean handle(String name, String val) {
                        switch (attributeNames.indexOf(name)) {
                            case 0: /* Id */
                            {
                                elementId = val;
                                break;
                            }
                            default:
                                return false;
                        }
                        return true;
                    }
                });
        // For a self-closing tag, value stays null.
        if (reader.isEmptyElement()) {
            return;
        }

        // read() steps from the start tag onto its content, and readString returns that content as
        // value.
        reader.read();
        value = reader.readString();
    }

    public IdentifiedElement() {
    }

    @Override
    public void writeContent(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter xw, String localName) {
        xw.writeStartElement(prefix, localName, null);
        if (elementId != null) {
            xw.writeAttribute("Id", elementId);
        }
        xw.writeString(value);
        xw.writeEndElement();
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
