package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.export.html.engine.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.export.html.engine.system.exceptions.InvalidOperationException;

import java.util.Comparator;

/**
 * Represents the class, which provides the comparers.
 */
public class PlanePointerComparers {

    /**
     * Returns a comparator based on given sort order.
     *
     * @param sortOrder The sort order.
     * @return The comparator.
     * @throws InvalidOperationException Thrown when comparer is not implemented for given sort order.
     */
    public static Comparator<PlacementPosition> getComparer(int sortOrder) {
        // Maps a sort-order code from 0 to 12 to a new comparator instance, so callers never share
        // one object across sorts.
        Comparator<PlacementPosition> comparer;
        switch (sortOrder) {
            case 0:
                comparer = new LocationAscendingComparer();
                break;
            case 1:
                comparer = new ExtentAscendingComparer();
                break;
            case 2:
                comparer = new TopAscendingComparer();
                break;
            case 3:
                comparer = new LeftAscendingComparer();
                break;
            case 4:
                comparer = new DepthAscendingComparer();
                break;
            case 5:
                comparer = new BaselineAscendingComparer();
                break;
            case 6:
                comparer = new SecondaryWidthAscendingComparer();
                break;
            case 7:
                comparer = new SecondaryHeightAscendingComparer();
                break;
            case 8:
                comparer = new HeightAscendingComparer();
                break;
            case 9:
                comparer = new WidthAscendingComparer();
                break;
            case 10:
                comparer = new AreaAscendingComparer();
                break;
            case 11:
                comparer = new AspectRatioAscendingComparer();
                break;
            case 12:
                comparer = new OrdinalAscendingComparer();
                break;
            default:
                // Any code outside 0 to 12 fails here rather than falling back to a default order.
                throw new InvalidOperationException("Please report exception. Comparer not implemented.");
        }

        return comparer;
    }

    /**
     * Returns a reverse order comparator based on given sort order.
     *
     * @param sortOrder The sort order.
     * @return The comparator.
     * @throws InvalidOperationException Thrown when reverse order comparer is not implemented for given sort order.
     */
    public static Comparator<PlacementPosition> getReverseComparer(int sortOrder) {
        // Only codes 2, 4, 8, 9, 10, 11 and 12 have a reverse form; the other ascending orders
        // have no counterpart here.
        Comparator<PlacementPosition> comparer;
        switch (sortOrder) {
            case 2:
                comparer = new TopDescendingComparer();
                break;
            case 4:
                comparer = new DepthDescendingComparer();
                break;
            case 8:
                comparer = new HeightDescendingComparer();
                break;
            case 9:
                comparer = new WidthDescendingComparer();
                break;
            case 10:
                comparer = new AreaDescendingComparer();
                break;
            case 11:
                comparer = new AspectRatioDescendingComparer();
                break;
            case 12:
                comparer = new OrdinalDescendingComparer();
                break;
            default:
                // Codes 0, 1, 3, 5, 6 and 7 land here as well as unknown codes, so asking for
                // their reverse order always throws.
                throw new InvalidOperationException("Please report exception. Reverse order comparer not implemented.");
        }

        return comparer;
    }

    /**
     * Orders items by location row-first: by Y, and by X only when the Y values are nearly equal.
     */
    private static class LocationAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on location.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, -1 if X is less tha Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            // A null position is rejected with ArgumentException rather than sorted to either end.
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else {
                    // The Y coordinates are compared first, so two items on the same line are then
                    // ordered by X. For example, (10, 5) sorts before (2, 9), but (10, 5) sorts
                    // after (2, 5).
                    float oX = xObject.getLocation().getY();
                    float oY = yObject.getLocation().getY();
                    // The tolerance in isNearlyEqual treats items whose Y values differ by less
                    // than it as one row, so tiny vertical jitter does not break left-to-right
                    // order.
                    if (TextLayoutHelper.isNearlyEqual(oX, oY)) {
                        oX = xObject.getLocation().getX();
                        oY = yObject.getLocation().getX();
                        if (TextLayoutHelper.isNearlyEqual(oX, oY)) {
                            return 0;
                        } else {
                            // Reached only when the Y values tie, so here oX and oY hold X
                            // coordinates and decide the order.
                            return (oX - oY) < (float) 0 ? -1 : 1;
                        }
                    }

                    // Reached only when the Y values differ, so here the sign of the Y difference
                    // alone decides the order.
                    return (oX - oY) < (float) 0 ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on location.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, -1 if X is less tha Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the extent of their bounds, smallest first.
     */
    private static class ExtentAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on extent.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Extent X is equal to Extent Y, -1 if Extent X is less tha Extent Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getExtent(), yObject.getBounds().getExtent())) {
                    return 0;
                } else {
                    return (xObject.getBounds().getExtent() < yObject.getBounds().getExtent()) ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on extent.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Extent X is equal to Extent Y, -1 if Extent X is less tha Extent Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the top of their bounds, largest top first; this is the reverse of code 2.
     */
    private static class TopDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on the top.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Top X is equal to Bound Top Y, 1 if Bound Top X is less than Bound Top Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getTop(), yObject.getBounds().getTop())) {
                    return 0;
                } else {
                    // The result signs are swapped against the ascending form: a smaller top
                    // returns 1 and so sorts later.
                    return xObject.getBounds().getTop() < yObject.getBounds().getTop() ? 1 : -1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on the top.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Top X is equal to Bound Top Y, 1 if Bound Top X is less than Bound Top Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the top of their bounds, smallest first.
     */
    private static class TopAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on the top.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Top X is equal to Bound Top Y, -1 if Bound Top X is less tha Bound Top Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getTop(), yObject.getBounds().getTop())) {
                    return 0;
                } else {
                    return xObject.getBounds().getTop() < yObject.getBounds().getTop() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on the top.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Top X is equal to Bound Top Y, -1 if Bound Top X is less tha Bound Top Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the left edge of their bounds, smallest first.
     */
    private static class LeftAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on the left to right.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Left X is equal to Bound Left Y, -1 if Bound Left X is less tha Bound Left Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getLeft(), yObject.getBounds().getLeft())) {
                    return 0;
                } else {
                    return xObject.getBounds().getLeft() < yObject.getBounds().getLeft() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on the left to right.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Left X is equal to Bound Left Y, -1 if Bound Left X is less tha Bound Left Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the depth of their bounds, largest first; this is the reverse of code 4.
     */
    private static class DepthDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on depth.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Depth X is equal to Bound Depth Y, 1 if Bound Depth X is less than Bound Depth Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getDepth(), yObject.getBounds().getDepth())) {
                    return 0;
                } else {
                    // A smaller depth returns 1, so deeper items come first.
                    return xObject.getBounds().getDepth() < yObject.getBounds().getDepth() ? 1 : -1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on depth.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Depth X is equal to Bound Depth Y, 1 if Bound Depth X is less than Bound Depth Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the depth of their bounds, smallest first.
     */
    private static class DepthAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on depth.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Depth X is equal to Bound Depth Y, -1 if Bound Depth X is less tha Bound Depth Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getDepth(), yObject.getBounds().getDepth())) {
                    return 0;
                } else {
                    return xObject.getBounds().getDepth() < yObject.getBounds().getDepth() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on depth.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Depth X is equal to Bound Depth Y, -1 if Bound Depth X is less tha Bound Depth Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by baseline offset, smallest first. The value comes from the baseline, not from
     * the bounds.
     */
    private static class BaselineAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on the base line.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound BaseLine X is equal to Bound BaseLine Y, -1 if Bound BaseLine X is less tha Bound BaseLine Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBaseline().getOffset(), yObject.getBaseline().getOffset())) {
                    return 0;
                } else {
                    return xObject.getBaseline().getOffset() < yObject.getBaseline().getOffset() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on the base line.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound BaseLine X is equal to Bound BaseLine Y, -1 if Bound BaseLine X is less tha Bound BaseLine Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return this.compareElements(x, y);
        }
    }

    /**
     * Orders items by the height of their bounds, tallest first; this is the reverse of code 8.
     */
    private static class HeightDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on height.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Height X is equal to Bound Height Y, 1 if Bound Height X is less than Bound Height Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getHeight(), yObject.getBounds().getHeight())) {
                    return 0;
                } else {
                    // A smaller height returns 1, so taller items sort earlier.
                    return (xObject.getBounds().getHeight() < yObject.getBounds().getHeight()) ? 1 : -1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on height.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Height X is equal to Bound Height Y, 1 if Bound Height X is less than Bound Height Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the height of their bounds, shortest first.
     */
    private static class HeightAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on height.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Height X is equal to Bound Height Y, -1 if Bound Height X is less tha Bound Height Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getHeight(), yObject.getBounds().getHeight())) {
                    return 0;
                } else {
                    return xObject.getBounds().getHeight() < yObject.getBounds().getHeight() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on height.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Height X is equal to Bound Height Y, -1 if Bound Height X is less tha Bound Height Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the height of their secondary size, smallest first. This is a different
     * value from the height of the bounds.
     */
    private static class SecondaryHeightAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Secondary Comparer based on height.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Secondary Height X is equal to Secondary Height Y, -1 if Secondary Height X is less tha Secondary Height Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getSecondarySize().getHeight(), yObject.getSecondarySize().getHeight())) {
                    return 0;
                } else {
                    return xObject.getSecondarySize().getHeight() < yObject.getSecondarySize().getHeight() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Secondary Comparer based on height.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Secondary Height X is equal to Secondary Height Y, -1 if Secondary Height X is less tha Secondary Height Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the width of their bounds, widest first; this is the reverse of code 9.
     */
    private static class WidthDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on width.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Width X is equal to Bound Width Y, 1 if Bound Width X is less than Bound Width Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getWidth(), yObject.getBounds().getWidth())) {
                    return 0;
                } else {
                    // A smaller width returns 1, so wider items sort earlier.
                    return xObject.getBounds().getWidth() < yObject.getBounds().getWidth() ? 1 : -1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on width.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Width X is equal to Bound Width Y, 1 if Bound Width X is less than Bound Width Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the width of their bounds, narrowest first.
     */
    private static class WidthAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on width.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Width X is equal to Bound Width Y, -1 if Bound Width X is less tha Bound Width Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getBounds().getWidth(), yObject.getBounds().getWidth())) {
                    return 0;
                } else {
                    return xObject.getBounds().getWidth() < yObject.getBounds().getWidth() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on width.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Width X is equal to Bound Width Y, -1 if Bound Width X is less tha Bound Width Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the width of their secondary size, smallest first. This is a different value
     * from the width of the bounds.
     */
    private static class SecondaryWidthAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Secondary Comparer based on width.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Secondary Width X is equal to Secondary Width Y, -1 if Secondary Width X is less tha Secondary Width Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getSecondarySize().getWidth(), yObject.getSecondarySize().getWidth())) {
                    return 0;
                } else {
                    return xObject.getSecondarySize().getWidth() < yObject.getSecondarySize().getWidth() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Secondary Comparer based on width.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Secondary Width X is equal to Secondary Width Y, -1 if Secondary Width X is less tha Secondary Width Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the area of their bounds, largest first; this is the reverse of code 10.
     */
    private static class AreaDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on area.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Area X is equal to Bound Area Y, 1 if Bound Area X is less than Bound Area Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else {
                    // The area is width times height of the bounds. For example, bounds of 4 by 3
                    // give 12, which sorts before bounds of 5 by 2 (area 10) in this order.
                    float xArea = xObject.getBounds().getWidth() * xObject.getBounds().getHeight();
                    float yArea = yObject.getBounds().getWidth() * yObject.getBounds().getHeight();
                    int ret;
                    // Areas within the isNearlyEqual tolerance count as equal, so 12 and
                    // 12.0000001 keep whatever order the sort leaves them in.
                    if (TextLayoutHelper.isNearlyEqual(xArea, yArea)) {
                        ret = 0;
                    } else {
                        ret = xArea < yArea ? 1 : -1;
                    }

                    return ret;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on area.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Area X is equal to Bound Area Y, 1 if Bound Area X is less than Bound Area Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by the area of their bounds, smallest first.
     */
    private static class AreaAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on area.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Area X is equal to Bound Area Y, -1 if Bound Area X is less tha Bound Area Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else {
                    // The area is width times height of the bounds. For example, bounds of 5 by 2
                    // (area 10) sort before bounds of 4 by 3 (area 12).
                    float xArea = xObject.getBounds().getWidth() * xObject.getBounds().getHeight();
                    float yArea = yObject.getBounds().getWidth() * yObject.getBounds().getHeight();
                    int ret;
                    if (TextLayoutHelper.isNearlyEqual(xArea, yArea)) {
                        ret = 0;
                    } else {
                        ret = xArea < yArea ? -1 : 1;
                    }

                    return ret;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on area.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if Bound Area X is equal to Bound Area Y, -1 if Bound Area X is less tha Bound Area Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Compares items by aspect ratio, width divided by height.
     */
    private static class AspectRatioDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on aspect ratio.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, -1 if X is less tha Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null or one of its bounds are empty.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (xObject.getBounds().isEmpty() || yObject.getBounds().isEmpty()) {
                    throw new ArgumentException("Please report exception. Empty bounding box found for PageElement instance.");
                } else {
                    // The aspect ratio is width over height. For example, bounds of 8 by 2 give 4
                    // and bounds of 3 by 3 give 1.
                    float xAspect = xObject.getBounds().getWidth() / xObject.getBounds().getHeight();
                    float yAspect = yObject.getBounds().getWidth() / yObject.getBounds().getHeight();
                    int ret;
                    if (TextLayoutHelper.isNearlyEqual(xAspect, yAspect)) {
                        ret = 0;
                    } else {
                        ret = xAspect < yAspect ? -1 : 1;
                    }

                    return ret;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on aspect ratio.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, -1 if X is less tha Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null or one of its bounds are empty.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Compares items by aspect ratio, width divided by height.
     */
    private static class AspectRatioAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on aspect ratio.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, 1 if X is less than Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null or one of its bounds are empty.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (xObject.getBounds().isEmpty() || yObject.getBounds().isEmpty()) {
                    throw new ArgumentException("Please report exception. Empty bounding box found for PageElement instance.");
                } else {
                    // The aspect ratio is width over height. For example, bounds of 6 by 3 give 2.
                    float xAspect = xObject.getBounds().getWidth() / xObject.getBounds().getHeight();
                    float yAspect = yObject.getBounds().getWidth() / yObject.getBounds().getHeight();
                    int ret;
                    if (TextLayoutHelper.isNearlyEqual(xAspect, yAspect)) {
                        ret = 0;
                    } else {
                        ret = xAspect < yAspect ? 1 : -1;
                    }

                    return ret;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on aspect ratio.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, 1 if X is less than Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null or one of its bounds are empty.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by their ordinal, highest first; this is the reverse of code 12.
     */
    private static class OrdinalDescendingComparer implements Comparator<PlacementPosition> {

        /**
         * Reverse order comparer based on order added.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, 1 if X is less than Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getOrdinal(), yObject.getOrdinal())) {
                    return 0;
                } else {
                    // A smaller ordinal returns 1, so items with higher ordinals sort first.
                    return xObject.getOrdinal() < yObject.getOrdinal() ? 1 : -1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Reverse order comparer based on order added.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, 1 if X is less than Y, otherwise -1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }

    /**
     * Orders items by their ordinal, lowest first.
     */
    private static class OrdinalAscendingComparer implements Comparator<PlacementPosition> {

        /**
         * Comparer based on order added.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, -1 if X is less tha Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        public int compareElements(PlacementPosition x, PlacementPosition y) {
            if (x != null && y != null) {
                Element2 xObject = x.getItem();
                Element2 yObject = y.getItem();
                // Placeholder segments compare as equal.
                if (xObject instanceof PlaceholderSegment || yObject instanceof PlaceholderSegment) {
                    return 0;
                } else if (TextLayoutHelper.isNearlyEqual(xObject.getOrdinal(), yObject.getOrdinal())) {
                    return 0;
                } else {
                    return xObject.getOrdinal() < yObject.getOrdinal() ? -1 : 1;
                }
            } else {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparer based on order added.
         *
         * @param x PlanePointer object 1
         * @param y PlanePointer object 2
         * @return 0 if X is equal to Y, -1 if X is less tha Y, otherwise 1
         * @throws ArgumentException Thrown when X or Y is null.
         */
        @Override
        public int compare(PlacementPosition x, PlacementPosition y) {
            return compareElements(x, y);
        }
    }
}
