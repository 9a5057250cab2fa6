/*
 * Holds style text in name and parses it into a StyleSheet on first request, caching the result.
 * fromString encodes the text with EncodingHelper2 into a MemoryStream2, and parseStream runs a
 * StyleParser over it and returns the parser's result.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.c.a.p.internal.css.InputReader;
import com.belvovio.parser.internal.c.a.p.internal.css.StyleParser;
import com.belvovio.parser.internal.c.a.p.internal.css.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

/*PACKAGE*/ class LazyStyleSheet
{
    private StyleSheet parsed = null;
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public static StyleSheet fromString(String style)
    {
        MemoryStream2 memory = new MemoryStream2();
        byte[] bytes = EncodingHelper2.getEncoding().getBytes(style);
        memory.write(bytes, 0, bytes.length);
        return parseStream(memory);
    }

    public static StyleSheet parseStream(Stream stream)
    {
        TextBuilder2 builder = new TextBuilder2();
        Dimensions2 prettyWriter = new Dimensions2(builder);
        InputReader reader = new InputReader(stream);
        StyleParser parser = new StyleParser(reader);
        parser.options.writer = prettyWriter;
        parser.parse();
        return parser.result;
    }

    /**
     * Parses only when nothing is cached and name is set. A later setName keeps the cached sheet,
     * while setParsed(null) lets the next call parse name again.
     */
    public StyleSheet getParsed()
    {
        if (parsed == null && name != null)
        {
            parsed = fromString(name);
        }
        return parsed;
    }

    public void setParsed(StyleSheet value)
    {
        parsed = value;
    }

}
