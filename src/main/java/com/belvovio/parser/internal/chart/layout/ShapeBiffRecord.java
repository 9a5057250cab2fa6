/*
 * Serializes a chart shape into the byte payload of a record of type 0x002D. writeRecord sizes and
 * fills the data in one of two layouts. The path layout carries a stroke width, two coordinate
 * pairs and a list of color and value pairs. The style layout carries a shape type code plus fill
 * and line colors resolved through the workbook.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.chart.layout.system.core.ByteConverter2;

class ShapeBiffRecord extends BiffRecord
{
	/// <summary>
	/// Initializes a new instance of the <see cref="ShapeBiffRecord"/> class.
	/// </summary>
	/// <param name="workbook">The workbook.</param>
	ShapeBiffRecord(Workbook workbook)
	{
		this.recordType = 0x002D;
		this.workbook = workbook;
	}

	/**
	 * Passed to every color write so that color indexes are resolved through this workbook.
	 */
	protected Workbook workbook;

	/// <summary>
	/// Serializes the shape record into the record data.
	/// </summary>
	/// <param name="shapeRecord">The shape record.</param>
	void writeRecord(ShapeRecord shapeRecord)
	{
		// 68 bytes is the fixed part; each path id adds 16, eight for its color and eight for its
		// double value, so three ids give 116.
		int len = 68;
		if (shapeRecord.path != null)
		{
			len += shapeRecord.path.ids.length * 16;
		}

		// A new array replaces any earlier data, so each call rewrites the whole record.
		this.data = new byte[len];
		if (shapeRecord.path != null)
		{
			this.data[0] = 0x28;
			this.data[5] = 0x40;
			this.data[13] = 0x40;

			PathData pathData = shapeRecord.path;
			// The type flag sits at 20, the stroke width double at 24, x1, y1, x2 and y2 from 32
			// to 63, the id count at 64, then pairs from 68, ending exactly at the computed
			// length.
			int index = 20;
			this.data[index] = (byte) (("path".equals(pathData.type)) ? 1 : 0);
			index += 4;
			System.arraycopy(ByteConverter2.getBytes((double) pathData.strokeWidth), 0, this.data, index, 8);
			index += 8;
			System.arraycopy(ByteConverter2.getBytes(pathData.x1), 0, this.data, index, 8);
			index += 8;
			System.arraycopy(ByteConverter2.getBytes(pathData.y1), 0, this.data, index, 8);
			index += 8;
			System.arraycopy(ByteConverter2.getBytes(pathData.x2), 0, this.data, index, 8);
			index += 8;
			System.arraycopy(ByteConverter2.getBytes(pathData.y2), 0, this.data, index, 8);
			index += 8;
			int len1 = pathData.ids.length;
			System.arraycopy(ByteConverter2.getBytes(len1), 0, this.data, index, 4);
			index += 4;
			for (int i = 0; i < len1; i++)
			{
				// Ids and values are read at the same index, so values must be at least as long as
				// ids.
				BiffRecord.writeColor(this.data, index, pathData.ids[i], 64, this.workbook);
				index += 8;
				System.arraycopy(ByteConverter2.getBytes(pathData.values[i]), 0, this.data, index, 8);
				index += 8;
			}
		}
		else
		{
			// The four-byte type code derived from the style name goes at offset 0, the fill color
			// at 4 and the line color at 12.
			System.arraycopy(ByteConverter2.getBytes(IntConverter.toInt32(ShapeTypes.fromName(shapeRecord.style.name))), 0, this.data, 0, 4);
			if (!"none".equals(shapeRecord.style.name))
			{
				BiffRecord.writeColor(this.data, 4, shapeRecord.style.fillIndex, 64, this.workbook);

				// Type code 1 gets no line color, so bytes 12 onward stay zero.
				if (ShapeTypes.fromName(shapeRecord.style.name) != 1)
				{
					BiffRecord.writeColor(this.data, 12, shapeRecord.style.lineIndex, 65, this.workbook);
				}
			}
			else
			{
				// A none style still writes automatic colors into both the fill and line slots.
				BiffRecord.writeAutomaticColor(this.data, 4, 64, false);
				BiffRecord.writeAutomaticColor(this.data, 12, 65, false);
			}
		}
	}
}
