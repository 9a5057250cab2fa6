/*
 * Reads and writes named adjustment values as doubles.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public interface IAdjustable {
   double getAdjustment(String name);

   void setAdjustment(String name, double value);
}
