/*
 * Acts as a condition that pulls filter parameters, a result list, a layout table and a frame
 * descriptor from the execution context, reads the table as a bit matrix, classifies the message
 * through WorkerRange and appends a result bounded by the frame's corner points. test returns true
 * only when a result was added. createResult is static and does the reading, classification and
 * bounding on its own, so it can be called without a context.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.tiff.frame.FrameDescriptor;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.reader.MatrixBitReader;

class LineFilter implements Condition 
{

	@Override
	public final boolean test(ExecutionContext context) 
	{
		// Extract contextual data

        context.bind(this);

        FilterParams parameters = (FilterParams)context.find(FilterParams.class);
        ObjectList results = (ObjectList)context.find(ObjectList.class);

        Table2 bitmap = (Table2)context.find(Table2.class);
        FrameDescriptor scale = (FrameDescriptor)context.find(FrameDescriptor.class);

        // The binding is checked only after bind and all four lookups; if it does not hold,
        // nothing is decoded or added.
        if (!context.isBound())
        {
            return false;
        }

        // The parameters' fallback flag goes in as multiple, which classification requires, along
        // with a GS1 decode type, before it tries GS1 parsing.
        final BarcodeResult result = createResult(parameters, bitmap, scale.offset.copyPoints(), parameters.fallback);

        if (result != null)
        {
            results.add(result);
            return true;
        }
        else
        {
            return false;
        }
    }

	/**
	 * Returns null for a null matrix, a width outside the even range 10 to 144, or bits that
	 * cannot be read; otherwise corners must hold at least four points, taken in order 0 to 3 as
	 * the result bounds.
	 */
	public static BarcodeResult createResult(FilterParams params, BitMatrix bitmap, ObjectList<IntPoint> corners, boolean multiple)
	{
		// Check if bitmap is defined and of correct size

		if (bitmap == null || !WorkerRange.isEvenSizeInRange(bitmap))
		{
			return null;
		}

		// Read the value of the bit matrix

		ObjectList[] out = new ObjectList[]{null};

		// readBits returns the bit string and reports the runs it found through the one-element
		// array.
		BitStringBuilder bits = MatrixBitReader.readBits(bitmap, out);

		ObjectList runs = out[0];

		// Handle result

		if (bits != null)
		{
			// Process bit stream

			BarcodeResult result;

			String valueAsString = null;
			SingleDecodeType classified = null;

			String[] tempTime0 = new String[]{valueAsString};
			SingleDecodeType[] tempTime1 = new SingleDecodeType[]{classified};
			// The one-element arrays act as out parameters: classification writes the message into
			// tempTime0[0] and its type into tempTime1[0].
			WorkerRange.classifyDecodedType(bits, params.decodeType, params.unwrap, tempTime0, tempTime1, multiple);
			valueAsString = tempTime0[0];
			classified = tempTime1[0];

			// Create the result

			result = new BarcodeResult(classified, valueAsString);

			// Add the data points of the code corners

			result.bounds = new Quadrangle(corners.get(0), corners.get(1), corners.get(2), corners.get(3));

			return result;
		}
		else
        {
            return null;
        }
    }
}
