package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.barcode.core.Type2;

/**
 * Record bound to one Type2; its names are filled from that type in the constructor.
 */
abstract class TypedRecord extends MemberRecord
{
    public Type2 typeInfo;

    public TypedRecord(Type2 type)
    {
        typeInfo = type;
        // The type's own name goes into assemblyName and the assembly's full name into typeName;
        // code reading these fields sees them this way round.
        this.assemblyName = type.getName();
        this.typeName = type.getAssembly().getFullName();
    }

    @Override
    public boolean isStructured()
    {
        return false;
    }
}
