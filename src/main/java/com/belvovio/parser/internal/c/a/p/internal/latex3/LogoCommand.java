package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Map;

/**
 * Implementation of the logo commands (\TeX and \LaTeX).
 */
public class LogoCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link LogoCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public LogoCommand(ParserState state, LatexEnvironment environment) {
        super(state, environment);
    }

    /**
     * Provides the matching command name constant.
     *
     * @param value source string
     * @return the matching command name
     */
    private static String matchPrefix(String value) {
        for (String key : LOGO_COMMANDS) {
            if (value.startsWith(key)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true when the value starts with one of the command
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
        String prefix = matchPrefix(content);
        // The logo flag stays set only while the picture commands are written and is cleared
        // before the remainder is processed.
        context.setInLogo(true);

        componentPixels.write("\\begin{picture}(0,0)");
        float X = 0;

        if (prefix.equals("\\LaTeX")) {
            // L
            String text = StringHelper.format(
                    "\\put({0},{1}){{L}}", new Object[]{X, 0.0f});
            componentPixels.write(text);

            // A
            float size = context.getEmSize();
            // size holds the size before reduction, so the A offsets and the later restore use the
            // full size. With size 10, A is at (2, 1.8).
            context.setEmSize(size - 3, true);
            X += 2 * size / 10;
            text = StringHelper.format(
                    "\\put({0},{1}){{A}}", new Object[]{X, 1.8f * size / 10});
            componentPixels.write(text);

            // .gap.
            context.setEmSize(size, true);
            // Restored before the gap, so the gap and all later letters use the full size. With
            // size 10, T starts at 6 for \LaTeX and at 0 for \TeX.
            X += 4 * context.getEmSize() / 10;
        }

        // T
        String text = StringHelper.format("\\put({0},{1}){{T}}", new Object[]{X,
                0.0f});
        componentPixels.write(text);

        // E
        X += 5.6f * context.getEmSize() / 10;
        text = StringHelper.format(
                "\\put({0},{1}){{E}}", new Object[]{X, -2.15f * context.getEmSize() / 10});
        componentPixels.write(text);

        // X
        X += 5.6f * context.getEmSize() / 10;
        text = StringHelper.format("\\put({0},{1}){{X}}", new Object[]{X,
                0.0f});
        componentPixels.write(text);

        // The width comes from the collected nodes only when there are any; the height is always
        // 0.
        if (context.getNodes().size() > 0) {
            context.setSize(new SizeF2(
                    LatexTextUtils.getWidth(context.getNodes()), 0));
        }

        componentPixels.write("\\end{picture}");
        context.setInLogo(false);

        processRemainder(LatexTextUtils.trimNewlineBlock(
                content.substring(prefix.length())));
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
        for (String key : LOGO_COMMANDS) {
            dictionary.put(key, this);
        }
    }

    /**
     * Supported commands.
     */
    private static final String[] LOGO_COMMANDS = {"\\TeX", "\\LaTeX",};
}
