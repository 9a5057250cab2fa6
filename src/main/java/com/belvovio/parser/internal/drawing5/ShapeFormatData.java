/*
 * Mutable holder for a shape's visibility, lock state, alt text, title, description, fill and
 * effect formats, plus an ExtensionBase and a Transform2D value, on top of MediaOptions. Every
 * accessor reads or writes its field directly, with no checks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D;

class ShapeFormatData extends MediaOptions {
    private boolean visible;
    private boolean locked;
    private IFillFormat fillFormat;
    private IEffectFormat effectFormat;
    private ExtensionBase fillData;
    private String altText;
    private String title;
    private String description;
    private Transform2D lineData;

    public ShapeFormatData() {
        // Visible is the only field with a non-default starting value; all the others begin false
        // or null.
        this.visible = true;
    }

    public final ExtensionBase getFillData() {
        return this.fillData;
    }

    public final void setFillData(ExtensionBase value) {
        this.fillData = value;
    }

    public final String getAltText() {
        return this.altText;
    }

    public final void setAltText(String value) {
        this.altText = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final Transform2D getLineData() {
        return this.lineData;
    }

    public final void setLineData(Transform2D value) {
        this.lineData = value;
    }

    /**
     * The fill and effect format accessors are package-private, unlike the public ones above, so
     * only code in this package can read or replace them.
     */
    final IFillFormat getFillFormat() {
        return this.fillFormat;
    }

    final void setFillFormat(IFillFormat value) {
        this.fillFormat = value;
    }

    final IEffectFormat getEffectFormat() {
        return this.effectFormat;
    }

    final void setEffectFormat(IEffectFormat value) {
        this.effectFormat = value;
    }
}
