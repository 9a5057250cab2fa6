/*
 * Abstract description of a class member: its declaring and reflected types, its kind, its name,
 * attribute queries by runtime type, and its Java annotations. Concrete wrappers such as the field
 * and property infos supply each part.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.system.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.RuntimeType;

import java.lang.annotation.Annotation;

@DisposableAttribute
public abstract class MemberInfo
{
    protected MemberInfo()
    {
    }
    public abstract RuntimeType getDeclaringType();
    public abstract int getMemberKind();
    public abstract String getName();
    public abstract RuntimeType getReflectedType();
    public abstract boolean isDefined(RuntimeType attributeType, boolean inherit);
    public abstract Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit);
    public abstract Annotation[] getAnnotations();
}
