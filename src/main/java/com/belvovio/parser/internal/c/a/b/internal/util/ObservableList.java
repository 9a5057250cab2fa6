package com.belvovio.parser.internal.c.a.b.internal.util;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableList<T extends AbstractRunnable> {

  /**
   * The registered items. Subclasses can access it directly.
   */
  protected final ArrayList<T> items = new SnapshotList<T>();

  public ObservableList () {
  }

  /**
   * Leaves exactly one item, val.
   */
  final public synchronized void replaceWith (T val) {
    items.clear();
    items.add(val);
  }

  /**
   * Items with a null key are always added, so they may repeat.
   */
  public synchronized void addIfAbsent (T val) {
    String bd = val.getKey();
    if (bd != null) {
      // look for an item with the same key, newest first
      for (int i = items.size() - 1; i >= 0; i--) {
        T v = items.get(i);
        if (bd.equals(v.getKey()))
          return; // already contained
      }
    }
    // add to list
    items.add(val);
  }

  /**
   * Removes only the newest item with the same key; without a key the item is removed by equals.
   */
  public synchronized void removeItem (T val) {
    String bd = val.getKey();
    if (bd != null) {
      // look for an item with the same key, newest first
      for (int i = items.size() - 1; i >= 0; i--) {
        T v = items.get(i);
        if (bd.equals(v.getKey())) {
          items.remove(i);
          return;
        }
      }
    }
    // no key match: remove the item itself
    items.remove(val);
  }

  public synchronized boolean isEmpty () {
    return items.isEmpty();
  }

  /**
   * A list whose iterator walks over a copy of the elements, so the list
   * may be changed while it is being iterated.
   */
  public static final class SnapshotList<T> extends ArrayList<T> {
    /**
     * Default constructor.
     */
    public SnapshotList() {
    }

    /**
     * Returns an iterator over <B>a new list</B> containing all elements.
     *
     * @return an iterator over a copy of <VAR>this</VAR>
     */
    public Iterator<T> iterator() {
      // Copies on every iterator call, so iteration costs time proportional to size, and changes
      // made during iteration are not seen.
      List<T> l = new ArrayList<T>(this);
      return l.iterator();
    }
  }
}
