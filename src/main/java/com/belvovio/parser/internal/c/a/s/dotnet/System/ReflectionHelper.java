/*
 * Creates instances by finding a constructor on a RuntimeType, matched against argument types, and
 * invoking it.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

public class ReflectionHelper {
   public static Object invoke(RuntimeType runtimeType, Object... args) {
      // Argument types are taken from the runtime classes of the arguments, so a null argument
      // fails on getClass. The constructor must match those exact runtime types.
      RuntimeType[] argTypes = new RuntimeType[args.length];

      for (int i = 0; i < argTypes.length; ++i) {
         argTypes[i] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(args[i].getClass());
      }

      com.belvovio.parser.internal.c.a.s.internal.reflection.ConstructorInfo constructorInfo = runtimeType.getConstructor(argTypes);
      return constructorInfo.invoke(args);
   }

   public static Object invokeParameterless(RuntimeType runtimeType) {
      com.belvovio.parser.internal.c.a.s.internal.reflection.ConstructorInfo constructorInfo = runtimeType.getConstructor(new RuntimeType[0]);
      // Made accessible so that a non-public no-argument constructor can be called. The overload
      // that takes arguments does not do this.
      constructorInfo.getConstructor().setAccessible(true);
      return constructorInfo.invoke(new Object[0]);
   }
}
