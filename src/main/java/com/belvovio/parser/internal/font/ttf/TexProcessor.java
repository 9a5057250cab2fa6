/*
 * Manages the input stack of a TeX-style interpreter. The top entry is `current` and the entries
 * under it are saved copies on `stateStack`. Each entry is either a token list (category 0) or a
 * text level (non-zero category), whose line content sits in `boxes` under the entry's index.
 * Token lists open through `beginTokens` or `addToken` and close through `endCurrentToken`; text
 * levels open through `beginAlignment` and close through `endGroupToken`. `showInputStack` walks
 * the entries to print context through the `TexWriter`. The class also wraps base-class parameters
 * with named accessors, keeps group and alignment stacks, and dumps or reloads memory as
 * run-length-encoded word runs.
 */
package com.belvovio.parser.internal.font.ttf;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

class TexProcessor extends TexEngineBase
{
    static final int MAX_HISTORY = 200;
    /**
     * `pushState` reports overflow through the writer when the stack size reaches this value at
     * the moment it sets a new high-water mark.
     */
    static final int MAX_INPUT_STACK_SIZE = 5000;
    /**
     * `beginAlignment` checks against this before incrementing, so opening an eleventh level while
     * ten are open triggers the overflow report.
     */
    private static final int MAX_TEXT_INPUT_LEVELS = 10;
    static final int MAX_LINE_LENGTH = 75;
    private final TexWriter writer;
    private final TexLexer lexer;
    /**
     * `getDate` compares this with `epoch` by reference, so only that exact object falls back to
     * the base-class date.
     */
    private final java.util.Date timestamp;
    /**
     * Changes only through `addCounter`, and only while the current entry's flag is set.
     */
    private long counter = 0;
    /**
     * Line content per text level, keyed by the level index that `beginAlignment` assigns; a new
     * level starts with `TexBox.EMPTY`.
     */
    private Dictionary<Integer, TexBox> boxes = new Dictionary<Integer, TexBox>();
    private int textDepth = 0;
    /**
     * One queue of lines per text passed to `beginTextInput`. `readNextLine` takes lines from the
     * top queue, and `popTextLine` drops that queue when a kind 18 or 19 level ends.
     */
    private Stack<Queue<String>> inputFiles = new Stack<Queue<String>>();
    /**
     * Starts at 17; `pushOutputLevel` and `finishOutputWithFlag` treat the value 19 specially.
     */
    private int interactionMode = 17;
    private ErrorMode errorMode = ErrorMode.ErrorStopMode;
    private boolean interactive = true;
    private int verbosity;
    /**
     * Holds a single saved mode. Both `pushOutputLevel` and `showInputStack` write it, and
     * `popOutputLevel` restores from it.
     */
    private int savedInteractionMode;
    /**
     * Saved entries beneath `current`; `current` itself is never on this stack, so `getStackSize`
     * counts only the entries below the top.
     */
    private final Stack<InputState> stateStack = new Stack<InputState>();
    /**
     * High-water mark of `stateStack` size, taken just before each push; `resetState` sets it back
     * to zero.
     */
    private int maxStackUsed = 0;
    /**
     * Top of the input stack. `pushState` saves a copy of it, and `popState` replaces it with the
     * popped entry.
     */
    private InputState current = new InputState();
    /**
     * Number of open text levels, which is also the index given to the newest level.
     */
    private int textInputLevel = 0;
    private int parenDepth = 0;
    /**
     * Per-level `TexInputFile`, read by `endGroupToken` to recover tokens and close the file.
     */
    private final Dictionary<Integer, TexInputFile> savedValues = new Dictionary<Integer, TexInputFile>();
    private int currentLine = 0;
    /**
     * Records `currentLine` when each text level opens, so `endGroupToken` can restore it on
     * close.
     */
    private final Dictionary<Integer, Integer> savedLines = new Dictionary<Integer, Integer>();
    /**
     * A type 5 token list stores this map's size in `flagE`; `endCurrentToken` later removes
     * entries added past that mark.
     */
    private Dictionary<Integer, List<TexToken>> insertedLists = new Dictionary<Integer, List<TexToken>>();
    private int insertedCount = 0;
    /**
     * Cursor into the reversed state list. `showInputStack` and `checkAlignPreamble` set it to
     * `getStackSize()`, where `current` sits, and walk it down; `getStateAtStackTop` reads through
     * it.
     */
    private int stackTop;

    /**
     * The open group is kept outside `groupStack`, so `getGroupCount` and `getTopGroup` see only
     * the enclosing saved groups.
     */
    private GroupEntry currentGroup = new GroupEntry();
    private Stack<GroupEntry> groupStack = new Stack<GroupEntry>();
    private int groupLevel;
    /**
     * The count starts at 1000000, the same value `resetState` restores. `addToken` moves it by
     * token code, and `endCurrentToken` tests and zeroes it for type 1 lists.
     */
    private AlignmentState alignment = new AlignmentState();
    private Stack<AlignmentState> alignStack = new Stack<AlignmentState>();
    private String formatLabel;
    /**
     * `GregorianCalendar` months are zero-based, so month 1 is February. This object serves only
     * as a reference sentinel in `getDate`.
     */
    static java.util.Date epoch = new GregorianCalendar(1970, 1, 1).getTime();

    TexProcessor(TexContext context, InputSource source, TexSettings settings)
    {
        // The second argument is true when the options carry no format or a `BlankFormat`.
        super(settings.getOptions().getEngineConfig(), settings.getOptions().getFormat() == null || settings.getOptions().getFormat() instanceof BlankFormat);
        verbosity = 3;
        // The writer is built before any INI-mode work, because `initialize` and the later setup
        // run through it.
        writer = new TexWriter(this, context, settings);
        if (isIniMode())
        {
            formatLabel = " (INITEX)";
        }

        timestamp = settings.getDateTime();
        current.source = source;
        if (isIniMode())
        {
            // If the writer fails to initialise, construction aborts with `RawDataSettings2`
            // before any tables are set up.
            if (!writer.initialize())
            {
                throw new RawDataSettings2();
            }

            initializeTables();
            initializeDefaults();
        }

        // The lexer is created last, after the INI-mode tables and defaults exist.
        lexer = new TexLexer(this, settings.getOptions().getLexerConfig());
    }

    TexWriter getWriter()
    {
        return writer;
    }

    @Override
    java.util.Date getDate()
    {
        // The test is by reference: a different `Date` holding the same instant as `epoch` is
        // returned unchanged rather than replaced by the base date.
        return timestamp == epoch ? super.getDate() : timestamp;
    }

    long getCounter()
    {
        return counter;
    }

    int getGroupCount()
    {
        return groupStack.size();
    }

    Map<Integer, String[]> getParameterMap()
    {
        return null;
    }

    int getInteractionMode()
    {
        return interactionMode;
    }

    void setInteractionMode(int value)
    {
        interactionMode = value;
    }

    ErrorMode getErrorMode()
    {
        return errorMode;
    }

    void setErrorMode(ErrorMode value)
    {
        errorMode = value;
    }

    boolean isInteractive()
    {
        return interactive;
    }

    void setInteractive(boolean value)
    {
        this.interactive = value;
    }

    int getVerbosity()
    {
        return verbosity;
    }

    void setVerbosity(int value)
    {
        this.verbosity = value;
    }

    /**
     * Each glue accessor reads the base-class glue table under its own `GlueParam` key. Only
     * split-top skip has a setter here.
     */
    GlueSpec getBaselineSkip()
    {
        return getGlue(GlueParam.BASELINE_SKIP);
    }

    GlueSpec getLineSkip()
    {
        return getGlue(GlueParam.LINE_SKIP);
    }

    GlueSpec getParSkip()
    {
        return getGlue(GlueParam.PAR_SKIP);
    }

    GlueSpec getAboveDisplaySkip()
    {
        return getGlue(GlueParam.ABOVE_DISPLAY_SKIP);
    }

    GlueSpec getBelowDisplaySkip()
    {
        return getGlue(GlueParam.BELOW_DISPLAY_SKIP);
    }

    GlueSpec getAboveDisplayShortSkip()
    {
        return getGlue(GlueParam.ABOVE_DISPLAY_SHORT_SKIP);
    }

    GlueSpec getBelowDisplayShortSkip()
    {
        return getGlue(GlueParam.BELOW_DISPLAY_SHORT_SKIP);
    }

    GlueSpec getLeftSkip()
    {
        return getGlue(GlueParam.LEFT_SKIP);
    }

    GlueSpec getRightSkip()
    {
        return getGlue(GlueParam.RIGHT_SKIP);
    }

    GlueSpec getTopSkip()
    {
        return getGlue(GlueParam.TOP_SKIP);
    }

    GlueSpec getSplitTopSkip()
    {
        return getGlue(GlueParam.SPLIT_TOP_SKIP);
    }

    void setSplitTopSkip(GlueSpec value)
    {
        setGlue(GlueParam.SPLIT_TOP_SKIP, value);
    }

    GlueSpec getTabSkip()
    {
        return getGlue(GlueParam.TAB_SKIP);
    }

    GlueSpec getSpaceSkip()
    {
        return getGlue(GlueParam.SPACE_SKIP);
    }

    GlueSpec getXSpaceSkip()
    {
        return getGlue(GlueParam.XSPACE_SKIP);
    }

    GlueSpec getParamSkipL()
    {
        return getGlue(GlueParam.PARAM_SKIP_L);
    }

    GlueSpec getParamSkipM()
    {
        return getGlue(GlueParam.PARAM_SKIP_M);
    }

    GlueSpec getParamSkipN()
    {
        return getGlue(GlueParam.PARAM_SKIP_N);
    }

    GlueSpec getParamSkipO()
    {
        return getGlue(GlueParam.PARAM_SKIP_O);
    }

    List<TexToken> getTemplateTokens()
    {
        // The token-list accessors fetch the base-class token list stored at the location each
        // `...Location()` method returns.
        return getTokenList(templateLocation());
    }

    List<TexToken> getOutputTokens()
    {
        return getTokenList(outputLocation());
    }

    List<TexToken> getEveryParTokens()
    {
        return getTokenList(everyParLocation());
    }

    List<TexToken> getEveryMathTokens()
    {
        return getTokenList(everyMathLocation());
    }

    List<TexToken> getEveryDisplayTokens()
    {
        return getTokenList(everyDisplayLocation());
    }

    List<TexToken> getEveryHboxTokens()
    {
        return getTokenList(everyHboxLocation());
    }

    List<TexToken> getEveryVboxTokens()
    {
        return getTokenList(everyVboxLocation());
    }

    List<TexToken> getEveryJobTokens()
    {
        return getTokenList(everyJobLocation());
    }

    List<TexToken> getEveryCrTokens()
    {
        return getTokenList(everyCrLocation());
    }

    //  Integer parameters:
    int getIntParam1()
    {
        return getIntParam(IntParameter.INT_PARAM_1);
    }

    int getIntParam2()
    {
        return getIntParam(IntParameter.INT_PARAM_2);
    }

    int getIntParam3()
    {
        return getIntParam(IntParameter.INT_PARAM_3);
    }

    int getIntParam4()
    {
        return getIntParam(IntParameter.INT_PARAM_4);
    }

    int getIntParam5()
    {
        return getIntParam(IntParameter.INT_PARAM_5);
    }

    int getIntParam6()
    {
        return getIntParam(IntParameter.INT_PARAM_6);
    }

    int getIntParam7()
    {
        return getIntParam(IntParameter.INT_PARAM_7);
    }

    int getIntParam8()
    {
        return getIntParam(IntParameter.INT_PARAM_8);
    }

    int getIntParam9()
    {
        return getIntParam(IntParameter.INT_PARAM_9);
    }

    int getIntParam10()
    {
        return getIntParam(IntParameter.INT_PARAM_10);
    }

    int getIntParam11()
    {
        return getIntParam(IntParameter.INT_PARAM_11);
    }

    int getIntParam12()
    {
        return getIntParam(IntParameter.INT_PARAM_12);
    }

    int getIntParam13()
    {
        return getIntParam(IntParameter.INT_PARAM_13);
    }

    int getIntParam14()
    {
        return getIntParam(IntParameter.INT_PARAM_14);
    }

    int getIntParam15()
    {
        return getIntParam(IntParameter.INT_PARAM_15);
    }

    int getIntParam16()
    {
        return getIntParam(IntParameter.INT_PARAM_16);
    }

    int getIntParam17()
    {
        return getIntParam(IntParameter.INT_PARAM_17);
    }

    int getIntParam18()
    {
        return getIntParam(IntParameter.INT_PARAM_18);
    }

    void setIntParam18(int value)
    {
        setIntParam(IntParameter.INT_PARAM_18, value);
    }

    int getIntParam19()
    {
        return getIntParam(IntParameter.INT_PARAM_19);
    }

    int getIntParam20()
    {
        return getIntParam(IntParameter.INT_PARAM_20);
    }

    int getIntParam21()
    {
        return getIntParam(IntParameter.INT_PARAM_21);
    }

    int getIntParam22()
    {
        return getIntParam(IntParameter.INT_PARAM_22);
    }

    int getIntParam23()
    {
        return getIntParam(IntParameter.INT_PARAM_23);
    }

    int getIntParam24()
    {
        return getIntParam(IntParameter.INT_PARAM_24);
    }

    int getIntParam25()
    {
        return getIntParam(IntParameter.INT_PARAM_25);
    }

    int getIntParam26()
    {
        return getIntParam(IntParameter.INT_PARAM_26);
    }

    int getIntParam27()
    {
        return getIntParam(IntParameter.INT_PARAM_27);
    }

    int getIntParam28()
    {
        return getIntParam(IntParameter.INT_PARAM_28);
    }

    void setIntParam28(int value)
    {
        setIntParam(IntParameter.INT_PARAM_28, value);
    }

    int getIntParam29()
    {
        return getIntParam(IntParameter.INT_PARAM_29);
    }

    int getIntParam30()
    {
        return getIntParam(IntParameter.INT_PARAM_30);
    }

    int getIntParam31()
    {
        return getIntParam(IntParameter.INT_PARAM_31);
    }

    int getIntParam32()
    {
        return getIntParam(IntParameter.INT_PARAM_32);
    }

    void setIntParam32(int value)
    {
        setIntParam(IntParameter.INT_PARAM_32, value);
    }

    int getIntParam33()
    {
        return getIntParam(IntParameter.INT_PARAM_33);
    }

    int getIntParam34()
    {
        return getIntParam(IntParameter.INT_PARAM_34);
    }

    int getIntParam35()
    {
        return getIntParam(IntParameter.INT_PARAM_35);
    }

    int getIntParam36()
    {
        return getIntParam(IntParameter.INT_PARAM_36);
    }

    int getIntParam37()
    {
        return getIntParam(IntParameter.INT_PARAM_37);
    }

    int getIntParam38()
    {
        return getIntParam(IntParameter.INT_PARAM_38);
    }

    int getIntParam39()
    {
        return getIntParam(IntParameter.INT_PARAM_39);
    }

    int getIntParam40()
    {
        return getIntParam(IntParameter.INT_PARAM_40);
    }

    int getIntParam41()
    {
        return getIntParam(IntParameter.INT_PARAM_41);
    }

    int getIntParam42()
    {
        return getIntParam(IntParameter.INT_PARAM_42);
    }

    int getIntParam43()
    {
        return getIntParam(IntParameter.INT_PARAM_43);
    }

    int getIntParam44()
    {
        return getIntParam(IntParameter.INT_PARAM_44);
    }

    int getIntParam45()
    {
        return getIntParam(IntParameter.INT_PARAM_45);
    }

    int getIntParam46()
    {
        return getIntParam(IntParameter.INT_PARAM_46);
    }

    int getIntParam47()
    {
        return getIntParam(IntParameter.INT_PARAM_47);
    }

    int getIntParam48()
    {
        return getIntParam(IntParameter.INT_PARAM_48);
    }

    int getIntParam49()
    {
        return getIntParam(IntParameter.INT_PARAM_49);
    }

    int getIntParam50()
    {
        return getIntParam(IntParameter.INT_PARAM_50);
    }

    int getIntParam51()
    {
        return getIntParam(IntParameter.INT_PARAM_51);
    }

    int getIntParam52()
    {
        return getIntParam(IntParameter.INT_PARAM_52);
    }

    int getIntParam53()
    {
        return getIntParam(IntParameter.INT_PARAM_53);
    }

    int getIntParam54()
    {
        return getIntParam(IntParameter.INT_PARAM_54);
    }

    int getIntParam55()
    {
        return getIntParam(IntParameter.INT_PARAM_55);
    }

    /**
     * From parameter 56 onward the values live in the base class's auxiliary table
     * (`getAuxParam`), so `setIntParam65` and `setIntParam72` write there, not to the main integer
     * table.
     */
    int getIntParam56()
    {
        return getAuxParam(AuxParameter.INT_PARAM_56);
    }

    int getIntParam57()
    {
        return getAuxParam(AuxParameter.INT_PARAM_57);
    }

    int getIntParam58()
    {
        return getAuxParam(AuxParameter.INT_PARAM_58);
    }

    int getIntParam59()
    {
        return getAuxParam(AuxParameter.INT_PARAM_59);
    }

    int getIntParam60()
    {
        return getAuxParam(AuxParameter.INT_PARAM_60);
    }

    int getIntParam61()
    {
        return getAuxParam(AuxParameter.INT_PARAM_61);
    }

    int getIntParam62()
    {
        return getAuxParam(AuxParameter.INT_PARAM_62);
    }

    int getIntParam63()
    {
        return getAuxParam(AuxParameter.INT_PARAM_63);
    }

    int getIntParam64()
    {
        return getAuxParam(AuxParameter.INT_PARAM_64);
    }

    int getIntParam65()
    {
        return getAuxParam(AuxParameter.INT_PARAM_65);
    }

    void setIntParam65(int value)
    {
        setAuxParam(AuxParameter.INT_PARAM_65, value);
    }

    int getIntParam66()
    {
        return getAuxParam(AuxParameter.INT_PARAM_66);
    }

    int getIntParam67()
    {
        return getAuxParam(AuxParameter.INT_PARAM_67);
    }

    int getIntParam68()
    {
        return getAuxParam(AuxParameter.INT_PARAM_68);
    }

    int getIntParam69()
    {
        return getAuxParam(AuxParameter.INT_PARAM_69);
    }

    int getIntParam70()
    {
        return getAuxParam(AuxParameter.INT_PARAM_70);
    }

    int getIntParam71()
    {
        return getAuxParam(AuxParameter.INT_PARAM_71);
    }

    int getIntParam72()
    {
        return getAuxParam(AuxParameter.INT_PARAM_72);
    }

    void setIntParam72(int value)
    {
        setAuxParam(AuxParameter.INT_PARAM_72, value);
    }

    int getIntParam73()
    {
        return getAuxParam(AuxParameter.INT_PARAM_73);
    }

    int getIntParam74()
    {
        return getAuxParam(AuxParameter.INT_PARAM_74);
    }

    int getIntParam75()
    {
        return getAuxParam(AuxParameter.INT_PARAM_75);
    }

    int getIntParam76()
    {
        return getAuxParam(AuxParameter.INT_PARAM_76);
    }

    InputState getStateAtStackTop()
    {
        // `getStateList` puts `current` first, so after the reversal it sits at index
        // `getStackSize()`, and `stackTop` counts down from there through the saved entries.
        List stateList = getStateList();
        stateList.reverse();
        return (InputState)stateList.get_Item(stackTop);
    }

    //  Input stack
    List<InputState> getStateList()
    {
        // A fresh list is built so that the `reverse` calls made by callers never reorder
        // `stateStack` itself.
        List stateList = new List<InputState>(stateStack);
        stateList.insertItem(0, current);
        return stateList;
    }

    int getMaxStackDepth()
    {
        return maxStackUsed;
    }

    int getStackSize()
    {
        return stateStack.size();
    }

    int getCurrentCategory()
    {
        return current.category;
    }

    void setCurrentCategory(int value)
    {
        current.category = value;
    }

    int getCurrentIndex()
    {
        return current.index;
    }

    void setCurrentIndex(int value)
    {
        current.index = value;
    }

    int getCurrentLimit()
    {
        return current.limit;
    }

    void setCurrentLimit(int value)
    {
        current.limit = value;
    }

    int getCurrentStart()
    {
        return current.getStart();
    }

    void setCurrentStart(int value)
    {
        current.setStart(value);
    }

    TexBox getCurrentBox()
    {
        // Returns null when the current index has no box, whereas `getCurrentBoxValue` reads the
        // map directly with no presence check.
        return boxes.containsKey(Integer.valueOf(getCurrentIndex())) ? boxes.get_Item(Integer.valueOf(getCurrentIndex())) : null;
    }

    int getCurrentKind()
    {
        return current.kind;
    }

    void setCurrentKind(int value)
    {
        current.kind = value;
    }

    InputSource getCurrentSource()
    {
        return current.source;
    }

    void setCurrentSource(InputSource source)
    {
        current.source = source;
    }

    int getParenLevel()
    {
        return parenDepth;
    }

    void setParenLevel(int value)
    {
        this.parenDepth = value;
    }

    int getCurrentLine()
    {
        return currentLine;
    }

    void setCurrentLine(int value)
    {
        this.currentLine = value;
    }

    boolean isCurrentEmpty()
    {
        // True for a text level that has no source and kind 0, which is exactly the state
        // `beginAlignment` leaves.
        return current.source == null && current.kind == 0;
    }

    TexInputFile getCurrentBoxSaved()
    {
        return savedValues.get_Item(getCurrentIndex());
    }

    void setCurrentBoxSaved(TexInputFile value)
    {
        savedValues.set_Item(getCurrentIndex(), value);
    }

    List<TexToken> getCurrentTokens()
    {
        return current.tokens;
    }

    void setCurrentTokens(List<TexToken> value)
    {
        current.tokens = value;
    }

    int getCurrentFlagF()
    {
        // The "flag F" accessors share the `index` field with `getCurrentIndex`/`setCurrentIndex`.
        // For token lists that field holds the list type (0 to 15); for text levels it holds the
        // level number.
        return current.getIndex();
    }

    void setCurrentFlagF(int value)
    {
        current.setIndex(value);
    }

    int getCurrentFlagU()
    {
        return current.flagU;
    }

    void setCurrentFlagU(int value)
    {
        current.flagU = value;
    }

    int getCurrentFlagE()
    {
        return current.flagE;
    }

    void setCurrentFlagE(int value)
    {
        current.flagE = value;
    }

    int getInsertedDepth()
    {
        return insertedCount;
    }

    void setInsertedDepth(int value)
    {
        this.insertedCount = value;
    }

    int getInsertedListCount()
    {
        return insertedLists.size();
    }

    int getAlignCount()
    {
        return alignment.count;
    }

    void setAlignCount(int value)
    {
        alignment.count = value;
    }

    int getStackTop()
    {
        return stackTop;
    }

    void setStackTop(int value)
    {
        this.stackTop = value;
    }

    GroupEntry getTopGroup()
    {
        return groupStack.size() == 0 ? null : groupStack.peek();
    }

    int getGroupFlag()
    {
        return currentGroup.getFlag();
    }

    void setGroupFlag(int value)
    {
        currentGroup.setFlag(value);
    }

    int getGroupStart()
    {
        return currentGroup.getCode();
    }

    int getGroupLine()
    {
        return currentGroup.getLine();
    }

    List<GroupEntry> getGroupStackCopy()
    {
        return new List<GroupEntry>(groupStack);
    }

    int getGroupLevel()
    {
        return groupLevel;
    }

    void setGroupLevel(int value)
    {
        groupLevel = value;
    }

    List<Node2> getAlignTokens()
    {
        return alignment.getTokens();
    }

    void setAlignTokens(List<Node2> value)
    {
        alignment.setTokens(value);
    }

    int getAlignRowCount()
    {
        return alignment.rowCount;
    }

    void setAlignRowCount(int value)
    {
        alignment.rowCount = value;
    }

    int getAlignColCount()
    {
        return alignment.colCount;
    }

    void setAlignColCount(int value)
    {
        alignment.colCount = value;
    }

    int getAlignSpan()
    {
        return alignment.span;
    }

    void setAlignSpan(int value)
    {
        alignment.span = value;
    }

    List<Node2> getAlignOmit()
    {
        return alignment.omitTokens;
    }

    void setAlignOmit(List<Node2> value)
    {
        alignment.omitTokens = value;
    }

    String getFormatLabel()
    {
        return formatLabel;
    }

    void setFormatLabel(String value)
    {
        this.formatLabel = value;
    }

    boolean isCurrentFlagSet()
    {
        return current.isFlagSet();
    }

    void setCurrentFlagSet(boolean value)
    {
        current.setFlagSet(value);
    }

    @Override
    void writeMessage(String message, int value)
    {
        writer.overflow(message, value);
    }

    @Override
    void writeText(String text)
    {
        writer.emitText(text);
    }

    TexLexer getLexer()
    {
        return lexer;
    }

    void pushIntParam(int value)
    {
        pushInt(value);
    }

    void finishLine()
    {
        completeLine();
    }

    TexBox getCurrentBoxValue()
    {
        return boxes.get_Item(getCurrentIndex());
    }

    void setCurrentBoxValue(TexBox value)
    {
        boxes.set_Item(getCurrentIndex(), value);
    }

    void appendChar(int code, int index, char c)
    {
        // `TexBox.insert` returns the box to keep, and that result is stored back under the
        // current index.
        setCurrentBoxValue(getCurrentBoxValue().insert(code, index, c));
    }

    void emitCurrentChar()
    {
        // Inserts the character whose code is integer parameter 49 at the current start position,
        // using count 1.
        appendChar(getCurrentStart(), 1, (char)getIntParam49());
    }

    boolean tryBoxFlag(boolean flag)
    {
        return tryBoxValue(getCurrentBoxSaved(), flag);
    }

    boolean tryBoxValue(TexInputFile box, boolean flag)
    {
        // If `readLine` gives null, the box is reset to `TexBox.EMPTY` and false is returned, so a
        // failed read never leaves a null box behind.
        setCurrentBoxValue(TexWriter.readLine(box, flag));
        if (getCurrentBoxValue() != null)
        {
            return true;
        }

        setCurrentBoxValue(TexBox.EMPTY);
        return false;
    }

    boolean tryString(String text)
    {
        // Unlike `tryBoxValue`, a null from `createLine` is stored as is, and the box stays null.
        setCurrentBoxValue(writer.createLine(text));
        if (getCurrentBoxValue() == null)
        {
            return false;
        }

        return true;
    }

    void pushOutputLevel()
    {
        savedInteractionMode = interactionMode;
        // Only when parameter 30 is not positive and the mode is 19 does the mode drop to 18; in
        // that case a verbosity of 0 is also raised to 1. Otherwise only the saved copy changes.
        if (getIntParam30() <= 0 && interactionMode == 19)
        {
            interactionMode--;
            if (verbosity == 0)
            {
                verbosity = 1;
            }

            return;
        }
    }

    void popOutputLevel(boolean printBlankLine)
    {
        // Ends the traced text on its own line. The mode saved by the last `pushOutputLevel` is
        // then restored, whatever `pushOutputLevel` changed.
        writer.printOnNewLine("");
        if (printBlankLine)
        {
            writer.printLine();
        }

        interactionMode = savedInteractionMode;
    }

    @Override
    protected void writeGroupCommand(int groupCode, String action)
    {
        // Group tracing prints only when the base-class switch is on and parameter 38 is positive,
        // for example `{action code}` wrapped between an output-level push and pop.
        if (isGroupTraceEnabled() && getIntParam38() > 0)
        {
            pushOutputLevel();
            writer.printChar('{').print(action).printChar(' ');
            writer.printGroupCode(groupCode);
            writer.printChar('}');
            popOutputLevel(false);
            return;
        }
    }

    @Override
    protected void appendToken(TexToken token)
    {
        addToken(token);
    }

    List<TexToken> getInsertedList(int index)
    {
        return insertedLists.get_Item(index);
    }

    void setInsertedList(int index, List<TexToken> tokens)
    {
        insertedLists.set_Item(index, tokens);
    }

    private void writeInputLabel(ContextLine out)
    {
        // -1 marks a context line with no line number; only the source-backed case below sets a
        // real one.
        out.setLineNumber(-1);
        if (getCurrentSource() != null)
        {
            writer.printOnNewLine("l.").printInt(currentLine).printChar(' ');
            out.setLineNumber(currentLine);
            return;
        }

        if (isCurrentEmpty())
        {
            // Entry 0 of the walk is labelled `<*>`; any other sourceless, kind 0 text level is
            // labelled `<insert>`.
            writer.printOnNewLine(stackTop == 0 ? "<*>" : "<insert> ").printChar(' ');
            out.setLabel(stackTop == 0 ? "<*>" : "<insert>");
            return;
        }

        writer.printOnNewLine("<read ");
        out.setLabel("<read ");
        // Kind 17 prints `<read *>`. Any other kind prints its value minus one, so kind 5 gives
        // `<read 4>`, and the label string is built the same way.
        if (getCurrentKind() == 17)
        {
            writer.printChar('*');
        }
        else
        {
            writer.printInt(getCurrentKind() - 1);
        }

        out.setLabel(out.getLabel() + (getCurrentKind() == 17 ? "*" : getCurrentKind() - 1) + ">");
        writer.printChar('>').printChar(' ');
    }

    private void writeTokenKind(ContextLine out)
    {
        String label = null;
        switch (getCurrentFlagF())
        {
        case 0:
            label = "<argument> ";
            break;
        case 1:
        case 2:
            label = "<template> ";
            break;
        case 3:
            // A type 3 list whose limit has reached its size, for example limit 4 over 4 tokens,
            // counts as already read; any other type 3 list is still to be read again.
            label = getCurrentLimit() == getCurrentTokens().size() ? "<recently read> " : "<to be read again> ";
            break;
        case 4:
            label = "<inserted text> ";
            break;
        case 5:
            break;
        case 6:
            label = "<output> ";
            break;
        case 7:
            label = "<everypar> ";
            break;
        case 8:
            label = "<everymath> ";
            break;
        case 9:
            label = "<everydisplay> ";
            break;
        case 10:
            label = "<everyhbox> ";
            break;
        case 11:
            label = "<everyvbox> ";
            break;
        case 12:
            label = "<everyjob> ";
            break;
        case 13:
            label = "<everycr> ";
            break;
        case 14:
            label = "<mark> ";
            break;
        case 15:
            label = "<write> ";
            break;
        default:
            label = "?";
            break;
        }

        out.setTokenType(getCurrentFlagF());
        // Type 5 has no fixed label; the control sequence stored in `flagU` is printed, and its
        // text becomes the label.
        if (getCurrentFlagF() == 5)
        {
            writer.printLine().printControlSequence(getCurrentFlagU());
            out.setLabel(writer.getControlSequenceText(getCurrentFlagU()));
            return;
        }
        else
        {
            writer.printOnNewLine(label);
            out.setLabel(label.trim());
        }
    }

    private int writeBoxValues()
    {
        int contextStart = 0;
        int[] holder = {0};
        // `markContextStart` returns its value through the one-element array; that value is passed
        // on to `endContextLine`.
        writer.markContextStart(holder);
        contextStart = holder[0];
        if (getCurrentBoxValue().isEmpty())
        {
            return contextStart;
        }

        // Printing stops before the current start position when the character there has parameter
        // 49's code, and includes it otherwise. For example, start 10 with another character
        // prints positions 0 through 10.
        int end = getCurrentBoxValue().charAt(getCurrentStart()) == getIntParam49() ? getCurrentStart() : getCurrentStart() + 1;
        if (end <= 0)
        {
            return contextStart;
        }

        for (int pos = 0; pos <= end - 1; pos++)
        {
            // The writer is told where reading stopped when the loop reaches `limit`, so the
            // context can be split at that point.
            if (pos == getCurrentLimit())
            {
                writer.markReadPosition();
            }

            writer.printBufferChar(getCurrentBoxValue().charAt(pos));
        }

        return contextStart;
    }

    private int writeTokenList()
    {
        int contextStart = 0;
        int[] holder = {0};
        writer.markContextStart(holder);
        contextStart = holder[0];
        // The limit marks the read position inside the list; 100000 caps how many tokens are
        // printed.
        writer.printTokenList(getCurrentTokens(), getCurrentLimit(), 100000);
        return contextStart;
    }

    void showInputStack()
    {
        int linesShown = -1;
        List<InputState> states = getStateList();
        states.reverse();
        stackTop = getStackSize();
        boolean bUsingStateStack = false;
        for (;;)
        {
            // `current` is moved along the walk so that the accessors and label writers below read
            // the entry being shown; it is put back before returning.
            current = states.get_Item(stackTop);
            // The walk ends at the first text level that has a source, or at a text level at the
            // bottom of the stack; that entry is still printed first.
            if (!bUsingStateStack && getCurrentCategory() != 0 && (getCurrentSource() != null || stackTop == 0))
            {
                bUsingStateStack = true;
            }
            else
            {
                bUsingStateStack = false;
            }

            // Entries past the limit in parameter 55 are elided. `linesShown` starts at -1, so
            // with a limit of 2 three lines print, one `...` follows, and later middle entries are
            // skipped. The top entry and the final entry are still printed.
            if (stackTop != getStackSize() && !bUsingStateStack && linesShown >= getIntParam55())
            {
                if (linesShown == getIntParam55())
                {
                    writer.printOnNewLine("...");
                    linesShown++;
                }
            }
            else if (stackTop == getStackSize() || getCurrentCategory() != 0 || getCurrentFlagF() != 3 || getCurrentLimit() < getCurrentStart())
            {
                writer.startContextLine();
                // The interaction mode is saved and restored directly around writing one context
                // line, without going through `pushOutputLevel`.
                savedInteractionMode = interactionMode;
                ContextLine out = new ContextLine();
                if (writer.getContextListener() != null)
                {
                    writer.getContextListener().getLines().add(out);
                }

                int lineParts;
                if (getCurrentCategory() != 0)
                {
                    writeInputLabel(out);
                    lineParts = writeBoxValues();
                }
                else
                {
                    writeTokenKind(out);
                    lineParts = writeTokenList();
                }

                interactionMode = savedInteractionMode;
                writer.endContextLine(lineParts, out);
                linesShown++;
            }

            if (bUsingStateStack)
            {
                // The last element of the reversed list is the original `current`, so the walk
                // leaves the stack as it found it.
                current = states.get_Item(states.size() - 1);
                return;
            }

            stackTop--;
        }
    }

    void pushState()
    {
        // The high-water mark and overflow check use the size before this push. The copy saved
        // means later setter calls on `current` do not change the saved entry, although the token
        // list and source objects are shared.
        if (getStackSize() > maxStackUsed)
        {
            maxStackUsed = getStackSize();
            if (getStackSize() == MAX_INPUT_STACK_SIZE)
            {
                writer.overflow("input stack size", MAX_INPUT_STACK_SIZE);
            }
        }

        stateStack.push(current.copy());
    }

    private void popState()
    {
        current = stateStack.pop();
    }

    private void beginRead(List<TexToken> tokens)
    {
        beginTokens(tokens, 3);
    }

    void beginInsert(List<TexToken> tokens)
    {
        beginTokens(tokens, 4);
    }

    void beginSingle(TexToken token)
    {
        beginTokenWithKind(token, 3);
    }

    void beginTokenWithKind(TexToken token, int type)
    {
        List tokens = new List<TexToken>();
        tokens.addItem(token);
        beginTokens(tokens, type);
    }

    void beginTokens(List<TexToken> tokens, int type)
    {
        // The outer entry is saved first; the fields set below then describe the new list in
        // `current`. Fields not set here keep the copied values.
        pushState();
        setCurrentCategory(0);
        setCurrentTokens(tokens);
        setCurrentFlagF(type);
        // Types below 5 simply start reading at position 0. Type 5 instead records how many
        // inserted lists exist, so `endCurrentToken` can discard later ones, and it leaves the
        // limit unchanged.
        if (type < 5)
        {
            setCurrentLimit(0);
        }
        else if (type == 5)
        {
            setCurrentFlagE(getInsertedListCount());
            return;
        }
        else
        {
            setCurrentLimit(0);
            // Types above 5 are traced only when parameter 31 exceeds 1. Types 14 and 15 print a
            // name; any other type prints command 72 at `templateLocation()` plus (type − 6), so
            // type 7 uses `templateLocation() + 1`.
            if (getIntParam31() <= 1)
            {
                return;
            }

            pushOutputLevel();
            writer.printOnNewLine("");
            switch (type)
            {
            case 14:
                writer.printEsc("mark");
                break;
            case 15:
                writer.printEsc("write");
                break;
            default:
                writer.printCommand(72, type - 6 + templateLocation());
                break;
            }

            writer.print("->").printTokens(tokens);
            popOutputLevel(false);
        }
    }

    void endCurrentToken()
    {
        if (getCurrentFlagF() >= 3)
        {
            // Removal goes by key from `count - 1` downward until the map is back to the size
            // recorded when the list began. With a recorded 2 and a current size of 4, keys 3 and
            // 2 are removed.
            if (getCurrentFlagF() == 5)
            {
                while (getInsertedListCount() > getCurrentFlagE())
                {
                    insertedLists.removeItemByKey(getInsertedListCount() - 1);
                }
            }
        }
        else if (getCurrentFlagF() == 1)
        {
            // Closing a type 1 list raises a fatal error when the alignment count is 500000 or
            // less. The count is then set to 0.
            if (alignment.count <= 500000)
            {
                writer.fatalError("(interwoven alignment preambles are not allowed)");
            }

            alignment.count = 0;
        }

        popState();
        // The writer is notified only after `current` is back on the outer entry.
        writer.onTokenListEnd();
    }

    void addToken(TexToken token)
    {
        // Token lists that are fully read (limit equal to size) are closed first, except type 2,
        // so that backed-up tokens are not stacked on top of finished lists.
        while (getCurrentCategory() == 0 && getCurrentLimit() == getCurrentStart() && getCurrentFlagF() != 2)
        {
            endCurrentToken();
        }

        List tokens = new List<TexToken>();
        tokens.addItem(token);
        // Token codes below 768 adjust the alignment count: codes below 512 decrement it, and
        // codes 512 through 767 increment it. For example, a code of 600 adds one.
        if (token.getCode() < 768)
        {
            if (token.getCode() < 512)
            {
                alignment.count--;
            }
            else
            {
                alignment.count++;
            }
        }

        // The token becomes a new one-element list of type 3 with read position 0, the same shape
        // that `beginSingle` builds.
        pushState();
        setCurrentCategory(0);
        setCurrentTokens(tokens);
        setCurrentFlagF(3);
        setCurrentLimit(0);
    }

    void addTokenUnbuffered(TexToken token)
    {
        // Interrupts are held off while the stack is changed, then re-enabled and checked
        // immediately.
        writer.setInterruptible(false);
        addToken(token);
        writer.setInterruptible(true);
        writer.checkInterrupt();
    }

    void addTokenWithKind(TexToken token)
    {
        writer.setInterruptible(false);
        addToken(token);
        // The pushed list is relabelled as type 4, so a context walk shows it as inserted text
        // rather than to-be-read-again.
        setCurrentFlagF(4);
        writer.setInterruptible(true);
        writer.checkInterrupt();
    }

    void beginAlignment()
    {
        // The overflow check comes before the increment, so the level count never passes the limit
        // without a report.
        if (textInputLevel == MAX_TEXT_INPUT_LEVELS)
        {
            writer.overflow("text input levels", MAX_TEXT_INPUT_LEVELS);
        }

        textInputLevel++;
        pushState();
        // The new level's number becomes its index, which keys `savedLines`, `boxes` and
        // `savedValues` for that level.
        setCurrentIndex(textInputLevel);
        savedLines.set_Item(getCurrentIndex(), currentLine);
        boxes.set_Item(getCurrentIndex(), TexBox.EMPTY);
        // Category 1 with no source and kind 0 makes `isCurrentEmpty` true for this level until a
        // caller fills it in.
        setCurrentCategory(1);
        setCurrentSource((InputSource)null);
        setCurrentKind(0);
    }

    void endGroupToken()
    {
        // Restores the line counter recorded when the level opened, read before the pop moves
        // `current` away.
        currentLine = savedLines.get_Item(getCurrentIndex()).intValue();
        // Kinds 18 and 19 come from `beginTextInput`; their line queue is dropped instead of
        // closing a file.
        if (getCurrentKind() == 18 || getCurrentKind() == 19)
        {
            popTextLine();
        }
        else if (getCurrentSource() != null)
        {
            setCurrentTokens(getCurrentBoxSaved().getTokens());
            // A terminal source is closed only when more than one entry is saved; any other source
            // is always closed.
            if (!(getCurrentSource() instanceof TerminalSource) || stateStack.size() > 1)
            {
                writer.closeInput(getCurrentBoxSaved());
            }
        }

        popState();
        textInputLevel--;
    }

    void flushPending()
    {
        // Closes empty text levels whose limit is past their start, stopping at the first token
        // list, at a non-empty level, or when nothing is saved.
        while (getCurrentCategory() != 0 && isCurrentEmpty() && getStackSize() > 0 && getCurrentLimit() > getCurrentStart())
        {
            endGroupToken();
        }

        writer.printLine();
    }

    void resetState()
    {
        stateStack.clear();
        maxStackUsed = 0;
        textInputLevel = 0;
        parenDepth = 0;
        textDepth = 0;
        insertedLists.clear();
        // Category 33 matches the default in `InputState`, and 1000000 matches the default in
        // `AlignmentState`. Other fields of `current` keep their values.
        current.category = 33;
        setCurrentIndex(0);
        currentLine = 0;
        alignment.count = 1000000;
    }

    void pushGroupChar(char c)
    {
        // The open group moves onto the stack, and a new entry records the character and the
        // current line, which `finishOutputWithFlag` can report.
        groupStack.push(currentGroup);
        currentGroup = new GroupEntry(c, currentLine);
    }

    void popGroupChar()
    {
        currentGroup = groupStack.pop();
    }

    //  Enter a new alignment level.
    void beginAlignRow()
    {
        // The copy shares both lists with the outer level. Giving this level a new omit list means
        // that `endAlignRow` clearing it does not touch the outer one.
        alignStack.push(alignment.copy());
        alignment.omitTokens = new List<Node2>();
    }

    void endAlignRow()
    {
        alignment.omitTokens.clear();
        alignment = alignStack.pop();
    }

    void checkAlignPreamble()
    {
        List<InputState> states = getStateList();
        states.reverse();
        stackTop = getStackSize();
        // Skips fully read token lists, except those of type 2, walking down from `current`.
        while (states.get_Item(stackTop).getIndex() != 2 && states.get_Item(stackTop).limit == states.get_Item(stackTop).getStart() && states.get_Item(stackTop).category == 0)
        {
            stackTop--;
        }

        // The first remaining entry must be an unfinished type 2 token list; anything else is a
        // fatal error.
        if (states.get_Item(stackTop).getIndex() != 2 || states.get_Item(stackTop).limit < states.get_Item(stackTop).getStart() || states.get_Item(stackTop).category != 0)
        {
            writer.fatalError("(interwoven alignment preambles are not allowed)");
        }
    }

    void writeDump(FontDataWriter dump)
    {
        int start = getMemoryStart();
        int end;
        do
        {
            // Output the low memory region.
            boolean found = false;
            // The run of distinct words ends at the first word equal to its successor. For
            // example, with words A B C C C D from `start`, the scan stops at the first C pair.
            for (end = start; end < getLowMemoryEnd() - 1; end++)
            {
                if (getMemoryWord(end).sameAs(getMemoryWord(end + 1)))
                {
                    found = true;
                    break;
                }
            }

            int runEnd;
            if (found)
            {
                // For A B C C C D, `runEnd` becomes 3 (A, B and the first C are written). `end`
                // then advances over the equal words to 4, so two repeats are recorded after the
                // three written words.
                end++;
                runEnd = end;
                while (end < getLowMemoryEnd() - 1 && getMemoryWord(end).sameAs(getMemoryWord(end + 1)))
                {
                    end++;
                }
            }
            else
            {
                runEnd = getLowMemoryEnd();
            }

            // Each group is written as a count and that many words, followed by a repeat count of
            // copies of the last written word. For the example this is 3, A B C, then 2.
            dump.writeInt(runEnd - start);
            while (start < runEnd)
            {
                dump.writeWord(getMemoryWord(start));
                start++;
            }

            // When no repeats were found, `end` equals `runEnd - 1` here, so the repeat count
            // written is 0.
            start = end + 1;
            dump.writeInt(start - runEnd);
        }
        while (start < getLowMemoryEnd());
        // Output the high memory region.
        do
        {
            boolean found = false;
            // The high region continues from where the low region stopped and runs through
            // `getMemoryEnd()` inclusive, so `runEnd` tops out at `getMemoryEnd() + 1`.
            for (end = start; end < getMemoryEnd(); end++)
            {
                if (getHighMemoryWord(end).getValue() == getHighMemoryWord(end + 1).getValue())
                {
                    found = true;
                    break;
                }
            }

            int runEnd;
            if (found)
            {
                end++;
                runEnd = end;
                while (end < getMemoryEnd() && getHighMemoryWord(end).getValue() == getHighMemoryWord(end + 1).getValue())
                {
                    end++;
                }
            }
            else
            {
                runEnd = getMemoryEnd() + 1;
            }

            dump.writeInt(runEnd - start);
            while (start < runEnd)
            {
                dump.writeWord(getMemoryWord(start));
                start++;
            }

            start = end + 1;
            dump.writeInt(start - runEnd);
        }
        while (start <= getMemoryEnd());
        dumpTables(dump);
        dumpExtras(dump);
        // After the tables and extras are written, the writer reports the dumped and in-use counts
        // and the number of multiletter control sequences.
        writer.printLine().printInt(dump.getDumpedCount()).print(" memory locations dumped; current usage is ").printChar('&').printInt(dump.getUsage());
        writer.printLine().printInt(getControlSequenceCount()).print(" multiletter control sequences");
    }

    void writeTokenLists(FontDataReader reader)
    {
        int start = getMemoryStart();
        int runLen;
        do
        {
            // A group must hold at least one word and stay within memory; otherwise loading stops
            // with `SeriesRangeTracker`. Counts are read in the order `writeDump` writes them.
            if ((runLen = reader.readInt()) < 1 || start + runLen > getMemoryEnd() + 1)
            {
                throw new SeriesRangeTracker();
            }

            int pos = start;
            while (pos <= start + runLen - 1)
            {
                reader.readWord(pos, this);
                pos++;
            }

            start += runLen;
            // The repeat count may be 0 but not negative, and it must also stay within memory.
            if ((runLen = reader.readInt()) < 0 || start + runLen > getMemoryEnd() + 1)
            {
                throw new SeriesRangeTracker();
            }

            int target = start;
            while (target <= start + runLen - 1)
            {
                // Each repeated slot copies the word just before the repeated range, which
                // recreates the runs `writeDump` collapsed.
                setMemoryWord(target, getMemoryWord(start - 1));
                target++;
            }

            start += runLen;
            // A single loop covers both regions, because the dump writes them back to back in the
            // same format.
            if (start > getMemoryEnd())
            {
                break;
            }
        }
        while (true);

        loadTables(reader);
        loadExtras(reader);
    }

    void finishOutput()
    {
        finishOutputWithFlag(false);
    }

    void finishOutputWithFlag(boolean quiet)
    {
        // Pending output is flushed first. Every saved entry is then closed by the method that
        // matches its category.
        flushPendingOutput();
        while (getStackSize() > 0)
        {
            if (getCurrentCategory() == 0)
            {
                endCurrentToken();
            }
            else
            {
                endGroupToken();
            }
        }

        if (quiet)
        {
            return;
        }

        // Prints one ` )` for each parenthesis level opened, such as the one `beginTextInput`
        // opens for mode > 0.
        while (getParenLevel() > 0)
        {
            writer.print(" )");
            parenDepth--;
        }

        if (getGroupNestingLevel() > 1)
        {
            writer.printOnNewLine("(").printEsc("end occurred ").print("inside a group at level ").printInt(getGroupNestingLevel() - 1).printChar(')');
        }

        // Each pass reports `currentGroup` and then pops; the bottom group, left in `currentGroup`
        // once the stack is empty, is not reported.
        while (getTopGroup() != null)
        {
            writer.printOnNewLine("(").printEsc("end occured ").print("when ").printCommand(105, getGroupStart());
            if (currentGroup.getLine() != 0)
            {
                writer.print(" on line ").printInt(getGroupLine());
            }

            writer.print(" was incomplete)");
            popGroupChar();
        }

        // The note is printed only when verbosity is non-zero, verbosity is 1 or the error mode
        // comes before `ErrorStopMode`, and the mode is 19. The mode is set to 17 for the print,
        // then back to 19.
        if (verbosity == 0)
        {
        }
        else if (verbosity != 1 && errorMode.ordinal() >= ErrorMode.ErrorStopMode.ordinal())
        {
        }
        else if (interactionMode != 19)
        {
        }
        else
        {
            interactionMode = 17;
            writer.print("(see the transcript file for additional information)");
            interactionMode = 19;
        }
    }

    void beginTextInput(String text, int mode)
    {
        Queue<String> lines = new Queue<String>();
        // The parts returned for the text and the character with parameter 50's code are queued in
        // order, one queue per call.
        String[] parts = l10l.lI(text, (char)getIntParam50());
        for (String part : parts)
        {
            lines.enqueue(part);
        }

        inputFiles.push(lines);
        // Opens a text level and sets start 0, limit 1, and kind 19 when mode > 0 or 18 otherwise.
        // These kinds let `endGroupToken` pop the queue.
        beginAlignment();
        setCurrentLine(0);
        setCurrentStart(0);
        setCurrentLimit(getCurrentStart() + 1);
        setCurrentKind(mode > 0 ? 19 : 18);
        if (mode > 0)
        {
            // Only mode > 0 prints a file name and an opening parenthesis, and it counts that
            // parenthesis so `finishOutputWithFlag` can close it.
            writer.printFileName("", 3);
            writer.print("( ");
            parenDepth++;
        }

        // A single-space token is pushed on top of the new level, through `addToken`, as a type 3
        // list.
        appendToken(new TextToken(" "));
    }

    boolean readNextLine()
    {
        // Returns false only when no text queues exist; otherwise the top queue's next line
        // becomes the current box.
        if (inputFiles.size() == 0)
        {
            return false;
        }

        setCurrentBoxValue(new TexBox(inputFiles.peek().dequeue()));
        return true;
    }

    private void popTextLine()
    {
        inputFiles.pop();
    }

    void addCounter(long amount)
    {
        if (isCurrentFlagSet())
        {
            counter += amount;
        }
    }

    static class AlignmentState
    {
        /**
         * `copy` shares this list and `omitTokens` between the copy and the original.
         */
        List<Node2> tokens;
        int rowCount;
        int colCount;
        int span;
        /**
         * The starting count, the same value `resetState` restores; `addToken` and
         * `endCurrentToken` move it.
         */
        int count = 1000000;
        List<Node2> omitTokens;

        List<Node2> getTokens()
        {
            return tokens;
        }

        void setTokens(List<Node2> value)
        {
            tokens = value;
        }

        AlignmentState copy()
        {
            AlignmentState copy = new AlignmentState();
            copy.setTokens(getTokens());
            copy.rowCount = rowCount;
            copy.colCount = colCount;
            copy.span = span;
            copy.count = count;
            copy.omitTokens = omitTokens;
            return copy;
        }
    }

    static class InputState
    {
        /**
         * The same value `resetState` assigns to `current.category`.
         */
        int category = 33;
        /**
         * For token lists this holds the list type; for text levels it holds the level number (see
         * `getIndex`).
         */
        int index;
        /**
         * For token lists this is the read position, from 0 up to the list size that `getStart`
         * returns; equality means the list is fully read.
         */
        int limit;
        int kind;
        InputSource source;
        List<TexToken> tokens;
        int flagU;
        int flagE;
        private int start;
        private boolean flagSet = true;

        // Token lists (category 0) start at their size; other inputs use the stored value.
        int getStart()
        {
            return category == 0 ? tokens.size() : start;
        }

        void setStart(int value)
        {
            this.start = value;
        }

        int getIndex()
        {
            return index;
        }

        void setIndex(int value)
        {
            index = value;
        }

        boolean isFlagSet()
        {
            return flagSet;
        }

        void setFlagSet(boolean value)
        {
            this.flagSet = value;
        }

        InputState copy()
        {
            InputState copy = new InputState();
            copy.category = category;
            copy.index = index;
            copy.limit = limit;
            // The stored start receives `getStart()`, which for a token list is its size at copy
            // time. Category-0 copies still compute their start from the list.
            copy.setStart(getStart());
            copy.kind = kind;
            copy.source = source;
            // The token list and source are shared with the copy, so changes to the list contents
            // show in both entries.
            copy.tokens = tokens;
            copy.setIndex(getIndex());
            copy.flagU = flagU;
            copy.flagE = flagE;
            copy.flagSet = flagSet;
            return copy;
        }
    }
}
