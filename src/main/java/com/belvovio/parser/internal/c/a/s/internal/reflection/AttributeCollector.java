/*
 * Gathers the Java annotations on reflected types, methods, constructors, parameters, fields and
 * properties, and returns them as an array whose element type is the requested annotation class.
 * Most getters build an optional filter for one annotation type, then pass the member's
 * annotations through collectAttributes, which skips entries already collected. For types and
 * methods, an inherit flag also walks the base-type chain, where only annotations whose usage
 * marks them as inherited are added. Each is...Defined method only tests whether its matching
 * getter returns a non-empty array.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.AttributeUsage;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

/**
 * Collects Java annotations that are exposed as custom attributes of reflected members.
 */
class AttributeCollector {

    /**
     * Returns the type's own annotations, filtered to attributeTypeToRetrieve unless that is null
     * or Object. When inherit is set, it also adds the inheritable annotations of the type and its
     * base types.
     */
    static Object[] getCustomAttributes(AttributeType attributeType, RuntimeType attributeTypeToRetrieve, boolean inherit) {
        // The zero-length array fixes the runtime element type of the result, so toArray yields an
        // array of the requested class rather than a plain Object[]; the same typed array is
        // returned on the early exit below.
        Object[] emptyArray = (Object[]) Array.newInstance(attributeTypeToRetrieve.getUnderlyingClass(), 0);
        
        // A type with a non-null source gets the empty typed array without any of its annotations
        // being read.
        if (attributeType.getSource() != null) {
            return emptyArray;
        }
        
        List<Object> attributes = new List<Object>();
        
        // A null predicate means no filtering, so asking for Object returns every annotation.
        Predicate2<Annotation> predicate = null;
        if (attributeTypeToRetrieve != null && 
            !attributeTypeToRetrieve.isSameClass(ObjectCasts.typeOf(Object.class))) {
            final RuntimeType type = attributeTypeToRetrieve;
            predicate = new Predicate2<Annotation>() {
                public boolean matches(Annotation obj) {
                    // The test compares the annotation's interface type with the requested class,
                    // so any instance of that type matches whatever its member values are.
                    return ObjectUtils.referenceOrEquals(obj.annotationType(), type.getUnderlyingClass());
                }

                @Override
                public boolean invoke(Object arg0) {
                    // Adapts the untyped invoke call made by the collectors to the typed check
                    // above.
                    return matches((Annotation)arg0);
                }
            };
        }
        
        // The type's own annotations are taken whether or not they are marked inheritable; that
        // rule applies only on the inherited walk.
        collectAttributes(attributeType.getAnnotations(), attributes, predicate);
        
        if (inherit) {
            // The walk starts at the type itself, so its own annotations are met again and skipped
            // as duplicates before each base type adds its inheritable ones.
            collectBaseTypeAttributes(attributeType, attributes, predicate);
        }
        
        return attributes.toArray(emptyArray);
    }

    /**
     * Filters a parameter's annotations the same way as getCustomAttributes, without any
     * inheritance.
     */
    static Object[] getParameterCustomAttributes(ParameterInfo parameterInfo, RuntimeType attributeType) {
        Object[] emptyArray = (Object[]) Array.newInstance(attributeType.getUnderlyingClass(), 0);
        List<Object> attributes = new List<Object>();
        
        Predicate2<Annotation> predicate = null;
        if (attributeType != null && 
            !attributeType.isSameClass(ObjectCasts.typeOf(Object.class))) {
            final RuntimeType type = attributeType;
            predicate = new Predicate2<Annotation>() {
                public boolean matches(Annotation obj) {
                    return ObjectUtils.referenceOrEquals(obj.annotationType(), type.getUnderlyingClass());
                }

                @Override
                public boolean invoke(Object arg0) {
                    return matches((Annotation)arg0);
                }
            };
        }
        
        // The parameter's own annotation array is the fallback. For a method or constructor member
        // it is replaced by the reflected member's row at this parameter's position; for example,
        // position 1 reads the second row of getParameterAnnotations().
        Annotation[] annotations = parameterInfo.getParameterAnnotations4();
        if (parameterInfo.getMember() instanceof MethodInfo) {
            annotations = ((MethodInfo)parameterInfo.getMember()).getMethod().getParameterAnnotations()[parameterInfo.getPosition()];
        } else if (parameterInfo.getMember() instanceof ConstructorInfo) {
            annotations = ((ConstructorInfo)parameterInfo.getMember()).getConstructor().getParameterAnnotations()[parameterInfo.getPosition()];
        }
        collectAttributes(annotations, attributes, predicate);
        
        return attributes.toArray(emptyArray);
    }

    /**
     * Returns the constructor's reported annotations, optionally filtered, with no base-type
     * lookup.
     */
    static Object[] getMemberCustomAttributes(RuntimeConstructorInfo constructorInfo, RuntimeType attributeType) {
        Object[] emptyArray = (Object[]) Array.newInstance(attributeType.getUnderlyingClass(), 0);
        List<Object> attributes = new List<Object>();
        
        Predicate2<Annotation> predicate = null;
        if (attributeType != null && 
            !attributeType.isSameClass(ObjectCasts.typeOf(Object.class))) {
            final RuntimeType type = attributeType;
            predicate = new Predicate2<Annotation>() {
                public boolean matches(Annotation obj) {
                    return ObjectUtils.referenceOrEquals(obj.annotationType(), type.getUnderlyingClass());
                }

                @Override
                public boolean invoke(Object arg0) {
                    return matches((Annotation)arg0);
                }
            };
        }
        collectAttributes(constructorInfo.getAnnotations(), attributes, predicate);
        
        return attributes.toArray(emptyArray);
    }

    /**
     * Ignores both arguments and always returns an untyped empty array.
     */
    static Object[] getNoCustomAttributes(CustomAttributeMemberInfo customAttributeMemberInfo, RuntimeType attributeType) {
        return new Object[0];
    }

    /**
     * Returns the field's annotations, filtered as in the other getters.
     */
    static Object[] getAssemblyCustomAttributes(FieldInfo fieldInfo, RuntimeType attributeType) {
        Object[] emptyArray = (Object[]) Array.newInstance(attributeType.getUnderlyingClass(), 0);
        List<Object> attributes = new List<Object>();
        
        Predicate2<Annotation> predicate = null;
        if (attributeType != null && 
            !attributeType.isSameClass(ObjectCasts.typeOf(Object.class))) {
            final RuntimeType type = attributeType;
            predicate = new Predicate2<Annotation>() {
                public boolean matches(Annotation obj) {
                    return ObjectUtils.referenceOrEquals(obj.annotationType(), type.getUnderlyingClass());
                }

                @Override
                public boolean invoke(Object arg0) {
                    return matches((Annotation)arg0);
                }
            };
        }
        collectAttributes(fieldInfo.getAnnotations(), attributes, predicate);
        
        return attributes.toArray(emptyArray);
    }

    /**
     * Returns the property's annotations, filtered as in the other getters, with no inheritance.
     */
    static Object[] getDeclaredCustomAttributes(PropertyInfo propertyInfo, RuntimeType attributeType) {
        Object[] emptyArray = (Object[]) Array.newInstance(attributeType.getUnderlyingClass(), 0);
        List<Object> attributes = new List<Object>();
        
        Predicate2<Annotation> predicate = null;
        if (attributeType != null && 
            !attributeType.isSameClass(ObjectCasts.typeOf(Object.class))) {
            final RuntimeType type = attributeType;
            predicate = new Predicate2<Annotation>() {
                public boolean matches(Annotation obj) {
                    return ObjectUtils.referenceOrEquals(obj.annotationType(), type.getUnderlyingClass());
                }

                @Override
                public boolean invoke(Object arg0) {
                    return matches((Annotation)arg0);
                }
            };
        }
        collectAttributes(propertyInfo.getAnnotations(), attributes, predicate);
        
        return attributes.toArray(emptyArray);
    }

    /**
     * Returns the method's annotations and, when inherit is set, the inheritable annotations of
     * methods with the same name and parameter classes up the declaring type's base chain.
     */
    static Object[] getTypeCustomAttributes(RuntimeMethodInfo methodInfo, RuntimeType attributeType, boolean inherit) {
        Object[] emptyArray = (Object[]) Array.newInstance(attributeType.getUnderlyingClass(), 0);
        
        // A bridge method is replaced by its generic method definition
        if (methodInfo.isBridge() && !methodInfo.isSynthetic()) {
            methodInfo = ObjectCasts.castTo(methodInfo.getGenericMethodDefinition(), RuntimeMethodInfo.class);
        }
        
        List<Object> attributes = new List<Object>();
        
        Predicate2<Annotation> predicate = null;
        if (attributeType != null && 
            !attributeType.isSameClass(ObjectCasts.typeOf(Object.class))) {
            final RuntimeType type = attributeType;
            predicate = new Predicate2<Annotation>() {
                public boolean matches(Annotation obj) {
                    return ObjectUtils.referenceOrEquals(obj.annotationType(), type.getUnderlyingClass());
                }

                @Override
                public boolean invoke(Object arg0) {
                    return matches((Annotation)arg0);
                }
            };
        }
        
        collectAttributes(methodInfo.getAnnotations(), attributes, predicate);
        
        if (inherit) {
            // The lookup signature comes from the reflected method, so a base method is found only
            // if it declares exactly these parameter classes.
            Class<?>[] parameterTypeArr = methodInfo.getMethod().getParameterTypes();
            RuntimeType[] parameterRuntimeTypes = new RuntimeType[parameterTypeArr.length];
            for (int i = 0; i < parameterRuntimeTypes.length; i++) {
                // Uses the erased class of each parameter type to build the lookup signature for
                // base methods.
                parameterRuntimeTypes[i] = ObjectCasts.typeOf(parameterTypeArr[i]);
            }
            // The walk starts at the method itself: its annotations were just added and are
            // skipped as duplicates, and each matching base method then adds only inheritable
            // ones.
            collectBaseAttributes(methodInfo, parameterRuntimeTypes, attributes, predicate);
        }
        
        return attributes.toArray(emptyArray);
    }

    /**
     * True when getCustomAttributes finds at least one matching annotation under the same source
     * and inheritance rules.
     */
    static boolean isCustomAttributeDefined(AttributeType attributeType, RuntimeType attributeTypeToSpecify, boolean inherit) {
        return getCustomAttributes(attributeType, attributeTypeToSpecify, inherit).length > 0;
    }

    static boolean isParameterCustomAttributeDefined(ParameterInfo parameterInfo, RuntimeType attributeType) {
        return getParameterCustomAttributes(parameterInfo, attributeType).length > 0;
    }

    static boolean isMemberCustomAttributeDefined(RuntimeConstructorInfo elementInfo, RuntimeType attributeType) {
        return getMemberCustomAttributes(elementInfo, attributeType).length > 0;
    }

    /**
     * Always false, because getNoCustomAttributes always returns an empty array.
     */
    static boolean isNoCustomAttributeDefined(CustomAttributeMemberInfo elementInfo, RuntimeType attributeType) {
        return getNoCustomAttributes(elementInfo, attributeType).length > 0;
    }

    static boolean isAssemblyCustomAttributeDefined(FieldInfo elementInfo, RuntimeType attributeType) {
        return getAssemblyCustomAttributes(elementInfo, attributeType).length > 0;
    }

    static boolean isDeclaredCustomAttributeDefined(PropertyInfo elementInfo, RuntimeType attributeType) {
        return getDeclaredCustomAttributes(elementInfo, attributeType).length > 0;
    }

    static boolean isTypeCustomAttributeDefined(RuntimeMethodInfo elementInfo, RuntimeType attributeType, boolean inherit) {
        return getTypeCustomAttributes(elementInfo, attributeType, inherit).length > 0;
    }

    /**
     * Appends each annotation that passes the predicate and is not already in target. A null array
     * adds nothing and a null predicate accepts every entry.
     */
    static void collectAttributes(Annotation[] annotations, 
                                      List<Object> target, 
                                      Predicate2<Annotation> predicate) {
        if (annotations == null) {
            return;
        }
        for (Annotation a : annotations) {
            if (predicate != null) {
                boolean match = predicate.invoke(a);
                if (!match) continue;
            }
            // Deduplication goes by containsItem, so an annotation already collected from a
            // derived member is not added again when it is met on a base.
            if (!target.containsItem(a)) {
                target.addItem(a);
            }
        }
    }

    /**
     * Filters and deduplicates like collectAttributes; when recursive is true it also drops
     * annotations whose type is marked as not inherited. The array must be non-null, and every
     * caller checks that first.
     */
    static void collectInheritableAttributes(Annotation[] declaredAnnotations, 
                                                 List<Object> target, 
                                                 Predicate2<Annotation> predicate, 
                                                 boolean recursive) {
        for (Annotation a : declaredAnnotations) {
            if (predicate != null) {
                boolean match = predicate.invoke(a);
                if (!match) continue;
            }
            if (target.containsItem(a)) continue;
            if (recursive && !isInheritable(a)) continue;
            target.addItem(a);
        }
    }

    /**
     * Recurses from methodInfo to the same-named method with these parameter types on each
     * declaring type's base type. It stops at the first base type that lacks such a method, or
     * when there is no base type.
     */
    private static void collectBaseAttributes(MethodInfo methodInfo, RuntimeType[] parameterTypes,
                                             List<Object> target, Predicate2<Annotation> predicate) {
        Annotation[] declaredAnnotations = methodInfo.getAnnotations();
        if (declaredAnnotations != null && declaredAnnotations.length > 0) {
            collectInheritableAttributes(declaredAnnotations, target, predicate, true);
        }
        
        RuntimeType baseType = methodInfo.getDeclaringType().getBaseType();
        if (baseType != null) {
            MethodInfo baseMethod = baseType.getMethod(methodInfo.getName(), parameterTypes);
            if (baseMethod != null) {
                collectBaseAttributes(baseMethod, parameterTypes, target, predicate);
            } 
        }
    }

    /**
     * Recurses up the base-type chain until getBaseType returns null, adding the inheritable
     * annotations found at each level.
     */
    private static void collectBaseTypeAttributes(RuntimeType runtimeType, 
                                                 List<Object> target, 
                                                 Predicate2<Annotation> predicate) {
        Annotation[] declaredAnnotations = runtimeType.getAnnotations();
        if (declaredAnnotations != null && declaredAnnotations.length > 0) {
            collectInheritableAttributes(declaredAnnotations, target, predicate, true);
        }
        
        RuntimeType baseType = runtimeType.getBaseType();
        if (baseType != null) {
            collectBaseTypeAttributes(baseType, target, predicate);
        }
    }

    /**
     * An annotation is inheritable unless its type is marked with a usage annotation that says otherwise.
     */
    private static boolean isInheritable(Annotation a) {
        // Defaults to inheritable. If the annotation's type carries AttributeUsage, that
        // annotation's inherited() value decides; should several match, the last one read wins.
        boolean result = true;
        for (Annotation att : a.annotationType().getAnnotations()) {
            if (att.annotationType().equals(AttributeUsage.class)) {
                result = ((AttributeUsage)att).inherited();
            }
        }
        return result;
    }
}
