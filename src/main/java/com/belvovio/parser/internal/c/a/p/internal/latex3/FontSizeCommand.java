package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState.FontSize;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;

import java.util.Map;

/**
 * Implementation of the font size commands.
 */
public final class FontSizeCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link FontSizeCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public FontSizeCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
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
        // Relies on matches having returned true. Otherwise size is null, setFontSize(null) still
        // runs and the getCommand call below throws.
        FontSize size = findCommand(content);
        // The size is set before the remainder is processed, so it applies to all text that
        // follows the command.
        context.setFontSize(size);
        processRemainder(LatexTextUtils.trimNewlineBlock(
                content.substring(size.getCommand().length())));
        return null;
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true if the content starts with one of the fontsize commands
     */
    @Override
    public boolean matches(String value) {
        return findCommand(value) != null;
    }

    /**
     * Provides the font size whose command starts the given value.
     *
     * @param value source string
     * @return the matching font size or null
     */
    private FontSize findCommand(String value) {
        // The first constant in declaration order whose command is a prefix wins, so a command
        // that is a prefix of another must be declared after it.
        for (FontSize size : FontSize.values()) {
            if (value.startsWith(size.getCommand())) {
                return size;
            }
        }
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
        for (FontSize size : FontSize.values()) {
            // Each size command string becomes a key pointing to this instance.
            dictionary.put(size.getCommand(), this);
        }
    }
}
