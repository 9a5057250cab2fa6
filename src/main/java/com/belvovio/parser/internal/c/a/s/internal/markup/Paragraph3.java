/*
 * Models a paragraph element that can be read from XML and written back. It holds an optional
 * properties child, an ordered sequence of run-like children and an optional end-of-paragraph run
 * properties child. The reading constructor sends each child to a branch by its local name through
 * childNames. writeTo emits them in a fixed order: properties, then the sequence in insertion
 * order, then the end properties. Sequence children are NamedObject entries named after their
 * element, and writeTo uses that name to pick the cast.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class Paragraph3 extends OoxmlHelper {
    private ParagraphProperties paragraphProperties;
    /**
     * Each entry's name is "r", "br", "fld" or "m", paired with the matching model object, and the
     * casts in writeTo depend on that pairing.
     */
    private List<NamedObject> runs;
    private TextRunProperties endParagraphRunProperties;
    /**
     * The switches below rely on these positions: 0 is pPr, 1 to 4 are the sequence elements and 5
     * is endParaRPr.
     */
    private static final NameTable childNames = new NameTable("pPr", "r", "br", "fld", "m", "endParaRPr");

    public Paragraph3(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the handler appends to it.
        initialize();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // An unknown name returns false and is left to readChildren. A repeated pPr or
                // endParaRPr replaces the earlier one, while repeated run elements are all kept in
                // document order.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        paragraphProperties = new ParagraphProperties(reader);
                        break;
                    case 1: {
                        TextRun3 item = new TextRun3(reader);
                        runs.addItem(new NamedObject("r", item));
                        break;
                    }
                    case 2: {
                        LineBreak2 item = new LineBreak2(reader);
                        runs.addItem(new NamedObject("br", item));
                        break;
                    }
                    case 3: {
                        TextRun item = new TextRun(reader);
                        runs.addItem(new NamedObject("fld", item));
                        break;
                    }
                    case 4: {
                        MathContainer2 item = new MathContainer2(reader);
                        runs.addItem(new NamedObject("m", item));
                        break;
                    }
                    case 5:
                        endParagraphRunProperties = new TextRunProperties(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public Paragraph3() {
        initialize();
    }

    private void initialize() {
        runs = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // When the writer already maps the DrawingML main namespace to prefix "a", the start
        // element is written with a null namespace and relies on that mapping. Otherwise the
        // namespace is passed explicitly.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, localName, (String) null);
        }

        if (paragraphProperties != null) {
            paragraphProperties.writeTo("a", writer, "pPr");
        }

        Iterator iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject entry = (NamedObject) iterator.next();
                // An entry whose name is not at index 1 to 4 writes nothing.
                switch (childNames.indexOf(entry.getName())) {
                    case 1:
                        ((TextRun3) entry.getValue()).writeTo("a", writer, entry.getName());
                        break;
                    case 2:
                        ((LineBreak2) entry.getValue()).writeTo("a", writer, entry.getName());
                        break;
                    case 3:
                        ((TextRun) entry.getValue()).writeTo("a", writer, entry.getName());
                        break;
                    // Math containers use the a14 prefix, and the other three kinds use a.
                    case 4:
                        ((MathContainer2) entry.getValue()).writeTo("a14", writer, entry.getName());
                }
            }
        } finally {
            // This runs in finally, so the iterator is disposed even if a child's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (endParagraphRunProperties != null) {
            endParagraphRunProperties.writeTo("a", writer, "endParaRPr");
        }

        writer.writeEndElement();
    }

    /**
     * A second call throws, including when the reader has already filled pPr.
     */
    public final ParagraphProperties addParagraphProperties() {
        if (paragraphProperties != null) {
            throw new Exception("Only one <pPr> element can be added.");
        } else {
            paragraphProperties = new ParagraphProperties();
            return paragraphProperties;
        }
    }

    public final TextRunProperties addEndParagraphRunProperties() {
        if (endParagraphRunProperties != null) {
            throw new Exception("Only one <endParaRPr> element can be added.");
        } else {
            endParagraphRunProperties = new TextRunProperties();
            return endParagraphRunProperties;
        }
    }

    /**
     * Unlike addEndParagraphRunProperties, this replaces any existing value and accepts null,
     * which makes writeTo omit endParaRPr.
     */
    public final void setEndParagraphRunProperties(TextRunProperties value) {
        endParagraphRunProperties = value;
    }

    /**
     * Appends an empty child, so call order is output order: addElement("r") then addElement("br")
     * writes r before br. "pPr" and "endParaRPr" map to indices 0 and 5 and throw like unknown
     * names.
     */
    public final NamedObject addElement(String elementName) {
        NamedObject entry = null;
        switch (childNames.indexOf(elementName)) {
            case 1:
                entry = new NamedObject("r", new TextRun3());
                break;
            case 2:
                entry = new NamedObject("br", new LineBreak2());
                break;
            case 3:
                entry = new NamedObject("fld", new TextRun());
                break;
            case 4:
                entry = new NamedObject("m", new MathContainer2());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        runs.addItem(entry);
        return entry;
    }

    public final ParagraphProperties getParagraphProperties() {
        return paragraphProperties;
    }

    /**
     * Returns the live list, so changes to it alter what writeTo emits.
     */
    public final List<NamedObject> getRuns() {
        return runs;
    }

    public final TextRunProperties getEndParagraphRunProperties() {
        return endParagraphRunProperties;
    }
}
