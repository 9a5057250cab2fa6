package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;

import java.util.Map;

/**
 * Implementation of the \labelenum command.
 */
public class LabelEnumCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link LabelEnumCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public LabelEnumCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true when the trimmed value equals one of the \labelenum
     * commands
     */
    @Override
    public final boolean matches(String value) {
        return matchPrefix(value) != null;
    }

    /**
     * Provides the matching command name constant.
     *
     * @param content source string
     * @return the matching command name
     */
    private String matchPrefix(String content) {
        for (String label : LABEL_ENUM_COMMANDS) {
            if (content.trim().equals(label)) {
                return label;
            }
        }
        return null;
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
        // Relies on matches having returned true. Without leading whitespace the remainder is
        // empty after trim.
        processRemainder(content.substring(matchPrefix(content).length()).trim());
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
        for (String label : LABEL_ENUM_COMMANDS) {
            // All four names point to this same instance.
            dictionary.put(label, this);
        }
    }

    /**
     * Enumeration label commands.
     */
    private static final String[] LABEL_ENUM_COMMANDS = {
        "\\labelenumi",
        "\\labelenumii",
        "\\labelenumiii",
        "\\labelenumiv",
    };
}
