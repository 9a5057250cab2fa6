/*
 * Collects ShapeBinding objects in its own list through add; nothing in this class reads them
 * back.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

final class PathRenderer {
    private final List<ShapeBinding> bindings = new List<ShapeBinding>();

    void add(ShapeBinding bind) {
        bindings.addItem(bind);
    }
}
