package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.Drawing2D;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Drawing2D.PathData;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Pen;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.PointF;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Rectangle;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.parser.internal.c.a.ms.System.ICloneable;
import com.belvovio.parser.internal.c.a.ms.lang.Ref;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
* This class is based on java2D's GeneralPath class and adds some new methods
* available in gdi+ and System.Drawing.Drawing2D.GraphicsPath.
* Quad segments are stored as cubic ones.
*/
public class ExtendedGeneralPath extends GeneralPathWrapper implements ICloneable, Shape, Cloneable {

    /**
     * These values match GeneralPath.WIND_EVEN_ODD and WIND_NON_ZERO.
     */
    public static final int WIND_EVEN_ODD = 0;
    public static final int WIND_NON_ZERO = 1;


    // path types related constants
    public static final byte SEG_MOVETO = (byte) 0x0;
    /**
     * These codes equal the PathIterator segment codes, which the methods below compare against
     * directly.
     */
    public static final byte SEG_LINETO = (byte) 0x1;
    public static final byte SEG_QUADTO = (byte) 0x2;
    public static final byte SEG_CUBICTO = (byte) 0x3;
    public static final byte SEG_CLOSE = (byte) 0x4;
    public static final byte SEG_MASK = (byte) 0x07;

    /**
     * The set containing positions of markers
     */
    HashSet<Integer> markers = new HashSet<>();

    ////////////////////////
    // private constants
    ////////////////////////

    // Constants bounding the starting size and growth of the types and coords arrays.
    private static final int INIT_SIZE = 20;
    /**
     * Caps how many entries each growth step adds to the getTypes and getCoords buffers.
     */
    private static final int EXPAND_MAX = 500;

    // constructors
    /**
     * Builds a new initially empty path.
     */
    public ExtendedGeneralPath() {
    }

    /**
     * Construct a path object with the specified winding rule to control operations that
     * require the interior of the path to be defined.
     *
     * @param rule an integer specifying the winding rule
     * @see #WIND_EVEN_ODD
     * @see #WIND_NON_ZERO
     */
    public ExtendedGeneralPath(int rule) {
        super(rule);
    }

    /**
     * Constructs a path object with the specified winding rule and initial number of
     * coordinates.
     *
     * @param rule  an integer specifying the winding rule
     * @param initialCapacity  an integer specifying the initial capacity
     */
    public ExtendedGeneralPath(int rule, int initialCapacity) {
        super(rule, initialCapacity);
    }

    /**
     * Constructs the path from the given {@link GeneralPath}, converting
     * quad segments (if any present) to cubic.
     * @param s the given {@link GeneralPath} object
     */
    public ExtendedGeneralPath(GeneralPath s) {
        super(s);
        // Quads from the source become cubics, so the path never holds quad segments.
        quad2cubic();
    }

    /**
     * Creates a new path with the same geometry as the given shape. If the given shape is an
     * instance of ExtendedGeneralPath, its markers are copied as well.
     * @param s the specified {@link Shape} object
     */
    public ExtendedGeneralPath(Shape s) {
        super(s);
        if (s instanceof ExtendedGeneralPath) {
            // Markers go into a new set, so later changes to either path leave the other alone.
            markers = new HashSet<>(((ExtendedGeneralPath)s).markers);
        }
        quad2cubic();
    }

    // ExtendedGeneralPath specific methods
    /**
     * Returns an array containing path segment types as gdi+ specific
     * (with some bytes marked if any markers).
     * @return an array of path types
     */
    public byte[] getTypes() {
        // Holds one entry per point, as gdi+ lays out path types: a cubic contributes three
        // entries, a quad two, and a move or line one. A close adds no entry but sets 0x80 on the
        // preceding point, and a marker sets 0x20. Entries hold PathIterator codes. Move, line,
        // cubic, close gives 5 entries, the last being 3 | 0x80.
        byte[] types = new byte[INIT_SIZE];

        int typeIndex = 0;
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            // duplicate types processing
            float[] coords = new float[6]; // will not be used here
            byte currType = (byte)pi.currentSegment(coords);
            int typesLen = types.length;
            // The array grows before writing, so a cubic's three entries always fit. Each growth
            // step doubles the array but adds at most EXPAND_MAX entries.
            if ((typeIndex + 3) >= typesLen) {
                int delta = typesLen;
                if (delta > EXPAND_MAX) {
                    delta = EXPAND_MAX;
                }
                types = Arrays.copyOf(types, typesLen + delta);
            }
            switch (currType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    types[typeIndex++] = currType;
                    break;
                case PathIterator.SEG_QUADTO:
                    types[typeIndex++] = currType;
                    types[typeIndex++] = currType;
                    break;
                case PathIterator.SEG_CUBICTO:
                    types[typeIndex++] = currType;
                    types[typeIndex++] = currType;
                    types[typeIndex++] = currType;
                    break;
                case PathIterator.SEG_CLOSE:
                    // close is stored as a flag on the previous point
                    types[typeIndex-1] |= 0x80;
                    break;
                default:
                    break;
            }
            pi.next();
        }

        // set markers if any present.
        for (Iterator<Integer> iterator = markers.iterator(); iterator.hasNext(); ) {
            // Markers are point indices into this array. They are applied before it is trimmed to
            // the used length.
            types[iterator.next()] |= 0x20;
        }
        types = Arrays.copyOf(types, typeIndex);

        return types;
    }

    /**
     * Sets all coordinates of this path to zero preserving its other properties.
     */
    public void setCoordsToZero() {
        List<Byte> types = new ArrayList<>();
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone(); pi.next()) {
            byte segType = (byte)pi.currentSegment(new float[6]);
            types.add(segType);
        }
        // Only the segment types are kept. The path is rebuilt with the same structure but every
        // point at the origin.
        reset();
        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case PathIterator.SEG_MOVETO:
                    moveTo(0, 0);
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo(0, 0);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(0, 0, 0, 0);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(0, 0, 0, 0, 0, 0);
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets all coordinates of this path to NaN preserving its other properties.
     */
    public void setCoordsToNaN() {
        List<Byte> types = new ArrayList<>();
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone(); pi.next()) {
            byte segType = (byte)pi.currentSegment(new float[6]);
            types.add(segType);
        }
        reset();
        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case PathIterator.SEG_MOVETO:
                    moveTo(Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo(Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rounds all coordinates of this path preserving its other properties.
     */
    public void roundCoords() {
        List<Byte> types = new ArrayList<>();
        float[] coords = this.getCoords();
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone(); pi.next()) {
            byte segType = (byte)pi.currentSegment(new float[6]);
            types.add(segType);
        }
        reset();
        for (int i = 0, j = 0; j < types.size(); j++) {
            switch (types.get(j)) {
                case PathIterator.SEG_MOVETO:
                    // Math.round on a float rounds half up to an int: 2.5 becomes 3 and -2.5
                    // becomes -2. The coords were read before reset() cleared the path.
                    moveTo(Math.round(coords[i++]), Math.round(coords[i++]));
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo(Math.round(coords[i++]), Math.round(coords[i++]));
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(Math.round(coords[i++]), Math.round(coords[i++]), 
                            Math.round(coords[i++]), Math.round(coords[i++]));
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(Math.round(coords[i++]), Math.round(coords[i++]), 
                            Math.round(coords[i++]), Math.round(coords[i++]),
                            Math.round(coords[i++]), Math.round(coords[i++]));
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Returns an array containing path coordinates.
     * @return an array of coordinates which describe elements of the path object
     */
    public float[] getCoords() {
        float[] coords = new float[6];
        // Holds x,y pairs for every point, in the same order as getTypes, so its length is twice
        // getTypesCount. A close adds nothing.
        float[] rArr = new float[INIT_SIZE];

        int coordsIndex = 0;
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            byte currType = (byte)pi.currentSegment(coords);

            int typesLen = rArr.length;
            // Room for the six floats of a cubic is ensured before each segment.
            if ((coordsIndex + 6) >= typesLen) {
                int delta = typesLen;
                if (delta > EXPAND_MAX) {
                    delta = EXPAND_MAX;
                }
                rArr = Arrays.copyOf(rArr, typesLen + delta);
            }
            switch (currType) {
                case PathIterator.SEG_MOVETO:
                    rArr[coordsIndex++] = coords[0];
                    rArr[coordsIndex++] = coords[1];
                    break;
                case PathIterator.SEG_LINETO:
                    rArr[coordsIndex++] = coords[0];
                    rArr[coordsIndex++] = coords[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    rArr[coordsIndex++] = coords[0];
                    rArr[coordsIndex++] = coords[1];
                    rArr[coordsIndex++] = coords[2];
                    rArr[coordsIndex++] = coords[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    rArr[coordsIndex++] = coords[0];
                    rArr[coordsIndex++] = coords[1];
                    rArr[coordsIndex++] = coords[2];
                    rArr[coordsIndex++] = coords[3];
                    rArr[coordsIndex++] = coords[4];
                    rArr[coordsIndex++] = coords[5];
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
                default:
                    break;
            }
            pi.next();
        }

        rArr = Arrays.copyOf(rArr, coordsIndex);
        return rArr;
    }

    /**
     * Returns number of elements in the types array.
     * @return number of elements in the types array
     */
    public int getTypesCount() {
        // Counts points the same way getTypes makes entries, so the result equals
        // getTypes().length without building the array.
        int coordsCount = 0;
        float[] coords = new float[6];
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            switch ((byte)pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    coordsCount++;
                    break;
                case PathIterator.SEG_LINETO:
                    coordsCount++;
                    break;
                case PathIterator.SEG_QUADTO:
                    coordsCount += 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    coordsCount += 3;
                    break;
                default:
                    break;
            }
            pi.next();
        }
        return coordsCount;
    }

    /**
     * Returns number of elements in the coords array.
     * @return number of elements in the coords array
     */
    public int getCoordsCount() {
        return getCoords().length;
    }

    /**
     * Tests whether the last figure of this path is closed.
     * @return <code>true</code> if the last segment closes the figure or the path is empty;
     * <code>false</code> otherwise
     */
    public boolean getLastFigureClosed() {
        // -1 is not a segment code, so it still holds only for an empty path, which counts as
        // closed.
        byte last = -1;
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            last = (byte)pi.currentSegment(new float[6]);
            pi.next();
        }
        if (last == -1) {
            return true;
        }
        return last == PathIterator.SEG_CLOSE;
    }

    public int getPointCount() {
        return getCoordsCount() / 2;
    }

    /**
     * Returns a {@link PathData} object representing this path.
     * @return a {@link PathData} object representing this path
     */
    public PathData getPathData() {
        return new PathData(this);
    }

    /* (non-Javadoc)
     * @see java.awt.geom.GeneralPath#append(java.awt.Shape, boolean)
     */
    public void append(Shape s) {
        // The appended shape is connected to the current figure only when that figure is still
        // open.
        append(s, !getLastFigureClosed());
    }

    @Override
    public void append(Shape s, boolean connect) {
        super.append(s, connect);
        // Keeps the rule that the path holds no quad segments.
        quad2cubic();
    }

    @Override
    public Object deepClone() {
        // Goes through the Shape constructor, which also copies the markers.
        return (ExtendedGeneralPath) new ExtendedGeneralPath(this);
    }


    static boolean nr_curve_flatten(
            float x0,float y0,float x1,float y1,float x2,float y2,float x3,float y3,
            float flatness,
            int level,List<PointF> result)
    {
        boolean flat = false;
        boolean subdivide = false;

        /* Vectors to control points relative to starting point */
        float dx1 = x1 - x0;
        float dy1 = y1 - y0;

        float dx2 = x2 - x0;
        float dy2 = y2 - y0;

        float dx3 = x3 - x0;
        float dy3 = y3 - y0;

        float dx32 = x3 - x2;
        float dy32 = y3 - y2;

        // Constraint squareness here...
        float tol = flatness;

        // flatness is compared with squared lengths, so it acts as a squared distance. When the
        // chord is shorter than that, the curve counts as flat only if both control points also
        // lie that close to the start.
        if ((dx3 * dx3 + dy3 * dy3)<tol)
        {
            // The chord is so short that the factors below become inaccurate.
            // Check simple distances and subdivide if these do not approximate flatness sufficiently
            if (dx1 * dx1 + dy1 * dy1 < tol
                    && dx2 * dx2 + dy2 * dy2 < tol)	
                flat = true;
            else
                subdivide = true;
        }

        if ( ! flat && ! subdivide)
        {
            // Scaling by the squared chord length lets the cross products be compared directly. c1
            // equals the chord length times the distance of control point 1 from the chord line,
            // so c1*c1 > tol means that distance squared exceeds flatness.
            tol *= (dx3 * dx3 + dy3 * dy3);

            // Cross products
            float c1 = dx1 * dy3 - dy1 * dx3;
            float c2 = dx2 * dy3 - dy2 * dx3;

            // Dot products
            float a1 = dx1 * dx3 + dy1 * dy3;
            // a1 < 0 means control point 1 projects before the start, a3 < 0 means control point 2
            // projects past the end, and a1 >= a2 means the control points are out of order along
            // the chord. Each of these forces a split.
            float a2 = dx2 * dx3 + dy2 * dy3;
            float a3 = dx32* dx3 + dy32* dy3;

            // Basically, if either control point is too far out of line or their projection to the chord 
            // is outside of the chord we subdivide.
            if (c1 * c1  > tol)
                subdivide = true;
            else if (c2 * c2  > tol)
                subdivide = true;
            else if (a1 < 0.0 && a1 * a1  > tol)
                subdivide = true;
            else if (a3 < 0.0 && a3 * a3  > tol)
                subdivide = true;
            else if (a1 >= a2)
                subdivide = true;
            else
                flat = true;
        }

        // Just add the point as the segment is flat enough
        if (flat)
        {
            // Only the end point is added; the start point is already in the output from the
            // previous piece or segment.
            result.add(new PointF(x3, y3));
            return true;
        }

        // At depth 15 the curve is given up on and false propagates through every caller, so a
        // curve that is still not flat fails the whole flattening rather than being cut short.
        if (level >= 15)
            return false;	 // Limits the recursion depth
        {
            // Subdivide the curve at t=1/2 and recurse...
            float x01 = (x0 + x1) * 0.5f;
            float y01 = (y0 + y1) * 0.5f;

            // Midpoint subdivision at t=1/2. xx2 and x23_2 are second-level points and xx3 is the
            // curve point at t=1/2. For x0..x3 = 0,0,4,4 the halves meet at xx3 = 2, with new
            // inner controls 1 and 3.
            float xx2 = (x0 + x1 * 2.0f + x2) * 0.25f;
            float xy2 = (y0 + y1 * 2.0f + y2) * 0.25f;

            float x23 = (x2 + x3) * 0.5f;
            float y23 = (y2 + y3) * 0.5f;

            float x23_2 = (x1 + x2 * 2.0f + x3) * 0.25f;
            float y23_2 = (y1 + y2 * 2.0f + y3) * 0.25f;

            float xx3 = (xx2 + x23_2) * 0.5f;
            float xy3 = (xy2 + y23_2) * 0.5f;

            if (! nr_curve_flatten(x0, y0, x01, y01, xx2, xy2, xx3, xy3, flatness, level + 1, result))
                return false;
            if (! nr_curve_flatten(xx3, xy3, x23_2, y23_2, x23, y23, x3, y3, flatness, level + 1, result))
                return false;
        }

        return true;
    }

    private static boolean gdip_convert_bezier_to_lines(float[] coords, int index, float flatness, 
            List<PointF> flat_points, List<Byte> flat_types)
    {
        PointF pt0;
        PointF pt1;
        PointF pt2;
        PointF pt3;
        List<PointF> flattenPoints;
        // index is the point index of the first control point, so the start point is index-1 and
        // the end point is index+2. Both must exist in the flat coords array, or the curve is
        // rejected.
        if ((index > 0) && (index + 2 < coords.length / 2))
        {
            pt0 = new PointF(coords[(index - 1) * 2], coords[(index - 1) * 2 + 1]);
            pt1 = new PointF(coords[index * 2], coords[index * 2 + 1]);
            pt2 = new PointF(coords[(index + 1) * 2], coords[(index + 1) * 2 + 1]);
            pt3 = new PointF(coords[(index + 2) * 2], coords[(index + 2) * 2+ 1]);
            flattenPoints = new ArrayList<>();
            if (! nr_curve_flatten(pt0.getX(), pt0.getY(), pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(),pt3.getX(), pt3.getY(),  flatness, 0, flattenPoints))
            {
                flattenPoints.clear();
                return false;
            }

            // Every flattened point is emitted as LINETO. The curve's start point is not repeated.
            if (flattenPoints.size() > 0)
            {
                flat_points.add(flattenPoints.get(0));
                flat_types.add((byte) PathIterator.SEG_LINETO);
            }
            //Prepares new points for processing.
            byte type = PathIterator.SEG_LINETO;
            for (int cnt = 1; cnt < flattenPoints.size(); cnt++)
            {
                flat_points.add(flattenPoints.get(cnt));
                flat_types.add(type);
            }

            flattenPoints.clear();

            return true;
        }
        return false;
    }

    /**
     * Replaces the curves of this path by line segments.
     * @param matrix the matrix may be null
     * @param flatness the flatness parameter controls the accuracy of the path approximation
     * @return true if successfull, else otherwise
     */
    public boolean gdipFlattenPath(Matrix matrix, float flatness)
    {
        float[] coords;
        byte[] types;

        List<PointF> trackPoints;
        List<Byte> trackTypes;
        trackPoints = new ArrayList<>();
        trackTypes = new ArrayList<>();

        if (matrix != null)
        {
            Shape r = matrix.getNativeObject().createTransformedShape(this);
            reset();
            append(r);
        }
        // A path without cubic segments is returned untouched. Quads never remain, since
        // construction and append convert them.
        if(!this.hasCurve())
            return true;


        coords = getCoords();
        types = getTypes();

        PointF p;
        for (int i = 0; i < coords.length / 2; i++)
        {
            p = new PointF(coords[i * 2], coords[i * 2 + 1]);
            byte type = types[i];
            // Masking with 3 ignores the 0x80 close and 0x20 marker flags that getTypes sets. Only
            // a cubic point has both low bits set.
            if ((type & PathIterator.SEG_CUBICTO) == PathIterator.SEG_CUBICTO)
            {
                // Math.abs makes a negative flatness behave like its magnitude.
                if (gdip_convert_bezier_to_lines(coords, i, Math.abs(flatness), trackPoints, trackTypes) == false)
                {
                    // the curve cannot be flattened: the path degenerates to a single point
                    PointF pt = new PointF(0, 0);
                    trackPoints = new ArrayList<>();
                    trackTypes = new ArrayList<>();
                    trackPoints.add(pt);
                    trackTypes.add((byte) PathIterator.SEG_MOVETO);
                    trackPoints.add(pt);
                    trackTypes.add((byte) PathIterator.SEG_LINETO);
                    trackPoints.add(pt);
                    trackTypes.add((byte) PathIterator.SEG_LINETO);
                    trackPoints.add(pt);
                    trackTypes.add((byte) PathIterator.SEG_LINETO);
                    break;
                }
                int last = trackTypes.size() - 1;
                trackTypes.set(last, (byte) (trackTypes.get(last) | (types[i + 2] & 0x80)));
                // Skips the second control point; the loop increment then passes the end point.
                // The conversion has already consumed all three points of the cubic.
                i += 2;
            }
            else
            {
                trackPoints.add(p);
                trackTypes.add(type);
            }
        }
        //reset, old edges are erased
        this.reset();


        for (int j = 0; j < trackTypes.size(); j++)
        {
            // & 0xff turns the signed byte into 0..255, so flagged types such as 3|0x80 style
            // values compare as positive ints. 0x81 is a closing line and 0xa1 is a closing line
            // that also carries a marker.
            int k = trackTypes.get(j)&0xff;
            switch (k)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_MOVETO | 0x20:
                    moveTo(trackPoints.get(j).getX(), trackPoints.get(j).getY());
                    break;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_LINETO | 0x20:
                    lineTo(trackPoints.get(j).getX(), trackPoints.get(j).getY());
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                case PathIterator.SEG_LINETO | 0x80:
                case PathIterator.SEG_LINETO | 0xa0:
                    lineTo(trackPoints.get(j).getX(), trackPoints.get(j).getY());
                    this.closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + k);
            };
        }


        return true;
    }

    /**
     * Only cubic segments count as curves, since quads are converted on construction and on
     * append.
     */
    public boolean hasCurve() {
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            byte currType = (byte)pi.currentSegment(new float[6]);
            if (currType == PathIterator.SEG_CUBICTO) {
                return true;
            }
            pi.next();
        }
        return false;
    }

    public boolean gdipGetPathWorldBounds(Ref<RectangleF> outbounds, Matrix matrix, Pen pen)
   {
        RectangleF bounds = null;
        ExtendedGeneralPath org_path;
        float a;

        bounds = outbounds.value;

        // A null target rectangle fails without touching anything.
        if (bounds == null)  return false;

        if (this.getPathIterator(null).isDone())
        {
            bounds.setX(0);
            bounds.setY(0);
            bounds.setWidth(0);
            bounds.setHeight(0);
            return true;
        }

        // Flattening works on a deep clone at flatness 25, so this path keeps its curves.
        ExtendedGeneralPath path = (ExtendedGeneralPath)this.deepClone();
        if (path.gdipFlattenPath(matrix, 25))
        {
            PointF p;

            float[] coords = path.getCoords();
            p = new PointF(coords[0], coords[1]);

            bounds.setX(p.getX());
            bounds.setY(p.getY());

            if(path.getPointCount() == 1)
            {
                bounds.setWidth(0);
                bounds.setHeight(0);
                return true;
            }

            // width and height hold the maximum coordinates until the loop ends
            bounds.setWidth(p.getX());
            bounds.setHeight(p.getY());
            for (int i = 1; i < coords.length / 2; i++)
            {
                p = new PointF(coords[i * 2], coords[i * 2 + 1]);
                if (p.getX() < bounds.getX())
                    bounds.setX(p.getX());
                if (p.getY() < bounds.getY())
                    bounds.setY(p.getY());
                if (p.getX() > bounds.getWidth())
                    bounds.setWidth(p.getX());
                if (p.getY() > bounds.getHeight())
                    bounds.setHeight(p.getY());
            }

            bounds.setWidth(bounds.getWidth() - bounds.getX());
            bounds.setHeight(bounds.getHeight() - bounds.getY());

            if (pen != null)
            {
                // The pen widens the box by half its width on each side, and widths below 1 count
                // as 1. For x from 10 to 30 and a width of 4, x becomes 8 and the width 24.
                a = (pen.getWidth() < 1.0) ? 1.0f : pen.getWidth();

                a = a / 2;

                bounds.setX(bounds.getX() - a);
                bounds.setY(bounds.getY() - a); 
                bounds.setWidth(bounds.getWidth() + a * 2);
                bounds.setHeight(bounds.getHeight() + a * 2);
            }
        } 

        return true;
    }

    public boolean gdipGetPathWorldBoundsI(Ref<Rectangle> boundsRef, Matrix matices, Pen pen)
    {
        Rectangle bounds = null;
        RectangleF fboxes =new RectangleF();

        ExtendedGeneralPath path = this;
        bounds = boundsRef.value;

        if ( path != null && bounds != null)
        {
            if (path.gdipGetPathWorldBounds(new Ref<>(fboxes), matices, pen) == false)
                return false;

            // The (int) casts truncate toward zero: 2.7 gives 2 and -1.5 gives -1. Width and
            // height are truncated separately from the origin.
            bounds.setX((int)fboxes.getX());
            bounds.setY((int)fboxes.getY());

            bounds.setWidth((int)fboxes.getWidth());
            bounds.setHeight((int)fboxes.getHeight());
        } else {
            return false;
        }
        return true;
    }


    /**
     * Returns a flattening iterator over this path.
     * @see Shape#getPathIterator(java.awt.geom.AffineTransform, double)
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return (PathIterator)new JFlatteningPathIterator(this.getPathIterator(at), flatness);
    }

    /* (non-Javadoc)
     * @see java.awt.geom.GeneralPath#reset()
     */
    @Override
    public void reset() {
        // Besides clearing the geometry, this sets the even-odd rule and drops all markers.
        // Methods that rebuild the path through reset() therefore lose both. reverse and quad2cubic call
        // super.reset() instead, so the markers survive.
        super.reset();
        this.setWindingRule(getRuleByFillMode(0));
        markers.clear();
    }

    public static int getRuleByFillMode(int fillmode) {
        // Fill mode 0 maps to even-odd and 1 to non-zero. Any other value is returned unchanged as
        // the rule.
        if (fillmode == 0) {
            return GeneralPath.WIND_EVEN_ODD;
        }
        if (fillmode == 1) {
            return GeneralPath.WIND_NON_ZERO;
        }
        return fillmode;
    }

    /* (non-Javadoc)
     * @see java.awt.Shape#createTransformedShape(java.awt.geom.AffineTransform)
     */
    @Override
    public Shape createTransformedShape(AffineTransform at) {
        // Works on a copy, so this path is unchanged. A null transform yields a plain copy.
        ExtendedGeneralPath copy = (ExtendedGeneralPath) deepClone();
        if (at != null) {
            copy.transform(at);
        }
        return (Shape)copy;
    }

    /**
     * Applies a geometric transformation to this path or part of this path,
     * using strictly matrix multiplication
     * @param at the transformation matrix
     * @param startCoord the first coordinate to operate on
     * @param numCoords the number of coordinates to operate on
     */
    public void transform(AffineTransform at, int startCoord, int numCoords) {

        float[] coords = this.getCoords();
        List<Byte> types = new ArrayList<Byte>();
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone(); pi.next()) {
            byte segType = (byte)pi.currentSegment(new float[6]);
            types.add(segType);
        }

        // startCoord is an offset into the flat coords array and numCoords counts floats, so
        // numCoords/2 points are transformed in place. startCoord=2 and numCoords=4 transforms the
        // second and third points.
        at.transform(coords, startCoord, coords, startCoord, numCoords/2);

        reset();

        int c = 0;
        for (Byte typ : types) {
            switch (typ) {
                case PathIterator.SEG_MOVETO:
                    moveTo(coords[c++], coords[c++]);
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo(coords[c++], coords[c++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(coords[c++], coords[c++], coords[c++], coords[c++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(coords[c++], coords[c++], coords[c++], coords[c++], coords[c++], coords[c++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + typ);
            }
        }
    }

    /**
     * Sets a marker at the last point of the path
     */
    public void setMarkers() {
        setMarkers(getTypesCount());
    }

    /**
     * Sets a marker at the last of the given number of points
     * @param typesCount count of points; the marker is set at the last one
     */
    public void setMarkers(int typesCount) {
        if (typesCount > 0) {
            // Markers are stored as point indices, so the marker goes on point typesCount-1. A
            // count of zero or less sets nothing.
            markers.add(typesCount-1);
        }
    }

    /**
     * Clear all markers on all points
     */
    public void clearMarkers() {
        markers.clear();
    }

    public boolean isNewFigure() {
        byte[] types = getTypes();
        if (types.length == 0) {
            return true;
        }
        // & 0xff undoes sign extension. The 0x80 bit means the last point closes its figure, so
        // the next point starts a new one; an empty path also starts one.
        int intType = (types[types.length - 1] & 0xff);
        return (intType & 0x80) == 0x80;
    }

    public void closeAllFigures() {
        float[] coords = getCoords();
        List<Byte> segs = new ArrayList<>();


        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            byte currType = (byte)pi.currentSegment(new float[6]);
            segs.add(currType);
            pi.next();
        }

        // The inserted close sits at i, so the next iteration reaches the MOVETO with a close
        // already before it, and no second close is added. A close takes no coordinates, so coords
        // still lines up with the segments.
        for (int i = 1; i < segs.size(); i++) {
            if (segs.get(i) == PathIterator.SEG_MOVETO) {
                if (segs.get(i-1) != PathIterator.SEG_CLOSE) {
                    segs.add(i, (byte) PathIterator.SEG_CLOSE);
                }
            }
        }
        if (!segs.isEmpty() && segs.get(segs.size() - 1) != PathIterator.SEG_CLOSE) {
            segs.add((byte) PathIterator.SEG_CLOSE);
        }

        this.reset();
        for (int i = 0, j = 0; j < segs.size(); j++) {
            switch (segs.get(j)) {
                case PathIterator.SEG_MOVETO:
                    this.moveTo(coords[i++], coords[i++]);
                    break;
                case PathIterator.SEG_LINETO:
                    this.lineTo(coords[i++], coords[i++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    this.quadTo(coords[i++], coords[i++], coords[i++], coords[i++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(coords[i++], coords[i++], coords[i++], coords[i++], coords[i++],
                            coords[i++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    break;
            }

        } 
    }

    /**
     * Discards the contents of this ExtendedGeneralPath, including its markers.
     */
    public void clear() {
        markers.clear();
        reset();
    }

    /**
     * Reverses the order of the points in this GeneralPath.
     */
    public void reverse() {
        float[] coords = this.getCoords();

        // Swaps point pairs end for end, keeping each x with its y. With three points, point 0
        // trades with point 2 and point 1 stays put.
        for (int i = 0, j=coords.length/2; i < j;){
            int k = i++;
            int l = i++;
            int k2 = coords.length - i;
            int l2 = k2+1;
            float coord0 = coords[k];
            float coord1 = coords[l];
            coords[k] = coords[k2];
            coords[l]=coords[l2];
            coords[k2]=coord0;
            coords[l2]=coord1; 
        }

        byte[] types = this.getTypes();

        List<Byte> segs = new ArrayList<>();
        for (PathIterator pi = this.getPathIterator(null); !pi.isDone();) {
            byte currType = (byte)pi.currentSegment(new float[6]);
            segs.add(currType);
            pi.next();
        }

        // super.reset() keeps the markers, which are remapped from their old indices below.
        super.reset();


        List<Byte> resverseSeg  = new ArrayList<>(segs.size());

        boolean closed = false;
        boolean firstLine = false;

        // The segments are walked backwards. A close becomes the move that starts the reversed
        // figure, and the move that began a closed figure becomes its close. An open figure gets a
        // move before its last drawing segment.
        for (int i = segs.size() - 1; i >= 0; i--){

            byte state = segs.get(i);
            if (state == PathIterator.SEG_CLOSE)
            {
                resverseSeg.add((byte) PathIterator.SEG_MOVETO);
                firstLine = true;
                closed = true;
            }
            else if ((state == PathIterator.SEG_LINETO) || (state == PathIterator.SEG_CUBICTO)
                    ||  (state == PathIterator.SEG_QUADTO))
            {
                if (firstLine == false)
                {
                    resverseSeg.add((byte) PathIterator.SEG_MOVETO);
                    firstLine = true;
                    resverseSeg.add(state); 
                }
                else
                {
                    resverseSeg.add(state);
                }
            }
            else if (state == PathIterator.SEG_MOVETO)
            {
                if (closed)
                {
                    resverseSeg.add((byte) PathIterator.SEG_CLOSE);
                    firstLine = false;  
                    closed = false;  
                }
                else if (resverseSeg.size() < segs.size())
                    resverseSeg.add((byte)0);
            }
        }
        int a = 0;
        for (int i = 0; i < resverseSeg.size(); i++)
        {
            byte state = resverseSeg.get(i);
            switch (state)
            {
                case PathIterator.SEG_MOVETO:
                    this.moveTo(coords[a++], coords[a++]);
                    break;
                case PathIterator.SEG_LINETO:
                    this.lineTo(coords[a++], coords[a++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    this.quadTo(coords[a++], coords[a++], coords[a++], coords[a++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    this.curveTo(coords[a++], coords[a++], coords[a++], coords[a++], coords[a++],
                            coords[a++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    break;
            }

        }

        // update markers 
        HashSet<Integer> markersCopy = new HashSet<>();
        for (Integer pos : markers) {
            // The new index is types.length - 2 - pos, using the point count from before the
            // rebuild; with 5 points, a marker at 1 moves to 2. Results of 0 or below are dropped.
            int updPos = types.length - 1 - (pos + 1);
            if ((updPos <= types.length -1) && (updPos > 0)) {
                markersCopy.add(updPos);
            }
        }
        markers = markersCopy;
    }

    /**
     * Gets last point of PathData.
     * @return last point.
     */
    public PointF getLastPoint() {
        float[] coords = getCoords();
        //last point
        if (coords.length == 0) {
            // An empty path has no last point.
            throw new ArgumentException("Invalid parameter used.");
        }
        return new PointF(coords[coords.length-2],coords[coords.length-1]) ;
    }

    /**
     * Creates and returns a copy of this object.
     */
    protected Object memberwiseClone()
    {
        return (Object)clone();
    }

    /**
     * Returns a copy of the types array
     * @param shape the given shape
     * @return a list with the types array
     */
    public static List<Byte> getTypes(Shape shape) {
        // Holds one entry per segment with the raw PathIterator code. The instance getTypes
        // differs: it has one entry per point and folds closes into flags.
        List<Byte> segs = new ArrayList<Byte>();
        for (PathIterator pi = shape.getPathIterator(null); !pi.isDone(); pi.next()) {
            byte segType = (byte)pi.currentSegment(new float[6]);
            segs.add(segType);
        }
        return segs;
    }

    /**
     * Converts all quad segments of the path to cubic ones.
     */
    private void quad2cubic() {

        List<Byte> segs = new ArrayList<Byte>();
        boolean areQuadsPresent = false;
        for (PathIterator pathIterator = getPathIterator(null); !pathIterator.isDone(); pathIterator.next()) {
            byte type = (byte)pathIterator.currentSegment(new float[6]);
            segs.add(type);
            if (type == PathIterator.SEG_QUADTO) {
                areQuadsPresent = true;
            }
        }

        // Without quads nothing is rebuilt, so the markers and winding rule survive.
        if (!areQuadsPresent) {
            return;
        }

        float[] coords = getCoords();
        // super.reset() keeps the winding rule and the markers.
        super.reset();


        for (int ci = 0, i = 0, segsSize = segs.size(); i < segsSize; i++) {
            switch (segs.get(i)) {
                case PathIterator.SEG_MOVETO:
                    moveTo(coords[ci++], coords[ci++]);
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo(coords[ci++], coords[ci++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    // Degree elevation of the quad from current point P0, control Q and end P2: C1
                    // = P0 + 2/3(Q - P0) and C2 = C1 + 1/3(P2 - P0), which equals P2 + 2/3(Q -
                    // P2). For P0=(0,0), Q=(3,3), P2=(6,0) this gives C1=(2,2) and C2=(4,2). The
                    // current point is the last pair read, so a quad needs at least one point
                    // before it.
                    float lastX = coords[ci-2];
                    float lastY = coords[ci-1];
                    float c1x = lastX + (2.f/3)*(coords[ci++]-lastX);
                    float c1y = lastY + (2.f/3)*(coords[ci++]-lastY);
                    float ax = coords[ci++];
                    float ay = coords[ci++];
                    curveTo(c1x, c1y, 
                            c1x + (1.f/3)*(ax-lastX), c1y + (1.f/3)*(ay-lastY), 
                            ax, ay);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(coords[ci++], coords[ci++], coords[ci++], coords[ci++], coords[ci++],
                            coords[ci++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
                default:
                    break;
            }
        }
    }

    public HashSet<Integer> getMarkers() {
        // Returns the live set, so changes made through it alter this path's markers.
        return markers;
    }

}
