/*
 * Reads a properties element whose children are `creator`, `date` and any number of `p`
 * paragraphs, and writes them back. `creator` and `date` are collected as text, while each `p`
 * becomes a `Paragraph2` appended to a list. On output the order is fixed: `creator` and `date`
 * under the "dc" prefix through `writeTextValue`, then every paragraph as "text:p".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CoreProperties extends ElementBase
{
    private String creator;
    private String date;
    /**
     * Holds the paragraphs in document order; it is created empty by both constructors so
     * appending never meets an unset list.
     */
    private List<Paragraph2> paragraphs;
    private static final NameTable elementNames;

    public CoreProperties(final XmlReader2 reader) {
        this.initParagraphs();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Matching uses the local name, so the namespace prefix on a child does not affect
                // which case is taken.
                switch (CoreProperties.elementNames.lookup(reader.getLocalName())) {
                    case 0: {
                        // The first `readString` takes the element's text. For a non-empty
                        // element, the loop keeps reading and appending further string content
                        // until the reader stands on node type 15, so content split into several
                        // pieces still ends up as one joined string.
                        CoreProperties.this.creator = reader.readString();
                        // An empty element has no content or end node to walk through, so reading
                        // stops after the first value.
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            CoreProperties.this.creator = StringHelper.concat(CoreProperties.this.creator, reader.readString());
                        }
                        break;
                    }
                    case 1: {
                        // Same gathering logic as `creator`; a repeated `date` child replaces the
                        // earlier value instead of adding to it.
                        CoreProperties.this.date = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            CoreProperties.this.date = StringHelper.concat(CoreProperties.this.date, reader.readString());
                        }
                        break;
                    }
                    case 2: {
                        // Unlike `creator` and `date`, repeated `p` children all accumulate in the
                        // list.
                        final Paragraph2 paragraph = new Paragraph2(reader);
                        CoreProperties.this.paragraphs.addItem(paragraph);
                        break;
                    }
                    // Unrecognised children are reported as unhandled and left to `readChildren`.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public CoreProperties() {
        this.initParagraphs();
    }

    private void initParagraphs() {
        this.paragraphs = new List<Paragraph2>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // `creator` and `date` are always written before the paragraphs, whatever order they
        // appeared in.
        this.writeTextValue("dc", transitionalUriWriter, "creator", this.creator, false);
        this.writeTextValue("dc", transitionalUriWriter, "date", this.date, false);
        final Iterator<Paragraph2> iterator = this.paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                // Each paragraph is written with the fixed "text" prefix and local name "p".
                iterator.next().writeContent("text", transitionalUriWriter, "p");
            }
        }
        finally {
            // Runs even when a paragraph's write throws, disposing the iterator only if it
            // implements `IDisposable`.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    static {
        elementNames = new NameTable("creator", "date", "p");
    }
}
