/*
 * Filters decode results through PointClusterer. The results are passed in as ImageProviders, and
 * the caller's BarcodeResultFilter is wrapped in an adapter that PointClusterer calls; the adapter
 * converts lists back to BarcodeResult, filters them and converts them again. The survivors are
 * cast back to BarcodeResult.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointClusterer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PathFilter;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.ArrayList;
import java.util.List;

/*J-*/
public class BarcodeResultFilters {
	protected static List<ImageProvider> toImageProviders(List<BarcodeResult> resultList) {
		List<ImageProvider> rv = new ArrayList<ImageProvider>();
		for (int i = 0; i < resultList.size(); ++i) {
			rv.add((ImageProvider) (resultList.get(i)));
		}

		return rv;
	}

	protected static List<BarcodeResult> toDecodedList(List<ImageProvider> providers) {
		List<BarcodeResult> rv = new ArrayList<BarcodeResult>();
		for (int i = 0; i < providers.size(); ++i) {
			// Every provider must be a BarcodeResult, or the cast throws ClassCastException.
			rv.add((BarcodeResult) (providers.get(i)));
		}

		return rv;
	}

	public static List<BarcodeResult> filterBarcodes(List<BarcodeResult> results, BarcodeResultFilter filter, AbortCheck abortCheck) {
		// The default maximum gap for clustering is 1.5.
		return BarcodeResultFilters.filterBarcodes(results,  filter, 1.5, abortCheck);
	}

	public static List<BarcodeResult> filterBarcodes(List<BarcodeResult> results, BarcodeResultFilter filter, double maxGap, AbortCheck abortCheck) {
		List<ImageProvider> iffyResults = BarcodeResultFilters.toImageProviders(results);
		// maxGap and abortCheck are handed to PointClusterer unchanged.
		List<ImageProvider> okayResults = PointClusterer.cluster(iffyResults, new BarcodeResultFilterAdapter(filter), maxGap, abortCheck);
		return BarcodeResultFilters.toDecodedList(okayResults);
	}

	/*
	 * Adapts a BarcodeResultFilter to the PathFilter interface.
	 */
	protected static class BarcodeResultFilterAdapter implements PathFilter
	{
		protected BarcodeResultFilter filter;

		public BarcodeResultFilterAdapter(BarcodeResultFilter filter) {
			this.filter = filter;
		}

		@Override
		public List<ImageProvider> transform(List<ImageProvider> paths) {
			// These paths must have come from BarcodeResult objects for the cast back to succeed.
			List<BarcodeResult> iffyResults = BarcodeResultFilters.toDecodedList(paths);
			List<BarcodeResult> okayResults = this.filter.filter(iffyResults);
			return BarcodeResultFilters.toImageProviders(okayResults);
		}
	}
}
