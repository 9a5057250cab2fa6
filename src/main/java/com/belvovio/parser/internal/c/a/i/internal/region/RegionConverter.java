/*
 * Converts a Region into EMF region data or a WMF region, and measures region bounds. Each method
 * first turns the region into a list of rectangles through RegionExtensions.toGdiRegion and
 * toRects. It then either copies those rectangles into integer form, builds one scan per
 * rectangle, or unions them into a bounding box. An empty rectangle list maps to an unbounded
 * rectangle that starts at -Float.MAX_VALUE and has Float.MAX_VALUE width and height.
 */
package com.belvovio.parser.internal.c.a.i.internal.region;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.Region;
import com.belvovio.parser.internal.shared.graphics.imaging.extensions.RegionExtensions;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.objects.EmfRegionData;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.emf.emf.objects.EmfRegionDataHeader;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.wmf.objects.WmfRegion;
import com.belvovio.parser.internal.shared.graphics.imaging.fileformats.wmf.objects.WmfScanObject;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.coordinates.CoordinateConverter;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.matrix.TransformResult;
import com.belvovio.parser.internal.shared.graphics.imaging.internal.transforms.ScanTransforms;

public final class RegionConverter
{
	/**
	 * The same instance is returned for every empty region, both here and by getUnboundedRect.
	 */
	private static final RectangleF unboundedRect = new RectangleF(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
	/**
	 * Counterpart used to fill the EMF header bounds when a region has no rectangles; it is copied
	 * into the bounds, not handed out.
	 */
	private static final RectangleF2 unboundedRegion = new RectangleF2(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);

	public static RectangleF getUnboundedRect()
	{
		return unboundedRect;
	}

	private RegionConverter()
	{
	}

    /**
     * Rectangles come from the default scan transform. Each one becomes an integer Rectangle
     * through TypeUtils.toInt, and the header bounds are their union, so the count always matches
     * the data length. Example: (0,0,10,10) and (20,5,5,5) give bounds (0,0,25,10).
     */
    public static EmfRegionData toEmfRegionData(Region region)
	{
		int countRects = 0;
		RectangleF2[] rects = RegionExtensions.toGdiRegion(region).toRects(ScanTransforms.getDefault());
		RectangleF2 bounds = new RectangleF2();
		Rectangle[] data;

		// An empty region gets no data, a count of zero and the unbounded rectangle as its header
		// bounds.
		if (rects == null || rects.length == 0)
		{
			unboundedRegion.CloneTo(bounds);
			data = new Rectangle[0];
		}
		else
		{
			countRects = rects.length;
			if (rects.length == 1)
			{
				rects[0].CloneTo(bounds);
				data = new Rectangle[1];
				data[0] = new Rectangle(TypeUtils.toInt(rects[0].getX()), TypeUtils.toInt(rects[0].getY()), TypeUtils.toInt(rects[0].getWidth()), TypeUtils.toInt(rects[0].getHeight()));
			}
			else
			{
				rects[0].CloneTo(bounds);
				data = new Rectangle[rects.length];
				data[0] = new Rectangle(TypeUtils.toInt(rects[0].getX()), TypeUtils.toInt(rects[0].getY()), TypeUtils.toInt(rects[0].getWidth()), TypeUtils.toInt(rects[0].getHeight()));
				for (int i = 1; i < rects.length; ++i)
				{
					RectangleF2.union(bounds, rects[i]).CloneTo(bounds);
					data[i] = new Rectangle(TypeUtils.toInt(rects[i].getX()), TypeUtils.toInt(rects[i].getY()), TypeUtils.toInt(rects[i].getWidth()), TypeUtils.toInt(rects[i].getHeight()));
				}
			}
		}

		EmfRegionData result = new EmfRegionData();
		result.setData(data);
		result.setRegionDataHeader(new EmfRegionDataHeader());
		result.getRegionDataHeader().setCountRects(countRects);
		result.getRegionDataHeader().setBounds(new Rectangle(TypeUtils.toInt(bounds.getX()), TypeUtils.toInt(bounds.getY()), TypeUtils.toInt(bounds.getWidth()), TypeUtils.toInt(bounds.getHeight())));

        return result;
	}

    /**
     * Unlike toEmfRegionData, this uses a fresh TransformResult and takes its bounding rectangle,
     * rounded, from getRegionBounds. With no rectangles, the region is returned without any scans
     * set.
     */
    public static WmfRegion toWmfRegion(Region region)
	{
		RectangleF2[] rects = RegionExtensions.toGdiRegion(region).toRects(new TransformResult());
		RectangleF bounds = RegionConverter.getRegionBounds(region);

		WmfRegion result = new WmfRegion();
        WmfScanObject[] AScans;

		result.setBoundingRectangle(Rectangle.round(bounds));
		result.setObjectType((short) 6);

		if (rects.length == 0)
		{
			return result;
		}

		result.setAScans(new WmfScanObject[rects.length]);
		AScans = result.getAScans();

		// One scan object per region rectangle
		for (int i = 0; i < rects.length; i++)
		{
			WmfScanObject scan = new WmfScanObject();
			AScans[i] = scan;

			// Each scan carries a single point holding the rectangle's left and right edges, with top
			// and bottom taken from the rectangle's vertical edges.
			scan.setScanLines(new Point[1]);
			// Example: a rectangle at x 2 with width 5 gives the point (2, 7).
			Point pt = new Point(CoordinateConverter.toInt(rects[i].getX()), CoordinateConverter.toInt(rects[i].getX() + rects[i].getWidth()));

			AScans[i].getScanLines()[0] = pt;

			scan.setTop(CoordinateConverter.toInt(rects[i].getTop()));
			scan.setBottom(CoordinateConverter.toInt(rects[i].getBottom()));
		}

		return result;
	}

	/**
	 * A single rectangle is copied as is, and several are unioned into one box. A null or empty
	 * list gives the shared unbounded rectangle.
	 */
	public static RectangleF getRegionBounds(Region region)
	{
		RectangleF2[] rects = RegionExtensions.toGdiRegion(region).toRects(new TransformResult());

		if (rects == null || rects.length == 0)
		{
			return unboundedRect;
		}

		if (rects.length == 1)
		{
			return new RectangleF(rects[0].getX(), rects[0].getY(), rects[0].getWidth(), rects[0].getHeight());
		}

		RectangleF2 bounds = rects[0].clone();
		for (int i = 1; i < rects.length; ++i)
		{
			RectangleF2.union(bounds, rects[i]).CloneTo(bounds);
		}

		return new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}
}
