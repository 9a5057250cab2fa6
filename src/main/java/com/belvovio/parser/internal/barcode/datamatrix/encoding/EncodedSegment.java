/*
 * Pairs a piece of code text with the DataMatrixEncodeMode it should be encoded in, either given
 * directly or parsed from a "mode:content" string. Parsing takes the text before the first colon
 * as a mode name and falls back to AUTO when the name is missing or unknown. It also turns each
 * doubled backslash in the content into a single one.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEncodeMode;
import com.belvovio.parser.internal.lib.engine.barcode.internal.core.StringHelper;

/**
 * A segment that contains special \\{mode}: in its body.
 */
public class EncodedSegment {
    private DataMatrixEncodeMode mode;
    private String content;

    public EncodedSegment(DataMatrixEncodeMode mode, String content) {
        this.mode = mode;
        this.content = content;
    }

    public DataMatrixEncodeMode getMode() {
        return mode;
    }

    void setMode(DataMatrixEncodeMode value) {
        mode = value;
    }

    public String getContent() {
        return content;
    }

    void setContent(String value) {
        content = value;
    }

    public EncodedSegment() {
    }

    /**
     * Creates a segment from one part of splitted string.
     * @param nextSegment A part of splitted string.
     */
    public EncodedSegment(String nextSegment) {
        // With no colon, idx_of_col is -1, so the mode is empty, the content is read from index 0
        // and the segment is AUTO; ":abc" likewise gives AUTO with content "abc".
        int idx_of_col = nextSegment.indexOf(':');
        String mode = nextSegment.substring(0, Math.max(0, idx_of_col));
        String content = StringHelper.substring(nextSegment, idx_of_col + 1, nextSegment.length() - (idx_of_col + 1));

        if (!StringHelper.isNullOrEmpty(mode)) {
            try {
                // An unknown name such as "abc:def" ends up as AUTO with the whole text "abc:def"
                // as content.
                this.mode = parseMode(mode);
            } catch (BarCodeException ex) {
                //Set segment mode Auto in order to ignore wrong mode parameters.
                this.mode = DataMatrixEncodeMode.AUTO;
                // This is not a mode. Just return it to content.
                content = mode + ":" + content;
            }
        } else {
            this.mode = DataMatrixEncodeMode.AUTO;
        }

        content = content.replace("\\\\", "\\");
        this.content = content;
    }

    private DataMatrixEncodeMode parseMode(String value) {
    	// Names match regardless of case, and both "x12" and "ansix12" give ANSIX12; anything else
    	// throws BarCodeException, which the constructor catches.
    	switch (value.toLowerCase()) {
        case "edifact":
            return DataMatrixEncodeMode.EDIFACT;
        case "x12":
        case "ansix12":
            return DataMatrixEncodeMode.ANSIX12;
        case "ascii":
            return DataMatrixEncodeMode.ASCII;
        case "c40":
            return DataMatrixEncodeMode.C40;
        case "text":
            return DataMatrixEncodeMode.TEXT;
        case "auto":
            return DataMatrixEncodeMode.AUTO;
        default:
            throw new BarCodeException("Can't parse encodation mode.");
    	}
    }
}
