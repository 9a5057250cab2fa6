/*
 * Holds JPEG 2000 settings: resolution, comments, codec, bit depth, XMP packet, a marker flag and
 * compression ratios. They are filled either from a Jpeg2000Options instance or field by field
 * through setters. Resolution is kept as two doubles plus a flag saying whether it was supplied,
 * and getResolutionSettings and setResolutionSettings convert between that form and a
 * ResolutionSetting.
 */
package com.belvovio.parser.internal.c.a.i.internal.jpeg2000decoder;

import com.belvovio.parser.internal.c.a.i.ResolutionSetting;
import com.belvovio.parser.internal.c.a.i.imageoptions.Jpeg2000Options;
import com.belvovio.parser.internal.core.media.imaging.xmp.XmpPacketWrapper;

public class Jpeg2000Parameters
{
	/**
	 * Both resolutions default to 72 until a ResolutionSetting is applied, and
	 * getResolutionSettings reports them even while resolutionSet is false.
	 */
	private double verticalResolution = 72.0;
	private double horizontalResolution = 72.0;
	private boolean resolutionSet = false;
	private String[] comments;
	private int codec = 0;
	private int bitDepth = 24;
	private XmpPacketWrapper xmpData;
	private boolean markerEnabled = false;
	private int[] compressionRatios;

	/**
	 * Only resolution, compression ratios, comments, codec and XMP data come from the options; bit
	 * depth and the marker flag keep their defaults of 24 and false. A null ResolutionSetting
	 * leaves both resolutions at 72 and resolutionSet false.
	 */
	public Jpeg2000Parameters(Jpeg2000Options options)
	{
		ResolutionSetting rs = options.getResolutionSettings();
		this.resolutionSet = rs != null;
		if (this.isResolutionSet())
		{
			this.setVerticalResolution(rs.getVerticalResolution());
			this.setHorizontalResolution(rs.getHorizontalResolution());
		}

		this.setCompressionRatios(options.getCompressionRatios());

		this.comments = options.getComments();
		this.codec = options.getCodec();

		XmpPacketWrapper wrapper = options.getXmpData();
		this.setXmpData(wrapper);
	}

	public Jpeg2000Parameters()
	{

	}

	public XmpPacketWrapper getXmpData()
	{
		return xmpData;
	}

	public void setXmpData(XmpPacketWrapper value)
	{
		xmpData = value;
	}

	public double getVerticalResolution()
	{
		return verticalResolution;
	}

	public void setVerticalResolution(double value)
	{
		verticalResolution = value;
	}

	public double getHorizontalResolution()
	{
		return horizontalResolution;
	}

	public void setHorizontalResolution(double value)
	{
		horizontalResolution = value;
	}

	public boolean isResolutionSet()
	{
		return resolutionSet;
	}

	public void setResolutionSet(boolean value)
	{
		resolutionSet = value;
	}

	public String[] getComments()
	{
		return comments;
	}

	public void setComments(String[] value)
	{
		comments = value;
	}

	public int getCodec()
	{
		return codec;
	}

	public void setCodec(int value)
	{
		codec = value;
	}

	public int getBitDepth()
	{
		return bitDepth;
	}

	public void setBitDepth(int value)
	{
		bitDepth = value;
	}

	/**
	 * A new object is built from the two primitive fields on every call, so changing the returned
	 * setting does not alter this instance.
	 */
	public ResolutionSetting getResolutionSettings()
	{
		return new ResolutionSetting(horizontalResolution, verticalResolution);
	}

	public int[] getCompressionRatios()
	{
		return compressionRatios;
	}

	public void setCompressionRatios(int[] value)
	{
		compressionRatios = value;
	}

	public boolean isMarkerEnabled()
	{
		return markerEnabled;
	}

	public void setMarkerEnabled(boolean value)
	{
		markerEnabled = value;
	}

	public void setResolutionSettings(ResolutionSetting value)
	{
		// Null is ignored rather than clearing the resolution, so resolutionSet and both values
		// keep what they held.
		if (value != null)
		{
			this.resolutionSet = true;
			this.verticalResolution = value.getVerticalResolution();
			this.horizontalResolution = value.getHorizontalResolution();
		}
	}
}
