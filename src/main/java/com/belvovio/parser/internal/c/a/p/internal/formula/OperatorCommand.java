/*
 * Renders named operators such as \sin or \log as a single text box. findOperatorName matches the
 * command against the name table. parse then draws the bare name at the current x and baseline in
 * the context's default font. Afterwards it advances the shared x by the box's width.
 */
package com.belvovio.parser.internal.c.a.p.internal.formula;

import com.belvovio.parser.internal.c.a.p.internal.parsing.CommandHandler;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.parsing.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Box;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;

import java.util.LinkedList;
import java.util.List;

public final class OperatorCommand extends CommandHandler {

    private FontFactory fontFactory;
    /**
     * Longer names precede their prefixes ("\cosh" before "\cos"). The first name that the command
     * starts with and that is not followed by another letter is taken.
     */
    private static final String[] operatorNames = {
            "\\arg", "\\cosh", "\\cos", "\\coth", "\\cot", "\\csc", "\\det",
            "\\dim", "\\exp", "\\deg", "\\gcd", "\\hom", "\\inf", "\\ker",
            "\\liminf", "\\limsup", "\\lg", "\\ln", "\\log", "\\max", "\\min",
            "\\Pr", "\\sec", "\\sinh", "\\sin", "\\sup", "\\tanh", "\\tan",
            "\\arccos", "\\arcsin", "\\arctan"
    };
    private static final int defaultFlag = 0;

    public OperatorCommand(ParserContext context) {
        super(context);
        initFontFactory();
    }

    @Override
    public boolean isGrouping() {
        return true;
    }

    @Override
    public boolean isSupported(String command) {
        return findOperatorName(command) != null;
    }

    @Override
    public List<Box> parse(String line, TextStyle currentStyle, ParserContext.ParserState currentState, int index) {
        String operator = findOperatorName(LatexParser.readCommandName(line.substring(index)));

        List nodes = new LinkedList();
        // Both the context's default font size and the current style's size are passed to the
        // factory.
        Box n = fontFactory.createNode(operator, context.getDefaultFont(), currentState.x, currentState.baseline, context.getDefaultFontSize(), defaultFlag, currentStyle.getFontSize(), LatexTextUtils.CoordinateSystem.Screen);
        nodes.add(n);
        // The width is measured from a list that holds only this box, so x moves by exactly the
        // operator's width.
        currentState.x += LatexTextUtils.getWidth(nodes);

        // Because operator has lost its backslash, this lands on the command's last character:
        // "\sin" at index 5 occupies positions 5 to 8, and nextIndex is 8.
        nextIndex = index + operator.length();

        return nodes;
    }

    private void initFontFactory() {
        fontFactory = FontManager.getInstance().getFontFactory();
    }

    private String findOperatorName(String str) {
        String operator = null;

        for (String currentOperator : operatorNames) {
            if (str.startsWith(currentOperator) && (str.length() == currentOperator.length()
                    || !Character.isLetter(str.charAt(currentOperator.length())))) {
                // The backslash is dropped so that the drawn text is the bare name.
                operator = currentOperator.substring(1);
                break;
            }
        }

        return operator;
    }
}
