/*
 * Resolves the value's text once at construction to an integer through
 * TypeSerializerRegistry.getIndex, looked up against the LayoutRecordBase type, and then matches
 * pages whose DPI equals that integer. Because any runtime failure in the lookup leaves the index
 * at 1, an unresolvable value matches only pages whose DPI is 1.
 */
package com.belvovio.parser.internal.drawing5.internal.mediafeatures;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature;
import com.belvovio.parser.internal.drawing5.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class IndexCondition extends MediaFeature {
    private int expectedIndex;

    public IndexCondition(String name, Value value) {
        super(name, value);
        try {
            this.expectedIndex = TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(LayoutRecordBase.class), value.getText());
        } catch (RuntimeException e) {
            // Falls back to 1 when the text can't be resolved
            this.expectedIndex = 1;
        }
    }

    @Override
    public boolean matches(PageSettings pageSettings) {
        return expectedIndex == pageSettings.getDpi();
    }
}
