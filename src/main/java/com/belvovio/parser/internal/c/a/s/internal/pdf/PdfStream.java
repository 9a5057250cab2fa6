/*
 * Wraps a stream dictionary and its raw data and decodes that data through the filters named by
 * the FILTER entry. The first decode copies the source into a buffer, passes it through each
 * filter in turn, and caches the final buffer along with the entries the filters return. Later
 * calls copy that cached buffer, and dispose drops it.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.copying.StreamCopier;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.filters2.DecodeFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.FilterEntry;
import com.belvovio.parser.internal.c.a.s.internal.filters.FilterFactory;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PdfStream extends PdfDictionary implements IDisposable {

    /**
     * Raw data read by buildEntries; it is never disposed by this class.
     */
    private final SeekableStream source;
    /**
     * Cached decoding result; null before the first decode and after dispose, which causes the
     * next decode to rebuild it.
     */
    private SeekableStream decoded;
    /**
     * Filter entries recorded during decoding; a decode after dispose rebuilds the chain and
     * appends its entries again.
     */
    private final List<FilterEntry> entries;

    public PdfStream(PdfDictionary dictionary, SeekableStream source) {
        super(dictionary);
        Debug.assertTrue(dictionary != null);
        Debug.assertTrue(source != null);
        this.source = source;
        entries = new List<>();
    }

    /**
     * Each call returns a new MemoryStream2 copy, so callers can read or close it without
     * disturbing the cached buffer.
     */
    public SeekableStream decode() {
        if (decoded == null) {
            List<FilterEntry> list = buildEntries();
            entries.addRange(list);
        }
        Debug.assertTrue(decoded != null);
        int bufferSize = 2048;
        MemoryStream2 result = new MemoryStream2();
        decoded.seek(0L, 0);
        StreamCopier.copy(decoded, result, bufferSize);
        return result;
    }

    /**
     * Resolved, so a FILTER entry stored as a reference is followed to its target.
     */
    public PdfObject getFilter() {
        return resolve(PdfArray2.FILTER);
    }

    /**
     * Without a filter the result is an empty list and decoded is just an unfiltered copy of the
     * source.
     */
    private List<FilterEntry> buildEntries() {
        decoded = new MemoryStream2();
        source.seek(0L, 0);
        StreamUtils.copyStream(source, decoded);
        PdfObject filter = getFilter();
        List<FilterEntry> list = new List<>();
        if (filter != null) {
            // A single PdfArray2 filter is applied with index 0; an array builds a chain; any
            // other type throws an IOException.
            if (ObjectCasts.isInstanceOf(filter, PdfArray2.class)) {
                list.addItem(applyFilter((PdfArray2) filter, 0));
            } else if (ObjectCasts.isInstanceOf(filter, PdfArray.class)) {
                list.addRange(buildFilterChain((PdfArray) filter));
            } else {
                String message = StringHelper.format("Unknown filter type is encountered: {0}", new Object[]{filter});
                throw new IOException(message);
            }
        }
        return list;
    }

    private List<FilterEntry> buildFilterChain(PdfArray filters) {
        // Filters are applied in array order, whether or not a FlateDecode filter is present.
        List<FilterEntry> list = new List<>();
        for (int i = 0; i < filters.size(); ++i) {
            // Entries are read raw and cast to PdfArray2, so an entry of another type, including a
            // reference, throws a ClassCastException; i is passed as the filter's position.
            list.addItem(applyFilter((PdfArray2) filters.getOrNull(i), i));
        }
        return list;
    }

    /**
     * Each filter reads from the previous filter's output, starting from the unfiltered copy of the
     * source, and replaces the cached buffer, so decode returns the result of the whole chain.
     */
    private FilterEntry applyFilter(PdfArray2 filter, int index) {
        Debug.assertTrue(filter != null);
        // A new decoder is made for each filter, and it receives this stream and the index along
        // with the input and output buffers.
        DecodeFilter decoder = new FilterFactory().create(filter);
        SeekableStream input = decoded;
        decoded = new MemoryStream2();
        input.seek(0L, 0);
        FilterEntry entry = decoder.apply(input, decoded, this, index);
        // Releases the previous buffer once it has been read; otherwise it would stay open with
        // nothing referring to it.
        input.dispose();
        return entry;
    }

    /**
     * Returns FilterEntry.empty() before the first decode, and also when no filters were applied.
     */
    public final FilterEntry getLastEntry() {
        if (entries.size() < 1) {
            return FilterEntry.empty();
        }
        return entries.get_Item(entries.size() - 1);
    }

    @Override
    public final void dispose() {
        if (decoded != null) {
            decoded.dispose();
            decoded = null;
        }
    }
}
