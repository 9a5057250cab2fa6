package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.core.LatexContext;
import com.belvovio.parser.internal.c.a.p.internal.core.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

/**
 * Implementation of the \includegraphics command
 */
public class IncludeGraphicsCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link IncludeGraphicsCommand} class.
     *
     * @param state state of the parser
     * @param environment given environment
     */
    public IncludeGraphicsCommand(ParserState state, LatexEnvironment environment) {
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
        // path
        int start = content.indexOf('{');
        // The path runs from the first '{' to the next '}', so it cannot contain '}'.
        int end = content.indexOf('}', start);
        String path = content.substring(start + 1, end);

        LatexContext builder = componentPixels.getContext();
        if (builder == null) {
            // The path is checked only when no context builder exists, because only then is it
            // joined to the base path.
            if (!staysInBase(path)) {
                throw new LatexException("\\includegraphics: Invalid image path.");
            }
            path = componentPixels.getBasePath() + File.separator + path;
        }
        SizeF2 ds = parseDimensions(content).copy();
        Box box = null;
        // parseDimensions sets width and height together, so both are NaN (natural size) or both
        // are numbers.
        if (FloatParser.isNaN(ds.getWidth()) && FloatParser.isNaN(ds.getHeight())) {
            box = context.createImage(path, builder);
        } else {
            box = context.createImage(path, ds.getWidth(), ds.getHeight(), builder);
        }

        // While collecting, the image is appended to the existing nodes. Otherwise it replaces
        // them.
        if (context.isCollecting()) {
            context.getNodes().add(box);
        } else {
            context.setNodes(new LinkedList<Box>(Arrays.asList(box)));
        }

        processRemainder(LatexTextUtils.trimNewlineBlock(content.substring(end + 1)));

        // The box is handed over through the context's nodes, not through the return value.
        return null;
    }

    /**
     * Checks that a relative image path does not leave the base folder.
     *
     * @param path image path relative to the base folder
     * @return true when the path stays inside the base folder
     */
    private static boolean staysInBase(String path) {
        Path relative = Paths.get(path).normalize();
        // getRoot() also catches rooted paths without a drive, such as "\img.png" on Windows,
        // which isAbsolute() alone reports as relative. startsWith compares whole name elements,
        // so "a/../../x" (normalized to "../x") is rejected but "..x" is accepted.
        return relative.getRoot() == null && !relative.isAbsolute()
                && !relative.startsWith("..");
    }

    /**
     * Retrieves the dimensions of the picture.
     *
     * @param content content to be processed
     * @return the dimensions (NaN when no options are given)
     */
    private static SizeF2 parseDimensions(String content) {
        int start = content.indexOf('[');
        int brace = content.indexOf('{');
        // A '[' after the first '{' belongs to the path or to later text, not to the options, so
        // the size is left unset.
        if (start == -1 || (brace != -1 && start > brace)) {
            return new SizeF2(Float.NaN, Float.NaN);
        }
        int end = content.indexOf(']', start);
        String value = content.substring(start + 1, end);
        // Only "width=<int>pt, height=<int>pt" in that order is recognised. For example,
        // "width=120pt, height=80pt" gives 120×80, and any other option text gives NaN for both.
        Regex regex = new Regex("width\\s*=\\s*([0-9]+)\\s*pt\\s*,\\s*height\\s*=\\s*([0-9]+)\\s*pt");
        RegexMatch match = regex.match(value);
        
        // \includegraphics[]{}
        if (match.success()) {
            String width = match.groups().group(1).value();
            String height = match.groups().group(2).value();
            return new SizeF2(
                    FloatParser.parseFloat(width), FloatParser.parseFloat(height));
        }
        
        return new SizeF2(Float.NaN, Float.NaN);
    }

    /**
     * Checks if the given content matches the current command.
     *
     * @param value content to be checked
     * @return true when the value starts with the command
     */
    @Override
    public final boolean matches(String value) {
        return value.startsWith(INCLUDEGRAPHICS);
    }

    /**
     * Associates the current instance to its command in the specified
     * dictionary.
     *
     * @param dictionary command dictionary (if there is already a
     * registered command, the command will be replaced)
     */
    @Override
    public void register(Map<String, LatexCommand> dictionary) {
        dictionary.put(INCLUDEGRAPHICS, this);
    }

    /**
     * Command name constant.
     */
    private static final String INCLUDEGRAPHICS = "\\includegraphics";
}
