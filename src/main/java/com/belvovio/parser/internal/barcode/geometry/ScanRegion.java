package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation detail - region to scan when searching for particular barcode types.
 */
class ScanRegion extends DecodeResult 
{
    /**
     * Both edges start empty for the default and type constructors; only the constructors below
     * fill them.
     */
    public List<IntPoint> startEdge  = new ArrayList<IntPoint>();
    public List<IntPoint> endEdge  = new ArrayList<IntPoint>();

    protected List<IntPoint> copyPoints(List<IntPoint> other)
    {
        List<IntPoint> copy = new ArrayList<IntPoint>();
        for (int i = 0; i < other.size(); i++)
        {
            // Points are copied one by one so the new region shares no point objects with the
            // source.
            copy.add(other.get(i).copy());
        }
        return copy;
    }

    public ScanRegion()
    {
        super();
    }

    /**
     * Constructor from decode type
     * @param type decode type
     * @param region value passed on to the decode result
     */
    public ScanRegion(SingleDecodeType type, int region)
    {
        super(type, region);
    }

    /**
     * Creates a region from a decode result; the left corners form the start edge, the right corners the end edge
     * @param other result to copy
     */
    public ScanRegion(DecodeResult other)
    {
        super(other);

        startEdge = new ArrayList<IntPoint>();
        // Each edge holds two points in top-to-bottom order: the left side gives the start edge
        // and the right side the end edge.
        startEdge.add(other.bounds.topLeft.copy());
        startEdge.add(other.bounds.bottomLeft.copy());

        endEdge = new ArrayList<IntPoint>();
        endEdge.add(other.bounds.topRight.copy());
        endEdge.add(other.bounds.bottomRight.copy());
    }

    /**
     * Copy constructor
     * @param other region to copy
     */
    public ScanRegion(ScanRegion other)
    {
        super(other);
        this.startEdge = copyPoints(other.startEdge);
        this.endEdge = copyPoints(other.endEdge);
    }
}
