package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.text.UnicodeEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class UnicodeStringRecord extends AbstractDataRecord {
    public UnicodeStringRecord() {
        setType(3);
        }

    public UnicodeStringRecord(String str) {
        setType(3);
        char[] chars = StringHelper.toChars(str);
        byte[] data = new byte[str.length() * ObjectCasts.sizeOf(4) + 2];
        // each char as two bytes, low byte first
        int i = 0;
        int j = 0;
        while (i < chars.length) {
            data[j] = (byte) chars[i];
            data[j + 1] = (byte) (chars[i] >> 8);
            i++;
            j += 2;
        }
        data[data.length - 2] = 0x00;
        data[data.length - 1] = 0x00;
        setData(data);
        data = null;
        }

    private String text;

    public final String getValue() {
        if (text == null) {
            parseBody();
        }
        return text;
    }

    @Override
    protected void parseBody() {
        char[] dataChars = new UnicodeEncoding().decode(getData());
        if (dataChars != null)
            text = StringHelper.trimEnd(StringHelper.fromChars(dataChars), new char[]{'\u0000'});
    }
}
