/*
 * Reads one-dimensional barcodes in stages. It scans runs for rows that match known bar patterns
 * and filters those rows by quality, ratio and image checks. It then decodes the surviving rows
 * across work slices and drops weak results. Subclasses supply DecoderSettings and decode
 * strategies. The fields patternTable, step and offset are working state: decode and decodeRow
 * rewrite them before each scan, and detectRows reads them. For that reason each work slice
 * decodes with its own copy of the decoder. decodeRows tries several scan orders per row and
 * prefers text confirmed by a checksum. createDecoders returns the concrete decoders that accept a
 * given type.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.maps.IndexMap;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

abstract class LinearDecoder extends DecoderBase {

  /**
   * These three fields are overwritten by decode and decodeRow before scanning, so they hold the
   * latest caller's values, not fixed configuration.
   */
  protected PatternTable patternTable = null;
  protected int step = 1;
  protected int offset = 0;

  protected abstract DecoderSettings settings();

  /**
   * Reads the working fields instead of settings, so its result depends on what the last caller
   * stored in them.
   */
  @Override
  public List<DecodedRow> detectRows(List<Run2> runs) {
    return RowScanner.scan(runs, patternTable.lengthGroups, step, settings().getThreshold(), offset, settings().isReversible());
  }

  @Override
  public List<DecodedRow> detectAllRows(List<Run2> runs) {
    // Unlike detectRows, this takes every parameter directly from settings, uses the X offset, and
    // always passes false for reversal.
    return RowScanner.scan(runs, settings().patterns.lengthGroups, settings().getStep(), settings().getThreshold(), settings().getOffsetX(), false);
  }

  @Override
  public List<DecodeResult> decode(List<DecodedRow> dec, ByteBitmap2 image, BaseDecodeType decodeType, DecodeContext context, ScanOptions options) {
    List<DecodeResult> result = new ArrayList<DecodeResult>();
    List<DecodeStrategy> strategies = getStrategies(decodeType);

    // The working fields take the settings' pattern table, step and Y offset before rows are
    // collected. collectRows receives this decoder along with them.
    patternTable = settings().patterns;
    step = settings().getStep();
    offset = settings().getOffsetY();

    context.interruption.check(true);
    List<RowData> rows = collectRows(dec, image, this, options, context.interruption);

    context.interruption.check(true);
    // Rows pass through three filters in turn: quality with thresholds 0.96 and 0.9, then the
    // settings' minimum ratio, then an image check. The image check's flag is the negation of
    // isCheckEnabled.
    List<RowData> rows2 = LineFilter.filterByQuality(rows, 0.96f, 0.9f);

    context.interruption.check(true);
    List<RowData> rows3 = LineFilter.filterByRatio(rows2, settings().getMinRatio());

    context.interruption.check(true);
    List<RowData> rows4 = LineFilter.filterByImage(rows3, image, !settings().isCheckEnabled(), settings().getModules(), context.interruption);

    // Offset is reset to 0 before the task starts. Each slice copies this decoder through the copy
    // constructor, so every copy begins with offset 0.
    offset = 0;

    // Each row is decoded once per entry, in this order. The value reaches decodeRow as ifrac and
    // is forwarded to scanRow.
    int[] orders = new int[] { 1, 2, 4, 3 };

    context.interruption.check(true);
    // isCheckEnabled becomes fullScan, which decodeRows passes on as qualityChecks.
    result = new DecodeTask(this, rows4, image, decodeType, context, options, strategies, orders, settings().isCheckEnabled()).execute();

    context.interruption.check(true);
    result = filterCandidates(result, options, image);

    context.interruption.check(true);
    return result;
  }

  /**
   * Spreads rows across slices by stride. Slice index i with count n handles rows i, i+n, i+2n and
   * so on. For example, index 1 with count 3 takes rows 1, 4 and 7.
   */
  protected static class DecodeTask extends DecoderBase.DecoderTaskBase {
    protected List<DecodeStrategy> strategies;
    protected int[] orders;
    protected boolean fullScan;

    public DecodeTask(DecoderBase decoder, List<RowData> rows, ByteBitmap2 image, BaseDecodeType decodeType, DecodeContext context, ScanOptions options, List<DecodeStrategy> strategies, int[] orders, boolean fullScan) {
      super(decoder, rows, image, decodeType, context, options);

      // orders is cloned, so later changes to the caller's array do not reach the task.
      this.strategies = DecodeStrategy.copyAll(strategies);
      this.orders = (int[])orders.clone();
      this.fullScan = fullScan;
    }

    @Override
    public void processSlice(WorkSlice slice) {
      if (context.interruption.check(false)) {
        return;
      }

      LinearDecoder dec;
      List<DecodeStrategy> strategies;
      // Copies are made under the slice item's lock. Decoding rewrites patternTable, step and
      // offset, so slices sharing one decoder would overwrite each other's values.
      synchronized (slice.item) {
        dec = (LinearDecoder)decoder.copy();
        strategies = DecodeStrategy.copyAll(this.strategies);
      }

      // Results gather in a local list and are added to the shared results under the lock only
      // after the whole slice finishes. An interruption detected at any check returns early and
      // discards the slice's results.
      List<DecodeResult> temp = new ArrayList<DecodeResult>();
      for (int i = slice.index; i < rows.size(); i += slice.count) {
        if (context.interruption.check(false)) {
          return;
        }

        List<DecodeResult> list = dec.decodeRows(rows.get(i), image, decodeType, context, options, orders, strategies, fullScan);
        temp.addAll(list);
      }

      if (context.interruption.check(false)) {
        return;
      }

      synchronized (slice.item) {
        results.addAll(temp);
      }
    }
  }

  /**
   * A candidate is kept only if it passes every rejection branch, since each empty branch discards
   * it. Reads without a checksum (checksumMode below 1) and with text shorter than 4 characters
   * are dropped before any geometry is measured.
   */
  protected List<DecodeResult> filterCandidates(List<DecodeResult> candidates, ScanOptions options, ByteBitmap2 image) {
    List<DecodeResult> result = new ArrayList<DecodeResult>();
    for (int i = 0; i < candidates.size(); i++) {
      DecodeResult p = candidates.get(i);

      boolean shouldFilter = p.checksumMode < 1 && p.text.length() < 4;
      if (!shouldFilter) {
        // w1 and w2 are the distances from point A to D and from B to C. wmin and wdist are the
        // shorter and the longer of the two, wavg is their mean, and wratio is wmin divided by
        // score.
        double w1 = GeometryUtils.distance(p.pattern.pointA, p.pattern.pointD);
        double w2 = GeometryUtils.distance(p.pattern.pointB, p.pattern.pointC);
        double wmin = DecimalUtil.min(w1, w2);
        double wdist = DecimalUtil.max(w1, w2);
        double wavg = (wmin + wdist) / 2.0;
        double wratio = wmin / p.score;

        // Branches are tested in order, and the first match drops the candidate. For example, a
        // checksummed "12" with width 0.85 and wratio 15 hits the second branch, but with wratio
        // 25 it moves on to the third. The Code 39 branches divide by the text length; they
        // require checksumMode below 1, which the earlier test limits to texts of length at least
        // 4, so the divisor is never zero. For example, "A-$." has 1 letter or digit in 4, a share
        // of 0.25, which is below 0.45, so it is dropped.
        if (p.text.length() < 2 && p.width < 0.90) {
        }
        else if (p.text.length() < 3 && p.width < 0.90 && (wratio < 20.0)) {
        }
        else if (p.text.length() < 4 && (wmin < p.score * 4.0)) {
        }
        else if (p.width < 0.72 && p.height < 0.675) {
        }
        else if (p.height < 0.690 && p.checksumMode < 1) {
        }
        else if (p.height < 0.750 && p.text.length() < 6 && p.checksumMode < 1 && (wmin < p.score * 4.0)) {
        }
        else if (p.decodeType.containsAny(DecodeType.MATRIX_2_OF_5, DecodeType.CODE_11) && (p.height < 0.90 && p.text.length() < 3)) {
        }
        else if (p.decodeType.containsAny(DecodeType.MATRIX_2_OF_5, DecodeType.CODE_11) && (p.height < 0.85 && p.text.length() < 4)) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODE_39_STANDARD, DecodeType.CODE_39_EXTENDED) && p.checksumMode < 1 && (((double)countAlphanumeric(p.text) / p.text.length()) < 0.45)) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODE_39_STANDARD, DecodeType.CODE_39_EXTENDED) && p.checksumMode < 1 && (((double)countAlphanumeric(p.text) / p.text.length()) < 0.7) && p.height < 0.75 && p.width < 0.80) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODE_39_STANDARD, DecodeType.CODE_39_EXTENDED) && p.checksumMode < 1 && (((double)countAlphanumeric(p.text) / p.text.length()) < 0.7) && p.height < 0.75 && wavg < 15.0) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODE_39_STANDARD, DecodeType.CODE_39_EXTENDED) && p.checksumMode < 1 && p.score <= 0.99 && p.height < 0.72) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODABAR) && p.checksumMode < 1 && p.height < 0.75 && p.width < 0.78 && (1.5 < p.score)) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODABAR) && p.checksumMode < 1 && (p.height < 0.75) && (p.width < 0.80) && (1.5 < p.score) && (p.text.length() < 6)) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODABAR) && p.checksumMode < 1 && p.height < 0.80 && (p.width < 0.85) && (3.0 < p.score) && (wavg / p.score < 5.0)) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODABAR) && p.score < 1.5 && (p.height < 0.95) && p.text.length() < 2) {
        }
        else if (p.decodeType.containsAny(DecodeType.CODE_11) && p.score < 1.5 && (p.height < 0.80) && (wdist < 15.0)) {
        }
        else if (p.decodeType.containsAny(DecodeType.MATRIX_2_OF_5) && (0 < p.text.length()) && (p.score * options.scale < 1.50f) && ((Double)DecoderUtils.measureRegion(p.pattern, image).second < 20.0)) {
        }
        else {
          // Reached only when no rejection branch matched.
          result.add(p);
        }
      }
    }

    return result;
  }

  /**
   * Counts what Character.isLetterOrDigit accepts, which includes non-ASCII letters and digits. An
   * empty string gives 0.
   */
  protected int countAlphanumeric(String s) {
    int result = 0;

    for (int i = 0; i < s.length(); i++) {
      if (Character.isLetterOrDigit(s.charAt(i))) {
        result++;
      }
    }

    return result;
  }

  protected DecodeResult decodeWithRows(List<RowData> rows, BaseDecodeType decodeType, DecodeContext context, List<DecodeStrategy> strategies, boolean limited) {
    List<RowData> rows2 = RowExtractor.extract(rows, settings().narrowWidths, settings().wideWidths, false);

    // Fewer than three extracted rows cannot form a decodable read, so this returns null before
    // any codewords are built.
    if (rows2.size() < 3) {
      return null;
    }

    Integer[] codewords = DecoderUtils.toCodewords(rows2);

    // Limited mode rejects codewords whose widths fall outside the narrow and wide settings before
    // any strategy is tried.
    if (limited) {
      if (DecoderUtils.hasInvalidWidths(codewords, settings().narrowWidths, settings().wideWidths)) {
        return null;
      }
    }

    // Strict settings snap the codewords to the narrow and wide widths before decoding.
    if (settings().isStrict()) {
      codewords = DecoderUtils.normalizeCodewords(codewords, settings().narrowWidths, settings().wideWidths);
    }

    DecodeStrategy.DecodedValue ctx = decodeWithStrategies(strategies, codewords, decodeType, context);
    if (null == ctx) {
      return null;
    }
    
    // In limited mode, a checksum level of 1 or less drops to 0, so a weak check counts as no
    // check.
    if (limited) {
      if (ctx.checksumLevel <= 1) {
        ctx.checksumLevel = 0;
      }
    }

    DecodeResult result = new DecodeResult(ctx);
    DecoderUtils.applyRows(result, rows2);

    return result;
  }

  protected DecodeResult decodeWithStatistics(List<RowData> rows, boolean horizontal, BaseDecodeType decodeType, DecodeContext context, List<DecodeStrategy> strategies) {
    if (!settings().isStatisticsEnabled()) {
      return null;
    }

    // At least six rows are needed before the width statistics are computed.
    if (rows.size() < 6) {
      return null;
    }

    float wcv = DecoderUtils.widthVariation(rows);
    float ndr = DecoderUtils.narrowDeviation(rows);
    float wqr = DecoderUtils.wideRatio(rows);

    // Decoding goes ahead only when width variation is at least 0.85, narrow deviation at least 15
    // and wide ratio at least 1.5. For example, wcv 0.9, ndr 20 and wqr 1.4 land in the empty
    // second branch and return null.
    if (wcv < 0.85 || ndr < 15.0f) {
    }
    else if (wqr < 1.50f) {
    }
    else {
      // The horizontal argument receives decodeRow's qualityChecks value.
      Integer[] codewords = DecoderUtils.toCodewordsByStatistics(rows, horizontal, settings().getFlags());

      if (DecoderUtils.hasInvalidWidths(codewords, settings().narrowWidths, settings().wideWidths)) {
        return null;
      }

      DecodeStrategy.DecodedValue ctx = decodeWithStrategies(strategies, codewords, decodeType, context);
      if (null == ctx) {
        return null;
      }

      // As in limited decodeWithRows, a level of 1 or less drops to 0.
      if (ctx.checksumLevel <= 1) {
        ctx.checksumLevel = 0;
      }

      DecodeResult p = new DecodeResult(ctx);
      DecoderUtils.applyRows(p, rows);

      return p;
    }

    return null;
  }

  /**
   * Tries up to three routes on one row. First, the candidates of a scan at offset 0 are decoded
   * without limits, and any success returns immediately. Otherwise, a read from those candidates'
   * width statistics and a limited read from a second scan at the settings' Y offset are
   * collected, and selectBest picks between them.
   */
  protected DecodeResult decodeRow(RowData row, ByteBitmap2 image, BaseDecodeType decodeType, DecodeContext context, ScanOptions options, int ifrac, List<DecodeStrategy> strategies, boolean qualityChecks) {
    float wfast = settings().getMaxWidth();
    float wslow = wfast;
 
    List<RowData> candidates;

    // rowPatterns and the minimum width replace the table and step that decode set, and the first
    // scan runs at offset 0.
    patternTable = settings().rowPatterns;
    this.step = settings().getMinWidth();
    this.offset = 0;

    // find candidates for selected patterns and settings
    context.interruption.check(true);
    candidates = filterRows(scanRow(row, image, this, ifrac, qualityChecks, wfast, wslow, true, -1, 0.0f, -1.0, context.interruption), row, qualityChecks);

    // create modifiable list
    List<RowData> candidates1 = new ArrayList<RowData>();
    candidates1.addAll(candidates);

    context.interruption.check(true);
    DecodeResult result1 = null;

    result1 = decodeWithRows(candidates1, decodeType, context, strategies, false);
    if (null != result1) {
      return result1;
    }

    context.interruption.check(true);

    // decode from the width statistics of the candidates
    List<DecodeResult> temp = new ArrayList<DecodeResult>();
    result1 = decodeWithStatistics(candidates1, qualityChecks, decodeType, context, strategies);
    if (null != result1) {
      temp.add(result1);
    }

    context.interruption.check(true);

    // rescan with the settings' offset and decode with the limited checks
    this.offset = settings().getOffsetY();

    // The table and step are set again before the second scan, which differs from the first only
    // in its offset.
    patternTable = settings().rowPatterns;
    this.step = settings().getMinWidth();

    candidates = filterRows(scanRow(row, image, this, ifrac, qualityChecks, wfast, wslow, true, -1, 0.0f, -1.0, context.interruption), row, qualityChecks);

    this.offset = 0;

    context.interruption.check(true);
    DecodeResult result = decodeWithRows(candidates, decodeType, context, strategies, true);
    if (null != result) {
      temp.add(result);
    }

    // temp holds zero, one or two results here, depending on which of the last two routes
    // succeeded.
    result = ResultSelector.selectBest(temp);

    context.interruption.check(true);

    return result;
  }

  /**
   * Decodes the row once for each order and splits the reads: checksumMode above 0 counts as
   * checksummed, anything else as unchecked.
   */
  protected List<DecodeResult> decodeRows(RowData row, ByteBitmap2 image, BaseDecodeType decodeType, DecodeContext context, ScanOptions options, int[] orders, List<DecodeStrategy> strategies, boolean qualityChecks) {
    List<DecodeResult> pvec = new ArrayList<DecodeResult>();
    List<DecodeResult> pcsvec = new ArrayList<DecodeResult>();

    for (int i = 0; i < orders.length; i++) {
      context.interruption.check(true);
      DecodeResult p = decodeRow(row, image, decodeType, context, options, orders[i], strategies, qualityChecks);
      if (null != p) {
        if (p.checksumMode <= 0) {
          pvec.add(p);
        }
        else {
          pcsvec.add(p);
        }
      }
    }
    
    // pvec2 holds every checksummed read plus each unchecked read whose text matches one, added
    // once per match. For example, "123" checked, "123" unchecked and "124" unchecked give [123,
    // 123], and "124" is left out.
    List<DecodeResult> pvec2 = new ArrayList<DecodeResult>();
    pvec2.addAll(pcsvec);

    for (DecodeResult p1 : pvec) {
      for (DecodeResult p2 : pcsvec) {
        if (p2.text.equals(p1.text)) {
          pvec2.add(p1);
        }
      }
    }

    List<DecodeResult> pvec3 = null;
    // At most one result is returned: the confirmed pick when any checksummed read exists,
    // otherwise the best unchecked read, otherwise an empty list.
    if (pvec2.size() > 0) {
      pvec3 = new ArrayList<DecodeResult>();
      pvec3.add(ResultSelector.selectConfirmed(pvec2));
    }
    else if (pvec.size() > 0) {
      pvec3 = new ArrayList<DecodeResult>();
      pvec3.add(ResultSelector.selectBest(pvec));
    }
    else {
      pvec3 = new ArrayList<DecodeResult>();
    }

    return pvec3;
  }

  @Override
  protected SingleDecodeType getDecodeType() {
    return settings().decodeType;
  }

  /**
   * Builds each of the four decoder kinds and keeps those whose supportsType accepts the type, in
   * construction order. The list is empty when none accepts it.
   */
  public static List<DecoderFactoryBase> createDecoders(BaseDecodeType decodeType, DecodeContext context, ScanOptions options) {
    List<DecoderFactoryBase> result = new ArrayList<DecoderFactoryBase>();

    DecoderFactoryBase decoder = null;

    decoder = new DecoderOne(context, options);
    if (decoder.supportsType(decodeType)) {
      result.add(decoder);
    }

    decoder = new CodabarRecognizer(context, options);
    if (decoder.supportsType(decodeType)) {
      result.add(decoder);
    }

    decoder = new DecoderThree(context, options);
    if (decoder.supportsType(decodeType)) {
      result.add(decoder);
    }

    decoder = new DelegatingPixelProcessor(context, options);
    if (decoder.supportsType(decodeType)) {
      result.add(decoder);
    }
    
    return result;

  }

  public LinearDecoder(DecodeContext context, ScanOptions options) {
    super(context, options);
  }
  
  /**
   * Copies the working fields, so the copy continues with the same table, step and offset as the
   * source.
   */
  public LinearDecoder(LinearDecoder linearDecoder) {
    super(linearDecoder);

    patternTable = linearDecoder.patternTable;
    step = linearDecoder.step;
    offset = linearDecoder.offset;
  }

  /**
   * Holds the results given at construction. filter returns the inputs found in that set when
   * there are any, and otherwise the inputs not found in it.
   */
  protected static class LinearResultFilter implements ResultFilters.ResultFilter {
    protected IndexMap<DecodeResult, DecodeResult> lookup;

    protected IndexMap<DecodeResult, DecodeResult> buildLookup(List<DecodeResult> dec2) {
      IndexMap<DecodeResult, DecodeResult> p = new IndexMap<DecodeResult, DecodeResult>();
      for (int i = 0; i < dec2.size(); i++) {
        DecodeResult p2 = dec2.get(i);
        // A result already present as a key is skipped, so duplicates are stored once.
        if (!p.containsKey(p2)) {
          p.addEntry(p2, p2);
        }
      }

      return p;
    }

    public LinearResultFilter(List<DecodeResult> dec) {
      lookup = buildLookup(dec);
    }

    @Override
    public List<DecodeResult> filter(List<DecodeResult> dec) {
      List<DecodeResult> result = new ArrayList<DecodeResult>();

      // Zero or one input is returned as a new list without partitioning.
      if (dec.size() <= 1) {
        result.addAll(dec);
        return result;
      }

      List<DecodeResult> checksumedItems = new ArrayList<DecodeResult>();
      List<DecodeResult> otherItems = new ArrayList<DecodeResult>();

      for (int i = 0; i < dec.size(); i++) {
        DecodeResult p = dec.get(i);
        if (lookup.containsKey(p)) {
          checksumedItems.add(p);
        }
        else {
          otherItems.add(p);
        }
      }

      // When no input is in the lookup, otherItems contains every input, so all of them are
      // returned.
      if (0 < checksumedItems.size()) {
        dec = checksumedItems;
      }
      else {
        dec = otherItems;
      }

      return dec;
    }

  }

}
