/*
 * Base for records built from a Type2. It fills the inherited names from the type's name and its
 * assembly's full name, and reports itself as not structured.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.barcode.core.Type2;

abstract class TypedRecord extends MemberRecord
{
    public Type2 typeInfo;

    public TypedRecord(Type2 type)
    {
        typeInfo = type;
        this.typeName = type.getName();
        this.assemblyName = type.getAssembly().getFullName();
    }

    @Override
    public boolean isStructured()
    {
        return false;
    }
}
