/*
 * Implements the Tf command, which takes a font resource name and a size and makes that font
 * current in the renderer's text state. Execution resolves the name against the page resources
 * through resolveFont. When no usable font comes back, it reports the missing font and, if the
 * document or repository settings allow, substitutes a TrueType font wrapped as a Type1Font. The
 * font, its font object and the size are then written to the text state in that order. resolveFont
 * also manages a per-instance cache of indirect objects and the shared FontNameCache, depending on
 * whether resource font errors are ignored.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstate;

import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.TextContainer;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.command.CommandParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.FontNameCache;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontSubstitutionResolver;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitutionHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SelectFontOperator extends ParameterizedCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(SelectFontOperator.class.getName());
    /**
     * Keyed by the font resource name plus the formatted object id of the resources' parent. It
     * holds indirect objects made for font entries that have no direct object, so repeated runs of
     * this instance reuse one registered object instead of taking a new object number each time.
     */
    Dictionary2<String, PdfObject> fontCache = new Dictionary2<String, PdfObject>();

    public SelectFontOperator() {
        super("Tf", false);
    }

    /**
     * Takes only the name and the double value of the size; both are re-created as new name and
     * real parameters.
     */
    public SelectFontOperator(IPdfName font, GlyphEntry size) {
        this(font.getName(), size.toDouble());
    }

    /**
     * Parameter 0 is the font name and parameter 1 the size; getFontName, getFontSize and execute
     * all read them by these positions.
     */
    public SelectFontOperator(String font, double size) {
        this();
        addParameter(new CommandParameter("font", PdfObjectFactory.createName(font)));
        addParameter(new CommandParameter("size", PdfObjectFactory.createReal(size)));
    }

    public String getFontName() {
        return ((IPdfName) getParameter(0).getValue()).getName();
    }

    public double getFontSize() {
        return ((GlyphEntry) getParameter(1).getValue()).toDouble();
    }

    /**
     * Both name and size must be present.
     */
    @Override
    protected boolean isExecutable() {
        return (getParameterCount() == 2);
    }

    @Override
    protected void execute(PageRenderer renderer) {
        FontObject font = resolveFont(renderer);
        // Treated as missing when nothing was resolved, or when the object has no underlying font
        // and is not a TextContainer; a TextContainer without a font passes through untouched.
        if (font == null || font.getFont() == null && !(font instanceof TextContainer)) {
            FontSubstitution fontSubstitution = null;
            try {
                boolean[] isError = new boolean[]{false};
                InternalHelper.reportMissingFont(renderer, font == null ? null : font.getName(), isError);
                Object substituteFont = null;
                // the font is absent: substitute it when the settings allow it
                if (renderer.getPage().getDocument().getFontSettings().isAbsentFontTryToSubstitute()
                        || FontRepository.isReplaceNotFoundFonts()) {
                    // Finds a substitute for the font, opens it through FontFactory as a TrueType
                    // font and wraps it in a Type1Font for the current page.
                    fontSubstitution = FontSubstitutionResolver.findSubstitution(font);
                    TrueTypeFont ttf = (TrueTypeFont) FontFactory.openFont(
                            FontSubstitutionHelper.getSubstituteFont(fontSubstitution));
                    font = new Type1Font(renderer.getPage(), ttf);
                }
                // Also reached when substitution is switched off, so a missing font with no
                // substitute ends in an exception.
                if (font == null || font.getFont() == null) {
                    throw new ArgumentException2("Fatal: font is not defined: " + (fontSubstitution != null
                            ? FontSubstitutionHelper.getSubstituteFont(fontSubstitution).getName()
                            : ((IPdfName) getParameter(0).getValue())));
                }
            } catch (Exception e) {
                // Failures from the substitution steps are logged at INFO and rethrown as
                // ArgumentException2. The message names the substitute when one was found, else
                // the resolved font's name, else the raw name parameter.
                LOGGER.log(Level.INFO, "Exception occur, Font is absent and cannot be substituted.",
                        e);
                throw new ArgumentException2(
                        "Fatal: font is not defined. The font object can't be created from the font name: "
                                + (fontSubstitution != null
                                ? FontSubstitutionHelper.getSubstituteFont(fontSubstitution).getName()
                                : (font != null ? font.getName() : getParameter(0).getValue())));
            }
        }

        // At this point font is non-null: either it resolved with a font or as a TextContainer, or
        // substitution replaced it.
        renderer.getPainter().getTextState().setFont(font.getFont());
        renderer.getPainter().getTextState().setFontObject(font);
        GlyphEntry entry = (GlyphEntry) getParameter(1).getValue();
        renderer.getPainter().getTextState().setFontSize(entry.toDouble());
    }

    /**
     * Returns the font object for the name parameter, or null when the name is not in the
     * resources and resource font errors are not ignored.
     */
    public FontObject resolveFont(PageRenderer renderer) {
        IPdfName fontName = (IPdfName) getParameter(0).getValue();
        // The key keeps the original name even if the lookup below is redirected to Helv.
        String key = fontName.toString();
        // Missing rendering options count as not ignoring errors.
        boolean ignoreResourceFontErrors = renderer.getRenderingOptions() == null
                ? false
                : renderer.getRenderingOptions().getIgnoreResourceFontErrors();

        // If the page resources lack Helvetica, HeBO, HeOb or HeBo, the lookup falls back to the
        // resource Helv. For example, /Helvetica with only Helv defined resolves to Helv's font
        // while key stays Helvetica.
        if (!renderer.getResources().getFonts().contains(fontName)) {
            if ("Helvetica".equals(fontName.toString()) || "HeBO".equals(fontName.toString())
                    || "HeOb".equals(fontName.toString()) || "HeBo".equals(fontName.toString())) {
                fontName = new PdfName("Helv");
            }
        }

        if (renderer.getResources().getFonts().contains(fontName)) {
            PdfObject2 objRef = renderer.getResources().getFonts().getReference(fontName);
            PdfObject pdfObject = objRef.getDirectObject();
            // A reference with no direct object is copied into a new indirect object that takes
            // the registry's next number and generation 0. That object is registered and cached
            // under the name and parent id.
            if (pdfObject == null) {

                String cacheKey = StringHelper.concat(new String[]{key,
                        GeometryHelper.formatId(renderer.getResources().getParent().getObjectId())});
                if (fontCache.containsKey(cacheKey)) {
                    pdfObject = fontCache.getItem(cacheKey);
                } else {
                    pdfObject = PdfObjectFactory.createIndirectObject(renderer.getResources(),
                            renderer.getResources().getObjectRegistry().getNextObjectNumber(), 0);
                    pdfObject.copyFrom(objRef);
                    renderer.getResources().getObjectRegistry().register(pdfObject);
                    fontCache.setItem(cacheKey, pdfObject);
                }
            }

            FontObject fontObject = PdfObjectFactory.createFont(pdfObject);
            // When errors are ignored, the resolved font is registered under its original name for
            // later lookups; otherwise the whole shared name cache is cleared.
            if (ignoreResourceFontErrors) {
                FontNameCache.registerFont(key, fontObject);
            } else {
                FontNameCache.clearFonts();
            }
            return fontObject;
        }

        // When the name is not in the resources and errors are ignored, the name is passed through
        // splitFontName, which may replace element 0, and that name is looked up in FontNameCache.
        // Otherwise the cache is cleared and null is returned, which sends execute into the
        // missing-font path.
        if (ignoreResourceFontErrors) {
            String[] fontNames = new String[]{key};
            FontNameCache.splitFontName(fontNames[0], fontNames);
            return FontNameCache.findFont(fontNames[0]);
        } else {
            FontNameCache.clearFonts();
            return null;
        }
    }

    @Override
    public Object deepClone() {
        return super.deepClone();
    }

    /**
     * Wraps this command in a SelectFont operator at the given index.
     */
    @Override
    public Operator createOperator(int index) {
        return new SelectFont(index, this);
    }
}
