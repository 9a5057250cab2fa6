package com.belvovio.parser.internal.mapi;

/**
 * Represents a container for global formatting settings
 */
public class GlobalFormattingOptions {

    private static String pageHeaderFormat

            = StringDecoder.decode(new byte[]{});

    private static String headerFormat

            = StringDecoder.decode(new byte[]{});


    private static String beforeHeadersFormat

            = "";

    private static String afterHeadersFormat
            = "";


    /**
     * Gets global page header format
     *
     * @return Global page header format
     */
    public static String getPageHeaderFormat() {
        return pageHeaderFormat;
    }

    /**
     * Sets global page header format
     *
     * @param value Global page header format
     */
    public static void setPageHeaderFormat(String value) {
        pageHeaderFormat = value;
    }

    /**
     * Gets global format for a message's header
     *
     * @return Global message's header format
     */
    public static String getHeaderFormat() {
        return headerFormat;
    }

    /**
     * Sets global format for a message's header
     *
     * @param value Global message's header format
     */
    public static void setHeaderFormat(String value) {
        headerFormat = value;
    }

    /**
     * Gets global format placed before the headers
     *
     * @return Global format placed before the headers
     */
    public static String getBeforeHeadersFormat() {
        return beforeHeadersFormat;
    }

    /**
     * Sets global format placed before the headers
     *
     * @param value Global format placed before the headers
     */
    public static void setBeforeHeadersFormat(String value) {
        beforeHeadersFormat = value;
    }

    /**
     * Gets global format placed after the headers
     *
     * @return Global format placed after the headers
     */
    public static String getAfterHeadersFormat() {
        return afterHeadersFormat;
    }

    /**
     * Sets global format placed after the headers
     *
     * @param value Global format placed after the headers
     */
    public static void setAfterHeadersFormat(String value) {
        afterHeadersFormat = value;
    }

}
