/*
 * Holds one named shape adjustment value as a long and reads it from text of the form "val N". A
 * copied flag records whether the value still matches one taken from another instance. The copy
 * constructor sets the flag and setValue clears it. parseValueText writes the field directly, so
 * it leaves the flag as it was.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

class AdjustValue extends BaseEffect {
    private String name;
    private long value;
    private boolean copied;

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
        copied = false;
    }

    // The stored value is in 60000ths of a degree.
    public final float getAngle() {
        return (float) (value / 60000.0);
    }

    public final void setAngle(float value) {
        setValue(ObjectCasts.toInt64(MathHelper.Sqrt(value * 60000.0), 14));
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final boolean isCopied() {
        return copied;
    }

    public final void setCopied(boolean value) {
        copied = value;
    }

    public final void parseValueText(String text) {
        if (text.charAt(0) != 'v' && text.charAt(1) != 'a' && text.charAt(2) != 'l' && text.charAt(3) != ' ') {
            throw new PptxReadException(StringHelper.format("Error reading adjustment value: {0} = \"{1}\"",
                    new Object[]{name, text}));
        }

        // Parsing starts after the four-character prefix and skips any extra spaces, so "val   42"
        // yields 42 just as "val 42" does.
        int i = 4;
        while (i < text.length() && text.charAt(i) == ' ') {
            i++;
        }

        value = XmlConvert.toInt64(StringHelper.substring(text, i));
    }

    public AdjustValue(String name, long value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Copies the name and value and marks the new instance as copied until the value is next
     * changed through setValue.
     */
    public AdjustValue(AdjustValue adjValue) {
        this.name = adjValue.getName();
        this.value = adjValue.getValue();
        this.copied = true;
    }

    public AdjustValue(String name, String valueText) {
        this.name = name;
        parseValueText(valueText);
    }
}
