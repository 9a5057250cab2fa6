/*
 * Holds one decoded barcode: its type, text, bounding quadrangle, angle, inversion flag and
 * confidence, all as public mutable fields. copy() goes through the copy constructor, and each
 * subclass overrides it so a copy keeps the runtime type.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;

public class BarcodeResult implements ImageProvider
{
	public SingleDecodeType type;
	public String text;
	public Quadrangle bounds;
	public double angle;
	public boolean isInverted;
	public float confidence;

	// //
	// Constructor for BarcodeResult. Only initializes members.
	// //
	public BarcodeResult()
	{
		// Defaults are no type, empty text, a new empty quadrangle, and zero angle and confidence.
		this.type = DecodeType.NONE; // Default type
		this.text = "";
		this.bounds = new Quadrangle();
		this.angle = 0f;
		this.isInverted = false;
		this.confidence = 0f;
	}

	public BarcodeResult(SingleDecodeType type, String text)
	{
		this.type = type;
		this.text = text;
		this.bounds = new Quadrangle();
		this.angle = 0f;
		this.isInverted = false;
		this.confidence = 0f;
	}

	// //
	// Constructor for BarcodeResult. Initializes using data from a different BarcodeResult.
	// //
	public BarcodeResult(BarcodeResult src)
	{
		this.type = src.type;
		this.text = src.text;
		// The copy gets its own Quadrangle object built from the source's.
		this.bounds = new Quadrangle(src.bounds);
		this.angle = src.angle;
		this.isInverted = src.isInverted;
		this.confidence = src.confidence;
	}

	public BarcodeResult copy()
	{
		return new BarcodeResult(this);
	}

	@Override
	public Quadrangle provideImage()
	{
		// Returns the live bounds object, so changes made to it show in this result.
		return this.bounds;
	}
}
