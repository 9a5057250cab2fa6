package com.belvovio.parser.internal.rendering2;

/** Reads plain text: one paragraph a line, a form feed (12) a page break. */
final class TextFileReader
{
    static void read(NodeBuilder builder, String text)
    {
        builder.section();
        for (String line : text.split("\r\n|\n|\r", -1))
        {
            builder.paragraph(0, null);
            String[] parts = line.split("\f", -1);
            for (int i = 0; i < parts.length; i++)
            {
                if (i > 0)
                    builder.pageBreak();
                builder.text(parts[i], false, false);
            }
        }
    }
}
