package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's MAPI attachment: a file name and the attached data.
 */
public final class MapiAttachment {
    private final String longFileName;
    private final byte[] binaryData;

    MapiAttachment(String longFileName, byte[] binaryData) {
        this.longFileName = longFileName;
        this.binaryData = binaryData;
    }

    public String getLongFileName() {
        return longFileName;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }
}
