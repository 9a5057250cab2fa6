/*
 * A container node that also carries a Matrix2, a TextPath, a LinkInfo and an ArgbColor, each with
 * a plain getter and setter, and the Matrix2 and TextPath getters override inherited declarations.
 * ScaleVisitor.visitBlock scales the Matrix2 in place, swaps the LinkInfo for a scaled copy and
 * walks the TextPath, but leaves the colour untouched.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.styles.ArgbColor;

public class BlockElement extends ContainerNode implements Shaped, Cloneable {
    private Matrix2 border;
    private TextPath origin;
    private LinkInfo bounds;
    private ArgbColor fontStyle;

    @Override
    public final Matrix2 getBorder() {
        return this.border;
    }

    public final void setBorder(Matrix2 matrix2) {
        this.border = matrix2;
    }

    @Override
    public final TextPath getOrigin() {
        return this.origin;
    }

    public final void setOrigin(TextPath textPath) {
        this.origin = textPath;
    }

    public final LinkInfo getBounds() {
        return this.bounds;
    }

    public final void setBounds(LinkInfo linkInfo) {
        this.bounds = linkInfo;
    }

    public final ArgbColor getFontStyle() {
        return this.fontStyle;
    }

    public final void setFontStyle(ArgbColor argbColor) {
        this.fontStyle = argbColor;
    }
}
