/*
 * Order statistics over a list of integers, all built on frequencyPairs, which counts each
 * distinct value once. expandByFrequency, median and percentile sort those pairs by value with
 * KeyComparator and walk the cumulative counts until a rank is reached; mode scans the pairs
 * unsorted.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.vendor.barcode.engine.internal.tuples.Pair;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.collections.ObjectMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntegerListStats
{
  public static List<Integer> expandByFrequency(List<Integer> numbers)
  {
    List<Pair<Integer, Integer>> list = frequencyPairs(numbers);
    Collections.sort(list, new KeyComparator());
    // Re-expanding the sorted pairs yields the input in ascending order: {5,1,5,3} becomes
    // {1,3,5,5}.
    List<Integer> res = new ArrayList(numbers.size());
    for (int i = 0; i < list.size(); i++)
    {
      Pair<Integer, Integer> p = (Pair)list.get(i);
      for (int j = 0; j < ((Integer)p.second).intValue(); j++) {
        res.add((Integer)p.first);
      }
    }
    return res;
  }

  public static int median(List<Integer> numbers)
  {
    List<Pair<Integer, Integer>> list = frequencyPairs(numbers);
    Collections.sort(list, new KeyComparator());
    // The first value whose cumulative count reaches (size+1)/2; for even sizes this is the lower
    // middle. An empty list throws.
    int middle = (numbers.size() + 1) / 2;
    int count = 0;
    for (int i = 0; i < list.size(); i++)
    {
      Pair<Integer, Integer> p = (Pair)list.get(i);
      count += ((Integer)p.second).intValue();
      if (middle <= count) {
        return ((Integer)p.first).intValue();
      }
    }
    return ((Integer)((Pair)list.get(0)).first).intValue();
  }

  public static int percentile(List<Integer> numbers, double percentile)
  {
    List<Pair<Integer, Integer>> list = frequencyPairs(numbers);
    Collections.sort(list, new KeyComparator());
    // The rank round(size*percentile) is clamped to 0..size. For {5,1,5,3} and 0.5 the rank is 2,
    // reached at value 3 (cumulative counts 1, then 2). Rank 0 returns the smallest value; an
    // empty list throws.
    int middle = (int)(numbers.size() * percentile + 0.5D);
    middle = Math.min(numbers.size(), Math.max(0, middle));
    int count = 0;
    for (int i = 0; i < list.size(); i++)
    {
      Pair<Integer, Integer> p = (Pair)list.get(i);
      count += ((Integer)p.second).intValue();
      if (middle <= count) {
        return ((Integer)p.first).intValue();
      }
    }
    return ((Integer)((Pair)list.get(0)).first).intValue();
  }

  public static int mode(List<Integer> numbers)
  {
    List<Pair<Integer, Integer>> list = frequencyPairs(numbers);
    // The strict comparison keeps the earliest-seen value among equal counts, since these pairs
    // are in first-occurrence order; an empty list throws.
    Pair<Integer, Integer> maxp = (Pair)list.get(0);
    for (int i = 0; i < list.size(); i++)
    {
      Pair<Integer, Integer> p = (Pair)list.get(i);
      if (((Integer)maxp.second).intValue() < ((Integer)p.second).intValue()) {
        maxp = p;
      }
    }
    return ((Integer)maxp.first).intValue();
  }

  // Pairs of (value, number of occurrences), in order of first occurrence
  protected static List<Pair<Integer, Integer>> frequencyPairs(List<Integer> numbers)
  {
    List<Pair<Integer, Integer>> list = new ArrayList();
    // The map holds the same Pair objects as the list, so incrementing second below updates the
    // list entry too; tryGetValue hands the stored pair back through found.
    ObjectMap<Integer, Pair<Integer, Integer>> lookup = new ObjectMap();
    for (int i = 0; i < numbers.size(); i++)
    {
      int n = ((Integer)numbers.get(i)).intValue();
      Pair<Integer, Integer>[] found = new Pair[] { null };
      boolean isNew = !lookup.tryGetValue(Integer.valueOf(n), found);
      Pair<Integer, Integer> p = found[0];
      if (isNew)
      {
        p = new Pair(Integer.valueOf(n), Integer.valueOf(0));
        list.add(p);
        lookup.addItem(Integer.valueOf(n), p);
      }
      p.second = Integer.valueOf(((Integer)p.second).intValue() + 1);
    }
    return list;
  }

  /**
   * Orders pairs by value, ascending; compare casts its raw arguments to Pair.
   */
  protected static class KeyComparator
          implements Comparator
  {
    public int compareByKey(Pair<Integer, Integer> left, Pair<Integer, Integer> right)
    {
      return ((Integer)left.first).compareTo((Integer)right.first);
    }

    @Override
    public int compare(Object o1, Object o2)
    {
      return compareByKey((Pair)o1, (Pair)o2);
    }
  }
}
