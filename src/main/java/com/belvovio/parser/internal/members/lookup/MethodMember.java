/*
 * Serves as the base for members whose behaviour comes from get, set and accessor methods that
 * subclasses locate. Each parameterless getter forwards to its find method with false. The handler
 * type is derived from the located get method, and the special-name test is derived from the
 * subclass's getFlags.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.core.api.base.internal.system.Type2;

public abstract class MethodMember extends MemberInfo2 {
    public abstract int getFlags();

    // Type of the first parameter of the get method, or null when it takes none.
    public Type2 getHandlerType() {
        // findGetMethod(true) has to return a method here, because a null result would throw
        // before the length check.
        ParameterInfo[] parameters = findGetMethod(true).getMethodParameters();
        if (parameters.length > 0) {
            return parameters[0].getParameterType();
        }
        return null;
    }

    public boolean isMulticast() {
        return true;
    }

    public boolean isSpecialName() {
        // Tests bit 0x200 (512) of the flags that the subclass supplies.
        return (getFlags() & 0x200) != 0;
    }

    @Override
    public int getMemberType() {
        return 2;
    }

    protected MethodMember() {
    }

    public MethodBase getGetMethod() {
        return findGetMethod(false);
    }

    public abstract MethodBase findGetMethod(boolean z);

    public MethodBase getSetMethod() {
        return findSetMethod(false);
    }

    public abstract MethodBase findSetMethod(boolean z);

    public MethodBase getAccessorMethod() {
        return findAccessorMethod(false);
    }

    public abstract MethodBase findAccessorMethod(boolean z);

    public MethodBase[] findAccessorMethods(boolean nonPublic) {
        // By default both accessor-list methods yield an empty array; subclasses that have
        // accessors override this method.
        return new MethodBase[0];
    }

    public MethodBase[] getAccessorMethods() {
        return findAccessorMethods(false);
    }
}
