/*
 * Flags record with id 319 whose setters each set or clear one bit of the 32-bit value.
 */
package com.belvovio.parser.internal.records2;

public class ShapeOptionsFlags extends FlagsRecord {
  public ShapeOptionsFlags(long defaultGroupFlags) {
    super(319, false, defaultGroupFlags);
  }

  public ShapeOptionsFlags() {
    super(319, false, 0);
  }

  public final void setBit18(boolean value) {
    // Both branches mask to 32 bits: starting from 0, setBit18(true) gives 262144, and clearing
    // the bit returns the value to 0.
    setValue(((value == true) != false)
      ? (((long) getValue() | 262144) & 0xffffffffL)
      : ((long) getValue() & (long) ~262144 & 0xffffffffL));
  }

  public final void setBit17(boolean value) {
    setValue(((value == true) != false)
      ? (((long) getValue() | 131072) & 0xffffffffL)
      : ((long) getValue() & (long) ~131072 & 0xffffffffL));
  }

  public final void setBit16(boolean value) {
    setValue(((value == true) != false)
      ? (((long) getValue() | 65536) & 0xffffffffL)
      : ((long) getValue() & (long) ~65536 & 0xffffffffL));
  }

  public final void setBit2(boolean value) {
    setValue(((value == true) != false)
      ? (((long) getValue() | 4) & 0xffffffffL)
      : ((long) getValue() & (long) ~4 & 0xffffffffL));
  }

  public final void setBit1(boolean value) {
    setValue(((value == true) != false)
      ? (((long) getValue() | 2) & 0xffffffffL)
      : ((long) getValue() & (long) ~2 & 0xffffffffL));
  }

  public final void setBit2Enabled(boolean value) {
    // Bit 18 is set whichever value is passed, so on 0 setBit2Enabled(false) gives 262144 with bit
    // 2 clear, and setBit2Enabled(true) gives 262148.
    setBit18(true);
    setBit2(value);
  }

  public final void setBit1Enabled(boolean value) {
    // Bit 17 and bit 1 pair up the same way: on 0, true gives 131074 and false gives 131072.
    setBit17(true);
    setBit1(value);
  }
}
