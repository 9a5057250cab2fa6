/*
 * Holds a named label format with a primary and a secondary list of text property sets, and looks
 * up a primary entry by its East Asian font name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class LabelFormat {
    /// <summary>
    /// Gets or sets the name of the label format.
    /// </summary>
    private String name;

    /**
     * Both lists are created up front and returned directly by the getters, so callers fill them
     * through those getters.
     */
    private List<ChartTextProperties> items = new List<ChartTextProperties>();
    private List<ChartTextProperties> secondaryItems = new List<ChartTextProperties>();

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final List<ChartTextProperties> getItems() {
        return items;
    }

    public final List<ChartTextProperties> getSecondaryItems() {
        return secondaryItems;
    }

    /**
     * Returns the first primary item whose East Asian font equals name as StringHelper.areEqual
     * judges it. Secondary items are never searched, and a null name or no match yields null.
     */
    final ChartTextProperties findByName(String name) {
        if (name != null) {
            Iterator iterator = getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartTextProperties font = (ChartTextProperties) iterator.next();
                    if (com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.areEqual(name, font.getEastAsiaFont())) {
                        return font;
                    }
                }
            } finally {
                // The iterator is disposed when it supports IDisposable, including after the early
                // return.
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return null;
    }
}
