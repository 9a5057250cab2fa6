/*
 * Media condition built from raw text, which is parsed as an integer by the serializer registered
 * for CssIntValue. Its description is the raw text, and it matches when the parsed value is 1 or
 * equals the page's unit.
 */
package com.belvovio.parser.internal.c.a.s.internal.mediaqueries;

import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.values.CssIntValue;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class MediaIntegerFeature extends MediaCondition {
    /**
     * Starts empty and stays empty when the text does not parse.
     */
    private Nullable2<Integer> parsedValue = new Nullable2<>();
    private String text;

    public MediaIntegerFeature(String text) {
        this.text = text;
        // One-element array used as the out parameter that tryParse fills.
        int[] intVal = {0};
        if (TypeSerializerRegistry.getSerializer(ObjectCasts.typeOf(CssIntValue.class)).tryParse(text, intVal)) {
            this.parsedValue = new Nullable2<>(Integer.valueOf(intVal[0]));
        }
    }

    @Override
    public String describe() {
        return this.text;
    }

    @Override
    public boolean matches(PageSettings page) {
        if (Nullable2.areEqual(this.parsedValue, null)) {
            return false;
        }
        // A parsed 1 matches every page. Any other value, such as 3, matches only a page whose
        // getUnit returns 3.
        if (Nullable2.areEqual(new Nullable2(Integer.valueOf(1)), this.parsedValue)) {
            return true;
        }
        return Nullable2.areEqual(new Nullable2(Integer.valueOf(page.getUnit())), this.parsedValue);
    }
}
