/*
 * Reflected property built from stored accessor methods, a name, modifiers and attribute bits. The
 * accessor getters return the stored methods, and the declaring type is taken from the getter.
 * Attribute queries check the requested type and then go through AnnotationCollector, in the same
 * way as the other member classes.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.runtime.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentNullException;

import java.lang.annotation.Annotation;

public class PropertyInfo extends PropertyBase {
    private int attributes;
    private int modifiers;
    /**
     * Also the source of the declaring type, so getDeclaringType needs this to be non-null.
     */
    private RuntimeMethodInfo getMethod;
    private RuntimeMethodInfo setMethod;
    private RuntimeMethodInfo otherMethod;
    private String name;

    @Override
    public int getModifiers() {
        return modifiers;
    }

    @Override
    public MethodInfo getMethod(boolean nonPublic) {
        return getMethod;
    }

    @Override
    public MethodInfo setMethod(boolean nonPublic) {
        return setMethod;
    }

    @Override
    public MethodInfo otherMethod(boolean copy) {
        return otherMethod;
    }

    @Override
    public MemberInfo getEnclosingType() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return getMethod.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RuntimeType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Rejects a null type, and a type whose underlying type cannot be cast to AttributeType.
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
        // Returns a new empty array on every call; no Java annotations are read for properties.
        return new Annotation[0];
    }

    /**
     * Returns the attribute bits, which are kept apart from the value getModifiers returns.
     */
    public int getFlags() {
        return attributes;
    }
}
