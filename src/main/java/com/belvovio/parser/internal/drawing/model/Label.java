/*
 * Container2 holding a text string plus index, row, column, depth and a float weight, each stored
 * as given.
 */
package com.belvovio.parser.internal.drawing.model;

public class Label extends Container2 {
    private float Weight;
    /**
     * Depth, Column, Row and Index are independent ints, and no bounds are kept between them.
     */
    private int Depth;
    private int Column;
    private int Row;
    private int Index;
    /**
     * Text is null until setText is called.
     */
    private String Text;

    public final String getText() {
        return Text;
    }

    public final void setText(String value) {
        Text = value;
    }

    public final int getIndex() {
        return Index;
    }

    public final void setIndex(int value) {
        Index = value;
    }

    public final int getRow() {
        return Row;
    }

    public final void setRow(int value) {
        Row = value;
    }

    public final int getColumn() {
        return Column;
    }

    public final void setColumn(int value) {
        Column = value;
    }

    public final int getDepth() {
        return Depth;
    }

    public final void setDepth(int value) {
        Depth = value;
    }

    public final float getWeight() {
        return Weight;
    }

    public final void setWeight(float value) {
        Weight = value;
    }
}
