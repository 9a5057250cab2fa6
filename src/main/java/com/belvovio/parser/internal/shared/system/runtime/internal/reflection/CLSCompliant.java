/*
 * Gathers the annotations attached to reflected classes, constructors, fields, properties,
 * parameters and methods, optionally narrowed to a single annotation type. Each collector builds
 * an optional filter from the requested type, then passes the member's annotations through
 * addAnnotations, which drops non-matching entries and entries already collected. When asked to,
 * it also walks up the base-type chain for classes or methods and adds only inheritable
 * annotations found there. Each has* method runs the matching collector and tests for a non-empty
 * result.
 */
package com.belvovio.parser.internal.shared.system.runtime.internal.reflection;

import com.belvovio.parser.internal.shared.system.runtime.internal.collections.ObjectList;
import com.belvovio.parser.internal.shared.system.runtime.internal.core.EqualityUtils;
import com.belvovio.parser.internal.barcode.core.ExtraOptions;
import com.belvovio.parser.internal.barcode.core.MethodFilter;
import com.belvovio.parser.internal.shared.system.runtime.internal.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shared.system.runtime.internal.types.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

class CLSCompliant {
    private CLSCompliant() {
    }

    /**
     * When b is true, base types are searched as well; otherwise only the type's own annotations
     * are returned.
     */
    static Object[] collectAnnotations(RuntimeClassType type, final Type2 tx, boolean b) {
        // The zero-length array is created with tx's native class as its element type and is
        // handed to toArray at the end.
        final Object[] results = (Object[])Array.newInstance(tx.getNativeClass(), 0);
        // A type with a declaring method gets no annotations at all: the empty typed array is
        // returned before any lookup.
        if (type.getDeclaringMethod() != null) {
            return results;
        }
        final ObjectList<Object> objects = new ObjectList<Object>();
        MethodFilter<Annotation> filter = null;
        // Requesting Object leaves the filter null, so every annotation passes; any other type
        // keeps only annotations whose annotationType equals that class.
        if (tx != null && !tx.isSameClass(TypeUtils.getType(Object.class))) {
            filter = new MethodFilter<Annotation>() {
                @Override
                public boolean matches(Annotation memberInfo) {
                    return EqualityUtils.equalsOrBothNull(memberInfo.annotationType(), tx.getNativeClass());
                }
            };
        }
        // The type's own annotations are added without the inheritability check, so a
        // non-inherited annotation still appears on the type that declares it.
        addAnnotations(type.getAnnotations(), objects, filter);
        if (b) {
            // The walk starts at the type itself, so its annotations are seen twice; the contains
            // check in addFilteredAnnotations skips them the second time.
            addTypeAnnotations(type, objects, filter);
        }
        return objects.toArray(results);
    }

    /**
     * Ignores both arguments and always returns a new empty Object array.
     */
    static Object[] emptyAnnotations(RuntimeEnvironment environment, Type2 tx) {
        return new Object[0];
    }

    /**
     * Always throws, for any member and type.
     */
    static Object[] unsupportedAnnotations(MemberInfo type, Type2 tx) {
        throw new NotImplementedException2();
    }

    static Object[] getParameterAnnotations3(ParameterInfo info, final Type2 tx) {
        final Object[] results = (Object[])Array.newInstance(tx.getNativeClass(), 0);
        final ObjectList<Object> objects = new ObjectList<Object>();
        MethodFilter<Annotation> filter = null;
        if (tx != null && !tx.isSameClass(TypeUtils.getType(Object.class))) {
            filter = new MethodFilter<Annotation>() {
                @Override
                public boolean matches(Annotation memberInfo) {
                    return EqualityUtils.equalsOrBothNull(memberInfo.annotationType(), tx.getNativeClass());
                }
            };
        }
        // Used only when the member is neither a MethodBase nor a ConstructorInfo.
        Annotation[] annotations = info.getParameterAnnotations();
        // prefer the annotations of the underlying Java method or constructor parameter
        if (info.getMember() instanceof MethodBase) {
            // The Java method returns one annotation array per parameter, so info.getPosition()
            // must lie between zero and the parameter count minus one.
            annotations = ((MethodBase)info.getMember()).getJavaMethod().getParameterAnnotations()[info.getPosition()];
        }
        else if (info.getMember() instanceof ConstructorInfo) {
            annotations = ((ConstructorInfo)info.getMember()).getJavaConstructor().getParameterAnnotations()[info.getPosition()];
        }
        addAnnotations(annotations, objects, filter);
        return objects.toArray(results);
    }

    static Object[] collectDeclaredAnnotations(RuntimeConstructorInfo info, final Type2 tx) {
        final Object[] results = (Object[])Array.newInstance(tx.getNativeClass(), 0);
        final ObjectList<Object> objects = new ObjectList<Object>();
        MethodFilter<Annotation> filter = null;
        if (tx != null && !tx.isSameClass(TypeUtils.getType(Object.class))) {
            filter = new MethodFilter<Annotation>() {
                @Override
                public boolean matches(Annotation memberInfo) {
                    return EqualityUtils.equalsOrBothNull(memberInfo.annotationType(), tx.getNativeClass());
                }
            };
        }
        addAnnotations(info.getAnnotations(), objects, filter);
        return objects.toArray(results);
    }

    static Object[] emptyProcessorAnnotations(DatabarProcessorBase base, Type2 type) {
        return new Object[0];
    }

    static Object[] collectFieldAnnotations(RuntimeFieldInfo info, final Type2 tx) {
        final Object[] results = (Object[])Array.newInstance(tx.getNativeClass(), 0);
        final ObjectList<Object> objects = new ObjectList<Object>();
        MethodFilter<Annotation> filter = null;
        if (tx != null && !tx.isSameClass(TypeUtils.getType(Object.class))) {
            filter = new MethodFilter<Annotation>() {
                @Override
                public boolean matches(Annotation memberInfo) {
                    return EqualityUtils.equalsOrBothNull(memberInfo.annotationType(), tx.getNativeClass());
                }
            };
        }
        addAnnotations(info.getAnnotations(), objects, filter);
        return objects.toArray(results);
    }

    static Object[] collectConstructorAnnotations(PropertyInfoImpl implementation, final Type2 tx) {
        final Object[] results = (Object[])Array.newInstance(tx.getNativeClass(), 0);
        final ObjectList<Object> objects = new ObjectList<Object>();
        MethodFilter<Annotation> filter = null;
        if (tx != null && !tx.isSameClass(TypeUtils.getType(Object.class))) {
            filter = new MethodFilter<Annotation>() {
                @Override
                public boolean matches(Annotation memberInfo) {
                    return EqualityUtils.equalsOrBothNull(memberInfo.annotationType(), tx.getNativeClass());
                }
            };
        }
        addAnnotations(implementation.getAnnotations(), objects, filter);
        return objects.toArray(results);
    }

    static Object[] collectMethodAnnotations(ReflectedMethod method, final Type2 tx, boolean b) {
        // When b is true, annotations of the same-signature method in base types are added as
        // well.
        final Object[] results = (Object[])Array.newInstance(tx.getNativeClass(), 0);
        // a constructed generic method is looked up through its generic definition
        if (method.isGenericMethod() && !method.isGenericMethodDefinition()) {
            // Both the annotation lookup and the base-type search below then run against the
            // definition rather than the constructed method.
            method = TypeUtils.castAs(method.getGenericMethodDefinition(), ReflectedMethod.class);
        }
        final ObjectList<Object> objects = new ObjectList<Object>();
        MethodFilter<Annotation> filter = null;
        if (tx != null && !tx.isSameClass(TypeUtils.getType(Object.class))) {
            filter = new MethodFilter<Annotation>() {
                @Override
                public boolean matches(Annotation memberInfo) {
                    return EqualityUtils.equalsOrBothNull(memberInfo.annotationType(), tx.getNativeClass());
                }
            };
        }
        addAnnotations(method.getAnnotations(), objects, filter);
        if (b) {
            // The parameter types from the Java method are turned into Type2 values, so that
            // findMethodWithParams can match on name plus exact parameter list; for instance,
            // m(String, int) is matched only to another m(String, int).
            Class<?>[] parameterTypes = method.getMethod().getParameterTypes();
            Type2[] types = new Type2[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                // These values form the signature used to find the same method in base types.
                types[i] = TypeUtils.getType(parameterTypes[i]);
            }
            addMethodAnnotations(method, types, objects, filter);
        }
        return objects.toArray(results);
    }

    static boolean hasAnnotations(RuntimeClassType type, Type2 tx, boolean b) {
        // True when at least one annotation, after filtering and de-duplication, was found.
        return collectAnnotations(type, tx, b).length > 0;
    }

    static boolean hasParameterAnnotations(ParameterInfo info, Type2 tx) {
        return getParameterAnnotations3(info, tx).length > 0;
    }

    static boolean hasDeclaredAnnotations(RuntimeConstructorInfo info, Type2 tx) {
        return collectDeclaredAnnotations(info, tx).length > 0;
    }

    static boolean hasEmptyAnnotations(DatabarProcessorBase base, Type2 tx) {
        // Always false, because emptyProcessorAnnotations returns a zero-length array.
        return emptyProcessorAnnotations(base, tx).length > 0;
    }

    static boolean hasFieldAnnotations(RuntimeFieldInfo info, Type2 tx) {
        return collectFieldAnnotations(info, tx).length > 0;
    }

    static boolean hasMethodAnnotations(ReflectedMethod method, Type2 tx, boolean b) {
        return collectMethodAnnotations(method, tx, b).length > 0;
    }

    static boolean hasConstructorAnnotations(PropertyInfoImpl implementation, Type2 tx) {
        return collectConstructorAnnotations(implementation, tx).length > 0;
    }

    /**
     * Appends annotations in their array order; a null array adds nothing, and an annotation
     * already in objects is not added again.
     */
    static void addAnnotations(Annotation[] annotations, ObjectList<Object> objects, MethodFilter<Annotation> filter) {
        if (annotations == null) {
            return;
        }
        for (Annotation object : annotations) {
            if (filter != null) {
                if (!filter.matches(object)) {
                    continue;
                }
            }
            if (objects.contains(object)) {
                continue;
            }
            objects.add(object);
        }
    }

    /**
     * Unlike addAnnotations there is no null check, so callers must pass a non-null array; when b
     * is true, annotations whose type is marked non-inherited are skipped as well.
     */
    static void addFilteredAnnotations(Annotation[] annotations, ObjectList<Object> objects, MethodFilter<Annotation> filter, boolean b) {
        for (Annotation object : annotations) {
            if (filter != null) {
                if (!filter.matches(object)) {
                    continue;
                }
            }
            if (objects.contains(object)) {
                continue;
            }
            if (b) {
                if (!isInheritable(object)) {
                    continue;
                }
            }
            objects.add(object);
        }
    }

    // walks the same method up the base type chain
    private static void addMethodAnnotations(MethodBase method, Type2[] types, ObjectList<Object> objects, MethodFilter<Annotation> filter) {
        final Annotation[] annotations = method.getAnnotations();
        if (annotations != null && annotations.length > 0) {
            // Passing true limits these to inheritable annotations, including those on the
            // starting method itself, which collectMethodAnnotations has already added unfiltered.
            addFilteredAnnotations(annotations, objects, filter, true);
        }
        // Each step moves from the method's declaring type to that type's base type, so the search
        // climbs one level per call.
        Type2 type = method.getDeclaringType().getBaseType();
        if (type != null) {
            MethodBase method2 = type.findMethodWithParams(method.getName(), types);
            if (method2 != null) {
                addMethodAnnotations(method2, types, objects, filter);
            }
        }
    }

    /**
     * Recurses once per level of the base-type chain, stopping at a type whose base type is null.
     */
    private static void addTypeAnnotations(Type2 type, ObjectList<Object> objects, MethodFilter<Annotation> filter) {
        final Annotation[] annotations = type.getAnnotations();
        if (annotations != null && annotations.length > 0) {
            addFilteredAnnotations(annotations, objects, filter, true);
        }
        Type2 type2 = type.getBaseType();
        if (type2 != null) {
            addTypeAnnotations(type2, objects, filter);
        }
    }

    // an annotation is inherited unless its ExtraOptions meta-annotation says otherwise
    private static boolean isInheritable(Annotation annotation) {
        // Defaults to inheritable, so annotation types without the ExtraOptions meta-annotation
        // are always kept.
        boolean b = true;
        for (Annotation item : annotation.annotationType().getAnnotations()) {
            if (item.annotationType().equals(ExtraOptions.class)) {
                // If several ExtraOptions entries were present, the last one read would decide.
                b = ((ExtraOptions)item).inherited();
            }
        }
        return b;
    }
}
