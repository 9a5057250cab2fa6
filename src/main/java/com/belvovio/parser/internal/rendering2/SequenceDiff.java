package com.belvovio.parser.internal.rendering2;

/**
 * Myers-style middle-snake diff over two DiffSequence item arrays; results are written only into
 * the sequences' modified flags, one flag per item that is not part of the common subsequence.
 */
class SequenceDiff {

    protected int delta; // sum of the range lengths
    protected int diagonal; // difference of the range lengths
    protected int[] v0; //arrays used by the standard "middle snake" algorithm
    protected int[] v1; //to keep track of forward and reverse distances respectively
    protected int x0; // start and end points for forward search
    protected int x1;
    protected int u0; // start and end points for reverse search
    private int u1;
    protected int y0; // B coordinates of the current snake start and end
    protected int y1;
    private DiffSequence a;
    private DiffSequence b;
    private int n; //lengths of the current ranges of A and B
    private int m;
    private int ax1; // bounds of the current ranges of A and B
    private int ax2;
    private int by1;
    private int by2;
    private boolean oddDelta;
    private int d;
    private int k1;
    private int vSize;

    protected SequenceDiff(DiffSequence _a, DiffSequence _b) {
        a = _a;
        b = _b;
        k1 = Math.min(a.count, b.count);
        // Two slots per diagonal plus slack; diagonals are stored modulo vSize, so each index in
        // v0 and v1 is shared by every k that differs by a multiple of vSize.
        vSize = 2 * k1 + 2;
        v0 = new int[vSize];
        v1 = new int[vSize];
    }

    /**
     * This subroutine effectively "kicks off" the search and sets up the initial
     * m, n, a, and b coordinates and ranges.
     */
    final void computeDiff() {
        diffRange(0, a.count, 0, b.count);
    }

    // forward search: 
    // step from left to right (x axis)
    // the starting conditions can vary depending on whether were are
    // examining diagonals that are reachable from above or from below
    protected final boolean forwardSearch(int i) {
        int _diag_k_a, k_a_max, k_a_min;

        // compute range of diagonals to be searched
        k_a_min = i - 2 * Math.max(0, i - m);
        // Diagonals are clipped so the search never leaves the n-by-m box; e.g. n=3, m=1, i=2
        // gives k from -0 to 2, because a path of depth 2 cannot reach two rows below when m is
        // only 1.
        k_a_max = i - 2 * Math.max(0, i - n);

        k_a_min = -k_a_min;
        // step from lowest to highest k diagonals (all the way from top/right to bottom/left)
        for (int k_a_curr = k_a_min; k_a_curr <= k_a_max; k_a_curr += 2) {
            // extend the forward path on this diagonal, then check for an overlap with the reverse path
            advanceForward(k_a_curr, i);
            // convenience variable to reduce lines of code
            _diag_k_a = -(k_a_curr - diagonal);
            // for quicker look-up, exclude diagonals outside ranges of bounds
            if (oddDelta && -(i - 1) <= _diag_k_a && _diag_k_a <= i - 1) {
                // retrieve k_b from array info
                u1 = v1[wrapIndex(_diag_k_a)];
                // The forward path on this diagonal meets or passes the reverse path stored for
                // the mirrored diagonal, so the current snake is the middle one.
                if (x1 + u1 >= n) {
                    return true;
                }
            }
        }
        return false;
    }

    // reverse search
    // step from right to left (u axis)
    // again, starting conditions can vary depending on whether we are examining diagonals that
    // are reachable from above or from below
    protected final boolean reverseSearch(int j) {
        int _diag_k_b, k_b_min, k_b_max;
        // compute range of diagonals to be searched
        k_b_min = j - 2 * Math.max(0, j - m);
        k_b_max = j - 2 * Math.max(0, j - n);
        k_b_min = -k_b_min;
        // step from lowest to highest k diagonals (all the way from top/right to bottom/left)
        for (int k_b_curr = k_b_min; k_b_curr <= k_b_max; k_b_curr += 2) {
            // "kicks off" the reverse thread on each diagonal; the beginning point
            // is determined by whether we're examining diagonals from above or below.
            advanceReverse(k_b_curr, j);
            // Converts the reverse diagonal into the matching forward diagonal index; for example,
            // with n=4 and m=2 the diagonal offset is 2, so reverse diagonal 0 pairs with forward
            // diagonal 2.
            _diag_k_b = -(k_b_curr - diagonal);
            // for quicker look-up, exclude an diagonals outside ranges of bounds
            if (!oddDelta && -j <= _diag_k_b && _diag_k_b <= j) {
                // retrieve k_a from array info
                x1 = v0[wrapIndex(_diag_k_b)];
                if (u1 + x1 >= n) {
                    return true;
                }
            }
        }
        return false;
    }

    protected final boolean isMatch(int xx, int yy) {
        int x = xx + ax1;
        int y = yy + by1;
        // Bounds are checked against the whole item arrays rather than the current range, so a
        // match may be found just outside the range when the range is not at the sequence end.
        if (x < a.items.length && y < b.items.length && a.items[x] == b.items[y]) {
            return true;
        }

        return false;
    }

    protected final int wrapIndex(int k) {
        // Shifting by d keeps negative diagonals positive before the modulo; d is the longer
        // sequence length, so k >= -d holds for all searched diagonals.
        return (k + d) % vSize;
    }

    protected MatchRange findMiddleSnake(int xoffset, int uoffset, int yoffset, int voffset) {

        // Seeds diagonal 1 so that the depth-0 step on diagonal 0 starts at x=0 in both
        // directions.
        v0[wrapIndex(1)] = 0;
        v1[wrapIndex(1)] = 0;

        // odd deltas are overlapped during the forward search;
        // even deltas during the reverse search
        for (int idpth = 0; idpth <= delta / 2 + delta % 2; idpth++) {

            // v0 and v1 are circular arrays (hence the modulo operations to
            // locate array elements); one function performs a forward search,
            // the other a reverse search.
            if (forwardSearch(idpth)) {
                return new MatchRange(xoffset + x0, yoffset + y0, xoffset + x1, yoffset + y1);
            }
            if (reverseSearch(idpth)) {
                return new MatchRange(uoffset - u1, voffset - y1, uoffset - u0, voffset - y0);
            }
        }

        // Reached only when no overlap is found within the depth limit; diffRange then leaves the
        // range unmarked.
        return null;
    }

    private void setRange(int _x0, int _u0, int _y0, int _v0) {
        ax1 = _x0;
        by1 = _y0;
        ax2 = _u0;
        by2 = _v0;
        n = ax2 - ax1;
        m = by2 - by1;
        delta = n + m;
        diagonal = n - m;
        // Parity of n-m decides which direction detects the overlap: forward when odd, reverse
        // when even.
        oddDelta = (diagonal % 2 != 0);

        k1 = Math.min(n, m);

        // Must be at least the largest possible |k| for wrapIndex to stay non-negative.
        d = Math.max(a.count, b.count);
    }

    private void advanceForward(int _k_a, int _i) {
        if (_k_a == -_i) {
            x0 = v0[wrapIndex(_k_a + 1)];
        } else if (_k_a == _i) {
            //move from ABOVE on ACTUAL EDGE
            x0 = v0[wrapIndex(_k_a - 1)] + 1;
        } else { // interior
            // Takes the further-reaching neighbour: a move down from k+1 keeps x, a move right
            // from k-1 adds one.
            if (v0[wrapIndex(_k_a - 1)] < v0[wrapIndex(_k_a + 1)]) {
                x0 = v0[wrapIndex(_k_a + 1)];
            } else {
                x0 = v0[wrapIndex(_k_a - 1)] + 1;
            }
        }
        y0 = x0 - _k_a;
        // follow the diagonal while the items match,
        // without running over the edge of either range
        x1 = x0;
        y1 = y0;
        while (x1 < n && y1 < m && a.items[ax1 + x1] == b.items[by1 + y1]) {
            x1 = x1 + 1;
            y1 = y1 + 1;
        }
        // Saves the furthest x reached so later depths and the reverse overlap test can read it.
        v0[wrapIndex(_k_a)] = x1;
    }

    private void advanceReverse(int _k_b, int _i) {
        if (_k_b == -_i) {
            u0 = v1[wrapIndex(_k_b + 1)];
        } else if (_k_b == _i) {
            //move from ABOVE on ACTUAL EDGE
            u0 = v1[wrapIndex(_k_b - 1)] + 1;
        } else { // interior
            if (v1[wrapIndex(_k_b - 1)] < v1[wrapIndex(_k_b + 1)]) {
                u0 = v1[wrapIndex(_k_b + 1)];
            } else {
                u0 = v1[wrapIndex(_k_b - 1)] + 1;
            }
        }
        y0 = u0 - _k_b;
        // follow the diagonal backwards from the range ends while the items match,
        // without running over the edge of either range
        u1 = u0;
        y1 = y0;
        // Positions count back from the range ends, so u1=0 addresses the last item of each range.
        while (u1 < n && y1 < m && a.items[ax1 + n - u1 - 1] == b.items[by1 + m - y1 - 1]) {
            u1 = u1 + 1;
            y1 = y1 + 1;
        }
        v1[wrapIndex(_k_b)] = u1;
    }

    private void diffRange(int xOffset, int uOffset, int yOffset, int vOffset) {
        setRange(xOffset, uOffset, yOffset, vOffset);
        if (n > 0 && m > 0) {
            // find the "middle snake", then split the ranges around it
            MatchRange diacord_ = findMiddleSnake(xOffset, uOffset, yOffset, vOffset);
            if (diacord_ == null) {
                return;
            }
            // An empty snake lying on a corner of the range would recurse into the same range
            // forever, so only one surplus item is marked and the range is left unsplit.
            if (diacord_.getSize() == 0 && (diacord_.getStartX() == xOffset && diacord_.getStartY() == yOffset
                    || diacord_.getEndX() == uOffset && diacord_.getEndY() == vOffset)) {
                if (n > m) {
                    if (x0 > 0) {
                        // With x0 > 0 the path advanced in A before the empty snake, so the last
                        // item of A's range is marked; otherwise the first one is.
                        a.modified[uOffset - 1] = true;
                    } else {
                        a.modified[xOffset] = true;
                    }
                } else if (m > n) {
                    if (y0 > 0) {
                        b.modified[vOffset - 1] = true;
                    } else {
                        b.modified[yOffset] = true;
                    }
                }
            } else {
                // Split around the snake: diff the part before it, then the part after it; the
                // snake's items stay unmarked.
                diffRange(xOffset, diacord_.getStartX(), yOffset, diacord_.getStartY());
                diffRange(diacord_.getEndX(), uOffset, diacord_.getEndY(), vOffset);
            }
        } else if (n > 0) {
            // Only A has items left, so every one of them counts as deleted.
            for (int i = xOffset; i < uOffset; ++i) {
                a.modified[i] = true;
            }
        } else if (m > 0) {
            // Only B has items left, so every one of them counts as inserted.
            for (int i = yOffset; i < vOffset; ++i) {
                b.modified[i] = true;
            }
        }
    }
}
