/*
 * Advances the pen horizontally for \quad, \qquad and "\ " and returns one Spacer node. The widths
 * are one font size, two font sizes and half a font size, for example 12, 24 and 6 at size 12.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.command.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.command.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.command.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.command.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.node.Box;

import java.util.Collections;
import java.util.List;

public final class SpaceLayout extends CommandHandler {

    public SpaceLayout(ParserContext context) {
        super(context);
    }

    @Override
    public boolean isGrouping() {
        return false;
    }

    @Override
    public boolean isSupported(String command) {
        return "\\quad".equals(command) || "\\qquad".equals(command) || "\\ ".equals(command);
    }

    @Override
    public List<Box> parse(String formula, TextStyle textStyle, ParserContext.ParserState state, int pos) {
        String str = LatexParser.readCommandName(formula.substring(pos));
        if ("\\quad".equals(str)) {
            state.x += textStyle.getFontSize();
        } else if ("\\qquad".equals(str)) {
            state.x += textStyle.getFontSize() * 2.0F;
        } else {
            state.x += textStyle.getFontSize() / 2.0F;
        }
        // Leaves nextIndex on the last character of the command name.
        nextIndex = pos + (str.length() - 1);
        return Collections.<Box>singletonList(new Spacer(null));
    }
}
