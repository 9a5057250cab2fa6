/*
 * Static filters that prune candidate barcode rows, as raw RowData scan rows or as DecodedRow
 * results, by bar count, score, module size, length, height ratio, confidence, index stride,
 * duplicate bar patterns, and run coverage or bitmap threshold checks. Each list filter walks its
 * input in order and returns a new list, leaving the input untouched. Filter and FilterEx hand the
 * bitmap checks to FilterTask, which spreads rows over parallel workers and merges their hits
 * under a lock. An AbortCheck is polled before, during and after that parallel pass.
 */
package com.belvovio.parser.internal.engine.imaging.barcode.internal.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.geometry.PointUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.parallel.WorkerRange;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

class LineFilter
{
      /**
       * The expected length rescales the row's length from its own module size to the given one.
       * For example, length 100 with row module size 4 and moduleSize 5 gives expected 125 and
       * delta 25, a relative delta of 0.2. The method is true only when the absolute delta exceeds
       * tolerance and the relative delta exceeds modzc, so tolerance 10 and modzc 0.1 return true
       * here.
       */
      public static boolean IsWithinTolerance(RowData row, double moduleSize, double modzc, double tolerance)
      {
          double expectedLength = moduleSize * (row.length / row.moduleSize);
          double deltaLength = MathUtil.abs(row.length - expectedLength);

          return tolerance < deltaLength && modzc< (deltaLength / expectedLength);
      }
      public static boolean HasMinBars(RowData row, OverlapOptions options)
      {
          // A row with exactly minBarCount bars passes; only strictly fewer bars fail.
          if(row.bars.size()  <options.minBarCount)
          {
              return false;
          }

          return true;
      }
      public static boolean IsEvenlySpaced(int maxRows, List<RowData> rows)
      {
          // The check needs a nonzero row count that is an exact multiple of maxRows; any other
          // count returns false without building the box.
          if(rows.size() %maxRows== 0 && 0 < rows.size())
          {
              List rowpointList = new ArrayList();
              double sumRowsLength = 0;
              for(int i = 0; i < rows.size(); i++)
              {
                  RowData row = rows.get(i);
                  sumRowsLength += (double)row.length;

                  // Both edge lines of every row feed one bounding box, so the box spans all rows
                  // together.
                  rowpointList.add(row.upperLine.start.toPoint());
                  rowpointList.add(row.upperLine.end.toPoint());
                  rowpointList.add(row.lowerLine.start.toPoint());
                  rowpointList.add(row.lowerLine.end.toPoint());
              }

              BoundingBox box = new BoundingBox(rowpointList);

              Rectangle rect = box.toRectangle();
              double diagLength = MathUtil.sqrt(((double)rect.getHeight() * rect.getHeight()) + ((double)rect.getWidth() * rect.getWidth()));

              // The bound is the smaller of twice the box diagonal and the diagonal plus five
              // times the first row's length. For example, diagonal 100 and first-row length 30
              // give limits 200 and 250, so the summed row lengths must exceed 200.
              double limit1 = diagLength * 2;
              double limit2 = diagLength + (5* (double)rows.get(0).length);
              double boundLimit = MathUtil.min(limit1, limit2);

              return sumRowsLength > boundLimit;
          }
          return false;
      }


      /**
       * Keeps input order and drops each row that HasMinBars rejects.
       */
      public static List<RowData> FilterByMinBars(List<RowData> rowsToFilter, OverlapOptions options)
      {
          List<RowData> list = new ArrayList<RowData>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              RowData row = rowsToFilter.get(i);
              if(HasMinBars(row, options))
              {
                list.add(row);
              }
          }
          return list;
      }
      public static List<DecodedRow> FilterByConfidence(List<DecodedRow> rowsToFilter, float minConfidence)
      {
          List<DecodedRow> list = new ArrayList<DecodedRow>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              DecodedRow row = rowsToFilter.get(i);
              // A row whose confidence equals minConfidence is kept.
              if(row.confidence< minConfidence)
              {
                  continue;//confidence is lower
              }

              list.add(row);
          }
          return list;
      }
      public static List<DecodedRow> FilterByConfidenceRatio(List<DecodedRow> rowsToFilter, float minRatio, float minConfidence)
      {
          List<DecodedRow> list = new ArrayList<DecodedRow>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              DecodedRow row = rowsToFilter.get(i);
              // a row is dropped only when both its ratio and its confidence are too low
              if(row.height / row.length < minRatio && row.confidence < minConfidence)
              {
                  continue;
              }


              list.add(row);
          }
          return list;
      }
      /**
       * A row is dropped only when both its module size and its score fall below the limits, so
       * meeting either limit keeps it.
       */
      public static List<RowData> FilterModuleSizeOrScore(List<RowData> rowsToFilter, float moduleSize, float score)
      {
          List<RowData> list = new ArrayList<RowData>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              RowData row = rowsToFilter.get(i);
              if(row.moduleSize < moduleSize && row.score < score)
              {
                  continue;
              }

              list.add(row);
          }
          return list;
      }

      public static boolean MeetsMinLength(RowData row, float minModuleSize, float minLength)
      {
          // The measured length is the shorter of the upper and lower edge lines. It must reach
          // the larger of minLength and moduleSize times minModuleSize. For example, module size 2
          // with minModuleSize 30 needs 60 even if minLength is 40.
          double length = MathUtil.min(PointUtil.distance(row.upperLine.start, row.upperLine.end), PointUtil.distance(row.lowerLine.start, row.lowerLine.end));

          return MathUtil.max(minLength, row.moduleSize * minModuleSize) <= length;
      }
      public static boolean meetsMinLength(RowData row, float minModuleSize, float minLength)
      {
          double length = MathUtil.min(PointUtil.distance(row.upperLine.start, row.upperLine.end), PointUtil.distance(row.lowerLine.start, row.lowerLine.end));

          return MathUtil.max(minLength, row.moduleSize * minModuleSize) <= length;
      }

      /**
       * Uses the lowercase meetsMinLength, which computes the same test as MeetsMinLength.
       */
      public static List<RowData> FilterByMinLength(List<RowData> rowsToFilter, float minModuleSize, float minLength)
      {
          List<RowData> list = new ArrayList<RowData>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              if(meetsMinLength(rowsToFilter.get(i), minModuleSize, minLength))
              {
                list.add(rowsToFilter.get(i));
              }
          }
          return list;
      }

      public static List<RowData> FilterByScore(List<RowData> rowsToFilter, float minScore)
      {
          List<RowData> list = new ArrayList<RowData>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              RowData row = rowsToFilter.get(i);
              // Inclusive: a score equal to minScore is kept.
              if(minScore<=row.score)
              {
                  list.add(row);
              }
          }
          return list;
      }

      public static boolean PassesThreshold(RowData row, ByteBitmap2 bitmap, boolean weak, int scale, int modzc)
      {
          // Bounds passed to the threshold search are modzc times module size plus 1, and scale
          // times module size capped at 150, minus 1. For example, module size 3, scale 10 and
          // modzc 2 give 7 and 29.
          return ThresholdSearch.isAboveThreshold(
            row,
            bitmap,
            weak,
            modzc * row.moduleSize + 1.0F,
            MathUtil.min(scale * row.moduleSize, 150.0F) - 1.0F,
            0.8f,
            ModuleCountUtil.computeModuleCountFor(40,row));
      }
      public static boolean PassesChecks(RowData row, ByteBitmap2 bitmap, boolean weak, int scale, int modzc)
      {
          // Unlike PassesThreshold, the capped value goes in twice without the minus one, and the
          // call uses matchesWithDefaults instead of a fixed 0.8.
          float value2 = MathUtil.min(scale * row.moduleSize, 150.0f);
          float test1 = value2;
          float test2 = MathUtil.min(scale * row.moduleSize, 150.0f);
          int moduleCount = ModuleCountUtil.computeModuleCountFor(40,row);

          return ThresholdSearch.matchesWithDefaults(row, bitmap, weak, modzc * row.moduleSize + 1.0F, test1, test2, moduleCount);
      }

      public static List<RowData> Filter(List<RowData> rowsToFilter, ByteBitmap2 bitmap, boolean weak, int scale, AbortCheck abort)
      {
          // The abort check runs before and after the parallel pass, so a cancellation raised
          // during it is seen before the list is returned.
          abort.checkAbort(true);
          List<RowData> list = new FilterTask(rowsToFilter, bitmap, weak, scale, 0, FilterTask.FilterMode.WhiteStrictly, abort).collect();
          abort.checkAbort(true);
          return list;
      }
      public static List<RowData> FilterEx(List<RowData> rowsToFilter, ByteBitmap2 bitmap, boolean weak, int scale, int modzc, AbortCheck abort)
      {
          abort.checkAbort(true);
          List<RowData> list = new FilterTask(rowsToFilter, bitmap, weak, scale, modzc, FilterTask.FilterMode.WhiteWithGradient, abort).collect();
          abort.checkAbort(true);
          return list;
      }
      /**
       * Same as the other FilterEx with modzc 0.
       */
      public static List<RowData> FilterEx(List<RowData> rowsToFilter, ByteBitmap2 bitmap, boolean weak, int scale, AbortCheck abort)
      {
          return FilterEx(rowsToFilter, bitmap, weak, scale, 0, abort);
      }

      public static boolean PassesRunRatio(DecodedRow decodedRow, List<Run2> runs, boolean weak, float minModuleSize, float minLength)
      {
          // A row with runCount 0 always passes; runCount is otherwise used as a position in runs
          // where the scan starts.
          if(0 != decodedRow.runCount)
          {
              // The target width is the row's horizontal extent divided by its length, times
              // minModuleSize, so a slanted row needs less accumulated run width.
              float constant = (float)MathUtil.abs(decodedRow.startPoint.getX() - decodedRow.endPoint.getX()) /decodedRow.length * minModuleSize;

              int whiteWidth = 0;
              int blackWidth = 0;
              if(!weak)
              {
                  // In the normal case runs are summed backward from just before runCount until
                  // their total width reaches the target or index 0 is passed; a run whose low
                  // byte is 0 counts as white.
                  for(int i= decodedRow.runCount - 1;0<=i;--i)
                  {
                      if(constant<=(blackWidth+whiteWidth))
                      {
                          break;
                      }
                      if(0 == (runs.get(i).value &0xFF))
                      {
                          whiteWidth +=runs.get(i).length;
                      }
                      else
                      {
                          blackWidth +=runs.get(i).length;
                      }
                  }
              }
              else
              {
                  // In the weak case runs are summed forward from runCount + 1; a run counts as
                  // white when TypeUtils.getBitValue reports 0 for bit 6 of its value.
                  for(int i= decodedRow.runCount + 1;i< runs.size();++i)
                  {
                      if(constant<=(blackWidth+whiteWidth))
                      {
                          break;
                      }
                      if(0 == TypeUtils.getBitValue(Byte.valueOf(runs.get(i).value),6))
                      {
                          whiteWidth += runs.get(i).length;
                      }
                      else
                      {
                          blackWidth += runs.get(i).length;
                      }
                  }
              }
              // When no width was gathered the row passes. Otherwise it fails when the black share
              // is below minLength. For example, black 6 and white 4 give 0.6, which fails for
              // minLength 0.7.
              if(0<blackWidth+whiteWidth)
              {
                  if(minLength>(float)blackWidth / (blackWidth+ whiteWidth))
                      return false;
              }

          }

          return true;
      }

      public static List<DecodedRow> FilterMod(List<DecodedRow> rowsToFilter, int maxRows, int h)
      {
          List<DecodedRow> list = new ArrayList<DecodedRow>();
          // Keeps rows whose index falls in the same residue class as maxRows modulo h. For
          // example, maxRows 10 and h 3 keep indices 1, 4, 7 and so on.
          int localDiff = maxRows % h;
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              DecodedRow row = rowsToFilter.get(i);
              if(localDiff == (row.index % h))
              {
                  list.add(row);
              }
          }
          return list;
      }

      /**
       * The first of each group of duplicates is kept and input order is preserved. The map holds
       * only rows already kept, grouped by key, so each later row is compared only against
       * survivors.
       */
      public static List<RowData> FilterDuplicates(List<RowData> rowsToFilter)
      {
          List<RowData> list = new ArrayList<RowData>();
          ObjectMap<Integer, List<RowData>> map = new ObjectMap<Integer, List<RowData>>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              RowData row = rowsToFilter.get(i);
              if(!IsDuplicate(map, row))
              {
                  list.add(row);
                  // tryGet fills the one-element array as an out parameter; a false result means
                  // no list exists yet for this key.
                  List[] host = { null };
                  boolean flag = !map.tryGet(row.key, host);
                  List rowsForKey = host[0];
                  if(flag)
                  {
                      rowsForKey = new ArrayList<RowData>();
                      map.put(row.key, rowsForKey);
                  }
                  rowsForKey.add(row);
              }

          }
          return list;
      }

      protected static boolean IsDuplicate(ObjectMap<Integer, List<RowData>> cache, RowData row)
      {
          List[] host = { null };
          // A key with no kept rows cannot hold a duplicate.
          boolean flag = !cache.tryGet(row.key, host);
          List list = host[0];
          if(flag)
          {
              return false;
          }
          for (int i = 0; i < list.size(); i++)
          {
              RowData item = (RowData) list.get(i);
              // Rows are duplicates when type, key and bar count match and BarListComparer finds
              // no bar differences at tolerance 0.5.
              if(item.type == row.type && item.key.equals(row.key) && (item.bars.size() == row.bars.size())
                      && BarListComparer.getDifferences(item.bars, row.bars, 0.5f).size() <= 0)
              {
                  return true;
              }
          }

          return false;
      }
   		
      public static List<DecodedRow> FilterByLengthAndConfidence(List<DecodedRow> rowsToFilter, float maxLength, float minConfidence, float minSize, float maxSize, float minLength, float maxLength2)
      {
          // Builds a band around minConfidence and passes maxLength through as the ratio factor.
          // The lower edge is the larger of min(minConfidence*minSize, minConfidence-minLength)
          // and minConfidence-maxLength2; the upper edge is the smaller of
          // max(minConfidence*maxSize, minConfidence+minLength) and minConfidence+maxLength2. For
          // example, values 10, 0.5, 1.5, 2 and 4 give the band 6 to 14.
          return FilterByLength(rowsToFilter, maxLength, MathUtil.max(MathUtil.min(minConfidence * minSize, minConfidence - minLength), minConfidence - maxLength2), MathUtil.min(MathUtil.max(minConfidence * maxSize, minConfidence + minLength), minConfidence + maxLength2));
      }
      public static List<DecodedRow> FilterByConfidenceRange(List<DecodedRow> rowsToFilter, float minConfidence, float minLength, float maxLength1)
      {
          // Calls the three-argument FilterByConfidence, which bounds row height. The lower bound
          // is min(minConfidence*minLength, minConfidence-2) and the upper is
          // max(minConfidence*maxLength1, minConfidence+3). For example, 10, 0.5 and 1.2 give 5
          // and 13.
          return FilterByConfidence(rowsToFilter, MathUtil.min(minConfidence * minLength, minConfidence - 2.0F), MathUtil.max(minConfidence * maxLength1, minConfidence + 3.0F));
      }
      public static List<DecodedRow> FilterByLength(List<DecodedRow> rowsToFilter, float minConfidence, float minLength, float maxLength2)
      {
          List<DecodedRow> list = new ArrayList<DecodedRow>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              DecodedRow row = rowsToFilter.get(i);
              // The height-to-length ratio is scaled by the first float argument and kept only
              // inside the closed range from minLength to maxLength2.
              float diff = row.height / row.length * minConfidence;
              if(diff < minLength)
              {
                  continue;
              }
              if(diff>maxLength2)
              {
                  continue;
              }
              list.add(row);
          }
          return list;
      }
      /**
       * Despite its name, this overload tests row.height and keeps rows whose height lies in the
       * closed range given by the two bounds.
       */
      public static List<DecodedRow> FilterByConfidence(List<DecodedRow> rowsToFilter, float minConfidence, float maxLength1)
      {
          List<DecodedRow> list = new ArrayList<DecodedRow>();
          for (int i = 0; i < rowsToFilter.size(); i++)
          {
              DecodedRow row = rowsToFilter.get(i);
              if(row.height < minConfidence)
              {
                  continue;
              }
              if(row.height>maxLength1)
              {
                  continue;
              }
              list.add(row);
          }
          return list;
      }

      ////////////////////////////Inner Class/////////////////////////////////       
      static class OverlapOptions
      {
            public OverlapOptions()
            {
              // Defaults to requiring at least four bars per row in HasMinBars.
              minBarCount = 4;
            }

            public int minBarCount;
      }
      /**
       * Holds the shared inputs for one parallel filter pass. Workers read rows and the bitmap and
       * write only to results, inside the range lock.
       */
      protected static class FilterTask implements ParallelAction
      {
            protected List<RowData> rows;
            protected ByteBitmap2 bitmap;
            protected boolean weak;
            protected int scale;
            protected int modzc;
            protected int filter;
            protected AbortCheck abort;
            public List<RowData> results;

            public FilterTask(List<RowData> rowsToFilter, ByteBitmap2 bitmap, boolean weak, int scale, int modzc, int filter, AbortCheck abort)
            {
              this.results = new ArrayList<RowData>();
              // Works on its own list of the input rows, so later changes to the caller's list do
              // not alter this pass.
              this.rows = new ArrayList<RowData>();
              rows.addAll(rowsToFilter);
              this.bitmap = bitmap;
              this.weak = weak;
              this.scale = scale;
              this.modzc = modzc;
              this.filter = filter;
              this.abort = abort;
            }
            public List<RowData> collect()
            {
                abort.checkAbort(true);
                // Results are reset each call, so calling collect again runs a fresh pass instead
                // of appending.
                this.results = new ArrayList<RowData>();
                if (rows.size() <= 0)
                {
                    return this.results;
                }
                // One work unit per row is requested, and execute is called with worker ranges.
                ParallelRunner.instance.runParallelBlock(rowCount(), this);
                abort.checkAbort(true);
                return this.results;
            }

            protected int rowCount()
            {
                return rows.size();
            }

            @Override
            public void execute(WorkerRange range)
            {
                List<RowData> list = new ArrayList<RowData>();
                // each worker handles every range.count-th row, starting at range.index
                for(int i = range.index; i< rows.size(); i += range.count)
                {
                    // On abort the worker returns at once and its partial hits are never merged.
                    if(abort.checkAbort(true))
                    {
                        return;
                    }
                    RowData row = rows.get(i);
                    boolean flag = false;
                    switch (filter)
                    {
                        case FilterMode.WhiteStrictly:
                            flag = PassesThreshold(row, bitmap, weak, scale, modzc);
                            break;

                        case FilterMode.WhiteWithGradient:
                            flag = PassesChecks(row, bitmap, weak, scale, modzc);
                            break;
                        // Any mode other than the two defined ones falls back to the WhiteStrictly
                        // threshold test.
                        default:
                            flag = PassesThreshold(row, bitmap, weak, scale, modzc);
                            break;
                    }
                    if (flag)
                    {
                        list.add(row);
                    }
                }
                if(this.abort.checkAbort(true))
                {
                    return;
                }
                // Each worker collects hits locally and takes the shared lock only once, to append
                // them to results.
                synchronized (range.syncRoot)
                {
                    this.results.addAll(list);
                }

            }
            /**
             * Plain int constants used as the filter mode, registered with EnumBase under their
             * names; the private constructor keeps the class from being instantiated.
             */
            static final class FilterMode extends EnumBase
            {
                  public static final int WhiteStrictly = 0;
                  public static final int WhiteWithGradient = 1;
                  static 
                  {
                      EnumBase.register(new EnumBase.EnumEntry(FilterMode.class, Integer.class) {{
                         addValue("WhiteStrictly",  0l);
                         addValue("WhiteWithGradient",  1l);
                      }});
                  }
                   private FilterMode()
                  {

                  }

            }
      }
}
