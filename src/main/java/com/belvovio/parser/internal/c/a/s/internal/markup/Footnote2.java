/*
 * Represents a text note with a class and an id as attributes and a citation and a body as child
 * elements. The reader constructor fills each part it finds in the markup, and the default
 * constructor creates an empty citation and body. writeElement writes the class, the id when
 * present, then the citation and the body under the text prefix, in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Represents footnote class.
*/
public class Footnote2 extends OoxmlHelper {
    private int noteClass;
    private String noteId;
    private TextLabel citation;
    private ContentContainer2 body;
    /**
     * Indexes 0 and 1 are attribute names, while 2 and 3 are child local names without the text
     * prefix.
     */
    private static final NameTable attrNames = new NameTable(new String[] { "text:note-class", "text:id", "note-citation", "note-body" });

    /**
     Initializes a new instance of the <see, cref="T:Footnote2" />, class.
    */
    public Footnote2(final XmlReader2 reader) {
        this.resetFields();
        // Attributes are read while the reader is still on this element, before readChildren moves
        // into its content.
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                    {
                        Footnote2.this.noteClass = NoteClass.parse(value);
                    }
                    return true;
                    case 1:
                    {
                        Footnote2.this.noteId = value;
                    }
                    return true;
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 2:
                    {
                        Footnote2.this.citation = new TextLabel(reader);
                    }
                    break;
                    case 3:
                    {
                        Footnote2.this.body = new ContentContainer2(reader);
                    }
                    break;
                    default:
                    {
                        // Any other child is reported as not handled.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     Initializes a new instance of the <see, cref="T:Footnote2" />, class.
    */
    public Footnote2() {
        this.resetFields();
        this.citation = new TextLabel();
        this.body = new ContentContainer2();
    }

    private void resetFields() {
        this.noteClass = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The class attribute is always written, even when it holds the zero default.
        writer.writeMappedAttribute("text:note-class", NoteClass.format(this.noteClass));
        if (this.noteId != null) {
            writer.writeMappedAttribute("text:id", this.noteId);
        }
        // Both citation and body must be set here; the default constructor supplies both, the
        // reader constructor only those found in the markup.
        this.citation.writeElement("text", writer, "note-citation");
        this.body.writeElement("text", writer, "note-body");
        writer.writeEndElement();
    }

}
