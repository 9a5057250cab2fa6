/*
 * Keeps a gradient's ordered stops in stopList and routes every add, insert, remove and clear
 * through a lazily created GradientStopCollectionEffective built over that list. Reads such as
 * size, get_Item and iteration call initialize and go straight to stopList. Most mutations end
 * with notifyChanged, which runs the callbacks in changeListeners; addDefaultStopSilently and
 * resetEffective send nothing. GradientFormat registers a callback here to pass stop changes up to
 * its own listeners.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.awt.Color;
import java.util.Iterator;

final public class GradientStopCollection extends PVIObject implements IGradientStopCollection {
  private List<IGradientStop> stopList;
  private ChangeHandler3 changed;

  GradientStopCollection(ParentContainer parentImmediate) {
    super(parentImmediate);
    // Built the same way as in GradientFormat: the list's initializer sets changed to a callback
    // that runs each non-null item.
    this.changeListeners = new DelegateList<ChangeHandler3>() {
      {
        changed = new ChangeHandler3() {
          @Override
          public void invoke() {
            for (ChangeHandler3 z : items) {
              if (z != null) {
                z.invoke();
              }
            }
          }
        };
      }
    };
  }

  @Override
  void onInitialize() {
    stopList = new List<IGradientStop>();
  }

  @Override
  Object createRealObject() {
    // The effective collection is given stopList itself, the same list the read methods below
    // consult.
    return new com.belvovio.parser.internal.drawing5.GradientStopCollectionEffective(getParent_Immediate(), stopList);
  }

  final com.belvovio.parser.internal.drawing5.GradientStopCollectionEffective getEffectiveStops() {
    return (com.belvovio.parser.internal.drawing5.GradientStopCollectionEffective) getRealObject();
  }

  @Override
  final public int size() {
    initialize();
    return stopList.size();
  }

  @Override
  final public IGradientStop get_Item(int index) {
    initialize();
    return stopList.get_Item(index);
  }

  @Override
  final public IGradientStop add(float position, Color color) {
    return addStop(position, Color2.fromColor(color));
  }

  IGradientStop addStop(float position, Color2 color) {
    ensureInitialized();
    // The stop is built from color.copy(), and the same stop object that was added is returned.
    GradientStop oStop = new GradientStop(GradientStopCollection.this, position, color.copy());
    getEffectiveStops().addStop(oStop);
    notifyChanged();
    return oStop;
  }

  @Override
  final public IGradientStop addPresetColor(float position, int presetColor) {
    ensureInitialized();
    GradientStop oStop = new GradientStop(GradientStopCollection.this, position, presetColor);
    getEffectiveStops().addStop(oStop);
    notifyChanged();
    return oStop;
  }

  @Override
  final public IGradientStop addSchemeColor(float position, int schemeColor) {
    ensureInitialized();
    // The scheme-color constructor receives cFix true, as in insertSchemeColor.
    GradientStop oStop = new GradientStop(GradientStopCollection.this, position, schemeColor, true);
    getEffectiveStops().addStop(oStop);
    notifyChanged();
    return oStop;
  }

  @Override
  final public void insert(int index, float position, Color color) {
    insertStop(index, position, Color2.fromColor(color));
  }

  void insertStop(int index, float position, Color2 color) {
    ensureInitialized();
    // index is passed straight to the effective collection; this method does no range check of its
    // own.
    getEffectiveStops().insertStop(index, new GradientStop(GradientStopCollection.this, position, color.copy()));
    notifyChanged();
  }

  @Override
  final public void insertPresetColor(int index, float position, int presetColor) {
    ensureInitialized();
    getEffectiveStops().insertStop(index, new GradientStop(GradientStopCollection.this, position, presetColor));
    notifyChanged();
  }

  @Override
  final public void insertSchemeColor(int index, float position, int schemeColor) {
    ensureInitialized();
    getEffectiveStops().insertStop(index, new GradientStop(GradientStopCollection.this, position, schemeColor, true));
    notifyChanged();
  }

  @Override
  final public void removeAt(int index) {
    // With no real object there is no stop at any index, so every index, 0 included, is rejected
    // with ArgumentOutOfRangeException.
    if (!hasRealObject()) {
      throw new ArgumentOutOfRangeException("index");
    }
    getEffectiveStops().removeAt(index);
    notifyChanged();
  }

  @Override
  final public void clear() {
    // Clearing an empty collection returns without notifying listeners.
    if (!hasRealObject()) {
      return;
    }
    getEffectiveStops().clear();
    notifyChanged();
  }

  @Override
  final public IGenericEnumerator<IGradientStop> iterator() {
    initialize();
    return stopList.iterator();
  }

  @Override
  final public IGenericEnumerator<IGradientStop> iteratorJava() {
    initialize();
    return stopList.iteratorJava();
  }

  @Override
  final public void copyTo(ArrayHelper2 array, int index) {
    initialize();
    stopList.copyTo(array, index);
  }

  @Override
  final public boolean isSynchronized() {
    return false;
  }

  @Override
  final public Object getSyncRoot() {
    return this;
  }

  final void notifyChanged() {
    // Skips the fan-out when changeListeners is empty.
    if (this.changed != null && !changeListeners.isEmpty()) {
      this.changed.invoke();
    }
  }

  final IGradientStop addDefaultStop() {
    ensureInitialized();
    // The one-argument GradientStop constructor leaves the stop without a real object, so its
    // position reads 0 until it is set.
    GradientStop oStop = new GradientStop(GradientStopCollection.this);
    getEffectiveStops().addStop(oStop);
    notifyChanged();
    return oStop;
  }

  final IGradientStop addDefaultStopSilently() {
    ensureInitialized();
    // Does the same work as addDefaultStop but never calls notifyChanged.
    GradientStop oStop = new GradientStop(GradientStopCollection.this);
    getEffectiveStops().addStop(oStop);
    return oStop;
  }

  final void resetEffective() {
    if (!hasRealObject()) {
      return;
    }
    // Clears the stops through clearStops without notifying; an empty collection is left alone.
    getEffectiveStops().clearStops();
  }

  /**
   * Returns the first stop in list order whose position equals the argument exactly, or null when
   * there is no real object or no match. For example, with stops at 0 and 0.5, 0.5F finds the
   * second stop and 0.50001F finds none. Each element is cast to GradientStop.
   */
  final GradientStop findByPosition(float position) {
    if (!hasRealObject()) {
      return null;
    }
    this.initialize();
    Iterator iterator = stopList.iterator();
    try {
      while (iterator.hasNext()) {
        GradientStop stop = (GradientStop) iterator.next();
        if (position == stop.getPosition()) {
          return stop;
        }
      }
      return null;
    } finally {
      // The finally block disposes the iterator whether a stop was found, none matched or the cast
      // threw.
      if (ObjectCasts.is(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }
  }

  final DelegateList<ChangeHandler3> changeListeners;
}
