/*
 * Reflection helpers that find declared methods, constructors and static fields by searching from
 * a class up through its superclasses, and make the first match accessible. Checked reflection
 * exceptions are wrapped in RuntimeException, and a failed search returns null.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflection {
	
	public interface MethodInvoker
	{
		public Object invoke(Object... args);
	}
	
	/**
	 * Parameter types must match the declared ones exactly; interfaces are not searched, because
	 * the loop follows only getSuperclass.
	 */
	public static MethodInvoker findMethod(Class<?> classObj, final String methodName, Class<?>... parameterTypes)
	{
		while (classObj != null)
		{
			try
			{
				Method method = classObj.getDeclaredMethod(methodName, parameterTypes);
				if (method != null)
				{
					// Allows private and package-private methods to be called.
					method.setAccessible(true);
					final Method m = method;
					return new MethodInvoker()
					{
						@Override
						public Object invoke(Object... args)
						{
							try
							{
								// The null receiver means only static methods can be called; an
								// instance method makes Method.invoke throw NullPointerException.
								return m.invoke(null, args);
							}
							catch (IllegalAccessException e)
							{
								throw new RuntimeException(e);
							}
							catch (InvocationTargetException e)
							{
								throw new RuntimeException(e);
							}
						}
					};
				}
			}
			catch (NoSuchMethodException ignored) {}
			
			// Moves up one level; at Object, getSuperclass returns null and the loop stops.
			classObj = classObj.getSuperclass();
		}
		return null;
	}
	
	/**
	 * The match may be declared by a superclass, and then newInstance builds that superclass
	 * rather than classObj.
	 */
	public static Constructor findConstructor(Class<?> classObj, Class<?>... parameterTypes)
	{
		while (classObj != null)
		{
			try
			{
				Constructor ctor = classObj.getDeclaredConstructor(parameterTypes);
				if (ctor != null)
				{
					ctor.setAccessible(true);
					return ctor;
				}
			}
			catch (NoSuchMethodException ignored) {}
			
			classObj = classObj.getSuperclass();
		}
		return null;
	}
	
	public static Object createInstance(Class<?> classObj, Object... args)
	{
		Class<?>[] argTypes = new Class<?>[args.length];
		for (int i = 0; i < argTypes.length; i++)
		{
			// Uses each argument's runtime class, so an Integer argument will not match an int
			// parameter, and a null argument throws NullPointerException here, outside the try.
			argTypes[i] = args[i].getClass();
		}
		try
		{
			Constructor ctor = findConstructor(classObj, argTypes);
			// When no constructor matches, ctor is null, and the NullPointerException is wrapped
			// by the catch below.
			return ctor.newInstance(args);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static Object getStaticFieldValue(Class<?> classObj, String fieldName)
	{
		while (classObj != null)
		{
			try
			{
				Field field = classObj.getDeclaredField(fieldName);
				if (field != null)
				{
					field.setAccessible(true);
					try
					{
						// The null receiver works only for static fields; for an instance field
						// Field.get throws NullPointerException.
						return field.get(null);
					}
					catch (IllegalAccessException e)
					{
						throw new RuntimeException(e);
					}
				}
			}
			catch (NoSuchFieldException ignored) {}
			
			classObj = classObj.getSuperclass();
		}
		// Also returned when the field exists but holds null, so the two cases cannot be told
		// apart.
		return null;
	}
	
	public static Object getStaticFieldValueByName(String typeName, String fieldName)
	{
		try
		{
			// An unknown class name raises ClassNotFoundException, which is wrapped in
			// RuntimeException.
			Class<?> classObj = Class.forName(typeName);
			return getStaticFieldValue(classObj, fieldName);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
