package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;

import java.util.Map;

/**
 * Implementation of the \indent command.
 */
public class IndentCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link IndentCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public IndentCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true when the value starts with the \indent command
     */
    @Override
    public final boolean matches(String value) {
        // Any text beginning with \indent matches, including longer names that start with it.
        return value.startsWith(INDENT);
    }

    /**
     * Converts the given content according to the command implementation.
     * Generates a sequence of box-objects that are used in the internal
     * representation of the total document structure.
     *
     * @param content content to be processed
     * @return returns a box-object (or a null reference)
     */
    @Override
    public Box process(String content) {
        // The indent is reset before the remainder is processed, so it applies to the text that
        // follows.
        context.resetIndent();
        // Cuts the command name by length without checking, so matches must have returned true
        // first. A leading newline block is trimmed.
        processRemainder(LatexTextUtils.trimNewlineBlock(
                content.substring(INDENT.length())));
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
        dictionary.put(INDENT, this);
    }

    /**
     * Constant \indent command.
     */
    private static final String INDENT = "\\indent";
}
