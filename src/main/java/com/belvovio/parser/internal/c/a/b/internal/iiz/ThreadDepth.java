/*
 * Keeps a depth counter per thread, starting at 0 in each thread; setting it in one thread leaves
 * every other thread's value unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiz;

import com.belvovio.parser.internal.c.a.b.internal.util.ConstantThreadLocal;

public class ThreadDepth
{
    private static final ThreadLocal<Integer> depth = new ConstantThreadLocal<Integer>(0);

    public static int getDepth()
    {
        return depth.get();
    }

    public static void setDepth(int value)
    {
        depth.set(value);
    }
}
