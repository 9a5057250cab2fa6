/*
 * Writes a text value as a binary record made of a size, the Unicode-encoded text bytes and two
 * zero bytes.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.UniqueId;

final class StringRecord extends BinaryRecord
{
    private String text;

    StringRecord() {
    }

    StringRecord(String text) {
        this.text = text;
    }

    @Override
    final void writeTo(InputReader writer) throws Exception
    {
        // Null text is written as empty, which gives size 2 followed only by the terminator.
        byte[] data = ResourceHelper.getUnicode().getBytes(this.text != null ? this.text : "");
        // Size includes the two-byte terminator written below.
        writer.writeSize(data.length + 2);
        writer.write(data);
        writer.writeByte((byte)0);
        writer.writeByte((byte)0);
    }

    @Override
    final UniqueId getDataType()
    {
        return stringDataType;
    }
}
