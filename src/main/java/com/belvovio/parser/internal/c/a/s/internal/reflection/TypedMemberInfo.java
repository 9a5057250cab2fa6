/*
 * Abstract MemberInfo that fixes getMemberKind and leaves every other member abstract.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

public abstract class TypedMemberInfo extends MemberInfo
{
    @Override
    public int getMemberKind()
    {
        // member type "Event"
        return 2;
    }
    protected TypedMemberInfo()
    {
    }
}
