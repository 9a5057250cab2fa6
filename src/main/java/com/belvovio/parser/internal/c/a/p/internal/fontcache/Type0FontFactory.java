/*
 * Builds a Type 0 font for a page from a font format by wrapping a CidFont made with the page's
 * drawing context. TrueType fonts go down their own path, which first loads the font's tables; a
 * failure there is logged and passed to the engine's exception handler. On either path, a failure
 * to build the CidFont is rethrown as a PdfException that names the font.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;

import java.util.logging.Level;
import java.util.logging.Logger;

class Type0FontFactory implements buildCommentIcon {
    private static final Logger logger = LoggerFactory.getLogger(Type0FontFactory.class.getName());

    @Override
    public Type0Font createFont(FontFormat font, Page page) {
        
        // TrueType input goes to loadTtfFont so that its tables are loaded before the CidFont is
        // built; other formats are used as given.
        if (TypeHelper.isInstance(font, TrueTypeFont.class)) {
            return loadTtfFont(TypeHelper.<TrueTypeFont>cast(font, TrueTypeFont.class), page);
        }

        // The CidFont is built against the drawing context taken from the page's resources.
        com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext resources = InternalHelper.getDrawingContext(page.getResources());
        CidFont cidFont;
        try {
            cidFont = new CidFont(resources, font);
        } catch (RuntimeException ex) {
            // The original exception stays attached as the cause, and the message adds the font's
            // full name.
            throw new PdfException(StringHelper.concat(new String[]{"Unable to create Type 0 font for font ", font.getFullName()}), ex);
        }
        
        return new Type0Font(cidFont);
    }

    private Type0Font loadTtfFont(TrueTypeFont font, Page page) {
        com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext resources = InternalHelper.getDrawingContext(page.getResources());
        
        try {
            font.getContext().getTables().load();
        } catch (RuntimeException ex) {
            // A table-loading failure is logged at INFO level and handed to the engine's exception
            // handler.
            logger.log(Level.INFO, "Exception occur", ex);
            EngineDictReader.handleException(ex);
        }

        CidFont cidFont;
        try {
            cidFont = new CidFont(resources, font);
        } catch (RuntimeException ex) {
            // The message says TTF, which tells this failure apart from the one for other font
            // formats.
            throw new PdfException(StringHelper.concat(new String[]{"Unable to create Type 0 font for TTF font ", font.getFullName()}), ex);
        }
        return new Type0Font(cidFont);
    }
}
