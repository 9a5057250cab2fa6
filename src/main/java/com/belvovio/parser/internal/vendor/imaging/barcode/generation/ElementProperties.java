/*
 * Holds a text value and a unit for one element. Text changes are reported to an optional listener
 * under the property name "Data". Setting a unit also attaches a non-negative check named "Space"
 * to it.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.util.NonNegativeValidator;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.util.StringConsumer;

final class ElementProperties {

    private String text;
    private Unit unit;
    private StringConsumer listener;

    public ElementProperties() {
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        // Only a real change notifies, so setting the same text twice fires once; with no listener
        // set, changes pass silently.
        if (!StringUtils.areEqual(this.text, value)) {
            this.text = value;
            notifyChanged("Data");
        }
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit value) {
        // A null unit is ignored and the current one stays in place.
        if (value != null) {
            this.unit = value;
            this.unit.addValidator(new NonNegativeValidator("Space"));
        }
    }

    private void notifyChanged(String property) {
        if (listener != null) {

            listener.accept(property);
        }
    }

    final void setListener(StringConsumer listener) {

        this.listener = listener;
    }
}
