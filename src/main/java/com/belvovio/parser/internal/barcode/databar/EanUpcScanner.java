/*
 * Decodes EAN-13, EAN-8, UPC-A, ISBN, ISMN and ISSN barcodes from bar clusters. decode finds
 * clusters, has SegmentScanTask decode them in slices, keeps the strongest results with
 * BestCandidateSelector and then drops implausible ones in filterCandidates. For each cluster,
 * decodeIndexed tries every band type through decodeAt, which anchors on a center cluster, gathers
 * at least three neighbours on each side and passes the joined sequence to decodeEleven and
 * decodeSeven; finishCandidate then re-finds the outer edges. The mainTable, direction and
 * minScore fields are shared mutable state: they are set before each search that receives this
 * scanner and are read by scanSegments, so each worker slice decodes with its own copy.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

class EanUpcScanner extends DecoderBase
{
	/**
	 * Pattern table that scanSegments matches against; decodeAt and finishCandidate swap it before
	 * each search step.
	 */
	protected PatternDataSet mainTable = null;
	protected int direction = 2;
	protected float minScore = 0.0F;

	/**
	 * Single source of every table and threshold used below, so a subclass can override it to
	 * retarget the whole pipeline.
	 */
	protected Ean13Settings getSettings()
	{
		return Ean13Settings.DEFAULT;
	}

	@Override
	public List<DecodeResult> scanSegments(List<RasterOps.Run2> segments)
	{
		// Reads the current instance state, so its result depends on which table, direction and
		// minimum score the caller set just before.
		return ScanHelper.scanRuns(segments, this.mainTable.matrixGroups, this.direction, getSettings().getScanStart(), getSettings().getScanEnd(), this.minScore);
	}

	@Override
	public List<DecodeResult> findSegments(List<RasterOps.Run2> segments)
	{
		// Ignores the instance state and always scans with the settings' main table, direction 2
		// and a zero minimum score.
		return ScanHelper.scanRuns(segments, getSettings().mainTable.matrixGroups, 2, getSettings().getScanStart(), getSettings().getScanEnd(), 0.0F);
	}

	@Override
	protected SingleDecodeType getDecodeType()
	{
		return getSettings().singleType;
	}

	@Override
	public List<DecodeCandidate> decode(List<DecodeResult> candidates, ByteBitmap2 bytes, BaseDecodeType decodeTypes,
			DecodeOptions2 options, DecodeOptions barcodeOptions)
	{
		new ArrayList<DecodeCandidate>();
		List<DecodeStrategy> rules = createRules(decodeTypes);
		// Resets the shared state to the defaults so that cluster finding does not inherit a table
		// left over from an earlier decode.
		this.mainTable = getSettings().mainTable;
		this.direction = 2;
		this.minScore = 0.0F;
		options.abortCheck.checkAbort(true);
		List<BarCluster> clusters = findClusters(candidates, bytes, this, barcodeOptions, options.abortCheck);
		// Band types that decodeIndexed tries on each cluster, in this order.
		int[] bandTypes = new int[] { 1, 2, 8, 9 };
		options.abortCheck.checkAbort(true);
		List<DecodeCandidate> scanned = new SegmentScanTask(this, clusters, bytes, decodeTypes, options, barcodeOptions,
				rules, bandTypes).collect();
		options.abortCheck.checkAbort(true);
		// Per group, BestCandidateSelector keeps every well-sized candidate plus the single
		// strongest remaining one.
		List<DecodeCandidate> filtered = BarcodeListConverter.filterWith(scanned, new BestCandidateSelector(),
				options.abortCheck);
		options.abortCheck.checkAbort(true);
		List<DecodeCandidate> result = this.filterCandidates(filtered);
		options.abortCheck.checkAbort(true);
		return result;
	}

	// Drops candidates whose size and score look like false detections.
	protected List<DecodeCandidate> filterCandidates(List<DecodeCandidate> inputCandidates)
	{
		List<DecodeCandidate> accepted = new ArrayList<DecodeCandidate>();
		int index = 0;
		while (index < inputCandidates.size())
		{
			DecodeCandidate item = inputCandidates.get(index);
			// Distances between pattern corners a–d and b–c; their minimum and mean feed the size
			// tests below.
			double sideA = GeometryUtils.distance(item.pattern.a, item.pattern.d);
			double sideB = GeometryUtils.distance(item.pattern.b, item.pattern.c);
			double averageSide = (sideA + sideB) / 2.0;
			double minSide = Math.min(sideA, sideB);
			// Rejects a candidate if any of these holds: height<0.75, minSide<15 and score<1.5;
			// height<0.78, minSide<10 and score<1.5; height<0.73, width<0.78, minSide<20 and
			// score>1.5; width<height; height<0.85 and score<0.99; averageSide<10 and height<0.85;
			// averageSide/score<4 and height<0.78; height or width under 0.8 with minSide<score*2.
			if (((!(item.height < 0.75) || !(minSide < 15.0)) || !(item.score < 1.5))
					&& (((!(item.height < 0.78) || !(minSide < 10.0)) || !(item.score < 1.5))
							&& !((((item.height < 0.73) && (item.width < 0.78)) && (minSide < 20.0)) && (1.5 < item.score)))
					&& ((!(item.width < item.height) && (!(item.height < 0.85) || !(item.score < 0.99)))
							&& ((!(averageSide < 10.0) || !(item.height < 0.85))
									&& ((!((averageSide / item.score) < 4.0) || !(item.height < 0.78))
											&& !(((item.height < 0.8) || (item.width < 0.8)) && (minSide < (item.score * 2.0f)))))))
			{
				// Survivors are kept if checksumMode exceeds 1, otherwise only if height>0.8 or
				// averageSide>=score*5. Example: sides 40 and 30, score 8, height 0.79, width 0.9,
				// mode 1 passes every rejection test, but 0.79 is not above 0.8 and 8*5=40 exceeds
				// 35, so it is dropped.
				if (1 < item.checksumMode)
				{
					accepted.add(item);
				}
				else
				{
					if (0.8f < item.height)
					{
						accepted.add(item);
					}
					else if ((item.score * 5.0f) <= averageSide)
					{
						accepted.add(item);
					}
				}
			}
			index++;
		}
		return accepted;
	}

	/**
	 * Returns at most one candidate for the cluster, preferring results whose checksumMode is 2 or
	 * more; results below that are kept only as a fallback when no band type gives a stronger one.
	 */
	protected List<DecodeCandidate> decodeIndexed(BarCluster cl, ByteBitmap2 bitmap, BaseDecodeType type,
			DecodeOptions2 options, DecodeOptions barcodeOptions, int[] types, List<DecodeStrategy> rules)
	{
		List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
		DecodeCandidate fallback = null;
		List<DecodeCandidate> items = new ArrayList<DecodeCandidate>();
		List<DecodeCandidate> weakCandidates = new ArrayList<DecodeCandidate>();
		for (int i = 0; i < types.length; i++)
		{
			options.abortCheck.checkAbort(true);
			// First pass with the boolean off; a weak result is stashed and cleared so the second
			// pass still runs.
			fallback = decodeAt(cl, bitmap, type, options, barcodeOptions, types[i], rules, false);
			if ((null != fallback) && (fallback.checksumMode < 2))
			{
				weakCandidates.add(fallback);
				fallback = null;
			}
			options.abortCheck.checkAbort(true);
			if (null == fallback)
			{
				fallback = decodeAt(cl, bitmap, type, options, barcodeOptions, types[i], rules, true);
				if ((null != fallback) && (fallback.checksumMode < 2))
				{
					weakCandidates.add(fallback);
					fallback = null;
				}
			}
			if (null != fallback)
			{
				items.add(fallback);
			}
		}
		if (0 < items.size())
		{
			// Strong results always win over weak ones, whatever their scores.
			fallback = ListUtils.selectBest(items);
		}
		if ((null == fallback) && (0 < weakCandidates.size()))
		{
			fallback = ListUtils.selectBest(weakCandidates);
		}
		if (null != fallback)
		{
			result.add(fallback);
		}
		options.abortCheck.checkAbort(true);
		return result;
	}

	/**
	 * Returns null as soon as any stage fails: table lookup, center search, fewer than three
	 * neighbours on either side, or neither decodeEleven nor decodeSeven succeeding.
	 */
	public DecodeCandidate decodeAt(BarCluster cl, ByteBitmap2 bitmap, BaseDecodeType type, DecodeOptions2 options,
			DecodeOptions barcodeOptions, int bandType, List<DecodeStrategy> rules, boolean ean8)
	{
		DecodeCandidate decodeCandidate = null;
		int code = 0;
		PatternDataSet[] set = new PatternDataSet[1];
		if (!ean8)
		{
			// The cluster code modulo 0x2710 selects the pattern set; the boolean chooses
			// rightTable or leftTable for the lookup.
			code = cl.code.intValue() % 0x2710;
			if (!getSettings().leftTable.lookup(Integer.valueOf(code), set))
			{
				return decodeCandidate;
			}
		}
		else
		{
			code = cl.code.intValue() % 0x2710;
			if (!getSettings().rightTable.lookup(Integer.valueOf(code), set))
			{
				return decodeCandidate;
			}
		}
		this.mainTable = set[0];
		this.direction = 2;
		this.minScore = getSettings().getMinScore();
		options.abortCheck.checkAbort(true);
		// Finds the anchor cluster with the looked-up table, so it must be set above before this
		// call.
		BarCluster center = findCluster(cl, bitmap, this, bandType, false, getSettings().getStartScore(), 100, true,
				options.abortCheck);
		if (null == center)
		{
			return decodeCandidate;
		}
		options.abortCheck.checkAbort(true);
		if (ean8)
		{
			this.mainTable = getSettings().centerTable;
		}
		else
		{
			this.mainTable = getSettings().guardTable;
		}
		this.direction = 2;
		this.minScore = getSettings().getMinScore();
		// Gathers neighbours on the side given by false, matching with centerTable or guardTable
		// depending on the boolean.
		List<BarCluster> items = collectNeighbors(center, bitmap, this, bandType, false, 0.0f, getSettings().getSearchWidth(),
				true, 5, 0.0f, -1.0, options.abortCheck);
		if (items.size() < 3)
		{
			return decodeCandidate;
		}
		options.abortCheck.checkAbort(true);
		this.mainTable = getSettings().centerTable;
		this.direction = 1;
		this.minScore = getSettings().getMinScore();
		// Gathers neighbours on the other side with centerTable and direction 1.
		List<BarCluster> rightNeighbors = collectNeighbors(center, bitmap, this, bandType, true, 0.0f, getSettings().getSearchWidth(),
				true, 5, 0.0f, -1.0, options.abortCheck);
		if (rightNeighbors.size() < 3)
		{
			return decodeCandidate;
		}
		// Left neighbours, then center, then right neighbours, so list order follows their order
		// on the line for extractWindow.
		List<BarCluster> sequence = new ArrayList<BarCluster>();
		sequence.addAll(items);
		sequence.add(center);
		sequence.addAll(rightNeighbors);
		List<DecodeCandidate> found = new ArrayList<DecodeCandidate>();
		DecodeCandidate candidate = null;
		options.abortCheck.checkAbort(true);
		candidate = decodeEleven(sequence, type, options, rules, bandType, bitmap);
		if (null != candidate)
		{
			found.add(candidate);
		}
		options.abortCheck.checkAbort(true);
		candidate = decodeSeven(sequence, type, options, rules, bandType, bitmap);
		if (null != candidate)
		{
			found.add(candidate);
		}
		if (found.size() <= 0)
		{
			return decodeCandidate;
		}
		options.abortCheck.checkAbort(true);
		// When both lengths decode, ListUtils.selectBest decides between them.
		return ListUtils.selectBest(found);
	}

	protected DecodeCandidate decodeEleven(List<BarCluster> clusters, BaseDecodeType type, DecodeOptions2 options,
			List<DecodeStrategy> rules, int bandType, ByteBitmap2 bytes)
	{
		// extractWindow returns either an empty list or exactly 11 items here, so this check fails
		// only when no group-3 cluster has five clusters on each side.
		List<BarCluster> sourceItems = this.extractWindow(clusters, 5);
		if (sourceItems.size() != 11)
		{
			return null;
		}
		DecodeStrategy.DecodeContext window = null;
		// Tries the raw codes first; windowed selection with validators is used only if no rule
		// accepts them directly.
		window = findRule(rules, DecoderUtils.toIntegerArray(sourceItems), type, options);
		if (null == window)
		{
			// First fallback: up to 0x100 windows checked by PositionRangeValidator and the SSE
			// decoder.
			List<DecodeStrategy.DecodeContext> contexts = matchRules(ListUtils.selectWindow(sourceItems, 0x100,
					new PositionRangeValidator(), new SseValidator(), options), rules, type, options);
			if (0 < contexts.size())
			{
				window = ListUtils.selectBestContext(contexts);
			}
		}
		if (null == window)
		{
			// Second fallback: up to 0x80 windows checked by Length11Validator and the UPC-A
			// decoder.
			List<DecodeStrategy.DecodeContext> fallbackContexts = matchRules(ListUtils.selectWindow(sourceItems, 0x80,
					new Length11Validator(), new UpcaValidator(), options), rules, type, options);
			if (0 < fallbackContexts.size())
			{
				window = ListUtils.selectBestContext(fallbackContexts);
			}
		}
		if (null == window)
		{
			return null;
		}
		options.abortCheck.checkAbort(true);
		return finishCandidate(sourceItems, window, bandType, bytes, options.abortCheck);
	}

	protected DecodeCandidate decodeSeven(List<BarCluster> clusters, BaseDecodeType type, DecodeOptions2 options,
			List<DecodeStrategy> rules, int bandType, ByteBitmap2 bytes)
	{
		// Same scheme for a 7-item window (three clusters each side of the group-3 cluster), with
		// a single fallback checked as EAN-8.
		List<BarCluster> sourceItems = this.extractWindow(clusters, 3);
		if (sourceItems.size() != 7)
		{
			return null;
		}
		DecodeStrategy.DecodeContext window = null;
		window = findRule(rules, DecoderUtils.toIntegerArray(sourceItems), type, options);
		if (null == window)
		{
			List<DecodeStrategy.DecodeContext> contexts = matchRules(ListUtils.selectWindow(sourceItems, 0x80,
					new LengthValidator(), new Ean8Validator(), options), rules, type, options);
			if (0 < contexts.size())
			{
				window = ListUtils.selectBestContext(contexts);
			}
		}
		if (null == window)
		{
			return null;
		}
		options.abortCheck.checkAbort(true);
		return finishCandidate(sourceItems, window, bandType, bytes, options.abortCheck);
	}

	/**
	 * Mutates source, replacing its first and last entries with re-found edge clusters. A missing
	 * edge is tolerated only when window.count is 2 or more, and then the line check uses the
	 * default gap.
	 */
	protected DecodeCandidate finishCandidate(List<BarCluster> source, DecodeStrategy.DecodeContext window,
			int bandType, ByteBitmap2 bytes, AbortCheck abortCheck)
	{
		DecodeCandidate candidate = null;
		abortCheck.checkAbort(true);
		// A first code below 10 selects oddTable for the left edge, otherwise evenTable.
		if (source.get(0).code.intValue() < 10)
		{
			this.mainTable = getSettings().oddTable;
		}
		else
		{
			this.mainTable = getSettings().evenTable;
		}
		this.direction = 1;
		BarCluster cl = findCluster(source.get(0), bytes, this, bandType, false, getSettings().getEdgeThreshold(), 100,
				false, abortCheck);
		// Gap 0 when the edge cluster was found, else the settings' default gap is passed to the
		// line check.
		int leftGap = getSettings().getDefaultGap();
		if (null != cl)
		{
			source.remove(0);
			source.add(0, cl);
			leftGap = 0;
		}
		else if (window.count < 2)
		{
			return null;
		}
		abortCheck.checkAbort(true);
		this.mainTable = getSettings().rightGuardTable;
		this.direction = 1;
		BarCluster rightCluster = findCluster(source.get(source.size() - 1), bytes, this, bandType, true,
				getSettings().getEdgeThreshold(), 100, false, abortCheck);
		int rightGap = getSettings().getDefaultGap();
		if (null != rightCluster)
		{
			source.remove(source.size() - 1);
			source.add(rightCluster);
			rightGap = 0;
		}
		else if (window.count < 2)
		{
			return null;
		}
		abortCheck.checkAbort(true);
		// Both outer lines must pass LineValidator or null is returned.
		boolean leftValid = LineValidator.checkLine(source.get(0), bytes, false, getSettings().getThreshold(), leftGap);
		abortCheck.checkAbort(true);
		boolean rightValid = LineValidator.checkLine(source.get(source.size() - 1), bytes, true, getSettings().getThreshold(),
				rightGap);
		if (leftValid && rightValid)
		{
			candidate = new DecodeCandidate(window);
			DecoderUtils.applyEntries(candidate, source);
			// Only for a window with count below 2, and only with positive values, do its width
			// and height override those from applyEntries.
			if (((window.count < 2) && (0.0f < window.widthValue)) && (0.0f < window.heightValue))
			{
				candidate.width = window.widthValue;
				candidate.height = window.heightValue;
			}
		}
		return candidate;
	}

	// Takes count clusters on each side of the first cluster whose code group is 3.
	protected List<BarCluster> extractWindow(List<BarCluster> input, int count)
	{
		List<BarCluster> result = new ArrayList<BarCluster>();
		int index = -1;
		for (int i = 0; i < input.size(); i++)
		{
			// Integer division by 0x2710 gives the code group; for example 30005 / 0x2710 = 3, so
			// that cluster is the anchor.
			if (3 == (input.get(i).code.intValue() / 0x2710))
			{
				index = i;
				break;
			}
		}
		if (index < 0)
		{
			return result;
		}
		int from = index - count;
		int to = index + count;
		// With count 5 and the anchor at index 4, from is -1, so the result is empty rather than
		// shorter.
		if ((from < 0) || (input.size() <= to))
		{
			return result;
		}
		for (int j = from; j <= to; j++)
		{
			result.add(input.get(j));
		}
		return result;
	}

	/**
	 * True if the type contains any of EAN-13, EAN-8, UPC-A, ISBN, ISMN or ISSN.
	 */
	@Override
	public boolean supportsType(BaseDecodeType checkType)
	{
		if (!checkType.containsAny(DecodeType.EAN_13))
		{
			if (!checkType.containsAny(DecodeType.EAN_8))
			{
				if (!checkType.containsAny(DecodeType.UPCA))
				{
					if (!checkType.containsAny(DecodeType.ISBN))
					{
						if (!checkType.containsAny(DecodeType.ISMN))
						{
							return checkType.containsAny(DecodeType.ISSN);
						}
						return true;
					}
					return true;
				}
				return true;
			}
			return true;
		}
		return true;
	}

	/**
	 * Builds one strategy per requested type; SseDecoder is added once for any of ISSN, ISBN,
	 * ISMN, EAN-13 or UPC-A.
	 */
	@Override
	protected List<DecodeStrategy> createRules(BaseDecodeType type)
	{
		List<DecodeStrategy> list = new ArrayList<DecodeStrategy>();
		if (isEanFamily(type))
		{
			list.add(new SseDecoder());
		}
		if (type.containsAny(DecodeType.ISBN))
		{
			list.add(new IsbnDecoder());
		}
		if (type.containsAny(DecodeType.ISMN))
		{
			list.add(new IsmnDecoder());
		}
		if (type.containsAny(DecodeType.ISSN))
		{
			list.add(new Serializable2());
		}
		if (type.containsAny(DecodeType.UPCA))
		{
			list.add(new UpcaDecoder());
		}
		if (type.containsAny(DecodeType.EAN_8))
		{
			list.add(new Ean8Translator());
		}
		return list;
	}

	protected static boolean isEanFamily(BaseDecodeType type)
	{
		return type.containsAny(DecodeType.ISSN, DecodeType.ISBN, DecodeType.ISMN, DecodeType.EAN_13, DecodeType.UPCA);
	}

	/**
	 * Returns a one-item list, or an empty one when the scanner supports none of the requested
	 * types.
	 */
	public static List<BarcodeProcessor> createDefault(BaseDecodeType decoderType, DecodeOptions2 options,
			DecodeOptions barcodeOptions)
	{
		List<BarcodeProcessor> list = new ArrayList<BarcodeProcessor>();
		BarcodeProcessor scanner = null;
		scanner = new EanUpcScanner(options, barcodeOptions);
		if (scanner.supportsType(decoderType))
		{
			list.add(scanner);
		}
		return list;
	}

	@Override
	public BarcodeProcessor copy()
	{
		return new EanUpcScanner(this);
	}

	public EanUpcScanner(DecodeOptions2 options, DecodeOptions barcodeOptions)
	{
		super(options, barcodeOptions);
	}

	/**
	 * Copies the current table, direction and minimum score so that a copy starts in the same
	 * search state.
	 */
	public EanUpcScanner(EanUpcScanner other)
	{
		super(other);
		this.mainTable = other.mainTable;
		this.direction = other.direction;
		this.minScore = other.minScore;
	}

	/**
	 * Each slice decodes its share of the clusters with a private scanner and strategy copies,
	 * then merges results into the shared list.
	 */
	protected class SegmentScanTask extends DecoderBase.DecoderTaskBase
	{
		protected List<DecodeStrategy> strategies;

		protected int[] indices;

		public SegmentScanTask(DecoderBase decoder, List<BarCluster> list, ByteBitmap2 bytes,
				BaseDecodeType decodeTypes, DecodeOptions2 options, DecodeOptions barcodeOptions,
				List<DecodeStrategy> rules, int[] types)
		{
			super(decoder, list, bytes, decodeTypes, options, barcodeOptions);
			this.strategies = DecodeStrategy.copyStrategies(rules);
			// Cloned so the caller's band-type array cannot change what the workers iterate.
			this.indices = types.clone();
		}

		@Override
		public void execute(WorkSlice slice)
		{
			// An aborted run returns without adding results, so partial slices never reach the
			// results list.
			if (this.options.abortCheck.checkAbort(false))
			{
				return;
			}
			EanUpcScanner scannerCopy;
			List<DecodeStrategy> localStrategies;
			// Copying happens under the slice lock because the shared scanner and strategies are
			// read here.
			synchronized (slice.item)
			{
				scannerCopy = (EanUpcScanner) this.scanner.copy();
				localStrategies = DecodeStrategy.copyStrategies(this.strategies);
			}
			List<DecodeCandidate> found = new ArrayList<DecodeCandidate>();
			// Strided split: with slice.index 1 and slice.count 4 this slice handles clusters 1,
			// 5, 9 and so on.
			for (int i = slice.index; i < this.clusters.size(); i += slice.count)
			{
				if (this.options.abortCheck.checkAbort(false))
				{
					return;
				}
				found.addAll(scannerCopy.decodeIndexed(this.clusters.get(i), this.bitmap, this.type, this.options,
						this.barcodeOptions, this.indices, localStrategies));
			}
			if (this.options.abortCheck.checkAbort(false))
			{
				return;
			}
			// The results list is shared by all slices, so the merge is locked.
			synchronized (slice.item)
			{
				this.results.addAll(found);
			}
		}
	}

	/**
	 * Keeps every candidate with width ≥0.85 and height ≥0.8, plus one best among the rest: higher
	 * checksumMode wins, and a tie goes to the wider one. best starts as the first item, so it may
	 * already be in the result and is then not added twice.
	 */
	protected class BestCandidateSelector implements BarcodeListConverter.BarcodeFilter
	{
		@Override
		public List<DecodeCandidate> filter(List<DecodeCandidate> items)
		{
			DecodeCandidate best = null;
			List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
			if (items.size() <= 0)
			{
				return result;
			}
			best = items.get(0);
			for (int i = 0; i < items.size(); i++)
			{
				DecodeCandidate candidate = items.get(i);
				if ((0.85 <= candidate.width) && (0.8 <= candidate.height))
				{
					result.add(candidate);
				}
				else if (best.checksumMode == candidate.checksumMode)
				{
					if (best.width < candidate.width)
					{
						best = candidate;
					}
				}
				else if (best.checksumMode < candidate.checksumMode)
				{
					best = candidate;
				}
			}
			if (result.indexOf(best) < 0)
			{
				result.add(best);
			}
			return result;
		}
	}

	/**
	 * Accepts an 11-item window whose codes, modulo 0x2710, are below 10 everywhere except the
	 * middle item, which must be below 999.
	 */
	protected class Length11Validator implements ListUtils.WindowValidator
	{
		@Override
		public boolean isValid(int value, int index, int length)
		{
			if (length != 11)
			{
				return false;
			}
			value %= 0x2710;
			boolean flag = true;
			switch (index)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				flag = value < 10;
				return flag;

			case 5:
				flag = value < 999;
				return flag;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				flag = value < 10;
				return flag;
			}
			return flag;
		}
	}

	/**
	 * Seven-item form of the same rule: the middle item (index 3) below 999, all others below 10.
	 */
	protected class LengthValidator implements ListUtils.WindowValidator
	{
		@Override
		public boolean isValid(int value, int index, int length)
		{
			if (length != 7)
			{
				return false;
			}
			value %= 0x2710;
			boolean flag = true;
			switch (index)
			{
			case 0:
			case 1:
			case 2:
				flag = value < 10;
				return flag;

			case 3:
				flag = value < 999;
				return flag;

			case 4:
			case 5:
			case 6:
				flag = value < 10;
				return flag;
			}
			return flag;
		}
	}

	/**
	 * Stricter 11-item ranges: item 0 below 10, items 1–4 below 100, the middle below 0x7d0, items
	 * 6–10 below 10.
	 */
	protected class PositionRangeValidator implements ListUtils.WindowValidator
	{
		@Override
		public boolean isValid(int value, int index, int length)
		{
			if (length != 11)
			{
				return false;
			}
			value %= 0x2710;
			boolean flag = true;
			switch (index)
			{
			case 0:
				flag = value < 10;
				return flag;

			case 1:
			case 2:
			case 3:
			case 4:
				flag = value < 100;
				return flag;

			case 5:
				flag = value < 0x7d0;
				return flag;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				flag = value < 10;
				return flag;
			}
			return flag;
		}
	}

	/**
	 * Adapts SseDecoder's validity check to the ArrayValidator interface; each validator owns its
	 * own decoder instance.
	 */
	protected class SseValidator implements ListUtils.ArrayValidator
	{
		public SseDecoder decoder;

		public SseValidator()
		{
			this.decoder = new SseDecoder();
		}

		@Override
		public boolean isValid(Integer[] values)
		{
			return this.decoder.isValid(values);
		}
	}

	protected class Ean8Validator implements ListUtils.ArrayValidator
	{
		public Ean8Translator translator;

		public Ean8Validator()
		{
			this.translator = new Ean8Translator();
		}

		@Override
		public boolean isValid(Integer[] values)
		{
			return this.translator.isValid(values);
		}
	}

	protected class UpcaValidator implements ListUtils.ArrayValidator
	{
		public UpcaDecoder decoder;

		public UpcaValidator()
		{
			this.decoder = new UpcaDecoder();
		}

		@Override
		public boolean isValid(Integer[] values)
		{
			return this.decoder.isValid(values);
		}
	}
}
