/*
 * Wraps one java.lang.reflect.Constructor as a reflected constructor member. It exposes the
 * constructor's name, declaring type, access flags, parameters and annotations, and creates
 * instances through it. Access flags are computed once from the Java modifiers when the object is
 * built, and parameter descriptors are built lazily by ParameterInfo.createParameters and then
 * cached. Both invokeWith overloads check the argument count against the constructor's signature,
 * validate the values with ArgumentMatcher, call newInstance with access checks switched off, and
 * write the argument array back into the caller's array. Any failure during construction reaches
 * the caller as TargetInvocationException.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.runtime.net.internal.binding.BindingFlags;
import com.belvovio.parser.internal.compat.runtime.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.compat.runtime.net.internal.invocation.ArgumentMatcher;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.Reflection.TargetException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.Reflection.TargetInvocationException;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.Reflection.TargetParameterCountException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorInfo extends ConstructorBase {
    private final Constructor constructor;
    private final int position;
    /**
     * Filled on the first loadParameters call and reused on every later call.
     */
    private ParameterInfo[] parameterInfos;
    /**
     * Derived once in the constructor; getFlags returns it unchanged.
     */
    private int accessFlags;

    ConstructorInfo(Constructor constructor, int position) {
        this.constructor = constructor;
        this.position = position;
        this.accessFlags = computeAccessFlags();
    }

    // maps the Java modifiers to the access flag bits
    private int computeAccessFlags() {
        // Each matching modifier ORs in its bits and 0x1000 is always added. A public constructor
        // yields 6 | 0x1000 = 0x1006, a protected one 0x1004, and a package-private one just
        // 0x1000.
        int flags = 0;
        int modifiers = constructor.getModifiers();
        if (Modifier.isPublic(modifiers)) {
            flags |= 6;
        }

        if (Modifier.isPrivate(modifiers)) {
            flags |= 1;
        }

        if (Modifier.isProtected(modifiers)) {
            flags |= 4;
        }

        return flags | 0x1000;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getName() {
        // Picks between the two names inherited from the base class according to isStatic().
        return isStatic() ? staticConstructorName : constructorName;
    }

    @Override
    public Constructor getConstructor() {
        return constructor;
    }

    @Override
    public RuntimeType getDeclaringType() {
        Class<?> declaringClass = constructor.getDeclaringClass();
        return ElementCaster.toType(declaringClass);
    }

    @Override
    public Object invokeWith(Object obj, int invokeAttr, MethodBinder binder, Object[] parameters, BindingFlags culture) {
        // Constructors take no target instance, so a non-null obj is rejected before anything else
        // runs.
        if (obj != null) {
            throw new TargetException();
        }

        int targetParameterCount = constructor.getParameterTypes().length;
        // A null parameters array counts as zero arguments, so it matches only a no-argument
        // constructor.
        int actualParameterCount = parameters != null ? parameters.length : 0;

        if (targetParameterCount != actualParameterCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else if (actualParameterCount <= 0) {
            // With zero arguments the constructor is called with a null array, which newInstance
            // accepts as an empty argument list.
            return invokeConstructor(null);
        } else {
            // Arguments get here only when their count matches; ArgumentMatcher then decides
            // whether their values fit the parameter types.
            Object[] args = prepareArguments(parameters, binder, invokeAttr, culture, constructor);
            Object result = invokeConstructor(args);
            // The expression reduces to actualParameterCount, e.g. 3 - (3 - 3) = 3. Since
            // prepareArguments returns the caller's own array, the copy writes each element back
            // in place.
            int copyCount = args.length - (args.length - actualParameterCount);
            System.arraycopy(args, 0, parameters, 0, copyCount);
            return result;
        }
    }

    @Override
    public Object invokeWithAccessor(CallableMember.MemberAccessor memberAccessor, Object obj, int invokeAttr, MethodBinder binder, Object[] parameters, BindingFlags culture) {
        throw new NotImplementedException();
    }

    @Override
    public Object invokeWith(int invokeAttr, MethodBinder binder, Object[] parameters, BindingFlags culture) {
        // Same steps as the overload above, but there is no target object to reject.
        int targetParameterCount = constructor.getParameterTypes().length;
        int actualParameterCount = parameters != null ? parameters.length : 0;

        if (targetParameterCount != actualParameterCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else if (actualParameterCount <= 0) {
            // Unlike the overload above, this passes the caller's array through; here it is null
            // or empty, and newInstance accepts either for a no-argument constructor.
            return invokeConstructor(parameters);
        } else {
            Object[] args = prepareArguments(parameters, binder, invokeAttr, culture, constructor);
            Object result = invokeConstructor(args);
            int copyCount = args.length - (args.length - actualParameterCount);
            System.arraycopy(args, 0, parameters, 0, copyCount);
            return result;
        }
    }

    private Object[] prepareArguments(Object[] parameters, MethodBinder binder, int invokeAttr, BindingFlags culture, Constructor constructor1) {
        // Throws ArgumentException when the values do not fit; otherwise the same array object is
        // handed back, not a copy.
        if (!ArgumentMatcher.matches(constructor1, parameters)) {
            throw new ArgumentException();
        }

        return parameters;
    }

    private Object invokeConstructor(Object[] args) {
        try {
            // Access checks are switched off on each call, so private and protected constructors
            // can be invoked too.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new TargetInvocationException(e);
        }
    }

    @Override
    public MemberInfo getEnclosingType() {
        return null;
    }

    @Override
    public int getFlags() {
        return accessFlags;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return null;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes Object's runtime type to AnnotationCollector as the filter.
        return AnnotationCollector.getCustomAttributes(this, ElementCaster.toType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        // A null type is rejected, and so is one whose underlying type cannot be cast to
        // AttributeType.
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
    ParameterInfo[] loadParameters() {
        // Built on first use; later calls return the same cached array.
        if (parameterInfos == null) {
            parameterInfos = ParameterInfo.createParameters(this, this);
        }
        return parameterInfos;
    }

    @Override
    public ParameterInfo[] getParameterInfos() {
        ParameterInfo[] methodParams = loadParameters();
        // An empty array is returned as is, since no caller can change its contents.
        if (methodParams.length == 0) {
            return methodParams;
        }
        // Non-empty results are copied, so callers that modify the returned array do not alter the
        // cached descriptors; the ParameterInfo objects themselves are shared.
        ParameterInfo[] result = new ParameterInfo[methodParams.length];
        Buffers.copy(Buffers.wrap((Object) methodParams), 0, Buffers.wrap((Object) result), 0, methodParams.length);
        return result;
    }

    @Override
    public Annotation[] getAnnotations() {
        return constructor.getAnnotations();
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return AnnotationCollector.isDefined(this, attributeType);
    }
}
