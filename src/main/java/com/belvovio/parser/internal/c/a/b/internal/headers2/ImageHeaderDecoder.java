/*
 * Tries a fixed, ordered list of header readers on one buffer and returns the entries from the
 * first reader that reports success. Every reader gets the same list, passed in a one-element
 * array, and the list is read back after each attempt. The order of registration in the static
 * block is the order in which readers are tried.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers2;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

import java.util.Iterator;

public class ImageHeaderDecoder {
    /**
     * Filled once by the static initializer and shared by every call to decodeHeaders.
     */
    private static ObjectList<HeaderReader> headerReaders = new ObjectList<>();

    /**
     * <p>Decodes the headers.</p>
     *
     * @param buffer        The buffer.
     * @param littleEndian  Specifies byte order.
     * @return the decoded items, or null if no reader accepted the buffer.
     */
    public static TiffDataType2[] decodeHeaders(byte[] buffer, boolean littleEndian) {
        ObjectList<TiffDataType2> headers = new ObjectList<TiffDataType2>();
        Iterator<HeaderReader> iterator = headerReaders.getIterator();
        try {
            while (iterator.hasNext()) {
                HeaderReader dh = iterator.next();
                // The array lets tryDecode replace the list as well as fill it; the next line
                // picks up whichever list the reader left in it.
                ObjectList<TiffDataType2>[] headersArray = new ObjectList[]{headers};
                boolean parsed;
                parsed = dh.tryDecode(buffer, littleEndian, headersArray);
                headers = headersArray[0];
                // The first success wins. For example, if DirectHeaderReader can read an IFD at
                // offset zero, no later reader is tried.
                if (parsed) {
                    return headers.toArray(new TiffDataType2[0]);
                }

            }
            // Null rather than an empty array means every reader returned false.
            return null;
        } finally {
            // The iterator is disposed in finally, so this happens on the early return and on the
            // null return alike.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    static {
        // Registration order matters: a buffer whose IFD parses at offset zero is accepted here
        // before any of the offset-skipping readers sees it.
        headerReaders.addItem(new DirectHeaderReader());
        headerReaders.addItem(new RawHeaderReader());
        headerReaders.addItem(new SignatureHeaderReader());
        headerReaders.addItem(new VersionHeaderReader());
        headerReaders.addItem(new StringMatchHeaderReader());
        headerReaders.addItem(new HeaderVariantReader());
        headerReaders.addItem(new PlainHeaderReader());
    }
}
