/*
 * Keeps tab stops in a SortedList keyed by position, so iteration, writing and comparison all
 * follow position order. Each tab is added one at a time and records this collection as its owner.
 * readTabs reads a 16-bit count and then that many tabs, while writeTabs writes the count and then
 * each tab. getByteSize gives the matching length of 2 bytes plus 4 per tab. copy gives the clone
 * its own sorted list, filled from this collection's entries.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.drawing5.PptEditException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

import java.util.Iterator;

public final class TabStopCollection implements IGenericEnumerable<TabStop>, IGenericCloneable, Cloneable {

    private SortedList<Short, TabStop> tabs = new SortedList<Short, TabStop>();

    public TabStopCollection() {
    }

    public TabStopCollection(StreamReader2 reader) {
        readTabs(reader);
    }

    public final int addTab(TabStop tab) {
        // A tab can belong to only one collection. Its owner is set even when a duplicate position
        // then keeps the tab out of the list.
        if (tab.getCollection() != null) {
            throw new PptEditException("Can't add already used tab");
        }

        tab.setCollection(this);
        if (tabs.containsKey(tab.getPosition())) {
            // an existing tab at the same position is only replaced when its alignment is 0
            if (tabs.get_Item(tab.getPosition()).getAlignment() == 0) {
                tabs.set_Item(tab.getPosition(), tab);
            }
        } else {
            tabs.set_Item(tab.getPosition(), tab);
        }

        // Returns the index of the position, which may point at the tab that was already there if
        // the new one was not stored.
        return tabs.indexOfKey(tab.getPosition());
    }

    final void readTabs(StreamReader2 reader) {
        int count = reader.readUInt16();

        tabs.clear();
        // The count is masked as unsigned 16-bit, so up to 65535 tabs are read.
        for (int i = 0; i < (count & 0xFFFF); i++) {
            addTab(new TabStop(reader));
        }
    }

    final void writeTabs(StreamWriter2 writer) {
        writer.getBaseStream().getPosition();

        writer.writeUInt16(tabs.size() & 0xFFFF);
        Iterator<TabStop> iterator = tabs.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write(writer);
            }
        } finally {
            // The iterator is disposed when it supports disposal, even if a tab write throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final int getByteSize() {
        // For example, 3 tabs take 2 + 3 * 4 = 14 bytes: the count followed by four bytes per tab.
        return 2 + tabs.size() * 4;
    }

    /**
     * Compares tabs index by index in position order, checking only position and alignment.
     */
    final boolean tabsEqual(TabStopCollection obj) {
        if (tabs.size() != obj.tabs.size()) {
            return false;
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabStop t = tabs.getValues().get_Item(i);
            TabStop o = obj.tabs.getValues().get_Item(i);

            if (t.getPosition() != o.getPosition()
                    || t.getAlignment() != o.getAlignment()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final IGenericEnumerator<TabStop> iterator() {
        return tabs.getValues().iterator();
    }

    public final TabStopCollection copy() {
        return (TabStopCollection) cloneTabs();
    }

    protected Object cloneTabs() {
        try {
            final TabStopCollection clone = (TabStopCollection) super.clone();

            SortedList<Short, TabStop> tabsClone = new SortedList<Short, TabStop>();
            Iterator<KeyValuePair<Short, TabStop>> iterator = tabs.iterator();
            while (iterator.hasNext()) {
                tabsClone.addItem(iterator.next());
            }
            ((IGenericEnumerator) iterator).dispose();

            // super.clone copies field references, so without this new list the clone would share
            // the same SortedList as the original.
            clone.tabs = tabsClone;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
