/*
 * Concrete box that keeps its type code in a field and its payload in a protected array, which
 * getData returns as is; subclasses assign that array to change what Box.writeTo writes.
 */
package com.belvovio.parser.internal.c.a.i.internal.jp2boxes;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;

public class DataBox extends Box {
    //region Fields
	private int boxType;
    protected byte[] data;

    //endregion

    //region Properties

    @Override
    protected int getBoxType() {
        return boxType;
    }

    @Override
    protected void setBoxType(int value) {
        boxType = value;
    }

    @Override
    protected byte[] getData() {
        return data;
    }

    //endregion

    //region Constructors

    public DataBox(int boxType, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        this.boxType = boxType;
        data = new byte[boxData.length];
        System.arraycopy(boxData, 0, data, 0, boxData.length);
    }

    /**
     * This form leaves data null until a subclass sets it or overrides getData.
     */
    public DataBox(int boxType) {
        this.boxType = boxType;
    }

    //endregion
}
