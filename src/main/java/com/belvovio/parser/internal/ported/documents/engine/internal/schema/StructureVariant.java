/*
 * Integer constants for four structure variants, registered with EnumBase so each value from 0 to
 * 3 has a display name.
 */
package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class StructureVariant extends EnumBase
{
    public final static int CANONICAL = 0;

    static
    {
        // The numbers registered here must stay equal to the public constants, since both describe
        // the same values.
        EnumBase.register(new EnumBase.EnumEntry(StructureVariant.class, Integer.class)
        {
            {
                addConstant("Canonical", (long)0);
                addConstant("WithPropertyAttributes", (long)1);
                addConstant("WithResourceAttribute", (long)2);
                addConstant("StructureElementWithFieldAttributes", (long)3);
            }
        });
    }
    public static final int WITH_PROPERTY_ATTRIBUTES = 1;
    public static final int WITH_RESOURCE_ATTRIBUTE = 2;
    public static final int STRUCTURE_ELEMENT_WITH_FIELD_ATTRIBUTES = 3;

    private StructureVariant()
    {
    }
}
