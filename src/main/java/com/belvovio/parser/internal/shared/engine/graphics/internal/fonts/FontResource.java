/*
 * Holds the data for one font: a title and font name, a font stream and a separate embedded
 * stream, an embedded flag and an int of flags. Each setter stores its value as given, with no
 * checks or copying in this class.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.fonts;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

public class FontResource {

    private String title;
    private Stream fontStream;
    private Stream embeddedStream;
    private String fontName;
    private boolean embedded;
    private int flags;

    // Properties
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public Stream getFontStream() {
        return this.fontStream;
    }

    public void setFontStream(Stream value) {
        this.fontStream = value;
    }

    public Stream getEmbeddedStream() {
        return this.embeddedStream;
    }

    public void setEmbeddedStream(Stream value) {
        this.embeddedStream = value;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    public boolean isEmbedded() {
        return this.embedded;
    }

    /**
     * Setting this flag neither sets nor checks embeddedStream; the two are stored independently.
     */
    public void setEmbedded(boolean value) {
        this.embedded = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }
}
