package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

public class RowScanner
{
  public static final int MIN_E = -128;
  public static final int MAX_E = 127;
  private int rangeA;
  private int rangeB;
  private int stateIndex;
  private int count;

  /**
   Ctor.
   */
  public RowScanner()
  {
    this(0);
  }

  /**
   Ctor.

   @param A Range of the interval.
   */
  public RowScanner(int A)
  {
    this.rangeA = A;
    this.rangeB = 0;
    this.stateIndex = 0;
    this.count = 1;
  }

  /**
   Gets a context state index (-128..127).
   */
  public final int getStateIndex()
  {
    return stateIndex;
  }

  /**
   Predicts a sign according to the current context

   @param context The context value.
   @returns -1 if the accumulated bias is negative, otherwise 0; 0 for a non-zero context.
   */
  public final int predictSign(int context)
  {
    // A non-zero context always predicts 0. With context 0, the result is -1 exactly when 2 *
    // rangeB + count - 1 is negative.
    if (context != 0)
      return 0;
    else
      return DecoderFactoryBase.signMask(2 * this.rangeB + this.count - 1);
  }

  /**
   Updates the state

   @param bit Value to accumulate.
   @param context Context value.
   @param windowSize Size of the event window.
   */
  public final void update(int bit, int context, int windowSize)
  {
    // Accumulates the magnitude in rangeA and a weighted deviation in rangeB, then adjusts
    // stateIndex by at most one step per call.
    Debug.assertTrueMessage(this.count != 0, "Condition N[Q] != 0 is violated.");

    // accumulate bits
    this.rangeA += MathUtil.abs(bit);

    // accumulate interval center line deviation
    this.rangeB += bit * (2 * context + 1);

    // low-pass filtering and overflow control
    Debug.assertTrueMessage(this.rangeA < 0x10000 * 0x100, "Condition A[Q] < 65536 * 256 is violated.");
    Debug.assertTrueMessage(MathUtil.abs(this.rangeB) < 0x10000 * 0x100, "Condition Abs(B[Q]) < 65536 * 256 is violated.");
    // When count reaches windowSize, all three counters are halved before count is incremented.
    // For example, count 64 with window 64 gives 32, then 33.
    if (this.count == windowSize)
    {
      this.rangeA = this.rangeA >> 1;
      this.rangeB = this.rangeB >> 1;
      this.count = this.count >> 1;
    }
    this.count++;

    // compare interval center line and half-line
    if (this.rangeB <= -this.count)
    {
      this.rangeB += this.count;
      if (this.stateIndex > MIN_E)
        this.stateIndex--;
      if (this.rangeB <= -this.count)
        this.rangeB = -this.count + 1;
    }
    else if (this.rangeB > 0)
    {
      this.rangeB -= this.count;
      if (this.stateIndex < MAX_E)
        this.stateIndex++;
      if (this.rangeB > 0)
        this.rangeB = 0;
    }

    // sanity check
    Debug.assertTrueMessage(this.count != 0, "Condition N[Q] != 0 is violated.");
  }

  /**
   Gets state defined by Golomb's coding parameter k
  
   @returns Golomb's coding parameter k.
   */
  public final int computeShift()
  {
    // Finds the smallest shift with count << shift >= rangeA. For example, count 4 and rangeA 20
    // give 3, since 4 << 3 = 32.
    int result = 0;
    while ((this.count << result) < this.rangeA)
    {
      Debug.assertTrueMessage(result <= 32, "Condition k <= 32 is violated.");
      result++;
    }
    return result;
  }
}
