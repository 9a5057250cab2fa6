/*
 * Writes one color profile as a PDF stream object, with the dictionary first and then the raw
 * bytes; the bytes are loaded once at class initialization and shared by every instance.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.resources.ColorProfileData;

public class IccProfileStream extends PdfObject
{
    private static byte[] profileData;

    static {
        profileData = ColorProfileData.getProfileBytes();
    }

    public IccProfileStream(PdfDocument source) {
        super(source);
    }

    // Writes the profile bytes as a flate-encoded stream object with three color components.
    @Override
    public void writeContent(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameEntry("/Filter", "/FlateDecode");
        writer.writeIntEntry("/N", 3);
        // The length is read from the same array that writeBytes emits below, so the declared
        // count and the bytes written stay in step.
        writer.writeIntEntry("/Length", profileData.length);
        writer.endDictionary();
        writer.write("stream\r\n");
        writer.writeBytes(profileData, 0, profileData.length);
        writer.write("\r\nendstream\r\n");
        writer.endObject();
    }
}
