/*
 * Adapts a java.lang.reflect.Method to the MethodBase model. Construction fixes the display name,
 * adjusted by the MethodLabel and MethodName annotations, and also fixes the modifier int in
 * ExecutableInfo's encoding. Parameter and return ParameterInfo objects and the base definition
 * are computed on first use and cached in fields. Both invoke overloads check the argument count
 * and fill nulls for value-type parameters with defaults in the caller's array. They then call the
 * method either reflectively or through a MethodInvoker, wrapping any exception in
 * TargetInvocationException2.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TargetInvocationException2;
import com.belvovio.parser.internal.common.platform.system.internal.exceptions.TargetParameterCountException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.util.MethodLabel;
import com.belvovio.parser.internal.c.a.b.internal.util.MethodName;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ReflectedMethod extends MethodBase {

    final Method method;
    private String name;
    /**
     * Stored as given by the creator and only exposed through getSlot.
     */
    final int slot;
    final int modifierFlags;
    /**
     * Filled on first need by resolveParameterInfos; detectAccessorKind may fill it while the
     * constructor runs.
     */
    ParameterInfo[] parameterInfos;
    ParameterInfo returnInfo;
    /**
     * Cache for getDefinition; null means not yet computed, since a computed result is never null.
     */
    MethodBase resolvedMethod = null;
    /**
     * These accessor flags are set once by detectAccessorKind, while the constructor computes the
     * modifier flags.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;

    ReflectedMethod(Method method, int slot) {
        this.method = method;
        // The name must be resolved before computeModifierFlags, because detectAccessorKind reads
        // getName and would fail on a null name.
        this.name = resolveName();
        this.slot = slot;
        this.modifierFlags = computeModifierFlags();
    }

    private String resolveName() {
        String resolvedName = method.getName();
        MethodLabel label = method.getAnnotation(MethodLabel.class);

        // A MethodLabel replaces the label text in the Java name with the same text preceded by an
        // underscore.
        if (label != null) {
            String labelName = label.name();
            resolvedName = StringUtils.replace(resolvedName, labelName, "_" + labelName);
        }
        MethodName methodName = method.getAnnotation(MethodName.class);

        // A MethodName keeps the first four characters of the name built so far and appends the
        // annotation's name. This runs after the label step, so it sees the underscored name.
        if (methodName != null) {
            String newName = methodName.name();
            resolvedName = StringUtils.substring(resolvedName, 0, 4) + newName;
        }
        return resolvedName;
    }

    public int getSlot() {
        return this.slot;
    }

    @Override
    public Method getMethod() {
        return this.method;
    }

    @Override
    public MethodBase getDefinition() {
        // Walks up the superclass chain while each class is non-public, looking for a method with
        // this name and the same parameter types. A later match overwrites an earlier one, so the
        // result is the match in the highest such ancestor, or this method when nothing matches.
        // The first public superclass stops the walk and is not searched: for a chain C extends B
        // (non-public) extends A (public), only B is searched.
        if (resolvedMethod == null) {
            MetaType current = getDeclaringType().getSuperClass();
            MethodBase result = this;

            while (current != null && !current.isPublic()) {
                Class[] parameterTypes = this.method.getParameterTypes();
                MetaType[] types = new MetaType[parameterTypes.length];

                for (int i = 0; i < types.length; i++) {
                    types[i] = TypeUtils.typeOf(parameterTypes[i]);
                }

                MethodBase candidate = current.findMethodWithParams(getName(), types);

                if (candidate != null) {
                    result = candidate;
                }
                current = current.getSuperClass();
            }
            resolvedMethod = result;
        }
        return resolvedMethod;
    }

    @Override
    public ICustomAttributeProvider getAttributeProvider() {
        // There is no separate provider; annotation queries are answered by this object's own
        // isDefined and getCustomAttributes.
        return null;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return this.method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return this.method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameterInfoCache() {
        // Returns the cached array itself, unlike getParameterInfos, so package callers must not
        // modify it.
        resolveParameterInfos();
        return this.parameterInfos;
    }

    @Override
    public ParameterInfo[] getParameterInfos() {
        resolveParameterInfos();

        // An empty array cannot be altered, so it is shared; any other array is copied so callers
        // cannot change the cache.
        if (this.parameterInfos.length == 0) {
            return this.parameterInfos;
        }

        ParameterInfo[] copy = new ParameterInfo[this.parameterInfos.length];
        ArrayUtils.copy(this.parameterInfos, 0, copy, 0, this.parameterInfos.length);

        return copy;
    }

    ParameterInfo[] resolveParameterInfos() {
        if (this.parameterInfos == null) {
            this.parameterInfos = ParameterInfo.getParameters(this, this);
        }
        return this.parameterInfos;
    }

    @Override
    public Object invoke(Object target, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        // A null args array counts as zero arguments. For example, a two-parameter method called
        // with null gives 2 != 0 and throws before anything runs.
        int length = this.method.getParameterTypes().length;
        int argCount = (args != null) ? args.length : 0;

        if (length != argCount) {
            throw new TargetParameterCountException2("parameters do not match signature");
        }
        // With no parameters the method is called with null arguments, which Method.invoke accepts
        // for a zero-parameter method.
        if (argCount <= 0) {
            return invokeDirect(target, null);
        }
        // Defaults are written into args itself, so the caller's array holds them after the call.
        Object[] filled = fillDefaultArgs(args, binder, invokeAttr, culture, this.method);
        Object result = invokeDirect(target, filled);

        System.arraycopy(filled, 0, args, 0, argCount);
        return result;
    }

    @Override
    public Object invoke(MethodInvoker invoker, Object target, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        // The checks match the other overload; only the final call differs, going through the
        // supplied invoker.
        int length = this.method.getParameterTypes().length;
        int argCount = (args != null) ? args.length : 0;

        if (length != argCount) {
            throw new TargetParameterCountException2("parameters do not match signature");
        }
        if (argCount <= 0) {
            return invokeWith(invoker, target, null);
        }
        Object[] filled = fillDefaultArgs(args, binder, invokeAttr, culture, this.method);
        Object result = invokeWith(invoker, target, filled);

        System.arraycopy(filled, 0, args, 0, argCount);
        return result;
    }

    private Object[] fillDefaultArgs(Object[] args, Binder binder, int invokeAttr, CultureInfo2 culture, Method method) {
        // Only null entries for value-type parameters are replaced, using
        // TypeUtils.defaultValueOf. For (int, String) with {null, null}, the first entry gets the
        // int default and the second stays null. The array is changed in place and returned.
        for (int index = 0; index < args.length; index++) {
            Class[] parameterTypes = method.getParameterTypes();
            if (args[index] == null && TypeUtils.typeOf(parameterTypes[index]).isValueType()) {
                args[index] = TypeUtils.defaultValueOf(parameterTypes[index]);
            }
        }
        return args;
    }

    private Object invokeDirect(Object target, Object[] args) {
        try {

            // For an inaccessible method, access is switched on only for this call and switched
            // off again in finally, even when invoke throws.
            if (this.method.isAccessible()) {
                return this.method.invoke(target, args);
            } else {
                this.method.setAccessible(true);

                try {
                    return this.method.invoke(target, args);
                } finally {
                    this.method.setAccessible(false);
                }
            }
        } catch (Exception e) {
            // Every failure becomes a TargetInvocationException2 with the same message and the
            // original as cause. This includes access errors and the InvocationTargetException
            // that wraps an exception thrown by the method itself.
            throw new TargetInvocationException2(e.getMessage(), e);
        }
    }

    private Object invokeWith(MethodInvoker invoker, Object target, Object[] args) {
        try {
            // Exceptions thrown by the invoker are wrapped the same way as in invokeDirect.
            return invoker.invoke(this.method, target, args);
        } catch (Exception e) {
            throw new TargetInvocationException2(e.getMessage(), e);
        }
    }

    @Override
    public int getModifiers() {
        return this.modifierFlags;
    }

    /**
     * Maps Java modifiers into ExecutableInfo's encoding: public 6, private 1 and protected 4 in
     * the low three bits, static 0x10, final 0x20, abstract 0x400, and 0x800 for accessor-like
     * names. A public static method gives 6 | 0x10 = 0x16. A package-private method leaves the low
     * bits at 0, which matches none of the access checks.
     */
    private int computeModifierFlags() {
        int modifiers = this.method.getModifiers();
        int flags = 0;

        if (Modifier.isPublic(modifiers)) {
            flags |= 6;
        }
        if (Modifier.isPrivate(modifiers)) {
            flags |= 1;
        }
        if (Modifier.isProtected(modifiers)) {
            flags |= 4;
        }
        if (Modifier.isStatic(modifiers)) {
            flags |= 0x10;
        }
        // Runs during construction, so it also records which accessor pattern matched and may
        // build the parameter-info cache early.
        if (detectAccessorKind()) {
            flags |= 0x800;
        }
        if (Modifier.isFinal(modifiers)) {
            flags |= 0x20;
        }
        if (Modifier.isAbstract(modifiers)) {
            flags |= 0x400;
        }

        return flags;
    }

    private boolean detectAccessorKind() {
        String s = getName();
        // Names shorter than four characters, such as a bare get or add, are never treated as
        // accessors and leave all four flags false.
        if (s.length() < 4) {
            return false;
        }
        // Getters need no parameters. Setters need exactly one parameter, and getReflectedType,
        // the return parameter's declaring type, must be the void type. The adder and remover
        // checks look only at the name prefix, so addAll(x, y) still counts as an adder.
        this.isGetter = StringUtils.startsWith(s, "get") && getParameterInfos().length == 0;
        this.isSetter = StringUtils.startsWith(s, "set") && getParameterInfos().length == 1 && TypeUtils.typeOf(void.class).isSameClass(getReflectedType());
        this.isAdder = StringUtils.startsWith(s, "add");
        this.isRemover = StringUtils.startsWith(s, "remove");
        return this.isGetter || this.isSetter || this.isAdder || this.isRemover;
    }

    @Override
    public MemberInfo getMemberInfo() {
        return null;
    }

    @Override
    public MetaType getDeclaringType() {
        // Derived from the wrapped Method's declaring class on every call rather than read from
        // the inherited declaringType field.
        return TypeUtils.typeOf(this.method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MetaType getReturnType() {
        return null;
    }

    @Override
    public boolean isDefined(MetaType attributeType, boolean inherit) {
        // Rejects a null type, and any type whose type info is not a RuntimeClassType, before
        // handing the lookup to AnnotationCollector.
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        RuntimeClassType runtimeType = TypeUtils.cast(attributeType.getTypeInfo(), RuntimeClassType.class);

        if (runtimeType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }

        return AnnotationCollector.hasMethodAnnotations(this, runtimeType, inherit);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes the Object type as the filter to AnnotationCollector.
        return AnnotationCollector.collectMethodAnnotations(this, TypeUtils.typeOf(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(MetaType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        RuntimeClassType runtimeType = TypeUtils.cast(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (runtimeType == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AnnotationCollector.collectMethodAnnotations(this, runtimeType, inherit);
    }

    @Override
    public MetaType getReflectedType() {
        // Resolved through the lazily cached return parameter, so the first call builds
        // returnInfo.
        return getReturnParameter().getDeclaringType();
    }

    @Override
    public MethodBase getBaseDefinition() {
        return null;
    }

    @Override
    public ParameterInfo getReturnParameter() {
        resolveReturnInfo();
        return this.returnInfo;
    }

    ParameterInfo resolveReturnInfo() {
        // Built once through ParameterInfo.getReturnParameter and reused afterwards.
        if (this.returnInfo == null) {
            this.returnInfo = ParameterInfo.getReturnParameter(this, this);
        }
        return this.returnInfo;
    }

    @Override
    public MetaType[] getGenericArguments() {
        // Returns null instead of throwing as the ExecutableInfo default does.
        return null;
    }

    @Override
    public boolean isGenericDefinition() {
        return super.isGenericDefinition();
    }

    @Override
    public boolean isConstructedGeneric() {
        return false;
    }

    @Override
    public boolean isGenericType() {
        return false;
    }

    @Override
    public int getRank() {
        return super.getRank();
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.method.getAnnotations();
    }
}
