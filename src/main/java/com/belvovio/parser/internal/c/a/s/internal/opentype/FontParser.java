/*
 * Loads a font from the first file of a definition by wrapping that file's stream in an
 * OffsetStreamReader, starting at the stream's current position, and letting CffFontReader produce
 * the finished GlyphFont.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;

public class FontParser extends Pcl6PdfComposer {
    private GlyphFont font;
    private FontSource2 fontSource;

    @Override
    public Font2 load(FontDefinition2 definition) {
        try {
            this.fontSource = definition.getFiles()[0];
            this.font = new GlyphFont(definition);
            this.rebuildFont();
        } catch (EndOfStreamException e) {
            if (PlatformInfo.getInstance().getErrorMode() != 1) {
                throw new FontException("Unexpected font parsing exception", e);
            }
        } catch (FontFormatException e) {
            // Format errors pass through unwrapped, while other runtime errors become a
            // FontException.
            throw e;
        } catch (RuntimeException e) {
            throw new FontException("Unexpected font parsing exception", e);
        }

        return this.font;
    }

    private void rebuildFont() {
        OffsetStreamReader streamReader = new OffsetStreamReader(this.fontSource.getSource(), this.fontSource.getSource().getPosition());

        try {
            CffFontReader fontReader = new CffFontReader(streamReader, this.font);
            this.font = fontReader.read();
        } finally {
            if (streamReader != null) {
                streamReader.dispose();
            }
        }
    }
}
