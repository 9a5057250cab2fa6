/*
 * Looks up font family definitions by name in a fontList of type buildTriangleIcon, which it owns
 * and disposes. resolve(Font2) first registers the font's data source with fontList, by file path
 * for a FileFontSource2 or as in-memory data for a FontDataStream, and then searches by family
 * name. resolve(FontMetrics2) only searches, so it finds only families already added. Both return
 * null when no name matches.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FileFontSource2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontData2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontNameParser;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;

import java.util.HashMap;
import java.util.Map;

public class FontResolver implements Disposable {
    private boolean disposed = false;

    private buildTriangleIcon fontList;
    private final Map<FontData2, FontData2> resolved;

    public FontResolver() {
        fontList = new buildTriangleIcon();
        resolved = new HashMap<FontData2, FontData2>();
    }

    /**
     * disposeResources checks the disposed flag, so repeated dispose calls release fontList only
     * once.
     */
    public void dispose() {
        disposeResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeResources(boolean disposing) {
        if (disposed) {
            return;
        }

        if (fontList != null) {
            fontList.dispose();
            fontList = null;
        }

        disposed = true;
    }

    public FontNameParser resolve(FontMetrics2 metrics) {
        return findFont(metrics.getFont());
    }

    public FontNameParser resolve(Font2 font) {
        addFont(font.getSource());
        return findFont(font.getFamilyName());
    }

    private void addFont(FontData2 left) {
        if (resolved.containsKey(left)) {
            return;
        }

        // The type checks run in order: a file source is added by path and returns, otherwise a
        // stream source contributes its data, and any other FontData2 adds nothing.
        FileFontSource2 fileLeft = TypeHelper.tryCast(left, FileFontSource2.class);
        if (fileLeft != null) {
            fontList.addFontFile(fileLeft.getFilePath());
            return;
        }

        FontDataStream streamLeft = TypeHelper.tryCast(left, FontDataStream.class);
        if (streamLeft != null) {
            addFont(streamLeft);
        }
    }

    private void addFont(FontDataStream streamLeft) {
        fontList.addMemoryFont(streamLeft.getData());
    }

    /**
     * Linear scan that returns the first family whose name matches fontName by
     * EmptyArrays.stringEquals.
     */
    private FontNameParser findFont(final String fontName) {
        for (FontNameParser definition : fontList.getFamilies()) {
            if (EmptyArrays.stringEquals(definition.getName(), fontName)) {
                return definition;
            }
        }

        return null;
    }
}
