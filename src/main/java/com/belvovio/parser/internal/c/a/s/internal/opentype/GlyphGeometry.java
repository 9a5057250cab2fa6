/*
 * Holds a glyph's segment list together with its bounds and extents, computing each of these
 * lazily. Segments are loaded from a SegmentSource on the first getSegments call after setSource;
 * getBounds derives the bounds from those segments, and getMinX and getMaxX read their values from
 * the bounds. Each lazy value uses a check, a lock and a second check, with its own lock object
 * and a sentinel (null, -Double.MAX_VALUE or segmentsLoaded false). translate and transform change
 * segments in place and leave the cached bounds, minX and maxX as they were; callers reset these
 * through the setters to force a recompute.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 Represents geometry information of glyph.
*/
public class GlyphGeometry {
    /**
     Holds the source node, value and bytes of a glyph slot.
    */
    static class Slot {
        /**
         * May be null, as it is in EMPTY.
         */
        private byte[] bytes;
        private ParseNode source;
        private FontValue2 value;

        /**
         Initializes a new instance of the {@link Slot} class.
         
         @param source The source.
         @param value The value.
         @param historical The bytes.
        */
        public Slot(ParseNode source, FontValue2 value, byte[] historical) {
            this.bytes = historical;
            this.source = source;
            this.value = value;
        }

        /**
         Gets the node source.
        */
        public final ParseNode getSource() {
            return source;
        }

        /**
         Gets the value.
        */
        public final FontValue2 getValue() {
            return value;
        }

        /**
         Gets the bytes.
        */
        public final byte[] getBytes() {
            return bytes;
        }

        /**
         Represents empty slot.
        */
        public static final Slot EMPTY = new Slot(null, FontValue.ZERO, null);
    }


    /**
     * Starts as an empty collection used while no source is set, and is replaced wholesale by the
     * loaded collection.
     */
    SegmentCollection segments;
    /**
     * -Double.MAX_VALUE is the "not yet computed" sentinel for minX and maxX.
     */
    private double minX = -Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;
    /**
     * Unlike minX and maxX, minY and maxY are plain fields that default to 0 and are never derived
     * from the bounds.
     */
    private double minY;
    private double maxY;

    private int depth;
    private BoundingBox bounds;

    private TransformState transformState;
    /**
     * Defaults to the shared EMPTY instance rather than null.
     */
    private Slot slot = Slot.EMPTY;

    SegmentSource source;
    private boolean segmentsLoaded = false;

    /**
     * The locks nest in the order minX or maxX, then bounds, then segments (getMinX calls
     * getBounds, which calls getSegments); new code must keep that order to avoid deadlock.
     */
    private Object segmentsLock = new Object();
    private Object boundsLock = new Object();
    private Object minXLock = new Object();
    private Object maxXLock = new Object();

    /**
     Initializes a new instance of the {@link GlyphGeometry} class.
    */
    public GlyphGeometry() {
        setFlags(0);
        transformState = new TransformState();
        segments = new SegmentCollection();
    }

    /**
     Gets the source.
    */
     SegmentSource getSource() {
        return source;
    }

    /**
     Sets the source.
    */
     void setSource(SegmentSource value) {
        source = value;
        // Clearing the flag makes the next getSegments reload from the new source, while the
        // cached bounds and extents stay unchanged.
        segmentsLoaded = false;
    }

    /**
     Gets the slot.
    */
     final Slot getSlot() {
        return slot;
    }

    /**
     Sets the slot.
    */
     final void setSlot(Slot value) {
        slot = value;
    }


    private int flags;

    /**
     Gets the flags.
    */
    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     Gets the glyph segments.
    */
    public SegmentCollection getSegments() {
        // The first check avoids locking once the segments are loaded, and the check inside the
        // lock stops two threads from loading twice.
        if (getSource() != null && !segmentsLoaded) {
            synchronized (segmentsLock) {
                if (!segmentsLoaded) {
                    // Any segments added to the earlier collection are discarded.
                    segments = source.loadSegments();
                    segmentsLoaded = true;
                }
            }
        }

        return segments;
    }

    /**
     Gets the minimal X.
    */
    public final double getMinX() {
        // If no segment yields a usable point, the bounds' right edge is -Double.MAX_VALUE, so for
        // maxX the sentinel persists and each call reads the bounds again.
        if (minX == -Double.MAX_VALUE) {
            synchronized (minXLock) {
                if (minX == -Double.MAX_VALUE) {
                    minX = getBounds().getLeft();
                }
            }
        }

        return minX;
    }

    /**
     Sets the minimal X.
    */
    public final void setMinX(double value) {
        // Passing -Double.MAX_VALUE makes the next getMinX recompute from the bounds.
        minX = value;
    }

    /**
     Gets the maximum X.
    */
    public final double getMaxX() {
        if (maxX == -Double.MAX_VALUE) {
            synchronized (maxXLock) {
                if (maxX == -Double.MAX_VALUE) {
                    maxX = getBounds().getRight();
                }
            }
        }

        return maxX;
    }

    /**
     Sets the maximum X.
    */
    public final void setMaxX(double value) {
        maxX = value;
    }

    /**
     Gets the minimal Y.
    */
    public final double getMinY() {
        return minY;
    }

    /**
     Sets the minimal Y.
    */
    public final void setMinY(double value) {
        minY = value;
    }

    /**
     Gets the maximum Y.
    */
    public final double getMaxY() {
        return maxY;
    }

    /**
     Sets the maximum Y.
    */
    public final void setMaxY(double value) {
        maxY = value;
    }

    /**
     Gets the depth.
    */
    public final int getDepth() {
        return depth;
    }

    /**
     Sets the depth.
    */
    public final void setDepth(int value) {
        depth = value;
    }

    /**
     Gets the bounds.
    */
    public final BoundingBox getBounds() {
        // Computed once; setBounds(null) forces the next call to recompute from the current
        // segments.
        if (bounds == null) {
            synchronized (boundsLock) {
                if (bounds == null) {
                    bounds = new BoundingBox();
                    computeBounds(bounds);
                }
            }
        }

        return bounds;
    }

    /**
     Sets the bounds.
    */
    public final void setBounds(BoundingBox value) {
        bounds = value;
    }


    /**
     Gets the transform state.
    */
    final TransformState getTransformState() {
        return transformState;
    }


    /**
     * A null target is ignored. With no segments, all four edges are 0. Otherwise top takes the
     * smallest y and bottom the largest, so points (1,5) and (4,-2) give left 1, right 4, top -2
     * and bottom 5. If no segment yields a point, left and top stay at Double.MAX_VALUE and right
     * and bottom stay at -Double.MAX_VALUE.
     */
    final void computeBounds(BoundingBox target) {
        if (target != null) {
            double left;
            double right;
            double top;
            double bottom;

            if (getSegments().getItems().size() == 0) {
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
            } else {
                left = Double.MAX_VALUE;
                top = Double.MAX_VALUE;
                right = -Double.MAX_VALUE;
                bottom = -Double.MAX_VALUE;
                for (Transformable segmentBase : (Iterable<Transformable>) getSegments().getItems()) {
                    // Integer.MIN_VALUE marks segments without a usable point
                    double x = Integer.MIN_VALUE;
                    double y = Integer.MIN_VALUE;
                    Vector2D vector2D;
                    DoublePoint doublePoint;
                    AffineMatrix setAffineMatrix;

                    // The first matching type wins; for AffineMatrix only the translation counts,
                    // and SegmentPoint items do not count toward the bounds.
                    if ((vector2D = ObjectCasts.<Vector2D>castTo(segmentBase, Vector2D.class)) != null) {
                        x = vector2D.getX();
                        y = vector2D.getY();
                    } else if ((doublePoint = ObjectCasts.<DoublePoint>castTo(segmentBase, DoublePoint.class)) != null) {
                        x = doublePoint.getCoordX();
                        y = doublePoint.getCoordY();
                    } else if ((setAffineMatrix = ObjectCasts.<AffineMatrix>castTo(segmentBase, AffineMatrix.class)) != null) {
                        x = setAffineMatrix.getTranslateX();
                        y = setAffineMatrix.getTranslateY();
                    }

                    // A real coordinate equal to Integer.MIN_VALUE is skipped as well.
                    if (x != Integer.MIN_VALUE && y != Integer.MIN_VALUE) {
                        if (x < left) {
                            left = x;
                        }
                        if (x > right) {
                            right = x;
                        }
                        if (y < top) {
                            top = y;
                        }
                        if (y > bottom) {
                            bottom = y;
                        }
                    }
                }
            }

            target.setLeft(left);
            target.setRight(right);
            target.setTop(top);
            target.setBottom(bottom);
        }
    }

    /**
     Translates the specified delta.
     
     @param deltaX The delta x.
     @param deltaY The delta y.
    */
    public final void translate(double deltaX, double deltaY) {
        // Segments are changed in place; other types are ignored.
        for (Transformable segmentBase : (Iterable<Transformable>) getSegments().getItems()) {
            Vector2D vector2D = null;
            DoublePoint doublePoint = null;
            AffineMatrix setAffineMatrix = null;
            SegmentPoint glyphSegment = null;

            if ((vector2D = ObjectCasts.<Vector2D>castTo(segmentBase, Vector2D.class)) != null) {
                vector2D.setX(vector2D.getX() + deltaX);
                vector2D.setY(vector2D.getY() + deltaY);
            } else if ((doublePoint = ObjectCasts.<DoublePoint>castTo(segmentBase, DoublePoint.class)) != null) {
                doublePoint.setCoordX(doublePoint.getCoordX() + deltaX);
                doublePoint.setCoordY(doublePoint.getCoordY() + deltaY);
            } else if ((setAffineMatrix = ObjectCasts.<AffineMatrix>castTo(segmentBase, AffineMatrix.class)) != null) {
                // The deltas are added to all six matrix entries: translate(2, 0) on an identity
                // matrix gives scaleX 3, shearX 2 and translateX 2.
                setAffineMatrix.setScaleX(setAffineMatrix.getScaleX() + deltaX);
                setAffineMatrix.setShearY(setAffineMatrix.getShearY() + deltaY);
                setAffineMatrix.setShearX(setAffineMatrix.getShearX() + deltaX);
                setAffineMatrix.setScaleY(setAffineMatrix.getScaleY() + deltaY);
                setAffineMatrix.setTranslateX(setAffineMatrix.getTranslateX() + deltaX);
                setAffineMatrix.setTranslateY(setAffineMatrix.getTranslateY() + deltaY);
            } else if ((glyphSegment = ObjectCasts.<SegmentPoint>castTo(segmentBase, SegmentPoint.class)) != null) {
                glyphSegment.setX(glyphSegment.getX() + deltaX);
                glyphSegment.setY(glyphSegment.getY() + deltaY);
            }
        }
    }

    /**
     Applies the transformation.
     
     @param matrix The matrix.
    */
    public final void transform(AffineMatrix2 matrix) {
        // Only the linear part (M11, M12, M21, M22) of the matrix is applied to each point.
        for (Transformable segmentBase : (Iterable<Transformable>) getSegments().getItems()) {
            Vector2D vector2D = null;
            DoublePoint doublePoint = null;
            AffineMatrix setAffineMatrix = null;
            SegmentPoint glyphSegment = null;
            double x0 = 0;
            double y0 = 0;

            if ((vector2D = ObjectCasts.<Vector2D>castTo(segmentBase, Vector2D.class)) != null) {
                double[] ref_x0 = new double[]{x0};
                double[] ref_y0 = new double[]{y0};
                transformPoint(vector2D.getX(), vector2D.getY(), matrix, ref_x0, ref_y0);
                x0 = ref_x0[0];
                y0 = ref_y0[0];
                vector2D.setX(x0);
                vector2D.setY(y0);
            } else if ((doublePoint = ObjectCasts.<DoublePoint>castTo(segmentBase, DoublePoint.class)) != null) {
                double[] ref_x02 = new double[]{x0};
                double[] ref_y02 = new double[]{y0};
                transformPoint(doublePoint.getCoordX(), doublePoint.getCoordY(), matrix, ref_x02, ref_y02);
                x0 = ref_x02[0];
                y0 = ref_y02[0];
                doublePoint.setCoordX(x0);
                doublePoint.setCoordY(y0);
            } else if ((setAffineMatrix = ObjectCasts.<AffineMatrix>castTo(segmentBase, AffineMatrix.class)) != null) {
                double[] ref_x04 = new double[]{x0};
                double[] ref_y04 = new double[]{y0};
                // The two matrix columns (scaleX, shearY) and (shearX, scaleY) and then the
                // translation are each passed through transformPoint as vectors.
                transformPoint(setAffineMatrix.getScaleX(), setAffineMatrix.getShearY(), matrix, ref_x04, ref_y04);
                x0 = ref_x04[0];
                y0 = ref_y04[0];
                setAffineMatrix.setScaleX(x0);
                setAffineMatrix.setShearY(y0);

                double[] ref_x05 = new double[]{x0};
                double[] ref_y05 = new double[]{y0};
                transformPoint(setAffineMatrix.getShearX(), setAffineMatrix.getScaleY(), matrix, ref_x05, ref_y05);
                x0 = ref_x05[0];
                y0 = ref_y05[0];
                setAffineMatrix.setShearX(x0);
                setAffineMatrix.setScaleY(y0);

                double[] ref_x06 = new double[]{x0};
                double[] ref_y06 = new double[]{y0};
                transformPoint(setAffineMatrix.getTranslateX(), setAffineMatrix.getTranslateY(), matrix, ref_x06, ref_y06);
                x0 = ref_x06[0];
                y0 = ref_y06[0];
                setAffineMatrix.setTranslateX(x0);
                setAffineMatrix.setTranslateY(y0);
            } else if ((glyphSegment = ObjectCasts.<SegmentPoint>castTo(segmentBase, SegmentPoint.class)) != null) {
                double[] ref_x01 = new double[]{x0};
                double[] ref_y01 = new double[]{y0};
                transformPoint(glyphSegment.getX(), glyphSegment.getY(), matrix, ref_x01, ref_y01);
                x0 = ref_x01[0];
                y0 = ref_y01[0];
                glyphSegment.setX(x0);
                glyphSegment.setY(y0);
            }
        }
    }

    /**
     * Computes rx = x*M11 + y*M12 and ry = x*M21 + y*M22; with M11 = 2, M22 = 1 and the other
     * entries 0, the point (3,4) maps to (6,4).
     */
    private static void transformPoint(double x, double y, AffineMatrix2 transform, double[] rx, double[] ry) {
        rx[0] = x * transform.getM11() + y * transform.getM12();
        ry[0] = x * transform.getM21() + y * transform.getM22();
    }
}
