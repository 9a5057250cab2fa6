/*
 * Merges pairs of unflagged results that have the same type, overlapping bounds and similar text.
 * filter wraps this instance in an OverlapMerger and runs it through
 * BarcodeResultFilters.filterBarcodes with the abort check. The merger reads its owner's
 * mergeEnabled, abort check and options. Inside the merger, results are compared pairwise in a
 * working list, and a result that is merged away becomes null so that later pairs skip it. The
 * nulls are stripped at the end, and flagged results are appended only when incorrect barcodes are
 * allowed.
 */
package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilter;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilters;

import java.util.ArrayList;
import java.util.List;

// Merges overlapping barcodes of the same type whose text is similar
public class OverlapFilter extends ResultListUtils
{
	/**
	 * Read only by OverlapMerger, for same-type overlapping results whose text is not similar.
	 */
	protected boolean mergeEnabled;

	/**
	 * Initializes a new instance of the OverlapFilter class
	 */
	public OverlapFilter(boolean mergeEnbled)
	{
		mergeEnabled = mergeEnbled;
	}

	protected static class OverlapMerger implements BarcodeResultFilter
	{
		protected OverlapFilter owner;

		/**
		 * Initializes a new instance of the OverlapMerger class
		 * @param owner The owning OverlapFilter class
		 */
		public OverlapMerger(OverlapFilter owner)
		{
			this.owner = owner;
		}

		@Override
		public final List<BarcodeResult> filter(final List<BarcodeResult> barcodes)
		{
			// Only unflagged results take part in the comparisons; the flagged ones from the
			// original list are considered again at the end.
			List<BarcodeResult> result = filterUnflagged(barcodes);

			for ( int i = 0; i < result.size(); ++i )
			{
				// j starts at 0, so each pair is visited in both orders, and whichever of the two
				// comes first in i keeps the merged data.
				for ( int j = 0; j < result.size(); ++j )
				{
					// Allow the operation to be aborted
					owner.getAbortCheck().checkAbort(true);

					if ( i == j )
						continue;

					if ( null != result.get(i) && null != result.get(j) )
					{
						BarcodeResult barcodeA = result.get(i);
						BarcodeResult barcodeB = result.get(j);
						// If these are the same type of barcode and the areas overlap
						if ( barcodeA.type == barcodeB.type )
						{
							if ( GeometryUtils.quadsOverlap(barcodeA.bounds, barcodeB.bounds, 1.5) )
							{
								Quadrangle quadMid = GeometryUtils.midpoint(barcodeA.bounds, barcodeB.bounds);

								if ( StringHelper.isSimilar(barcodeA.text, barcodeB.text) )
								{
									// The surviving result A is changed in place: it takes the
									// higher confidence (0.7 and 0.9 give 0.9) and the midpoint
									// quadrangle of both bounds. B's slot is nulled, so B is never
									// compared again.
									barcodeA.confidence = MathUtil.max(barcodeA.confidence, barcodeB.confidence);
									barcodeA.bounds = quadMid;
									result.set(j, null);
								}
								else if ( !owner.mergeEnabled )
								{
									if ( !DecodeTypes.isTextless(barcodeA.type) && !DecodeTypes.isTextless(barcodeB.type) )
									{
										BarcodeResult best = pickBest(barcodeA, barcodeB);
										best = null;
									}
								}
							}
						}
					}
				}
			}

			List<BarcodeResult> filtered = new ArrayList<BarcodeResult>();
			filtered.addAll(removeNulls(result));

			// Appended after the merged results, so flagged results always come last and are never
			// merged.
			if ( owner.getOptions().settings.getAllowIncorrectBarcodes() )
				filtered.addAll(filterFlagged(barcodes));

			return filtered;
		}
	}

	@Override
	public List<BarcodeResult> filter(List<BarcodeResult> results)
	{
		OverlapMerger sfm = new OverlapMerger(this);
		List<BarcodeResult> filtered = BarcodeResultFilters.filterBarcodes(results, sfm, getAbortCheck());
		return filtered;
	}
}
