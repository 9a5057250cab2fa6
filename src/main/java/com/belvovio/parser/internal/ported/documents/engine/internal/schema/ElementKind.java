/*
 * Integer constants for Node2 kinds, registered with EnumBase under display names: Simple 0 for
 * Element2, Structured 1 for ElementGroup, Array 2 for ChildList.
 */
package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class ElementKind extends EnumBase
{
    public final static int SIMPLE = 0;

    static
    {
        EnumBase.register(new EnumBase.EnumEntry(ElementKind.class, Integer.class)
        {
            {
                addConstant("Simple", (long)0);
                addConstant("Structured", (long)1);
                addConstant("Array", (long)2);
            }
        });
    }
    public static final int STRUCTURED = 1;
    public static final int ARRAY = 2;

    private ElementKind()
    {
    }
}
