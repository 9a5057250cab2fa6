package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SingleHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.shaded.imaging.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.shaded.imaging.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.shaded.imaging.barcode.internal.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RSS-Expanded (GS1 DataBar Expanded) barcode is read as a number of individual rows (Exp rows). Joint if more than one Exp
 * row is present.
 * 
 * Processor support mixed quality codes. If read row or a few rows of the code pass the checj the code is read without errors
 * (while other details may be unknown).
 * 
 * Algorithm:
 * 
 * Read all possible Exp rows.
 * 
 * For each row try to find piece of code to it's right and to it's left.
 * 
 * Save all possible left and right piece for further lookup.
 * 
 * Try to construct full code from each row.
 * 
 * For each row verify uniqueness and matching on left/right and include righ/left piece into 'empty' rows.
 * 
 * Return matched codes.
 * 
 * Recognition details:
 * 
 * Left (2) and right (1) pieces are located by locators.
 * 
 * Because locator has opposite parithy at the left and right it's not possible to get number from locator.
 * 
 * However if we have prev/next locator and can detect it's number we can detect this number reversed (minus) number of current
 * locator. Also a directly detected number of some locator at all is better vote than number obtained from relative locator so
 * we can accumulate such votes from several rows (elements).
 * 
 * In some cases we don't even have data row between two locator so counting potential votes is the only way to read such
 * situations. So we supply each values detect to all possible (from accurrence) locator pairs and build results from pair of
 * locator with maximal number of reliable votes.
 * 
 * General rules and considerations for RSS-Ex barcode
 * 
 * Single barcode may be stack of many rows. If we found one row that has both it's ends as special locator symbols we can guess
 * single row from it.
 * 
 * Consider example (prewious) code is odd, next code is even, long edge is one pixel, length of line 60 pixels.
 * 
 * Row of even code is above odd. In case if layout at the end of odd row we'll see (1 ... 2) and at the begin of even row we'll
 * see (* ..) (where * - possible locator digits). Points with '.' are all related to right part of locator.
 * 
 * [odd_row:...1........][even_row: ........2......] so R and L processing will don't know that it's one continuous code row
 * [...............................] Line of 60 pixels exists in the middle
 * 
 * But in case of c/d layout (odd top, even bottom) algorithm can guess that two seems to be in one row how ever it is not
 * guaranteed that they're belong to one row (consider adjustent rows). Factically if two rows (one odd and one even) are not
 * adjacent then bottom of even row at the left side should be very close to edge to swie it up to notch.
 * 
 * [odd_row:---------11--........][even_row:--------***2......]0000 are too close
 * [...............................] Line of 60 pixels exists in the middle
 * 
 * case of a/b layout (even top odd bottom) algorithm can't guess that two seems to be in one line but shoukd expect that they'll
 * be in one line.
 * 
 * [even_row:...1.............2...] [odd_row:.*.............*.....] Line of 60 pixels exists in the middle
 * 
 */
class DatabarExpandedProcessor extends BarcodeSegmentProcessor {
    protected ScanType getScanType() {
	return ScanType.DATABAR_EXPANDED;
    }

    @Override
    public List<BarRow> findSegments(List<RasterOps.Run2> runs) {
	return scanRows(runs);
    }

    @Override
    public List<DecodeCandidate> decode(List<BarRow> initRows, ByteBitmap2 image0, BaseDecodeType dt0, DecodeOptions2 data, DecodeOptions options) {
	List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
	scanAction = 0;
	// Build full code from most likelly chunks
	// Select all possible elements/edges of code
	//
	data.abortCheck.checkAbort(true);
	List<BarCluster> bars = clusterRows(initRows, image0, this, options, data.abortCheck);
	List<ScanCandidate> allCodes = new ArrayList<ScanCandidate>();
	data.abortCheck.checkAbort(true);
	ParallelScanTask pht = new ParallelScanTask(this, bars, image0, dt0, data, options);
	List<ScanCandidate> results = pht.collectResults();

	data.abortCheck.checkAbort(true);
	List<ScanCandidate> reverted = copyCandidates(results, true, data.abortCheck);
	List<ScanCandidate> listCandidates = new ArrayList<ScanCandidate>();
	listCandidates.addAll(results);
	listCandidates.addAll(reverted);

	data.abortCheck.checkAbort(true);
	List<ScanCandidate> firstCandidates = selectByRow(1, results);
	for (int i = 0; i < firstCandidates.size(); i++) {
	    data.abortCheck.checkAbort(true);
	    DataRow2 t = toDataRow(firstCandidates.get(i));
	    if (null == t)
		continue;
	    boolean f = tryExtendRow(t, results, true, data.abortCheck);
	    // Only short codes (four or fewer pieces) retry with the flipped copies, which keeps the
	    // larger search for the cases where a misread parity is most likely.
	    if (!f && t.minCount <= 4)
		f = tryExtendRow(t, listCandidates, true, data.abortCheck);
	    if (f) {
		DecodeCandidate tmp = buildResult(t, data.supportCompact);
		if (null != tmp)
		    result.add(tmp);
	    }
	}
	data.abortCheck.checkAbort(true);
	return result;
    }

    @Override
    protected List<ScanCandidate> collectCandidates(BarCluster result, ByteBitmap2 image, AbortCheck cs) {
	// If we have left detect right
	List<ScanCandidate> candidates = new ArrayList<ScanCandidate>();
	anchorIndex = result.rowIndex;
	// 1 - scan to the left, 2 - scan to the right
	scanAction = 1;
	BarCluster l = detectSegment(result, image, this, false, getScanType().getSegmentCount(), cs);
	if (null == l)
	    return candidates;
	scanAction = 2;
	BarCluster r = detectSegment(result, image, this, true, getScanType().getSegmentCount(), cs);
	candidates.add(new ScanCandidate(result, l, r));
	return candidates;
    }

    protected DataRow2 toDataRow(ScanCandidate bar) {
	if (bar.finderIndex != 1)
	    return null;
	if (null == bar.leftPart)
	    return null;
	// First value holds the checksum (mod 211) and the symbol count
	int checksum = matchBytes(bar.leftWidths);
	// The first left value packs both the row checksum and the symbol count, e.g. 633 gives
	// checksum 0 and count 3 + 4 = 7.
	int checksumm = checksum % 211;
	int count = (checksum / 211) + 4;
	DataRow2 result = new DataRow2();
	result.checksum = checksumm;
	result.expectedCount = (count);
	// Each finder carries up to two data characters, so 7 characters need at least (7 + 1) / 2 = 4
	// finder pieces.
	result.minCount = ((count + 1) / 2);
	result.startGroup(bar);
	// Counts outside 4..22 are rejected only after startGroup, so the discarded row never reaches
	// the caller.
	if (count < 4 || count > 22)
	    return null;
	result.values = getScanType().getFinderSequence(count);
	return result;
    }

    protected boolean tryExtendRow(DataRow2 row, List<ScanCandidate> input, boolean allowMerge, AbortCheck ac) {
	if (row.isComplete())
	    return true;
	// The next finder expected is taken from the finder sequence at the current piece count, so
	// candidates must arrive in sequence order.
	List<ScanCandidate> candidates = selectByRow(row.values[row.candidates.size()], input);
	candidates = filterCandidates(candidates, row.expectedCount, row.values);
	ScanCandidate prev = row.candidates.get(row.candidates.size() - 1);
	DataGroup group = row.groups.get(row.groups.size() - 1);
	for (int i = 0; i < candidates.size(); i++) {
	    ac.checkAbort(true);
	    boolean isSameRow = false;
	    boolean isNextRow = false;
	    ScanCandidate next = candidates.get(i);
	    // A candidate on the same physical line is preferred; joining a new stacked line is tried
	    // only when the same-line test fails and merging is allowed.
	    isSameRow = pairsCompatible(prev, next);
	    if (!isSameRow && allowMerge)
		isNextRow = groupAccepts(group, next);
	    if (isNextRow || isSameRow) {
		if (isNextRow)
		    row.startGroup(next);
		else
		    row.append(next);
	    } else
		continue;
	    // We use recursion here because some of candidates may fail
	    // within multiple continuation variants.
	    //
	    if (!row.isComplete()) {
		if (tryExtendRow(row, input, allowMerge, ac))
		    return true;
	    } else if (checksumMatches(row))
		return true;
	    row.removeLast();
	}
	return false;
    }

    protected List<ScanCandidate> filterCandidates(List<ScanCandidate> candidates, int value, Integer[] values) {
	List<ScanCandidate> result = new ArrayList<ScanCandidate>();
	for (int i = 0; i < candidates.size(); i++) {
	    ScanCandidate prev = candidates.get(i);
	    int index = ArrayUtils.indexOf(values, prev.finderIndex);
	    if (index >= 0) {
		if (index < values.length - 1) {
		    if (null != prev.leftPart && null != prev.rightPart)
			result.add(prev);
		} else {
		    // Dark part may be out of visibility
		    if (0 != (value % 2))
			result.add(prev);
		    else if (null != prev.leftPart && null != prev.rightPart)
			result.add(prev);
		}
	    }
	}
	return result;
    }

    protected boolean checksumMatches(DataRow2 row) {
	int checksum = 0;
	int count = 0;
	for (int i = 0; i < row.candidates.size(); i++) {
	    ScanCandidate can = row.candidates.get(i);
	    if (null != can.leftPart) {
		int weight = getScanType().getWeight(can.finderIndex, true);
		// The left and right halves of one finder use different weight offsets, so swapping the
		// halves changes the sum.
		checksum += ElementWidths.weightedSum(can.leftWidths, getScanType().checksumWeights, weight);
		count++;
	    }
	    if (null != can.rightPart) {
		int weight = getScanType().getWeight(can.finderIndex, false);
		checksum += ElementWidths.weightedSum(can.rightWidths, getScanType().checksumWeights, weight);
		count++;
	    }
	}
	// The number of halves read must equal the count packed in the first value, besides the mod
	// 211 match.
	if (count != row.expectedCount)
	    return false;
	else if (row.checksum != (checksum % 211))
	    return false;
	return true;
    }

    protected boolean pairsCompatible(ScanCandidate prev, ScanCandidate next) {
	// Pieces on one line must have module widths within 30% of the larger one, lie within 10
	// module widths of the previous piece's continuation line, be no further apart than 55 module
	// widths, and point within 45 degrees of each other.
	if (0.3 < MathUtil.abs(prev.moduleWidth - next.moduleWidth) / MathUtil.max(prev.moduleWidth, next.moduleWidth))
	    return false;
	float lineWidth = (prev.moduleWidth + next.moduleWidth) / 2.0f;
	if (10.0f * lineWidth < GeometryUtils.distanceToLine(next.center, prev.continuationLine))
	    return false;
	if ((55.0f * lineWidth) < (float) GeometryUtils.distance(prev.center, next.center))
	    return false;
	if (Math.PI / 4 < GeometryUtils.angle(new IntPoint(0, 0), prev.direction, next.direction))
	    return false;
	return true;
    }

    protected boolean groupAccepts(DataGroup group, ScanCandidate bar) {
	for (int i = 0; i < group.candidates.size(); i++) {
	    if (isCompatibleAcross(group.candidates.get(i), bar))
		return true;
	}
	return false;
    }

    protected boolean isCompatibleAcross(ScanCandidate left, ScanCandidate right) {
	// Across stacked lines the width tolerance widens to 50% and the distances to 30 module
	// widths.
	if (0.5 < MathUtil.abs(left.moduleWidth - right.moduleWidth) / MathUtil.max(left.moduleWidth, right.moduleWidth))
	    return false;
	float lineWidth = (left.moduleWidth + right.moduleWidth) / 2.0f;
	if (30.0f * lineWidth < GeometryUtils.distanceToLine(right.center, left.stackLine))
	    return false;
	if (30.0f * lineWidth < MathUtil.min(GeometryUtils.distanceToLine(right.center, new LineDirection(left.bounds.vertex1, left.bounds.vertex2)), GeometryUtils.distanceToLine(right.center, new LineDirection(left.bounds.vertex4, left.bounds.vertex3))))
	    return false;
	// The piece is rejected when it lies at least as close to the continuation line as to its own
	// top or bottom edges, since it then belongs to the same line rather than the next one.
	if (GeometryUtils.distanceToLine(right.center, left.continuationLine) <= MathUtil.min(GeometryUtils.distanceToLine(right.center, new LineDirection(right.bounds.vertex1, right.bounds.vertex2)), GeometryUtils.distanceToLine(right.center, new LineDirection(right.bounds.vertex4, right.bounds.vertex3))))
	    return false;
	return true;
    }

    protected String decodeText(DataRow2 row) {
	BitStringBuilder sb = new BitStringBuilder();
	for (int i = 0; i < row.candidates.size(); i++) {
	    ScanCandidate cand = row.candidates.get(i);
	    // The left value of the first piece is the checksum and count value, so it is left out of
	    // the data bits.
	    if (i != 0) {
		if (null != cand.leftPart) {
		    int value = matchBytes(cand.leftWidths);
		    if (-1 == value)
			return null;
		    // Each character value becomes a 12-bit group, e.g. 5 gives 000000000101.
		    sb.append(StringUtils.padLeft(Convert2.toBaseString(value, 2), 12, '0'));
		}
	    }
	    if (null != cand.rightPart) {
		int value = matchBytes(cand.rightWidths);
		if (-1 == value)
		    return null;
		sb.append(StringUtils.padLeft(Convert2.toBaseString(value, 2), 12, '0'));
	    }
	}
	return sb.toString();
    }

    protected Quadrangle computeQuadrangle(DataRow2 row) {
	if (row.groups.size() <= 0)
	    throw new ArgumentException2("GetQuadProjectedFromDbExpCode: Rows must be one or more");
	Quadrangle result = null;
	if (1 == row.groups.size()) {
	    DataGroup group = row.groups.get(0);
	    result = QuadrangleBuilder.fromEdges(group.candidates.get(0).startEdge, group.candidates.get(group.candidates.size() - 1).endEdge);
	} else {
	    DataGroup upGroup = row.groups.get(0);
	    DataGroup downGroup = row.groups.get(row.groups.size() - 1);
	    Quadrangle r0 = QuadrangleBuilder.fromEdges(upGroup.candidates.get(0).startEdge, upGroup.candidates.get(upGroup.candidates.size() - 1).endEdge);
	    Segment is0 = downGroup.candidates.get(0).startEdge;
	    Segment is1 = downGroup.candidates.get(downGroup.candidates.size() - 1).endEdge;
	    // The corners of the first stacked line are projected onto the last line so the quadrangle
	    // covers every stacked line.
	    IntPoint x0 = pickEdgePoint(r0.vertex2.copy(), is0, is1).copy();
	    IntPoint x1 = pickEdgePoint(r0.vertex1.copy(), is0, is1).copy();
	    Segment s0 = GeometryUtils.projectOnto(r0.vertex1.copy(), r0.vertex2.copy(), new IntPoint[] { x1, x0 });
	    Segment s1 = GeometryUtils.projectOnto(x1.copy(), x0.copy(), new IntPoint[] { r0.vertex1, r0.vertex2 });
	    result = new Quadrangle(s0.start, s0.end, s1.end, s1.start);
	}
	return result;
    }

    protected Integer[] toCodes(String text) {
	Integer[] result = new Integer[text.length()];
	for (int i = 0; i < result.length; i++)
	    result[i] = ((int) text.charAt(i));
	return result;
    }

    protected DecodeCandidate buildResult(DataRow2 row, boolean supportCompact) {
	String text = decodeText(row);
	if (StringUtils.isNullOrEmpty(text))
	    return null;
	Pair epr = ExpandedTextParser.parse(text, supportCompact);
	String resultCodeString = (String) epr.second;
	Quadrangle quads = computeQuadrangle(row);
	float maxQuality = row.candidates.get(0).quality;
	float avgQuality = 0;
	float avgModuleWidth = 0;
	for (int i = 0; i < row.candidates.size(); i++) {
	    maxQuality = MathUtil.max(row.candidates.get(i).quality, maxQuality);
	    avgQuality += row.candidates.get(i).quality;
	    avgModuleWidth += row.candidates.get(i).moduleWidth;
	}
	avgQuality = avgQuality / row.candidates.size();
	avgModuleWidth = avgModuleWidth / row.candidates.size();
	DecodeCandidate result = new DecodeCandidate();
	result.type = DecodeType.DATABAR_EXPANDED;
	// More than one group means the pieces came from several physical lines.
	if (1 < row.groups.size())
	    result.type = DecodeType.DATABAR_EXPANDED_STACKED;
	result.codes = toCodes(text);
	result.checksumText = "";
	result.text = resultCodeString;
	result.checksumState = 3;
	result.quadrangle = quads;
	result.region = PathUtils.fromQuadrangle(quads);
	result.avgQuality = avgQuality;
	result.maxQuality = maxQuality;
	result.moduleWidth = avgModuleWidth;
	result.parsedFlag = (Boolean) epr.first;
	return result;
    }

    /**
     * Turn each element from [left..right] to [right..left]
     */
    protected List<ScanCandidate> copyCandidates(List<ScanCandidate> input, boolean onlyOdd, AbortCheck cs) {
	List<ScanCandidate> result = new ArrayList<ScanCandidate>();
	for (int i = 0; i < input.size(); i++) {
	    cs.checkAbort(true);
	    if (onlyOdd && !isOddRow(input.get(i)))
		continue;
	    ScanCandidate copy = new ScanCandidate(input.get(i));
	    flipParity(copy);
	    result.add(copy);
	}
	return result;
    }

    protected boolean isOddRow(ScanCandidate sc) {
	return 0 != (sc.finderIndex % 2);
    }

    protected void flipParity(ScanCandidate sc) {
	// Flipping turns finder index 1 into 2 and 2 into 1, and the halves swap along with it, so a
	// piece read in the opposite direction can be retried in the other position.
	if (0 == (sc.finderIndex % 2))
	    sc.finderIndex--;
	else
	    sc.finderIndex++;
	Byte[] temp = sc.leftWidths;
	sc.leftWidths = sc.rightWidths;
	sc.rightWidths = temp;
    }

    protected List<ScanCandidate> selectByRow(int row, List<ScanCandidate> list) {
	List<ScanCandidate> result = new ArrayList<ScanCandidate>();
	for (int i = 0; i < list.size(); i++)
	    if (list.get(i).finderIndex == row)
		result.add(list.get(i));
	// Sorting ascending and then reversing puts the best quality first, so the recursion tries the
	// strongest candidates first.
	Collections.sort(result, new QualityComparator());
	Collections.reverse(result);
	return result;
    }

    @Override
    protected int matchBytes(Byte[] widths) {
	// Widths alternate between the two element colours; each colour's sum selects the codeword
	// table entry.
	int[] values = new int[widths.length / 2];
	int sum0 = 0;
	// Even positions
	for (int i = 0; i < widths.length; i += 2) {
	    // The mask reads each width as an unsigned byte, so widths above 127 do not turn negative.
	    sum0 += (int) (widths[i] & 0x000000FF);
	    values[i / 2] = (int) (widths[i] & 0x000000FF);
	}
	int[] values1 = new int[widths.length / 2];
	int sumOf1 = 0;
	// Odd positions
	for (int i = 1; i < widths.length; i += 2) {
	    sumOf1 += (int) (widths[i] & 0x000000FF);
	    values1[i / 2] = (int) (widths[i] & 0x000000FF);
	}
	int sum = sum0 + sumOf1;
	CodewordTable.Candidate ce = getScanType().codewords.find(sum, sum0, sumOf1);
	// Returns -1 when no table entry fits the sums; callers treat -1 as an unreadable character.
	if (null == ce)
	    return -1;
	int value0 = ElementWidths.combinationValue(values, ce.firstMaxWidth, false);
	int value1 = ElementWidths.combinationValue(values1, ce.secondMaxWidth, true);
	return ce.evaluate(value0, value1);
    }

    @Override
    protected List<BarRow> scanSecondary(List<RasterOps.Run2> segments) {
	List<BarRow> result = new ArrayList<BarRow>();
	List<BarRow> primary = scanPrimary(segments);
	for (int i = 0; i < primary.size(); i++) {
	    BarRow dataBar = primary.get(i);
	    // Only rows on the anchor row set by collectCandidates are extended.
	    if (dataBar.rowIndex != anchorIndex)
		continue;
	    BarRow bar = null;
	    // scanAction must be 1 or 2 here; collectCandidates sets it before each side is detected,
	    // and any other value throws.
	    switch (scanAction) {
	    case 1:
		bar = extendBackward(getScanType().decodeType, segments, dataBar, 8, 17, false, 5, 15, 0.3f);
		break;
	    case 2:
		bar = extendForward(getScanType().decodeType, segments, dataBar, 8, 17, true, 5, 15, 0.3f);
		break;
	    default:
		throw new ArgumentException2("Unknown ScanAction in DatabarExpandedProcessor.ScanDataSegments");
	    }
	    if (null != bar)
		result.add(bar);
	}
	return result;
    }

    @Override
    protected List<BarRow> scanPrimary(List<RasterOps.Run2> runs) {
	List<BarRow> row0 = ScanHelper.findPatternRows(runs, getScanType().leftLocator.patterns, 2, getScanType().getLowerBound(), getScanType().getUpperBound(), 0.0f);
	List<BarRow> row1 = ScanHelper.findPatternRows(runs, getScanType().rightLocator.patterns, 1, getScanType().getLowerBound(), getScanType().getUpperBound(), 0.0f);
	List<BarRow> result = new ArrayList<BarRow>(row0.size() + row1.size());
	result.addAll(row0);
	result.addAll(row1);
	return result;
    }

    /**
     * Scan code rows to find all possible bars of it.
     * 
     * @return Assembled rows of barcode
     */
    protected List<BarRow> scanRows(List<RasterOps.Run2> runs) {
	List<BarRow> row0 = ScanHelper.findPatternRows(runs, getScanType().leftLocator.patterns, 2, getScanType().getLowerBound(), getScanType().getUpperBound(), 0.0f);
	List<BarRow> row1 = ScanHelper.findPatternRows(runs, getScanType().rightLocator.patterns, 1, getScanType().getLowerBound(), getScanType().getUpperBound(), 0.0f);
	List<BarRow> result = new ArrayList<BarRow>(row0.size() + row1.size());
	result.addAll(row0);
	result.addAll(row1);
	return result;
    }

    @Override
    protected SingleDecodeType getSingleDecodeType() {
	return getScanType().decodeType;
    }

    @Override
    public boolean supportsType(BaseDecodeType dt) {
	return dt.containsAny(DecodeType.DATABAR_EXPANDED, DecodeType.DATABAR_EXPANDED_STACKED);
    }

    @Override
    protected List<BarcodeDecoder> createDecoderList(BaseDecodeType dt) {
	return new ArrayList<BarcodeDecoder>();
    }

    @Override
    public BarcodeProcessor copy() {
	return new DatabarExpandedProcessor(this);
    }

    public DatabarExpandedProcessor(DecodeOptions2 data, DecodeOptions options) {
	super(data, options);
    }

    public DatabarExpandedProcessor(DatabarExpandedProcessor copy) {
	super(copy);
    }

    protected static class DataRow2 {
	public List<ScanCandidate> candidates = new ArrayList<ScanCandidate>();
	public List<DataGroup> groups = new ArrayList<DataGroup>();
	public int checksum;
	public int expectedCount;
	public int minCount;
	public Integer[] values;

	public void append(ScanCandidate sc) {
	    candidates.add(sc);
	    groups.get(groups.size() - 1).candidates.add(sc);
	}

	public void startGroup(ScanCandidate sc) {
	    groups.add(new DataGroup());
	    append(sc);
	}

	public void removeLast() {
	    candidates.remove(candidates.size() - 1);
	    DataGroup group = groups.get(groups.size() - 1);
	    group.candidates.remove(group.candidates.size() - 1);
	    if (group.candidates.size() <= 0)
		groups.remove(groups.size() - 1);
	}

	public boolean isComplete() {
	    return minCount <= candidates.size();
	}
    }

    protected static class DataGroup {
	public List<ScanCandidate> candidates = new ArrayList<ScanCandidate>();
    }

    protected static class QualityComparator implements Comparator {
	public int compareQuality(ScanCandidate c0, ScanCandidate c1) {
	    final int cmp = SingleHelper.compare(c0.quality, c1.quality);
	    return cmp;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
	    return compareQuality((ScanCandidate) arg0, (ScanCandidate) arg1);
	}
    }
}
