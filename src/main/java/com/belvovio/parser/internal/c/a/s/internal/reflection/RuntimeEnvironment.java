/*
 * Singleton created eagerly and reached only through getInstance, since the constructor is
 * private. It reports a fixed runtime name and throws NotImplementedException when asked for
 * loaded types.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public class RuntimeEnvironment {
    private static RuntimeEnvironment instance = new RuntimeEnvironment();

    private RuntimeEnvironment() {

    }

    public static RuntimeEnvironment getInstance() {
        return instance;
    }

    public String getRuntimeName() {
        return "MS";
    }

    public RuntimeType[] getLoadedTypes() {
        throw new NotImplementedException();
    }

}
