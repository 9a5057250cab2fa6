/*
 * Wraps a Java field as a readable reflection member. Its modifiers are mapped to .NET-style flags
 * once, at construction. Its name, type and declaring type are reported through TypeHelper, and
 * its value is read by reflection, with Java reflection errors rethrown as the runtime-compat
 * exceptions.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.FieldAccessException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.TargetException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldMember extends FieldBase
{
  private final Field field;
  private final int position;
  private int attributes;

  public FieldMember(Field field, int position)
  {
    this.field = field;
    this.position = position;
    this.attributes = computeAttributes();
  }

  public int getPosition() { return this.position; }


  @Override
  public int getAttributes()
  {
    return this.attributes;
  }
  // Maps the Java modifiers to .NET-style attribute flags
  private int computeAttributes() {
    int modifiers = this.field.getModifiers();
    int flags = 0;
    if (Modifier.isPublic(modifiers))
      flags |= 6;
    if (Modifier.isPrivate(modifiers))
      flags |= 1;
    if (Modifier.isProtected(modifiers))
      flags |= 4;
    // Static adds 16, so a public static field gives 6 | 16 = 22.
    if (Modifier.isStatic(modifiers))
    {
      flags |= 16;
    }
    return flags;
  }
  @Override
  public EnumType getType()
  {
    return TypeHelper.getType(this.field.getType());
  }

  @Override
  public Object getValue(Object target)
  {
    // Only static fields may be read with a null target; a null target for an instance field fails
    // here, before Field.get runs.
    if ((!isStatic()) && (target == null))
    {
      throw new TargetException("The field is non-static and obj is null");
    }
    try
    {
      // Unlike ConstructorMember, no setAccessible call is made, so Java access checks apply and a
      // refusal comes out as FieldAccessException.
      return this.field.get(target);
    }
    catch (IllegalArgumentException e)
    {
      throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
    }
    catch (IllegalAccessException e)
    {
      throw new FieldAccessException("The caller does not have permission to access this field");
    }
  }

  @Override
  public EnumType getDeclaringType()
  {
    return TypeHelper.getType(this.field.getDeclaringClass());
  }

  @Override
  public String getName()
  {
    return this.field.getName();
  }

  @Override
  public EnumType getElementType()
  {
    return null;
  }
}
