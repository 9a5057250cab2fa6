/*
 * Method description whose accessor overrides return stored fields without computing anything, and
 * whose attribute queries check the requested type before asking AnnotationCollector.
 * getReflectedType and getReturnInfo return null.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.compat.dotnet.framework.internal.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.lang.annotation.Annotation;

public class MethodMetadata extends MethodMember {

    private int attributes;
    private int index;
    private ReflectedMethod declaringType2;
    private ReflectedMethod readAccessor;
    private ReflectedMethod writeAccessor;
    private String name;

    /**
     * Reports the index field; the attributes field is exposed separately through getAttributes.
     */
    @Override
    public int getFlags() {
        return index;
    }

    /**
     * Each of the three find methods returns one fixed field (declaringType2, readAccessor and
     * writeAccessor in that order) and never reads its boolean argument.
     */
    @Override
    public MethodBase findGetMethod(boolean b) {
        return declaringType2;
    }

    @Override
    public MethodBase findSetMethod(boolean b) {
        return readAccessor;
    }

    @Override
    public MethodBase findAccessorMethod(boolean b) {
        return writeAccessor;
    }

    @Override
    public MemberInfo getReturnInfo() {
        return null;
    }

    /**
     * Requires declaringType2 to be set, because the declaring type is taken from that method
     * rather than stored here.
     */
    @Override
    public Type2 getDeclaringType() {
        return declaringType2.getDeclaringType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Type2 getReflectedType() {
        return null;
    }

    /**
     * Applies the same RuntimeClassType check as getCustomAttributes, with a different message,
     * before asking the collector.
     */
    @Override
    public boolean isDefined(Type2 attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");

        RuntimeClassType runtimeAttributeType = TypeUtils.castTo(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (runtimeAttributeType == null)
            throw new ArgumentException2("Argument must be a Type", "attributeType");

        return AnnotationCollector.hasEmptyAnnotations(this, runtimeAttributeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AnnotationCollector.emptyAnnotations(this, TypeUtils.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");

        RuntimeClassType runtimeAttributeType = TypeUtils.castTo(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (runtimeAttributeType == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.emptyAnnotations(this, runtimeAttributeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Builds a new empty array on each call, so a caller's changes never reach other callers.
        return new Annotation[0];
    }

    public int getAttributes() {
        return attributes;
    }
}
