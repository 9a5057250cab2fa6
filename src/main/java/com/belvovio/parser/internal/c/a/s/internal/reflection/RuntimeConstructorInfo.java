/*
 * Adapts a java.lang.reflect.Constructor to the ConstructorInfo model. It computes attribute-style
 * modifier flags once at construction, builds parameter descriptors lazily and invokes the
 * constructor after checking argument count and compatibility. Both invokeInternal overloads run
 * the same count check, checkArguments and createInstance steps, and failures inside reflection
 * come back as TargetInvocationException. Attribute queries go to AttributeCollector with this
 * object as the member.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.TargetException;
import com.belvovio.parser.internal.c.a.s.exceptions.TargetInvocationException;
import com.belvovio.parser.internal.c.a.s.exceptions.TargetParameterCountException;
import com.belvovio.parser.internal.c.a.s.internal.binding.ArgumentChecker;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeConstructorInfo extends ConstructorInfo {
    private final Constructor constructor;
    private final int position;
    /**
     * Filled on the first getCachedParameters call and reused after that; getParameters hands out
     * new arrays rather than this one when it is non-empty.
     */
    private ParameterInfo[] cachedParameters;
    private int modifiers;

    RuntimeConstructorInfo(Constructor constructor, int position) {
        this.constructor = constructor;
        this.position = position;
        this.modifiers = computeModifiers();
    }

    // Maps the Java access modifiers to attribute flags
    private int computeModifiers() {
        // Public yields 6, private ORs in 1, protected ORs in 4, and 4096 is always set. A public
        // constructor gives 6 | 4096 = 4102, and a package-private one gives just 4096.
        int access = this.constructor.getModifiers();
        int result = 0;
        if (Modifier.isPublic(access)) {
            result = 0 | 6;
        }
        if (Modifier.isPrivate(access)) {
            result |= 1;
        }
        if (Modifier.isProtected(access)) {
            result |= 4;
        }
        return result | 4096;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public String getName() {
        // Chooses between the two inherited name constants according to isFinal(), not from
        // anything read off the wrapped constructor.
        return isFinal() ? staticConstructorName : constructorName;
    }

    @Override
    public Constructor getConstructor() {
        return this.constructor;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return ObjectCasts.typeOf(this.constructor.getDeclaringClass());
    }

    @Override
    public Object invokeInternal(Object obj, int invokeAttr, Binder binder, Object[] parameters, InvariantCulture culture) {
        // A constructor builds its own instance, so this overload rejects any non-null target with
        // TargetException.
        if (obj != null) {
            throw new TargetException();
        }
        Class<?>[] params = this.constructor.getParameterTypes();
        // A null parameters array counts as zero arguments, so it matches only a constructor with
        // no parameters.
        int len = parameters != null ? parameters.length : 0;
        if (params.length != len) {
            throw new TargetParameterCountException("parameters do not match signature");
        }
        // With no arguments the compatibility check is skipped and newInstance receives null,
        // which reflection accepts for a constructor taking no parameters.
        if (len <= 0) {
            return createInstance(null);
        }
        // checkArguments returns the array as given when ArgumentChecker.isCompatible accepts it
        // and throws ArgumentException otherwise; its result is passed to newInstance and then
        // copied over parameters.
        Object[] args = checkArguments(parameters, binder, invokeAttr, culture, this.constructor);
        Object instance = createInstance(args);
        System.arraycopy(args, 0, parameters, 0, len);
        return instance;
    }

    @Override
    public Object invokeInternal(int invokeAttr, Binder binder, Object[] parameters, InvariantCulture culture) {
        Class<?>[] params = this.constructor.getParameterTypes();
        int len = parameters != null ? parameters.length : 0;
        if (params.length != len) {
            throw new TargetParameterCountException("parameters do not match signature");
        }
        if (len <= 0) {
            // Unlike the other overload, the caller's array, whether null or empty, is passed
            // straight to newInstance.
            return createInstance(parameters);
        }
        Object[] args = checkArguments(parameters, binder, invokeAttr, culture, this.constructor);
        Object instance = createInstance(args);
        System.arraycopy(args, 0, parameters, 0, len);
        return instance;
    }

    private Object[] checkArguments(Object[] args, Binder binder, int invokeAttr, InvariantCulture culture, Constructor constructor) {
        if (ArgumentChecker.isCompatible(constructor, args)) {
            return args;
        }
        throw new ArgumentException();
    }

    private Object createInstance(Object[] args) {
        try {
            // setAccessible(true) lets private and protected constructors be invoked. Any
            // exception from either call, including one thrown inside the constructor body, is
            // rethrown as TargetInvocationException.
            this.constructor.setAccessible(true);
            return this.constructor.newInstance(args);
        } catch (Exception e) {
            throw new TargetInvocationException(e);
        }
    }

    @Override
    public int getModifiers() {
        return this.modifiers;
    }

    @Override
    Type[] getParameterTypes() {
        return this.constructor.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        // A constructor has no return type, so null is returned.
        return null;
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        // The type must be non-null and its underlying type must cast to AttributeType; otherwise
        // ArgumentNullException or ArgumentException is thrown before any lookup.
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        AttributeType attrType = ObjectCasts.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        if (attrType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getMemberCustomAttributes(this, attrType);
    }

    @Override
    ParameterInfo[] getCachedParameters() {
        if (this.cachedParameters == null) {
            this.cachedParameters = ParameterInfo.getParameters(this, this);
        }
        return this.cachedParameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        ParameterInfo[] source = getCachedParameters();
        // An empty array is returned as it is. Otherwise callers get a new array filled by
        // ArrayHelper2.copy, so the cached array itself is never handed out.
        if (source.length == 0) {
            return source;
        }
        ParameterInfo[] result = new ParameterInfo[source.length];
        ArrayHelper2.copy(source, 0, result, 0, source.length);
        return result;
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.constructor.getAnnotations();
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return AttributeCollector.isMemberCustomAttributeDefined(this, attributeType);
    }
}
