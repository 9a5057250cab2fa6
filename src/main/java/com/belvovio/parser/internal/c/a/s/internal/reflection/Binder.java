/*
 * Abstract strategy that picks one method from candidate overloads, given binding flags, argument
 * types and modifiers.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.system.ms.System.RuntimeType;

public abstract class Binder
{
    protected Binder()
    {
    }
    public abstract MethodBase selectMethod(int bindingAttr, MethodBase[] match, RuntimeType[] types, Placeholder[] modifiers);
}
