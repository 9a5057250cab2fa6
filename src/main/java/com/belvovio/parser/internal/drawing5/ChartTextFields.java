/*
 * Holds three independent strings (title, header and footer), each read and set directly with no
 * checks; all stay null until their setter runs.
 */
package com.belvovio.parser.internal.drawing5;

class ChartTextFields {
    private String title;
    private String header;
    private String footer;

    public final String getHeader() {
        return header;
    }

    public final void setHeader(String header) {
        this.header = header;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getFooter() {
        return footer;
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }
}
