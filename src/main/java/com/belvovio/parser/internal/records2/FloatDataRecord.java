/*
 * Data record of type 2 that holds one float in its data bytes and decodes it lazily on first
 * access.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.BitConverter2;
import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.Nullable2;

public class FloatDataRecord extends AbstractDataRecord {
    /**
     * Empty until parseBody runs; after that the cached value is returned, so the data is decoded
     * only once.
     */
    private Nullable2<Float> value = new Nullable2<>();

    public FloatDataRecord() {
        setType(2);
    }

    public FloatDataRecord(float v) {
        setType(2);
        // The float's bits pass through BitConverter2 as a UInt32 and back to bytes before being
        // stored as data.
        setData(BitConverter2.GetBytes3(BitConverter2.ToUInt32(BitConverter2.GetBytes(v), 0)));
    }

    public final float getFloatValue() {
        if (!value.getHasValue()) {
            parseBody();
        }

        return (float) value.getValue();
    }

    @Override
    protected void parseBody() {
        byte[] bodyData = getData();
        // Decodes the float from offset 0 of the data bytes.
        value = (new Nullable2<>(BitConverter2.ToSingle(bodyData, 0)));
    }
}
