/*
 * Splits a box payload into a 16-byte UUID and the bytes after it, exposing both through accessors
 * while DataBox keeps the whole payload for writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImagingException;

public class UuidBox extends DataBox {
    private final Guid uuid;

    protected byte[] uuidData;

    public UuidBox(int boxType, byte[] boxData) {
        // Passes the full payload to the data constructor, so getBoxData returns it unless a
        // subclass supplies its own.
        super(boxType, boxData);

        final int UUID_LENGTH = 16;

        // Shorter payloads are rejected before the split, and exactly 16 bytes yields an empty
        // uuidData.
        if (boxData.length < UUID_LENGTH) {
            throw new ImagingException(StringUtils.format("Invalid UUID box contents length = {0}", boxData.length));
        }

        byte[] guidData = new byte[UUID_LENGTH];
        System.arraycopy(boxData, 0, guidData, 0, guidData.length);
        this.uuid = new Guid(guidData);
        // The rest follows the UUID: for example, a 40-byte payload gives 24 bytes of uuidData.
        this.uuidData = new byte[boxData.length - guidData.length];
        System.arraycopy(boxData, guidData.length, this.uuidData, 0, this.uuidData.length);
    }

    public Guid getUuid() {
        if (uuid != null) {
            return uuid.copy();
        }

        throw new ImagingException("There is no UUID value");
    }

    public void setUuid(Guid value) {
        // uuid is final, so the new value is copied into the existing Guid rather than replacing
        // it.
        value.copyTo(uuid);
    }

    public byte[] getUuidData() {
        return uuidData;
    }

    public void setUuidData(byte[] value) {
        uuidData = value;
    }
}
