/*
 * Describes a serialized object by the member names and types listed in a ResultFilterBase. The
 * constructor captures these once, together with the type and assembly names. matches lets the
 * writer tell whether two records describe the same layout. The write methods emit the assemblies,
 * then a header of count, names, tags and type details, and finally the member values read from a
 * ResultFilterBase passed in as the object.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.io.streams.BinaryWriter;
import com.belvovio.parser.internal.barcode.core.StringHelper;
import com.belvovio.parser.internal.barcode.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.conversion.EntryIterator;
import com.belvovio.parser.internal.c.a.b.internal.conversion.ResultFilterBase;

class ClassRecord extends MemberRecord
{
    private Type2[] memberTypes;
    private String[] memberNames;

    public ClassRecord(Type2 type, ResultFilterBase info)
    {
        memberTypes = new Type2[info.getMemberCount()];
        memberNames = new String[info.getMemberCount()];

        EntryIterator entries = info.getEnumerator();
        // The iterator fills both arrays in step, so memberNames[i] and memberTypes[i] always
        // describe the same member.
        for (int i = 0; entries.hasNext(); i++)
        {
            memberTypes[i] = entries.getMemberType();
            memberNames[i] = entries.getMemberName();
        }

        this.typeName = info.getFullTypeName();
        this.assemblyName = info.getAssemblyName();
    }

    @Override
    public boolean matches(MemberRecord other)
    {
        // Cheap checks run first, in order: record kind, member count, then type and assembly
        // names, before the per-member loop.
        if (!(other instanceof ClassRecord))
        {
            return false;
        }

        ClassRecord record = (ClassRecord)other;

        if (memberTypes.length != record.memberTypes.length)
        {
            return false;
        }

        if (!StringHelper.areEqual(typeName, record.typeName))
        {
            return false;
        }

        if (!StringHelper.areEqual(assemblyName, record.assemblyName))
        {
            return false;
        }

        for (int i = 0; i < memberTypes.length; i++)
        {
            // Types are compared by reference, and order matters: members a:int, b:string do not
            // match b:string, a:int.
            if (memberTypes[i] != record.memberTypes[i])
            {
                return false;
            }

            if (!StringHelper.areEqual(memberNames[i], record.memberNames[i]))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void writeAssemblies(ZebraPatternTable writer, BinaryWriter out)
    {
        for (Type2 type : memberTypes)
        {
            while (type.hasElementType())
            {
                type = type.getElementType();
            }
            writer.writeAssembly(out, type.getAssembly());
        }
    }

    @Override
    public void writeHeader(ZebraPatternTable writer, BinaryWriter out, boolean withMembers)
    {
        // Unlike ArrayRecord, the tags and type details are written whatever withMembers is.
        out.writeInt(memberTypes.length);

        for (String name : memberNames)
        {
            out.writeString(name);
        }

        for (Type2 type : memberTypes)
        {
            ZebraPatternTable.writeTypeTag(out, type);

        }
        for (Type2 type2 : memberTypes)
        {
            writer.writeTypeInfo(out, type2);
        }
    }

    @Override
    public void writeMembers(ZebraPatternTable writer, BinaryWriter out, Object obj)
    {
        // obj must be a ResultFilterBase. Values follow its iterator's order, and that order must
        // match the one the constructor recorded for values to line up with their header entries.
        ResultFilterBase info = (ResultFilterBase)obj;

        EntryIterator entries = info.getEnumerator();
        while (entries.hasNext())
        {
            writer.writeValue(out, entries.getMemberType(), entries.getMemberValue());
        }
    }

    @Override
    public boolean isStructured()
    {
        return true;
    }
}
