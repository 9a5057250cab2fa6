package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

/**
 * A base style with up to nine level styles.
 *
 */
public final class Matrix3 implements IGenericCloneable {
    /**
     * Creates an empty instance.
     */
    public Matrix3() {
    }

    /**
     * Returns a deep copy of this instance.
     */
    public Matrix3 copy() {
        // The private constructor copies the base style and each non-null level style, so the new
        // instance shares none of them.
        return new Matrix3(this);
    }

    /**
     * Clones this instance.
     */
    @Override
    public Object cloneT() {
        return this.copy();
    }

    private Matrix3(Matrix3 src) {
        // A null base style and null level styles stay null.
        if (null != src.baseStyle) {
            this.baseStyle = src.baseStyle.copy();
        }
        for (int level = 0; level < this.levelStyles.length; level++) {
            StyleRun style = src.levelStyles[level];
            if (null != style) {
                this.levelStyles[level] = style.copy();
            }
        }
    }

    private StyleRun baseStyle;
    /**
     * The array always has nine slots, and copying goes by this array's length.
     */
    private final StyleRun[] levelStyles = new StyleRun[9];
}
