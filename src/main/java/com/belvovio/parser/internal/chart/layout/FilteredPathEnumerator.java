/*
 * Enumerates the paths of a PathCollection figure by figure, taking only figures whose depth is at
 * least minDepth and that report isValid, and ending the whole walk at the first figure deeper
 * than maxDepth. Each accepted figure gets its own PathIterator2, built with lowerLimit and
 * upperLimit, which is drained before the next figure is tried. The index field holds the state
 * that moveNext and findNext share: -2 means empty or finished, -1 means not yet started, and any
 * other value is the position of the figure behind current.
 */
package com.belvovio.parser.internal.chart.layout;

class FilteredPathEnumerator extends BaseEnumerator {

    private final PathCollection      source;
    private final int                 minDepth;
    private final int                 maxDepth;
    private final int                 lowerLimit;
    private final int                 upperLimit;
    private final boolean             shared;
    private       PathIterator2                current;
    private       int                 index;
    private       PathDataView                 cache;

    public FilteredPathEnumerator(PathCollection source, boolean shared) {
        // With these defaults minDepth is 0, lowerLimit 0, maxDepth 1048575 and upperLimit 16383.
        this(source, 0, 0, 1048575, 16383, shared);
    }

    public FilteredPathEnumerator(PathCollection source, int subPathDepth, int subPathLower, int subPathUpper,
            int subPathDepthMinusOne, boolean shared) {
        this.source = source;
        // An empty collection starts in the finished state, so moveNext returns false at once and
        // never reads figure 0.
        if (this.source.figures.size() < 1)
            index = -2;
        else
            index = -1;
        minDepth = subPathDepth;
        lowerLimit = subPathLower;
        maxDepth = subPathUpper;
        upperLimit = subPathDepthMinusOne;
        this.shared = shared;
    }

    @Override
    public void reset() {
        // Only a started walk is rewound; at -2 (empty or run to the end) reset leaves the
        // enumerator finished.
        if (index > -1) {
            super.reset();
            index = -1;
        }
    }

    @Override
    public Object getCurrent() {
        return getCurrentPath();
    }

    @Override
    public int getCount() {
        // current is only set after a successful moveNext, so calling this earlier or after the
        // end fails.
        return current.getCount();
    }

    @Override
    public PathDataView getCurrentPath() {
        if (shared)
            return current.getCurrentPath();
        else {
            // When not shared, one PathDataView copy is made per position and reused until
            // moveNext clears it.
            if (cache == null)
                cache = new PathDataView(current.getCurrentPath());
            return cache;
        }
    }

    @Override
    public boolean moveNext() {
        // Dropping the cache makes the next getCurrentPath wrap the iterator's new position.
        cache = null;
        if (index < -1)
            return false;
        else if (index < 0) {
            // The first figure is checked inline; if it yields nothing the scan continues from
            // position 1.
            PathFigure figure = (PathFigure) source.figures.get(0);
            if (figure.getDepth() > maxDepth) {
                index = -2;
                return false;
            } else if ((figure.getDepth() >= minDepth) && figure.isValid()) {
                current = new PathIterator2(figure, lowerLimit, upperLimit);
                if (current.moveNext()) {
                    index = 0;
                    return true;
                }
            }
            index = 1;
            if (findNext())
                return true;
            else {
                index = -2;
                return false;
            }
        } else {
            // Stay on the current figure while its iterator has items, then move index past it.
            if (current.moveNext())
                return true;
            else {
                index++;
                if (findNext())
                    return true;
                else {
                    index = -2;
                    return false;
                }
            }
        }
    }

    /**
     * Scans from index onward, leaving index on the first figure whose iterator yields an item.
     */
    private boolean findNext() {
        while (index < source.figures.size()) {
            PathFigure figure = (PathFigure) source.figures.get(index);
            if (figure.getDepth() > maxDepth)
                return false;
            if ((figure.getDepth() >= minDepth) && figure.isValid()) {
                current = new PathIterator2(figure, lowerLimit, upperLimit);
                if (current.moveNext())
                    return true;
            }

            index++;
        }

        // Clearing current marks that no iterator is active once the scan fails.
        current = null;
        return false;
    }
}
