/*
 * Wraps a java.lang.reflect.Method in the MethodInfo model, deriving a display name from the
 * MethodLabel and MethodTag annotations and a packed modifier word from the Java modifiers plus
 * that name. The constructor must compute the name before the modifiers, since accessor detection
 * reads the derived name. Parameters, the return parameter and the base definition are built
 * lazily on first request and cached in fields. Invocation checks the argument count, replaces
 * null arguments for special parameter types with created instances, and wraps any reflective
 * failure in TargetInvocationException.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.TargetInvocationException;
import com.belvovio.parser.internal.c.a.s.exceptions.TargetParameterCountException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeMethodInfo extends MethodInfo {
    final Method method;
    private String name;

    /**
     * Ordinal supplied by the creator; only stored and returned by getPosition.
     */
    final int position;
    /**
     * Computed once in the constructor; later changes to the name or the accessor flags do not
     * update it.
     */
    final int modifierFlags;
    /**
     * Cache for getBaseDefinition; null means not yet resolved.
     */
    MethodInfo baseDefinition = null;

    RuntimeMethodInfo(Method method, int position) {
        this.method = method;
        // Must run before computeModifiers, because detectAccessorKind reads the name through
        // getName().
        this.name = computeName();
        this.position = position;
        this.modifierFlags = computeModifiers();
    }

    private String computeName() {
        String name = method.getName();
        // When present, the label value is prefixed with an underscore inside the Java name, so a
        // method getItem labelled "Item" becomes get_Item, which the accessor prefix checks then
        // recognise.
        com.belvovio.parser.internal.c.a.s.internal.casting.MethodLabel methodLabel = method.getAnnotation(com.belvovio.parser.internal.c.a.s.internal.casting.MethodLabel.class);
        if (methodLabel != null) {
            String value = methodLabel.value();
            name = StringHelper.replace(name, value, "_" + value);
        }
        com.belvovio.parser.internal.c.a.s.internal.casting.MethodTag methodTag = method.getAnnotation(com.belvovio.parser.internal.c.a.s.internal.casting.MethodTag.class);

        // A tag keeps only the first four characters of the name computed so far and appends the
        // tag value, discarding the rest.
        if (methodTag != null) {
            String value = methodTag.value();
            name = StringHelper.substring(name, 0, 4) + value;
        }
        return name;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public MethodInfo getBaseDefinition() {
        // Walks every base type until none is left or a nested type is reached, looking for a
        // method with the same derived name and parameter types. A later (more distant) match
        // overwrites an earlier one, so the furthest ancestor found wins. With no match the result
        // is this method itself.
        if (baseDefinition == null) {
            RuntimeType baseType = getDeclaringType().getBaseType();
            MethodInfo baseMethod = this;
            while (baseType != null && !baseType.isNestedType()) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                RuntimeType[] parameterTypes2 = new RuntimeType[parameterTypes.length];
                for (int i = 0; i < parameterTypes2.length; i++) {
                    parameterTypes2[i] = ObjectCasts.typeOf(parameterTypes[i]);
                }
                MethodInfo candidateMethod = baseType.getMethod(getName(), parameterTypes2);
                if (candidateMethod != null) {
                    baseMethod = candidateMethod;
                }
                baseType = baseType.getBaseType();
            }
            baseDefinition = baseMethod;
        }
        return baseDefinition;
    }

    @Override
    Type[] getParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getCachedParameters() {
        ensureParameters();
        return parameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        ensureParameters();
        // An empty array is returned as is; otherwise callers get a copy and cannot alter the
        // cache.
        if (parameters.length == 0) {
            return parameters;
        }
        ParameterInfo[] result = new ParameterInfo[parameters.length];
        ArrayHelper.copy(parameters, 0, result, 0, parameters.length);
        return result;
    }

    ParameterInfo[] parameters;

    ParameterInfo[] ensureParameters() {
        if (parameters == null) {
            parameters = ParameterInfo.getParameters(this, this);
        }
        return parameters;
    }

    boolean isPropertyGetter;
    boolean isPropertySetter;
    boolean isEventAdder;
    boolean isEventRemover = false;

    @Override
    public Object invokeInternal(Object obj, int invokeAttr, Binder binder, Object[] parameters, InvariantCulture culture) {
        int expectedArgumentCount = method.getParameterTypes().length;
        // A null argument array counts as zero arguments, so a parameterless method accepts either
        // null or an empty array.
        int actualArgumentCount = parameters != null ? parameters.length : 0;
        if (expectedArgumentCount != actualArgumentCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        }
        if (actualArgumentCount <= 0) {
            return invokeMethod(obj, null);
        }
        // Defaults are written into the caller's array in place, so the caller sees the
        // substituted instances afterwards.
        Object[] arguments = applyDefaultArguments(parameters, binder, invokeAttr, culture, method);
        Object result = invokeMethod(obj, arguments);
        System.arraycopy(arguments, 0, parameters, 0, actualArgumentCount);
        return result;
    }

    private Object[] applyDefaultArguments(Object[] parameters,
                                           Binder binder, int invokeAttr, InvariantCulture culture, Method targeted) {
        for (int i = 0; i < parameters.length; i++) {
            Class<?>[] methodDefinition = targeted.getParameterTypes();
            // Only null arguments whose declared type is special are replaced;
            // createInstanceOrNull may still leave the slot null.
            if (parameters[i] == null && ObjectCasts.typeOf(methodDefinition[i]).isSpecialType())
                parameters[i] = ObjectCasts.createInstanceOrNull(methodDefinition[i]);
        }
        return parameters;
    }

    private Object invokeMethod(Object obj, Object[] args) {
        try {
            return method.invoke(obj, args);
        } catch (Exception ex) {
            throw new TargetInvocationException(ex.getMessage(), ex);
        }
    }

    private int computeModifiers() {
        int ctorModifiers = method.getModifiers();
        int accessAttributes = 0;
        // Each Java modifier sets its own bit pattern. For example a public static final method
        // yields 6 | 0x10 | 0x20 = 0x36; a package-private method sets none of the access bits.
        if (Modifier.isPublic(ctorModifiers)) {
            accessAttributes |= 6;
        }
        if (Modifier.isPrivate(ctorModifiers)) {
            accessAttributes |= 1;
        }
        if (Modifier.isProtected(ctorModifiers)) {
            accessAttributes |= 4;
        }
        if (Modifier.isStatic(ctorModifiers)) {
            accessAttributes |= 0x10;
        }
        // Called for its side effect too: it sets the four accessor flags used elsewhere.
        if (detectAccessorKind()) {
            accessAttributes |= 0x800;
        }
        if (Modifier.isFinal(ctorModifiers)) {
            accessAttributes |= 0x20;
        }
        if (Modifier.isAbstract(ctorModifiers)) {
            accessAttributes |= 0x400;
        }
        return accessAttributes;
    }

    private boolean detectAccessorKind() {
        final String name = getName();
        // Names shorter than five characters leave every accessor flag at its default; "get_X" is
        // the shortest name that can match.
        if (name.length() < 5) {
            return false;
        }
        isPropertyGetter = StringHelper.startsWith(name, "get_");
        isPropertySetter = StringHelper.startsWith(name, "set_");
        isEventAdder = StringHelper.startsWith(name, "add_");
        isEventRemover = StringHelper.startsWith(name, "remove_");
        return isPropertyGetter || isPropertySetter || isEventAdder || isEventRemover;
    }

    @Override
    public int getModifiers() {
        return modifierFlags;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return ObjectCasts.typeOf(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RuntimeType getReflectedType() {
        // Always null; no reflected type is tracked separately from the declaring type.
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");
        // Attribute types that do not resolve to an AttributeType are rejected before the
        // collector is consulted.
        AttributeType atype = ObjectCasts.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        if (atype == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.isTypeCustomAttributeDefined(RuntimeMethodInfo.this, atype, inherit);
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");
        AttributeType atype = ObjectCasts.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        if (atype == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getTypeCustomAttributes(RuntimeMethodInfo.this, atype, inherit);
    }

    @Override
    public RuntimeType getReturnRuntimeType() {
        // Goes through the lazily built return parameter, so the first call creates and caches it.
        return getReturnParameter().getParameterType();
    }

    @Override
    public MethodInfo getGenericMethodDefinition() {
        return null;
    }

    @Override
    public boolean isBridge() {
        // Reports false regardless of the wrapped Method's own bridge flag; isSynthetic below does
        // the same.
        return false;
    }

    @Override
    public boolean isSynthetic() {
        return false;
    }

    ParameterInfo returnParameter;

    @Override
    public ParameterInfo getReturnParameter() {ensureReturnParameter();
        return returnParameter;
    }

    ParameterInfo ensureReturnParameter() {
        if (returnParameter == null) {
            returnParameter = ParameterInfo.getReturnParameter(this, this);
        }
        return returnParameter;
    }

    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }

    @Override
    public Annotation[] getAnnotations() {
        // Returns the raw Java annotations of the wrapped method, not filtered through
        // AttributeCollector.
        return method.getAnnotations();
    }
}
