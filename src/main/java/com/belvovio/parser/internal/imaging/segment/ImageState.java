/*
 * Bundles a Geometry, a bitmap and a region for Segmenter. The three-argument constructor keeps
 * the given references, so callers share them. The copy constructor passes each field to its
 * type's copy constructor instead.
 */
package com.belvovio.parser.internal.imaging.segment;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

/**
 * Represents an image state with geometry, bit map, and a region.
 */
public class ImageState
{
	public Geometry geometry;
	public ByteBitmap2 bits;
	public Quadrangle region;

	public ImageState(Geometry geometry, ByteBitmap2 bits, Quadrangle rect)
	{
		this.geometry = geometry;
		this.bits = bits;
		this.region = rect;
	}

	public ImageState(ImageState st)
	{
		this.geometry = new Geometry(st.geometry);
		this.bits = new ByteBitmap2(st.bits);
		this.region = new Quadrangle(st.region);
	}
}
