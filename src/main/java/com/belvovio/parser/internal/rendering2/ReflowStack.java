package com.belvovio.parser.internal.rendering2;

/**
 * A stack of small states packed into one int, two bits per entry, with the top entry in the
 * lowest bits.
 */
final class ReflowStack
{
    private static int alternatingMask = ReflowStack.buildAlternatingMask();
    // Each entry takes two bits; a zero slot is empty.
    private int stack;

    final void push(int flag)
    {
        // A non-zero value in the top two bits means the highest slot is used, so another shift would
        // drop an entry.
        if (0 != stack >>> 30)
        {
            throw new IllegalStateException("The stack is full.");
        }

        // Values are stored plus one so that 0 can mean an empty slot; flag 3 would become 4 and
        // is rejected.
        int newValue = (flag & 3) + 1;

        if (newValue > 3)
        {
            throw new IllegalArgumentException(
              "Specified argument was out of the range of valid values.\r\nParameter name: reflowState");
        }

        this.stack <<= 2;
        this.stack |= newValue;
    }

    final int pop()
    {
        if (this.stack == 0)
        {
            throw new IllegalStateException("The stack is empty.");
        }

        int top = this.peek(0);
        this.stack >>>= 2;
        return top;
    }

    final boolean isTopOne()
    {
        if (this.peek(0) == 1)
            return true;
        return false;
    }

    final boolean isBalanced()
    {
        if (this.stack != 0 && (this.stack & ReflowStack.alternatingMask) == 0)
            return true;
        return false;
    }

    /**
     * Always reads the top entry, whatever the offset.
     */
    private int peek(int offset)
    {
        return (this.stack & 3) - 1;
    }

    /**
     * Sets the low bit of every two-bit slot, giving 0x55555555.
     */
    private static int buildAlternatingMask()
    {
        int result = 0;

        for (int i = 1; i != 0; i <<= 2)
        {
            result |= i;
        }

        return result;
    }
}
