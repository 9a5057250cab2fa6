/*
 * Groups PclItem entries with a weight value. clone and copy each build a new group with the
 * weight and a fresh list, differing only in whether every item is cloned or copied.
 */
package com.belvovio.parser.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclGroup extends PclElement
{
  /**
   * Returned by reference from getItems, so callers fill it in place; setItems replaces it
   * outright.
   */
  List<PclItem> items = new ArrayList<PclItem>();
  private float weight;

  public PclGroup()
  {}

  @Override
  public Object clone()
  {
    PclGroup result = new PclGroup();

    result.weight = weight;

    for (PclItem item : items)
      result.items.add((PclItem) item.clone());

    return result;
  }

  @Override
  public Object copy()
  {
    PclGroup result = new PclGroup();

    result.weight = weight;

    for (PclItem item : items)
      result.items.add((PclItem) item.copy());

    return result;
  }

  public float getWeight()
  {
    return weight;
  }

  public void setWeight(float weight)
  {
    this.weight = weight;
  }

  public List<PclItem> getItems()
  {
    return items;
  }

  public void setItems(List<PclItem> items)
  {
    this.items = items;
  }
}
