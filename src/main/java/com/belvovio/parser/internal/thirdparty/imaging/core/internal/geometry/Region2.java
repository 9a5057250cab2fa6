/*
 * Holds one found region: two quadrangles, a scale and a byte bitmap; the copy constructor builds
 * new Quadrangle and ByteBitmap2 objects from the other region's fields.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

public class Region2 {
	public Quadrangle edgeA;
	public Quadrangle edgeB;
	public float scale = 0.0f;
	public ByteBitmap2 matrix;

	public Region2() {

	}

	public Region2(Region2 other) {
		edgeA = new Quadrangle(other.edgeA);
		edgeB = new Quadrangle(other.edgeB);
		scale = other.scale;
		matrix = new ByteBitmap2(other.matrix);
	}
}
