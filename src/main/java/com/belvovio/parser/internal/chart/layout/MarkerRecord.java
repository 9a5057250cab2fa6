/*
 * Builds the 20-byte body of chart marker record 0x1009. Foreground RGB goes in bytes 0–2 and
 * background RGB in bytes 4–6, with the style code at byte 8, flags at byte 10, palette indices at
 * bytes 12 and 14, and the size at byte 16. The constructor presets the flags and indices;
 * writeMarker then overwrites fields from a Marker, and the series index supplies automatic colors
 * and styles.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.chart.layout.common.util.ColorUtil;
import com.belvovio.parser.internal.spreadsheet.chart.layout.system.base.ByteConverter2;

// Chart marker format record (0x1009).
class MarkerRecord extends DataRecord 
{
	private ColorPalette2 palette;
	
	MarkerRecord(ColorPalette2 palette)
	{
		setRecordType(0x1009);
		this.palette = palette;
		setDataLength(0x0014);
		data = new byte[20];
		data[10] = 0x01;
		data[12] = 0x4D;
		data[14] = 0x4D;
		data[16] = 0x3C;
	}
	
	// Writes the marker colors, style and size.
	void writeMarker(Marker marker, int index)
	{
		if (marker.getMarkerStyle() == 0)
			data[10] = (byte)(data[10] & 0xFE);
		else
			data[10] = (byte)(data[10] & 0xFE);

		// Set type 0 writes the automatic index (32 + index) % 56, so index 30 gives 62 % 56 = 6.
		// Type 1 sets flag 0x20, and type 2 writes an explicit color if it is not empty.
		switch (marker.getForegroundColorSetType())
		{
			case 0:
				data[12] = (byte)((32 + index) % 56);
				break;
			case 1:
				data[10] |= (byte)0x20;
				break;
			case 2:
				if (ColorUtil.isEmpty(marker.getForegroundColor()) == false)
				{
					int t2 = this.palette.findIndex(marker.getForegroundColor());
					this.writeForegroundColor(marker.getForegroundColor(), t2);
				}
				break;				
		}

		// Same three cases for the background, using flag 0x10 and byte 14.
		switch (marker.getBackgroundColorSetType())
		{
			case 0:
				data[14] = (byte)((32 + index) % 56);
				break;
			case 1:
				data[10] |= (byte)0x10;
				break;
			case 2:
				if (ColorUtil.isEmpty(marker.getBackgroundColor()) == false)
				{
					int t2 = this.palette.findIndex(marker.getBackgroundColor());
					this.writeBackgroundColor(marker.getBackgroundColor(), t2);
				}
				break;
		}

		// Write marker style:
		this.writeMarkerStyle(marker.getMarkerStyle(), index);
		
		// Write marker size:
		this.writeMarkerSize(marker.getMarkerSize());
	}

	private void writeForegroundColor(Color c, int colorIndex)
	{
		// A color missing from the palette (-1) falls back to the nearest palette entry.
		if (colorIndex == -1)
			colorIndex = this.palette.nearestIndex(c);

		data[0] = ColorUtil.getRedByte(c);
		data[1] = ColorUtil.getGreenByte(c);
		data[2] = ColorUtil.getBlueByte(c);
		data[12] = (byte)colorIndex;
	}

	private void writeBackgroundColor(Color c, int colorIndex)
	{
		if (colorIndex == -1)
			colorIndex = this.palette.nearestIndex(c);
		
		data[4] = ColorUtil.getRedByte(c);
		data[5] = ColorUtil.getGreenByte(c);
		data[6] = ColorUtil.getBlueByte(c);
		data[14] = (byte)colorIndex;
	}

	private void writeMarkerSize(int size)
	{
		// The size is scaled by 20 (size 5 becomes 100), and the first two converted bytes are
		// copied to offset 16.
		byte[] t = ByteConverter2.getBytes(size * 20);
		System.arraycopy(t, 0, data, 16, 2);
	}

	private void writeMarkerStyle(int style, int defaultIndex)
	{
		// A style of 0 is replaced by one derived from the default index:
		if (style == 0)
			style = mapStyleIndex(defaultIndex);

		// Style numbers 1–10 map to the record's style code; any other value leaves byte 8
		// unchanged.
		switch (style)
		{
			case 0:
			case 3:
				data[8] = 2;
				break;
			case 1:
				data[8] = 8;
				break;
			case 2:
				data[8] = 7;
				break;
			case 4:
				data[8] = 6;
				break;
			case 5:
				data[8] = 0;
				break;
			case 6:
				data[8] = 9;
				break;
			case 7:
				data[8] = 1;
				break;
			case 8:
				data[8] = 5;
				break;
			case 9:
				data[8] = 3;
				break;
			case 10:
				data[8] = 4;
				break;
		}
	}

	private int mapStyleIndex(int defaultIndex)
	{
		// Index -1 gives style 7; otherwise index % 9 picks one of nine styles, so index 11 gives
		// 2, case 4, style 9. Negative indices not divisible by 9 fall through to 5.
		if (defaultIndex == -1)
			return 7;

		int rawIndex = defaultIndex % 9;
		switch (rawIndex + 2)
		{
			case 2:
				return 3;
			case 3:
				return 7;
			case 4:
				return 9;
			case 5:
				return 10;
			case 6:
				return 8;
			case 7:
				return 1;
			case 8:
				return 6;
			case 9:
				return 4;
			case 10:
				return 2;
		}
		return 5;
	}
}
