/*
 * Reads an 'XYZ ' tag: after the signature and reserved field come three signed 15.16 fixed-point
 * numbers, kept in one Vector3 that getXyz returns without copying.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.c.a.b.internal.icc.Vector3;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;

public class XyzType extends LutTag {
    private Vector3 xyz = new Vector3();

    @Override
    public void read(final ProfileReader reader) {
        this.signature = (int) reader.readUInt32();
        this.checkSignature();
        this.reserved = reader.readUInt32();

        // The int cast reads the 32 bits as two's complement before dividing by 65536, so
        // 0xFFFF0000 gives -1.0 and 0x00018000 gives 1.5.
        xyz.x = ((int) reader.readUInt32()) / 65536f;
        xyz.y = ((int) reader.readUInt32()) / 65536f;
        xyz.z = ((int) reader.readUInt32()) / 65536f;
    }

    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.XyzType) {
            throw new DataException();
        }
    }

    public final Vector3 getXyz() {
        return xyz;
    }
}
