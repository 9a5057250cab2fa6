/*
 * Maps the codes 0 to 25 to the capital letters A to Z and code 26 to a space. Lookups are a
 * linear scan of a list that each instance builds once, and TextDecoder keeps one shared instance
 * for its Alpha group.
 */
package com.belvovio.parser.internal.pdf4172;

import java.util.ArrayList;
import java.util.List;

public class AlphaTable
{
    /**
     * Entries are kept in insertion order, so lookup returns the first entry whose value matches
     * and a duplicate value would hide any later entry.
     */
    private final List<TableEntry> entries = new ArrayList<TableEntry>();

    public AlphaTable()
    {
        this.entries.add(new TableEntry(0, "A"));
        this.entries.add(new TableEntry(1, "B"));
        this.entries.add(new TableEntry(2, "C"));
        this.entries.add(new TableEntry(3, "D"));
        this.entries.add(new TableEntry(4, "E"));
        this.entries.add(new TableEntry(5, "F"));
        this.entries.add(new TableEntry(6, "G"));
        this.entries.add(new TableEntry(7, "H"));
        this.entries.add(new TableEntry(8, "I"));
        this.entries.add(new TableEntry(9, "J"));
        this.entries.add(new TableEntry(10, "K"));
        this.entries.add(new TableEntry(11, "L"));
        this.entries.add(new TableEntry(12, "M"));
        this.entries.add(new TableEntry(13, "N"));
        this.entries.add(new TableEntry(14, "O"));
        this.entries.add(new TableEntry(15, "P"));
        this.entries.add(new TableEntry(16, "Q"));
        this.entries.add(new TableEntry(17, "R"));
        this.entries.add(new TableEntry(18, "S"));
        this.entries.add(new TableEntry(19, "T"));
        this.entries.add(new TableEntry(20, "U"));
        this.entries.add(new TableEntry(21, "V"));
        this.entries.add(new TableEntry(22, "W"));
        this.entries.add(new TableEntry(23, "X"));
        this.entries.add(new TableEntry(24, "Y"));
        this.entries.add(new TableEntry(25, "Z"));
        this.entries.add(new TableEntry(26, " "));
    }

    /**
     * Returns null for any code without an entry, such as 27 to 29. While in Alpha, TextDecoder
     * never asks about those codes, because trySwitch takes them as group switches before any
     * lookup.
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
