/*
 * Atom of header type 4026 whose whole body is text encoded by UnicodeEncoding. The header length
 * gives the number of bytes to decode.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.UnicodeEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StringRecord2 extends AtomRecord {
    private String text;

    public StringRecord2() {
        getHeader().setType(4026);
        }

    public StringRecord2(String text, short nestedMode) {
        if (text == null)
                {
            // Only this constructor checks for null; setText stores whatever it is given.
            throw new ArgumentNullException();
        }
        getHeader().setType(4026);
            this.text = text;
        getHeader().setNestedMode(nestedMode);
        }

    @Override
    protected void read(StreamReader2 dataStream) {
        // The text is reset first, so a null decode result leaves an empty string instead of the
        // previous value.
        text = "";
        char[] dataChars = new UnicodeEncoding().decode(dataStream.readBytes(getHeader().getLength()));
        if (dataChars != null) {
            text = StringHelper.fromChars(dataChars);
        }
        }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeBytes(new UnicodeEncoding().encode(StringHelper.toChars(text)));
        }

    @Override
    public int getSize() {
        // Counts two bytes per char, so "ab" gives 4. The text must already be set by a
        // constructor, setText or read.
        return text.length() * 2;
        }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }
}
