package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Barcode decoder implementation
 */
abstract class AbstractBarcodeDecoder extends DecoderBase {

	/**
	 * Bar code scanner context, describing encoding substance
	 */
	protected PatternDataSet context2 = null;

	/**
	 * Bar code scanner mode
	 */
	protected int mode = 0;

	/**
	 * Bar code scanner detection settings
	 * @return	Detection settings
	 */
	protected abstract DetectionSettings getSettings();

	/**
	 * Scan row for runs
	 * @param	runs	Runs
	 * @return	Segments within single row of bitmap
	 */
	@Override
	public List<Segment> scanSegments(List<Run2> runs) {
		return RowScanner.scanRows(
				/* runs: */ runs,
				/* context: */ context2.lengthGroups,
				/* rasterizer: */ 1,
				/* limit: */ getSettings().getThreshold(),
				/* mode: */ mode,
				/* hasGuard: */ getSettings().isEnabled()
			);
	}

	/**
	 * Finds segments on row for given decoder
	 * @param	runs	Runs
	 * @return			Detected segments
	 */
	@Override
	public List<Segment> findSegments(List<Run2> runs) {
		return RowScanner.scanRows(
				/* runs: */ runs,
				/* context: */ getSettings().patterns.lengthGroups,
				/* rasterizer: */ 1,
				/* limit: */ getSettings().getLimit(),
				/* mode: */ getSettings().getStartIndex(),
				/* hasGuard: */ false
			);
	}

	/**
	 * Gets the single decode type handled by this decoder.
	 * @return		Decode type
	 */
	@Override
	protected SingleDecodeType getDecodeType() {
		return getSettings().singleDecodeType;
	}

	/**
	 * Decode column into codeword
	 * @param	cols			Columns
	 * @param	bmp				Bitmap
	 * @param	allowedTypes	Code types, which should be scanned by decoder
	 * @param	opts			Multiple code detection options
	 * @return	Decoded codeword
	 */
	@Override
	public List<DecodeCandidate> decode(List<Segment> cols, ByteBitmap2 bmp, BaseDecodeType allowedTypes,
								  DecodeOptions2 opts, DecodeOptions decodeOptions) {
		final List<DecodeCandidate> skipList = new ArrayList<>(); // Initially empty
		List<BarcodeDecoder> rules = createRules(allowedTypes);
		// context2 and mode are instance state that scanSegments reads, so they must be set before
		// BuildArray runs; decode is therefore not reentrant on one instance.
		context2 = getSettings().patterns;
		mode = getSettings().getStartIndex();
		opts.abortCheck.checkAbort(true);
		List<BarCluster> cols2 = BuildArray(cols, bmp, this, decodeOptions, opts.abortCheck);
		cols2 = LineFilter.filterLines(cols2, bmp, false, getSettings().getBlockSize(), opts.abortCheck);
		// Clears the scanning mode once segment building is done, so later scans start from mode 0
		// unless a helper sets it again.
		mode = 0;
		// Each row is decoded with pass index 1 and then 2; decodeMultiple stops early once a pass
		// yields a checksum-verified result.
		int[] passes = new int[] { 1, 2 };
		opts.abortCheck.checkAbort(true);
		// DecodeTask copies the rules and passes, so worker threads never share this list or array
		// with the caller.
		List<DecodeCandidate> found = new DecodeTask(this, cols2, bmp, allowedTypes, opts, decodeOptions, rules, passes).collect();
		opts.abortCheck.checkAbort(true);
		found = filterResults(found, decodeOptions, bmp);
		opts.abortCheck.checkAbort(true);
		return found;
	}

	/**
	 * Filters incorrectly detected results
	 * @param	found	Found code words
	 * @param	bmp		Bitmap
	 * @return	Filtered list of decoded code words
	 */
	protected List<DecodeCandidate> filterResults(List<DecodeCandidate> found,
                                                  DecodeOptions decodeOptions, ByteBitmap2 bmp) {
		int i, n;
		int cdigits, zdigits;
		int zeros;
		double befscore, aftscore;
		double score, lower, prop, fact;
		double maxi, leaf;
		DecodeCandidate item;
		List<DecodeCandidate> res = new ArrayList<>();
		for (i = 0, n = found.size(); i < n; ++ i) {
			item = found.get(i);
			// Keeps a candidate only if it carries a checksum (checksumMode above 0) or has at
			// least 4 characters.
			if (!(0 < item.checksumMode || 4 <= item.text.length())) {
				continue;
			}
			// A 0- or 1-character text survives only with checksumMode 3.
			if (!(2 <= item.text.length() || 3 == item.checksumMode)) {
				continue;
			}
			// Texts shorter than 3 characters also need height of at least 0.80 and width of at
			// least 0.85.
			if (!(3 <= item.text.length() || !(item.height < 0.80) && !(item.width < 0.85))) {
				continue;
			}
			// The extra geometry checks apply only to MSI, DataLogic 2 of 5 and Standard 2 of 5;
			// other types pass straight through once the length rules are met.
			if (item.decodeType.containsAny(DecodeType.MSI, DecodeType.DATA_LOGIC_2_OF_5, DecodeType.STANDARD_2_OF_5)) {
				cdigits = item.text.length();
				// An empty text skips the ratio checks, which avoids dividing by zero when
				// computing prop.
				if (0 < cdigits) {
					zdigits = countChar(item.text, '0');
					zeros = zdigits;
					// Share of '0' characters in the text, for example 5 zeros in 8 digits gives
					// 0.625.
					prop = (double) zeros / (double) cdigits;
					befscore = GeometryUtils.distance(item.pattern.topLeft, item.pattern.bottomLeft);
					aftscore = GeometryUtils.distance(item.pattern.topRight, item.pattern.bottomRight);
					score = (befscore + aftscore) / 2.0;
					lower = Math.min(aftscore, befscore);
					// Both ratios compare the left and right edge lengths with item.score; for
					// example, edges of 40 and 30 with score 4 give leaf 8.75 and fact 7.5.
					fact = lower / item.score;
					leaf = score / item.score;
					// Drops short or thin candidates: leaf below 5, leaf below 8 with height below
					// 0.90, or score above 3 with height below 0.80.
					if (leaf < 5.0 || leaf < 8.0 && item.height < 0.90 || 3.0 < item.score && item.height < 0.80) {
						continue;
					}
					// Mostly-zero texts (over 79% zeros) that are also not tall enough need a
					// short edge of at least 10 and fact of at least 4.
					if (0.79 < prop && item.height < 0.90 && (lower < 10.0 || fact < 4.0)) {
						continue;
					}
					// The pixel spread statistic is computed only for small scaled scores or texts
					// with at least 49% zeros, since it reads the bitmap and costs more.
					if (item.score * decodeOptions.scale < 1.5f || 0.49 <= prop) {
						maxi = DecoderUtils.computeStatistics(item.pattern, bmp).spread;
						if (20.0 > maxi) {
							continue;
						}
					}
				}
			}
			res.add(item);
		}
		return res;
	}

	/**
	 * Counts character in string
	 * @param	str		String
	 * @param	ch		Character
	 * @return	Number of characters in string
	 */
	protected int countChar(String str, char ch) {
		int i, n, count;
		count = 0;
		for (i = 0, n = str.length(); i < n; ++ i) {
			if (ch == str.charAt(i)) {
				++ count;
			}
		}
		return count;
	}

	/**
	 * Return type for candidate search helper routine
	 */
	protected static class ValidationResult {

		public boolean valid = false;
		public BarCluster candidate = null;

		public ValidationResult(boolean valid, BarCluster candidate) {
			this.valid = valid;
			this.candidate = candidate;
		}
	}

	/**
	 * Helper routine for finding best candidate
	 * @param	items		Host barcode items
	 * @param	bmp			Bitmap
	 * @param	index		Rectangle index
	 * @param	alternate	Alternative sample detection mode
	 * @param	forward		Preview in forward direction
	 * @param	abortCheck	Abort check
	 * @return	Validation result
	 */
	protected ValidationResult findBestCandidate(List<BarCluster> items, ByteBitmap2 bmp,
										   int index, boolean alternate, boolean forward, AbortCheck abortCheck) {
		boolean valid = false;
		if (forward) {
			// Setting mode here changes what scanSegments does during findCandidate, because
			// scanSegments passes mode on to RowScanner.
			mode = getSettings().getStep();
		} else {
			mode = 0;
		}
		abortCheck.checkAbort(true);
		// Switches the pattern context to the left border before the search; the right-border
		// search in collectCandidates sets its own context.
		this.context2 = getSettings().leftBorder;
		// The search starts from the last collected cluster, so items must not be empty;
		// decodeSingle checks this before calling.
		BarCluster bestItem = findCandidate(
				/* item: */ items.get(items.size() - 1),
				/* bmp: */ bmp,
				/* dec: */ this,
				/* index: */ index,
				/* alternate: */ alternate,
				/* dir: */ getSettings().getOffset(),
				/* limit: */ 10000,
				/* rasterize: */ true,
				abortCheck
			);
		abortCheck.checkAbort(true);
		if (null != bestItem) {
			valid = LineFilter.filterLines(
					/* item: */ bestItem,
					/* bmp: */ bmp,
					/* direction: */ alternate,
					/* blockSize: */ getSettings().getBlockSize(),
					/* level: */ 0
				);
		}
		return new ValidationResult(valid, bestItem);
	}

	/**
	 * Return type for candidate collection helper routine
	 */
	protected static class DetectionResult {

		public List<BarCluster> candidates = new ArrayList<>();
		public BarcodeDecoder.DecodeResult best = null;

		public DetectionResult(List<BarCluster> candidates, BarcodeDecoder.DecodeResult best) {
			this.candidates = new ArrayList<>();
			this.candidates.addAll(candidates);
			this.best = best;
		}
	}

	/**
	 * Helper routine to collect candidates for composite barcode
	 * @param	item		Host barcode item
	 * @param	bmp			Bitmap
	 * @param	allowedTypes	Allowed code types to detect
	 * @param	opts		Multiple code detection options
	 * @param	index		Rectangle index
	 * @param	rules		Rules
	 * @param	alternate	Alternative sample detection mode
	 * @param	forward		Preview in forward direction
	 * @return	Candidates collection result
	 */
	protected DetectionResult collectCandidates(BarCluster item, ByteBitmap2 bmp,
                                                BaseDecodeType allowedTypes, DecodeOptions2 opts, int index,
                                                List<BarcodeDecoder> rules, boolean alternate, boolean forward) {
		if (forward) {
			// As in findBestCandidate, mode and context2 are set before any scanning so that
			// scanSegments uses the right-border patterns.
			mode = getSettings().getEndIndex();
		} else {
			mode = 0;
		}
		this.context2 = getSettings().rightBorder;
		List<BarCluster> found = AddAtEnd(
				/* its: */ collectRawCandidates(
						/* item: */ item,
						/* bmp: */ bmp,
						/* dec: */ this,
						/* index: */ index,
						/* alternate: */ alternate,
						/* leaf: */ getSettings().getMinPatchLength(),
						/* root: */ getSettings().getMaxPatchLength(),
						/* rasterize: */ true,
						/* dir: */ -1,
						/* into: */ 0f,
						/* t: */ -1.0,
						opts.abortCheck
					),
				/* all: */ item,
				/* direction: */ alternate
			);
		BarcodeDecoder.DecodeResult best = findRule(rules, DecoderUtils.toIntegerArray(found), allowedTypes, opts);
		// In the forward pass, a result with a count of 1 or less is forced to count 0.
		if (forward && null != best && 1 >= best.count) {
			best.count = 0;
		}
		return new DetectionResult(found, best);
	}

	/**
	 * Decodes results for single code type
	 * @param	item			Host barcode item
	 * @param	bmp				Bitmap
	 * @param	allowedTypes	Code types which is scanned by decoder
	 * @param	opts			Multiple code detection options
	 * @param	index			Rectangle index
	 * @param	rules			Rules
	 * @return		Decoded code words
	 */
	protected DecodeCandidate decodeSingle(BarCluster item, ByteBitmap2 bmp,
                                           BaseDecodeType allowedTypes, DecodeOptions2 opts, DecodeOptions decodeOptions, int index,
                                           List<BarcodeDecoder> rules) {
		DecodeCandidate res = null;
		DetectionResult prev;
		boolean alternate = true;
		mode = 0;
		List<BarCluster> all = null;
		ValidationResult check = null;
		opts.abortCheck.checkAbort(true);
		// The first attempt uses the backward direction (forward false); the forward direction is
		// tried only if no valid result is found.
		prev = collectCandidates(item, bmp, allowedTypes, opts, index, rules, alternate, false);
		// A rule match is kept only when the left-border candidate validates; otherwise best is
		// cleared so the next branch or the null return follows.
		if (null != prev.best && 1 <= prev.candidates.size()) {
			opts.abortCheck.checkAbort(true);
			check = findBestCandidate(prev.candidates, bmp, index, alternate, false, opts.abortCheck);
			if (! check.valid) {
				prev.best = null;
			}
		}
		if (null == prev.best) {
			opts.abortCheck.checkAbort(true);
			prev = collectCandidates(item, bmp, allowedTypes, opts, index, rules, alternate, true);
			if (null != prev.best && 1 <= prev.candidates.size()) {
				opts.abortCheck.checkAbort(true);
				check = findBestCandidate(prev.candidates, bmp, index, alternate, true, opts.abortCheck);
				if (! check.valid) {
					prev.best = null;
				}
			}
		}
		if (null != prev.best) {
			opts.abortCheck.checkAbort(true);
			all = new ArrayList<>();
			all.addAll(prev.candidates);
			// check is always set here: prev.best can survive only through a branch that assigned
			// check.
			if (null != check.candidate) {
				all.add(check.candidate);
			}
			res = new DecodeCandidate(prev.best);
			DecoderUtils.applyEntries(res, all);
			// The result's width, height and score are filled from the candidate statistics;
			// filterResults later compares them against its thresholds.
			res.width = DecoderUtils.averageScore(prev.candidates);
			res.height = DecoderUtils.maxScore(prev.candidates);
			res.score = DecoderUtils.averageIndex(prev.candidates);
			opts.abortCheck.checkAbort(true);
		}
		return res;
	}

	/**
	 * Collects candidates
	 * @param	item			Host barcode item
	 * @param	bmp				Bitmap
	 * @param	allowedTypes	Allowed code types, describing which code should be decoded
	 * @param	opts			Multiple code detection options
	 * @param	passes			Pass options, i.e. [ 1 ]
	 * @param	rules			Detection rules
	 * @return		Found code words
	 */
	protected List<DecodeCandidate> decodeMultiple(BarCluster item, ByteBitmap2 bmp,
			BaseDecodeType allowedTypes, DecodeOptions2 opts, DecodeOptions decodeOptions,
			int[] passes, List<BarcodeDecoder> rules) {
		int i, n;
		List<DecodeCandidate> found = new ArrayList<>();
		DecodeCandidate result 			= null;
		List<DecodeCandidate> 		 		prev	= new ArrayList<>();
		for (i = 0, n = passes.length; i < n; ++ i) {
			opts.abortCheck.checkAbort(true);
			result = decodeSingle(item, bmp, allowedTypes, opts, decodeOptions, passes[i], rules);
			if (null != result) {
				// A checksum-verified result ends the pass loop; results without a checksum are
				// kept and the best of them is chosen only if no pass verifies.
				if (0 < result.checksumMode) {
					break;
				} else {
					prev.add(result);
					result = null;
				}
			}
		}
		if (null == result && 0 < prev.size()) {
			result = ListUtils.selectBest(prev);
		}
		if (null != result) {
			found.add(result);
		}
		return found;
	}

	/**
	 * Creates decoders for supplied code types
	 * @param	allowedTypes	Allowed code types, describing which code should be decoded
	 * @param	opts			Multiple code detection options
	 * @return		Created decoders
	 */
	public static List<BarcodeProcessor> createDecoders(BaseDecodeType allowedTypes,
													 DecodeOptions2 opts, DecodeOptions decodeOptions) {
		List<BarcodeProcessor> cands = new ArrayList<>();
		BarcodeProcessor item = null;
		// Decoders are tried in this fixed order, and only those supporting allowedTypes are
		// returned; the list is empty if none match.
		item = new MsiRecognizer(opts, decodeOptions);
		if (item.supportsType(allowedTypes)) {
			cands.add(item);
		}

		item = new Standard2Of5Recognizer(opts, decodeOptions);
		if (item.supportsType(allowedTypes)) {
			cands.add(item);
		}

		item = new Iata2Of5Recognizer(opts, decodeOptions);
		if (item.supportsType(allowedTypes)) {
			cands.add(item);
		}

		item = new DataLogic2Of5Recognizer(opts, decodeOptions);
		if (item.supportsType(allowedTypes)) {
			cands.add(item);
		}

		item = new RssRecognizer(opts, decodeOptions);
		if (item.supportsType(allowedTypes)) {
			cands.add(item);
		}

		return cands;
	}

	//
	// Decoding task
	//

	/**
	 * Multithread decoding task
	 */
	protected static class DecodeTask extends DecoderBase.SearchTask {
		/**
		 * Passes	Code word filling options, i.e. `1`.
		 */
		protected int[] passes;

		/**
		 * Cached BarcodeDecoder rules
		 */
		protected List<BarcodeDecoder> cachedRules;

		/**
		 * Constructor for decode task
		 * @param		decoder			Decoder template
		 * @param		items			BarCluster range
		 * @param		bmp				Bitmap
		 * @param		allowedTypes	Allowed code types, describing which code should be decoded
		 * @param		opts			Multiple code detection options
		 * @param		rules			Detection rules
		 * @param		passes			Field filling options
		 */
		public DecodeTask(DecoderBase decoder, List<BarCluster> items, ByteBitmap2 bmp,
					   BaseDecodeType allowedTypes, DecodeOptions2 opts, DecodeOptions decodeOptions,
					   List<BarcodeDecoder> rules, int[] passes) {
			super(decoder, items, bmp, allowedTypes, opts, decodeOptions);
			this.cachedRules = BarcodeDecoder.copyRules(rules);
			this.passes = passes.clone();
		}

		/**
		 * Decodes codeword
		 * @param		slice			Work slice
		 */
		@Override
		public void execute(WorkSlice slice) {
			if (opts.abortCheck.checkAbort(false)) return;
			int i, n;
			AbstractBarcodeDecoder local;
			List<BarcodeDecoder> rules;

			// Taking a decoder from the pool and copying the rules happen under a lock, so each
			// slice gets its own decoder instance and rule copy, because decodeMultiple changes
			// mode and context2.
			synchronized (slice.item) {
				local = (AbstractBarcodeDecoder) this.decoderPool.take();
				rules = BarcodeDecoder.copyRules(this.cachedRules);
			}
			List<DecodeCandidate> list = new ArrayList<>();
			// Rows are split in strides: slice k handles rows k, k+count, k+2*count, and so on.
			for (i = slice.index, n = this.rows.size(); i < n; i += slice.count) {
				if (opts.abortCheck.checkAbort(false)) return;
				list.addAll(local.decodeMultiple(this.rows.get(i), this.bitmap, this.type, this.opts, this.decodeOptions, this.passes, rules));
			}
			// On abort, this slice's results are thrown away instead of being partly merged.
			if (opts.abortCheck.checkAbort(false)) return;
			synchronized (slice.item) {
				found.addAll(list);
			}
		}
	}

	/**
	 * Creates a decoder
	 * @param	opts			Multiple code detection options
	 * @param	decodeOptions	Decode options
	 */
	public AbstractBarcodeDecoder(DecodeOptions2 opts, DecodeOptions decodeOptions) {
		super(opts, decodeOptions);
	}

	/**
	 * Copy constructor
	 * @param	src		Source object
	 */
	public AbstractBarcodeDecoder(AbstractBarcodeDecoder src) {
		super(src);
		this.context2 = src.context2;
		this.mode = src.mode;
	}
}
