/*
 * Turns scanned rows into decode candidates for one barcode profile. decodeRows builds bar
 * clusters from the rows, drops clusters that fail line validation, and hands the rest to a
 * DecodeTask. DecodeTask splits the clusters across work slices, and each slice calls decodeLevels
 * on a copy of this recognizer. decodeLevels calls decodeSingle once per slot key and picks one
 * candidate, and filterResults then post-processes the merged list. The patternData field is
 * shared mutable state: decodeRows and decodeSingle assign it, and scanSegments reads it.
 * conf.filterParams.isCancelled is polled between steps.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of reader. Finds code chunks and tries to decode data from barcode.
 */
abstract class BarcodeRecognizerBase extends RuleSearch {

  /**
   * Pattern cloud.
   */
  protected PatternDataSet patternData = null;

  /**
   * Subclasses supply the profile. Thresholds, bounds, pattern sets, scale and the strict flag are
   * read from it on every call rather than cached.
   */
  protected abstract BaseProfile getSettings();

  @Override
  public List<ScanRow> scanSegments(List<Run2> source) {
    // Reads the shared patternData field, so the result depends on which pattern set was assigned
    // last; patternData must be set before this is called, or the field access throws.
    return ScanHelper.scanRows(source, patternData.matrixGroups, 1, getSettings().getHighThreshold(), getSettings().getLowThreshold(), getSettings().getOffset());
  }

  @Override
  public List<ScanRow> findSegments(List<Run2> source) {
    // Unlike scanSegments, this reads the profile's dataSet directly and passes an offset of zero.
    return ScanHelper.scanRows(source, getSettings().dataSet.matrixGroups, 1, getSettings().getHighThreshold(), getSettings().getLowThreshold(), 0.0f);
  }

  @Override
  public List<DecodeCandidate> decodeRows(List<ScanRow> rows, ByteBitmap2 bitmap, BaseDecodeType range, DecodeOptions2 conf, DecodeOptions params) {
    List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();

    // create all rules
    List<BarcodeDecoder> decoders = createRules(range);
    PatternDataSet pd = getSettings().dataSet;
    // Resets the shared field to the profile's data set; decodeSingle later replaces it with the
    // profile's patterns.
    this.patternData = pd;

    // step 1 : build groups
    conf.filterParams.isCancelled(true);
    List<BarCluster> combine = buildVariants(rows, bitmap, this, params, conf.filterParams);

    // step 2 : filter lines
    conf.filterParams.isCancelled(true);
    combine = LineValidator.filterLines(combine, bitmap, (getSettings().isStrict() == false), getSettings().getPatternWidth(), conf.filterParams);

    // step 3 : group and process
    int[] sizes = {1, 2, 3, 4};
    conf.filterParams.isCancelled(true);
    // Slot keys 1 to 4 are tried in that order by decodeLevels for each cluster, and key 1 marks
    // the base result; the two trailing true flags become refine and allowFallback, which are
    // passed on as _strict and lastChance.
    result = (new DecodeTask(this, combine, bitmap, range, conf, params, decoders, sizes, true, true)).collect();

    // step 4 : filter results
    conf.filterParams.isCancelled(true);
    result = filterResults(result, params);
    conf.filterParams.isCancelled(true);

    return result;
  }

  /**
   * The default keeps every candidate but returns a new list, so overrides can drop or merge
   * candidates without altering the input.
   */
  protected List<DecodeCandidate> filterResults(List<DecodeCandidate> result, DecodeOptions params) {
    List<DecodeCandidate> ret = new ArrayList<DecodeCandidate>();
    ret.addAll(result);
    return ret;
  }

  /**
   * Both filter hooks default to null, and that null is passed to ListUtils.select and selectAll;
   * subclasses override them to narrow the selection.
   */
  protected ListUtils.HintFilter getHintFilter() {
    return null;
  }

  protected ListUtils.SecondaryFilter getSecondaryFilter() {
    return null;
  }

  /**
   * Keeps the results whose score reaches the threshold.
   */
  protected List<BarcodeDecoder.DecodeResult> filterByScore(List<BarcodeDecoder.DecodeResult> in, float threshold) {
    List<BarcodeDecoder.DecodeResult> ret = new ArrayList<BarcodeDecoder.DecodeResult>();
    for (int q = 0; q < in.size(); ++q) {
      BarcodeDecoder.DecodeResult item = in.get(q);
      // The comparison is inclusive: with a threshold of 0.6, a score of exactly 0.6 is kept.
      if (threshold <= item.score)
        ret.add(item);
    }

    return ret;
  }

  /**
   * Try to recognize code using one rule set.
   */
  protected DecodeCandidate decodeSingle(BarCluster bar, ByteBitmap2 bitmap, BaseDecodeType range, DecodeOptions2 conf, DecodeOptions params, int slotKey, List<BarcodeDecoder> decoders, boolean _strict, boolean lastChance) {
    DecodeCandidate result = null;

    boolean strict = getSettings().isStrict();

    // benchmark coefficient
    float _benchmarkCoeff = getSettings().getScale();

    // tolerances
    patternData = getSettings().patterns; // patterns local for this tolerance
    // traceCluster receives this recognizer and so sees the patterns just assigned; nseg holds its
    // output after addAtEnd, and its size is later compared with the clipped list.
    conf.filterParams.isCancelled(true);
    List<BarCluster> nseg = traceCluster(bar, bitmap, this, slotKey, strict, _benchmarkCoeff, _benchmarkCoeff, _strict, -1, getSettings().getOffset(), 0.15, conf.filterParams);
    nseg = addAtEnd(nseg, bar, strict);

    // here we use new segments: original + variations
    conf.filterParams.isCancelled(true);
    List<BarCluster> variation = GeometryUtils.clipToBounds(nseg, getSettings().lowerBounds, getSettings().upperBounds, false);
    // Clipping first runs with false; if fewer than three segments survive and checksum validation
    // is not OFF, it is redone with true.
    if (variation.size() < 3 && ChecksumValidation.OFF != conf.checksumValidation) {
      variation = GeometryUtils.clipToBounds(nseg, getSettings().lowerBounds, getSettings().upperBounds, true);
    }
    // Fewer than three segments after clipping means no decode attempt, and null is returned.
    if (variation.size() < 3)
      return result;

    List<BarcodeDecoder.DecodeResult> discovered = new ArrayList<BarcodeDecoder.DecodeResult>();

    conf.filterParams.isCancelled(true);

    // choose who to decode and do it
    BarcodeDecoder.DecodeResult find = null;

    // simple select
    ListUtils.Selection sel = ListUtils.select(variation, getHintFilter(), null, null);
    // The single hinted selection is tried first. A match whose score is below the mid threshold
    // is demoted to level 1 and parked in discovered, so the exhaustive search below can still
    // run.
    if (null != sel)
      find = findRule(decoders, sel.values, range, conf);

    if (null != find) {
      find.confidence = sel.confidence;
      find.score = sel.score;
      if (sel.score < getSettings().getMidThreshold()) {
        find.level = 1;
        discovered.add(find);
        find = null;
      }
    }

    // no hints
    if (null == find && lastChance) {
      conf.filterParams.isCancelled(true);
      List<BarcodeDecoder.DecodeResult> matches;
      // The exhaustive search runs only when lastChance is set. The combination cap is 256, or
      // 4096 (16 × 256) with the large window; only matches at or above the mid threshold are
      // kept, and the best of them is added.
      int maxVar = 0;
      if (conf.useLargeWindow)
        maxVar = 16 * 256;
      else
        maxVar = 256;

      // all combinations
      matches = matchRules(ListUtils.selectAll(variation, maxVar, getHintFilter(), getSecondaryFilter(), conf), decoders, range, conf);

      // keep strong matches
      matches = filterByScore(matches, getSettings().getMidThreshold());

      // find best of all
      if (0 < matches.size())
        discovered.add(ListUtils.bestOf(matches));
    }

    // combine results
    if (null == find && 0 < discovered.size())
      find = ListUtils.combine(discovered);

    // A direct hinted hit skips ListUtils.combine; otherwise the parked weak hit and the
    // exhaustive best are merged.
    if (null == find)
      return result;

    // VALIDATION -----------------------
    result = new DecodeCandidate(find);
    // Entries are taken from the clipped variation. For level 0 or 1 results with positive
    // confidence and score, width and height carry those values, e.g. confidence 0.9 and score 0.7
    // give width 0.9 and height 0.7.
    PathUtils.applyEntries(result, variation);
    if (find.level < 2 && 0 < find.confidence && 0 < find.score) {
      result.width = find.confidence;
      result.height = find.score;
    }

    // Since && binds tighter than ||, edge validation runs when checksumMode is at most 1, or when
    // clipping removed segments and height is below 0.85, e.g. nseg 10, variation 8, height 0.8.
    if (null != result && (result.checksumMode <= 1 || nseg.size() != variation.size() && result.height < 0.85)) {
      conf.filterParams.isCancelled(true);

      boolean valid = true;
      // validate strict rightmost
      if (strict) {
        // NOTE: we have strict mode then last entry index : variation.size() - 1
        valid = LineValidator.isValidLine(variation.get(variation.size() - 1), bitmap, true, getSettings().getPatternWidth(), 0);
      }
      // validate strict leftmost
      else {
        // Strict mode checks the last segment with flag true; otherwise the first segment is
        // checked with false. A failure discards the whole candidate.
        valid = LineValidator.isValidLine(variation.get(0), bitmap, false, getSettings().getPatternWidth(), 0);
      }
      if (valid == false)
        return null;
    }

    conf.filterParams.isCancelled(true);

    return result;
  }

  /**
   * Try to decode using each level with one rule set.
   */
  protected List<DecodeCandidate> decodeLevels(BarCluster bar, ByteBitmap2 bitmap, BaseDecodeType range, DecodeOptions2 conf, DecodeOptions params, int[] sizes, List<BarcodeDecoder> decoders, boolean _strict, boolean lastChance) {
    List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
    DecodeCandidate base = null, best = null;
    List<DecodeCandidate> discovered = new ArrayList<DecodeCandidate>();
    List<DecodeCandidate> found = new ArrayList<DecodeCandidate>();

    // find first large
    for (int q = 0; q < sizes.length; ++q) {
      // try to recognize
      conf.filterParams.isCancelled(true);
      // Every non-null result goes to found. A result with checksumMode above 1 counts as strong
      // and ends the loop, while weaker ones are collected in discovered and the next slot key is
      // tried.
      best = decodeSingle(bar, bitmap, range, conf, params, sizes[q], decoders, _strict, lastChance);

      // accumulate results
      if (null != best) {
        found.add(best);
        // The slot key 1 result is remembered as base, even if it is weak.
        if (sizes[q] == 1)
          base = best;
        if (best.checksumMode <= 1) {
          discovered.add(best);
          best = null;
        }
      }
      if (null != best)
        break;
    }

    // choose best of the weak results
    conf.filterParams.isCancelled(true);
    // When no slot key produced a strong result, the best of the weak ones is chosen.
    if (null == best && 0 < discovered.size())
      best = ListUtils.chooseBest(discovered);

    // prefer base result when it is close to the best
    if (null != base && null != best && base.values.length == best.values.length && -0.03f < base.height - best.height && -0.02 < base.width - best.width && 0.75 < base.height && 0.8 < base.width) {
      // Base wins when it has the same value count, its height is less than 0.03 below best, its
      // width is less than 0.02 below best, and its height exceeds 0.75 and width exceeds 0.8;
      // e.g. base 0.80/0.85 against best 0.82/0.86 picks base.
      best = base;
    }

    // prefer the longest result
    if (null != best) {
      // Any longer candidate in found overrides the choice, including the base preference.
      int maxLength = ListUtils.maxLength(found);
      if (best.values.length < maxLength)
        best = ListUtils.pickLongest(found);
    }

    if (null != best)
      result.add(best);

    // Holds at most one candidate; it is empty when no slot key decoded.
    return result;
  }

  @Override
  protected SingleDecodeType getSingleDecodeType() {
    return getSettings().singleType;
  }

  /**
   * Returns the processors that support the given type.
   */
  public static List<BarcodeProcessor> createDecoders(BaseDecodeType range, DecodeOptions2 conf, DecodeOptions params) {
    // Each processor is built and kept only if it supports the range, in the fixed order
    // Code128Decoder, SecondaryProcessor, TertiaryProcessor.
    List<BarcodeProcessor> result = new ArrayList<BarcodeProcessor>();
    Object more = null;
    BarcodeProcessor current;

    current = new Code128Decoder(conf, params);
    if (current.supportsType(range))
      result.add(current);

    current = new SecondaryProcessor(conf, params);
    if (current.supportsType(range))
      result.add(current);

    current = new TertiaryProcessor(conf, params);
    if (current.supportsType(range))
      result.add(current);

    return result;
  }

  public BarcodeRecognizerBase(DecodeOptions2 conf, DecodeOptions params) {
    super(conf, params);
  }

  public BarcodeRecognizerBase(BarcodeRecognizerBase other) {
    super(other);
    // The copy shares the same patternData object as the source.
    this.patternData = other.patternData;
  }

  protected static class DecodeTask extends RuleSearch.SearchTask {
    protected List<BarcodeDecoder> decoders;
    protected int[] sizes;
    protected boolean refine;
    protected boolean allowFallback;

    public DecodeTask(RuleSearch item, List<BarCluster> source, ByteBitmap2 bitmap, BaseDecodeType range, DecodeOptions2 conf, DecodeOptions parameters, List<BarcodeDecoder> _decoders, int[] _sizes, boolean _refine, boolean _fallback) {
      super(item, source, bitmap, range, conf, parameters);
      // sizes is cloned, so later changes to the caller's array do not reach the task.
      decoders = BarcodeDecoder.copyOf(_decoders);
      sizes = _sizes.clone();
      refine = _refine;
      allowFallback = _fallback;
    }

    @Override
    public void execute(WorkSlice slice) {
      // Cancellation is checked on entry, for each cluster and before merging, so a cancelled
      // slice adds nothing to found.
      if (conf.filterParams.isCancelled(false))
        return;

      BarcodeRecognizerBase local;
      List<BarcodeDecoder> _decoders;
      // Under the lock on slice.item, each slice takes its own search.copy() and decoder list,
      // because decodeSingle reassigns patternData on the recognizer it runs on.
      synchronized (slice.item) {
        local = (BarcodeRecognizerBase) search.copy();
        _decoders = BarcodeDecoder.copyOf(decoders);
      }

      // process all specified parts
      List<DecodeCandidate> lres = new ArrayList<DecodeCandidate>();
      // Strided split of the clusters: with count 3, slice index 1 handles clusters 1, 4, 7 and so
      // on.
      for (int i = slice.index; i < source.size(); i += slice.count) {
        if (conf.filterParams.isCancelled(false))
          return;

        List<DecodeCandidate> simple = local.decodeLevels(source.get(i), bitmap, range, conf, parameters, sizes, _decoders, refine, allowFallback);
        lres.addAll(simple);
      }

      // check cancelation
      if (conf.filterParams.isCancelled(false))
        return;

      // accumulate results
      synchronized (slice.item) {
        // found is shared by all slices, so the merge takes the same lock.
        found.addAll(lres);
      }

      return;
    }
  }

}
