/*
 * Exposes three optional paragraph-format values, each paired with a presence bit tested by
 * hasFlag and set by setFlag; the getters report absence as an empty Nullable2, -1 or null.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class OptionalPropertyRecord extends ParagraphFormat {
    public final Nullable2<Short> getShortValue() {
        if (hasFlag(8388608)) {
            return new Nullable2<Short>(bulletBlip)
                    ;
        } else {
            return new Nullable2<Short>();
        }
    }

    /**
     * An empty value clears the presence bit but leaves the previous bulletBlip stored.
     */
    public final void setShortValue(Nullable2<Short> value) {
        if (value.getHasValue()) {
            bulletBlip = value.getValue();
        }

        setFlag(8388608, value.getHasValue());
    }

    public final byte getBulletHasScheme() {
        if (hasFlag(33554432)) {
            return bulletHasScheme ? (byte) 1 : (byte) 0;
        } else {
            return (byte) -1;
        }
    }

    /**
     * Maps -1 to absent and 1 to true; any other value sets the flag with false, so storing 2
     * reads back as 0.
     */
    public final void setBulletHasScheme(byte value) {
        bulletHasScheme = value == 1 ? true : false;
        setFlag(33554432, value != -1);
    }

    public final AutoNumberScheme getBulletScheme() {
        if (hasFlag(16777216)) {
            return bulletScheme;
        } else {
            return null;
        }
    }

    /**
     * Passing null clears the presence bit.
     */
    public final void setBulletScheme(AutoNumberScheme bulletScheme) {
        this.bulletScheme = bulletScheme;

        setFlag(16777216, bulletScheme != null);
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendLine("TextPFException9");
        sb.append(super.toString());
        return sb.toString();
    }
}
