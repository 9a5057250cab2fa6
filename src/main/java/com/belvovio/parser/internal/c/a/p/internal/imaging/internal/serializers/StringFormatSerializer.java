/*
 * Encodes a string format as a presence flag, seven int fields, the first tab offset and the
 * tab-stop array, and decodes them back in that same order. Read builds the format from its flags
 * and then applies the remaining fields through setters, restoring tab stops only when both the
 * offset and the array are usable. Since the stream has no field markers, the field order in write
 * and read must stay identical.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.types.TypeUtils;

public class StringFormatSerializer implements ObjectSerializer {
  @Override
  public final void write(Object obj, BinaryWriter writer) {
    writer.writeBoolean(obj != null);
    if (obj == null) {
      return;
    }
    StringFormat2 stringFormat = (StringFormat2) obj;
    writer.writeInt32(stringFormat.getFormatFlags());
    writer.writeInt32(stringFormat.getAlignment());
    writer.writeInt32(stringFormat.getLineAlignment());

    writer.writeInt32(stringFormat.getHotkeyPrefix());
    writer.writeInt32(stringFormat.getTrimming());
    writer.writeInt32(stringFormat.getDigitSubstitutionMethod());
    writer.writeInt32(stringFormat.getDigitSubstitutionLanguage());

    writer.writeSingle(stringFormat.getFirstTabOffset());
    // The tab stops go through the float array serializer, which writes its own encoding, so this
    // serializer stores no separate count for them.
    Serializer.getSerializer(TypeUtils.typeOf(float[].class)).write(stringFormat.getTabStops(), writer);
  }

  @Override
  public final Object read(BinaryReader reader) {
    boolean objectNotNull = reader.readBoolean();
    if (!objectNotNull) {
      return null;
    }
    int formatFlags = reader.readInt32();
    int alignment = reader.readInt32();
    int lineAlignment = reader.readInt32();
    int hotkeyPrefix = reader.readInt32();
    int trimming = reader.readInt32();
    int digitSubstitutionMethod = reader.readInt32();
    int digitSubstitutionLanguage = reader.readInt32();
    float firstTabOffset = reader.readSingle();
    float[] tabStops
        = TypeUtils.castTo(Serializer.getSerializer(TypeUtils.typeOf(float[].class)).read(reader), float[].class);
    // Format flags go through the constructor; every other field is applied afterwards by setters.
    StringFormat2 result = new StringFormat2(formatFlags);
    result.setAlignment(alignment);
    result.setLineAlignment(lineAlignment);
    result.setHotkeyPrefix(hotkeyPrefix);
    result.setTrimming(trimming);
    result.setDigitSubstitutionMethod(digitSubstitutionMethod);
    result.setDigitSubstitutionLanguage(digitSubstitutionLanguage);
    // Tab stops are restored only for a non-negative offset and a non-null array; for example an
    // offset of -1 or a null array leaves the new format's tab stops as constructed, while an
    // offset of 0 with an array present is applied.
    if (firstTabOffset >= 0 && tabStops != null) {
      result.setTabStops(firstTabOffset, tabStops);
    }
    return result;
  }
}
