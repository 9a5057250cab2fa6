/*
 * Configures IATA 2 of 5 matching through one shared instance. The constructor builds ten digit
 * patterns of ten widths each and a four-width start and three-width stop pattern. From these it
 * fills three PatternDataSet tables: start-prefixed digits, bare digits, and stop-suffixed or
 * fully bordered digits. Each table is grouped by length for the IATA_2_OF_5 type. The overridden
 * getters give the DetectionSettings base its fixed tuning values.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.ext.barcode.engine.internal.collections.ObjectList;

class Iata2Of5Reader extends DetectionSettings
{
    public static final Iata2Of5Reader INSTANCE;

    static
    {
        INSTANCE = new Iata2Of5Reader();
    }

    protected Iata2Of5Reader()
    {
        decodeType = DecodeType.IATA_2_OF_5;
        ObjectList<WeightedPattern> contentPatterns = createDigitPatterns();
        // Start and stop patterns carry 10000 and 20000, and the fully bordered ones 30000, which
        // keeps them apart from the digit values 0 to 9.
        WeightedPattern startPattern = new WeightedPattern( 
                new int[]
                {
                    1, 1, 1, 1
                }, 10000 );

        WeightedPattern stopPattern = new WeightedPattern( 
                new int[]
                {
                    3, 1, 1
                }, 20000 );

        ObjectList<WeightedPattern> decodePatternsStart = prefixPatterns( startPattern, contentPatterns );
        ObjectList<WeightedPattern> decodePatternsStop = suffixPatterns( stopPattern, contentPatterns );
        // Besides the stop-suffixed digits, the table stored in leftBorder also gets digits
        // wrapped in both the start and the stop pattern.
        decodePatternsStop.addAll( wrapWithBorders( startPattern, stopPattern, contentPatterns, 30000 ) );
        this.startTable = new PatternDataSet();

        this.startTable.addAllRows( decodePatternsStart );
        this.startTable.buildLengthGroups( decodeType );

        this.digitTable = new PatternDataSet();

        this.digitTable.addAllRows( contentPatterns );
        this.digitTable.buildLengthGroups( decodeType );

        this.leftBorder = new PatternDataSet();

        this.leftBorder.addAllRows( decodePatternsStop );
        this.leftBorder.buildLengthGroups( decodeType );
    }

    @Override
    public float getThreshold()
    {
        return 0.65f;
    }

    @Override
    public int getBlockSize()
    {
        // Equals the number of widths in each digit pattern.
        return 10;
    }

    @Override
    public int getMinPatchLength()
    {
        return 6;
    }

    @Override
    public int getMaxPatchLength()
    {
        // Same value as getMinPatchLength, so both bounds are 6.
        return 6;
    }

    @Override
    public int getOffset()
    {
        return 7;
    }

    /**
     * Every pattern has 1 at each odd index and exactly two 3s among indices 0, 2, 4, 6 and 8.
     * That gives 8 × 1 + 2 × 3 = 14 modules per digit, e.g. digit 0 has its 3s at indices 4 and 6.
     * The second argument is the digit's value.
     */
    protected ObjectList<WeightedPattern> createDigitPatterns()
    {
        ObjectList<WeightedPattern> patterns = new ObjectList<WeightedPattern>();
        patterns.add( new WeightedPattern( 
                new int[]
                {
                    1, 1, 1, 1, 3, 1, 3, 1, 1, 1
                }, 0 ) );


        patterns.add( new WeightedPattern( 
                new int[]
                {
                    3, 1, 1, 1, 1, 1, 1, 1, 3, 1
                }, 1 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    1, 1, 3, 1, 1, 1, 1, 1, 3, 1
                }, 2 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    3, 1, 3, 1, 1, 1, 1, 1, 1, 1
                }, 3 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    1, 1, 1, 1, 3, 1, 1, 1, 3, 1
                }, 4 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    3, 1, 1, 1, 3, 1, 1, 1, 1, 1
                }, 5 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    1, 1, 3, 1, 3, 1, 1, 1, 1, 1
                }, 6 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    1, 1, 1, 1, 1, 1, 3, 1, 3, 1
                }, 7 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    3, 1, 1, 1, 1, 1, 3, 1, 1, 1
                }, 8 ) );

        patterns.add( new WeightedPattern( 
                new int[]
                {
                    1, 1, 3, 1, 1, 1, 3, 1, 1, 1
                }, 9 ) );
        return patterns;
    }
}
