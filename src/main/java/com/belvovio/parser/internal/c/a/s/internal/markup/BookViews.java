/*
 * Reads a list of workbook view children and writes them back inside a single wrapper element. The
 * reading constructor creates the empty list. readChildren then turns every workbookView child
 * into a WorkbookView2 and appends it, so the list keeps document order. writeContent writes each
 * view with the "ssml" prefix under the wrapper tag given by the caller. The wrapper carries no
 * attributes of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class BookViews extends OoxmlHelper {
    private List<WorkbookView2> workbookViews;
    private static final NameTable attributeKeys = new NameTable(
        "workbookView");

    public BookViews() {
        resetDefaults();
    }

    /**
     * Shared by both constructors, so the list is never null, even when the element has no
     * children.
     */
    private void resetDefaults() {
        this.workbookViews = new List<WorkbookView2>();
    }

    public BookViews(final XmlReader2 reader) {
        resetDefaults();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Matches the qualified name; any other child is declined and left to
                // readChildren.
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 0:
                        WorkbookView2 workbookView = new WorkbookView2(reader);
                        workbookViews.addItem(workbookView);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        Iterator iterator = workbookViews.iterator();
        try {
            while (iterator.hasNext()) {
                ((WorkbookView2) iterator.next()).writeContent("ssml", writer,
                    "workbookView");
            }
        } finally {
            // The dispose check sits in finally, so it also runs if writing a view throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

}
