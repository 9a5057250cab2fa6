package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.core.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Implementation of the (reference to section) ref/eqref command.
 */
public class RefCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link RefCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public RefCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true if the content starts with one of the command
     */
    @Override
    public boolean matches(String value) {
        return matchPrefix(value) != null;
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
        // prefix command: ref/eqref
        String prefix = matchPrefix(content);
        // e.g. {sec:process}
        content = content.substring(prefix.length());

        // {id}
        String[] tempRef_content = {content};
        List<String> arguments = componentPixels.extractArgs(tempRef_content,
                Brackets.BRACES);
        content = tempRef_content[0];
        // Exactly one brace argument, the label id, is required; otherwise this throws with the
        // command name in the message.
        if (arguments.size() != 1) {
            throw new LatexException(
                    new StringBuilder().append(prefix).append(
                    ": Invalid reference argument.").toString());
        }
        String referenceID = context.getLabels().getReference(arguments.get(0));
        // An unknown label is written as ??. A reference whose text is exactly ?? is handled the
        // same way.
        String reference = referenceID != null ? referenceID : "??";

        boolean undefined = reference.equals("??");
        int mode = context.getMode();
        // Undefined references are written in mode 1, and the previous mode is restored right
        // after the write.
        if (undefined) {
            context.setMode(1, true);
        }

        // \eqref wraps the reference in parentheses, so 2.1 is written as (2.1). \ref writes 2.1
        // as is.
        String text = (prefix.equals("\\eqref") ? "(" : StringHelper.EMPTY) + reference
                + (prefix.equals("\\eqref") ? ")" : StringHelper.EMPTY);
        componentPixels.write(text);

        if (undefined) {
            context.setMode(mode, true);
        }

        // remainder
        processRemainder(content);

        return null;
    }

    /**
     * Provides the matching command name constant.
     *
     * @param value source string
     * @return the matching command name
     */
    private static String matchPrefix(String value) {
        for (String key : REF_COMMANDS) {
            // \eqref does not start with \ref, so the order of the two names does not affect which
            // one matches.
            if (value.trim().startsWith(key)) {
                return key;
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
        for (String key : REF_COMMANDS) {
            dictionary.put(key, this);
        }
    }

    /**
     * Supported commands.
     */
    private static final String[] REF_COMMANDS = {"\\ref", "\\eqref",};
}
