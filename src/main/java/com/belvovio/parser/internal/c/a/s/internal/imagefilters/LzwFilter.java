/*
 * Builds LZW decoding streams and their PDF decode parameters. Each setter records whether its
 * value differs from the default. updatePredictor runs before both createFilterStream and
 * writeDecodeParams, so both use a predictor derived from those flags at call time.
 */
package com.belvovio.parser.internal.c.a.s.internal.imagefilters;

import com.belvovio.parser.internal.c.a.s.internal.filterstreams.LzwStream;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class LzwFilter extends ImageFilter {
    /**
     * The defaults are predictor 10, 1 color, 1 column and 8 bits; each has-flag marks a value
     * that a setter changed.
     */
    private int predictor;
    private int colors;
    private boolean hasColors;
    private int columns;
    private boolean hasColumns;
    private int bitsPerComponent;
    private boolean hasBits;
    private boolean earlyChange;
    private boolean hasPredictor;

    public LzwFilter() {
        this.predictor = 10;
        this.colors = 1;
        this.columns = 1;
        this.bitsPerComponent = 8;
    }

    @Override
    public SeekableStream createFilterStream(SeekableStream stream) {
        this.updatePredictor();
        // Predictor 1 selects the plain LzwStream; any other value also passes colors, columns and
        // bits.
        return this.predictor == 1 ? new LzwStream(stream) : new LzwStream(stream, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    public void writeDecodeParams(PdfDictionaryWriter writer) {
        this.updatePredictor();
        writer.writeNameEntry("/Filter", "/LZWDecode");
        // Example: a fresh filter keeps predictor 10 and writes only /Predictor 10, because no
        // has-flag is set.
        if (this.predictor != 1) {
            writer.writeKey("/DecodeParms");
            writer.beginDictionary();
            writer.writeIntEntry("/Predictor", this.predictor);
            if (this.hasColors) {
                writer.writeIntEntry("/Colors", this.colors);
            }

            if (this.hasColumns) {
                writer.writeIntEntry("/Columns", this.columns);
            }

            if (this.hasBits) {
                writer.writeIntEntry("/BitsPerComponent", this.bitsPerComponent);
            }

            writer.endDictionary();
        }

    }

    /**
     * Keeps the default 10 when no setter changed anything. Otherwise, 3 or more colors give 14
     * with early change or 15 without, and fewer colors give 1. Example: setColors(3) alone yields
     * 15.
     */
    private void updatePredictor() {
        if (this.hasPredictor || this.hasColors || this.hasBits || this.hasColumns) {
            if (this.earlyChange) {
                if (this.colors >= 3) {
                    this.predictor = 14;
                } else {
                    this.predictor = 1;
                }
            } else if (this.colors >= 3) {
                this.predictor = 15;
            } else {
                this.predictor = 1;
            }
        }

    }

    public final void setColors(int value) {
        // Passing the default 1 is ignored: hasColors stays false and an earlier value is not
        // reset.
        if (value != 1) {
            this.colors = value;
            this.hasColors = true;
        }

    }

    public final void setColumns(int value) {
        if (value != 1) {
            this.columns = value;
            this.hasColumns = true;
        }

    }

    public final void setBitsPerComponent(int value) {
        if (value != 8) {
            this.bitsPerComponent = value;
            this.hasBits = true;
        }

    }

    /**
     * Sets hasPredictor even for false, so updatePredictor always replaces the default 10 after
     * this call.
     */
    public final void setEarlyChange(boolean value) {
        this.earlyChange = value;
        this.hasPredictor = true;
    }
}
