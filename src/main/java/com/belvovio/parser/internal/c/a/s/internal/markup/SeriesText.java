/*
 * Holds a series' text in one of two forms: a string reference read from a strRef child, or a
 * literal value read from a v child. Either form is stored in one NamedObject whose name records
 * which form it is. writeTo chooses the output from that name, and parseLong creates a fresh text
 * of either form when none is set yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class SeriesText extends OoxmlHelper {

    private NamedObject text;

    /**
     * Positions match the case numbers in the constructor, writeTo and parseLong.
     */
    private static final NameTable attributeKeys = new NameTable(
            "strRef",
            "v");


    public SeriesText(final XmlReader2 reader) {

        readChildren(
                reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 child) {
                        // The handler reads from the outer reader rather than child; if both
                        // children appear, the later one replaces text.
                        switch (attributeKeys.indexOf(reader.getLocalName())) {
                            case 0:
                                SeriesText.this.text = new NamedObject("strRef", new SeriesNameReference(reader));
                                break;
                            case 1:
                                // A self-closing v gives an empty string; otherwise read() moves
                                // onto the content before readContent takes it.
                                if (reader.isEmptyElement()) {
                                    SeriesText.this.text = new NamedObject("v", "");
                                } else {
                                    reader.read();
                                    SeriesText.this.text = new NamedObject("v", reader.readContent());
                                }
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
    }


    public SeriesText() {
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.text != null) {
            // A text whose name matches neither entry, which setText allows, leaves the element
            // empty.
            switch (attributeKeys.indexOf(this.text.getName())) {
                case 0:
                    ((SeriesNameReference) this.text.getValue()).writeTo("c", writer, this.text.getName());
                    break;
                case 1:
                    writeTextValue("c", writer, "v", (String) this.text.getValue(), false);
                    break;
            }
        }
        writer.writeEndElement();
    }


    /**
     * Throws if text is already set, so it works once per instance unless setText(null) clears it.
     * For example, "v" yields a NamedObject holding an empty string, and any name other than
     * "strRef" or "v" throws "Wrong element: " followed by the name.
     */
    public final NamedObject parseLong(String name) {
        if (this.text != null) {
            throw new Exception("Text already is initialized.");
        }

        switch (attributeKeys.indexOf(name)) {
            case 0:
                this.text = new NamedObject("strRef", new SeriesNameReference());
                break;
            case 1:
                this.text = new NamedObject("v", StringHelper.EMPTY);
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        return this.text;
    }


    public final NamedObject getText() {
        return this.text;
    }


    /**
     * Skips parseLong's check and accepts any NamedObject, including null.
     */
    public final void setText(NamedObject value) {
        this.text = value;
    }
}
