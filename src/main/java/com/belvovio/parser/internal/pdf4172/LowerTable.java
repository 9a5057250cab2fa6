/*
 * Maps codes 0 to 25 to the lowercase letters a to z and code 26 to a space. Lookups are a linear
 * scan of entries built per instance, and TextDecoder holds one shared instance for its Lower
 * group.
 */
package com.belvovio.parser.internal.pdf4172;

import java.util.ArrayList;
import java.util.List;

public class LowerTable
{
    /**
     * Insertion order decides lookup, so a duplicated value would return only its first entry.
     */
    private List<TableEntry> entries = new ArrayList<TableEntry>();

    public LowerTable()
    {
        this.entries.add(new TableEntry(0, "a"));
        this.entries.add(new TableEntry(1, "b"));
        this.entries.add(new TableEntry(2, "c"));
        this.entries.add(new TableEntry(3, "d"));
        this.entries.add(new TableEntry(4, "e"));
        this.entries.add(new TableEntry(5, "f"));
        this.entries.add(new TableEntry(6, "g"));
        this.entries.add(new TableEntry(7, "h"));
        this.entries.add(new TableEntry(8, "i"));
        this.entries.add(new TableEntry(9, "j"));
        this.entries.add(new TableEntry(10, "k"));
        this.entries.add(new TableEntry(11, "l"));
        this.entries.add(new TableEntry(12, "m"));
        this.entries.add(new TableEntry(13, "n"));
        this.entries.add(new TableEntry(14, "o"));
        this.entries.add(new TableEntry(15, "p"));
        this.entries.add(new TableEntry(16, "q"));
        this.entries.add(new TableEntry(17, "r"));
        this.entries.add(new TableEntry(18, "s"));
        this.entries.add(new TableEntry(19, "t"));
        this.entries.add(new TableEntry(20, "u"));
        this.entries.add(new TableEntry(21, "v"));
        this.entries.add(new TableEntry(22, "w"));
        this.entries.add(new TableEntry(23, "x"));
        this.entries.add(new TableEntry(24, "y"));
        this.entries.add(new TableEntry(25, "z"));
        this.entries.add(new TableEntry(26, " "));
    }

    /**
     * Returns null for unmatched codes. Codes 27 to 29 never arrive from TextDecoder while in
     * Lower, because trySwitch consumes them as switches to Alpha, Mixed and Punct.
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
