package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dsc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a DSC (Document Structuring Conventions) document.
 */
public class DscDocument {
    private final String prolog;
    private final String setup;
    private final String page;
    private final String trailer;
    private final String eof;
    private String comments;
    private final String defaults;

    /**
     * Initializes a new instance of the DscDocument class.
     *
     * @param comments The comments section.
     * @param defaults The defaults section.
     * @param prolog The prolog section.
     * @param setup The setup section.
     * @param page The page section.
     * @param trailer The trailer section.
     * @param eof The EOF section.
     */
    public DscDocument(String comments, String defaults, String prolog, String setup, String page, String trailer, String eof) {
        // Only comments and page must be non-empty; prolog may be empty but not null, and the
        // other sections may be null.
        if (StringUtils.isNullOrEmpty(comments)) {
            throw new ArgumentException("comments");
        }
        if (prolog == null) {
            throw new ArgumentNullException("prolog");
        }
        if (StringUtils.isNullOrEmpty(page)) {
            throw new ArgumentException("page");
        }

        // Comments stay mutable so the bounding box can be rewritten in place; every other section
        // is fixed at construction.
        this.comments = comments;
        this.defaults = defaults;
        this.prolog = prolog;
        this.setup = setup;
        this.page = page;
        this.trailer = trailer;
        this.eof = eof;
    }

    /**
     * Gets or sets the comments.
     */
    public final String getComments() {
        return comments;
    }

    /**
     * No check here, unlike the constructor: null or empty is accepted, but the comment helpers
     * later reject it.
     */
    public final void setComments(String value) {
        comments = value;
    }

    /**
     * Gets the defaults.
     */
    public final String getDefaults() {
        return defaults;
    }

    /**
     * Gets the prolog.
     */
    public final String getProlog() {
        return prolog;
    }

    /**
     * Gets the setup.
     */
    public final String getSetup() {
        return setup;
    }

    /**
     * Gets the page.
     */
    public final String getPage() {
        return page;
    }

    /**
     * Gets the trailer.
     */
    public final String getTrailer() {
        return trailer;
    }

    /**
     * Gets the eof.
     */
    public final String getEof() {
        return eof;
    }

    /**
     * Performs the specified action on each non-empty section.
     *
     * @param action The action.
     */
    public final void forEachSection(Callback<String> action) {
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        for (String section : getSections()) {
            if (!StringUtils.isNullOrEmpty(section)) {
                action.accept(section);
            }
        }
    }

    /**
     * Gets the sections from the prolog to the EOF.
     */
    private List<String> getSections() {
        return Arrays.asList(new String[]{prolog, setup, page, trailer, eof});
    }
}
