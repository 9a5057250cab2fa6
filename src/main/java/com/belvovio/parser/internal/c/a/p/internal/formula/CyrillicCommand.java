/*
 * Transliterates Latin text into Cyrillic for \cyr and \CYR. parse treats everything after the
 * command name, up to the end of the line, as the argument. Each character of it is mapped through
 * the static table. The result is laid out by the context with a Times New Roman style that keeps
 * the current font style and size.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;

import java.util.List;

/**
 * Each table row pairs a Latin source with its replacement. Several sources share one target (q
 * and k, v and w, h and x, i and y), so the mapping cannot be reversed.
 */
public final class CyrillicCommand extends CommandHandler {
    // Latin to Cyrillic table
    private static final char[][] cyrillicTable = {
            {'a', '\u0430'},
            {'A', '\u0410'},

            {'b', '\u0431'},
            {'B', '\u0411'},

            {'c', '\u0446'},
            {'C', '\u0426'},

            {'d', '\u0434'},
            {'D', '\u0414'},

            {'e', '\u0435'},
            {'E', '\u0415'},

            {'f', '\u0444'},
            {'F', '\u0424'},

            {'g', '\u0433'},
            {'G', '\u0413'},

            {'h', '\u0445'},
            {'H', '\u0425'},

            {'i', '\u0438'},
            {'I', '\u0418'},

            {'j', '\u0436'},
            {'J', '\u0416'},

            {'k', '\u043a'},
            {'K', '\u041a'},

            {'l', '\u043b'},
            {'L', '\u041b'},

            {'m', '\u043c'},
            {'M', '\u041c'},

            {'n', '\u043d'},
            {'N', '\u041d'},

            {'o', '\u043e'},
            {'O', '\u041e'},

            {'p', '\u043f'},
            {'P', '\u041f'},

            {'q', '\u043a'},
            {'Q', '\u041a'},

            {'r', '\u0440'},
            {'R', '\u0420'},

            {'s', '\u0441'},
            {'S', '\u0421'},

            {'t', '\u0442'},
            {'T', '\u0422'},

            {'u', '\u044e'},
            {'U', '\u042e'},

            {'v', '\u0432'},
            {'V', '\u0412'},

            {'w', '\u0432'},
            {'W', '\u0412'},

            {'x', '\u0445'},
            {'X', '\u0425'},

            {'y', '\u0438'},
            {'Y', '\u0418'},

            {'z', '\u0437'},
            {'Z', '\u0417'}
    };

    public CyrillicCommand(ParserContext context) {
        super(context);
    }

    @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        String command = LatexParser.readCommandName(line.substring(index));
        index += command.length();

        String str = line.substring(index);
        // The whole rest of the line is consumed, whatever it contains. For "\cyr abc" at index 0,
        // the name takes 4 characters, str is " abc", and index ends at 8, the line length.
        index += str.length();

        String transliterated = transliterate(str);
        // Only the font family changes here.
        TextStyle textStyle = new TextStyle("Times New Roman", currentStyle.getFontStyle(), currentStyle.getFontSize());

        nextIndex = index;

        return context.parse(transliterated, textStyle, currentState);
    }

    /**
     * Transliterates the latin text to the cyrillic
     * based on cyrillicTable
     */
    public static String transliterate(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            boolean converted = false;
            // This is a linear scan that stops at the first row whose source matches. Characters
            // with no row, such as digits, spaces and backslashes, are copied unchanged.
            for (int j = 0; j < cyrillicTable.length; j++) {
                if (ch == cyrillicTable[j][0]) {
                    result.append(cyrillicTable[j][1]);
                    converted = true;
                    break;
                }
            }
            if (!converted) {
                result.append(ch);
            }
        }
        // Exactly one character is appended per input character, so the output has the input's
        // length, and empty input gives an empty string.
        return result.toString();
    }

    @Override
    public boolean isSupported(String command) {
        return "\\cyr".equals(command) || "\\CYR".equals(command);
    }

    @Override
    public boolean isGrouping() {
        return false;
    }
}
