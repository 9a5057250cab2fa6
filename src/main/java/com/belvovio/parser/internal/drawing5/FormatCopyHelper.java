/*
 * Copies three text values between a chart text-field holder and an encoded text element: type
 * goes to header, encoding to title and text to footer, and saveFormat copies them back the other
 * way.
 */
package com.belvovio.parser.internal.drawing5;

class FormatCopyHelper {
    public static void copyFormat(Ink ink, ChartTextFields destFormat, com.belvovio.parser.internal.c.a.s.internal.markup.EncodedTextElement textFormat) {
        // A null source returns early and leaves the destination fields as they were.
        if (textFormat == null) {
            return;
        }
        destFormat.setHeader(textFormat.getType());
        destFormat.setTitle(textFormat.getEncoding());
        destFormat.setFooter(textFormat.getText());
    }

    public static void saveFormat(ChartTextFields ctf, com.belvovio.parser.internal.c.a.s.internal.markup.EncodedTextElement tf) {
        tf.setType(ctf.getHeader());
        tf.setEncoding(ctf.getTitle());
        tf.setText(ctf.getFooter());
    }
}
