/*
 * Splits a PostScript string into the sections of a DscDocument by moving one DscReader forward
 * through its lines. Each private read method consumes text up to a DSC marker, so the sections
 * must be read in a fixed order. Reordering the calls would give each section the wrong text.
 * Optional sections fall back to an empty string when containsComment does not find their marker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dsc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading.DscKeywords;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dscreading.DscReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;

/**
 * Parses a DSC (Document Structuring Conventions) document.
 */
public final class DscDocumentParser {

    private DscDocumentParser() {
    }

    /**
     * Parses the specified post script.
     *
     * @param postScript The post script.
     * @return DscDocument instance.
     */
    public static DscDocument parse(String postScript) {
        if (StringUtils.isNullOrEmpty(postScript)) {
            throw new ArgumentException("postScript");
        }

        DscReader reader = new DscReader(postScript);
        // Skips the first line before any section is read.
        reader.open();
        // Java evaluates these arguments left to right, which keeps the sequential reads in step.
        // The fifth and sixth results fill the constructor's page and trailer parameters, and an
        // empty page section makes the constructor throw.
        return new DscDocument(readComments(reader), readDefaults(reader), readProlog(reader), readSetup(reader), readTrailer(reader), readPageTrailer(reader), readEof(reader));
    }

    /**
     * Reads the comments.
     */
    private static String readComments(DscReader reader) {
        return reader.readUntil(DscKeywords.END_COMMENTS);
    }

    /**
     * Reads the defaults.
     */
    private static String readDefaults(DscReader reader) {
        // When BeginDefaults exists, text up to it is discarded and the lines before EndDefaults
        // are returned.
        return reader.containsComment(DscKeywords.BEGIN_DEFAULTS) ? reader.readBetween(DscKeywords.BEGIN_DEFAULTS, DscKeywords.END_DEFAULTS) : StringUtils.EMPTY;
    }

    /**
     * Reads the prolog.
     */
    private static String readProlog(DscReader reader) {
        // Without BeginProlog but with EndProlog, everything up to EndProlog counts as the prolog.
        return reader.containsComment(DscKeywords.BEGIN_PROLOG) ? reader.readBetween(DscKeywords.BEGIN_PROLOG, DscKeywords.END_PROLOG) : reader.containsComment(DscKeywords.END_PROLOG) ? reader.readUntil(DscKeywords.END_PROLOG) : StringUtils.EMPTY;
    }

    /**
     * Reads the setup.
     */
    private static String readSetup(DscReader reader) {
        // Without BeginSetup, the lines up to the first Page comment become the setup.
        return reader.containsComment(DscKeywords.BEGIN_SETUP) ? reader.readBetween(DscKeywords.BEGIN_SETUP, DscKeywords.END_SETUP) : reader.containsComment(DscKeywords.PAGE) ? reader.readUntil(DscKeywords.PAGE) : StringUtils.EMPTY;
    }

    /**
     * Reads the page, up to the page trailer or, if there is none, the trailer.
     */
    private static String readTrailer(DscReader reader) {
        // Returns the page body, stopping at PageTrailer when present, otherwise at Trailer.
        return reader.containsComment(DscKeywords.PAGE_TRAILER) ? reader.readUntil(DscKeywords.PAGE_TRAILER) : reader.readUntil(DscKeywords.TRAILER);
    }

    /**
     * Reads the page trailer.
     */
    private static String readPageTrailer(DscReader reader) {
        return reader.containsComment(DscKeywords.PAGE_TRAILER) ? reader.readUntil(DscKeywords.TRAILER) : StringUtils.EMPTY;
    }

    /**
     * Reads the EOF.
     */
    private static String readEof(DscReader reader) {
        return reader.readUntil(DscKeywords.EOF);
    }
}
