/*
 * Handles \color by reading the brace-enclosed color name and handing it to the context; it
 * returns null and produces no boxes of its own.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;

import java.util.List;

public class ColorCommand extends CommandHandler {

    public ColorCommand(ParserContext context) {
        super(context);
    }

    @Override
    public boolean isSupported(String command) {
        return "\\color".equals(command);
    }

    @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        String str = line.substring(index);
        int startIndex = str.indexOf('{') + 1;
        int endIndex = str.indexOf('}', startIndex);
        String colorName = str.substring(startIndex, endIndex);
        context.parseColor(colorName);

        // For "\color{red}x" at index 0: startIndex is 7, endIndex is 10, the name is "red", and
        // nextIndex is 10, the closing brace.
        nextIndex = index + endIndex;
        return null;
    }

    @Override
    public boolean isGrouping() {
        return false;
    }
}
