/*
 * Builds one outline for a composite glyph by transforming each component outline in the item list
 * and concatenating their point and contour arrays. getSource builds this under a private lock on
 * its first call and caches it in outline. setSource writes that cache directly. copy produces a
 * plain GlyphGeometry that carries this glyph's segments and bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

/// <summary>
/// Composite Glyphs.
/// </summary>
public class CompositeGlyph extends GlyphGeometry {
    private boolean computed;
    private Object lock;
    private ObjectList items;

    /// <summary>
    /// Creates a plain geometry copy of this.
    /// </summary>
    public final GlyphGeometry copy() {
        GlyphGeometry copy = new GlyphGeometry();

        // Each segment is appended in order to the copy's segment list, and the bounds, depth and
        // extents follow.
        for (Transformable g : (Iterable<Transformable>) this.getSegments().getItems()) {
            copy.getSegments().getItems().add(g);
        }

        copy.setMaxX(this.getMaxX());
        copy.setMinX(this.getMinX());
        copy.setBounds(this.getBounds());
        copy.setDepth(this.getDepth());
        copy.setMinY(this.getMinY());
        copy.setMaxY(this.getMaxY());

        return copy;
    }

    /// <summary>
    /// Gets the composite items.
    /// </summary>
    public final ObjectList getItems() {
        return items;
    }

    /**
     * computed starts false, so the first getSource call builds the combined outline.
     */
    public CompositeGlyph() {
        super();
        computed = false;
        lock = new Object();
        items = new ObjectList();
    }

    /// <summary>
    /// Returns the outline combined from all items, computed once.
    /// </summary>
    @Override
    public GlyphSource getSource() {
        // The flag is checked once without the lock and again inside it, so concurrent first calls
        // build the outline only once; later calls return the cached value without locking.
        if (!computed) {
            synchronized (lock) {
                if (!computed) {
                    int totalNumPoints;

                    // Compute total number of points and contours
                    totalNumPoints = 0;
                    int totalNumContours = 0;

                    // The first pass sizes the arrays, summing numFlags as the point count and
                    // numPoints as the contour count; components of 3 and 5 points with 1 and 2
                    // contours give 8 points and 3 contours.
                    for (ByteTransform item : (Iterable<ByteTransform>) getItems()) {
                        totalNumPoints += ((GlyphPath) item.getSource().getSource()).numFlags;
                        totalNumContours += ((GlyphPath) item.getSource().getSource()).numPoints;
                    }

                    // Compute geometries
                    AffineMatrix2 m;
                    GlyphPath ms;

                    // numFlags and numPoints of result serve as write cursors, so each component's
                    // data lands after what the earlier components wrote.
                    GlyphPath result = GlyphPath.create();
                    result.xs = new double[totalNumPoints];
                    result.ys = new double[totalNumPoints];
                    result.onCurveFlags = new byte[totalNumPoints];
                    result.startFlags = new boolean[totalNumPoints];
                    result.endFlags = new boolean[totalNumPoints];
                    result.contourEnds = new int[totalNumContours];

                    for (ByteTransform entry : (Iterable<ByteTransform>) getItems()) {
                        m = entry.getMatrix();
                        ms = (GlyphPath) entry.getSource().getSource();

                        for (int i = 0; i < ms.numFlags; i++) {
                            double tmp0, tmp1;
                            double x = 0;
                            double y = 0;
                            double[] dummy0 = new double[]{x};
                            double[] dummy1 = new double[]{y};

                            // apply writes the transformed coordinates into the one-element
                            // arrays, which act as output parameters.
                            m.apply(ms.xs[i], ms.ys[i], dummy0, dummy1);
                            tmp0 = dummy0[0];
                            tmp1 = dummy1[0];

                            result.xs[i + result.numFlags] = tmp0;
                            result.ys[i + result.numFlags] = tmp1;
                            result.onCurveFlags[i + result.numFlags] = ms.onCurveFlags[i];
                            result.startFlags[i + result.numFlags] = ms.startFlags[i];
                            result.endFlags[i + result.numFlags] = ms.endFlags[i];

                        }

                        for (int i = 0; i < ms.contourEnds.length; i++) {
                            // Contour end indices are shifted by the number of points already
                            // written and kept to 16 bits; an end of 2 placed after 3 earlier
                            // points becomes 5.
                            result.contourEnds[i + result.numPoints] = (result.numFlags + (ms.contourEnds[i] & 0xFFFF)) & 0xFFFF;
                        }

                        // The cursors advance only after both copy loops, because both loops use
                        // the old numFlags as their base.
                        result.numFlags += ms.numFlags;
                        result.numPoints += ms.numPoints;
                    }

                    outline = result;

                    computed = true;
                }
            }
        }

        return outline;
    }

    /**
     * computed is not changed here: a value set before the first getSource call is replaced by the
     * built outline, and a value set after it is returned as is.
     */
    @Override
    public void setSource(GlyphSource value) {
        outline = value;
    }
}
