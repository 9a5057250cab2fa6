package com.belvovio.parser.internal.c.a.p.internal.latex4;

import com.belvovio.parser.internal.c.a.p.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.renderer.LatexRenderer;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Color2;
import com.belvovio.parser.internal.c.a.p.internal.boxes.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.boxes.TextObject;
import com.belvovio.parser.internal.c.a.p.internal.support.FontMapper;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.formula.LatexSymbols;
import com.belvovio.parser.internal.c.a.p.internal.symbols.MathSymbols;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The renderer for LaTex text.
 */

public final class LatexTextRenderer extends LatexRenderer {
    /**
     * The max width.
     */
    private static final int maxWidth = 1280;

    /**
     * The max height.
     */
    private static final int maxHeight = 1024;

    /**
     * The empty string.
     */
    private static final String emptyString = "";

    /**
     * The array of special chars.
     */
    private static final String[] latexSpecialChars = new String[]{
            "\\", "$", "%", "_", "}", "&", "#", "{", "^", "`"
    };

    /**
     * The dictionary map for the maps.
     */
    private static final Map<String, String> replacements = createReplacements();

    /**
     * Initializes instances of the LatexTextRenderer class .
     *
     * @param renderContext The render context.
     */
    public LatexTextRenderer(RenderContext renderContext) {
        super(renderContext);
    }

    /**
     * Creating and returning the map of the replacements.
     *
     * @return The dictionary map.
     */
    private static Map<String, String> createReplacements() {
        Map<String, String> items = new LinkedHashMap<String, String>();

        items.put("", "ff");
        items.put("", "");
        items.put("", "");
        items.put("", "");
        items.put("", "");

        return items;
    }

    /**
     * Renderering the text obect on the writer page .
     *
     * @param box The text box.
     */
    @Override
    protected void visit(Box box) {
        TextObject textObject = (TextObject) box;
        defineColor(textObject.getColor());
        writeText(textObject);
    }

    /**
     * Writing the text in to the page (LaTeX).
     *
     * @param text The text in latex.
     */
    private void writeText(TextObject text) {
        FontInfo font = text.getFont();
        Map<String, String> attributes = LatexHelper.getFontAttributes(
                FontMapper.mapFont(
                        font.getName(),
                        (int) font.getSize(),
                        font.getCharset()));

        String value = text.getText();

        TextBuilder2 command = new TextBuilder2();

        // Creating command parameters
        command
                .append("\\put(")
                .append(FloatParser.format(text.getPosition().x, "0.######", LatexHelper.settings))
                .append(",")
                .append(FloatParser.format(text.getPosition().y, "0.######", LatexHelper.settings))
                .append("){")
                .append("\\fontsize{")
                .append(FloatParser.format(font.getSize(), "0.######", LatexHelper.settings))
                .append("}{1}")                        // Font size
                .append("\\usefont{")
                .append(containsCyrillic(value) ? "" : attributes.get("ENCODING"))
                .append("}{")
                .append(attributes.get("FAMILY"))
                .append("}{")
                .append(getFontWeight(font))
                .append("}{")
                .append(getFontStyle(font))
                .append("}")
        ;
        command.append("\\selectfont");

        command.append("\\color{");

        // Getting the color of the object.
        Color2 brushColor = text.getColor();
        command.append(LatexHelper.brushName(brushColor))
                .append("}");

        // Escaping the text
        String sb = escapeText(value);
        command.append(sb)
                .append("}");             // Text

        String c = command.toString();
        writer.write(c);
        String[] pair = lookupSymbol(sb);
        if (pair != null) {
            // Writing the symbol.
            writer.writeSymbol(pair[1], pair[0]);
        }
    }

    /**
     * Looking up the symbol for a single-character text.
     *
     * @param text The text in latex.
     * @return The symbol and its character code, or null.
     */
    private static String[] lookupSymbol(String text) {
        String[] pair = null;
        if (text.length() != 1) {
            return pair;
        }

        LatexSymbols.Symbol symbol = LatexSymbols.findByValue(text);
        if (symbol != null) {
            pair = new String[2];
            pair[0] = symbol.isTextMode() ? symbol.getName() : ("$" + symbol.getName() + "$");
            pair[1] = "" + (int) symbol.getValue().toCharArray()[0];
        } else {
            pair = MathSymbols.findPair(text);
            if (pair == null) {
                return null;
            }

            pair[0] = "$" + pair[0] + "$";
            pair[1] = "" + (int) pair[1].toCharArray()[0];
        }

        return pair;
    }

    /**
     * Excaping the chars in text.
     *
     * @param text The text in latex.
     * @return The escaped text.
     */
    private static String escapeText(String text) {
        String sb = applyReplacements(text);
        String symbol = escapeSpecialChars(sb);
        return replaceControlChars(StringHelper.replace(StringHelper.replace(symbol, "\0\0\0\0", "?"), "\f", "?"), '?');
    }

    /**
     * Replacing the control chars in specified text with the escape char.
     *
     * @param text       The text in latex.
     * @param escapeChar The escape char.
     * @return The replaced text.
     */
    private static String replaceControlChars(String text, char escapeChar) {
        String replaced = text;
        for (int i = 0; i < 32; i++) {
            replaced = StringHelper.replace(replaced, TypeHelper.toRadixString(Integer.valueOf(i), 9), escapeChar);
        }

        return replaced;
    }

    /**
     * Applying the replacements for the source map.
     *
     * @param source The string source.
     * @return The source after applying the replacements.
     */
    private static String applyReplacements(String source) {
        String sb = source;
        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            String key = replacement.getKey();

            if (StringHelper.indexOf(sb, key) == -1) {
                continue;
            }

            sb = StringHelper.replace(sb, key, replacement.getValue());
        }

        return sb;
    }

    /**
     * A value that indicates whether the cyrilic symbols exists in latex or not.
     *
     * @param value The value in latex.
     * @return Indicates whether the cyrilic symbols exists in latex or not.
     */
    private static boolean containsCyrillic(String value) {
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if (('\u0400' <= c) && (c < '\u0500'))
                return true;
        }
        return false;
    }

    /**
     * The escaping special chars drawing in the text.
     *
     * @param source The string in latex.
     * @return The escaped string.
     */
    private static String escapeSpecialChars(String source) {
        String sb = source;

        for (String symbol : latexSpecialChars) {
            if (StringHelper.indexOf(sb, symbol) != -1) {
                sb = StringHelper.replace(sb, symbol, "\\" + symbol);
            }
        }

        return sb;
    }

    /**
     * Fetching and returning the text for the font weight.
     *
     * @param font The font document data.
     * @return The text for the font weight.
     */
    private static String getFontWeight(FontInfo font) {
        return font.isBold() ? "" : "";
    }

    /**
     * Fetching and returning the text for the font style.
     *
     * @param font The font document data.
     * @return The text for the font style.
     */
    private static String getFontStyle(FontInfo font) {
        return font.isItalic() ? "" : "";
    }
}
