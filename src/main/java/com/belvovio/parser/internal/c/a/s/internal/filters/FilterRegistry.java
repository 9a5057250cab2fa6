/*
 * Maps PDF stream filter names to decoder objects. The constructor builds one instance of each
 * filter kind and registers it under its full name and, for most kinds, an alias, so both
 * spellings return the same object. Callers then look up each name in a stream's filter list
 * through getFilter, which rejects names that were never registered.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FilterRegistry {
    /**
     * Keys are name objects, and several keys can point at one filter instance. Any state held by
     * a filter is therefore shared by every name that maps to it and by every caller of this
     * registry.
     */
    private final IGenericDictionary<PdfArray2, DecodeFilter> filters = new Dictionary<>();

    public FilterRegistry() {

        DecodeFilter flateDecodeFilter = new FlateDecodeFilter();
        new PassThroughFilter();
        DecodeFilter runLengthDecodeFilter = new RunLengthDecodeFilter();
        DecodeFilter lzwDecodeFilter = new LzwDecodeFilter();
        DecodeFilter ascii85DecodeFilter = new Ascii85DecodeFilter();
        DecodeFilter dctDecodeFilter = new DctDecodeFilter();
        DecodeFilter jbig2DecodeFilter = new Jbig2DecodeFilter();
        DecodeFilter jpxDecodeFilter = new JpxDecodeFilter();
        DecodeFilter asciiHexDecodeFilter = new AsciiHexDecodeFilter();
        DecodeFilter cryptFilter = new CryptFilter();
        // Each pair below follows the same pattern: the full name and its alias are bound to one
        // shared instance.
        this.filters.addItem(PdfArray2.FLATE_DECODE, flateDecodeFilter);
        this.filters.addItem(PdfArray2.FLATE_DECODE_ALIAS, flateDecodeFilter);

        this.filters.addItem(PdfArray2.ASCII_HEX_DECODE, asciiHexDecodeFilter);
        this.filters.addItem(PdfArray2.ASCII_HEX_DECODE_ALIAS, asciiHexDecodeFilter);

        this.filters.addItem(PdfArray2.RUN_LENGTH_DECODE, runLengthDecodeFilter);
        this.filters.addItem(PdfArray2.RUN_LENGTH_DECODE_ALIAS, runLengthDecodeFilter);

        this.filters.addItem(PdfArray2.LZW_DECODE, lzwDecodeFilter);
        this.filters.addItem(PdfArray2.LZW_DECODE_ALIAS, lzwDecodeFilter);

        this.filters.addItem(PdfArray2.ASCII85_DECODE, ascii85DecodeFilter);
        this.filters.addItem(PdfArray2.ASCII85_DECODE_ALIAS, ascii85DecodeFilter);

        this.filters.addItem(PdfArray2.DCT_DECODE, dctDecodeFilter);
        this.filters.addItem(PdfArray2.DCT_DECODE_ALIAS, dctDecodeFilter);

        this.filters.addItem(PdfArray2.JBIG2_DECODE, jbig2DecodeFilter);
        this.filters.addItem(PdfArray2.JBIG2_DECODE_ALIAS, jbig2DecodeFilter);

        this.filters.addItem(PdfArray2.JPX_DECODE, jpxDecodeFilter);
        // ASCII hex gets a third key here, while JPX and Crypt are each reachable under a single
        // name only.
        this.filters.addItem(PdfArray2.ASCII_HEX_DECODE_OTHER_ALIAS, asciiHexDecodeFilter);
        this.filters.addItem(PdfArray2.CRYPT, cryptFilter);
    }

    public final DecodeFilter getFilter(PdfArray2 filterName) {
        // The containsKey check comes before get_Item so that an unknown name produces an
        // IOException whose message carries the offending name.
        if (!this.filters.containsKey(filterName)) {
            throw new IOException(
                    StringHelper.format("Unknown stream filter is encountered: {0}", new Object[] { filterName }));
        }
        return this.filters.get_Item(filterName);
    }
}
