package com.belvovio.parser.internal.c.a.i.internal.jp2boxes;

import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.DateFormatter;

//inheritated by XMP box
public class UuidBox extends DataBox {

    //region Fields
    private DateFormatter uuid;
    protected byte[] extraData;

    //endregion

    //region Properties

    public DateFormatter getUuid() {
        if (uuid != null) return uuid.copy();
        throw new Jpeg2000Exception("There is no UUID value");
    }

    public void writeUuid(DateFormatter target) {
        // This writes into the existing uuid object and does not replace it. It needs the uuid to
        // be non-null.
        target.copyTo(uuid);
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] value) {
        extraData = value;
    }

    //endregion

    //region Constructors

    public UuidBox(int boxType, byte[] boxData) {
        // The full payload is passed up, so getData returns it unless a subclass supplies its
        // own. The bytes are split here between uuid and extraData.
        super(boxType, boxData);

        int uuidLength = 16;

        // Fewer than 16 bytes cannot hold a UUID. Exactly 16 bytes gives empty extraData.
        if (boxData.length < uuidLength) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid UUID box contents length = {0}", new Object[]{boxData.length}));
        }

        byte[] uuidData = new byte[uuidLength];
        System.arraycopy(boxData, 0, uuidData, 0, uuidData.length);
        uuid = new DateFormatter(uuidData);

        extraData = new byte[boxData.length - uuidData.length];
        System.arraycopy(boxData, uuidData.length, extraData, 0, extraData.length);
    }

    //endregion
}
