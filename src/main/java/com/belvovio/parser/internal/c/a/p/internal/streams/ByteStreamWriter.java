/*
 * Collects bytes in an in-memory ByteArrayOutputStream and hands them out as an ImageData through
 * takeBytes, which scripts reach as "getBytes". The no-argument constructor creates the stream,
 * while the Context constructor leaves b null, so b must be set through setMember before use.
 * takeBytes sets b to null, so a second call without a new stream throws NullPointerException.
 * getMember exposes "b" and a bound "getBytes", and invokeMember routes "getBytes" to takeBytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.streams;

import java.io.ByteArrayOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;

public class ByteStreamWriter extends ObjectBase {
    public ByteArrayOutputStream b; // byte-array

    public ByteStreamWriter(Context context)
    {
        // leaves the stream unset
    }

    public ByteStreamWriter()
    {
        initStream(this);
    }

    /**
     * Static so that subclasses can run the same setup on an instance they build another way.
     */
    protected static void initStream(ByteStreamWriter writer)
    {
        writer.b = new ByteArrayOutputStream();
    }

    public ImageData takeBytes() // getBytes
    {
        // toByteArray returns a copy of everything written so far.
        byte[] bytes = this.b.toByteArray();
        // The array length is passed as the size argument, so the ImageData covers exactly the
        // bytes written.
        ImageData result = new ImageData(bytes.length, bytes);
        // Dropping the stream makes this a one-time hand-off; later writes or calls need a new b.
        this.b = null;
        return result;
    }

    @Override
    public Object setMember(String name, Object value, boolean option)
    {
        if (name != null)
        {
            switch (name)
            {
                case "b":
                {
                    // Accepts only a ByteArrayOutputStream; any other value fails the cast.
                    this.b = (ByteArrayOutputStream)value;
                    return value;
                                                                                                                }
            }
        }

        return super.setMember(name, value, option);
    }

    @Override
    public Object getMember(String name, boolean option, boolean secondOption, boolean thirdOption)
    {
        if (name != null)
        {
            switch (name)
            {
                case "b":
                {
                    return this.b;
                                                                            }
                case "getBytes":
                {
                    return new DynamicMember(this, "getBytes");
                                                                            }
            }
        }

        return super.getMember(name, option, secondOption, thirdOption);
    }

    @Override
    public Object invokeMember(String name, Object[] arguments)
    {
        if (name != null)
        {
            switch (name)
            {
                // Any arguments are ignored for this name.
                case "getBytes":
                {
                    return this.takeBytes();
                                                                            }
            }
        }

        return super.invokeMember(name, arguments);
    }

    @Override
    public void collectMemberNames(ItemList<String> names)
    {
        names.add("b");
        super.collectMemberNames(names);
    }
}
