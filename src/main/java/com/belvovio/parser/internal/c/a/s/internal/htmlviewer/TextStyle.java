/*
 * Immutable style values read by StyleWriter. A null matrix, or a name for which
 * ListHelper.hasValue is false, leaves that part out of the written entry. Bold adds a second size
 * of size + 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class TextStyle {
    private short index;
    private Matrix2 matrix;
    private short size;
    private String name;
    private boolean bold;

    /**
     * Defaults bold to false.
     */
    public TextStyle(short index, Matrix2 matrix, short size, String name) {
        this(index, matrix, size, name, false);
    }

    public TextStyle(short index, Matrix2 matrix, short size, String name, boolean bold) {
        this.index = index;
        this.matrix = matrix;
        this.size = size;
        this.name = name;
        this.bold = bold;
    }

    public final short getIndex() {
        return this.index;
    }

    public final Matrix2 getMatrix() {
        return this.matrix;
    }

    public final short getSize() {
        return this.size;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isBold() {
        return this.bold;
    }
}
