/*
 * Maps embedded-font style names in English, Finnish and Dutch to integer codes through a static
 * table filled once when the class loads. parseFontStyle looks up the raw XML value and falls back
 * to 0 with a warning when no entry matches. In the table, 0 marks normal or regular names, 1
 * bold, 2 italic and 3 bold italic.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.core.docs.words.ref.RefInt;

import java.util.HashMap;

final class FontStyleMap {
    private static HashMap<String, Integer> styleNameMap;

    static {
        styleNameMap = new HashMap<String, Integer>();
        addEnglishStyles();
        addFinnishStyles();
        addDutchStyles();
    }

    /**
     * The lookup writes into the RefInt only when it finds the name, so the result is read after
     * the lookup. On a miss, warning code 65536 is sent through the context with the name in the
     * message; for example, "bold italic" yields 3 while an unlisted name yields 0.
     */
    static int parseFontStyle(String fontstyleXmlValue, FieldContext context) {
        RefInt style = new RefInt(0);

        boolean isInvalid = !NodeUtils.tryGetValue(styleNameMap, fontstyleXmlValue, style);
        int result = style.get();

        // If the specified style name is invalid then issue a warning and use the Regular style instead.
        if (isInvalid) {
            context.warn(65536, MessageFormatter.format("Invalid embedded font style name: {0}.", fontstyleXmlValue));
            result = 0;
        }

        return result;
    }

    private static void addFinnishStyles() {
        NodeUtils.putValue(styleNameMap, "normaali", Integer.valueOf(0));
        NodeUtils.putValue(styleNameMap, "s\u00e4\u00e4nn\u00f6llinen", Integer.valueOf(0));
        NodeUtils.putValue(styleNameMap, "lihavoitu", Integer.valueOf(1));
        NodeUtils.putValue(styleNameMap, "kursivoitu", Integer.valueOf(2));
        NodeUtils.putValue(styleNameMap, "lihavoitukursivoitu", Integer.valueOf(3));
        // Both the joined and spaced spellings are registered here, so either one maps to 3.
        NodeUtils.putValue(styleNameMap, "lihavoitu kursivoitu", Integer.valueOf(3));
    }

    private static void addDutchStyles() {
        NodeUtils.putValue(styleNameMap, "standaard", Integer.valueOf(0));
        NodeUtils.putValue(styleNameMap, "gedurfd", Integer.valueOf(1));
        NodeUtils.putValue(styleNameMap, "italiek", Integer.valueOf(2));
        NodeUtils.putValue(styleNameMap, "gedurfd italiek", Integer.valueOf(3));
    }

    private static void addEnglishStyles() {
        NodeUtils.putValue(styleNameMap, "normal", Integer.valueOf(0));
        NodeUtils.putValue(styleNameMap, "regular", Integer.valueOf(0));
        NodeUtils.putValue(styleNameMap, "bold", Integer.valueOf(1));
        NodeUtils.putValue(styleNameMap, "italic", Integer.valueOf(2));
        NodeUtils.putValue(styleNameMap, "bolditalic", Integer.valueOf(3));
        // As with the Finnish set, both spellings of bold italic map to 3.
        NodeUtils.putValue(styleNameMap, "bold italic", Integer.valueOf(3));
    }
}
