/*
 * Turns LaTeX source into a list of Box objects. parse opens the source, preferring a non-empty
 * stream set through setInputStream over the file path. It reads the source one paragraph at a
 * time with readParagraph, loads the lines into the shared Tokenizer and feeds each line to
 * processLine. processLine strips comments and uses parseChunk to cut inline math out of the text,
 * switching math mode with enterGroup and exitGroup. It gathers incomplete math in pendingText,
 * then splits the rest into a command and an argument for handleSegment. handleSegment picks a
 * LatexCommand by longest registered prefix and appends the resulting box to output. Font setters
 * must run before parse starts, and parsing stops at \end{document} or when the listener asks to
 * abort.
 */
package com.belvovio.parser.internal.shared.engine.tex.internal.latex;

import com.belvovio.parser.internal.shared.engine.tex.internal.boxes.Box;
import com.belvovio.parser.internal.shared.engine.tex.internal.builder.BoxBuilder;
import com.belvovio.parser.internal.shared.engine.tex.internal.builder.BoxBuilderOptions;
import com.belvovio.parser.internal.shared.engine.tex.internal.commands.DefaultCommand;
import com.belvovio.parser.internal.shared.engine.tex.internal.commands.Dispatcher;
import com.belvovio.parser.internal.shared.engine.tex.internal.commands.InlineCommand;
import com.belvovio.parser.internal.c.a.p.internal.latex3.LatexCommand;
import com.belvovio.parser.internal.shared.engine.tex.internal.commands.MathCommand;
import com.belvovio.parser.internal.shared.engine.tex.internal.context.ParserContext;
import com.belvovio.parser.internal.shared.engine.tex.internal.environments.CustomHandler;
import com.belvovio.parser.internal.shared.engine.tex.internal.environments.EnvironmentHandler;
import com.belvovio.parser.internal.shared.engine.tex.internal.environments.EnvironmentRegistry;
import com.belvovio.parser.internal.shared.engine.tex.internal.fonthandling.FontHandler;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.shared.engine.tex.internal.formats.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.listlabels.BulletList;
import com.belvovio.parser.internal.c.a.p.internal.listlabels.EnumerateList;
import com.belvovio.parser.internal.shared.engine.tex.internal.math.CommandHandler;
import com.belvovio.parser.internal.shared.engine.tex.internal.math.MathParser;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.IO.FilePath;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.IO.IOException2;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.shared.engine.tex.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.shared.engine.tex.internal.parsing.ParserCallback;
import com.belvovio.parser.internal.shared.engine.tex.internal.parsing.ParserEvent;
import com.belvovio.parser.internal.shared.engine.tex.internal.parsing.ParserListener;
import com.belvovio.parser.internal.shared.engine.tex.internal.parsing.PrefixTree;
import com.belvovio.parser.internal.shared.engine.tex.internal.reader.SourceReader;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.shared.engine.tex.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.shared.engine.tex.internal.utils.TokenUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements ParserState, so the handlers and builders created in the constructor receive this
 * instance and call back into its public methods.
 */
public class LatexParser implements ParserState {

    /**
     * Raw source text of each segment handled by handleSegment, recorded in handling order; it is
     * only appended to, never read back here.
     */
    List<String> outputParts = new LinkedList<>();

    // SHARED RESOURCES
    private static final CommandHandler[] handlers = new CommandHandler[2];

    /**
     * Holds the lines of the current paragraph; readDelimitedGroup pulls further lines from it
     * when a group spans lines, and processTokens temporarily replaces it through setTokenizer.
     */
    private Tokenizer tokenizer = new Tokenizer();
    /**
     * Only stored and exposed through the accessor pair at the end of the class.
     */
    private DateTime2 lineBreakMode = DateTime2.DEFAULT;

    // GLOBAL CONFIGURATION AND STATE
    private final EnvironmentRegistry environments;

    /**
     * Command name to handler, filled by EnvironmentHandler.register from the constructor and from
     * applyCommand. selectHandler finds names through commandTree, so a key added after
     * construction is found there only after buildCommandTree runs again.
     */
    private final Map<String, LatexCommand> commandHandlers = new HashMap<>();

    /**
     * Prefix tree over the commandHandlers keys, used for longest-match lookup of the command name
     * at the start of a line.
     */
    private final PrefixTree commandTree = new PrefixTree();

    /**
     * Per-code callbacks consulted by mapText and mapSymbol; they are filled by registered
     * environment handlers and by registerCustomHandler.
     */
    private final Map<String, CustomHandler> customHandlers = new HashMap<>();

    /**
     * Text-mode character sequences and the commands that replace them in splitSpecialChars.
     */
    private static final Map<String, String> textQuotes = new HashMap<>();

    /**
     * Math-mode counterpart of textQuotes; it has no dash entries, so dashes in math stay as plain
     * characters.
     */
    private static final Map<String, String> primeQuotes = new HashMap<>();

    /**
     * Built once in the static block from the textQuotes keys, so a walk through the tree follows
     * exactly the sequences that map has replacements for.
     */
    private static final PrefixTree textQuoteTree;

    /**
     * Same as textQuoteTree, for the primeQuotes keys.
     */
    private static final PrefixTree primeQuoteTree;

    // CURRENT CONTEXT
    private final List<Box> output = new LinkedList<>();

    /**
     * The constructor creates this as a LatexBuilder and casts it back for the list handlers; it
     * carries the font names and the group context level that enterGroup and exitGroup change.
     */
    private final LatexEnvironment settings;

    // INPUT/OUTPUT PROCESSING
    private Stream sourceFile;
    /**
     * Set from FilePath(path).getDirectory() in the constructor and left null when no path is
     * given; openSource opens it when no usable stream was set.
     */
    private String sourcePath;

    // CACHED WORK OBJECTS
    private final StringBuilder pendingText = new StringBuilder();
    /**
     * Receives the boxes that handleSegment builds while collectText is on.
     */
    private final MathParser mathParser;
    /**
     * Returned by getFontManager.
     */
    private final BoxBuilder boxBuilder;
    /**
     * Used by handleSegment instead of the selected command while collectMath is on.
     */
    private FontHandler fontHandler;
    /**
     * Fallback handler selectHandler returns for a bare backslash or for a command name with no
     * registered handler.
     */
    private final DefaultCommand defaultHandler;

    // CONTROL FLAGS
    private boolean inMath;
    /**
     * When set, handleSegment discards every segment except one that begins \end{comment}.
     */
    private boolean skipComments;
    /**
     * Set once parse starts and never cleared here, so the default-font setters refuse changes for
     * the rest of this instance's life.
     */
    private boolean parsing;

    /**
     * collectText, collectMath and collectSpec pick the branch handleSegment takes for each
     * segment; collectSpec is only stored and read here.
     */
    private boolean collectText;
    private boolean collectMath;
    private boolean collectSpec;

    /**
     * Consulted by checkAbort on each event passed to it.
     */
    private ParserListener listener;
    private ParserCallback callback;
    /**
     * Sticky once set: the parse loop and readParagraph stop, and any later parse call throws.
     */
    private boolean aborted;

    /**
     * One-shot flag: the next enterGroup leaves the context level unchanged and then clears it.
     */
    private boolean skipNextGroup = false;
    /**
     * Initialised to an empty string in the constructor; otherwise only stored and returned.
     */
    private String encodingName;

    /**
     * Dispatcher that selectHandler returns for verbatim input and for plain text that is neither
     * a command nor math-delimited.
     */
    private LatexCommand textHandler = null;
    /**
     * Optional source; openSource uses it instead of the file when it is non-null and has a length
     * above zero.
     */
    Stream inputStream;

    /**
     * Turns off comment stripping, quote and ligature splitting, group joining, pending-math
     * gathering and inline-math detection.
     */
    private boolean verbatim;
    /**
     * Only stored and exposed through isStrict and setStrict.
     */
    private boolean strict;

    static {
        // TEXT MODE: QUOTE LIGATURES
        textQuotes.put("'", "\\textquoteright");
        textQuotes.put("`", "\\textquoteleft");
        textQuotes.put("\"", "\\textquotedblright");
        textQuotes.put("''", "\\textquotedblright");
        textQuotes.put("``", "\\textquotedblleft");

        // TEXT MODE: DASH LIGATURES
        textQuotes.put("--", "\\textendash");
        // Longer keys extend shorter ones, so the greedy tree walk in splitSpecialChars turns
        // "---" into \textemdash rather than an en dash and a hyphen.
        textQuotes.put("---", "\\textemdash");

        // MATH MODE: A SINGLE QUOTE IS A PRIME
        primeQuotes.put("'", "{}^{\\prime}");
        primeQuotes.put("`", "\\textquoteleft");
        primeQuotes.put("\"", "\\textquotedblright");
        primeQuotes.put("``", "\\textquotedblleft");

        // The trees are built after both maps are filled because addAll reads the key sets as they
        // stand at that moment.
        textQuoteTree = new PrefixTree();
        textQuoteTree.addAll(textQuotes.keySet());

        primeQuoteTree = new PrefixTree();
        primeQuoteTree.addAll(primeQuotes.keySet());
    }

    /**
     * Leaves sourcePath null, so parse has to rely on a non-empty stream set through
     * setInputStream.
     */
    public LatexParser() {
        this(null);
    }

    /**
     * Order matters here: the registry needs settings, the "basic" environment has to register its
     * commands before buildCommandTree copies the keys into commandTree, and MathParser is given
     * the list handlers stored just before it.
     */
    public LatexParser(String path) {

        outputParts = new LinkedList<>();

        // 1st PART: INITIALIZE GLOBAL VARIABLES
        if (path != null) {
            this.sourcePath = new FilePath(path).getDirectory();
        }
        this.encodingName = StringHelper.EMPTY;
        this.settings = new LatexBuilder(this);
        this.environments = new EnvironmentRegistry(this, this.settings);
        // Registers the base command set into commandHandlers and customHandlers; the null
        // argument list means no environment arguments are passed.
        environments.getHandler("basic", (List<String>) null).register(commandHandlers, customHandlers);
        this.buildCommandTree();

        this.textHandler = new Dispatcher(this, this.settings);

        // 2nd PART: INITIALIZE HANDLERS AND OTHER SHARED RESOURCES
        this.defaultHandler = new DefaultCommand(this, this.settings);
        handlers[0] = new BulletList((LatexBuilder) this.settings);
        handlers[1] = new EnumerateList((LatexBuilder) this.settings);
        this.mathParser = new MathParser(this, handlers);
        this.boxBuilder = new BoxBuilder(this, this.settings, new BoxBuilderOptions());
        this.fontHandler = new FontHandler(this.settings);
    }

    /**
     * Reads the default factory from the FontManager instance returned by getInstance, the same
     * instance registerFormat adds to.
     */
    public FontFactory getFormat() {
        return FontManager.getInstance().getDefaultFactory();
    }

    public final String getMathFontName() {
        return settings.getFontFamily();
    }

    public final String getTextFontName() {
        return settings.getFontName();
    }

    public LatexEnvironment getSettings() {
        return this.settings;
    }

    public boolean isInMath() {
        return this.inMath;
    }

    // returns the index where the nesting level drops to zero, or -1; io_level carries the level across calls
    private int findMatchingDelimiter(String input, LatexTextUtils.Brackets delims, byte[] io_level) {

        for (int i = 0; i < input.length(); i++) {

            char c = input.charAt(i);

            if (delims.getOpen() != delims.getClose()) {

                if (c == delims.getOpen()) {
                    io_level[0]++;
                }
                else if (c == delims.getClose()) {
                    io_level[0]--;
                }
            }
            else if (c == delims.getClose()) {
                io_level[0] = 0;
            }
            if (io_level[0] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * line[0] is read and rewritten: on return it holds the text after the group. A group closed
     * on the same line gives one member. A group left open takes further lines from the tokenizer,
     * and an empty list means the tokenizer ran out first. Example with brace delimiters: "  {abc}
     * rest" gives ["abc"] and leaves " rest" in line[0].
     */
    public List<String> readDelimitedGroup(final String[] line, LatexTextUtils.Brackets delims) {

        List<String> group = new LinkedList<>();

        line[0] = StringHelper.trimStart(line[0]);

        if (delims != null) {

            // LINE DOES NOT START WITH THE OPENING DELIMITER
            if (!line[0].isEmpty() && line[0].charAt(0) != delims.getOpen()) {

                // optional arguments are absent, any other argument is a single character
                if (delims.getOpen() != '[' && delims.getOpen() != '(') {
                    group.add(line[0].substring(0, 1));
                    line[0] = line[0].substring(1);
                    return group;
                }
                return group;
            }

            // EMPTY LINE: TAKE THE COMMAND NAME OF THE NEXT TOKEN
            if (line[0].isEmpty()) {
                // Unlike the loop below, this branch calls no advance after next.
                String blob = this.tokenizer.next();

                if (StringHelper.isNullOrEmpty(blob)) {
                    group.clear();
                    return group;
                }
                // Only the command name at the start of the token becomes the group; the rest of
                // the token, trimmed, becomes the new line.
                String token = TokenUtils.readCommandName(blob);
                if (!token.isEmpty()) {
                    group.add(token);
                }
                line[0] = StringHelper.trimStart(blob.substring(token.length()));
                return group;
            }
        }

        // GET BOUNDS OF DELIMITED GROUP
        LatexTextUtils.Brackets bounds = delims != null ? delims : TokenUtils.findDelimiterAt(line[0], 0);
        if (bounds == null) {
            // NO DELIMITER: THE GROUP IS A SINGLE CHARACTER
            if (!line[0].isEmpty()) {
                group.add(line[0].substring(0, 1));
                line[0] = line[0].substring(1);
            }
            return group;
        }

        // SKIP THE OPENING DELIMITER
        line[0] = line[0].substring(1);

        // INDEX GROUP MEMBERS UNTIL LEVEL DROPS TO ZERO
        byte[] plevel = new byte[]{1};
        int endOfGroup = this.findMatchingDelimiter(line[0], bounds, plevel);
        byte level = plevel[0];
        // Level zero means the group closed on this line, at endOfGroup.
        if (level == 0) {
            // SINGLE-STRING GROUP
            group.add(line[0].substring(0, endOfGroup));
            line[0] = line[0].substring(endOfGroup + 1);

            return group;

        }

        // MULTIPLE-STRING GROUP
        if (!line[0].isEmpty()) {
            group.add(line[0]);
        }

        // FIND LAST ELEMENT OF DELIMITED GROUP
        while (true) {
            String blob = this.tokenizer.next();

            if (StringHelper.isNullOrEmpty(blob)) {
                group.clear();
                break;
            }

            // RESTORE LEVEL OF ANY GROUPINGS MET BEFORE
            plevel[0] = level;

            int eog = this.findMatchingDelimiter(blob, bounds, plevel);
            level = plevel[0];
            if (level == 0) {
                // BOUNDS MATCHED
                if (!blob.substring(0, eog).isEmpty()) {

                    group.add(blob.substring(0, eog));
                }

                // Text after the closing delimiter becomes the caller's new line; the token is
                // then advanced past because it has been consumed.
                line[0] = blob.substring(eog + 1);

                this.tokenizer.advance();

                break;
            }

            // GROUP STILL OPEN, TAKE THE WHOLE STRING
            group.add(blob);
            this.tokenizer.advance();
        }

        // JOIN MEMBERS SPLIT INSIDE A MATH TOKEN
        byte mathLevel = 0;
        String mathToken = "";

        for (int i = 0; i < group.size() && !this.isVerbatim(); i++) {

            String term = group.get(i);

            if (LatexTextUtils.isMathDelimited(term)) {
                continue;
            }
            if (mathToken.isEmpty()) {

                if (term.startsWith("$$")) {
                    mathToken = "";
                }
                else if (term.startsWith("$")) {
                    mathToken = "";
                }
            }
            if (!mathToken.isEmpty() && term.startsWith(mathToken) && mathLevel == 0) {
                mathLevel++;
                continue;
            }
            if (!mathToken.isEmpty() && mathLevel > 0) {
                if (term.startsWith(mathToken)) {
                    // REACHED END MATH TOKEN
                    group.set(i - 1, group.get(i - 1) + mathToken);

                    String leftover = group.get(i).substring(mathToken.length());

                    if (!leftover.isEmpty()) {
                        group.set(i--, leftover);
                    }
                    else {
                        group.remove(i--);
                    }
                    mathLevel--;
                    mathToken = "";
                }
                else {
                    // APPEND MEMBER TO THE ONE BEFORE
                    group.set(i - 1, group.get(i - 1) + group.get(i));
                    group.remove(i--);
                }
            }
        }
        if (mathLevel > 0) {
            // NOT CLOSED MATH TOKEN
            group.clear();
        }
        return group;
    }

    public List<String> readGroup(final String[] line) {
        // Passes null delimiters, so the delimiter is detected from the first character of the
        // line.
        return this.readDelimitedGroup(line, null);
    }

    /**
     * Returns the same live list that getOutput returns; clearOutput or later appends change what
     * the caller holds.
     */
    public final Collection<Box> parse() throws IOException2 {
        if (aborted) {
            throw new ArgumentException2("Parsing was aborted by user's callback mechanism. Please recreate parser");
        }

        // Sets a coordinate system in LatexTextUtils before any box is built.
        LatexTextUtils.setCoordinateSystem(LatexTextUtils.CoordinateSystem.Screen);

        SourceReader reader = this.openSource(this.sourcePath, this.getInputStream());
        // From here on the default font setters throw.
        this.parsing = true;

        String token = null;
        String trailing = null;

        do {
            // text after the end of a paragraph is carried over to the next one
            String[] trailed = new String[]{trailing};
            tokenizer.load(readParagraph(reader, trailed));
            trailing = trailed[0];

            for (int i = 0; i < tokenizer.size(); i++) {
                String temp = tokenizer.next();

                if (StringHelper.isNullOrEmpty(temp)) {
                    token = "";
                }
                else {
                    // Only the value returned for the last line of a paragraph reaches the loop
                    // condition, so parsing stops once a paragraph ends with a line whose
                    // processed text starts with \end{document}.
                    token = processLine(temp);
                }
            }
        }
        while (!token.startsWith("\\end{document}") && !this.aborted);

        // Runs after the loop ends either way, including after an abort.
        this.finishDocument();

        return output;
    }

    /**
     * Collects lines until one holds a paragraph break ("\n \n"), contains \end{document}, or an
     * abort is flagged. A \doublespace or \onehalfspace prefix is taken off and placed back as a
     * line of its own. The first and last lines are then trimmed around their braces.
     */
    private List<String> readParagraph(SourceReader reader, String[] trailed) {
        // READ NEXT PARAGRAPH AS A WHOLE

        List<String> lines = new LinkedList<>();

        String line = trailed[0];
        String workspace = "";
        int lineIndex = 0;
        int docpos = -1;
        boolean readLine = true;

        while (readLine) {

            readLine = false;

            if (StringHelper.isNullOrEmpty(line)) {
                line = reader.readLine().toString();
            }
            // A line made of a single backslash is joined with the line read after it.
            if (line.equals("\\")) {
                line += reader.readLine().toString();
            }

            boolean spaced = false;

            // CHECK FOR STARTING SPACER
            if (line.startsWith("\\doublespace")) {
                workspace = "\\doublespace";
            }
            else if (line.startsWith("\\onehalfspace")) {
                workspace = "\\onehalfspace";
            }

            if (line.startsWith("\\doublespace") || line.startsWith("\\onehalfspace")) {

                // REMOVE SPACER FROM LINE
                line = line.substring(workspace.length());

                if (!line.isEmpty() && !line.startsWith("\n \n")) {
                    line = StringHelper.trimLeading(line, 1);
                }
                spaced = true;
            }

            // Example: "abc\n \ndef" gives eop 3, keeps "abc\n \n" as the line and leaves "def" in
            // trailed[0] for the next call.
            int eop = line.indexOf("\n \n");

            if (eop >= 0) {

                // SAVE LEFTOVER TO CONSUME BY NEXT PARAGRAPH CALL
                trailed[0] = line.substring(line.indexOf("\n \n") + "\n \n".length());

                // CUT PARAGRAPH LINES LIMITED BY 2 EOLs
                line = line.substring(0, eop + "\n \n".length());
            }

            // REMEMBER THE POSITION OF "\begin{document}"
            if (line.startsWith("\\begin{document}")) {
                docpos = lineIndex;
            }

            // ADD NOT EMPTY PARAGRAPH PART
            try {
                if (!line.isEmpty()) {
                    if (spaced && lines.size() > 0) {
                        lineIndex--;
                        int target = lineIndex;
                        lineIndex--;
                        lines.set(target, lines.get(lineIndex) + line);
                    }
                    else {
                        lines.add(line);
                    }
                }
            }
            catch (Exception e) {
                System.out.println();
                throw new RuntimeException(e);
            }
            lineIndex++;

            // CHECK FOR TERMINATION CONDITIONS
            if (eop >= 0 || StringHelper.containsText(line, "\\end{document}") || this.aborted) {
                readLine = false;
                continue;
            }

            readLine = true;
            line = "";
        }

        // PUT THE SPACER BACK AS A SEPARATE LINE
        if (lines.size() > 0 && !workspace.isEmpty()) {
            // With no \begin{document} line the spacer goes first. If that line is the last one,
            // the spacer goes after it. Otherwise the text after \begin{document} is split off and
            // placed on the next line, behind the spacer and a space. Example:
            // ["\begin{document}Hello", "x"] with \doublespace becomes ["\begin{document}",
            // "\doublespace Hello", "x"].
            int pos = docpos == -1 ? 0 : docpos;
            if (docpos == -1) {
                lines.add(0, workspace);
            }
            else if (pos == lines.size() - 1) {
                lines.add(workspace);
            }
            else {
                // STRIP TEXT AFTER "\begin{document}" AND PUT IT AFTER THE SPACER
                String leftover = lines.get(pos).substring("\\begin{document}".length());

                lines.set(pos, "\\begin{document}");

                if (pos == lines.size() - 1) {
                    lines.add(workspace
                            + (leftover.startsWith(" ")
                            ? "" : " ")
                            + lines.get(pos));
                }
                else {
                    lines.add(pos + 1,
                            workspace
                            + (leftover.startsWith(" ")
                            ? "" : " ")
                            + leftover);
                }
            }
        }

        // trim the start of the first line, also inside an opening brace
        if (lines.size() > 0 && !((String) lines.get(0)).isEmpty()) {
            // Trims the start of the first line and, when it opens with a brace, also the text
            // just inside that brace: "  {  text" becomes "{text".
            line = StringHelper.trimStart(lines.get(0));

            if (line.startsWith("{")) {
                line = "{" + StringHelper.trimStart(line.substring(1));
            }
            lines.set(0, line);
        }
        // trim the end of the last line before the paragraph break, also inside a closing brace
        if (lines.size() > 0 && !((String) lines.get(lines.size() - 1)).isEmpty()) {
            // The three-character break is removed, the text before it is trimmed, any closing
            // brace has the text before it trimmed too, and the break is then appended again.
            if (((String) lines.get(lines.size() - 1)).endsWith("\n \n")) {
                line = (String) lines.get(lines.size() - 1);
                line = StringHelper.trim(line.substring(0, line.length() - 3), new char[]{});
                if (line.endsWith("}")) {
                    line = StringHelper.trim(line.substring(0, line.length() - 1), new char[]{}) + "}";
                }
                lines.set(lines.size() - 1, line + "\n \n");
            }
        }
        return lines;
    }

    private void finishDocument() {
        // The nodes extractTrailingNodes returns from output are wrapped into one group box built
        // by settings and appended as the final entry.
        List leftover = LatexTextUtils.extractTrailingNodes(output);
        output.add(settings.createGroup(leftover));
    }

    // EXTERNAL TUNING
    public void registerFormat(FontFactory format) {

        // Registers on the FontManager instance returned by getInstance, which getFormat also
        // reads.
        FontManager.getInstance().register(format);
    }

    public void setSkipComments(boolean value) {
        this.skipComments = value;
    }

    public final void setMathFontName(String name) {
        // Throws IllegalStateException once parse has started; setSpecSymbolFontName throws
        // ArgumentException2 for the same case instead.
        if (this.parsing) {
            throw new IllegalStateException("Default math font name can be changed before parsing");
        }
        this.settings.setFontFamily(name);
    }

    public final void setTextFontName(String name) {
        if (this.parsing) {
            throw new IllegalStateException("Default text font name can be changed before parsing");
        }
        this.settings.setFontName(name);
    }

    public void setSpecSymbolFontName(String name) {
        if (this.parsing) {
            throw new ArgumentException2("Default spec symbol's font name can be changed before parsing");
        }
        this.settings.setFontVariant(name);
    }

    public void setCollectText(boolean value) {
        // While set, any command that is not an InlineCommand has its box passed to mathParser
        // instead of being appended to output.
        this.collectText = value;
    }

    public void setCollectMath(boolean value) {
        // One-shot: handleSegment clears it after routing a single non-math segment through
        // fontHandler.
        this.collectMath = value;
    }

    public void setCollectSpec(boolean value) {
        this.collectSpec = value;
    }

    public void setListener(ParserListener value) {
        this.listener = value;
    }

    public void setCallback(ParserCallback callback) {
        this.callback = callback;
    }

    public ParserCallback getCallback() {
        return this.callback;
    }

    // INTERNAL INTERFACE
    public void applyCommand(String command, List<String> args) {
        // The registry returns the handler for an environment or command name and its arguments; a
        // null result registers nothing. commandTree is not rebuilt here.
        EnvironmentHandler handler = this.environments.getHandler(command, args);
        if (handler != null) {
            handler.register(commandHandlers, customHandlers);
        }
    }

    public void checkAbort(ParserEvent ev) {
        // Only an Abort answer sets the flag; no other answer clears it.
        if (this.listener != null && this.listener.onEvent(ev) == ParserListener.Action.Abort) {
            this.aborted = true;
        }
    }

    public void clearOutput() {
        this.output.clear();
    }

    public final List<Box> getOutput() {
        return output;
    }

    public final String getSourceDirectory() {
        // Cuts sourcePath at its last directory separator, or keeps it whole when there is none;
        // with '/' as the separator, "docs/tex" gives "docs".
        if (this.sourcePath == null) {
            return null;
        }
        int p = this.sourcePath.lastIndexOf(PathHelper.DIRECTORY_SEPARATOR);
        return this.sourcePath.substring(0, p == -1 ? this.sourcePath.length() : p);
    }

    /**
     * Removes each unescaped % and the text after it up to the newline, which is kept; a comment
     * with no newline after it runs to the end. Example: "a%b\nc" becomes "a\nc", while "50\% off"
     * is kept.
     */
    static String stripComments(String input) {

        if (input.indexOf('%') == -1) {
            return input;

        }
        StringBuilder output = new StringBuilder(input);
        // REMOVE COMMENTS UP TO THE LINE END, SKIPPING ESCAPED %

        int start = 0;
        int end = 0;

        boolean comment = false;

        for (int i = 0; i < output.length(); i++) {
            char c = output.charAt(i);
            int p = 0;

            switch (c) {
            case '%':

                // CHECK IF THE SIGN IS ESCAPED
                p = i - 1;

                // A % inside a comment that is already open does not restart it, so start stays at
                // the first one.
                if ((p < 0 || output.charAt(p) != '\\') && !comment) {

                    // comment starts here
                    start = i;
                    comment = true;
                }
                break;
            case '\n':
                if (comment) {
                    end = i;
                    output.delete(start, end);

                    // step back accordingly
                    i -= end - start;
                    comment = false;

                    start = -1;
                    end = -1;
                }
                break;
            }
        }
        if (comment) {
            output.delete(start, start + (output.length() - start));
        }
        return output.toString();
    }

    public boolean isCollectText() {

        return this.collectText;
    }

    boolean isCollectSpec() {
        return this.collectSpec;
    }

    boolean isCollectMath() {
        return this.collectMath;
    }

    /**
     * Called by parseChunk when inline math opens. It raises the context level unless
     * setSkipNextGroup was called, always clears that flag, and switches math mode on.
     */
    public void enterGroup() {
        if (!this.skipNextGroup) {
            // CREATE NEW LEVEL OF SETTINGS
            this.settings.setLevel(this.settings.getContextLevel() + 1);
        }
        this.skipNextGroup = false;
        this.inMath = true;
    }

    private void exitGroup() {
        // RESTORE PREVIOUS LEVEL OF SETTINGS
        this.settings.setLevel(this.settings.getContextLevel() - 1);

        if (this.settings.getContextLevel() == 0) {
            // EXIT MATH MODE
            this.inMath = false;
        }
    }

    public void setSkipNextGroup(boolean value) {
        this.skipNextGroup = value;
    }

    Stream getInputStream() {
        // Read by openSource, which prefers it whenever it holds data and rewinds it to the start.
        return inputStream;
    }

    public void setInputStream(Stream value) {
        inputStream = value;
    }

    // INPUT/OUTPUT ROUTINES
    public void processTokens(List<String> tokens) {

        int i = 0;
        String token = null;

        Tokenizer tokenizer_ = this.getTokenizer().snapshot();

        this.getTokenizer().load(tokens);

        for (i = 0; (token = this.getTokenizer().next()) != null; i++) {
            token = parseChunk(token);
            token = processFragment(token);

            // UNPROCESSED REST GOES BACK AFTER THE CURRENT TOKEN
            if (!token.isEmpty()) {
                tokens.add(i + 1, token);
            }

        }

        this.setTokenizer(tokenizer_);
    }

    /**
     * Returns whatever the command for the last fragment left unprocessed. Plain text goes through
     * as a single fragment, while math-delimited text is first run through splitSpecialChars in
     * math mode, which replaces quote sequences such as primes.
     */
    public String processText(String token, String line) {

        // RETURNS THE PART OF THE TEXT THAT WAS NOT PROCESSED
        List<String> tokens;

        if (!LatexTextUtils.isMathDelimited(token)) {

            tokens = Collections.singletonList(token);
        }
        else {

            // PROCESS THE MATH FRAGMENT: CHECK AND MARK ALL SPECIAL QUOTES
            tokens = splitSpecialChars(token, isVerbatim(), true);
        }

        // PROCESS ALL FRAGMENTS EXCEPT THE LAST
        for (int i = 0; i < tokens.size() - 1; i++) {

            // Earlier fragments get no rest-of-line and their leftovers are dropped; only the last
            // fragment receives line.
            this.processSegment(tokens.get(i));
        }

        // Falls back to the untouched token if the split produced nothing.
        return this.handleSegment((tokens.size() == 0) ? token : tokens.get(tokens.size() - 1), line);
    }

    /**
     * Handles a segment without a trailing line; the leftover string is returned, but processText
     * ignores it.
     */
    private String processSegment(String segment) {

        return this.handleSegment(segment, "");
    }

    private String handleSegment(String token, String line) {

        // An empty token or a lone newline consumes nothing, so the whole line is handed back as
        // the leftover.
        if (token == null || token.length() == 0 || "\n".equals(token)) {
            return line;
        }
        LatexCommand command;

        // BEGIN/END STATEMENTS ARE LOOKED UP WITH THEIR ARGUMENTS
        if (token.startsWith("\\begin") || token.startsWith("\\end")) {
            // Looked up together with their argument text, so a handler registered under a longer
            // name such as a specific environment can win. An unmatched name falls back to the
            // generic \begin or \end handler.
            command = this.selectHandler(token + line);

            if (command instanceof DefaultCommand) {

                command = token.startsWith("\\begin") ? this.commandHandlers.get("\\begin") : this.commandHandlers.get("\\end");
            }
        }
        else {
            command = this.selectHandler(token);

            if (command instanceof DefaultCommand) {

                // A name unknown on its own is looked up again with the rest of the line appended.
                command = this.selectHandler(token + line);
            }
        }

        // With skipComments set, every segment is dropped unchanged until one beginning
        // \end{comment} arrives.
        if (command == null || (this.skipComments && !(token + line).startsWith("\\end{comment}"))) {

            return line;
        }
        String leftoverNode;
        Box node;

        if (!(command instanceof InlineCommand) && this.collectText) {

            // THE COMMAND RETURNS A BOX AND POSSIBLY A LEFTOVER
            // THAT WASN'T PROCESSED
            node = command.toBox(token);
            leftoverNode = command.getRemainder();
            // Keeps only the consumed part of the token; for "\foo bar" with remainder " bar" this
            // records "\foo".
            String textNode = token.substring(0, token.length() - ((leftoverNode == null) ? 0 : leftoverNode.length()) - 0);

            outputParts.add(textNode);
            this.mathParser.process(node, token);
        }
        else if (!(command instanceof MathCommand) && this.collectMath) {

            node = this.fontHandler.process(token);
            leftoverNode = this.fontHandler.getRemainder();

            // The output receives a copy made by NodeUtils.cloneNode, not the node the font
            // handler produced.
            Box fmtMath = NodeUtils.cloneNode(node);
            this.appendOutput(fmtMath);

            // DISABLE COLLECTOR
            this.setCollectMath(false);
        }
        else {

            // THE COMMAND PROCESSES THE TOKEN WITH THE REST OF THE LINE
            node = command.toBox(token + line);

            leftoverNode = command.getRemainder();

            this.outputParts.add(token + line);

            this.appendOutput(node);
        }
        return leftoverNode;

    }

    /**
     * Walks the quote tree one character at a time. When the walk cannot go further, it emits the
     * text gathered before the sequence and the sequence's replacement. The character that stopped
     * the walk is not consumed, so it starts a new walk. Text example: "a--b" gives ["a",
     * "\textendash", "b"]. In math mode everything is then glued into one string, so "x'" gives
     * "x{}^{\prime}".
     */
    public static List<String> splitSpecialChars(final String input, boolean verbatim, boolean math) {

        List<String> tokens = new LinkedList<>();

        if (verbatim) {
            tokens.add(input);
            return tokens;
        }

        PrefixTree quoteTree = math ? primeQuoteTree : textQuoteTree;

        PrefixTree treeNode = quoteTree;

        StringBuilder token = new StringBuilder();

        String rawString = null;

        int i = 0;
        while (i < input.length()) {

            char c = input.charAt(i);

            // READ SEQUENTIAL TREE NODES
            if (treeNode.getChildren().containsKey(c)) {
                // Plain text gathered so far is set aside in rawString and emitted only if the
                // sequence that follows has a replacement.
                if (token.length() > 0) {
                    rawString = token.toString();
                    token.setLength(0);
                }
                treeNode = (PrefixTree) treeNode.getChildren().get(c);

                i++;
                continue;
            }
            if (treeNode != quoteTree) {

                // REACHED A NODE WITH NO CHILD OF SUCH CHAR
                Map<String, String> quoteSheet = math ? primeQuotes : textQuotes;
                if (quoteSheet.containsKey(treeNode.getKey())) {
                    if (rawString != null) {

                        tokens.add(rawString);
                    }
                    tokens.add(quoteSheet.get(treeNode.getKey()));
                }
                else {

                    // A partial sequence with no replacement is folded back into the plain text
                    // through StringHelper.format, together with the current character, which is
                    // consumed here.
                    token.append(StringHelper.format(new Object[]{rawString, treeNode.getKey(), Character.valueOf(c)}));
                    i++;
                }
                rawString = null;

                // GO TO ROOT OF TREE
                treeNode = quoteTree;
                continue;
            }

            // AT ROOT OF THE TREE: JUST ADD THE CHARACTER
            token.append(c);
            i++;
        }
        // Input that ends partway through a sequence is resolved in the same way as in the loop.
        if (treeNode != quoteTree) {

            Map<String, String> quoteSheet = math ? primeQuotes : textQuotes;
            if (quoteSheet.containsKey(treeNode.getKey())) {
                if (rawString != null) {

                    tokens.add(rawString);
                }
                tokens.add(quoteSheet.get(treeNode.getKey()));
            }
            else {

                token.append(StringHelper.format(new String[]{rawString, treeNode.getKey()}));
            }
        }

        if (token.length() > 0) {

            tokens.add(token.toString());
        }

        if (math) {
            // glue tokens together, commands followed by a space
            String combo = StringHelper.EMPTY;

            for (String part : tokens) {
                // Parts that start with a backslash get a trailing space, so the command name
                // cannot run into the text after it; the joined string is then trimmed.
                combo = combo + part + (part.startsWith("\\") ? " " : "");
            }
            tokens.clear();
            tokens.add(StringHelper.trim(combo, new char[]{}));
        }
        return tokens;
    }

    public String processFragment(String token) {

        // Same as processText with no rest-of-line, so the returned leftover comes from the token
        // alone.
        return this.processText(token, "");
    }

    public void appendOutput(Box node) {

        // A command that produces no box adds nothing to the output.
        if (node != null) {
            this.output.add(node);
        }
    }

    /**
     * Gathers an incomplete math fragment in pendingText. A line with a prefix found by
     * ParserContext.findPrefix starts the buffer with the whole line. Once the buffer is open, a
     * line with such a prefix adds only the prefix and returns the text after it, while a line
     * without one is added whole. Otherwise an empty string is returned and the buffer is left
     * alone.
     */
    private String appendPending(String line) {

        if (this.isVerbatim()) {
            return "";
        }
        String token = "";
        String prefix = ParserContext.findPrefix(line);

        if (prefix != null || this.pendingText.length() != 0) {

            if (prefix != null && this.pendingText.length() != 0) {

                this.pendingText.append(prefix);
                token = line.substring(prefix.length());
            }
            else {

                // JUST APPEND
                this.pendingText.append(line);
            }
        }
        return token;
    }

    private LatexCommand selectHandler(String line) {

        final LatexCommand handler;
        // Verbatim input, and any text that neither starts with a backslash nor is math-delimited,
        // goes to the text dispatcher without a command lookup.
        if (this.isVerbatim() || (!line.startsWith("\\") && !LatexTextUtils.isMathDelimited(line))) {

            // NO HANDLING FOR TEXT ELEMENTS
            handler = this.textHandler;
        }
        else {

            // HANDLE BY THE LONGEST KNOWN COMMAND NAME
            String token = this.commandTree.longestMatch(line);

            if (token.equals("\\")) {

                handler = this.defaultHandler;
            }
            else {

                handler = this.commandHandlers.containsKey(token) ? this.commandHandlers.get(token) : this.defaultHandler;
            }
        }
        return handler;
    }

    /**
     * Once the gathered text forms a complete math-delimited fragment, it returns that fragment
     * trimmed and empties the buffer; otherwise it returns line unchanged.
     */
    private String flushPending(String line) {

        // RETURN THE PENDING TEXT ONCE IT IS A COMPLETE MATH FRAGMENT
        String math = this.pendingText.toString();

        if (LatexTextUtils.isMathDelimited(math)) {

            line = math.trim();

            // EMPTY COLLECTOR FOR THE NEXT CALL
            this.pendingText.delete(0, this.pendingText.length());
        }
        return line;
    }

    private SourceReader openSource(String path, Stream stream) throws FileNotFoundException2 {
        // A stream counts as given only if it holds data; it is rewound to the start so a stream
        // that was already read is parsed from the beginning.
        boolean streamPassed = stream != null && stream.getLength() > 0L;

        if (streamPassed) {
            // stream has priority
            stream.seek(0L, 0);
        }
        else {
            // The opened file is kept so that close can release it.
            this.sourceFile = FileHelper.open(path);
        }

        return new SourceReader(streamPassed ? stream.toInputStream() : this.sourceFile.toInputStream());
    }

    public void close() {
        // Releases only a file opened by openSource, never the stream passed in by the caller;
        // repeated calls do nothing.
        if (this.sourceFile == null) {
            return;
        }
        this.sourceFile.dispose();
        this.sourceFile = null;
    }

    private int indexOfMathClose(final String line) {

        // Used by parseChunk while in math mode to find where the current math group closes.
        return LatexTextUtils.indexOfMatchingBracket(line, LatexTextUtils.Brackets.BRACES, false);
    }

    private int indexOfInlineDollar(final String line) {

        // Same bracket search with the flag set to true; parseChunk uses it to find where inline
        // math opens in a text chunk.
        return LatexTextUtils.indexOfMatchingBracket(line, LatexTextUtils.Brackets.BRACES, true);
    }

    /**
     * Splits a chunk at inline-math boundaries and returns the text still to be handled, or an
     * empty string when everything was consumed. This only happens while nothing is pending and
     * the chunk is neither math-delimited nor, outside verbatim, starting with '$'. Otherwise the
     * chunk comes back unchanged.
     */
    private String parseChunk(String chunk) {

        if (chunk != null && !chunk.isEmpty()) {

            String line = chunk;

            if (this.pendingText.length() == 0 && !LatexTextUtils.isMathDelimited(chunk)
                    && (!chunk.startsWith("$") || this.isVerbatim())) {

                int p;

                if (!chunk.startsWith("\\") && !this.isVerbatim() && (p = this.indexOfInlineDollar(chunk)) != -1) {

                    // Text before the opening is handled as a normal line before math mode starts,
                    // so it keeps text-mode handling; this recurses back through processLine.
                    this.processLine(chunk.substring(0, p));

                    // ENTER MATH MODE
                    this.enterGroup();

                    if (p + 1 < chunk.length()) {
                        String rest = chunk.substring(p + 1);

                        // When the current box trims spaces, the whitespace right after the
                        // opening is dropped.
                        if (this.settings.getCurrentBox().isTrimSpaces()) {
                            rest = StringHelper.trimStart(rest);
                        }
                        this.processFragment(rest);
                    }
                    line = "";
                }
                else {

                    int q;

                    if (this.isInMath() && (q = this.indexOfMathClose(chunk)) != -1) {

                        // Math content before the closing position is processed while still in
                        // math mode; only then does exitGroup leave it.
                        this.processLine(chunk.substring(0, q));

                        // LEAVE MATH MODE
                        this.exitGroup();

                        if (q + 1 < chunk.length()) {
                            line = chunk.substring(q + 1);
                        }
                        else {
                            line = "";
                        }

                        // Text after the close may open math again, so it is split once more
                        // before being returned.
                        if (this.indexOfInlineDollar(line) != -1) {
                            line = this.parseChunk(line);
                        }
                    }
                }
            }
            return line;
        }
        return "";
    }

    /**
     * Pipeline for one source line: strip comments unless verbatim, split inline math, gather or
     * release pending math, then dispatch either as command plus argument or as a math fragment.
     * It returns the line as it stood after chunking, which parse checks for \end{document}.
     */
    private String processLine(final String input) {

        String line = this.parseChunk(this.isVerbatim() ? input : LatexParser.stripComments(input));

        String leftover = this.appendPending(line);

        // An incomplete math fragment stays in pendingText, and nothing is dispatched until a
        // later line completes it.
        if (this.pendingText.length() != 0 && !LatexTextUtils.isMathDelimited(this.pendingText.toString())) {

            // WAIT UNTIL THE PENDING MATH FRAGMENT IS COMPLETE
            return line;
        }

        line = this.flushPending(line);
        if ((line.startsWith("%") && !this.isVerbatim()) || line.isEmpty()) {
            return line;
        }

        String command = StringHelper.EMPTY;
        String arg = StringHelper.EMPTY;
        String result;

        if (!LatexTextUtils.isMathDelimited(line)) {

            if (!this.isVerbatim()) {

                // IT'S TEXT - SPLIT INTO COMMAND AND ARGUMENT
                String[] commandO = new String[]{ command };
                String[] argO = new String[]{ arg };

                // Splits the line into the leading command and its argument text; in verbatim mode
                // both stay empty strings.
                TokenUtils.splitToken(line, commandO, argO);
                command = commandO[0];
                arg = argO[0];
            }
            result = this.processText(command, arg);
        }
        else {

            // IT'S MATH - PROCESSING AS MATH
            result = this.processFragment(line.substring(0));
        }
        // The leftover from appendPending and the text the command did not consume are joined and
        // passed through chunking and fragment handling again.
        this.processFragment(this.parseChunk(leftover + result));

        return line;
    }

    /**
     * Copies the current commandHandlers keys into commandTree; calling it again after
     * applyCommand or other registrations makes the new names reachable by selectHandler.
     */
    public void buildCommandTree() {

        // LOAD ALL THE COMMANDS TO THE PREFIX TREE
        this.commandTree.addAll(this.commandHandlers.keySet());
    }

    public void registerCustomHandler(String token, CustomHandler callback) {
        // A second registration for the same token replaces the first.
        this.customHandlers.put(token, callback);
    }

    /**
     * Passes both the code and the value to the callback; with no callback for the code, the value
     * is returned unchanged.
     */
    public String mapText(String code, String value) {

        CustomHandler callback = this.customHandlers.get(code);

        if (callback == null) {

            return value;
        }
        return callback.apply(code, value);
    }

    /**
     * Unlike mapText, the callback receives only the value.
     */
    public String mapSymbol(String code, String value) {
        CustomHandler callback = this.customHandlers.get(code);

        if (callback == null) {
            return value;
        }
        return callback.apply(value);
    }

    public String getEncodingName() {
        return encodingName;
    }

    public void setEncodingName(String value) {
        encodingName = value;
    }

    public Tokenizer getTokenizer() {
        return this.tokenizer;
    }

    public void setTokenizer(Tokenizer value) {
        this.tokenizer = value;
    }

    public boolean isVerbatim() {
        return this.verbatim;
    }

    public void setVerbatim(boolean value) {
        this.verbatim = value;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public void setStrict(boolean value) {
        this.strict = value;
    }

    public DateTime2 getLineBreakMode() {
        return this.lineBreakMode;
    }

    public void setLineBreakMode(DateTime2 value) {
        this.lineBreakMode = value;
    }

    /**
     * Returns the BoxBuilder created in the constructor; the FontManager itself is reached through
     * getInstance in getFormat and registerFormat.
     */
    public BoxBuilder getFontManager() {
        return this.boxBuilder;
    }
}
