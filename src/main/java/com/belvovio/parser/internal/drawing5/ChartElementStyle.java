/*
 * Holds a chart element's display name, tooltip, fill format record and effect ruler atom as
 * settable state on top of RecordElementBase. Only the name and the tooltip can be read back
 * through this class.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.LayoutRecord;
import com.belvovio.parser.internal.records2.TextRulerAtom;

class ChartElementStyle extends RecordElementBase {
    private String tooltip;

    private TextRulerAtom effectFormat;

    public final void setFillFormat(LayoutRecord value) {
        this.fillFormat = value;
    }

    private String displayName;
    /**
     * Set through setFillFormat; no getter for it is present in this class.
     */
    private LayoutRecord fillFormat;

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String value) {
        this.displayName = value;
    }

    public final String getTooltip() {
        return this.tooltip;
    }

    public final void setTooltip(String value) {
        this.tooltip = value;
    }

    public final void setEffectFormat(TextRulerAtom value) {
        this.effectFormat = value;
    }


}
