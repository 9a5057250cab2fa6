/*
 * Copies number formats between a NumberFormats set and an EntryList in either direction, carrying
 * each format's code and id across.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberFormat3;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberFormats;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class EntryListConverter
{
    /**
     * Adds one item per format to the end of the list without clearing it, so existing entries
     * remain. A null format set adds nothing.
     */
    public static void appendEntries(EntryList entryList, NumberFormats numberFormats)
    {
        if (numberFormats == null)
            return;
        for (NumberFormat3 numberFormat : numberFormats.getNumberFormatsArray())
        {
            EntryItem item = new EntryItem();
            item.setFormatCode(numberFormat.getFormatCode());
            item.setNumFmtId(numberFormat.getNumFmtId());
            entryList.add(item);
        }
    }

    /**
     * Sets the target's count from the list and then adds one format per item in list order. A
     * null list leaves numberFormats untouched.
     */
    public static void fillEntries(EntryList entryList, NumberFormats numberFormats)
    {
        if (entryList == null)
            return;
        // The mask widens the int count to an unsigned long value.
        numberFormats.setCount(entryList.getCount() & 0xffffffffL);
        Iterator iterator = entryList.iterator();
        try
        {
            while (iterator.hasNext())
            {
                EntryItem item = (EntryItem) iterator.next();
                NumberFormat3 numberFormat = numberFormats.addNumberFormat();
                numberFormat.setNumFmtId(item.getNumFmtId());
                numberFormat.setFormatCode(item.getFormatCode());
            }
        }
        finally
        {
            // Disposed in finally so the iterator is released even if filling a format
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
