/*
 * Wraps a Java method as an invokable reflection member whose reported name may be rewritten by
 * alias annotations. Construction resolves the name first and then computes the attribute flags.
 * The order matters because the special-name check reads that name and records getter, setter,
 * adder and remover markers as a side effect. Parameter and return-parameter descriptors are
 * created lazily and cached. Invocation checks the argument count, fills null value-type arguments
 * with defaults, calls the method and copies the adjusted arguments back to the caller.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.c.a.e.internal.annotations.AliasAttribute;
import com.belvovio.parser.internal.c.a.e.internal.annotations.MethodAlias;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.Array;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.TargetInvocationException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.TargetParameterCountException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodMember extends ConstructorInfo
{
  final Method method;

  final int position;

  final int attributes;
    ParameterInfo[] parameters;
    ParameterInfo returnParameter;
  ConstructorInfo linkedMethod = null;
  /**
   * Accessor markers set during construction by hasSpecialName; they stay false when the name is
   * shorter than five characters.
   */
  boolean isGetter;
  boolean isSetter;
  boolean isAdder;

  boolean isRemover = false;

    private String name;

    MethodMember(Method method, int position)
  {
    this.method = method;
    // Must run before computeAttributes, which reads the resolved name through getName.
    this.name = resolveName();
    this.position = position;
    this.attributes = computeAttributes();
  }

    // Applies the alias annotations to the Java method name
    private String resolveName() {
    String resolved = this.method.getName();
    AliasAttribute aliasAttribute = this.method.getAnnotation(AliasAttribute.class);
    if (aliasAttribute != null) {
      String alias = aliasAttribute.value();
      // Each occurrence of the alias gains a leading underscore, so getSize with alias Size
      // becomes get_Size.
      resolved = StringHelper.replace(resolved, alias, "_" + alias);
    }

    MethodAlias methodAlias = this.method.getAnnotation(MethodAlias.class);
    if (methodAlias != null) {
      String suffix = methodAlias.value();
      // Keeps only the first four characters and appends the suffix; it runs after the alias step
      // and sees its result, so get_Size with suffix Count becomes get_Count.
      resolved = StringHelper.substring(resolved, 0, 4) + suffix;
    }

    return resolved;
  }

    public int getPosition()
  {
    return this.position;
  }

  @Override
    public Method getMember()
  {
    return this.method;
  }

  @Override
    Type[] getGenericParameterTypes()
  {
    return this.method.getGenericParameterTypes();
  }

  @Override
    Type getGenericReturnType() {
    return this.method.getGenericReturnType();
  }

  @Override
    ParameterInfo[] getParameterInfos() {
    ensureParameters();
    return this.parameters;
  }

  @Override
    public ParameterInfo[] getParameters()
  {
    ensureParameters();
    if (this.parameters.length == 0)
      return this.parameters;
    ParameterInfo[] copy = new ParameterInfo[this.parameters.length];
    Array.copy(Array.boxing(this.parameters), 0, Array.boxing(copy), 0, this.parameters.length);
    return copy;
  }

    ParameterInfo[] ensureParameters() {
    if (this.parameters == null) {
      this.parameters = ParameterInfo.createParameters(this, this);
    }
    return this.parameters;
  }

  @Override
    public Object invoke(Object target, int invokeAttributes, Binder binder, Object[] args, CultureInfo2 culture)
  {
    int expectedCount = this.method.getParameterTypes().length;
    int actualCount = args != null ? args.length : 0;
    if (expectedCount != actualCount) {
      throw new TargetParameterCountException("parameters do not match signature");
    }
    // With no arguments null is passed, which Method.invoke accepts as an empty list; the target
    // is passed through unchecked, so a static method can be called with null.
    if (actualCount <= 0) {
      return invokeDirect(target, null);
    }
    Object[] preparedArgs = prepareArguments(args, binder, invokeAttributes, culture, this.method);
    Object result = invokeDirect(target, preparedArgs);
    // Copies the adjusted arguments, including any filled-in defaults, back into the caller's
    // array.
    System.arraycopy(preparedArgs, 0, args, 0, actualCount);
    return result;
  }

    // Replaces null arguments for value-type parameters with their default values
    private Object[] prepareArguments(Object[] args, Binder binder, int invokeAttributes, CultureInfo2 culture, Method target) {
    // Mutates args in place: a null given for a value-type parameter is replaced by that type's
    // default from TypeHelper.getDefaultValue, while nulls for reference-type parameters stay
    // null.
    for (int index = 0; index < args.length; index++)
    {
      Class[] parameterTypes = target.getParameterTypes();
      if ((args[index] == null) && (TypeHelper.getType(parameterTypes[index]).isValueType())) {
        args[index] = TypeHelper.getDefaultValue(parameterTypes[index]);
      }
    }
    return args;
  }

    private Object invokeDirect(Object target, Object[] args)
  {
    try {
      // Any failure, including an exception thrown by the method itself, becomes a
      // TargetInvocationException that keeps the cause and its message.
      return this.method.invoke(target, args);
    } catch (Exception e) {
      throw new TargetInvocationException(e.getMessage(), e);
    }
  }

  @Override
    public int getAttributes()
  {
    return this.attributes;
  }
  // Maps the Java modifiers to .NET-style attribute flags
  private int computeAttributes() {
    int modifiers = this.method.getModifiers();
    int flags = 0;
    if (Modifier.isPublic(modifiers))
      flags |= 6;
    if (Modifier.isPrivate(modifiers))
      flags |= 1;
    if (Modifier.isProtected(modifiers))
      flags |= 4;
    if (Modifier.isStatic(modifiers))
    {
      flags |= 16;
    }
    // A special name adds 0x800, final adds 32 and abstract adds 0x400; a public final get_Size
    // yields 6 | 0x800 | 32 = 0x826.
    if (hasSpecialName()) {
      flags |= 0x800;
    }

    if (Modifier.isFinal(modifiers)) {
      flags |= 32;
    }

    if (Modifier.isAbstract(modifiers)) {
      flags |= 0x400;
    }
    return flags;
  }
    // Detects accessor prefixes and records which kind was found
    private boolean hasSpecialName() {
    String methodName = getName();
    // A name under five characters cannot hold a prefix plus one more character, so "get_" alone
    // is rejected and the markers keep their defaults.
    if (methodName.length() < 5) {
      return false;
    }
    this.isGetter = StringHelper.startsWith(methodName, "get_");
    this.isSetter = StringHelper.startsWith(methodName, "set_");
    this.isAdder = StringHelper.startsWith(methodName, "add_");
    this.isRemover = StringHelper.startsWith(methodName, "remove_");
    return (this.isGetter) || (this.isSetter) || (this.isAdder) || (this.isRemover);
  }

  @Override
    public EnumType getDeclaringType()
  {
    return TypeHelper.getType(this.method.getDeclaringClass());
  }

  @Override
    public String getName()
  {
    return this.name;
  }

  @Override
    public EnumType getElementType()
  {
    return null;
  }

  @Override
    public EnumType getReturnType()
  {
    // The return type comes from the lazily built return parameter rather than directly from the
    // Java method.
    return getReturnParameter().getParameterType();
  }

  @Override
    public ParameterInfo getReturnParameter() {
    ensureReturnParameter();
    return this.returnParameter;
  }
    ParameterInfo ensureReturnParameter() {
    if (this.returnParameter == null) {
      this.returnParameter = ParameterInfo.createReturnParameter(this, this);
    }
    return this.returnParameter;
  }

  @Override
    public int getAttributesOverride() {
    return super.getAttributesOverride();
  }
}
