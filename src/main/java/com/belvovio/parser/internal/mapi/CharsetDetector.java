/*
 * Tallies characters by class and picks a code page from those tallies. Callers call
 * allocateCounts first, feed text through countChar, countChars or countString, which bump counts
 * at the class index read from the char class table, and then call detectCodePage. detectCodePage
 * spreads each class count over the charset bits in that class's mask and returns the code page of
 * the charset with the highest total. pickCodePage works separately, handing out one code page per
 * call from a caller-held mask of charset bits. counts and bitCounts are the only instance state,
 * and copies share those arrays.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.Struct;

import java.util.Arrays;

class CharsetDetector extends Struct
{
  /**
   * OR of the masks of each charset whose code page is registered and whose encoding loads; it is
   * built once at class initialisation, which makes every charset's encoding load at that point.
   */
  static final long availableMask = buildAvailableMask();
  private int[] counts;
  private int[] bitCounts;

  public CharsetDetector()
  {
  }

  /**
   * Must run before any count or detect call, since every counting method writes into counts;
   * there is one slot per char class.
   */
  public final void allocateCounts()
  {
    counts = new int[CharsetTables.classMasks.length];
  }

  /**
   * Zeroes the tallies in place so one detector can be reused for new text without reallocating.
   */
  public final void clearCounts()
  {
    for (int index = 0; index < counts.length; ++index)
      counts[index] = 0;
  }

  public final void countChar(char ch)
  {
    // The class byte is masked with 0xff so classes 128 to 255 become positive indexes instead of
    // negative ones.
    int index = CharsetTables.getCharClasses()[ch] & 0xff;
    counts[index]++;
  }

  public final void countChars(final char[] chars, int start, int length)
  {
    if (chars == null)
      return;
    // Pre-incrementing and then testing --length runs the body exactly length times, so a length
    // of 0 counts nothing; every index from start to start + length - 1 must be in range.
    ++length;
    while (--length != 0)
    {
      counts[CharsetTables.getCharClasses()[chars[start]] & 0xff] += 1;
      ++start;
    }
  }

  public final void countString(final String text, int start, int length)
  {
    if (text == null)
      return;
    // Same counting loop as countChars, reading characters with charAt; a null text is ignored
    // just like a null array.
    ++length;
    while (--length != 0)
    {
      counts[CharsetTables.getCharClasses()[text.charAt(start)] & 0xff] += 1;
      ++start;
    }
  }

  // Returns a code page allowed by the mask, preferring the given ones, and removes it from the mask
  static int pickCodePage(final long[] mask, int[] codePages)
  {
    // mask is a one-element in/out array; when it has no bits left neither search runs and 65001
    // is returned, which is also the result when no charset matches.
    if ((mask[0] & 0xffffffffL) != 0)
    {
      if (codePages != null)
      {
        for (int index = 0; index < codePages.length; ++index)
        {
          // The requested code page, taken modulo the index table's length, picks a charset slot;
          // 255 in that table means no charset.
          byte targetCharSet = CharsetTables.getCodePageIndex()[codePages[index] % Array.boxing(CharsetTables.getCodePageIndex()).getLength()];
          // A preferred page matches when its charset still has bits in mask and either has the
          // same code page or forms one of two accepted pairs: a 38598 charset for a request of
          // 28598, or a 936 charset for 54936; such a 28598 request returns 28598, not 38598.
          if ((targetCharSet & 0xff) != 255 && (mask[0] & 0xffffffffL & (CharsetTables.charsets[targetCharSet & 0xff].mask & 0xffffffffL)) != 0 && ((CharsetTables.charsets[targetCharSet & 0xff].codePage & 0xffff) == codePages[index] || (CharsetTables.charsets[targetCharSet & 0xff].codePage & 0xffff) == 38598 && codePages[index] == 28598 || (CharsetTables.charsets[targetCharSet & 0xff].codePage & 0xffff) == 936 && codePages[index] == 54936))
          {
			  // Clearing the charset's bits stops the next call from returning it again.
			  mask[0] &= ~(CharsetTables.charsets[targetCharSet & 0xff].mask & 0xffffffffL);
            return codePages[index];
          }
        }
      }
      // With no preferred match, the first charset in table order that still has bits in mask
      // wins.
      for (int index = 0; index < CharsetTables.charsets.length; ++index)
      {
        if ((mask[0] & 0xffffffffL & (CharsetTables.charsets[index].mask & 0xffffffffL)) != 0)
        {
			  mask[0] &= ~(CharsetTables.charsets[index].mask & 0xffffffffL);
          return CharsetTables.charsets[index].codePage & 0xffff;
        }
      }
    }
    return 65001;
  }

  public int detectCodePage(boolean saveNulls, boolean assumeUtf16)
  {
    int num1 = 0;
    // bitCounts has one slot per charset plus one; it is allocated once and zeroed on later calls
    // so totals from an earlier detection do not carry over.
    if (bitCounts == null)
      bitCounts = new int[CharsetTables.charsets.length + 1];
    else
    {
      for (int index = 0; index < bitCounts.length; ++index)
        bitCounts[index] = 0;
    }
    for (int index = 0; index < counts.length; ++index)
    {
      if (counts[index] != 0)
      {
        long num2 = CharsetTables.classMasks[index];
        // The extended mask, minus its bit 0, is merged when assumeUtf16 is set, or when saveNulls
        // is set and that class's extended mask has bit 0 set.
        if (assumeUtf16 || saveNulls && (CharsetTables.extendedMasks[index] & 0xffffffffL & 1L) != 0)
          num2 |= CharsetTables.extendedMasks[index] & 0xffffffffL & 0xfffffffeL;
        // Only bits 13 to 22 and 24 to 27 are scored; a set bit at position i adds the class count
        // to bitCounts[i].
        long num3 = num2 & 0xf7fe000L;
        if ((num3 & 0xffffffffL) != 0)
        {
          int num4 = 0;
          // Shifting right until the mask is empty visits bits from 0 upward, so num4 equals the
          // bit position being tested; a mask of 0x6000 adds the count to bitCounts[13] and
          // bitCounts[14].
          while ((num3 & 0xffffffffL) != 0)
          {
            if ((num3 & 0xffffffffL & 1L) != 0)
              bitCounts[num4] += counts[index];
            ++num4;
            num3 = (num3 & 0xffffffffL) >> 1;
          }
        }
        num1 += counts[index];
      }
    }
    int num5 = 0;
    int num6 = 0;
    // Same value as the scoring mask; the loop walks charsets from index 0, clearing each one's
    // mask bits, and stops once those bits are all covered.
    long num7 = 260038656L;
    int num8 = 0;
    while ((num7 & 0xffffffffL) != 0)
    {
      // A detectable charset with a strictly higher total takes the lead; on an equal total a
      // charset with code page 1252 takes it instead, so 1252 wins ties, and with no counts at all
      // index 0 stays chosen unless a 1252 charset is reached.
      if (CharsetTables.charsets[num8].detectable && bitCounts[num8] > num5)
      {
        num5 = bitCounts[num8];
        num6 = num8;
      }
      else if (bitCounts[num8] == num5 && (CharsetTables.charsets[num8].codePage & 0xffff) == 1252)
        num6 = num8;
      num7 &= ~(CharsetTables.charsets[num8].mask & 0xffffffffL);
      ++num8;
    }
    return CharsetTables.charsets[num6].codePage & 0xffff;
  }

  private static long buildAvailableMask()
  {
    long num = 0;
    for (int index = 0; index < CharsetTables.charsets.length; ++index)
    {
      CodePage[] result = {null};
      // A charset counts as available only when its code page is registered and isAvailable can
      // load an encoding for it.
      boolean flag = CodePage.tryGetByCodePage(CharsetTables.charsets[index].codePage & 0xffff, result) && result[0].isAvailable();
      if (flag)
        num |= CharsetTables.charsets[index].mask;
    }
    return num;
  }

  /**
   * Assigns the array references, so source and target share counts and bitCounts, and counting
   * through either changes both.
   */
  public void copyTo(CharsetDetector value)
  {
	  value.counts = counts;
	  value.bitCounts = bitCounts;
  }

  public CharsetDetector copy()
  {
    CharsetDetector r = new CharsetDetector();
    this.copyTo(r);
    return r;
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  private boolean contentEquals(CharsetDetector other)
  {
	  // Compares array contents, matching hashCode, so detectors with equal tallies are equal and
	  // hash alike.
	  return ObjectHelper.arraysEqual(other.counts, counts) && ObjectHelper.arraysEqual(other.bitCounts, bitCounts);
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(bitCounts);
    result = prime * result + Arrays.hashCode(counts);
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    // With assertions disabled a null argument falls through to the next check and yields false.
    assert obj != null;
    if (ObjectHelper.referenceEquals(null, obj))
      return false;
    if (ObjectHelper.referenceEquals(this, obj))
      return true;
    if (!(obj instanceof CharsetDetector))
      return false;
	return contentEquals((CharsetDetector) obj);
  }

  /**
   * Clone and CloneTo fulfil the Struct contract by delegating to copy and copyTo.
   */
  @Override
  public Object Clone()
  {
    return clone();
  }

  @Override
  public void CloneTo(Object value)
  {
	  copyTo((CharsetDetector) value);
  }
}
