package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

import java.util.ArrayList;
import java.util.List;

public class ZebraPatternSet
{
    public int patternLength = 0;
    public int moduleWidth = 0;
    public SingleDecodeType decodeType = DecodeType.NONE;

    //list of available patterns, one row per pattern
    public ByteBitmap2 matrix = null;

    //used to convert match results to right type
    public List<Integer> indices = null; //pattern index to specific type

    //copies every pattern into its row of the matrix and records its type
    protected void fillMatrix(List<ChecksummedBytes> patternList)
    {
        // One row per pattern, patternLength bytes wide; row i starts at i * patternLength in the
        // flat data.
        this.matrix = new ByteBitmap2(patternLength, patternList.size());
        this.indices = new ArrayList<Integer>(patternList.size());

        byte[] buffer = matrix.data;
        
        for (int i = 0; i < patternList.size(); i++)
        {
            ChecksummedBytes arr = patternList.get(i);

            // Every pattern must match the first one in both length and checksum, since the
            // checksum field is used as the module width.
            if ((arr.data.length != patternLength) || (arr.checksum != moduleWidth))
            {
                throw new ArgumentException2("Count and width of zebra must be the same.");
            }

            for (int j = 0; j < patternLength; j++)
            {
                buffer[i * patternLength + j] = arr.data[j];
            }

            // indices keeps the same order as the matrix rows, so row i maps back to the type of
            // pattern i.
            indices.add(arr.type);
        }
    }

    /**
     * Constructor to initialize zebraPatternSet
     * @param patterns list of patterns
     * @param decodeType type of barcode to decode
     */
    public ZebraPatternSet(List<ChecksummedBytes> patterns, SingleDecodeType decodeType)
    {
        // An empty list is rejected because the length and module width are read from the first
        // pattern.
        if (patterns.size() <= 0)
        {
            throw new ArgumentException2("Must be at least one pattern");
        }

        patternLength = patterns.get(0).data.length;
        moduleWidth = patterns.get(0).checksum;
        this.decodeType = decodeType;

        fillMatrix(patterns);
    }

}
