package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.core.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Implementation of the (vector pictures) \multiput given command.
 */
public class MultiputCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link MultiputCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public MultiputCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true if the content starts with "\multiput"
     */
    @Override
    public boolean matches(String value) {
        return StringHelper.startsWith(value, MULTIPUT);
    }

    /**
     * Converts the given content according to the command implementation.
     * Generates a sequence of box-objects that are used in the internal
     * representation of the total document structure.
     *
     * @param content content to be processed
     * @return returns a box-object (or null reference)
     */
    @Override
    public Box process(String content) {
        // \multiput
        content = content.substring(MULTIPUT.length());

        // (x, y)
        String[] tempRef_content = {content};
        List<String> arguments = componentPixels.extractArgs(tempRef_content,
                Brackets.PARENTHESES);
        content = tempRef_content[0];
        if (arguments.size() != 1) {
            throw new LatexException("\\multiput: Invalid argument (x, y).");
        }
        // Empty parts are dropped after splitting, so exactly two values must remain.
        String[] positions = LatexTextUtils.trimEmptyStrings(StringHelper.split(
                arguments.get(0), ','));
        if (positions.length != 2) {
            throw new LatexException("\\multiput: Invalid argument (x, y).");
        }
        float xmin = FloatParser.parseFloat(StringHelper.trim(positions[0]));
        float ymin = FloatParser.parseFloat(StringHelper.trim(positions[1]));

        // (dx, dy)
        tempRef_content[0] = content;
        arguments = componentPixels.extractArgs(tempRef_content,
                Brackets.PARENTHESES);
        content = tempRef_content[0];
        if (arguments.size() != 1) {
            throw new LatexException("\\multiput: Invalid argument (dx, dy).");
        }
        String[] deltas = LatexTextUtils.trimEmptyStrings(StringHelper.split(arguments.get(0), ','));
        if (deltas.length != 2) {
            throw new LatexException("\\multiput: Invalid argument (dx, dy).");
        }
        float dx = FloatParser.parseFloat(StringHelper.trim(deltas[0]));
        float dy = FloatParser.parseFloat(StringHelper.trim(deltas[1]));

        // {number}
        tempRef_content[0] = content;
        arguments = componentPixels.extractArgs(tempRef_content,
                Brackets.BRACES);
        content = tempRef_content[0];
        if (arguments.size() != 1) {
            throw new LatexException("\\multiput: Invalid argument {number}.");
        }
        // number is parsed as a float. The loop runs while i < number, so 3 gives three copies,
        // 2.5 also gives three, and 0 or less gives none.
        float number = FloatParser.parseFloat(arguments.get(0));

        // {content}
        tempRef_content[0] = content;
        arguments = componentPixels.extractArgs(tempRef_content,
                Brackets.BRACES);
        content = tempRef_content[0];
        if (arguments.size() == 0) {
            throw new LatexException("\\multiput: Invalid content argument.");
        }
        // All brace arguments found here are joined into one content string.
        String as = "";
        for (int i = 0; i < arguments.size(); i++) {
            as += arguments.get(i);
        }

        // generate the repetitive \put instructions
        for (int i = 0; i < number; i++) {
            // Positions are float sums written by StringBuilder. (0,0)(10,5){3}{x} gives
            // \put(0.0,0.0){x}, \put(10.0,5.0){x} and \put(20.0,10.0){x}.
            String text = (new StringBuilder()).append("\\put(").append(
                    (xmin + dx * i)).append(",").append((ymin + dy * i))
                    .append("){").append(as).append("}").toString();
            componentPixels.write(text);
        }

        // trim newline in the content
        processRemainder(LatexTextUtils.trimNewlineBlock(content));

        return null;
    }

    /**
     * Associates the current instance to its command in the specified
     * dictionary.
     *
     * @param dictionary command dictionary
     */
    @Override
    public void register(Map<String, LatexCommand> dictionary) {
        dictionary.put(MULTIPUT, this);
    }

    /**
     * Command name constant.
     */
    private static final String MULTIPUT = "\\multiput";
}
