/*
 * Maps codes 0 to 28 to punctuation, quote and control characters, looked up by a linear scan over
 * a list built per instance. TextDecoder uses one shared instance for its Punct group.
 */
package com.belvovio.parser.internal.pdf4172;

import java.util.ArrayList;
import java.util.List;

public class PunctTable
{
    private final List<TableEntry> entries = new ArrayList<TableEntry>();

    public PunctTable()
    {
        this.entries.add(new TableEntry(0, ";"));
        this.entries.add(new TableEntry(1, "<"));
        this.entries.add(new TableEntry(2, ">"));
        this.entries.add(new TableEntry(3, "@"));
        this.entries.add(new TableEntry(4, "["));
        this.entries.add(new TableEntry(5, "\\"));
        this.entries.add(new TableEntry(6, "]"));
        this.entries.add(new TableEntry(7, "_"));
        this.entries.add(new TableEntry(8, "`"));
        this.entries.add(new TableEntry(9, "~"));
        this.entries.add(new TableEntry(10, "!"));
        // Codes 11, 12 and 15 are a carriage return, a tab and a line feed. Code 5 is a single
        // backslash and 20 a double quote, both escaped in Java.
        this.entries.add(new TableEntry(11, "\r"));
        this.entries.add(new TableEntry(12, "\t"));
        this.entries.add(new TableEntry(13, ","));
        this.entries.add(new TableEntry(14, ":"));
        this.entries.add(new TableEntry(15, "\n"));
        this.entries.add(new TableEntry(16, "-"));
        this.entries.add(new TableEntry(17, "."));
        this.entries.add(new TableEntry(18, "$"));
        this.entries.add(new TableEntry(19, "/"));
        this.entries.add(new TableEntry(20, "\""));
        this.entries.add(new TableEntry(21, "|"));
        this.entries.add(new TableEntry(22, "*"));
        this.entries.add(new TableEntry(23, "("));
        this.entries.add(new TableEntry(24, ")"));
        this.entries.add(new TableEntry(25, "?"));
        this.entries.add(new TableEntry(26, "{"));
        this.entries.add(new TableEntry(27, "}"));
        this.entries.add(new TableEntry(28, "'"));
    }

    /**
     * Returns null for unmatched codes. Code 29 never arrives from TextDecoder while in Punct,
     * because trySwitch takes it as a latch back to Alpha.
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
