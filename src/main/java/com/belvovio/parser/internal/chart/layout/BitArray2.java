/*
 * Stores fixed-length arrays of bits behind the DataModel boolean accessors, using one of two
 * private layouts: a single int for up to 32 bits, or an int array for longer arrays. The create
 * factories pick the layout by length, and getValue/setValue route to the abstract getBit/setBit
 * that each layout implements. Bit i sits at position i & 31 of word i >> 5, least significant bit
 * first. Because of that layout, copyTo, the any* queries and resize can work on whole words with
 * masks, and shiftBits moves a run of bits between word positions. The copy methods cast the
 * target to whichever concrete layout the destination range needs.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.util.ArrayFiller;
import com.belvovio.parser.internal.chart.layout.core.util.NumberFormatter;
import com.belvovio.parser.internal.chart.layout.system.lang.StringConverter;

/// Data model that supports arbitrary length bit arrays.
  abstract class BitArray2 extends DataModel 
  {
    /// <summary>
    /// Creates a new BitArray object of size length, with all bits set to false.
    /// </summary>
    /// <param name="length">Length of the array.</param>
    public static BitArray2 create(int length) 
    {
      // Arrays of 32 bits or fewer fit in one int, and longer ones get ceil(length / 32) words, so
      // create(40) builds two words. Either way every bit starts false, because Java
      // zero-initializes int fields and arrays.
      return (length <= 32) ? new SingleIntBitArray(length) : (BitArray2) new IntArrayBitArray(length);
    }

    /// <summary>
    /// Creates a new BitArray object, initialized with a specified array of bits.
    /// </summary>
    /// <param name="initialize">Array of bools.</param>
    public static BitArray2 create(boolean[] initialize) 
    {
      // The same 32-bit threshold applies to the initializer's length. Each true element becomes a
      // set bit at the same index.
      return (initialize.length <= 32) ? new SingleIntBitArray(initialize, 0, initialize.length) : (BitArray2) new IntArrayBitArray(initialize, 0, initialize.length);
    }

    @Override
    public void reset(int offset, int length) 
    {
      // Bit arrays refuse reset with error code 6 instead of changing length. A different length
      // is obtained from resize, which returns a new array.
      throw new CellsException(6, "Invalid data model/operation used, bool array should not be reset");
    }

    /// <summary>
    /// Gets a value indicating whether the array is fixed size. True for this implementation
    /// </summary>
    @Override
    public boolean isFixedSize(int index) 
    {
      // Reports fixed size whatever index is passed, which matches the refusal in reset.
      return true;
    }

    /// <summary>
    /// Gets the bool at a specified index.
    /// </summary>
    /// <param name="index">The zero-based index.</param>
    /// <returns>Specified bit.</returns>
    @Override
    public boolean getValue(int index) 
    {
      return getBit(index);
    }

    /// <summary>
    /// Sets the bool at a specified index.
    /// </summary>
    /// <param name="index">The zero-based index.</param>
    /// <param name="value">Value to set.</param>
    @Override
    public void setValue(int index, boolean value) 
    {
      setBit(index, value);
    }

    public abstract boolean getBit(int index);

    public abstract void setBit(int index, boolean value);

    /// <summary>
    /// Copies all the values from the start index to the target _dm array index, the array must have at least (length - startIndex) elements.
    /// </summary>
    /// <param name="sourceStart">A 32-bit integer that represents the index in the source array at which copying begins.</param>
    /// <param name="target">Target data model to which the elements are copied.</param>
    /// <param name="targetStart">A 32-bit integer that represents the index in the target data model at which storing begins. </param>
    /// <param name="length">How many elements to copy.</param>
    public abstract void copyTo(int sourceStart, BitArray2 target, int targetStart, int length);

    /// <summary>
    /// Retrieves if any element is true. 
    /// </summary>
    /// <returns>true, if any bit is true; false otherwise.</returns>
    public abstract boolean anySet();

    /// <summary>
    /// Retrieves if any element is true in the specified range. 
    /// </summary>
    /// <param name="start">Start index.</param>
    /// <param name="length">Length.</param>
    /// <returns>true, if any bit is true in the specified range; false otherwise.</returns>
    public abstract boolean anySetInRange(int start, int length);

    /// <summary>
    /// Retrieves if any element is false. 
    /// </summary>
    /// <returns>true, if any bit is false; false otherwise.</returns>
    public abstract boolean anyClear();

    /**
     * Number of bits the backing storage can hold: 32 for the single int, otherwise 32 per word.
     * This can be more than getLength().
     */
    abstract int capacity();

    /**
     * Returns a new array of newLength with the old low bits carried over. The receiver is left
     * unchanged, and the result may switch layout across the 32-bit threshold.
     */
    abstract BitArray2 resize(int newLength);

    // Moves bits that start at position target so that they start at position nTarget.
    static int shiftBits(int val, int target, int nTarget) 
    {
      // Moving to a higher position is a plain left shift. Moving lower shifts right once, clears
      // the sign bit, then shifts the rest, which acts as a logical right shift so a set bit 31
      // does not spread ones. Example: shiftBits(12, 2, 0) gives (6 & MAX_VALUE) >> 1 = 3, moving
      // bits 2..3 down to 0..1. Equal positions return val unchanged.
      return target < nTarget ? val << nTarget - target : (target > nTarget ? (val >> 1 & Integer.MAX_VALUE) >> target - nTarget - 1 : val);
    }

    /**
     * Holds up to 32 bits in the int field bits, with bit i at mask 1 << i. setAll can set bits
     * above length, so anySet and anyClear mask them out.
     */
    private static class SingleIntBitArray extends BitArray2 
    {
      private final int length;
      /**
       * Package-visible so resize and the copy routines of both layouts can read or overwrite it
       * directly.
       */
      int bits;

      public SingleIntBitArray(int length) 
      {
        this.length = length;
      }

      public SingleIntBitArray(boolean[] initialize, int startIndex, int length) 
      {
        // Length is capped at 32, but the loop still visits every element of the range. After 32
        // shifts num becomes zero, so later elements add no bits.
        this.length = Math.min(length, 32);
        int num = 1;
        // startIndex doubles as the cursor and stops at its original value plus length.
        for (int index = startIndex + length; startIndex < index; ++startIndex)
        {
          if (initialize[startIndex])
            this.bits |= num;
          num <<= 1;
        }
      }

      @Override
      public int getLength() 
      {
        return this.length;
      }

      @Override
      public boolean getBit(int index) 
      {
        // Java uses only the low five bits of an int shift count, so callers must keep index below
        // length for the result to mean that bit.
        return (this.bits & 1 << index) != 0;
      }

      @Override
      public void setBit(int index, boolean value) 
      {
        if (value)
          this.bits |= 1 << index;
        else
          this.bits &= ~(1 << index);
      }

      @Override
      public void setAll(boolean allTrue) 
      {
        // -1 sets all 32 bits, including any above length.
        this.bits = allTrue ? -1 : 0;
      }

      @Override
      public void setRange(int startIndex, int endIndex, boolean allTrue) 
      {
        if (startIndex == 0 && endIndex >= this.length)
          this.bits = allTrue ? -1 : 0;
        if (allTrue)
          this.bits |= ~(-1 << endIndex - startIndex) << startIndex;
        else
          this.bits &= ~(~(-1 << endIndex - startIndex) << startIndex);
      }

      @Override
      public void copyTo(int sourceStart, BitArray2 target, int targetStart, int length) 
      {
        // A destination run that crosses a 32-bit boundary requires an IntArrayBitArray target.
        // The first statement fills word targetStart >> 5 from bit targetStart & 31 upward. The
        // second places the remaining length - (32 - (targetStart & 31)) bits at the bottom of the
        // next word and keeps that word's higher bits.
        if ((targetStart & 31) + length > 32)
        {
          IntArrayBitArray intArrayBitArray = (IntArrayBitArray) target;
          intArrayBitArray.words[targetStart >> 5] = intArrayBitArray.words[targetStart >> 5] & ~(-1 << (targetStart & 31)) | (this.bits & ~(-1 << 32 - (targetStart & 31)) << sourceStart) >> sourceStart << (targetStart & 31);
          intArrayBitArray.words[(targetStart >> 5) + 1] = intArrayBitArray.words[(targetStart >> 5) + 1] & -1 << length - (32 - (targetStart & 31)) | shiftBits(this.bits & ~(-1 << length - (32 - (targetStart & 31))) << sourceStart + (32 - (targetStart & 31)), sourceStart + (32 - (targetStart & 31)), 0);
        }
        else
        {
          // Mask of length low ones. Length 32 is special because -1 << 32 stays -1 in Java, which
          // would otherwise give an empty mask.
          int num = length == 32 ? -1 : ~(-1 << length);
          // A single-int target takes the bits directly: clear the destination run, then OR in the
          // source run moved from sourceStart to targetStart.
          if (targetStart < 32 && target instanceof SingleIntBitArray)
          {
            SingleIntBitArray singleIntBitArray = (SingleIntBitArray) target;
            singleIntBitArray.bits &= ~(num << targetStart);
            singleIntBitArray.bits |= shiftBits(this.bits & num << sourceStart, sourceStart, targetStart);
          }
          else
          {
            // Otherwise the run fits inside one word of an int-array target, found at word
            // targetStart >> 5 and offset targetStart & 31.
            IntArrayBitArray intArrayBitArray = (IntArrayBitArray) target;
            intArrayBitArray.words[targetStart >> 5] = intArrayBitArray.words[targetStart >> 5] & ~(num << (targetStart & 31)) | shiftBits(this.bits & num << sourceStart, sourceStart, targetStart & 31);
          }
        }
      }

      @Override
      int capacity() 
      {
        return 32;
      }

      @Override
      BitArray2 resize(int newLength) 
      {
        // Growing past 32 bits puts the old bits in word 0 of a zeroed int array, so new positions
        // read false.
        if (newLength > 32)
        {
          IntArrayBitArray intArrayBitArray = new IntArrayBitArray(newLength);
          intArrayBitArray.words[0] = this.bits;
          return intArrayBitArray;
        }
        // All 32 stored bits are copied, including any above the new length.
        SingleIntBitArray singleIntBitArray = new SingleIntBitArray(newLength);
        singleIntBitArray.bits = this.bits;
        return singleIntBitArray;
      }

      @Override
      public boolean anySet() 
      {
        // Bits above length, which setAll may have set, are masked off before the test.
        return this.length == 32 ? this.bits != 0 : (this.bits & ~(-1 << this.length)) != 0;
      }

      @Override
      public boolean anySetInRange(int start, int length) 
      {
        // Only the length bits starting at start are tested. A 32-bit range tests the whole int.
        return (length == 32 ? this.bits : this.bits & ~(-1 << length) << start) != 0;
      }

      @Override
      public boolean anyClear() 
      {
        if (this.length == 32)
          return this.bits != -1;
        // The low length bits are all set exactly when the masked value equals the mask. For
        // length 5 the mask is 31.
        int num = ~(-1 << this.length);
        return (this.bits & num) != num;
      }
    }

    /**
     * Stores bits in ceil(length / 32) ints. The top word may hold unused bits above length, which
     * anySet and anyClear mask off.
     */
    private static class IntArrayBitArray extends BitArray2 
    {
      /**
       * Package-visible so SingleIntBitArray can write into it during copyTo.
       */
      final int[] words;
      private final int length;

      public IntArrayBitArray(int length) 
      {
        this.length = length;
        // Adding 31 before dividing by 32 rounds up: 40 bits need 2 words, 64 bits need 2, and 0
        // bits need none.
        this.words = new int[length + 31 >> 5];
      }

      public IntArrayBitArray(boolean[] initialize, int startIndex, int length) 
      {
        this(length);
        // Packs each complete group of 32 booleans into one word, then the next loop packs the
        // length % 32 leftovers. For length 40 that is one full word plus 8 bits in words[1].
        // startIndex keeps advancing across both loops.
        for (int index1 = 0; index1 < this.length >> 5; ++index1)
        {
          int num2 = 1;
          int num3 = 0;
          for (int index2 = 0; index2 < 32; ++index2)
          {
            if (initialize[startIndex++])
              num3 |= num2;
            num2 <<= 1;
          }
          this.words[index1] = num3;
        }
        if (this.length % 32 != 0)
        {
          int num4 = 1;
          int num5 = 0;
          for (int index = 0; index < this.length % 32; ++index)
          {
            if (initialize[startIndex++])
              num5 |= num4;
            num4 <<= 1;
          }
          this.words[this.length >> 5] = num5;
        }
      }

      @Override
      public int getLength() 
      {
        return this.length;
      }

      @Override
      public boolean getBit(int index) 
      {
        // The word is index >> 5 and the bit is index & 31, so index 37 is bit 5 of words[1].
        return (this.words[index >> 5] & 1 << (index & 31)) != 0;
      }

      @Override
      public void setBit(int index, boolean value) 
      {
        if (value)
          this.words[index >> 5] |= 1 << (index & 31);
        else
          this.words[index >> 5] &= ~(1 << (index & 31));
      }

      @Override
      public void setAll(boolean allTrue) 
      {
        // Fills every word, including the unused bits of the last one.
        ArrayFiller.fill(this.words, 0, this.words.length, allTrue ? -1 : 0);
      }

      @Override
      public void setRange(int startIndex, int endIndex, boolean allTrue) 
      {
        // endIndex is exclusive, so the last word touched is the one holding endIndex - 1.
        int num1 = startIndex >> 5;
        int num2 = endIndex - 1 >> 5;
        if (num1 == num2)
        {
          // Same-word case: endIndex - startIndex ones at offset startIndex & 31. A full 32-bit
          // run uses -1 directly, because (1 << 32) - 1 is 0 in Java.
          if (allTrue)
            this.words[num1] |= (endIndex - startIndex == 32 ? -1 : (1 << endIndex - startIndex) - 1) << (startIndex & 31);
          else
            this.words[num1] &= ~((endIndex - startIndex == 32 ? -1 : (1 << endIndex - startIndex) - 1) << (startIndex & 31));
        }
        else
        {
          // Multi-word case, for example setRange(30, 70, true). Word 0 gets bits 30..31, word 1
          // is filled whole, and word 2 gets its low 6 bits, covering 64..69.
          if (allTrue)
            this.words[num1] |= -1 << (startIndex & 31);
          else
            this.words[num1] &= ~(-1 << (startIndex & 31));
          ++num1;
          // Only words strictly between the first and last get a whole-word fill, so two adjacent
          // words skip this step.
          if (num1 < num2)
            ArrayFiller.fill(this.words, num1, num2, allTrue ? -1 : 0);
          // an end on a word boundary covers the whole last word
          int lastMask = (endIndex & 31) == 0 ? -1 : (1 << (endIndex & 31)) - 1;
          this.words[num2] = allTrue ? (this.words[num2] | lastMask) : (this.words[num2] & ~lastMask);
        }
      }

      @Override
      public void copyTo(int sourceStart, BitArray2 target, int targetStart, int length) 
      {
        // Bit offset of the source start inside its word. The branches below differ by whether
        // this offset matches the target's and whether each run fits in one word.
        int num1 = sourceStart & 31;
        // A run ending within a single-int target's 32 bits is written there directly. If the
        // source run crosses a word, it is joined from the top of one word and the bottom of the
        // next.
        if (targetStart + length <= 32 && target instanceof SingleIntBitArray)
        {
          int num2 = length == 32 ? -1 : ~(-1 << length);
          SingleIntBitArray singleIntBitArray = (SingleIntBitArray) target;
          singleIntBitArray.bits &= ~(num2 << targetStart);
          if (num1 + length <= 32)
            singleIntBitArray.bits |= shiftBits(this.words[sourceStart >> 5] & num2 << num1, num1, targetStart);
          else
            singleIntBitArray.bits |= shiftBits(this.words[sourceStart >> 5] & -1 << num1, num1, targetStart) | (this.words[(sourceStart >> 5) + 1] & ~(-1 << length - (32 - num1))) << targetStart + (32 - num1);
        }
        else
        {
          int num3 = targetStart & 31;
          int index1 = targetStart >> 5;
          int index2 = sourceStart >> 5;
          IntArrayBitArray intArrayBitArray1 = (IntArrayBitArray) target;
          // Equal offsets need no shifting: mask the partial first word, copy whole words
          // directly, then mask the remaining low bits. For sourceStart 40, targetStart 8 and
          // length 60, that is 24 bits in the first word, one whole word, then 4 bits.
          if (num1 == num3)
          {
            if (num1 + length <= 32)
            {
              int num2 = (length == 32 ? -1 : ~(-1 << length)) << num1;
              intArrayBitArray1.words[index1] &= ~num2;
              intArrayBitArray1.words[index1] |= this.words[index2] & num2;
            }
            else
            {
              int num4 = -1 << num1;
              intArrayBitArray1.words[index1] &= ~num4;
              intArrayBitArray1.words[index1] |= this.words[index2] & num4;
              int index3 = index1 + 1;
              int index4 = index2 + 1;
              int num5;
              for (num5 = length - (32 - num1); num5 >= 32; num5 -= 32)
                intArrayBitArray1.words[index3++] = this.words[index4++];
              if (num5 != 0)
              {
                // Keeps the target's bits at and above num5 and takes only the low num5 bits from
                // the source.
                intArrayBitArray1.words[index3] &= -1 << num5;
                intArrayBitArray1.words[index3] |= this.words[index4] & ~(-1 << num5);
              }
            }
          }
          else if (num3 + length <= 32)
          {
            intArrayBitArray1.words[index1] &= ~((length == 32 ? -1 : ~(-1 << length)) << num3);
            if (num1 + length <= 32)
              intArrayBitArray1.words[index1] |= shiftBits(this.words[index2] & (length == 32 ? -1 : ~(-1 << length)) << num1, num1, num3);
            else
              intArrayBitArray1.words[index1] |= shiftBits(this.words[index2] & -1 << num1, num1, num3) | (this.words[index2 + 1] & ~(-1 << length - (32 - num1))) << num3 + (32 - num1);
          }
          else
          {
            // The target run spills into the next word. If the source sits in one word, the part
            // that fits goes into the first target word and the rest lands at the bottom of the
            // next. If the source also spans words, bits are copied one at a time through getBit
            // and setBit.
            intArrayBitArray1.words[index1] &= ~(-1 << num3);
            if (num1 + length <= 32)
            {
              intArrayBitArray1.words[index1] |= (this.words[index2] & (num3 == 0 ? -1 : ~(-1 << (32 - num3))) << num1) >> num1 << num3;
              int num6 = num1 + (32 - num3);
              int num7 = length - (32 - num3);
              intArrayBitArray1.words[index1 + 1] &= -1 << num7;
              intArrayBitArray1.words[index1 + 1] |= shiftBits(this.words[index2] & ~(-1 << num7) << num6, num6, 0);
            }
            else
            {
              for (int index5 = 0; index5 < length; ++index5)
                target.setBit(targetStart + index5, this.getBit(sourceStart + index5));
            }
          }
        }
      }

      @Override
      public boolean anySet() 
      {
        // Full words are scanned from the highest down. A partial top word is then tested only
        // under a mask of its length % 32 valid bits.
        for (int index = (this.length >> 5) - 1; index > -1; --index)
        {
          if (this.words[index] != 0)
            return true;
        }
        return this.length % 32 != 0 && (this.words[this.length >> 5] & ~(-1 << this.length % 32)) != 0;
      }

      @Override
      public boolean anySetInRange(int start, int length) 
      {
        // Tests the partial head word, then whole words, then the low num2 bits of the tail word.
        // A range inside one word returns after a single masked test.
        int num1 = start & 31;
        if (num1 + length <= 32)
          return (length == 32 ? this.words[start >> 5] : this.words[start >> 5] & ~(-1 << length) << num1) != 0;
        if (num1 == 0 ? this.words[start >> 5] != 0 : (this.words[start >> 5] & ~(-1 << 32 - num1) << num1) != 0)
          return true;
        int num2 = length - (32 - num1);
        int index = (start >> 5) + 1;
        for (; num2 >= 32; num2 -= 32)
        {
          if (this.words[index++] != 0)
            return true;
        }
        return num2 != 0 && (this.words[index] & ~(-1 << num2)) != 0;
      }

      @Override
      public boolean anyClear() 
      {
        // Any full word other than -1 has a clear bit. If there is no partial word afterwards, the
        // answer is false.
        for (int index = (this.length >> 5) - 1; index > -1; --index)
        {
          if (this.words[index] != -1)
            return true;
        }
        if (this.length % 32 == 0)
          return false;
        int num = ~(-1 << this.length % 32);
        return (this.words[this.length >> 5] & num) != num;
      }

      @Override
      int capacity() 
      {
        // Whole words times 32, so a 40-bit array reports 64.
        return this.words.length << 5;
      }

      @Override
      BitArray2 resize(int newLength) 
      {
        // Copies only the words covering the shorter of the two lengths, and words past that stay
        // zero. Shrinking to 32 bits or fewer keeps word 0 whole.
        if (newLength > 32)
        {
          IntArrayBitArray intArrayBitArray = new IntArrayBitArray(newLength);
          System.arraycopy(this.words, 0, intArrayBitArray.words, 0, Math.min(this.length, newLength) + 31 >> 5);
          return intArrayBitArray;
        }
        SingleIntBitArray singleIntBitArray = new SingleIntBitArray(newLength);
        singleIntBitArray.bits = this.words[0];
        return singleIntBitArray;
      }

      @Override
      public String toString() 
      {
        // Prints the length, then each word formatted by NumberFormatter inside braces, such as
        // 40:{w0,w1}. The trailing comma is overwritten with the closing brace.
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append(this.length);
        stringBuilder.append(":{");
        for (int index = 0; index < this.length + 31 >> 5; ++index)
        {
          stringBuilder.append(NumberFormatter.format(this.words[index]));
          stringBuilder.append(',');
        }
        stringBuilder.setCharAt(stringBuilder.length() - 1, '}');
        return StringConverter.valueOf(stringBuilder);
      }
    }
}
