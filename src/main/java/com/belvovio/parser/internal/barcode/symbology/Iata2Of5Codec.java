package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;

/**
 * Implements IATA 2 of 5 encoding.
 */
public class Iata2Of5Codec extends Matrix2Of5Symbology
{
    /**
     * Initializes a new instance.
     *
     * @param options Encoding options.
     */
    public Iata2Of5Codec(BaseEncodeOptions options)
    {
        super(options);
    }

    /**
     * Returns start pattern used for encoding.
     *
     * @return Start pattern.
     */
    @Override
    public String getStartPattern()
    {
        // Only the start and stop patterns differ from the Matrix 2 of 5 base; digits are encoded
        // as there.
        return "1010";
    }

    /**
     * Returns stop pattern used for encoding.
     *
     * @return Stop pattern.
     */
    @Override
    public String getStopPattern()
    {
        return "11010";
    }
}
