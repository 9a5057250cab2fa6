/*
 * Registers a flags-style enum of member kinds with EnumBase. Each kind has its own bit, so values
 * can be combined; All is 191, the sum of every bit except Custom's 64.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.system.ms.System.EnumBase;

public final class MemberTypes extends EnumBase
{
    static
    {
        register(new EnumBase.FlagsEnumInfo(MemberTypes.class, Integer.class)
        {
            {
                addConstant("Constructor", 1L); //$NON-NLS-1$
                addConstant("Event", 2L); //$NON-NLS-1$
                addConstant("Field", 4L); //$NON-NLS-1$
                addConstant("Method", 8L); //$NON-NLS-1$
                addConstant("Property", 16L); //$NON-NLS-1$
                addConstant("TypeInfo", 32L); //$NON-NLS-1$
                addConstant("Custom", 64L); //$NON-NLS-1$
                addConstant("NestedType", 128L); //$NON-NLS-1$
                addConstant("All", 191L); //$NON-NLS-1$
            }
        });
    }

    private MemberTypes()
    {
    }
}
