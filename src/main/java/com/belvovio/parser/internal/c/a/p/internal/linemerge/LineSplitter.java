package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.c.a.p.internal.textlayout.CompoundShape;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.EntrySet;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutBlock;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.PictureElement;
import com.belvovio.parser.internal.c.a.p.internal.l17u.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.l17u.RunStatistics;
import com.belvovio.parser.internal.c.a.p.internal.l17u.SplitMetrics;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Line splitter layout analysis utility.
 *
 */
public class LineSplitter {
    ///  Width ratio threshold to force split candidates by width, even in same style.
    private static final float ratioThreshold = 1.1f;

    /// Tolerance for comparing run metrics, relative to the line size.
    private static final float tolerance = 0.15f;

    ///  Min difference of sizes of similar letters to force split candidates, even in same style.
    private static final float widthLimit = 1.5f;

    /// Threshold of similarity of runs, at whose crossing the line is divided.
    private static final double splitThreshold = 0.65;

    /// Compaction factor for line resplitting, which gathers neighbour words in chains.
    private static final float scaleFactor = 1.3f;

    /// Analyze given block and split it lines if necessary.
    public static boolean splitBlocks(LayoutBlock block, EntrySet es) {
        if (block == null) {
            return false;
        }
        boolean ret = false;
        LayoutBlock spl = new LayoutBlock();
        for (LayoutCursor ad : block) {
            // Only compound shapes are split; other elements stay in the block untouched.
            if (ad.getElement() instanceof CompoundShape) {
                // Entries listed in the entry set are kept as they are.
                if (es.contains(ad)) {
                    continue;
                }
                CompoundShape cur = (CompoundShape) ad.getElement();
                cur.invalidateBounds();
                List<CompoundShape> sl = LineSplitter.splitLine(cur);
                for (LayoutElement obj : sl) {
                    spl.add(obj);
                }
                // The original shape is removed during iteration and its pieces are appended only
                // after the loop, so new shapes are never revisited.
                ad.remove();
                if (sl.size() > 1) {
                    // True only when some shape actually broke into more than one piece.
                    ret = true;
                }
            }
        }
        block.addAll(spl);
        return ret;
    }


    /// Splits line without gap splitting.
    ///
    /// <param name="line">Line to split.</param>
    /// <returns>Several splitted lines.</returns>
    public static List<CompoundShape> splitLine(CompoundShape line) {
        return splitLine(line, false);
    }


    /// Splits line with checked run moving.
    ///
    /// <param name="line">Line to split.</param>
    /// <param name="check">Whether to split the result by word gaps.</param>
    /// <returns>Several splitted lines.</returns>
    public static List<CompoundShape> splitLine(CompoundShape line, boolean check) {
        return splitLineChecked(line, check, true);
    }


    /// Split line specified on child lines.
    ///
    /// <param name="line">Line to split.</param>
    /// <param name="check">Whether to split the result by word gaps.</param>
    /// <param name="innerCheck">Check flag passed to run moving.</param>
    /// <returns>Several child lines.</returns>
    public static List<CompoundShape> splitLineChecked(CompoundShape line, boolean check, boolean innerCheck) {
        if (line == null) {
            return null;
        }
        List<CompoundShape> ret = new LinkedList<CompoundShape>();
        if (line.getElementCount() != 0) {
            /// Split line by splitter
            List<CompoundShape> split = LineSplitter.splitRangeChecked(line, 0, line.getRunCount() - 1, innerCheck);
            // Bounds are recomputed because runs were moved out of the line.
            line.invalidateBounds();

            /// Each element left in the line becomes a line of its own.
            if (!line.isEmpty()) {
                for (LayoutCursor ad : line) {
                    CompoundShape cl = new CompoundShape();
                    cl.add(ad.getElement());
                    ad.remove();
                    split.add(cl);
                }
            }
            ret.addAll(split);
        }

        // Every piece is split again by similarity rules before the optional gap split.
        splitAllChecked(ret, innerCheck);

        if (check) {
            ret = splitByGap(ret, scaleFactor);
        }
        return ret;
    }


    /// Split lines into word chains by gaps between runs.
    ///
    /// <param name="splt">Lines to aggregate letter runs to words.</param>
    /// <param name="scaleF">Scaling factor for threshold, constant.</param>
    /// <returns>Aggregated set of lines, word chains are each one line.</returns>
    public static List<CompoundShape> splitByGap(List<CompoundShape> splt, float scaleF) {
        if (splt == null) {
            return null;
        }
        LinkedList<CompoundShape> lnew = new LinkedList<CompoundShape>();
        for (CompoundShape ln : splt) {
            if (ln.getRunCount() > 1) {
                for (int i = 1; i < ln.getRunCount(); i++) {
                    CompoundShape wln = new CompoundShape();
                    boolean last;
                    // Only the first item of each run is taken into word chains.
                    wln.add(ln.getRun(i - 1).getItem(0)); // run item index
                    do {
                        // Runs continue a chain while the origin step between neighbours is below
                        // scaleF times the font size, e.g. 1.3 * 10 = 13.
                        last = ln.getRun(i).getOrigin().getOffsetX() - ln.getRun(i - 1).getOrigin().getOffsetX() < scaleF * ln.getFontSize();  // A - relative position of i'th item
                        if (!last) {
                            break;
                        }
                        wln.add(ln.getRun(i).getItem(0));
                        i++;
                    } while (i != ln.getRunCount() && last);
                    lnew.add(wln);
                    // Add last item as a separate word if the chain broke right before it.
                    if (!last && i == ln.getRunCount() - 1) {
                        wln = new CompoundShape();
                        wln.add(ln.getRun(i).getItem(0));
                        lnew.add(wln);
                    }
                }
            } else {
                lnew.add(ln);
            }
        }
        return lnew;
    }


    /// Analyze all given shapes using similarity rules.
    ///
    /// <param name="splt">List of shapes to analyze.</param>
    public static void splitAll(List<CompoundShape> splt) {
        splitAllChecked(splt, true);
    }


    /// Analyze all given shapes using similarity rules.
    ///
    /// <param name="splt">List of shapes to analyze.</param>
    /// <param name="check">Check flag passed to run moving.</param>
    public static void splitAllChecked(List<CompoundShape> splt, boolean check) {
        if (splt == null) {
            return;
        }
        LinkedList<CompoundShape> lines = new LinkedList<CompoundShape>();
        LinkedList<Integer> indices = new LinkedList<Integer>();
        for (int i = 0; i < splt.size(); i++) {
            CompoundShape obj = splt.get(i);
            List<CompoundShape> cl = null;
            // Single-run shapes are already minimal and stay in place.
            if (obj.getRunCount() != 1) {
                if (obj.getRunCount() == 2) {
                    cl = new LinkedList<CompoundShape>();
                    if (needsSplit(obj)) {
                        CompoundShape cur = new CompoundShape();
                        RunSplitter.moveRun(obj, 0, cur, check);
                        cl.add(cur);
                        cur = new CompoundShape();
                        RunSplitter.moveRun(obj, 1, cur, check);
                        cl.add(cur);
                    } else {
                        cl.add(obj);
                    }
                } else {
                    cl = LineSplitter.splitByProfile(obj);
                }
                indices.add(i);
                lines.addAll(cl);
            }
        }
        // Removes by index from the end so earlier indices remain valid; the replacement pieces
        // are appended at the end of the list.
        for (int i = indices.size() - 1; i >= 0; i--) {
            // The cast to int selects remove-by-index rather than remove-by-object.
            splt.remove((int) indices.get(i));
        }
        splt.addAll(lines);
    }

    public static boolean needsSplit(CompoundShape obj)
    {
    	  if (obj == null)
          {
              throw new ArgumentException3();
          }
          // Divides by the first run's width; a zero width gives infinity or NaN rather than an
          // exception.
          boolean s = (obj.getRun(1).getBounds().getWidth() / obj.getRun(0).getBounds().getWidth()) > ratioThreshold;
          if (!s)
          {
        	  // Same-width runs still split when font sizes differ by 1.5 or more or the style
        	  // names differ.
        	  if (MathHelper.abs((obj.getRun(0).getFontSize() - obj.getRun(1)
                 .getFontSize())) >= widthLimit || !StringHelper.areEqual(obj
                 .getRun(0).getStyleName(),
              obj.getRun(1).getStyleName()))
              {
        		  s = true;
              }
          }
          return s;
    }

    /// Splits specified line according to relation of object horizontal size. <param name="obj">Line to process</param> <returns>New sublines list</returns>
    public static List<CompoundShape> splitByProfile(CompoundShape obj)
    {
        if (obj == null)
        {
            return null;
        }
        LinkedList<CompoundShape> arr = new LinkedList<CompoundShape>();
        /// calculate proportions of items to the whole line length
        LinkedList<Double> pl = new LinkedList<Double>();
        for (int i = 0; i < obj.getRunCount(); i++)
        {
            // Each run's share of the line width; a zero-width line yields non-finite shares.
            pl.add((double) obj.getRun(i).getBounds().getWidth() / obj.getBounds().getWidth());
        }
        /// prepend the space before the first run, if it does not start at the line beginning
        float ab = obj.getRun(0).getBounds().getLeft() - obj.getBounds().getLeft();
        // Leading space before the first run is counted into its share so shares cover the line
        // from its left edge.
        pl.set(0, pl.get(0) + ab / obj.getBounds().getWidth());
        double[] t = { 0.0 };
        double[] arr2 = { 0.0 };
        double lq = RunStatistics.computeSimilarity(pl, t, arr2);
        double nw = t[0];
        // High similarity peels the first run off and reanalyses the rest recursively via
        // splitAll.
        if (lq > splitThreshold)
        {
        	CompoundShape oc = new CompoundShape();
        	RunSplitter.moveRun(obj, 0, oc);
            arr.add(oc);
            obj.invalidateBounds(); //invalidate bounds, because line coordinates must be recalculated
            List<CompoundShape>  ccc = new LinkedList<CompoundShape>();
            ccc.add(obj);
            splitAll(ccc);
            arr.addAll(ccc);
        }
        else
        { /// A run shorter than the threshold ends a phrase.
            // Runs narrower than the typical width divided by 1.1 close the current phrase, which
            // takes all runs since the previous break.
            double threshold = nw / ratioThreshold;
            int ph = 0;
            for (int i = 0; i < obj.getRunCount(); i++)
            {
                /// collect phrases
                if (pl.get(i) < threshold)
                {
                    CompoundShape cl = new CompoundShape();
                    for (int k = ph; k < i + 1; k++)
                    {
                        RunSplitter.moveRun(obj, k, cl);
                    }
                    ph = i + 1;
                    arr.add(cl);
                }
            }
            obj.invalidateBounds(); //invalidate bounds, because line coordinates must be recalculated
            // Runs after the last break remain in the original shape, which is kept only if
            // non-empty.
            if (obj.getElementCount() != 0)
            {
                arr.add(obj);
            }
        }
        return arr;
    }


    /// Find separator between two elements and make subline of given line using this separator. <param name="line">Line to split.</param> /// <param name="startingPos"> Starting position on line to start region search.</param> /// <param name="endingPos">     Ending position on line to end region search.</param> /// <returns>Several splitted sublines.</returns>
    public static List<CompoundShape> splitRange(CompoundShape line, int startingPos, int endingPos)
    {
        return splitRangeChecked(line, startingPos, endingPos, true);
    }


    /// Find separator between two elements and make subline of given line using this separator; neighbour runs of similar metric join the separator subline, the rest is split recursively. <param name="line">Line to split.</param> /// <param name="startingPos"> Starting position on line to start region search.</param> /// <param name="endingPos">     Ending position on line to end region search.</param> /// <param name="check">   Check flag passed to run moving.</param> /// <returns>Several splitted sublines.</returns>
    public static List<CompoundShape> splitRangeChecked(CompoundShape line, int startingPos, int endingPos, boolean check)
    {
        if (line == null)
        {
            return null;
        }
        line.initRuns(); // init_phrase array
        LinkedList<CompoundShape> arr = new LinkedList<CompoundShape>();
        int k;
        int l1;
        int r1;
        int splt = 0;
    	boolean skip = false;
    	// Ranges of one or two runs are taken whole as one subline, with no metric search.
    	if (endingPos - startingPos <= 1)
        {
    		CompoundShape os = new CompoundShape(line);

    		RunSplitter.moveRun(line, startingPos, os, check);
    	    if (endingPos - startingPos == 1)
    	    {
    	    	RunSplitter.moveRun(line, endingPos, os, check);
    	    }
    	    arr.add(os);
    	}
    	else
    	{
    		List<Double> l1ik = line.getRunMetrics(startingPos, endingPos + 1);
            int[] var_splt2 = { 0 };
            double metric = SplitMetrics.findSplitPosition(l1ik, var_splt2);
            splt = var_splt2[0];
            CompoundShape cur = new CompoundShape(line);
            double dlt = 0.15f; // tolerance for compare style metric
    	    // The runs at the split position and the one after it seed the separator subline.
    	    RunSplitter.moveRun(line, startingPos + splt, cur, check);
    	    RunSplitter.moveRun(line, startingPos + splt + 1, cur, check);
    	    arr.add(cur);

            /// Runs adjacent to the split position with the same metric join the split subline.
            double eps = dlt * cur.getFontSize();
            int startN = 0, endN = 0;
            int startSplt = splt;
            for (int h = 0; h < 2; h++)
            {
                int hh = 0;
                do
                {
                    hh++;
                    k = h == 0 ? startingPos + startSplt - hh : startingPos + startSplt + hh;
                    // Non-short-circuit and; k must stay inside the range, excluding endingPos,
                    // for the walk to continue.
                    skip = (k >= startingPos & k < endingPos);
                    if (skip)
                    {
                        if (h == 0)
                        {
                            startN = hh;
                        }
                        else
                        {
                            endN = hh;
                        }
                        // Picture runs never stop the walk, nor does a picture at the range start,
                        // so such neighbours are always absorbed.
                        if (!ApproxMath.approximatelyEqual(l1ik.get(k - startingPos), metric, eps) && !(line.getRun(k).getItem(
                            0) instanceof PictureElement) && !(line.getRun(startingPos).getItem(0) instanceof PictureElement))
                        {
                            break;
                        }
                        // Walking right uses k + 1, apparently accounting for the run shifted by
                        // earlier moves.
                        RunSplitter.moveRun(line, k + h, cur, check);
                    }
                }
                while (skip);
            }

            // split the parts left and right of the subline
            l1 = startingPos + splt - startN;
            if (l1 > startingPos)
            {
                arr.addAll(LineSplitter.splitRange(line, startingPos, l1));
            }

            r1 = startingPos + splt + 1 + endN;
            if (r1 < endingPos)
            {
                arr.addAll(LineSplitter.splitRange(line, r1, endingPos));
            }
    	}

        return arr;
    }
}
