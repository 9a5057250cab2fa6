/*
 * Member descriptor with a name and modifiers but no annotations of its own. Attribute queries are
 * checked here and then handed to AttributeCollector's "no custom attribute" helpers, and the
 * declaring type is read through the RuntimeMethodInfo it is attached to.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.lang.annotation.Annotation;

public class CustomAttributeMemberInfo extends TypedMemberInfo {
    private int modifiers;
    private RuntimeMethodInfo declaringMember;
    private String name;

    @Override
    public RuntimeType getDeclaringType() {
        return this.declaringMember.getDeclaringType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public RuntimeType getReflectedType() {
        // No reflected type is tracked, so callers get null rather than an exception.
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        AttributeType attr = ObjectCasts.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        if (attr == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return com.belvovio.parser.internal.c.a.s.internal.reflection.AttributeCollector.isNoCustomAttributeDefined(this, attr);
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        AttributeType attr = ObjectCasts.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        if (attr == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return com.belvovio.parser.internal.c.a.s.internal.reflection.AttributeCollector.getNoCustomAttributes(this, attr);
    }

    @Override
    public Annotation[] getAnnotations() {
        // A new empty array is built on each call, so results must not be compared by identity.
        return new Annotation[0];
    }

    public int getModifiers() {
        return modifiers;
    }
}
