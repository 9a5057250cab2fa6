/*
 * Compares two seekable streams by reading each one fully into a byte array, wrapping each array
 * in a memory stream and then a layout record, and running a stream comparer over the pair with
 * fixed options. The comparison runs under the invariant culture, and the caller's culture is put
 * back afterwards.
 */
package com.belvovio.parser.internal.imaging.compare;

import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ComparisonOptions;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ComparisonResult;
import com.belvovio.parser.internal.c.a.s.internal.comparison.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.StreamComparer;
import com.belvovio.parser.internal.c.a.s.internal.threading.ManagedThread;

public class RegionComparer {
    public static ComparisonResult compare(SeekableStream stream1, SeekableStream stream2) {
        // Both inputs are read before the culture is switched, so a failure while reading leaves
        // the thread's culture as it was.
        MemoryStream2 baseStream = new MemoryStream2(ListHelper.toByteArray(stream1));
        MemoryStream2 baseStream2 = new MemoryStream2(ListHelper.toByteArray(stream2));
        // Saved so the finally block can restore it even when building the records or comparing
        // throws.
        CultureInfo ci = ManagedThread.getCurrent().getCulture();
        ManagedThread.getCurrent().setCulture(CultureInfo.getInvariant());
        try {
            ComparisonOptions comparisonOptions = new ComparisonOptions("test", false,
                    1, false);
            LayoutRecordBase document1 = new LayoutRecordBase(baseStream);
            LayoutRecordBase document2 = new LayoutRecordBase(baseStream2);
            StreamComparer streamComparer = new StreamComparer(document1, document2, comparisonOptions);
            ComparisonResult comparisonResult = streamComparer.compare();
            return comparisonResult;
        } finally { ManagedThread.getCurrent().setCulture(ci);

        }
    }
}
