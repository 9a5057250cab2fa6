/*
 * Switches the font for one argument under commands such as \mathbf or \mathbb. The enum pairs
 * each command with an AWT font family and style. parse finds the matching entry, reads one atom,
 * and lays that atom out with the entry's font at the current size. The new font therefore applies
 * only inside the argument.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;

import java.awt.Font;
import java.util.List;

public final class MathFontCommand extends CommandHandler {
    private enum MathFont {
        MathNormal("\\mathnormal", "Latin Modern Roman", Font.ITALIC),
        MathRm("\\mathrm", "Latin Modern Roman", Font.PLAIN),
        MathIt("\\mathit", "Latin Modern Roman", Font.ITALIC),
        MathBf("\\mathbf", "Latin Modern Roman", Font.BOLD),
        MathSf("\\mathsf", "Computer Modern SansSerif", Font.PLAIN),
        MathTt("\\mathtt", "Computer Modern Typewriter", Font.PLAIN),
        MathCal("\\mathcal", "Computer Modern math symbols", Font.PLAIN),
        MathFrac("\\mathfrak", "Eufrak", Font.PLAIN),
        MathBb("\\mathbb", "AMSb", Font.PLAIN);

        public static MathFont[] allStyles() {
            return MathFont.values().clone();
        }

        public static MathFont fromName(String name) {
            return Enum.valueOf(MathFont.class, name);
        }

        private final String command;
        private final String fontName;
        private final int fontStyle;

        MathFont(String command, String fontName, int fontStyle) {
            this.command = command;
            this.fontName = fontName;
            this.fontStyle = fontStyle;
        }

        private String getCommand() {
            return command;
        }

        private String getFontName() {
            return fontName;
        }

        private int getFontStyle() {
            return fontStyle;
        }
    }

    public MathFontCommand(ParserContext context) {
        super(context);
    }

    @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        String command = LatexParser.readCommandName(line.substring(index));
        MathFontCommand.MathFont mathStyle = findStyle(command);
        // index advances by the matched entry's command length, not by the length of the name that
        // was read. For "\mathbfx", findStyle still matches \mathbf, so the atom is read starting
        // at the x.
        index += mathStyle.getCommand().length();

        StringBuilder argument = new StringBuilder();
        int lastIndex = LatexParser.readAtom(line.substring(index), argument, false);

        String fontName = mathStyle.getFontName();
        int fontStyle = mathStyle.getFontStyle();
        // The family and style come from the enum entry, and only the size is kept from the
        // current style.
        TextStyle textStyle = new TextStyle(fontName, fontStyle, currentStyle.getFontSize());
        List nodes = context.parse(argument.toString(), textStyle, currentState);
        argument.delete(0, argument.length());

        // nextIndex is one short of readAtom's return, counted from just after the command.
        nextIndex = index + (lastIndex - 1);

        return nodes;
    }

    /**
     * Every entry is tested without a break, so a later match would replace an earlier one. Since
     * no command in the enum is a prefix of another, at most one entry matches. The result is null
     * when none matches, and isSupported turns that into false.
     */
    private MathFontCommand.MathFont findStyle(String str) {
        MathFontCommand.MathFont result = null;

        for (MathFont currentStyle : MathFont.allStyles()) {
            if (str.startsWith(currentStyle.getCommand())) {
                result = currentStyle;
            }
        }
        return result;
    }

    @Override
    public boolean isSupported(String command) {
        return findStyle(command) != null;
    }

    @Override
    public boolean isGrouping() {
        return false;
    }
}
