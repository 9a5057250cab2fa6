/*
 * Mutable holder for parse progress: indexes, depth, two list builders, flags, pending values,
 * line and column. The explicit zero for offset and position matches the Java default.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.collections.ListBuilder;

public class ParseState {
    public int startIndex;
    public int endIndex;
    public int depth;
    public ListBuilder leftNode;
    public ListBuilder rightNode;
    public int flags;
    public Object sourceValue;
    public Object targetValue;
    public Object pendingValue;
    public Object pendingResult;
    public int lineNumber;
    public int columnNumber;
    public int offset = 0;
    public int position = 0;
}
