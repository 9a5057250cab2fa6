/*
 * Declares a byte-backed enumeration of animation node kinds by registering named constants with
 * EnumBase when the class loads; the class itself is never instantiated.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Animation node type enumeration.
 */
public final class AnimationNodeType extends EnumBase
{
    private AnimationNodeType()
    {
    }

    static
    {
        EnumBase.register(new EnumBase.PlainEnumInfo(AnimationNodeType.class, Byte.class)
        {
            {
                // NotDefined uses -1, below the consecutive 0 to 8 range that the other constants
                // take.
                addConstant("NotDefined", -1L);
                addConstant("ClickEffect", 0L);
                addConstant("WithEffect", 1L);
                addConstant("AfterEffect", 2L);
                addConstant("MainSequence", 3L);
                addConstant("InteractiveSequence", 4L);
                addConstant("ClickParagraph", 5L);
                addConstant("WithGroup", 6L);
                addConstant("AfterGroup", 7L);
                addConstant("TimingRoot", 8L);
            }
        });
    }
}
