/*
 * Builds a data record for a string cut to at most 255 characters: a four-byte header with the
 * character count in byte 2 and 1 in byte 3, followed by the Encoding.getUnicode() bytes. A null
 * or empty string gives four zero bytes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.lang.helpers.StringHelper;

class UnicodeStringRecord2 extends DataRecord
{
    UnicodeStringRecord2(String s)
    {
        setRecordType(0x100d);
        if (!StringHelper.isNullOrEmpty(s))
        {
            if (s.length() > 0xff)
                s = s.substring(0, 0xff);
            byte[] name = Encoding.getUnicode().getBytes(s);

            setLength((short)(4 + name.length));
            data = new byte[getDataLength()];
            data[2] = (byte)s.length();
            data[3] = 1;
            System.arraycopy(name, 0, data, 4, name.length);
        }
        else
        {
            setDataLength(4);
            data = new byte[4];
        }
    }
}
