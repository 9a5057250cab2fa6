/*
 * Packs a color and a one-byte index into a 32-bit value and unpacks it again. Bits 24 to 31 hold
 * the index and the low 24 bits hold the color: the long constructor splits an encoded value, and
 * getEncodedValue rebuilds it from the current fields. toString names the index through the
 * ColorIndexType constants. Constructors and copy pass the color through clone and copyColorTo, so
 * a caller's Color2 is not shared with the struct.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

public class ColorIndexStruct implements IGenericCloneable {
    public static final class ColorIndexType extends EnumBase {

        static {
            // Registers each index name against its numeric value so that EnumBase.getName can map
            // a stored index back to a name; 254 and 255 sit apart from the 0 to 7 range.
            EnumBase.register(new EnumBase.PlainEnumInfo(ColorIndexType.class, Long.class) {
                {
                    this.addConstant("Background", 0L);
                    this.addConstant("Text", 1L);
                    this.addConstant("Shadow", 2L);
                    this.addConstant("TitleText", 3L);
                    this.addConstant("Fill", 4L);
                    this.addConstant("Accent1", 5L);
                    this.addConstant("Accent2", 6L);
                    this.addConstant("Accent3", 7L);
                    this.addConstant("Rgb", 254L);
                    this.addConstant("Undefined", 255L);
                }
            });
        }

        private ColorIndexType() {
        }
    }

    private Color2 color;
    private long index;

    public ColorIndexStruct(long index, Color2 color) {
        // The color field must exist before copyColorTo runs, because that method copies a value
        // into it rather than replacing the reference.
        this.color = new Color2();
        this.copyColorTo(color.clone());
        this.setIndex(index);
    }

    public ColorIndexStruct(long encodedData) {
        this.color = new Color2();
        // Example: 0x05112233 gives the color 0x112233 and the index 0x05, the Accent1 constant.
        this.copyColorTo(MiscUtils.toColor(encodedData & 0xFFFFFFFFL & 0x00FFFFFFL & 0xFFFFFFFFL).clone());
        this.setIndex((encodedData & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL);
    }

    public final Color2 getColor() {
        return color;
    }

    /**
     * Copies dest's value into this struct's color, not the other way round; dest itself is not
     * modified here.
     */
    public final void copyColorTo(Color2 dest) {
        dest.copyTo(color);
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;
    }

    public final long getEncodedValue() {
        // Example: index 5 with packed color 0x112233 encodes to 0x05112233; the final mask keeps
        // the result within 32 bits.
        return ((this.getIndex() & 0xFFFFFFFFL & 0xFFFFFFFFL) << 24 | MiscUtils.toPackedLong(this.getColor().clone())) & 0xFFFFFFFFL;
    }

    @Override
    public String toString() {
        return StringHelper.format("ColorIndexStruct: Color: {0}, Index: {1}, Struct: 0x{2:X}", new Object[]{this.getColor().toString(), EnumBase.getName(ObjectCasts.typeOf(ColorIndexType.class), Long.valueOf(this.getIndex())), Long.valueOf(this.getEncodedValue())});
    }

    public final ColorIndexStruct copy() {
        return new ColorIndexStruct(this.getIndex(), this.getColor().clone());
    }


    @Override
    public Object cloneT() {
        return this.copy();
    }


}
