/*
 * Base for the per-type records the writer emits. It holds the type and assembly names and defines
 * the write steps. matches returns true unless a subclass narrows it, as ClassRecord does.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.io.streams.BinaryWriter;

abstract class MemberRecord
{
    public String typeName;
    public String assemblyName;

    public boolean matches(MemberRecord other)
    {
        return true;
    }

    public abstract void writeAssemblies(ZebraPatternTable writer, BinaryWriter out);

    public abstract void writeHeader(ZebraPatternTable writer, BinaryWriter out, boolean withMembers);

    public abstract void writeMembers(ZebraPatternTable writer, BinaryWriter out, Object obj);

    public abstract boolean isStructured();
}
