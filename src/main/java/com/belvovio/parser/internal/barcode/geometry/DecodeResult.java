package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.quadtree.Figure2;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a decoded barcode with spatial and geometric properties.
 */
public class DecodeResult implements ImageProvider, Figure2
{
    /**
     * The decoded barcode type.
     */
    public SingleDecodeType decodeType;

    /**
     * Group identifier.
     */
    public int group;

    /**
     * Average of the items' angle values.
     */
    public float averageX;

    /**
     * List of underlying barcode items forming this result.
     */
    public List<ResultFilterBase> items;

    /**
     * Average score of the items.
     */
    public float averageHeight;

    /**
     * Ratio of the average score to the average item height.
     */
    public float aspectRatio;

    /**
     * Orientation angle in radians.
     */
    public double angle;

    /**
     * Spatial bounds as a quadrilateral.
     */
    public Quadrangle bounds;

    /**
     * Center point of the barcode.
     */
    public IntPoint center;

    /**
     * Creates a new empty decode result with default values.
     */
    public DecodeResult()
    {
        decodeType = DecodeType.NONE;
        group = 0;
        averageX = 0;
        items = new ArrayList<ResultFilterBase>();
        averageHeight = 0;
        aspectRatio = 0;
        angle = 0;
        bounds = null;
    }

    /**
     * Creates a new decode result with specified type and group.
     */
    public DecodeResult(final SingleDecodeType type, int group)
    {
        // Unlike the default constructor, this one leaves bounds and center null, so provideImage
        // returns null until geometry is set.
        decodeType = type;
        this.group = group;
        items = new ArrayList<ResultFilterBase>();
    }

    /**
     * Creates a copy of the specified decode result.
     */
    public DecodeResult(final DecodeResult value)
    {
        decodeType = value.decodeType;
        group = value.group;
        averageX = value.averageX;
        // Items are copied one by one, so changes to the copy's items do not affect the source.
        items = new ArrayList<ResultFilterBase>(value.items.size());
        for (int i = 0; i < value.items.size(); i++)
            items.add(new ResultFilterBase(value.items.get(i)));
        averageHeight = value.averageHeight;
        aspectRatio = value.aspectRatio;
        angle = value.angle;
        // This throws if value.bounds is null. The center field refers to the source's center.
        bounds = new Quadrangle(value.bounds);
        center = value.center;
    }

    /**
     * Gets the quadrilateral image representation of this barcode result.
     * @return Quadrangle defining the barcode boundaries.
     */
    @Override
    public Quadrangle provideImage()
    {
        return bounds;
    }

    @Override
    public IntPoint getCenter()
    {
        return center;
    }
}
