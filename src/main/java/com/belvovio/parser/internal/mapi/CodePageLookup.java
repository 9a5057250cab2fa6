package com.belvovio.parser.internal.mapi;

/**
 * The type cp lookup.
 */
class CodePageLookup extends CodePageMapData {
    /**
     * The ranges.
     */
    private CodePageMapData.CodePageRange[] ranges;
    /**
     * The range index.
     */
    private int rangeIndex;
    /**
     * The current range.
     */
    private CodePageMapData.CodePageRange currentRange = new CodePageMapData.CodePageRange();
    /**
     * The code page.
     */
    private int codePage;

    /**
     * Sets a code page.
     *
     * @param cp the cp
     * @return whether the code page is known
     */
    public final boolean setCodePage(int cp) {
        if (cp == codePage) {
            return true;
        }
        codePage = cp;
        ranges = null;
        // code page 1200 (UTF-16) has no range table
        if (cp == 1200) {
            return true;
        }
        for (int i = CodePageMapData.getCodePageMaps().length - 1; i >= 0; i--) {
            if ((CodePageMapData.getCodePageMaps()[i].cpid & 0xFFFF) == cp) {
                ranges = CodePageMapData.getCodePageMaps()[i].ranges;
                rangeIndex = ranges.length / 2;
                ranges[rangeIndex].CloneTo(currentRange);
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the character is valid for the current code page.
     *
     * @param c the c
     * @return whether the character is valid
     */
    public final boolean isValidChar(char c) {
        if (ranges == null) {
            return false;
        }
        if (c <= (currentRange.last & 0xFFFF)) {
            if (c >= (currentRange.first & 0xFFFF)) {
                return (currentRange.offset & 0xFFFF) != 65535 && (CodePageMapData.getMappingData()[(currentRange.offset & 0xFFFF)
                        + (c - (currentRange.first & 0xFFFF))] & 0xFF & (currentRange.mask & 0xFF)) == 0;
            }
            // search the ranges below the current one
            int index = rangeIndex;
            do {
                if (--index < 0) {
                    return true;
                }
            } while (c < (ranges[index].first & 0xFFFF));
            if (c > (ranges[index].last & 0xFFFF)) {
                return true;
            }
            if (c == (ranges[index].first & 0xFFFF)) {
                return false;
            }
            rangeIndex = index;
            ranges[index].CloneTo(currentRange);
            return (currentRange.offset & 0xFFFF) != 65535 && (CodePageMapData.getMappingData()[(currentRange.offset & 0xFFFF)
                    + (c - (currentRange.first & 0xFFFF))] & 0xFF & (currentRange.mask & 0xFF)) == 0;
        }
        // search the ranges above the current one
        int index = rangeIndex;
        while (true) {
            index++;
            if (index >= ranges.length) {
                break;
            }
            if (c <= (ranges[index].last & 0xFFFF)) {
                if (c < (ranges[index].first & 0xFFFF)) {
                    break;
                }
                if (c == (ranges[index].first & 0xFFFF)) {
                    return false;
                }
                rangeIndex = index;
                ranges[index].CloneTo(currentRange);
                return (currentRange.offset & 0xFFFF) != 65535 && (CodePageMapData.getMappingData()[(currentRange.offset & 0xFFFF)
                        + (c - (currentRange.first & 0xFFFF))] & 0xFF & (currentRange.mask & 0xFF)) == 0;
            }
        }
        return true;
    }
}
