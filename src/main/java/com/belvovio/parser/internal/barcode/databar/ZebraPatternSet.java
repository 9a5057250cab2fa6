/*
 * Builds a pattern set from weighted bar patterns by collapsing each interior segment with its two
 * neighbours into one summed width. Each distinct collapsed pattern is hashed and gets an id
 * counting up from the given offset, and patternIds records every pattern kind that produced that
 * id. All added patterns must share the first pattern's checksum and length, because the base
 * class is sized from them.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.collections.ObjectMap;

import java.util.ArrayList;
import java.util.List;

class ZebraPatternSet extends FontCharset
{
  public ObjectMap<Integer, List<Integer>> patternIds;
  protected int nextId;
  protected int tolerance;

  public ZebraPatternSet(List<WeightedPattern> source_bar_cluster, SingleDecodeType decode_table_id, int pattern_offset, int pattern_tolerance)
  {
    // Segment count is two less than the input length, matching what one merge produces.
    super(source_bar_cluster.get(0).data.length - 2, source_bar_cluster.get(0).checksum, decode_table_id);
    this.patternIds = new ObjectMap<>();
    this.nextId = 0;
    this.tolerance = 2147483647;

    if (source_bar_cluster.get(0).data.length < 4)
      throw new ArgumentException2("Must be at least four segments in zebra.");
    // Ids are pre-incremented in addSegment, so the first new pattern gets pattern_offset + 1.
    this.nextId = pattern_offset;
    this.tolerance = pattern_tolerance;

    for (int i = 0; i < source_bar_cluster.size(); i++)
    {
      addSegment(source_bar_cluster.get(i));
    }
  }

  public boolean containsId(int id)
  {
    return this.patternIds.containsKey(Integer.valueOf(id));
  }

  public void addSegment(WeightedPattern zebra_segment)
  {
    if (this.width != zebra_segment.checksum) {
      throw new ArgumentException2("Zebra width must be the same.");
    }
    if (this.segmentCount != (zebra_segment.data.length - 2)) {
      throw new ArgumentException2("Zebra count must be the same.");
    }
    // Only interior indexes 1 to length-2 are merged, so both neighbours always exist.
    for (int i = 1; i < (zebra_segment.data.length - 1); i++)
    {
      byte[] new_pattern = mergeSegments(zebra_segment.data, i, this.tolerance);

      if (null != new_pattern)
      {
        int hash = computeHash(new_pattern);

        Integer[] id = { -1 };
        // Equal hashes reuse the stored id, so the same collapsed pattern from different sources
        // maps to one id.
        boolean is_new = !this.idsByHash.lookup(Integer.valueOf(hash), id);

        int patternId = id[0].intValue();

        if (is_new)
        {
          this.nextId += 1;
          patternId = this.nextId;
          this.idsByHash.put(Integer.valueOf(hash), Integer.valueOf(patternId));
          addPattern(new_pattern);
        }

        // Recorded for both new and reused ids, so one id can collect several kinds.
        addPosition(patternId, zebra_segment.kind);
      }
    }
  }

  /**
   * Keeps one list of positions per id and never stores the same position twice in it.
   */
  protected void addPosition(int num, int pos)
  {
    List[] numsArray = new List[1];
    boolean is_absent = !this.patternIds.lookup(Integer.valueOf(num), numsArray);
    List nums = numsArray[0];

    if (is_absent) {
      nums = new ArrayList();
      this.patternIds.put(Integer.valueOf(num), nums);
      nums.add(Integer.valueOf(pos));
    }
    else if (0 > nums.indexOf(Integer.valueOf(pos)))
      nums.add(Integer.valueOf(pos));
  }

  // Replaces the segment at modifySegmentNum and its two neighbours by their summed width.
  protected static byte[] mergeSegments(byte[] src, int modifySegmentNum, int modifyFactor)
  {
    // Returns null for an index outside 1..length-1, or when the middle segment is wider than
    // modifyFactor.
    if ((modifySegmentNum < 1) || (src.length <= modifySegmentNum))
      return null;
    if (modifyFactor < (TypeUtils.toInt(src[modifySegmentNum], 6)))
      return null;
    byte[] dest = new byte[src.length - 2];
    int destOffset = 0;
    for (int i = 0; i < (modifySegmentNum - 1); i++)
    {
      dest[destOffset] = src[i];
      destOffset++;
    }

    // Example: src {2,1,3,1,2} with index 2 and factor 3 gives {2,5,2}, since 1+3+1=5; a sum above
    // the byte range wraps in the cast.
    dest[destOffset] = ((byte)(TypeUtils.toInt(src[(modifySegmentNum - 1)], 6) + TypeUtils.toInt(src[modifySegmentNum], 6) + TypeUtils.toInt(src[(modifySegmentNum + 1)], 6)));
    destOffset++;

    for (int i = modifySegmentNum + 2; i < src.length; i++)
    {
      dest[destOffset] = src[i];
      destOffset++;
    }

    return dest;
  }
}
