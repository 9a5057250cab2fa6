/*
 * Reads one TrueType font from a stream via Font.createFont, leaving the stream open for the
 * caller to close.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.fonts;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

public final class FontReader {
    public static Font readFont(InputStream stream) throws FontFormatException, IOException {
        return Font.createFont(Font.TRUETYPE_FONT, stream);
    }

}
