/*
 * Collects written characters in a BitStringBuilder instead of sending them to a device. Each
 * write method first checks the closed flag, and close or dispose sets that flag, so writes after
 * closing throw. The same builder is exposed through getBuffer, and toString reads it, so both
 * reflect every write so far, including text written before close.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.FormatProvider;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.vendor.dotnet.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.vendor.dotnet.core.internal.ms.System.Text.Encoding2;

@Marker
public class StringWriter2 extends TextWriter2
{
    /**
     * Either supplied by the caller or created by the constructors; the reference never changes
     * afterwards.
     */
    private final BitStringBuilder buffer;
    private boolean closed;

    public StringWriter2()
    {
        this(new BitStringBuilder());
    }

    public StringWriter2(FormatProvider formatProvider)
    {
        this(new BitStringBuilder(), formatProvider);
    }

    public StringWriter2(BitStringBuilder buffer)
    {
        this(buffer, null);
    }

    public StringWriter2(BitStringBuilder buffer, FormatProvider formatProvider)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException2("sb");
        }
        this.buffer = buffer;
        // formatProvider is inherited from TextWriter2. Null is allowed here, and the no-provider
        // constructors pass null.
        this.formatProvider = formatProvider;
    }

    @Override
    public Encoding2 getEncoding()
    {
        // Always reports Unicode, whatever the builder actually holds.
        return Encoding2.getUnicode();
    }

    @Override
    public void close()
    {
        dispose(true);
        // dispose already sets closed; setting it again here keeps close correct even if dispose
        // is overridden.
        closed = true;
    }

    @Override
    protected void dispose(boolean disposing)
    {
        super.dispose(disposing);
        closed = true;
    }

    public BitStringBuilder getBuffer()
    {
        // Returns the live builder, not a copy, so changes made through it show up in later
        // toString calls.
        return buffer;
    }

    @Override
    public String toString()
    {
        return buffer.toString();
    }

    @Override
    public void write(char c)
    {
        // Each write method repeats this check, so none of them appends after close.
        if (closed)
        {
            throw new ObjectDisposedException2("StringReader", "Cannot write to a closed StringWriter");
        }
        buffer.append(c);
    }

    @Override
    public void write(String s)
    {
        if (closed)
        {
            throw new ObjectDisposedException2("StringReader", "Cannot write to a closed StringWriter");
        }
        buffer.append(s);
    }

    @Override
    public void write(char[] chars, int offset, int count)
    {
        if (closed)
        {
            throw new ObjectDisposedException2("StringReader", "Cannot write to a closed StringWriter");
        }
        if (chars == null)
        {
            throw new ArgumentNullException2("buffer");
        }
        if (offset < 0)
        {
            throw new ArgumentOutOfRangeException2("index", "< 0");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "< 0");
        }
        // Written as offset > length - count, so a large offset plus count cannot overflow int.
        if (offset > chars.length - count)
        {
            throw new ArgumentException2("index + count > buffer.Length");
        }
        buffer.append(chars, offset, count);
    }
}
