/*
 * Maps codes 0 to 9 to the digits, 10 to 24 to punctuation and control characters, and 26 to a
 * space, searched linearly by lookup. TextDecoder uses one shared instance for its Mixed group.
 */
package com.belvovio.parser.internal.pdf4172;

import java.util.ArrayList;
import java.util.List;

public class MixedTable
{
    private final List<TableEntry> entries = new ArrayList<TableEntry>();

    public MixedTable()
    {
        this.entries.add(new TableEntry(0, "0"));
        this.entries.add(new TableEntry(1, "1"));
        this.entries.add(new TableEntry(2, "2"));
        this.entries.add(new TableEntry(3, "3"));
        this.entries.add(new TableEntry(4, "4"));
        this.entries.add(new TableEntry(5, "5"));
        this.entries.add(new TableEntry(6, "6"));
        this.entries.add(new TableEntry(7, "7"));
        this.entries.add(new TableEntry(8, "8"));
        this.entries.add(new TableEntry(9, "9"));
        this.entries.add(new TableEntry(10, "&"));
        // Codes 11 and 12 are a carriage return and a tab, the same as in PunctTable.
        this.entries.add(new TableEntry(11, "\r"));
        this.entries.add(new TableEntry(12, "\t"));
        this.entries.add(new TableEntry(13, ","));
        this.entries.add(new TableEntry(14, ":"));
        this.entries.add(new TableEntry(15, "#"));
        this.entries.add(new TableEntry(16, "-"));
        this.entries.add(new TableEntry(17, "."));
        this.entries.add(new TableEntry(18, "$"));
        this.entries.add(new TableEntry(19, "/"));
        this.entries.add(new TableEntry(20, "+"));
        this.entries.add(new TableEntry(21, "%"));
        this.entries.add(new TableEntry(22, "*"));
        this.entries.add(new TableEntry(23, "="));
        this.entries.add(new TableEntry(24, "^"));
        // Code 25 has no entry because TextDecoder reads it in Mixed as a latch to Punct before
        // any lookup.
        this.entries.add(new TableEntry(26, " "));
    }

    /**
     * Returns null for 25 and for anything above 26; codes 27 to 29 are consumed as switches
     * first.
     */
    public String lookup(int code)
    {
        for (TableEntry t : this.entries)
        {
            if (t.value != code)
                continue;
            return t.text;
        }
        return null;
    }
}
