/*
 * Reads an int into an ImageRecord2's image id, then uses that same value as the number of points
 * to read into its image data. The record's isLocked and isTiled checks, in that order, choose the
 * int, float or pair point reader.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.FloatPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.IntPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.model.ImageRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.Array;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ListBlockHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		ImageRecord2 image = new ImageRecord2(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		image.setImageId(reader.readInt());
		if (image.isLocked())
		{
			// The id doubles as the count here, so an id of 4 requests four points from whichever
			// reader runs.
			image.setImageData(Array.boxing(IntPointArrayReader.readPoints(image.getImageId(), reader)));
		}
		else if (image.isTiled())
		{
			image.setImageData(Array.boxing(FloatPointArrayReader.readPoints(image.getImageId(), reader)));
		}
		else
		{
			image.setImageData(Array.boxing(PointArrayReader.readPairs(image.getImageId(), reader)));
		}
		records[0]=image;
		return true;
	}
}
