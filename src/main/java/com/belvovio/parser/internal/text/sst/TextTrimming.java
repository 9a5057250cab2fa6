/*
 * Defines six text trimming modes as the integer constants 0 through 5, and registers each
 * name-value pair with the enum base class when the class loads.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class TextTrimming extends EnumBase {
  public final static int None = 0;
  public final static int Character = 1;
  public final static int Word = 2;
  public final static int EllipsisCharacter = 3;
  public final static int EllipsisWord = 4;
  public final static int EllipsisPath = 5;

  static {
    register(new EnumEntry(TextTrimming.class, Integer.class) {
      {
        // Each name string is spelled exactly like its field, so the registered names match the
        // constants.
        addValue("None", None);
        addValue("Character", Character);
        addValue("Word", Word);
        addValue("EllipsisCharacter", EllipsisCharacter);
        addValue("EllipsisWord", EllipsisWord);
        addValue("EllipsisPath", EllipsisPath);
      }
    });
  }
}
