/*
 * Keeps ShapeGroup entries in insertion order. getItems returns the internal list itself, so
 * changes made through it alter the collection.
 */
package com.belvovio.parser.internal.c.a.b.internal.shapes;

import java.util.ArrayList;
import java.util.List;

public class ShapeCollection  {


  private final List<ShapeGroup> items = new ArrayList<>();


  public void add(ShapeGroup shape)
  {
    items.add(shape);
  }

  public List<ShapeGroup> getItems()
  {
    return items;
  }
}
