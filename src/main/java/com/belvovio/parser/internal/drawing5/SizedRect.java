/*
 * A rectangle made of a size, inherited from TextEventArgs, plus final x and y offsets. Its
 * helpers build new rectangles that share its center.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class SizedRect
extends TextEventArgs {
    private final float x;
    private final float y;

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public SizedRect(float width, float height, float x, float y) {
        super(width, height);
        this.x = x;
        this.y = y;
    }

    // Returns a rectangle of the given size that keeps the current center.
    public final SizedRect resizedAroundCenter(float width, float height) {
        // Example: a 10 by 4 rectangle at (0, 0) resized to 6 by 2 gets its origin at (2, 1).
        return new SizedRect(width, height, this.getX() + (this.getWidth() - width) / 2.0f, this.getY() + (this.getHeight() - height) / 2.0f);
    }

    public final SizedRect toSquare() {
        // The square uses the shorter side. Example: 10 by 4 at (0, 0) gives 4 by 4 at (3, 0).
        float side = MathHelper.min(this.getWidth(), this.getHeight());
        return this.resizedAroundCenter(side, side);
    }
}
