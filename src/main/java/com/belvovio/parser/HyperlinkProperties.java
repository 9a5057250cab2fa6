package com.belvovio.parser;

/**
 * Represents hyperlink properties.
 */
public final class HyperlinkProperties extends StructuredElementProperties {

    /**
     * Initializes a new instance of the {@link HyperlinkProperties} class.
     */
    public HyperlinkProperties() {
        this(com.belvovio.parser.internal.c.a.ms.System.U.Empty);
    }

    /**
     * Initializes a new instance of the {@link HyperlinkProperties} class.
     *
     * @param link Hyperlink.
     */
    public HyperlinkProperties(String link) {
        super(4);
        // A null link is stored as an empty string, so getLink never returns null.
        setLink(link != null ? link : com.belvovio.parser.internal.c.a.ms.System.U.Empty);
    }

    /**
     * Gets hyperlink.
     *
     * @return The link.
     */
    public String getLink() {
        return this.link;
    }

    private void setLink(String value) {
        this.link = value;
    }

    private String link;
}
