/*
 * Wraps a java.lang.reflect.Field as a FieldInfo and takes the type, name, declaring type and
 * annotations from that field. Its Java modifiers are translated into FieldAttributes numbers
 * once, at construction. Reads and writes go through Field.get and Field.set, and the reflection
 * exceptions they raise are turned into this package's argument and access exceptions. Attribute
 * queries validate their type argument and then defer to AnnotationCollector.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FieldAccessException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TargetException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.api.base.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RuntimeFieldInfo extends FieldInfo {
    private final Field field;
    /**
     * Supplied by the creator; it is stored and returned unchanged.
     */
    private final int slot;
    private int flags;

    public RuntimeFieldInfo(Field field, int slot) {
        this.field = field;
        this.slot = slot;
        // Computed once and cached, because a field's modifiers cannot change after its class is
        // loaded.
        this.flags = computeFlags();
    }

    public int getSlot() {
        return this.slot;
    }

    @Override
    public Field getField() {
        return this.field;
    }

    @Override
    public int getAttributes() {
        return this.flags;
    }

    private int computeFlags() {
        int modifiers = this.field.getModifiers();
        // Maps modifiers to FieldAttributes numbers: public gives 6, private 1 and protected 4,
        // and static adds 16. A public static field yields 22. A package-private instance field
        // matches none of these and stays 0, the PrivateScope value.
        int result = 0;
        if (Modifier.isPublic(modifiers)) {
            result = 0 | 6;
        }
        if (Modifier.isPrivate(modifiers)) {
            result |= 1;
        }
        if (Modifier.isProtected(modifiers)) {
            result |= 4;
        }
        if (Modifier.isStatic(modifiers)) {
            result |= 16;
        }
        return result;
    }

    @Override
    public Type2 getFieldType() {
        return TypeUtils.toType(this.field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // Instance fields need a target object, while static fields accept a null obj.
        if (!isStaticField() && obj == null) {
            throw new TargetException2("The field is non-static and obj is null");
        }
        try {
            // An accessible field is read directly; otherwise access is opened just for this read
            // and closed again in the finally block, even when get throws.
            if (this.field.isAccessible()) {
                return this.field.get(obj);
            }
            this.field.setAccessible(true);
            try {
                return this.field.get(obj);
            } finally {
                this.field.setAccessible(false);
            }
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e2) {
            throw new FieldAccessException2("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, CultureInfo2 culture) {
        try {
            // Accessibility is left unchanged here, so writing a field that reflection cannot
            // reach ends in FieldAccessException2; invokeAttr, binder and culture are not used.
            this.field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("");
        } catch (IllegalAccessException e2) {
            throw new FieldAccessException2("The caller does not have permission to access this field");
        }
    }

    @Override
    public MemberInfo getDefaultValue() {
        return null;
    }

    @Override
    public Type2 getDeclaringType() {
        return TypeUtils.toType(this.field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return this.field.getName();
    }

    @Override
    public Type2 getModifierType() {
        return null;
    }

    @Override
    public boolean isDefined(Type2 attributeType, boolean inherit) {
        // Null is rejected first, then any type whose type info is not a RuntimeClassType; the
        // inherit flag is never consulted.
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        RuntimeClassType classType = TypeUtils.castOrNull(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (classType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AnnotationCollector.isDefined(this, classType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes the type for Object to AnnotationCollector as the filter.
        return AnnotationCollector.collect(this, TypeUtils.toType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        RuntimeClassType classType = TypeUtils.castOrNull(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (classType == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AnnotationCollector.collect(this, classType);
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.field.getAnnotations();
    }
}
