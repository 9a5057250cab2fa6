package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.internal.core.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits code text into mode segments at single backslashes.
 */
public class SegmentParser {

    /**
     * Splits the code text into segments at single backslashes.
     * A doubled backslash is kept in the segment text, and a trailing backslash stays as well.
     *
     * @return List of segments.
     * Each segment consists of an encodation mode and the string that needs to be encoded with this mode.
     */
    public static List<EncodedSegment> parseSegments(String codeText) {
        List<String> segmentsToParse = new ArrayList<String>();
        StringBuilder curSegment = new StringBuilder();
        int slashesCount = 0;
        for (int i = 0; i < codeText.length(); i++)        {
            if (codeText.charAt(i) == '\\') {
                // A backslash followed by another, or one at the end, is kept in the text so
                // EncodedSegment can turn it back into one.
                if (codeText.charAt(i) == '\\' && i < codeText.length() - 1 && codeText.charAt(i + 1) == '\\' || i == codeText.length() - 1) {
                    slashesCount++;
                    curSegment.append(codeText.charAt(i));
                } else if (codeText.charAt(i) == '\\' && i < codeText.length() - 1 && codeText.charAt(i + 1) != '\\') {
                    slashesCount++;
                    // slashesCount keeps counting through a run of backslashes; an odd count at
                    // the last one means a split.
                    if (slashesCount % 2 == 1) {
                        String segmentToParse = curSegment.toString();
                        if (!StringHelper.isNullOrEmpty(segmentToParse)) {
                            segmentsToParse.add(segmentToParse);
                        }
                        curSegment = new StringBuilder();
                    } else {
                        curSegment.append(codeText.charAt(i));
                    }
                }
            } else {
                // Any other character resets the count, so runs are counted separately.
                slashesCount = 0;
                curSegment.append(codeText.charAt(i));
            }

            // The last segment is saved when the last character is reached; empty input gives an
            // empty list.
            if (i == codeText.length() - 1) {
                String segmentToParse = curSegment.toString();
                if (!StringHelper.isNullOrEmpty(segmentToParse)) {
                    segmentsToParse.add(segmentToParse);
                }
            }
        }

        List<EncodedSegment> result = new ArrayList<EncodedSegment>();
    	for (String x : segmentsToParse) 
        {
            if (!StringHelper.isNullOrEmpty(x))
            {
                result.add(new EncodedSegment(x));
            }
        }
        return result;
    }
}
