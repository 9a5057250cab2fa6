/*
 * Holds a text body: body properties (bodyPr), an optional list style (lstStyle) and any number of
 * paragraphs (p). Both constructors guarantee that bodyProperties is non-null, because writeTo
 * writes it without a null check. writeTo emits bodyPr, then lstStyle if present, then every
 * paragraph in order, all with the "a" prefix. addListStyle and addParagraph let callers build a
 * body in code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TextBody extends ElementBase {
    private TextBodyProperties bodyProperties;
    private ListStyleSet listStyle;
    /**
     * Paragraphs are kept in document or insertion order. This is the order writeTo writes them
     * in.
     */
    private List<Paragraph3> paragraphs;
    private static final NameTable ATTR_NAMES = new NameTable("bodyPr", "lstStyle", "p");

    public TextBody(XmlReader2 reader) {
        initParagraphs();
        readChildren(reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 element) {
                        switch (ATTR_NAMES.indexOf((reader).getLocalName())) {
                            case 0: {
                                TextBody.this.bodyProperties = new TextBodyProperties(reader);
                                break;
                            }
                            case 1: {
                                TextBody.this.listStyle = new ListStyleSet(reader);
                                break;
                            }
                            case 2: {
                                Paragraph3 paragraph = new Paragraph3(reader);
                                // Every p is appended. By contrast, a repeated bodyPr or lstStyle
                                // replaces the earlier one.
                                TextBody.this.paragraphs.addItem(paragraph);
                                break;
                            }
                            // An unrecognised child returns false and is not stored.
                            default: {
                                return false;
                            }
                        }
                        return true;
                    }
                });
        // Fills in bodyProperties after parsing when no bodyPr child was seen, so writeTo can rely
        // on it.
        if (this.bodyProperties == null)
            this.bodyProperties = new TextBodyProperties();
    }

    public TextBody() {
        initParagraphs();
        // The parsing constructor creates bodyProperties when the parsed XML had no bodyPr.
        // This constructor always creates one.
        this.bodyProperties = new TextBodyProperties();
    }

    private void initParagraphs() {
        this.paragraphs = new List<Paragraph3>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written unconditionally; this relies on the non-null guarantee from the constructors.
        this.bodyProperties.writeTo("a", writer, "bodyPr");
        if (this.listStyle != null)
            this.listStyle.writeTo("a", writer, "lstStyle");
        Iterator iterator = this.paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph3 item = (Paragraph3) iterator.next();
                item.writeTo("a", writer, "p");
            }
        } finally {
            // Runs in finally, so the iterator is disposed when it implements IDisposable even if
            // a paragraph write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    /**
     * Throws if a list style already exists, parsed or added. Otherwise it creates an empty one
     * and returns it to be filled in.
     */
    public final ListStyleSet addListStyle() {
        if (this.listStyle != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lstStyle> element can be added.");
        this.listStyle = new ListStyleSet();
        return this.listStyle;
    }

    /**
     * Appends a new empty paragraph after any existing ones and returns it so the caller can
     * populate it.
     */
    public final Paragraph3 addParagraph() {
        Paragraph3 paragraph = new Paragraph3();
        this.paragraphs.addItem(paragraph);
        return paragraph;
    }

    public final TextBodyProperties getBodyProperties() {
        return this.bodyProperties;
    }

    public final ListStyleSet getListStyle() {
        return this.listStyle;
    }

    /**
     * Returns an array built from the paragraph list in order. An empty body gives a zero-length
     * array.
     */
    public final Paragraph3[] getParagraphs() {
        return this.paragraphs.toArray(new Paragraph3[0]);
    }
   
}
