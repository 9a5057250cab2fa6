/*
 * Collects a list of category rules read from cat children and writes them back in list order
 * under the dgm prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DiagramCategoriesElement extends OoxmlHelper {
    private List<FormattingRule> categories;

    private static final NameTable names = new NameTable("cat");

    /**
     * reset must run before readChildren because the handler appends to the list it creates.
     */
    public DiagramCategoriesElement(XmlReader2 reader) {
        reset();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Each cat child appends a new rule, so duplicates are all kept; any other child
                // name is reported unhandled.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        FormattingRule rule = new FormattingRule(reader);
                        categories.addItem(rule);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DiagramCategoriesElement() {
        reset();
    }

    /**
     * Starts a fresh empty list; both constructors call it, so writeTo always has a list to
     * iterate.
     */
    private void reset() {
        categories = new List<FormattingRule>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The iterator is disposed in finally when it implements IDisposable, even if writing a
        // category throws.
        Iterator<FormattingRule> iterator = categories.iterator();
        try {
            while (iterator.hasNext())
                iterator.next().writeTo("dgm", writer, "cat");
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    public final FormattingRule[] getCategories() {
        return categories.toArray(new FormattingRule[0]);
    }
}
