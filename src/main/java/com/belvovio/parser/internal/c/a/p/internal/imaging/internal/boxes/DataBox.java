/*
 * Stores a box type and payload in fields and serves them to Box.writeBox through the protected
 * accessors.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;

public class DataBox extends Box {
    private int boxType;

    protected byte[] boxData;

    public DataBox(int boxType, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        this.boxType = boxType;
        // Copies the array so later changes to the caller's array do not alter the box.
        this.boxData = new byte[boxData.length];
        System.arraycopy(boxData, 0, this.boxData, 0, boxData.length);
    }

    /**
     * Leaves boxData null, so a subclass must assign it or override getBoxData before writing.
     */
    public DataBox(int boxType) {
        this.boxType = boxType;
    }

    @Override
    protected int getBoxType() {
        return boxType;
    }

    @Override
    protected void setBoxType(int value) {
        boxType = value;
    }

    @Override
    protected byte[] getBoxData() {
        return boxData;
    }
}
