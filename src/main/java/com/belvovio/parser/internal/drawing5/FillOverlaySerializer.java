/*
 * Handles fill overlay effects during shape output without writing any overlay data. The
 * record-table overload does nothing. The other two return silently for null input and otherwise
 * report a warning, with argument 3, through the shape's render-context diagnostics.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.RecordTable;

class FillOverlaySerializer {

    static void writeFillOverlay(IFillOverlay fillOverlay, RecordTable table, SlideShapeWrapper shape) {
    }

    static void writeFillOverlay(IFillOverlay fillOverlay, AnimatedShapeBase shape) {
        if (fillOverlay == null) return;
        shape.getRenderContext().getDiagnostics().getWarnings().report("Serialization of the FillOverlay effect is "
                + "not imlemented yet.", 3);
    }

    static void writeFillOverlay(IFillOverlayEffectiveData overlay, AnimatedShapeBase shape) {
        if (overlay == null) return;
        shape.getRenderContext().getDiagnostics().getWarnings().report("Serialization of the FillOverlay effect is "
                + "not imlemented yet.", 3);
    }
}
