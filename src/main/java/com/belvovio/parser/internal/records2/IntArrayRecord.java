/*
 * Keeps an int array inside a property table under key 928. read refills the table from the stream
 * and copies that entry's elements into the array. getSize and write first rebuild the entry from
 * the array when it is non-empty, so the size and the output follow the current values. isEnabled
 * reads key 927 as state flags.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;

/**
 * Integer Array Record
 */
public class IntArrayRecord extends AtomRecord {
  private int[] values;
  private final ObjectTable properties;


  public IntArrayRecord() {
    this.values = null;
    this.properties = new ObjectTable();

    getHeader().setType(61730);
    getHeader().setVersion((byte) 3);

    // setValues turns null into an empty array, so values is never null after construction.
    setValues((int[]) null);
  }

  public final ObjectTable getProperties() {
    return properties;
  }

  @Override
  protected void read(StreamReader2 reader) {
    properties.clear();
    // Clearing first keeps entries from an earlier read out of the rebuilt table.
    properties.read(reader, getHeader().getLength(), getHeader().getInstance());

    ElementArrayRecord element = ObjectCasts.castTo(getProperties().get(928), ElementArrayRecord.class);
    if (element != null) {
      int length = element.getCount() & 0xffff;
      this.values = new int[length];
      for (int index = 0; index < length; index++) {
        // Elements are narrowed to int, so a stored 4294967295 reads back as -1, the reverse of
        // the unsigned mask that syncProperties applies.
        this.values[index] = (int) element.getElement(index);
      }
    }
  }

  // stores the values back into the property table
  private void syncProperties() {
    int length = this.values.length;
    ElementArrayRecord element = new ElementArrayRecord(928, MiscUtils.toUnsignedInt(length),
      4);
    for (int index = 0; index < length; index++) {
      element.setElement(index, this.values[index] & 0xffffffffL);
    }

    getProperties().set(928, element);
  }

  @Override
  public void write(StreamWriter2 writer) {
    // An empty array skips the rebuild and leaves any 928 entry already in the table as it is.
    if ((this.values != null) && (this.values.length > 0)) {
      syncProperties();
    }

    // The header instance is set to the property count just before the table is written.
    getHeader().setInstance((short) properties.getCount());
    properties.write(writer);
  }

  @Override
  public int getSize() {
    if ((this.values != null) && (this.values.length > 0)) {
      syncProperties();
    }
    return properties.getSize();
  }

  public final int[] getValues() {
    return values;
  }

  public final void setValues(int[] value) {
    if (value != null) {
      values = value;
    }
    else {
      this.values = new int[0];
    }
  }

  public final boolean isEnabled() {
    StateFlags stateFlags =
      ObjectCasts.castTo(getProperties().get(927), StateFlags.class);
    if (stateFlags != null) {
      return stateFlags.isActive();
    }
    else {
      return false;
    }
  }
}
