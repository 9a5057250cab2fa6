/*
 * Builds the shared Codabar decoder tables: a small table of the four start/stop characters, a
 * larger context table holding A to D, digits and symbols, and fixed tuning values returned by the
 * overrides. All state is filled once in the constructor, which adds every labelled row to a table
 * before calling buildLengthGroups on it. INSTANCE holds the only object the class creates itself,
 * and the overrides take no input and return constants.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

//
// Holds Codabar specific decoder settings.
//
class CodabarTables extends DecoderSettings {
    /**
     * Created during class initialisation, and the constructor fills every table, so code reading
     * INSTANCE gets the tables already built.
     */
    public final static CodabarTables INSTANCE = new CodabarTables();

    //
    // Constructor.
    //
    protected CodabarTables() {
        // decodeType is set first because both buildLengthGroups calls below receive it.
        this.decodeType = DecodeType.CODABAR;
        this.patterns = new PatternTable();

        // Start and stop characters.
        this.patterns.addIntRowWithLabel(new int[] { 1, 1, 3, 3, 1, 3, 1 }, 'A');
        this.patterns.addIntRowWithLabel(new int[] { 1, 3, 1, 3, 1, 1, 3 }, 'B');
        this.patterns.addIntRowWithLabel(new int[] { 1, 1, 1, 3, 1, 3, 3 }, 'C');
        this.patterns.addIntRowWithLabel(new int[] { 1, 1, 1, 3, 3, 3, 1 }, 'D');

        // Called only once all four rows are in the table, and before the context table is
        // started.
        this.patterns.buildLengthGroups(this.decodeType);

        // A, B, C, D, digits and symbols.
        this.context = new PatternTable();
        // Context rows have eight values. For A to D they are the seven start/stop values with a
        // leading 1, so A's 1,1,3,3,1,3,1 becomes 1,1,1,3,3,1,3,1.
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 3, 3, 1, 3, 1 }, 'A');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 3, 1, 3, 1, 1, 3 }, 'B');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 1, 3, 1, 3, 3 }, 'C');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 1, 3, 3, 3, 1 }, 'D');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 1, 1, 1, 3, 3 }, '0');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 1, 1, 3, 3, 1 }, '1');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 1, 3, 1, 1, 3 }, '2');
        this.context.addIntRowWithLabel(new int[] { 1, 3, 3, 1, 1, 1, 1, 1 }, '3');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 3, 1, 1, 3, 1 }, '4');
        this.context.addIntRowWithLabel(new int[] { 1, 3, 1, 1, 1, 1, 3, 1 }, '5');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 3, 1, 1, 1, 1, 3 }, '6');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 3, 1, 1, 3, 1, 1 }, '7');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 3, 3, 1, 1, 1, 1 }, '8');
        this.context.addIntRowWithLabel(new int[] { 1, 3, 1, 1, 3, 1, 1, 1 }, '9');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 1, 3, 3, 1, 1 }, '-');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 3, 3, 1, 1, 1 }, '$');
        this.context.addIntRowWithLabel(new int[] { 1, 3, 1, 1, 1, 3, 1, 3 }, ':');
        this.context.addIntRowWithLabel(new int[] { 1, 3, 1, 3, 1, 1, 1, 3 }, '/');
        this.context.addIntRowWithLabel(new int[] { 1, 3, 1, 3, 1, 3, 1, 1 }, '.');
        this.context.addIntRowWithLabel(new int[] { 1, 1, 1, 3, 1, 3, 1, 3 }, '+');
        this.context.buildLengthGroups(this.decodeType);

        // Start and stop characters A, B, C, D.
        narrowWidths = toBytes(new int[] { 'A', 'B', 'C', 'D' });
        // wideWidths gets the same four labels as narrowWidths above, each converted by toBytes
        // from its char code.
        wideWidths = toBytes(new int[] { 'A', 'B', 'C', 'D' });
    }

    //
    // Gets match threshold.
    //
    @Override
    public float getThreshold() {
        return 0.7f;
    }

    //
    // Gets minimum module width.
    //
    @Override
    public int getModules() {
        return 10;
    }

    //
    //  Indicates if Codabar has a checksum.
    //
    @Override
    public boolean isCheckEnabled() {
        return true;
    }

    //
    // Gets min width of horizontal scan bar.
    //
    @Override
    public int getMinWidth() {
        return 2;
    }

    //
    // Gets horizontal offset of scan bar.
    //
    @Override
    public int getOffsetX() {
        // The scan bar is offset by 2 vertically and not at all horizontally, and both offsets are
        // constants.
        return 0;
    }

    //
    // Gets vertical offset of scan bar.
    //
    @Override
    public int getOffsetY() {
        return 2;
    }
}
