package com.belvovio.parser.internal.rendering2;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the word-processing engine's plain-text view of a file: a text file is decoded as it
 * is; any other is loaded as a {@link Document} and its paragraphs' text joined line by line, without
 * field codes. Page breaks stay as form feeds (12) and line breaks as 11.
 */
public class PlainTextDocument
{
    private final String text;

    public PlainTextDocument(InputStream stream, LoadOptions loadOptions)
    {
        byte[] data = Loader.readAll(stream);
        int format = Loader.format(data, loadOptions);
        if (format == 62)
        {
            text = decode(data, loadOptions == null ? null : loadOptions.encoding);
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            append(sb, new Document(data, format, loadOptions));
            text = sb.toString();
        }
    }

    public String getText()
    {
        return text;
    }

    private static void append(StringBuilder sb, CompositeNode container)
    {
        for (Node node : container.children)
        {
            if (node instanceof Run && !((Run) node).fieldCode)
                sb.append(node.getText());
            else if (node instanceof CompositeNode && !(node instanceof Footnote))
            {
                append(sb, (CompositeNode) node);
                if (node instanceof Paragraph)
                    sb.append(System.lineSeparator());
            }
        }
    }

    /** Text in the given charset, else by its byte order mark, else UTF-8 when it is valid, else windows-1252. */
    static String decode(byte[] data, Charset charset)
    {
        int skip = 0;
        Charset bom = null;
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF)
        {
            bom = StandardCharsets.UTF_8;
            skip = 3;
        }
        else if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE)
        {
            bom = StandardCharsets.UTF_16LE;
            skip = 2;
        }
        else if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF)
        {
            bom = StandardCharsets.UTF_16BE;
            skip = 2;
        }
        if (charset != null && (bom == null || charset.equals(bom) || charset.name().startsWith("UTF-16") && bom != StandardCharsets.UTF_8))
            return new String(data, charset.equals(bom) ? skip : 0, data.length - (charset.equals(bom) ? skip : 0), charset);
        if (bom != null)
            return new String(data, skip, data.length - skip, bom);
        try
        {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
        }
        catch (CharacterCodingException e)
        {
            return new String(data, Charset.forName("windows-1252"));
        }
    }
}
