package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Path2;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;

import java.util.List;

public final class BarCommand extends CommandHandler {

    private FontFactory fontFactory = FontManager.getInstance().getFontFactory();
    private static final int lineWidth = 1;

    public BarCommand(ParserContext context) {
        super(context);
    }

    @Override
    public boolean isGrouping() {
        return true;
    }

    @Override
    public boolean isSupported(String command) {
        return "\\overline".equals(command) || "\\underline".equals(command);
    }

    @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        String str = line.substring(index);
        String command = LatexParser.readCommandName(str);
        // isSupported accepts the same two names, so this throws only when parse is called at a
        // position holding some other command.
        if (! "\\overline".equals(command) && ! "\\underline".equals(command))
            throw new IllegalArgumentException("Command parameter should be \\overline or \\underline");

        index += command.length();
        str = line.substring(index);
        // This is captured before the argument is laid out, so the rule starts where the command
        // itself began.
        float x = currentState.x;

        StringBuilder argument = new StringBuilder();
        argument.delete(0, argument.length());
        int argIndex = LatexParser.readAtom(str, argument, false);
        List arg = context.parse(argument.toString(), currentStyle, currentState);
        argument.delete(0, argument.length());
        float newX = LatexTextUtils.getExtent(arg, LatexTextUtils.Side.Right);

        float y = 0;
        if ("\\overline".equals(command)) {
            // The overline sits 2 units above the argument's top: with baseline 30 and argument
            // height 12, y = 30 - 12 - 2 = 16.
            y = (currentState.baseline - LatexTextUtils.getHeight(arg, false)) - 2;
        } else  if ("\\underline".equals(command)) {
            // The underline sits 1 unit below the argument's lower extent, measured without
            // descenders.
            y = LatexTextUtils.getExtent(arg, LatexTextUtils.Side.DownWithOutDescent) + 1;
        }

        Path2 connectionLinePath = fontFactory.createPolyline(context.getDefaultFont(), new float[] {x, y, newX, y});
        arg.add(NodeUtils.createTranslatedNode(connectionLinePath.getBounds(), connectionLinePath));

        // nextIndex is one short of the offset readAtom returned, counted from just after the
        // command name; MathFontCommand and SqrtCommand follow the same convention.
        nextIndex = index + (argIndex - 1);
        currentState.x = newX;

        return arg;
    }
}
