package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's HYPERLINK field. */
public class FieldHyperlink extends Field
{
    private final String address;

    FieldHyperlink(String address)
    {
        super(88);
        this.address = address;
    }

    public String getAddress()
    {
        return address;
    }
}
