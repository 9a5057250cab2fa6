/*
 * Holds the bytes of a contact's photo and an int image format, plus an identifier created once
 * per photo.
 */
package com.aspose.email;

public class ContactPhoto {

    byte[] data;
    /**
     * Defaults to -1 for photos made by the package-level constructor, where data also stays null
     * until setData runs.
     */
    int photoImageFormat = -1;
    private final ObjectIdentifier objectIdentifier;

    // for internal use
    ContactPhoto() {
        objectIdentifier = new ObjectIdentifier();
    }

    public ContactPhoto(byte[] data, int photoImageFormat) {
        // Only data is checked; any photoImageFormat value is accepted, and the array is stored as
        // given, so changes to it by the caller show through getData.
        if (data == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions
                    .e(
                    StringDecoder.decode(new byte[] {
                    }), "Parameter can not be null");
        } else {
            this.data = data;
            this.photoImageFormat = photoImageFormat;
            objectIdentifier = new ObjectIdentifier();
        }
    }

    public final ObjectIdentifier getId() {
        return objectIdentifier;
    }

    public final int getPhotoImageFormat() {
        return photoImageFormat;
    }

    final void setPhotoImageFormat(int photoImageFormat) {
        this.photoImageFormat = photoImageFormat;
    }

    public final byte[] getData() {
        return data;
    }

    final void setData(byte[] data) {
        this.data = data;
    }
}
