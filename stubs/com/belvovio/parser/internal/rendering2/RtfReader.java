package com.belvovio.parser.internal.rendering2;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;
import java.io.ByteArrayInputStream;

/** Reads RTF with the JDK's RTF kit: paragraphs and runs with bold and italic; the kit reads no tables, pictures or fields. */
final class RtfReader
{
    static void read(NodeBuilder builder, byte[] data) throws Exception
    {
        RTFEditorKit kit = new RTFEditorKit();
        javax.swing.text.Document rtf = kit.createDefaultDocument();
        kit.read(new ByteArrayInputStream(data), rtf, 0);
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
}
