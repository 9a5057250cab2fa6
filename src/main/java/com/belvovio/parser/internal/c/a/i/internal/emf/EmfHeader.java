package com.belvovio.parser.internal.c.a.i.internal.emf;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.MetaObject;
import com.belvovio.parser.internal.c.a.i.internal.iY.a;
import com.belvovio.parser.internal.c.a.i.internal.ji.aU;
import com.belvovio.parser.internal.c.a.i.internal.ji.au;

/**
 * 
 *  ENHMETAHEADER
 * 
 */
public class EmfHeader extends MetaObject
{
	/**
	 * Version of the enhanced metafile specification.
	 */
	private short version;

	/**
	 * Number of planes for the target device.
	 */
	private short planes;

	/**
	 * Bit count for the reference device.
	 */
	private short bitCount;

	/**
	 * Size of this record.
	 */
	private long size;

	/**
	 * Type of enhanced metafile record.
	 */
	private int type;

	/**
	 * Offset of the enhanced metafile data.
	 */
	private long offset;

	/**
	 * Reserved by the System.
	 */
	private short reserved;

	/**
	 * A scale context contains information about pixel size and scale.
	 */
	private ScaleContext deviceContext;

	/**
	 * Validity flag; when set, validation also verifies the checksum of the scale context.
	 */
	private boolean valid;

	// constructors:

	/**
	 * Initializes a new default instance of the <see cref="EmfHeader"/> class.
	 */
	public EmfHeader()
	{
		// With scaleFrom left at 0, every unit conversion passes values through unchanged, so
		// pixel sizes set on this instance are stored as given.
		this.deviceContext = new ScaleContext();
		this.deviceContext.setResolution(a.b(96.0F));
	}

	/**
	 * Initializes a new instance of the <see cref="EmfHeader"/> class.
	 * 
	 * @param width The width.
	 * @param height The height.
	 */
	public EmfHeader(int width, int height)
	{
		// A header built from explicit dimensions starts as valid, so validate(true) also checks
		// the scale context checksum.
		this.valid = true;
		this.deviceContext = new ScaleContext();
		// The scale context must be set up before the pixel setters run, because those setters
		// convert through toScaledUnits. With scaleFrom and resolution both 96, values map one to
		// one.
		this.deviceContext.setScaleFrom(96);
		this.deviceContext.setResolution(a.b(96.0F));

		// Width is set before height, and each setter keeps the other dimension, so the order of
		// these two calls does not matter.
		this.setPixelWidth(width);
		this.setPixelHeight(height);

		this.version = 1;
		this.offset = 0;
		this.type = 0;
		// These values are the ones validate requires for a nonzero version: version 1 or 2 and
		// planes equal to 9. The size field still defaults to 0, so validate returns false until a
		// size is set.
		this.planes = 9;
		this.bitCount = 768;
	}

	// PROPERTIES:

	/**
	 * Gets the version.
	 * 
	 * Version of the enhanced metafile specification.
	 */
	public short getVersion()
	{
		return this.version;
	}

	/**
	 * Sets the version.
	 * 
	 * Version of the enhanced metafile specification.
	 */
	public void setVersion(short value)
	{
		this.version = value;
	}

	/**
	 * Gets the planes.
	 *
	 * Number of planes for the target device.
	 */
	public short getPlanes()
	{
		return this.planes;
	}

	/**
	 * Sets the planes.
	 *
	 * Number of planes for the target device.
	 */
	public void setPlanes(short value)
	{
		this.planes = value;
	}

	/**
	 * Gets the bit count.
	 * 
	 * Bit count for the reference device.
	 */
	public short getBitCount()
	{
		return this.bitCount;
	}

	/**
	 * Sets the bit count.
	 *
	 * Bit count for the reference device.
	 */
	public void setBitCount(short value)
	{
		this.bitCount = value;
	}

	/**
	 * Gets the size.
	 * 
	 * Size of this record.
	 */
	public long getSize()
	{
		return this.size;
	}

	/**
	 * Sets the size.
	 *
	 * Size of this record.
	 */
	public void setSize(long value)
	{
		this.size = value;
	}

	/**
	 * Gets the type.
	 * 
	 * Type of enhanced metafile record.
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * Sets the type.
	 * 
	 * Type of enhanced metafile record.
	 */
	public void setType(int value)
	{
		this.type = value;
	}

	/**
	 * Gets the offset.
	 * 
	 * Offset of the enhanced metafile data.
	 */
	public long getOffset()
	{
		return this.offset;
	}

	/**
	 * Sets the offset.
	 * 
	 * Offset of the enhanced metafile data.
	 */
	public void setOffset(long value)
	{
		this.offset = value;
	}

	/**
	 * Gets a reserved field.
	 * 
	 * Reserved by the System.
	 */
	public short getReserved()
	{
		return this.reserved;
	}

	/**
	 * Sets a reserved field.
	 *
	 * Reserved by the System.
	 */
	public void setReserved(short value)
	{
		this.reserved = value;
	}
	/**
	 * Gets a scale context.
	 * 
	 * A scale context contains information about pixel size and scale.
	 */
	public ScaleContext getDeviceContext()
	{
		return this.deviceContext;
	}

	/**
	 * Sets a scale context.
	 *
	 * A scale context contains information about pixel size and scale.
	 */
	public void setDeviceContext(ScaleContext value)
	{
		this.deviceContext = value;
	}

	/**
	 * Gets a value indicating whether this instance is valid.
	 * 
	 * When set, validation also verifies the checksum of the scale context.
	 */
	public boolean isValid()
	{
		return this.valid;
	}

	/**
	 * Sets a value indicating whether this instance is valid.
	 * 
	 * When set, validation also verifies the checksum of the scale context.
	 */
	public void setValid(boolean b)
	{
		this.valid = b;
	}

	/**
	 * Gets the width from pixels bound for screen resolution.
	 * 
	 * Width from pixels bound for screen resolution.
	 */
	public int getPixelWidth()
	{
		return this.deviceContext.getScaledPixelSize().getWidth();
	}

	/**
	 * Sets the width from pixels bound for screen resolution.
	 * 
	 * Width from pixels bound for screen resolution.
	 */
	public void setPixelWidth(int value)
	{
		// The width is stored in file units, and getPixelWidth converts it back through toPixels;
		// rounding on the way in and out means the value read back can differ from the value
		// written.
		this.deviceContext.setPixelSize(new Size(this.deviceContext.toScaledUnits(value),
				this.deviceContext.getPixelSize().getHeight()));

		Rectangle bounds = this.deviceContext.getBounds();
		// The bounds width is kept equal to the file-unit width, while left, top and height are
		// preserved.
		this.deviceContext.setBounds(new Rectangle(bounds.getLeft(), bounds.getTop(),
				this.deviceContext.toScaledUnits(value), bounds.getHeight()));
	}

	/**
	 * Gets the height from pixels bound for screen resolution.
	 * 
	 * Height from pixels bound for screen resolution.
	 */
	public int getPixelHeight()
	{
		return this.deviceContext.getScaledPixelSize().getHeight();
	}

	/**
	 * Sets the height from pixels bound for screen resolution.
	 * 
	 * Height from pixels bound for screen resolution.
	 */
	public void setPixelHeight(int value)
	{
		// This mirrors setPixelWidth: height is converted to file units and written into both
		// pixelSize and bounds.
		this.deviceContext.setPixelSize(new Size(this.deviceContext.getPixelSize().getWidth(),
				this.deviceContext.toScaledUnits(value)));

		Rectangle bounds = this.deviceContext.getBounds();
		this.deviceContext.setBounds(new Rectangle(bounds.getLeft(), bounds.getTop(), bounds.getWidth(),
				this.deviceContext.toScaledUnits(value)));
	}

	// methods:

	/**
	 * Validates this header.
	 * 
	 * true when valid; otherwise, false.
	 */
	public final boolean validate(boolean throwException)
	{
		// Version 0 skips the structural checks entirely and the result depends only on the valid
		// flag. Other versions must be 1 or 2, with planes 9, reserved 0 and a positive size.
		boolean result = ((this.version == 1) || (this.version == 2));
		if (this.version == 0)
			result = this.valid;
		else
			result = result & (this.planes == 9) & (this.reserved == 0) & (this.size > 0);

		// The checksum is verified only when throwException is true, so validate(false) never
		// looks at the scale context checksum.
		if ((result) && (throwException))
		{
			if (this.valid)
			{
				result = this.deviceContext.isChecksumValid();
				if (!result)
					throw new ImageLoadException(aU.a(new String[]{"Invalid checksum - ", au.b(deviceContext.getChecksum())}));
			}
		}
		return result;
	}

}
