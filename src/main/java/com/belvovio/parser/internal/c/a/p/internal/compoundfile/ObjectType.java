package com.belvovio.parser.internal.c.a.p.internal.compoundfile;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Holds the named integer codes Invalid through Root (0 to 5) for directory object kinds,
 * registered with EnumBase so each value maps to its name; the private constructor keeps the class
 * from being instantiated.
 */
final class ObjectType extends EnumBase {
   public static final int INVALID = 0;
   public static final int STORAGE = 1;
   public static final int STREAM = 2;
   public static final int LOCK_BYTES = 3;
   public static final int PROPERTY = 4;
   public static final int ROOT = 5;

   static {
      register(new EnumBase.EnumRegistration(ObjectType.class, Integer.class) {
         {
            this.addValue("Invalid", 0L);
            this.addValue("Storage", 1L);
            this.addValue("Stream", 2L);
            this.addValue("LockBytes", 3L);
            this.addValue("Property", 4L);
            this.addValue("Root", 5L);
         }
      });
   }

   private ObjectType() {
   }
}
