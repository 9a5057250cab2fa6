/*
 * Abstract field descriptor: subclasses supply the Java Field, value access and an integer
 * modifier mask, and the boolean queries here test bits of that mask or look for
 * FieldMarkerAttribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.FieldMarkerAttribute;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.lang.reflect.Field;

public abstract class FieldInfo2 extends MemberInfo {

    protected FieldInfo2() {
    }

    public abstract RuntimeType getParameters();

    public abstract Field getCachedParameters();

    public abstract int getModifiers3();

    public void setValue(Object inst, Object value) {
        // Writes with zero invoke flags, the runtime's default binder and a null culture, so any
        // conversion is left to setValueInternal.
        setValueInternal(inst, value, 0, RuntimeType.getDefaultBinder(), null);
    }

    public abstract void setValueInternal(Object obj, Object value, int invokeAttr, Binder binder, InvariantCulture culture);

    public abstract Object getValue(Object o);


    @Override
    public int getMemberKind() {
        return 4;
    }

    public boolean getParameterTypes() {
        // True when bit 16 of getModifiers3 is set, while the access check below compares the low
        // three bits with 6.
        return (this.getModifiers3() & 16) != 0;
    }

    public boolean getReturnType() {
        return (this.getModifiers3() & 7/*FieldAttributes.FieldAccessMask*/) == 6/*FieldAttributes.Public*/;
    }

    public boolean getModifiers() {
        return this.getCustomAttributes(ObjectCasts.typeOf(FieldMarkerAttribute.class), false).length != 0;
    }
}
