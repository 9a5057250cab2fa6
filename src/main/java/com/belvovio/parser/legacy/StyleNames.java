package com.belvovio.parser.legacy;

/**
 * Style name constants for headings: "H" and "H1" to "H6".
 */
public class StyleNames {
    /**
     * Style name of heading elements.
     */
    public static final String HEADING = "H";
    /**
     * Style name of h1 elements.
     */
    public static final String HEADING_1 = "H1";
    /**
     * Style name of h2 elements.
     */
    public static final String HEADING_2 = "H2";
    /**
     * Style name of h3 elements.
     */
    public static final String HEADING_3 = "H3";
    /**
     * Style name of h4 elements.
     */
    public static final String HEADING_4 = "H4";
    /**
     * Style name of h5 elements.
     */
    public static final String HEADING_5 = "H5";
    /**
     * Style name of h6 elements.
     */
    public static final String HEADING_6 = "H6";
}
