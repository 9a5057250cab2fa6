/*
 * Abstract contract for a reflected member: name, declaring type, arity and return type, plus
 * annotation queries both as raw Java annotations and through the ICustomAttributeProvider
 * methods.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.Marker;

import java.lang.annotation.Annotation;

@Marker
public abstract class MemberInfo2 implements ICustomAttributeProvider {

    /**
     * Available to subclasses; ReflectedMethod ignores it and derives its declaring type from the
     * wrapped Method instead.
     */
    protected MetaType declaringType;

    protected MemberInfo2() {
    }

    public abstract MemberInfo getMemberInfo();

    public abstract MetaType getDeclaringType();

    public abstract int getArity();

    public abstract String getName();

    public abstract MetaType getReturnType();

    public abstract boolean isDefined(MetaType type, boolean inherit);

    public abstract Object[] getCustomAttributes(boolean inherit);

    public abstract Object[] getCustomAttributes(MetaType type, boolean inherit);

    public abstract Annotation[] getAnnotations();
}
