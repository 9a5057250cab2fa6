/*
 * Holds the fixed recognition tables for MICR lines: ten digit templates, seven symbol-part
 * templates and a map from sequences of part types to output characters. A static initializer
 * registers a SegmentState factory with TypeUtils and then fills all three tables, so they are
 * populated as soon as the class is first used. MicrDecoder.matchLine reads them for every
 * segment. It tries the digit templates in index order and falls back to the part templates in
 * index order. Each matched part's type is appended to a pending string, which is looked up in
 * codeMap after every append.
 */
package com.belvovio.parser.internal.barcode.micr;

import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.bundled.lib.barcode.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.bundled.lib.barcode.internal.collections.ObjectMap;

class LineFilter
{
    /**
     * Indexed by digit value, with each entry's type being the character '0' to '9'. matchLine
     * stops at the first template that matches, so when two templates both fit a segment the lower
     * index wins.
     */
    public static SegmentState[] digitPatterns;
    /**
     * Holds parts, not whole symbols. A match here only adds its type character to the pending
     * string in matchLine, and the decoded text grows only once that string equals a codeMap key.
     */
    public static SegmentState[] symbolPatterns;
    /**
     * Keys are part types in the order the parts were matched along the line, and values are the
     * characters appended to the text. The lookup runs after each added part, so a key that was a
     * prefix of a longer key would end that sequence early.
     */
    public static ObjectMap<String, Character> codeMap;

    static 
    {
        // The provider's get() delegates to create(), so every request yields a new SegmentState.
        TypeUtils.register(SegmentState.class, new Provider()
        {
            public SegmentState create()
            {
                return new SegmentState();
            }

            @Override
            public Object get()
            {
                return create();
            }
        });

        // Each builder assigns a new table and reads none of the others, so the three calls could
        // run in any order.
        LineFilter.initDigitPatterns();
        LineFilter.initSymbolPatterns();
        LineFilter.initCodeMap();
    }

    // maps sequences of symbol parts to MICR symbols
    private static void initCodeMap()
    {
        LineFilter.codeMap = new ObjectMap<String, Character>();
        // "|:" and "::" both yield 'A', so the symbol is read whether its first part matches the
        // bar templates or the colon templates.
        LineFilter.codeMap.put("|:", 'A');
        LineFilter.codeMap.put(".|*", 'B');
        LineFilter.codeMap.put("||*", 'C');
        // A three-part key makes matchLine add 3 to its matched count. Only the last part's
        // segment box joins the matched rectangles.
        LineFilter.codeMap.put("|||", 'D');
        LineFilter.codeMap.put("::", 'A');
    }

    private static void initDigitPatterns()
    {
        // Each template lists sample points, relative to the segment box, that must be dark or light,
        // and the expected width to height ratio of the segment
        LineFilter.digitPatterns = new SegmentState[10];

        LineFilter.digitPatterns[0] = new SegmentState();
        LineFilter.digitPatterns[0].type = '0';
        // The dark centre and all four light corner points must agree, because matchesTemplate
        // rejects a segment at its first mismatch.
        LineFilter.digitPatterns[0].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.5f,true), 
            new MicrTemplatePoint(0.1f,0.25f,false), 
            new MicrTemplatePoint(0.9f,0.25f,false), 
            new MicrTemplatePoint(0.1f,0.75f,false), 
            new MicrTemplatePoint(0.9f,0.75f,false)};
        // This score is compared with the segment's width divided by its height, within 0.175. A
        // 14 by 18 segment gives 0.778 and passes. Any ratio from about 0.603 to 0.953 passes.
        LineFilter.digitPatterns[0].score = 0.7777778F;
        LineFilter.digitPatterns[1] = new SegmentState();
        LineFilter.digitPatterns[1].type = '1';
        LineFilter.digitPatterns[1].parts = new MicrTemplatePoint[]{
           new MicrTemplatePoint(0.25f,0.25f,false), 
           new MicrTemplatePoint(0.87f,0.25f,true), 
           new MicrTemplatePoint(0.13f,0.75f,false), 
           new MicrTemplatePoint(0.5f,0.75f,false), 
           new MicrTemplatePoint(0.87f,0.75f,false)};
        // '1' and '2' share this ratio, so for a segment of 8 by 18 (0.444) only the sample points
        // separate them, and '1' is tried first.
        LineFilter.digitPatterns[1].score = 0.44444445F;
        LineFilter.digitPatterns[2] = new SegmentState();
        LineFilter.digitPatterns[2].type = '2';
        LineFilter.digitPatterns[2].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.13f,0.25f,true), 
            new MicrTemplatePoint(0.87f,0.25f,false), 
            new MicrTemplatePoint(0.5f,0.5f,false), 
            new MicrTemplatePoint(0.13f,0.75f,false), 
            new MicrTemplatePoint(0.87f,0.75f,true)};
        LineFilter.digitPatterns[2].score = 0.44444445F;
        LineFilter.digitPatterns[3] = new SegmentState();
        LineFilter.digitPatterns[3].type = '3';
        LineFilter.digitPatterns[3].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.1f,0.25f,true), 
            new MicrTemplatePoint(0.7f,0.25f,false), 
            new MicrTemplatePoint(0.9f,0.25f,true), 
            new MicrTemplatePoint(0.5f,0.5f,false), 
            new MicrTemplatePoint(0.1f,0.75f,true), 
            new MicrTemplatePoint(0.9f,0.75f,false)};
        LineFilter.digitPatterns[3].score = 0.5555556F;
        LineFilter.digitPatterns[4] = new SegmentState();
        LineFilter.digitPatterns[4].type = '4';
        LineFilter.digitPatterns[4].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.1f,0.25f,false), 
            new MicrTemplatePoint(0.5f,0.1f,true), 
            new MicrTemplatePoint(0.9f,0.25f,true), 
            new MicrTemplatePoint(0.1f,0.9f,true), 
            new MicrTemplatePoint(0.9f,0.75f,false)};
        LineFilter.digitPatterns[4].score = 0.6666667F;
        LineFilter.digitPatterns[5] = new SegmentState();
        LineFilter.digitPatterns[5].type = '5';
        // Seven points make this one of the strictest templates, since a single wrong pixel at any
        // point rejects the segment.
        LineFilter.digitPatterns[5].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.1f,0.25f,false), 
            new MicrTemplatePoint(0.5f,0.25f,true), 
            new MicrTemplatePoint(0.9f,0.25f,true), 
            new MicrTemplatePoint(0.5f,0.5f,false), 
            new MicrTemplatePoint(0.1f,0.75f,true), 
            new MicrTemplatePoint(0.5f,0.75f,true), 
            new MicrTemplatePoint(0.9f,0.75f,false)};
        LineFilter.digitPatterns[5].score = 0.5555556F;
        LineFilter.digitPatterns[6] = new SegmentState();
        LineFilter.digitPatterns[6].type = '6';
        LineFilter.digitPatterns[6].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.1f,0.25f,false), 
            new MicrTemplatePoint(0.9f,0.1f,true), 
            new MicrTemplatePoint(0.9f,0.4f,true), 
            new MicrTemplatePoint(0.1f,0.75f,false), 
            new MicrTemplatePoint(0.9f,0.75f,false)};
        LineFilter.digitPatterns[6].score = 0.6666667F;
        LineFilter.digitPatterns[7] = new SegmentState();
        LineFilter.digitPatterns[7].type = '7';
        LineFilter.digitPatterns[7].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.1f,0.5f,true), 
            new MicrTemplatePoint(0.9f,0.25f,false), 
            new MicrTemplatePoint(0.1f,0.75f,true), 
            new MicrTemplatePoint(0.5f,0.75f,false), 
            new MicrTemplatePoint(0.9f,0.75f,true)};
        LineFilter.digitPatterns[7].score = 0.5555556F;
        LineFilter.digitPatterns[8] = new SegmentState();
        LineFilter.digitPatterns[8].type = '8';
        LineFilter.digitPatterns[8].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.5f,false), 
            new MicrTemplatePoint(0.1f,0.25f,true), 
            new MicrTemplatePoint(0.5f,0.25f,true), 
            new MicrTemplatePoint(0.9f,0.25f,true), 
            new MicrTemplatePoint(0.1f,0.75f,false), 
            new MicrTemplatePoint(0.5f,0.75f,true), 
            new MicrTemplatePoint(0.9f,0.75f,false)};
        LineFilter.digitPatterns[8].score = 0.7777778F;
        LineFilter.digitPatterns[9] = new SegmentState();
        LineFilter.digitPatterns[9].type = '9';
        LineFilter.digitPatterns[9].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.5f,false), 
           new MicrTemplatePoint(0.1f,0.25f,false), 
           new MicrTemplatePoint(0.9f,0.25f,false), 
           new MicrTemplatePoint(0.1f,0.75f,true), 
           new MicrTemplatePoint(0.9f,0.75f,false), 
           new MicrTemplatePoint(0.5f,0.25f,true)};
        LineFilter.digitPatterns[9].score = 0.6666667F;

    }

    private static void initSymbolPatterns()
    {
        // aux MICR symbols
        LineFilter.symbolPatterns = new SegmentState[7];
        LineFilter.symbolPatterns[0] = new SegmentState();
        LineFilter.symbolPatterns[0].type = ':';
        LineFilter.symbolPatterns[0].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.25f,false), 
           new MicrTemplatePoint(0.5f,0.5f,true), 
           new MicrTemplatePoint(0.5f,0.75f,false)};
        // Entries 0 and 1 share type and points and differ only in ratio, which widens the
        // accepted range. 0.222 accepts about 0.047 to 0.397, and 0.333 accepts about 0.158 to
        // 0.508.
        LineFilter.symbolPatterns[0].score = 0.22222222F;
        LineFilter.symbolPatterns[0].done = true;
        LineFilter.symbolPatterns[1] = new SegmentState();
        LineFilter.symbolPatterns[1].type = ':';
        LineFilter.symbolPatterns[1].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.25f,false), 
           new MicrTemplatePoint(0.5f,0.5f,true), 
           new MicrTemplatePoint(0.5f,0.75f,false)};
        LineFilter.symbolPatterns[1].score = 0.33333334F;
        LineFilter.symbolPatterns[1].done = true;
        LineFilter.symbolPatterns[2] = new SegmentState();
        LineFilter.symbolPatterns[2].type = '|';
        LineFilter.symbolPatterns[2].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.1f,true), 
           new MicrTemplatePoint(0.5f,0.5f,false), 
           new MicrTemplatePoint(0.5f,0.9f,true)};
        // With ratio 0.111 the lower bound of the 0.175 window is negative, so any bar narrower
        // than about 0.286 of its height passes the ratio check.
        LineFilter.symbolPatterns[2].score = 0.11111111F;
        LineFilter.symbolPatterns[2].done = true;
        LineFilter.symbolPatterns[3] = new SegmentState();
        LineFilter.symbolPatterns[3].type = '|';
        LineFilter.symbolPatterns[3].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.1f,true), 
           new MicrTemplatePoint(0.5f,0.5f,false), 
           new MicrTemplatePoint(0.5f,0.9f,true)};
        LineFilter.symbolPatterns[3].score = 0.22222222F;
        LineFilter.symbolPatterns[3].done = true;
        LineFilter.symbolPatterns[4] = new SegmentState();
        LineFilter.symbolPatterns[4].type = '*';
        LineFilter.symbolPatterns[4].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.1f,false), 
           new MicrTemplatePoint(0.5f,0.66f,true), 
           new MicrTemplatePoint(0.5f,0.9f,true)};
        LineFilter.symbolPatterns[4].score = 0.22222222F;
        LineFilter.symbolPatterns[4].done = true;
        LineFilter.symbolPatterns[5] = new SegmentState();
        LineFilter.symbolPatterns[5].type = '*';
        LineFilter.symbolPatterns[5].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.1f,false), 
           new MicrTemplatePoint(0.5f,0.66f,true), 
           new MicrTemplatePoint(0.5f,0.9f,true)};
        LineFilter.symbolPatterns[5].score = 0.33333334F;
        LineFilter.symbolPatterns[5].done = true;
        LineFilter.symbolPatterns[6] = new SegmentState();
        // '.' has a single ratio entry. Its dark points sit in the upper part and its bottom point
        // must be light, the reverse of the '*' layout.
        LineFilter.symbolPatterns[6].type = '.';
        LineFilter.symbolPatterns[6].parts = new MicrTemplatePoint[]{
            new MicrTemplatePoint(0.5f,0.1f,true), 
           new MicrTemplatePoint(0.5f,0.33f,true), 
           new MicrTemplatePoint(0.5f,0.9f,false)};
        LineFilter.symbolPatterns[6].score = 0.22222222F;
        LineFilter.symbolPatterns[6].done = true;
    }
}
