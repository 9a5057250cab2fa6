/*
 * Wraps a java.lang.reflect.Method as a runtime method descriptor. The constructor first builds a
 * display name from renaming annotations, then derives attribute flags and the accessor kind from
 * that name and the Java modifiers. Parameters, the return parameter and the base definition are
 * built on first request and cached in fields. Invocation checks the argument count, fills null
 * value-type arguments with defaults, and calls the method either directly or through a supplied
 * accessor. Any exception from the call is wrapped in TargetInvocationException, and attribute
 * queries check the requested type before delegating to AnnotationCollector.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.common.adapter.net.internal.interop.ElementCaster;
import com.belvovio.parser.internal.common.adapter.net.internal.interop.NameOverride;
import com.belvovio.parser.internal.common.adapter.net.internal.interop.NamePrefixTrim;
import com.belvovio.parser.internal.common.adapter.net.internal.binding.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.common.adapter.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.adapter.net.system.exceptions.Reflection.TargetInvocationException;
import com.belvovio.parser.internal.common.adapter.net.system.exceptions.Reflection.TargetParameterCountException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeMethodInfo extends ConstructorInfo2 {

    final Method method;
    private String name;
    final int index;
    final int flags;
    /**
     * Stays null until getBaseDefinition first runs; after that it holds either an ancestor's
     * matching method or this object.
     */
    ConstructorInfo2 baseDefinition = null;
    /**
     * Set as a side effect of checkAccessorPrefix while the constructor computes flags; they stay
     * false for names shorter than five characters.
     */
    boolean isGetter, isSetter, isAdder;
    boolean isRemover = false;
    /**
     * Filled on first use by ensureParameters; getParameters hands out this array itself, and
     * copyParameters hands out a copy.
     */
    ParameterInfo[] parameters;
    ParameterInfo returnParameter;

    RuntimeMethodInfo(Method method, int index) {
        this.method = method;
        this.name = buildName();
        this.index = index;
        // This must run after the name is assigned, because checkAccessorPrefix reads the name
        // through getName and would throw on a null name.
        this.flags = computeModifiers();
    }

    // Applies the renaming annotations to the Java method name
    private String buildName() {
        String methodName = method.getName();

        NameOverride nameOverride = method.getAnnotation(NameOverride.class);
        if (nameOverride != null) {
            String suffix = nameOverride.value();
            // Passes the annotation value and that value with an underscore in front to
            // StringHelper.replace, so the name is rewritten around the annotated part.
            methodName = StringHelper.replace(methodName, suffix, "_" + suffix);
        }

        // This runs after the override, so the trim works on the already rewritten name.
        NamePrefixTrim npt = method.getAnnotation(NamePrefixTrim.class);
        if (npt != null) {
            String replacement = npt.value();
            // Keeps the part StringHelper.substring returns for positions 0 to 4 and appends the
            // annotation value after it.
            methodName = StringHelper.substring(methodName, 0, 4) + replacement;
        }

        return methodName;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public ConstructorInfo2 getBaseDefinition() {
        // The result is cached, so the type walk happens at most once per instance.
        if (baseDefinition == null) {
            // Walk up the base types looking for a method with the same name and parameter types
            RuntimeType currentType = getDeclaringType();
            currentType = currentType.getBaseType();
            ConstructorInfo2 baseMethod = this;

            // Climbs until there is no base type or the root type is reached; the root type itself
            // is never searched.
            while (currentType != null && !currentType.isRootType()) {
                Class[] paramTypes = method.getParameterTypes();
                RuntimeType[] runtimeParamTypes = new RuntimeType[paramTypes.length];

                for (int i = 0; i < runtimeParamTypes.length; i++)
                    runtimeParamTypes[i] = ElementCaster.typeOf(paramTypes[i]);

                ConstructorInfo2 methodBase = currentType.findMethod(getName(), runtimeParamTypes);
                // A later match replaces an earlier one, so the most distant ancestor wins: with C
                // extends B extends A, each declaring the same signature, the result is A's
                // method. With no match the result is this.
                if (methodBase != null)
                    baseMethod = methodBase;

                currentType = currentType.getBaseType();
            }
            baseDefinition = baseMethod;
        }
        return baseDefinition;
    }

    @Override
    public ReturnParameterInfo pageNameMap() {
        return null;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameters() {
        ensureParameters();
        return parameters;
    }

    @Override
    public ParameterInfo[] copyParameters() {
        ensureParameters();
        // An empty array is returned as is rather than copied, so callers share it.
        if (parameters.length == 0)
            return parameters;

        ParameterInfo[] copy = new ParameterInfo[parameters.length];
        Buffers.copy(Buffers.asArray((Object) parameters), 0, Buffers.asArray((Object) copy), 0, parameters.length);
        return copy;
    }

    ParameterInfo[] ensureParameters() {
        if (parameters == null)
            parameters = ParameterInfo.createParameters(this, this);
        return parameters;
    }

    @Override
    public Object invoke(Object value, int invokeAttr, MethodBinder binder, Object[] args, BindingFlags bindingFlags) {
        int actParamCount = method.getParameterTypes().length;
        int argsParamCount = args != null ? args.length : 0;
        // A null args array counts as zero arguments, so a no-parameter method may be called with
        // either null or an empty array.
        if (actParamCount != argsParamCount)
            throw new TargetParameterCountException("parameters do not match signature");

        // Java reflection accepts null arguments for a method with no parameters.
        if (argsParamCount <= 0)
            return invokeReflected(value, null);
        else {
            Object[] prepArgs = prepareArguments(args, binder, invokeAttr, bindingFlags, method);
            Object retValue = invokeReflected(value, prepArgs);
            // Copies the prepared arguments back into the caller's array, so the caller sees any
            // defaults that were filled in.
            System.arraycopy(prepArgs, 0, args, 0, argsParamCount);
            return retValue;
        }
    }

    @Override
    public Object invokeWithAccessor(MemberAccessors.Accessor accessor, Object value, int invokeAttr, MethodBinder binder, Object[] args, BindingFlags bindingFlags) {
        int actParamCount = method.getParameterTypes().length;
        int argsParamCount = args != null ? args.length : 0;
        if (actParamCount != argsParamCount)
            throw new TargetParameterCountException("parameters do not match signature");

        if (argsParamCount <= 0)
            return invokeWithAccessor(accessor, value, null);
        else {
            Object[] prepArgs = prepareArguments(args, binder, invokeAttr, bindingFlags, method);
            Object retValue = invokeWithAccessor(accessor, value, prepArgs);
            System.arraycopy(prepArgs, 0, args, 0, argsParamCount);
            return retValue;
        }
    }

    // Replaces null arguments of value-type parameters with their default values
    private Object[] prepareArguments(Object[] args, MethodBinder binder, int invokeAttr, BindingFlags bindingFlags, Method method) {
        for (int i = 0; i < args.length; i++) {
            Class[] paramTypes = method.getParameterTypes();
            // Only null entries whose parameter type is a value type get a default; null for a
            // reference-type parameter is passed through unchanged.
            if (args[i] == null && ElementCaster.typeOf(paramTypes[i]).isValueType()) {
                args[i] = ElementCaster.defaultValue(paramTypes[i]);
            }
        }
        return args;
    }

    private Object invokeReflected(Object value, Object[] prepArgs) {
        try {
            return method.invoke(value, prepArgs);
        } catch (Exception err) {
            throw new TargetInvocationException(err.getMessage(), err);
        }
    }

    private Object invokeWithAccessor(MemberAccessors.Accessor accessor, Object value, Object[] prepArgs) {
        try {
            return accessor.invoke(method, value, prepArgs);
        } catch (Exception err) {
            throw new TargetInvocationException(err.getMessage(), err);
        }
    }

    @Override
    public int getFlags() {
        return flags;
    }

    // Translates the Java modifiers into the runtime's method attribute bits
    private int computeModifiers() {
        int modifiers = method.getModifiers();
        // The bits are ORed together; for example, a public static final method gives 6 | 0x10 |
        // 0x20 = 0x36.
        int methodFlags = 0;

        if (Modifier.isPublic(modifiers))
            methodFlags |= 6;

        if (Modifier.isPrivate(modifiers))
            methodFlags |= 1;

        if (Modifier.isProtected(modifiers))
            methodFlags |= 4;

        if (Modifier.isStatic(modifiers))
            methodFlags |= 0x10;

        // This call also sets the isGetter, isSetter, isAdder and isRemover fields.
        if (checkAccessorPrefix())
            methodFlags |= 0x800;

        if (Modifier.isFinal(modifiers))
            methodFlags |= 0x20;

        if (Modifier.isAbstract(modifiers))
            methodFlags |= 0x400;

        return methodFlags;
    }

    // Detects accessor names of properties and events
    private boolean checkAccessorPrefix() {
        String mtdName = getName();
        // A name of four characters or fewer returns false without touching the four accessor
        // fields.
        if (mtdName.length() < 5)
            return false;

        isGetter = StringHelper.startsWith(mtdName, "get_");
        isSetter = StringHelper.startsWith(mtdName, "set_");
        isAdder = StringHelper.startsWith(mtdName, "add_");
        isRemover = StringHelper.startsWith(mtdName, "remove_");

        // A name such as "get_Count" sets isGetter and adds 0x800 to the flags.
        return isGetter || isSetter || isAdder || isRemover;
    }

    @Override
    public MemberInfo getDeclaringMember() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return ElementCaster.typeOf(method.getDeclaringClass());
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
    public boolean isDefined(RuntimeType attributeType, boolean includeInherited) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        // The unwrapped type must be an AttributeType; any other kind of type is rejected with
        // ArgumentException.
        AttributeType attType = ElementCaster.safeCast(attributeType.unwrap(), AttributeType.class);
        if (attType == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return AnnotationCollector.hasMethodAnnotations(this, attType, includeInherited);
    }

    @Override
    public Object[] getCustomAttributes(boolean includeInherited) {
        // Passes the Object type as the filter instead of a specific attribute type.
        return AnnotationCollector.collectMethodAnnotations(this, ElementCaster.typeOf(Object.class), includeInherited);
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean includeInherited) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        AttributeType attType = ElementCaster.safeCast(attributeType.unwrap(), AttributeType.class);
        if (attType == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.collectMethodAnnotations(this, attType, includeInherited);
    }

    @Override
    public RuntimeType getReturnType() {
        // The return type is read from the return parameter, which is created on first use.
        return transparentImage().getParameterType();
    }

    @Override
    public ConstructorInfo2 getOverriddenMethod() {
        return null;
    }

    @Override
    public RuntimeType[] getPageResources() {
        return null;
    }

    @Override
    public boolean currentLink() {
        return false;
    }

    @Override
    public boolean isGenericMethod() {
        return false;
    }

    @Override
    public boolean elementCount() {
        return super.elementCount();
    }

    @Override
    public ParameterInfo transparentImage() {
        ensureReturnParameter();
        return returnParameter;
    }

    ParameterInfo ensureReturnParameter() {
        // Created once and cached, so repeated calls return the same ParameterInfo.
        if (returnParameter == null)
            returnParameter = ParameterInfo.createReturnParameter(this, this);
        return returnParameter;
    }

    @Override
    public int getModifierBits() {
        return super.getModifierBits();
    }

    @Override
    public Annotation[] getAnnotations() {
        return method.getAnnotations();
    }
}
