/*
 * Registers a named color for \definecolor{name}{model}{values} with the context; it lays out
 * nothing and returns null. Only the rgb and gray models are read, and any other model throws
 * IllegalArgumentException.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;

import java.util.List;
import java.util.StringTokenizer;

public class DefineColorCommand extends CommandHandler {

    public DefineColorCommand(ParserContext context) {
        super(context);
    }

    @Override
    public boolean isSupported(String command) {
        return "\\definecolor".equals(command);
    }

     @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        index += "\\definecolor".length();
        String str = line.substring(index);
        // Splitting on commas and braces turns "{myred}{rgb}{1,0.5,0}" into the tokens myred, rgb,
        // 1, 0.5 and 0.
        StringTokenizer is = new StringTokenizer(str, ",{}");
        String colorName = is.nextToken();
        String colorModelName = is.nextToken();
        Color2 customColor;

        if ("rgb".equals(colorModelName)) {
            // Each component is taken in the range 0 to 1, scaled by 255 and truncated: 0.5 gives
            // 127, not 128.
            int r = (int) (Float.parseFloat((String) is.nextElement()) * 255f);
            int g = (int) (Float.parseFloat((String) is.nextElement()) * 255f);
            int b = (int) (Float.parseFloat((String) is.nextElement()) * 255f);
            customColor = new Color2(r, g, b);
        } else if ("gray".equals(colorModelName)) {
            // For gray, the given level is used for all three components.
            int level = (int) (Float.parseFloat((String) is.nextElement()) * 255f);
            customColor = new Color2(level, level, level);
        } else throw new IllegalArgumentException(
                "Specified color model: <" + colorModelName + "> hasn't supported yet");

        context.defineColor(colorName, customColor);
        // nextIndex comes from the position indexOfNthBracket reports for the third brace group in
        // str, shifted back to a position in the whole line and less one.
        nextIndex = index + LatexTextUtils.indexOfNthBracket(str, LatexTextUtils.Brackets.BRACES, 3) - 1;

        return null;
    }

    @Override
    public boolean isGrouping() {
        return false;
    }
}
