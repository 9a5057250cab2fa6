/*
 * Keeps an ordered list of tab stops, filled either by reading "tab" children or by addTab, and
 * writes them back as "a:tab" elements inside the given wrapper element. Both constructors create
 * the list first, so addTab, getTabs and write can rely on it existing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TabStops extends OoxmlHelper {
    private List<TabStop> tabs;

    private static final NameTable names = new NameTable("tab");

    public TabStops(final XmlReader2 reader) {
        initTabs();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Any child other than "tab" reaches default and returns false, leaving it
                // unhandled by this element.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0: {
                        TabStop tab = new TabStop(reader);
                        tabs.addItem(tab);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    // Initialize a new empty instance.
    public TabStops() {
        initTabs();
    }

    private void initTabs() {tabs = new List<TabStop>();}
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        Iterator<TabStop> iterator = tabs.iterator();
        try {
            while (iterator.hasNext()) {
                // Tabs are written in the list's iteration order with a fixed "a" prefix,
                // regardless of the prefix passed for the wrapper.
                iterator.next().write("a", writer, "tab");
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    // Adds a new tabulation to the tab stop list.
    public final TabStop addTab() {
        // The new tab is already in the list when returned, so the caller configures it in place
        // and it is included in the next write.
        TabStop tab = new TabStop();
        tabs.addItem(tab);
        return tab;
    }

    // Gets the tab stops as an array.
    public final TabStop[] getTabs() {
        return tabs.toArray(new TabStop[0]);
    }
}
