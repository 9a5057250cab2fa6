/*
 * Lets DecodeResult lists use the ImageProvider-based PointClusterer. Results are widened to
 * ImageProvider and clustered with a ratio, which is 1.5 by default. During clustering,
 * ResolverAdapter narrows each group back to DecodeResult for the caller's ResultFilter and widens
 * the filter's output again. The clustered output is then cast back to DecodeResult.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PathFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointClusterer;

import java.util.ArrayList;
import java.util.List;

public class SegmentFilter {
    protected static List<ImageProvider> toBaseList(List<DecodeResult> list) {
        ArrayList<ImageProvider> arrayList = new ArrayList<ImageProvider>();
        // A new list is built rather than casting, because a List<DecodeResult> is not a
        // List<ImageProvider> under Java generics.
        for (int i = 0; i < list.size(); i++)
            arrayList.add(list.get(i));
        return arrayList;
    }

    protected static List<DecodeResult> toDecodeResults(List<ImageProvider> list) {
        ArrayList<DecodeResult> arrayList = new ArrayList<DecodeResult>();
        for (int i = 0; i < list.size(); i++)
            arrayList.add((DecodeResult)list.get(i));
        return arrayList;
    }

    public static List<DecodeResult> filterCandidates(List<DecodeResult> list, ResultFilter resultFilter, AbortCheck abortCheck) {
        return filterWithRatio(list, resultFilter, 1.5d, abortCheck);
    }

    public static List<DecodeResult> filterWithRatio(List<DecodeResult> list, ResultFilter resultFilter, final double ratio, AbortCheck abortCheck) {
        // The AbortCheck is handed to the clusterer unchanged; this method does no abort checking
        // of its own.
        List<ImageProvider> cluster = PointClusterer.cluster(toBaseList(list), new ResolverAdapter(resultFilter), ratio, abortCheck);
        return toDecodeResults(cluster);
    }

    protected static class ResolverAdapter implements PathFilter {
        protected ResultFilter filter;
        public ResolverAdapter(ResultFilter resultFilter) {
            this.filter = resultFilter;
        }

        @Override
        public List<ImageProvider> transform(List<ImageProvider> list) {
            // Each clusterer callback is converted to DecodeResult, filtered, and converted back,
            // so every call creates two new lists.
            return SegmentFilter.toBaseList(this.filter.filter(SegmentFilter.toDecodeResults(list)));
        }

    }
}
