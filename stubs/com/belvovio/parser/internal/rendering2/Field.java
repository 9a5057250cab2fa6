package com.belvovio.parser.internal.rendering2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the word-processing engine's field, told apart by its code: 88 is a hyperlink, 0 any other. */
public class Field
{
    private static final Pattern HYPERLINK = Pattern.compile("^\\s*HYPERLINK\\s+(?:\"([^\"]*)\"|([^\\s\\\\]+))?", Pattern.CASE_INSENSITIVE);
    private static final Pattern ANCHOR = Pattern.compile("\\\\l\\s+\"([^\"]*)\"");
    private final int type;

    Field(int type)
    {
        this.type = type;
    }

    static Field parse(String code)
    {
        Matcher m = HYPERLINK.matcher(code);
        if (!m.find())
            return new Field(0);
        String address = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : "";
        Matcher anchor = ANCHOR.matcher(code);
        return new FieldHyperlink(anchor.find() ? address + "#" + anchor.group(1) : address);
    }

    public int getType()
    {
        return type;
    }
}
