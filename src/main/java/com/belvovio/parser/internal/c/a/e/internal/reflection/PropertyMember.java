/*
 * Represents a property built from a getter and/or a setter MethodMember, named after whichever
 * accessor is present with its first four characters removed. The type, parameters and declaring
 * type come from the getter when there is one and otherwise from the setter. Reading a value runs
 * the getter, with the index values as its arguments.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ArgumentException;

class PropertyMember extends PropertyBase
{   
  private MethodMember getter;
  private MethodMember setter;
  private String name;
  private final int position;

  /**
   * At least one accessor must be non-null, since the setter is dereferenced when the getter is
   * absent; a getter named get_Size gives the property name Size.
   */
  public PropertyMember(MethodMember getter, MethodMember setter, int position)
  {
    this.getter = getter;
    this.setter = setter;
    this.position = position;
    if (getter != null)
      this.name = StringHelper.substring(getter.getName(), 4);
    else
      this.name = StringHelper.substring(setter.getName(), 4);
  }

  public int getPosition() { return this.position; }

  @Override
  public EnumType getType() {
    if (this.getter != null) {
      return this.getter.getReturnType();
    }

    // Without a getter the value type is the setter's last parameter
    ParameterInfo[] setterParameters = this.setter.getParameters();
    if (setterParameters.length > 0) {
      return setterParameters[(setterParameters.length - 1)].getParameterType();
    }

    // Falls back to the setter's return type only when the setter takes no parameters.
    return this.setter.getReturnType();
  }

  /**
   * The nonPublic flag is ignored in both accessor lookups; the stored accessor is returned
   * whatever its visibility, or null if absent.
   */
  @Override
  public ConstructorInfo getGetter(boolean nonPublic)
  {
    return this.getter; }


  @Override
  public ConstructorInfo getSetter(boolean nonPublic) { return this.setter; }


  @Override
    public ParameterInfo[] getParameters()
  {
    // With only a setter, its whole parameter list is returned, which includes the value
    // parameter.
    if (this.getter != null) {
      return this.getter.getParameters();
    }

    return this.setter.getParameters();
  }

  @Override
  public EnumType getDeclaringType()
  {
    if (this.getter != null) {
      return this.getter.getDeclaringType();
    }

    return this.setter.getDeclaringType();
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
  public Object getValue(Object target, Object[] index)
  {
    // Forwards with the fixed attribute value 60 and no binder or culture; the index array becomes
    // the getter's argument list, so null means a call with no arguments.
    return invokeGetter(target, 60, null, index, null);
  }

  public Object invokeGetter(Object target, int invokeAttributes, Binder binder, Object[] index, CultureInfo2 culture)
  {
    ConstructorInfo getMethod = getGetter(true);
    // A property that has only a setter cannot be read and fails here with ArgumentException.
    if (getMethod == null) {
      throw new ArgumentException("Property Get method was not found.");
    }

    return getMethod.invoke(target, invokeAttributes, binder, index, null);
  }
}
