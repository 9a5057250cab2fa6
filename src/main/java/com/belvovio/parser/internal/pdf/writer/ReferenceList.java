/*
 * Holds reference strings and writes them as a bracketed array, each entry followed by a space:
 * entries a and b give [a b ], and an empty list gives [].
 */
package com.belvovio.parser.internal.pdf.writer;

import java.util.LinkedList;

public class ReferenceList extends LinkedList<String> {
    public void writeTo(PdfContentWriter writer) {
        writer.write("[");

        for (int i = 0, n = size(); i < n; i++) {
            writer.write(get(i));
            writer.write(" ");
        }

        writer.write("]");
    }
}
