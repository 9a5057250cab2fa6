/*
 * Pairs a code value with the text it decodes to, both fixed at construction.
 */
package com.belvovio.parser.internal.pdf4172;

public class TableEntry
{
    public final int value;
    public final String text;

    public TableEntry(int value, String text)
    {
        this.value = value;
        this.text = text;
    }
}
