/*
 * Converts between Java values and a chart value element that holds one of five named choices:
 * strVal, intVal, fltVal, boolVal or clrVal. readValue picks the branch by the element name, and
 * writeValue picks it by the runtime type of the value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartValueElement;

class VariantValueConverter {
    private static final NameTable keyNames = new NameTable("strVal", "intVal", "fltVal", "boolVal", "clrVal");

    public static Object readValue(ChartValue value) {
        // The index follows the NameTable order above, 0 for strVal to 4 for clrVal; any other
        // result skips every case and throws.
        switch (keyNames.indexOf(value.getValue().getName())) {
            case 0:
                return ((ChartValueElement)value.getValue().getItem()).getValue();
            case 1:
                return ((com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement17)value.getValue().getItem()).getValue();
            case 2:
                return ((com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue)value.getValue().getItem()).getValue();
            case 3:
                return ((com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue2)value.getValue().getItem()).getValue();
            case 4:
            {
                com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8 clr = (com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8)value.getValue().getItem();
                // Colours come back as a new owner-less ColorFormat filled by
                // ColorWriter.readColor, not as the stored element.
                ColorFormat color = new ColorFormat(null);
                ColorWriter.readColor(color, clr);
                return color;
            }
        }

        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
    }

    public static void writeValue(Object value, ChartValue container) {
        // Types are tested in the order String, Integer, Float, Boolean, IColorFormat, and
        // anything else throws. A Double such as 1.5 or a Long fails rather than being stored as
        // fltVal or intVal.
        if (value instanceof String) {
            ((ChartValueElement)container.selectValue("strVal").getItem()).setValue((String) value);
        } else if (value instanceof Integer) {
            ((com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement17)container.selectValue("intVal").getItem()).setValue((Integer) value);
        } else if (value instanceof Float) {
            ((com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue)container.selectValue("fltVal").getItem()).setValue((Float) value);
        } else if (value instanceof Boolean) {
            ((com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue2)container.selectValue("boolVal").getItem()).setValue((Boolean) value);
        } else if (value instanceof IColorFormat) {
            // Colours are written through ColorWriter into the element selected as clrVal.
            com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8 clr = (com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8)container.selectValue("clrVal").getItem();
            ColorWriter.writeColor((IColorFormat) value, clr);
        } else throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
    }
}
