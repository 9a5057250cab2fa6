/*
 * Describes a page size as explicit dimensions, as a paper name with an optional orientation, or
 * as a default size, and resolves it to a width and a height. Static factories fill the matching
 * fields and return null when name tokens don't parse. Tokens are normalized and looked up by
 * position in paperNames: positions 0 and 1 are orientation words, and 2 to 9 are paper kinds.
 * getPageWidth and getPageHeight prefer a custom dimension, then the default flag, then a per-kind
 * table; within this class the parsed orientation is only reported by getOrientation.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.ref.RefInt;

final class PageSizeSpec extends PageSetupBase {
    /**
     * Set only by ofDefault; the page getters then return letterSize and ledgerSize unless a
     * custom dimension exists.
     */
    private boolean useDefaultSize;
    /**
     * Set only by ofSizes and ofSize, and when non-null it overrides both the default flag and the
     * paper kind.
     */
    private PageDimension customWidth;
    private PageDimension customHeight;
    /**
     * 1 to 8 from parsePaperKind, or 6 for an orientation-only name; it stays 0 in the other
     * factories, and 0 reads like kind 2 in the tables.
     */
    private int paperKind;
    /**
     * 0 unless a name set it: 1 for "landscape", 2 for "portrait".
     */
    private int orientation;

    private PageSizeSpec(PaperArgs args) {
        super(args);
    }

    static PageSizeSpec ofSizes(PageDimension width, PageDimension height) {
        PaperArgs args = new PaperArgs(width, height);
        PageSizeSpec spec = new PageSizeSpec(args);
        spec.customWidth = width;
        spec.customHeight = height;
        return spec;
    }

    /**
     * One size serves as both the width and the height.
     */
    static PageSizeSpec ofSize(PageDimension size) {
        PaperArgs args = new PaperArgs(new CssValue[]{size});
        PageSizeSpec spec = new PageSizeSpec(args);
        spec.customWidth = size;
        spec.customHeight = size;
        return spec;
    }

    /**
     * Tries the token as a paper kind, then as an orientation; an orientation alone implies kind
     * 6, which "letter" also parses to. "a4" gives kind 2 with orientation 0, "landscape" gives
     * kind 6 with orientation 1, and any other word gives null.
     */
    static PageSizeSpec ofPaperName(PaperNameValue name) {
        PageSizeSpec result = null;
        RefInt kind = new RefInt(0);
        boolean isPaperKind = parsePaperKind(name, kind);
        int k = kind.get();
        if (isPaperKind) {
            PaperArgs args = new PaperArgs(new CssValue[]{name});
            PageSizeSpec spec = new PageSizeSpec(args);
            spec.paperKind = k;
            spec.orientation = 0;
            result = spec;
        } else {
            RefInt orientationRef = new RefInt(0);
            boolean isOrientation = parseOrientation(name, orientationRef);
            int orient = orientationRef.get();
            if (isOrientation) {
                PaperArgs args = new PaperArgs(new CssValue[]{name});
                PageSizeSpec spec = new PageSizeSpec(args);
                spec.paperKind = 6;
                spec.orientation = orient;
                result = spec;
            }
        }
        return result;
    }

    /**
     * Takes one paper kind and one orientation in either order and always gives PaperArgs the kind
     * token first; two kinds or two orientations return null. ("landscape", "a3") fails the first
     * order, then matches as kind 3 with orientation 1.
     */
    static PageSizeSpec ofPaperNames(PaperNameValue args, PaperNameValue name) {
        PageSizeSpec result = null;
        RefInt kindRef = new RefInt(0);
        boolean match = parsePaperKind(args, kindRef);
        int kind = kindRef.get();
        if (match) {
            RefInt orientationRef = new RefInt(0);
            boolean match2 = parseOrientation(name, orientationRef);
            int orient = orientationRef.get();
            if (match2) {
                PaperArgs args2 = new PaperArgs(args, name);
                PageSizeSpec spec = new PageSizeSpec(args2);
                spec.paperKind = kind;
                spec.orientation = orient;
                result = spec;
            }
        } else {
            kindRef.set(kind);
            match = parsePaperKind(name, kindRef);
            kind = kindRef.get();
            if (match) {
                RefInt orientationRef = new RefInt(0);
                boolean match2 = parseOrientation(args, orientationRef);
                int orient = orientationRef.get();
                if (match2) {
                    PaperArgs args2 = new PaperArgs(name, args);
                    PageSizeSpec spec = new PageSizeSpec(args2);
                    spec.paperKind = kind;
                    spec.orientation = orient;
                    result = spec;
                }
            }
        }
        return result;
    }

    /**
     * CssValue.DEFAULT is the only argument; the size comes from useDefaultSize, not from a kind.
     */
    static PageSizeSpec ofDefault() {
        PaperArgs args = new PaperArgs(new CssValue[]{CssValue.DEFAULT});
        PageSizeSpec spec = new PageSizeSpec(args);
        spec.useDefaultSize = true;
        return spec;
    }

    private static boolean parseOrientation(PaperNameValue token, RefInt out) {
        // Only positions 0 and 1 count; paper names and unknown words write 0 and return false.
        int index = paperNames.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(token.getValue()));
        int result = 0;
        switch (index) {
            case 0:
                result = 1;
                out.set(result);
                break;

            case 1:
                result = 2;
                out.set(result);
                break;

            default:
                result = 0;
                out.set(result);
                break;

        }
        return result != 0;
    }

    private static boolean parsePaperKind(PaperNameValue v, RefInt out) {
        // A paper name at position i becomes kind i - 1, so "a5" at 2 is kind 1 and "ledger" at 9
        // is kind 8; other tokens write 0 and return false.
        int index = paperNames.indexOf(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(v.getValue()));
        int result = 0;
        switch (index) {
            case 2:
                result = 1;
                out.set(result);
                break;

            case 3:
                result = 2;
                out.set(result);
                break;

            case 4:
                result = 3;
                out.set(result);
                break;

            case 5:
                result = 4;
                out.set(result);
                break;

            case 6:
                result = 5;
                out.set(result);
                break;

            case 7:
                result = 6;
                out.set(result);
                break;

            case 8:
                result = 7;
                out.set(result);
                break;

            case 9:
                result = 8;
                out.set(result);
                break;

            default:
                result = 0;
                out.set(result);
                break;

        }
        return result != 0;
    }

    /**
     * Returns the width for the current kind, built fresh from the table; kind 0 shares a4's
     * entry, and anything outside 0 to 8 returns the shared letterSize.
     */
    private PageDimension getPaperSize() {
        PageDimension result = null;
        int unit = 3;
        double value = 210.0;
        switch (paperKind) {
            case 0:
            case 2:
                value = 210.0;
                unit = 3;
                break;

            // a5 (kind 1) is 148 in unit code 3, while kinds 6 to 8 use unit code 1.
            case 1:
                value = 148.0;
                unit = 3;
                break;

            case 3:
                value = 297.0;
                unit = 3;
                break;

            case 4:
                value = 176.0;
                unit = 3;
                break;

            case 5:
                value = 250.0;
                unit = 3;
                break;

            case 6:
                value = 8.5;
                unit = 1;
                break;

            case 7:
                value = 8.5;
                unit = 1;
                break;

            case 8:
                value = 11.0;
                unit = 1;
                break;

            default:
                result = letterSize;
                break;

        }
        if (result == null) {
            result = new PageDimension(value, unit);
        }
        return result;
    }

    /**
     * Height table read by getPageHeight, keeping each kind's unit code; for example b4 (kind 5)
     * is 250 by 353, and kinds outside 0 to 8 get ledgerSize.
     */
    private PageDimension getPaperSizeSwapped() {
        PageDimension result = null;
        int unit = 3;
        double value = 297.0;
        switch (paperKind) {
            case 0:
            case 2:
                value = 297.0;
                unit = 3;
                break;

            case 1:
                value = 210.0;
                unit = 3;
                break;

            case 3:
                value = 420.0;
                unit = 3;
                break;

            case 4:
                value = 250.0;
                unit = 3;
                break;

            case 5:
                value = 353.0;
                unit = 3;
                break;

            case 6:
                value = 11.0;
                unit = 1;
                break;

            case 7:
                value = 14.0;
                unit = 1;
                break;

            case 8:
                value = 17.0;
                unit = 1;
                break;

            default:
                result = ledgerSize;
                break;

        }
        if (result == null) {
            result = new PageDimension(value, unit);
        }
        return result;
    }

    final int getOrientation() {
        return orientation;
    }

    /**
     * For ofPaperName("letter") neither the custom width nor the default flag is set, so the table
     * gives 8.5 in unit code 1.
     */
    final PageDimension getPageWidth() {
        PageDimension result;
        if (customWidth != null) {
            result = customWidth;
        } else if (useDefaultSize) {
            result = letterSize;
        } else {
            result = getPaperSize();
        }
        return result;
    }

    final PageDimension getPageHeight() {
        PageDimension result;
        if (customHeight != null) {
            result = customHeight;
        } else if (useDefaultSize) {
            result = ledgerSize;
        } else {
            result = getPaperSizeSwapped();
        }
        return result;
    }

    private static PageDimension letterSize = new PageDimension(8.5, 1);
    private static PageDimension ledgerSize = new PageDimension(11.0, 1);

    /**
     * parseOrientation and parsePaperKind switch on positions in this list, so reordering or
     * inserting names changes every code.
     */
    private static final com.belvovio.parser.internal.chart.render.internal.NameIndex paperNames = new com.belvovio.parser.internal.chart.render.internal.NameIndex("landscape", "portrait", "a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");
}
