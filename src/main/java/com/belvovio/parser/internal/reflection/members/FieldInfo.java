/*
 * Wraps one java.lang.reflect.Field as a reflected field member that reads and writes its value
 * and reports its name, type, declaring type, flags and annotations. Flags are derived once from
 * the Java modifiers in the constructor. Value access goes straight to Field.get and Field.set,
 * and Java's reflection exceptions are translated into the runtime's ArgumentException and
 * FieldAccessException. Attribute queries first check the requested type and then go through
 * AnnotationCollector.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.runtime.net.internal.binding.BindingFlags;
import com.belvovio.parser.internal.compat.runtime.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.FieldAccessException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.Reflection.TargetException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo extends FieldBase {
    private final Field field;
    private final int position;
    /**
     * Computed once when the object is built and never recomputed.
     */
    private int flags;

    public FieldInfo(Field field, int position) {
        this.field = field;
        this.position = position;
        this.flags = computeFlags();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    // maps the Java modifiers to the field flag bits
    private int computeFlags() {
        // Bits combine by OR. A public static field gives 6 | 0x10 = 0x16, a private instance
        // field 1, and a package-private instance field 0.
        int result = 0;
        int modifiers = field.getModifiers();

        if (Modifier.isPublic(modifiers)) {
            result |= 6;
        }

        if (Modifier.isPrivate(modifiers)) {
            result |= 1;
        }

        if (Modifier.isProtected(modifiers)) {
            result |= 4;
        }

        if (Modifier.isStatic(modifiers)) {
            result |= 0x10;
        }

        return result;
    }

    @Override
    public RuntimeType getFieldType() {
        return ElementCaster.toType(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // An instance field needs a target object; a static field ignores obj, so null is allowed
        // there.
        if (!isStatic() && obj == null) {
            throw new TargetException("The field is non-static and obj is null");
        }

        // Field.get throws IllegalArgumentException when obj is not an instance of the declaring
        // class. It throws IllegalAccessException when Java access rules forbid the read.
        try {
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, MethodBinder binder, BindingFlags culture) {
        // Unlike getValue, no static or null check runs first. A null obj on an instance field
        // makes Field.set throw NullPointerException, which is not translated.
        try {
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public MemberInfo getEnclosingType() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return ElementCaster.toType(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public RuntimeType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Same validation as getCustomAttributes below: null is rejected, and the underlying type
        // must be castable to AttributeType.
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        AttributeType type = ElementCaster.castAs(attributeType.getUnderlyingType(), AttributeType.class);
        if (type == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return AnnotationCollector.isDefined(this, type);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes Object's runtime type as the filter.
        return AnnotationCollector.getCustomAttributes(this, ElementCaster.toType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        AttributeType type = ElementCaster.castAs(attributeType.getUnderlyingType(), AttributeType.class);
        if (type == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getCustomAttributes(this, type);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
