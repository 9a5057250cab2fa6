/*
 * Holds a plain list of GradientStopEffectiveData items in insertion order and offers size,
 * indexed access, iteration and copyTo over it. Items enter only through addStop and addStopCopy,
 * and each builds a new GradientStopEffectiveData before adding it; clear empties the list.
 * Nothing here sends change notifications.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

public class GradientStopCollectionEffectiveData implements IGradientStopCollectionEffectiveData, Copyable {
  GradientStopCollectionEffectiveData() {
    stops = new List<IGradientStopEffectiveData>();
  }

  @Override
  final public int size() {
    return stops.size();
  }

  @Override
  final public IGradientStopEffectiveData get_Item(int index) {
    return stops.get_Item(index);
  }

  final void addStop(float position, com.belvovio.parser.internal.drawing5.ColorFormat format) {
    // The new item pairs the position with a ColorResolver built from the given ColorFormat.
    com.belvovio.parser.internal.drawing5.GradientStopEffectiveData stopCopy = new com.belvovio.parser.internal.drawing5.GradientStopEffectiveData(position, format);
    stops.addItem(stopCopy);
  }

  final void addStopCopy(com.belvovio.parser.internal.drawing5.GradientStopEffectiveData stop) {
    // The copy constructor makes a distinct item, so the argument itself is never stored in this
    // list.
    com.belvovio.parser.internal.drawing5.GradientStopEffectiveData stopCopy = new com.belvovio.parser.internal.drawing5.GradientStopEffectiveData(stop);
    stops.addItem(stopCopy);
  }

  final void clear() {
    stops.clear();
  }

  @Override
  final public IGenericEnumerator<IGradientStopEffectiveData> iterator() {
    return stops.iterator();
  }

  @Override
  final public IGenericEnumerator<IGradientStopEffectiveData> iteratorJava() {
    return stops.iteratorJava();
  }

  @Override
  final public void copyTo(ArrayHelper2 array, int index) {
    stops.copyTo(array, index);
  }

  @Override
  final public boolean isSynchronized() {
    return false;
  }

  @Override
  final public Object getSyncRoot() {
    return this;
  }

  private List<IGradientStopEffectiveData> stops;
}
