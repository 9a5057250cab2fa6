/*
 * Wraps a Java constructor as a reflection member with .NET-style attribute flags, a name and a
 * parameter list, and runs it to create objects. The attribute flags are computed once, when the
 * member is built. Parameter descriptors are built lazily on first request and then cached. Both
 * invoke and newInstance check the argument count, validate non-empty arguments through
 * ArgumentMatcher, create the object through createInstance and copy the prepared arguments back
 * into the caller's array.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.binding.ArgumentMatcher;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.Array;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.TargetException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.TargetInvocationException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.TargetParameterCountException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorMember extends MemberBase {

    private final Constructor constructor;

    private final int position;

    /**
     * Cached parameter descriptors; null until getParameterInfos first runs, then reused for every
     * later call.
     */
    private ParameterInfo[] parameters;
    private int attributes;

    ConstructorMember(Constructor constructor, int position)
  {
    this.constructor = constructor;
    this.position = position;
    this.attributes = computeAttributes();
  }

    // Maps the Java modifiers to .NET-style attribute flags
    private int computeAttributes()
  {
    int modifiers = this.constructor.getModifiers();
    int flags = 0;
    if (Modifier.isPublic(modifiers))
      flags |= 6;
    if (Modifier.isPrivate(modifiers))
      flags |= 1;
    if (Modifier.isProtected(modifiers))
      flags |= 4;
    // Every constructor carries 0x1000 on top of its access bits, so a public constructor yields 6
    // | 0x1000 = 0x1006 and a package-private one just 0x1000.
    return flags | 0x1000;
  }

    public int getPosition()
  {
    return this.position;
  }

  @Override
    public String getName()
  {
    return isStatic() ? STATIC_CONSTRUCTOR_NAME : CONSTRUCTOR_NAME;
  }

  @Override
    public Constructor getMember()
  {
    return this.constructor;
  }

  @Override
    public EnumType getDeclaringType()
  {
    return TypeHelper.getType(this.constructor.getDeclaringClass());
  }

  @Override
    public Object invoke(Object target, int invokeAttributes, Binder binder, Object[] args, CultureInfo2 culture)
  {
    // A constructor runs without a receiver, so any non-null target is rejected before the
    // arguments are looked at.
    if (target != null)
      throw new TargetException();
    int expectedCount = this.constructor.getParameterTypes().length;
    int actualCount = args != null ? args.length : 0;
    if (expectedCount != actualCount)
      throw new TargetParameterCountException("parameters do not match signature");
    // With no arguments the matcher is skipped and null is passed, which Constructor.newInstance
    // treats as an empty argument list.
    if (actualCount <= 0) {
      return createInstance(null);
    }

    Object[] preparedArgs = prepareArguments(args, binder, invokeAttributes, culture, this.constructor);
    Object result = createInstance(preparedArgs);
    // Writes the prepared arguments back into the caller's array so the caller sees the values
    // that were actually used.
    System.arraycopy(preparedArgs, 0, args, 0, actualCount);

    return result;
  }

  @Override
    public Object newInstance(int invokeAttributes, Binder binder, Object[] args, CultureInfo2 culture)
  {
    int expectedCount = this.constructor.getParameterTypes().length;
    int actualCount = args != null ? args.length : 0;
    if (expectedCount != actualCount)
      throw new TargetParameterCountException("parameters do not match signature");
    // Unlike invoke, no target is checked here, and args itself, null or empty, goes straight to
    // createInstance.
    if (actualCount <= 0) {
      return createInstance(args);
    }

    Object[] preparedArgs = prepareArguments(args, binder, invokeAttributes, culture, this.constructor);
    Object result = createInstance(preparedArgs);
    System.arraycopy(preparedArgs, 0, args, 0, actualCount);

    return result;
  }

  private Object[] prepareArguments(Object[] args, Binder binder, int invokeAttributes, CultureInfo2 culture, Constructor ctor)
  {
    // Throws ArgumentException when the matcher finds the arguments unfit for the constructor;
    // otherwise the same array is returned unchanged.
    if (!ArgumentMatcher.matchesConstructorArgs(ctor, args)) {
      throw new ArgumentException();
    }
    return args;
  }

    private Object createInstance(Object[] args)
  {
    try {
      // Makes non-public constructors callable; every failure, including an exception thrown by
      // the constructor body, is rethrown wrapped in TargetInvocationException.
      this.constructor.setAccessible(true);
      return this.constructor.newInstance(args);
    } catch (Exception e) {
      throw new TargetInvocationException(e);
    }
  }

  @Override
    public int getAttributes()
  {
    return this.attributes;
  }

  @Override
    Type[] getGenericParameterTypes()
  {
    return this.constructor.getGenericParameterTypes();
  }

  @Override
    Type getGenericReturnType() {
    // Constructors have no return type, so null is reported.
    return null;
  }

  @Override
    ParameterInfo[] getParameterInfos() {
    if (this.parameters == null) {
      this.parameters = ParameterInfo.createParameters(this, this);
    }
    return this.parameters;
  }

  @Override
    public ParameterInfo[] getParameters()
  {
    // Builds a separate array of the same length and fills it through Array.copy instead of
    // handing out the cached one; an empty cache is returned as is.
    ParameterInfo[] current = getParameterInfos();
    if (current.length == 0)
      return current;
    ParameterInfo[] copy = new ParameterInfo[current.length];
    Array.copy(Array.boxing(current), 0, Array.boxing(copy), 0, current.length);
    return copy;
  }
}
