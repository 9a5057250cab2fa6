package com.belvovio.parser.internal.rendering2;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;
import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads RTF with the JDK's RTF kit: paragraphs and runs with bold and italic; the kit reads no tables, pictures or fields.
 * The kit drops the {@code \info} group: its title, subject, author and creation and revision dates are scanned here.
 */
final class RtfReader
{
    private static final Pattern INFO = Pattern.compile("\\{\\\\(title|subject|author) ([^{}]*)\\}|\\{\\\\(creatim|revtim)([^{}]*)\\}");
    private static final Pattern TIME = Pattern.compile("\\\\(yr|mo|dy|hr|min|sec)(\\d+)"), HEX = Pattern.compile("\\\\'([0-9a-fA-F]{2})");
    private static final List<String> TIME_UNITS = List.of("yr", "mo", "dy", "hr", "min", "sec");
    private static final Charset ANSI = Charset.forName("windows-1252");

    static void read(NodeBuilder builder, byte[] data) throws Exception
    {
        RTFEditorKit kit = new RTFEditorKit();
        javax.swing.text.Document rtf = kit.createDefaultDocument();
        kit.read(new ByteArrayInputStream(data), rtf, 0);
        info(builder.document.properties, new String(data, StandardCharsets.ISO_8859_1));
        builder.section();
        Element root = rtf.getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++)
        {
            Element paragraph = root.getElement(i);
            builder.paragraph(0, null);
            for (int j = 0; j < paragraph.getElementCount(); j++)
            {
                Element run = paragraph.getElement(j);
                AttributeSet attributes = run.getAttributes();
                String text = rtf.getText(run.getStartOffset(), run.getEndOffset() - run.getStartOffset()).replace("\n", "");
                builder.text(text, StyleConstants.isBold(attributes), StyleConstants.isItalic(attributes));
            }
        }
    }

    private static void info(BuiltInDocumentProperties p, String rtf)
    {
        Matcher m = INFO.matcher(rtf);
        while (m.find())
        {
            if (m.group(1) != null)
            {
                // \'hh escapes are bytes of the ANSI code page
                String value = HEX.matcher(m.group(2)).replaceAll(h -> Matcher.quoteReplacement(
                        new String(new byte[] { (byte) Integer.parseInt(h.group(1), 16) }, ANSI)));
                switch (m.group(1))
                {
                    case "title": p.title = value; break;
                    case "subject": p.subject = value; break;
                    default: p.author = value;
                }
                continue;
            }
            // \yr \mo \dy \hr \min \sec, in local time
            int[] t = { 1, 1, 1, 0, 0, 0 };
            for (Matcher d = TIME.matcher(m.group(4)); d.find(); )
                t[TIME_UNITS.indexOf(d.group(1))] = Integer.parseInt(d.group(2));
            Date date = Date.from(LocalDateTime.of(t[0], t[1], t[2], t[3], t[4], t[5]).atZone(ZoneId.systemDefault()).toInstant());
            if (m.group(3).equals("creatim"))
                p.createdTime = date;
            else
                p.lastSavedTime = date;
        }
    }
}
