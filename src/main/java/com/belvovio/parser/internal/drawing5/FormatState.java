/*
 * Holds a recolor format and a visibility flag on top of RenderBase, through plain accessors with
 * no checks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.RecolorInfo;

class FormatState extends RenderBase {
    private boolean visible;

    private RecolorInfo format;

    public final RecolorInfo getFormat() {
        return this.format;
    }

    public final void setFormat(RecolorInfo value) {
        this.format = value;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

}
