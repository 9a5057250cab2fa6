/*
 * Gathers annotations from reflected elements into arrays typed by a requested annotation type,
 * and answers whether any match. Each collect method creates a zero-length array of the requested
 * class, builds an optional filter that keeps annotations assignable to that class, adds the
 * element's own annotations through addAnnotations, and copies the gathered list into the typed
 * array. When inheritance is requested, type and method collection also walk the base-type chain
 * recursively and add only annotations that isInherited lets through. The has* methods run the
 * matching collect method and test for a non-empty result. The class has no fields, so each call
 * works only on its own local list.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.compat.ported.net.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.InheritedMarker;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.compat.ported.net.system.collections.Generic.List;
import com.belvovio.parser.internal.compat.ported.net.system.exceptions.NotImplementedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;

class AnnotationCollector
{
	/**
	 * Private constructor blocks instantiation, since every member is static.
	 */
	private AnnotationCollector()
	{
	}

	/**
	 * Returns the element's matching annotations. With inherit set, it then adds inheritable
	 * annotations found by walking the element and its base types. An element with an element type
	 * returns the empty array at once.
	 */
	static Object[] collectAnnotations(final AttributeType element, RuntimeType annotationType, boolean inherit)
	{
		// Zero-length array whose component type is the requested annotation class. It is the
		// early return value, and it is passed to list.toArray as the target array.
		Object[] annotations = (Object[]) Array.newInstance(annotationType.getJavaClass(), 0);

		// types with an element type carry no annotations of their own
		if (element.getElementType() != null)
		{
			return annotations;
		}

		List<Object> list = new List<Object>();
		AnnotationFilter<Annotation> annotationFilter = null;
		// The filter stays null when the requested type is Object, so every annotation is kept.
		// For any other type, only annotations whose type is assignable to it pass.
		if (annotationType != null)
		{
			if (!annotationType.isEquivalentTo(ElementCaster.typeOf(Object.class)))
			{
				// Copied into a final local so the anonymous filter can capture it.
				final RuntimeType type = annotationType;
				annotationFilter = new AnnotationFilter()
				{
					public boolean accept(Annotation annon)
					{
						return AnnotationTypes.isAssignable(annon.annotationType(), type.getJavaClass());
					}

					@Override
					public boolean accept(Object annon)
					{
						// The untyped overload casts and delegates, so a non-Annotation argument
						// fails with ClassCastException.
						return accept((Annotation) annon);
					}
				};
			}
		}

		// Own annotations go in first. Inherited ones found later are skipped if already present,
		// so the list keeps the order in which each annotation was first met.
		addAnnotations(element.getAnnotations(), list, annotationFilter);
		if (inherit)
		{
			addDeclaredAnnotations(element, list, annotationFilter);
		}

		return list.toArray(annotations);
	}

	/**
	 * Ignores both arguments and returns a plain Object array, not one typed by annotationType.
	 */
	static Object[] emptyAnnotations(RuntimeAssembly element, RuntimeType annotationType)
	{
		return new Object[0];
	}

	/**
	 * Always throws NotImplementedException, whatever member is passed.
	 */
	static Object[] unsupportedAnnotations(MemberInfo member, RuntimeType annotationType)
	{
		throw new NotImplementedException();
	}

	/**
	 * Same filter and typed-array steps as collectAnnotations, without any inheritance walk.
	 */
	static Object[] collectParameterAnnotations(ParameterInfo element, RuntimeType
			annotationType)
	{
		Object[] annotations = (Object[]) Array.newInstance(annotationType.getJavaClass(), 0);

		List<Object> list = new List<Object>();

		AnnotationFilter<Annotation> annotationFilter = null;
		if (annotationType != null)
		{
			if (!annotationType.isEquivalentTo(ElementCaster.typeOf(Object.class)))
			{
				final RuntimeType type = annotationType;
				annotationFilter = new AnnotationFilter()
				{
					public boolean accept(Annotation annon)
					{
						return AnnotationTypes.isAssignable(annon.annotationType(), type.getJavaClass());
					}

					@Override
					public boolean accept(Object annon)
					{
						return accept((Annotation) annon);
					}
				};
			}
		}

		// Defaults to the parameter's own custom annotations. For constructor members these are
		// replaced by the executable's per-parameter table, indexed by getPosition. A position
		// outside that table throws ArrayIndexOutOfBoundsException.
		Annotation[] parameterAnnotations = element.getCustomAnnotations();
		// ConstructorInfo2 is tested first, so an element matching both types takes this branch.
		if (element.getMember() instanceof ConstructorInfo2)
		{
			ConstructorInfo2 runtimeConstructorInfo = (ConstructorInfo2) element.getMember();
			Executable internalConstructor = runtimeConstructorInfo.getExecutable();
			Annotation[][] allAnnotations = internalConstructor.getParameterAnnotations();
			int position = element.getPosition();
			parameterAnnotations = allAnnotations[position];
		} else if (element.getMember() instanceof ConstructorBase)
		{
			ConstructorBase runtimeConstructorInfo = (ConstructorBase) element.getMember();
			Constructor<?> internalConstructor = runtimeConstructorInfo.getConstructor();
			Annotation[][] allAnnotations = internalConstructor.getParameterAnnotations();
			int position = element.getPosition();
			parameterAnnotations = allAnnotations[position];
		}
		addAnnotations(parameterAnnotations, list, annotationFilter);

		return list.toArray(annotations);
	}

	/**
	 * Collects only the element's own annotations through the shared filter, with no inheritance.
	 */
	static Object[] collectFieldAnnotations(ConstructorInfo element, RuntimeType annotationType)
	{
		Object[] annotations = (Object[]) Array.newInstance(annotationType.getJavaClass(), 0);

		List<Object> list = new List<Object>();

		AnnotationFilter<Annotation> annotationFilter = null;

		if (annotationType != null)
		{
			if (!annotationType.isEquivalentTo(ElementCaster.typeOf(Object.class)))
			{

				final RuntimeType type = annotationType;
				annotationFilter = new AnnotationFilter()
				{
					public boolean accept(Annotation annon)
					{
						return AnnotationTypes.isAssignable(annon.annotationType(), type.getJavaClass());
					}

					@Override
					public boolean accept(Object annon)
					{
						return accept((Annotation) annon);
					}
				};
			}
		}

		addAnnotations(element.getAnnotations(), list, annotationFilter);

		return list.toArray(annotations);
	}

	/**
	 * Ignores its arguments and returns a fresh untyped empty array.
	 */
	static Object[] emptyAnnotations(PropertyInfo element, RuntimeType annotationType)
	{
		return new Object[0];
	}

	/**
	 * Like collectFieldAnnotations: the element's own annotations, filtered, with no base-type
	 * walk.
	 */
	static Object[] collectPropertyAnnotations(FieldInfo element, RuntimeType annotationType)
	{
		Object[] annotations = (Object[]) Array.newInstance(annotationType.getJavaClass(), 0);

		List<Object> list = new List<Object>();
		AnnotationFilter<Annotation> annotationFilter = null;

		if (annotationType != null)
		{
			if (!annotationType.isEquivalentTo(ElementCaster.typeOf(Object.class)))
			{
				final RuntimeType type = annotationType;
				annotationFilter = new AnnotationFilter()
				{
					public boolean accept(Annotation annon)
					{
						return AnnotationTypes.isAssignable(annon.annotationType(), type.getJavaClass());
					}

					@Override
					public boolean accept(Object annon)
					{
						return accept((Annotation) annon);
					}
				};
			}
		}

		addAnnotations(element.getAnnotations(), list, annotationFilter);

		return list.toArray(annotations);
	}

	/**
	 * Own annotations only, with the same filtering as the other collect methods.
	 */
	static Object[] collectEventAnnotations(RuntimePropertyInfo element, RuntimeType annotationType)
	{
		Object[] annotations = (Object[]) Array.newInstance(annotationType.getJavaClass(), 0);

		List<Object> list = new List<Object>();
		AnnotationFilter<Annotation> annotationFilter = null;

		if (annotationType != null)
		{
			if (!annotationType.isEquivalentTo(ElementCaster.typeOf(Object.class)))
			{
				final RuntimeType type = annotationType;
				annotationFilter = new AnnotationFilter()
				{
					public boolean accept(Annotation annon)
					{
						return AnnotationTypes.isAssignable(annon.annotationType(), type.getJavaClass());
					}

					@Override
					public boolean accept(Object annon)
					{
						return accept((Annotation) annon);
					}
				};
			}
		}

		addAnnotations(element.getAnnotations(), list, annotationFilter);

		return list.toArray(annotations);
	}

	static Object[] collectMethodAnnotations(RuntimeMethodInfo element, RuntimeType annotationType, boolean inherited)
	{
		Object[] annotations = (Object[]) Array.newInstance(annotationType.getJavaClass(), 0);

		RuntimeMethodInfo childElement = element;
		// For a constructed generic method, annotations are read from its generic method
		// definition. Definitions and non-generic methods are used as given.
		if (childElement.isGenericMethod() && !childElement.isGenericMethodDefinition())
		{
			childElement = ElementCaster.cast(childElement.getGenericMethodDefinition(), RuntimeMethodInfo.class);
		}

		List<Object> list = new List<Object>();
		AnnotationFilter<Annotation> annotationFilter = null;
		if (annotationType != null)
		{
			if (!annotationType.isEquivalentTo(ElementCaster.typeOf(Object.class)))
			{
				final RuntimeType type = annotationType;
				annotationFilter = new AnnotationFilter()
				{
					public boolean accept(Annotation annon)
					{
						return AnnotationTypes.isAssignable(annon.annotationType(), type.getJavaClass());
					}

					@Override
					public boolean accept(Object annon)
					{
						return accept((Annotation) annon);
					}
				};
			}
		}

		addAnnotations(childElement.getAnnotations(), list, annotationFilter);
		if (inherited)
		{
			// Converts the Java parameter classes into RuntimeType values so base types can be
			// searched by exact signature. For example, foo(String, int) becomes [typeOf(String),
			// typeOf(int)].
			Class<?>[] parameterList = childElement.getExecutable().getParameterTypes();
			RuntimeType[] varArrParameters = new RuntimeType[parameterList.length];
			for (int i = 0; i < parameterList.length; i++)
			{
				varArrParameters[i] = ElementCaster.typeOf(parameterList[i]);
			}
			addInheritedAnnotations(childElement, varArrParameters, list, annotationFilter);
		}

		return list.toArray(annotations);
	}

	static boolean hasAnnotations(AttributeType element, RuntimeType annotationType, boolean isInherit)
	{
		// Builds the full filtered array and then checks its length, so it costs the same as
		// collectAnnotations.
		Object[] annotations = collectAnnotations(element, annotationType, isInherit);

		return annotations.length > 0;
	}

	static boolean hasParameterAnnotations(ParameterInfo element, RuntimeType annotationType)
	{
		Object[] annotations = collectParameterAnnotations(element, annotationType);

		return annotations.length > 0;
	}

	static boolean hasFieldAnnotations(ConstructorInfo element, RuntimeType annotationType)
	{
		Object[] annotations = collectFieldAnnotations(element, annotationType);

		return annotations.length > 0;
	}

	/**
	 * Always false, because emptyAnnotations returns a zero-length array.
	 */
	static boolean hasEmptyAnnotations(PropertyInfo element, RuntimeType annotationType)
	{
		Object[] annotations = emptyAnnotations(element, annotationType);
		return annotations.length > 0;
	}

	static boolean hasPropertyAnnotations(FieldInfo element, RuntimeType annotationType)
	{
		Object[] annotations = collectPropertyAnnotations(element, annotationType);

		return annotations.length > 0;
	}

	static boolean hasMethodAnnotations(RuntimeMethodInfo element, RuntimeType annotationType, boolean inherited)
	{
		Object[] annotations = collectMethodAnnotations(element, annotationType, inherited);
		return annotations.length > 0;
	}

	static boolean hasEventAnnotations(RuntimePropertyInfo element, RuntimeType annotationType)
	{
		Object[] annotations = collectEventAnnotations(element, annotationType);
		return annotations.length > 0;
	}

	/**
	 * Appends each annotation from source that passes the filter and is not already in the list. A
	 * null source adds nothing, and a null filter accepts everything.
	 */
	static void addAnnotations(Annotation[] source, List<Object> list, AnnotationFilter<Annotation> annotationFilter)
	{
		if (source == null)
		{
			return;
		}

		for (Annotation annotation : source)
		{
			if (annotationFilter == null || annotationFilter.accept(annotation))
			{
				if (!list.containsItem(annotation))
				{
					list.addItem(annotation);
				}
			}
		}
	}

	/**
	 * Applies three checks in order, skipping an annotation at the first that fails: the filter, a
	 * duplicate test, and, when inheritedOnly is set, isInherited. The array must not be null,
	 * because unlike addAnnotations there is no guard; the callers in this class check first.
	 */
	static void addFilteredAnnotations(Annotation[] annotations, List<Object> list, AnnotationFilter<Annotation> annotationFilter, boolean inheritedOnly)
	{
		for (Annotation annotation : annotations)
		{
			if (!(annotationFilter == null || annotationFilter.accept(annotation)))
			{
				continue;
			}
			if (list.containsItem(annotation))
			{
				continue;
			}
			if (inheritedOnly && (!isInherited(annotation)))
			{
				continue;
			}
			list.addItem(annotation);
		}
	}

	/**
	 * Adds the element's inheritable annotations, then looks up a method with the same name and
	 * parameter types on the declaring type's base type and recurses on it. Recursion stops when
	 * there is no base type or no matching method. The element's own annotations were already
	 * added, so on the first level only new ones from base types get appended.
	 */
	private static void addInheritedAnnotations(ConstructorInfo2 element, RuntimeType[] parameterTypes, List<Object> list, AnnotationFilter<Annotation> annotationFilter)
	{
		Annotation[] selfAnnotations = element.getAnnotations();
		if (selfAnnotations != null && selfAnnotations.length > 0)
		{
			addFilteredAnnotations(selfAnnotations, list, annotationFilter, true);
		}

		RuntimeType baseType = element.getDeclaringType().getBaseType();
		if (baseType != null)
		{
			// The lookup uses the name and the parameter types computed once from the starting
			// method. The same array is reused at every level.
			ConstructorInfo2 baseConstructorInfo = baseType.getMethod(element.getName(), parameterTypes);
			if (baseConstructorInfo != null)
			{
				addInheritedAnnotations(baseConstructorInfo, parameterTypes, list,
						annotationFilter);
			}
		}
	}

	/**
	 * Recurses up getBaseType until it returns null, adding each level's annotations that pass the
	 * filter and isInherited.
	 */
	private static void addDeclaredAnnotations(RuntimeType element, List<Object> list, AnnotationFilter<Annotation> annotationFilter)
	{
		Annotation[] selfAnnotations = element.getAnnotations();
		if (selfAnnotations != null && selfAnnotations.length > 0)
		{
			addFilteredAnnotations(selfAnnotations, list, annotationFilter, true);
		}

		RuntimeType baseType = element.getBaseType();
		if (baseType != null)
		{
			addDeclaredAnnotations(baseType, list, annotationFilter);
		}
	}

	private static boolean isInherited(Annotation annotation)
	{
		// Defaults to true, so an annotation type with no InheritedMarker meta-annotation counts
		// as inheritable.
		boolean inherited = true;

		// checking meta-annotation
		Annotation[] metaAnnotations = annotation.annotationType().getAnnotations();
		// If several InheritedMarker meta-annotations appear, the last one read decides. For
		// example, a marker whose inherited() returns false keeps that annotation out of the
		// base-type walk.
		for (Annotation metaAnnotation : metaAnnotations)
		{
			if (metaAnnotation.annotationType().equals(InheritedMarker.class))
			{
				inherited = ((InheritedMarker) metaAnnotation).inherited();
			}
		}

		return inherited;
	}

}
