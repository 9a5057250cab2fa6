/*
 * Holds one list-numbering value that is either a number or a piece of text, and reads it from or
 * writes it to a binary stream. A leading count chooses the form: positive means text of that
 * length, negative means an integer follows, and zero means the default number 1.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class ListNumbering {
    /**
     * Starts at 1, which writeTo treats as "no explicit number". A text instance therefore keeps
     * 1.
     */
    private int number = 1;
    private String text;

    private ListNumbering(int number) {
        this.number = number;
    }

    ListNumbering(String text) {
        this.text = text;
    }

    // A positive count is followed by text, a negative one by a number.
    static ListNumbering parse(DataWriter reader, boolean tagged) throws Exception {
        ListNumbering numbering;
        int count;
        // Example: a count of 3 reads three characters of text, using the wide-text reader when
        // tagged and the other reader when not. A count of -1 (or any negative) reads the next
        // count as the number.
        if ((count = reader.readCount()) > 0) {
            numbering = new ListNumbering(tagged ? GeometryUtils.readWideText(reader, count) : OleObjectHelper.readText(reader, count));
        } else if (count < 0) {
            numbering = new ListNumbering(reader.readCount());
        } else {
            numbering = new ListNumbering(1);
        }

        return numbering;
    }

    final void writeTo(InputReader writer, boolean tagged) throws Exception {
        // A number other than 1 is written as -1 and then the number, which parse reads back. For
        // example, 4 is written as -1, 4. The number 1 with no text is written as 0, which parse
        // maps back to 1.
        if (this.number != 1) {
            writer.writeInt(-1);
            writer.writeInt(this.number);
        } else {
            if (StringHelper.hasText(this.text)) {
                OleObjectHelper.writeText(writer, this.text);
            } else {
                writer.writeInt(0);
            }

        }
    }
}
