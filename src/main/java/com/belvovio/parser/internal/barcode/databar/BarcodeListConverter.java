package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PathFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointClusterer;

import java.util.ArrayList;
import java.util.List;

/**
 * General class for converting lists
 */
class BarcodeListConverter {

	/**
	 * Converts list of DecodeCandidate into an object list
	 * @param	src		Source list
	 * @return			List converted into external form
	 */
	protected static ObjectList<ImageProvider> toProviderList(List<DecodeCandidate> src) {
		// Wraps each candidate as an ImageProvider so PointClusterer can use it; element order is
		// kept.
		ObjectList<ImageProvider> res = new ObjectList<>();
		for (int i = 0; i < src.size(); ++ i) {
			res.add(src.get(i));
		}
		return res;
	}

	/**
	 * Converts internal list into list of DecodeCandidate
	 * @param	src		Source list
	 * @return			List of DecodeCandidate
	 */
	protected static List<DecodeCandidate> toCandidateList(List<ImageProvider> src) {
		List<DecodeCandidate> res = new ArrayList<>();
		for (int i = 0; i < src.size(); ++ i) {
			// The cast assumes every element is a DecodeCandidate, which holds when the list came
			// from toProviderList; any other ImageProvider throws ClassCastException.
			res.add((DecodeCandidate) src.get(i));
		}
		return res;
	}

	/**
	 * Barcode filter with the default scale of 1.5
	 * @param	contours	Barcode candidates
	 * @return				Barcode list
	 */
	public static List<DecodeCandidate> filterWith(List<DecodeCandidate> contours, BarcodeFilter filter, AbortCheck abortCheck) {
		// Uses a fixed scale of 1.5 for the clustering.
		return BarcodeListConverter.filterWith(contours, filter, 1.5, abortCheck);
	}

	/**
	 * Barcode filter
	 * @param	contours	Barcode candidates
	 * @param	scale		Scale ratio
	 * @return				Barcode list
	 */
	public static List<DecodeCandidate> filterWith(List<DecodeCandidate> contours, BarcodeFilter filter,
											  double scale, AbortCheck abortCheck) {
		// Candidates go through PointClusterer with the filter adapted to PathFilter, and the
		// result is cast back to candidates.
		return toCandidateList(
					PointClusterer.cluster(toProviderList(contours),
						new FilterAdapter(filter),
						scale, abortCheck));
	}

	/**
	 * Barcode filter interface
	 */
	interface BarcodeFilter {
		public List<DecodeCandidate> filter(List<DecodeCandidate> contours);
	}

	/**
	 * Adapter for list-based barcode candidate filters.
	 * Converts between candidate lists and the PathFilter interface.
	 */
	protected static class FilterAdapter implements PathFilter {

		protected BarcodeFilter filter;

		public FilterAdapter(BarcodeFilter filter) {
			this.filter = filter;
		}

		/**
		 * Converts the source into a candidate list, applies the filter and converts back
		 * @param	source	Objects to transform
		 * @return		Objects transformed with filter
		 */
		@Override
		public List<ImageProvider> transform(List<ImageProvider> source) {
			// The filter's output must contain only DecodeCandidate objects, since it is converted
			// back through toCandidateList on the next clustering step.
			return BarcodeListConverter.toProviderList(
					this.filter.filter(
							BarcodeListConverter.toCandidateList(source)
						)
				);
		}
	}
}
