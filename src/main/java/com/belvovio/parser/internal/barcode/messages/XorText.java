/*
 * Holds text as interleaved byte pairs: each UTF-8 byte is XORed with a random mask, and the mask
 * is stored right after it. decode reverses this, and the copy constructor decodes the other
 * instance and encodes the text again with new masks.
 */
package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.barcode.core.SeededRandom;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.ms.System.Text.Encoding2;

public class XorText
{
    private byte[] data = null;

    public XorText(String text)
    {
        encode(text);
    }

    XorText(XorText other)
    {
        this(other.decode());
    }

    private void encode(String text)
    {
        SeededRandom r = new SeededRandom(Environment2.getDefaultValue());
        byte[] b = Encoding2.getUTF8().getBytes(text);
        // The masked byte sits at the even index and its mask at the next one; byte 0x41 with mask
        // 0x0F is stored as 0x4E, 0x0F.
        data = new byte[b.length*2];
        for(int i = 0; i < b.length; ++i)
        {
            data[i*2+1] = (byte)r.next(10, 254);
            data[i*2] = (byte)(b[i]^data[i*2+1]);
        }
    }

    public String decode()
    {
        byte[] b = new byte[data.length/2];
        for(int i = 0; i < b.length; ++i)
            b[i] = (byte)(data[i*2]^data[i*2+1]);
        return Encoding2.getUTF8().getString(b);
    }
}
