/*
 * Decodes and describes fax-compressed image data: createFilterStream wraps a stream in a
 * CcittFaxStream built from the frame's resolution and width, and writeDecodeParams writes the
 * matching /CCITTFaxDecode dictionary.
 */
package com.belvovio.parser.internal.c.a.s.internal.imagefilters;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.filterstreams.CcittFaxStream;
import com.belvovio.parser.internal.imaging5.ImageFrame;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

/**
 * CCITTFax filter
 */
public class CcittFaxFilter extends ImageFilter {
    private final int compression;
    private final ImageFrame parameters;

    public CcittFaxFilter(int compression, ImageFrame parameters) {
        this.compression = compression;
        this.parameters = parameters;
    }

    @Override
    public SeekableStream createFilterStream(SeekableStream stream) {
        // Only 6 gives version 3; any other code, including one getCompressionK rejects, gives
        // version 4.
        int version = (compression == 6) ? 3 : 4;
        return new CcittFaxStream(stream, version, (float) parameters.getVerticalResolution(), parameters.getWidth());
    }

    @Override
    public void writeDecodeParams(PdfDictionaryWriter writer) {
        writer.writeNameEntry("/Filter", "/CCITTFaxDecode");
        writer.writeRaw("/DecodeParms <<");
        // getCompressionK is evaluated after /Filter and the opening of /DecodeParms have been
        // written, so an unexpected compression throws with the dictionary half written.
        writer.writeIntEntry("/K", this.getCompressionK());
        writer.writeIntEntry("/Columns", parameters.getWidth());
        writer.writeIntEntry("/Rows", parameters.getHeight());
        writer.writeRaw(">>");
    }

    private int getCompressionK() {
        // Maps 6 to K 0 and 7 to K -1. PDF reads these as one-dimensional and two-dimensional
        // coding, matching versions 3 and 4 above.
        switch (this.compression) {
            case 6:
                return 0;
            case 7:
                return -1;
            default:
                throw new InvalidOperationException("Unexpected compression.");
        }
    }
}
