/*
 * Pairs an optional RenderContext3 reference with an optional ColorFormat, passed along when
 * formatting data is applied to a slide. It has no setters and compares by value, with either part
 * allowed to be null.
 */
package com.belvovio.parser.internal.drawing5;

class SlideRenderContext {
    /**
     * Shared context with both parts null; it equals any other context whose two parts are both
     * null.
     */
    static final SlideRenderContext EMPTY = new SlideRenderContext(null, null);
    private RenderContext3 reference;
    private ColorFormat color;

    final RenderContext3 getReference() {
        return this.reference;
    }

    public final ColorFormat getColor() {
        return this.color;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference((Object)this, obj)) {
            return true;
        }
        boolean flag = true;
        SlideRenderContext context = (SlideRenderContext)obj;
        if (this.reference != null) {
            // The reference is compared through equalsComponents rather than equals, while the
            // colour uses equals.
            flag &= this.reference.equalsComponents(context.reference);
        } else {
            flag &= context.reference == null;
        }
        if (this.color != null) {
            flag &= this.color.equals(context.color);
        } else {
            flag &= context.color == null;
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // A null part adds 0, so EMPTY hashes to 0.
        return (this.reference != null ? this.reference.hashCode() : 0) + (this.color != null ? this.color.hashCode() : 0);
    }

    SlideRenderContext(RenderContext3 reference, ColorFormat color) {
        this.reference = reference;
        this.color = color;
    }
}
