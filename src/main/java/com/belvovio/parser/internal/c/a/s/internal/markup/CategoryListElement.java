/*
 * Holds a list of category children read from markup and writes them back out. Parsing adds one
 * TypedPriorityElement for each child whose local name is "cat". writeXml emits the enclosing
 * element and then each stored category. getCategories hands the stored categories back as an
 * array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 Category List Element
*/
public class CategoryListElement extends ElementBase {
    /**
     Represents the internal list of categories.
    */
    private List<TypedPriorityElement> categories;

    /**
     Initializes a new instance of the <see cref="CategoryListElement" /> class.
     @param reader The XmlReader.
    */
    public CategoryListElement(final XmlReader2 reader) {
        // The list is created before the children are read because the handler appends to it;
        // without it the first "cat" child would hit a null list.
        this.initCategories();
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // The name comes from the outer reader. "cat" is the only entry, at index 0, so
                // every other local name falls through and the handler returns false.
                switch (CATEGORY_ELEMENT.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        // Each "cat" child adds another entry, so duplicates are kept and none
                        // replaces an earlier one.
                        TypedPriorityElement category = new TypedPriorityElement(reader);
                        categories.addItem(category);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public CategoryListElement() {
        // The empty list lets writeXml and getCategories work on an instance built in code, giving
        // an element with no children and a zero-length array.
        this.initCategories();
    }

    /**
     Inits the categories.
    */

    private void initCategories() {
        this.categories = new List<TypedPriorityElement>();
    }

    @Override
    public void writeXml(String name, MarkupWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);
        {
            Iterator<TypedPriorityElement> category = this.categories.iterator();
            try {
                while (category.hasNext()) {
                    // Each category is written with "dgm" as the name argument and "cat" as the
                    // prefix argument, in writeXml's (name, writer, prefix) order.
                    category.next().writeXml("dgm", writer, "cat");
                }
            } finally {
                // This runs even if a write throws, and disposes the iterator only when it
                // implements IDisposable.
                if (ObjectCasts.isDisposable(category, IDisposable.class)) {
                    ((IDisposable) category).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     Gets the categories.
    */
    public final TypedPriorityElement[] getCategories() {
        return this.categories.toArray(new TypedPriorityElement[0]);
    }

    private static final NameTable CATEGORY_ELEMENT = new NameTable("cat");
}
