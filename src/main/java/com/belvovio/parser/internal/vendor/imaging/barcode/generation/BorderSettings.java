package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

import com.belvovio.parser.internal.imaging.core.metafiles.internal.util.NonNegativeValidator;

/**
 * Settings of a border.
 *
 */
final class BorderSettings {

    /**
     * Border type.
     */
    private ITF14BorderType borderType;

    /**
     * A thickness of the border stroke.
     */
    private Unit borderThickness;

    /**
     * Initializes a new instance of the {@link BorderSettings} class.
     */
    public BorderSettings() {
    }

    /**
     * Gets a thickness of the border stroke.
     */
    public Unit getBorderThickness() {
        return borderThickness;
    }

    /**
     * Sets a thickness of the border stroke.
     */
    public void setBorderThickness(Unit thickness) {
        // A null thickness is ignored and the old value kept. Each non-null value gets a validator
        // that rejects negative thickness.
        if (thickness != null) {
            borderThickness = thickness;
            borderThickness.addValidator(new NonNegativeValidator("BorderThickness"));
        }
    }

    /**
     * Gets a type of ITF-14 border.
     */
    public ITF14BorderType getBorderType() {
        return borderType;
    }

    /**
     * Sets a type of ITF-14 border.
     */
    public void setBorderType(ITF14BorderType borderType) {
        this.borderType = borderType;
    }

    public void setBorderTypeByIndex(int index) {
        // The index is the enum ordinal. Values out of range throw ArrayIndexOutOfBoundsException.
        setBorderType(ITF14BorderType.values()[index]);
    }
}
