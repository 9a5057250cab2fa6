/*
 * Captures every start and end notification given to it as a small command object holding the
 * notified node, appends those commands to one list, and later plays them against any Options
 * instance passed to replay. None of the overrides here calls the superclass method, so while
 * listening the recorder only stores calls. Each command class keeps its node under an exact
 * static type, so the call made at replay time resolves to the same overload that was recorded.
 * Calls must be recorded before replay. Replay never empties the list, so it can run any number of
 * times, and later recordings add to the same sequence.
 */
package com.belvovio.parser.internal.operations.internal.replay;

import com.belvovio.parser.internal.core.engine.document.internal.delegating.Options;
import com.belvovio.parser.internal.delegating.TextNode;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Bookmark;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Border;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Cell;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Column;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Frame;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Indent;
import com.belvovio.parser.internal.core.engine.document.internal.layout.LayoutStyle;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Margin;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Padding;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Pane;
import com.belvovio.parser.internal.core.engine.document.internal.layout.PixelFormats;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Row;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Ruler;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Span;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Tab;
import com.belvovio.parser.internal.core.engine.document.internal.layout.Theme;
import com.belvovio.parser.internal.core.engine.document.internal.model.BorderBox;
import com.belvovio.parser.internal.core.engine.document.internal.model.Chart;
import com.belvovio.parser.internal.core.engine.document.internal.model.Header;
import com.belvovio.parser.internal.core.engine.document.internal.model.Page;
import com.belvovio.parser.internal.core.engine.document.internal.model.TableModel;
import com.belvovio.parser.internal.core.engine.document.internal.model.TableNode;
import com.belvovio.parser.internal.core.engine.document.internal.model.TrackInfo;
import com.belvovio.parser.internal.core.engine.document.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Записывает вызовы, чтобы затем воспроизвести их в том же порядке
/// на другом экземпляре Options.
/// </summary>
public class OperationRecorder extends Options
{
    /**
     * Common shape of every recorded call: one object per call that knows which Options method to
     * invoke and with which node. This lets replay treat the whole list the same way, with no type
     * checks or branching on node kind.
     */
    private interface Replayable
    {
        /**
         * Invokes the recorded call on the given target. The target may be any Options, including
         * another recorder, which would then record the same calls again.
         */
        void apply(Options options);
    }
    
    /**
     * There is one command class per node type and direction because Java picks an overloaded
     * method from the argument's compile-time type. A single class holding the node as a common
     * supertype would call a different overload on replay. TextNode has only this start command,
     * because the recorder overrides no end method for it.
     */
    private static class StartTextNodeOperation implements Replayable
    {
        /**
         * Holds the same reference that was passed to start, not a snapshot, so any change made to
         * the node after recording is visible when the call is replayed.
         */
        private TextNode target;

        /**
         * Accepts whatever node the caller passed, including null. Nothing is checked here, so a
         * null reaches the target unchanged at replay.
         */
        public StartTextNodeOperation(TextNode target)
        {
            this.target = target;
        }

        /**
         * The field's declared type, TextNode, binds this call to start(TextNode) on the target,
         * whatever the runtime class of the node.
         */
        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Theme, like TextNode and Span, is recorded only on start. This recorder has no end override
     * for it, so only its start calls are captured.
     */
    private static class StartThemeOperation implements Replayable
    {
        private Theme target;

        public StartThemeOperation(Theme target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * End and start commands are separate classes because the target must receive end(...) rather
     * than start(...). The direction is fixed by the class chosen when the call was recorded.
     */
    private static class EndPixelFormatsOperation implements Replayable
    {
        private PixelFormats target;

        public EndPixelFormatsOperation(PixelFormats target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            // Calls end, not start, on the target with the recorded PixelFormats. If an end was
            // recorded before its start, replay keeps that same position.
            options.end(target);
        }
    }
    
    private static class StartPixelFormatsOperation implements Replayable
    {
        private PixelFormats target;

        public StartPixelFormatsOperation(PixelFormats target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Paired with StartRulerOperation. Replay reproduces whatever nesting the recorded calls had,
     * because the recorder neither checks nor repairs the balance of start and end calls.
     */
    private static class EndRulerOperation implements Replayable
    {
        private Ruler target;

        public EndRulerOperation(Ruler target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartRulerOperation implements Replayable
    {
        private Ruler target;

        public StartRulerOperation(Ruler target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Like every command here, it has one field that is set once in the constructor and never
     * reassigned, so the call it replays is fixed at recording time.
     */
    private static class EndBookmarkOperation implements Replayable
    {
        private Bookmark target;

        public EndBookmarkOperation(Bookmark target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartBookmarkOperation implements Replayable
    {
        private Bookmark target;

        public StartBookmarkOperation(Bookmark target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Tab commands follow the same pattern. Each recorded end(Tab) or start(Tab) becomes exactly
     * one element in the list.
     */
    private static class EndTabOperation implements Replayable
    {
        private Tab target;

        public EndTabOperation(Tab target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartTabOperation implements Replayable
    {
        private Tab target;

        public StartTabOperation(Tab target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * The Pane pair keeps the node reference only. No other state from the recording moment, such
     * as which call came before, is stored in the command itself; ordering lives only in the list.
     */
    private static class EndPaneOperation implements Replayable
    {
        private Pane target;

        public EndPaneOperation(Pane target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartPaneOperation implements Replayable
    {
        private Pane target;

        public StartPaneOperation(Pane target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Span has no matching end command in this recorder, so only start calls for Span are
     * captured.
     */
    private static class StartSpanOperation implements Replayable
    {
        private Span target;

        public StartSpanOperation(Span target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Row, Column and Cell commands are replayed in the sequence in which they were recorded. The
     * relative order of their start and end calls therefore reaches the target unchanged.
     */
    private static class EndRowOperation implements Replayable
    {
        private Row target;

        public EndRowOperation(Row target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartRowOperation implements Replayable
    {
        private Row target;

        public StartRowOperation(Row target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    private static class EndColumnOperation implements Replayable
    {
        private Column target;

        public EndColumnOperation(Column target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartColumnOperation implements Replayable
    {
        private Column target;

        public StartColumnOperation(Column target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Cell commands can sit between the Row or Column commands around them in the list. Replay
     * does not regroup them.
     */
    private static class EndCellOperation implements Replayable
    {
        private Cell target;

        public EndCellOperation(Cell target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartCellOperation implements Replayable
    {
        private Cell target;

        public StartCellOperation(Cell target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * TableNode and TableModel are distinct types with their own overloads in Options, so each has
     * its own pair of command classes, and a call on one is never replayed as a call on the other.
     */
    private static class EndTableNodeOperation implements Replayable
    {
        private TableNode target;

        public EndTableNodeOperation(TableNode target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartTableNodeOperation implements Replayable
    {
        private TableNode target;

        public StartTableNodeOperation(TableNode target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * BorderBox and Border are separate overloads as well. This pair calls end(BorderBox) and
     * start(BorderBox) only.
     */
    private static class EndBorderBoxOperation implements Replayable
    {
        private BorderBox target;

        public EndBorderBoxOperation(BorderBox target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartBorderBoxOperation implements Replayable
    {
        private BorderBox target;

        public StartBorderBoxOperation(BorderBox target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * The Chart pair shows the general rule: the class name chooses start or end, and the field
     * type chooses the overload.
     */
    private static class EndChartOperation implements Replayable
    {
        private Chart target;

        public EndChartOperation(Chart target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartChartOperation implements Replayable
    {
        private Chart target;

        public StartChartOperation(Chart target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Page commands carry only the Page reference. The same Page object recorded twice yields two
     * commands that share that object.
     */
    private static class EndPageOperation implements Replayable
    {
        private Page target;

        public EndPageOperation(Page target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartPageOperation implements Replayable
    {
        private Page target;

        public StartPageOperation(Page target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * The Header pair behaves like the others: the recorded node is passed at replay exactly as
     * stored, even if it was null.
     */
    private static class EndHeaderOperation implements Replayable
    {
        private Header target;

        public EndHeaderOperation(Header target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartHeaderOperation implements Replayable
    {
        private Header target;

        public StartHeaderOperation(Header target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * TrackInfo commands hold the node reference unchanged between recording and replay.
     */
    private static class EndTrackInfoOperation implements Replayable
    {
        private TrackInfo target;

        public EndTrackInfoOperation(TrackInfo target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartTrackInfoOperation implements Replayable
    {
        private TrackInfo target;

        public StartTrackInfoOperation(TrackInfo target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * TableModel gets its own pair here, separate from TableNode, so that its calls bind to
     * end(TableModel) and start(TableModel).
     */
    private static class EndTableModelOperation implements Replayable
    {
        private TableModel target;

        public EndTableModelOperation(TableModel target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartTableModelOperation implements Replayable
    {
        private TableModel target;

        public StartTableModelOperation(TableModel target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * The Indent, LayoutStyle, Padding and Margin pairs below follow the same one-field, one-call
     * shape as every other command.
     */
    private static class EndIndentOperation implements Replayable
    {
        private Indent target;

        public EndIndentOperation(Indent target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartIndentOperation implements Replayable
    {
        private Indent target;

        public StartIndentOperation(Indent target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * The LayoutStyle node is kept by reference, so changes made to that style after recording are
     * seen at replay.
     */
    private static class EndLayoutStyleOperation implements Replayable
    {
        private LayoutStyle target;

        public EndLayoutStyleOperation(LayoutStyle target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartLayoutStyleOperation implements Replayable
    {
        private LayoutStyle target;

        public StartLayoutStyleOperation(LayoutStyle target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Padding and Margin have separate command classes because they are separate overloads, even
     * though both describe spacing.
     */
    private static class EndPaddingOperation implements Replayable
    {
        private Padding target;

        public EndPaddingOperation(Padding target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartPaddingOperation implements Replayable
    {
        private Padding target;

        public StartPaddingOperation(Padding target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    private static class EndMarginOperation implements Replayable
    {
        private Margin target;

        public EndMarginOperation(Margin target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartMarginOperation implements Replayable
    {
        private Margin target;

        public StartMarginOperation(Margin target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * The Frame pair: replaying end before start is possible if that is the order in which the
     * calls were recorded.
     */
    private static class EndFrameOperation implements Replayable
    {
        private Frame target;

        public EndFrameOperation(Frame target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartFrameOperation implements Replayable
    {
        private Frame target;

        public StartFrameOperation(Frame target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Border is the last node type with a command pair. With the others, it makes up every
     * overload this recorder intercepts.
     */
    private static class EndBorderOperation implements Replayable
    {
        private Border target;

        public EndBorderOperation(Border target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.end(target);
        }
    }
    
    private static class StartBorderOperation implements Replayable
    {
        private Border target;

        public StartBorderOperation(Border target)
        {
            this.target = target;
        }

        @Override
        public void apply(Options options)
        {
            options.start(target);
        }
    }
    
    /**
     * Holds the recorded calls in the order they were added. Every override below appends one
     * entry, and nothing in this class removes entries, so the list keeps growing for the
     * recorder's whole lifetime.
     */
    private GenericList<Replayable> operations = new GenericList<Replayable>();

    /**
     * Applies each recorded command to options in list order. With an empty list it returns
     * without touching options. If one command throws, the remaining commands are not applied, and
     * the exception propagates after the clean-up in the finally block.
     */
    public void replay(Options options)
    {
        // Takes an explicit iterator instead of using a for-each loop, so the same reference is
        // available in the finally block for disposal.
        Iterator<Replayable> enumerator = operations.iterator();
        try
        {
            while (enumerator.hasNext())
            {
                // Each element dispatches itself through apply, so this loop needs no knowledge of
                // node types.
                enumerator.next().apply(options);
            }
        }
        finally
        {
            // Disposes the iterator only when it implements Disposable. Because the check runs in
            // the finally block, it also runs when apply throws partway through the list.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }
    }

    /*
      The methods below only record each call for a later replay.
    */
    @Override
    public void start(TextNode node)
    {
        // Stores the call instead of acting on it. Options' own start(TextNode) is never reached
        // through this override.
        operations.addItem(new StartTextNodeOperation(node));
    }

    @Override
    public void start(Theme node)
    {
        // Same as above for Theme. Each call adds one entry, even when the same Theme is passed
        // repeatedly.
        operations.addItem(new StartThemeOperation(node));
    }

    @Override
    public void end(PixelFormats node)
    {
        // An end for a PixelFormats that was never started is accepted and recorded as it stands.
        operations.addItem(new EndPixelFormatsOperation(node));
    }

    @Override
    public void start(PixelFormats node)
    {
        operations.addItem(new StartPixelFormatsOperation(node));
    }

    @Override
    public void end(Ruler node)
    {
        operations.addItem(new EndRulerOperation(node));
    }

    @Override
    public void start(Ruler node)
    {
        // Recording start after end for the same Ruler keeps that order on replay.
        operations.addItem(new StartRulerOperation(node));
    }

    @Override
    public void end(Bookmark node)
    {
        operations.addItem(new EndBookmarkOperation(node));
    }

    @Override
    public void start(Bookmark node)
    {
        // Bookmarks are stored by reference. Recording the same bookmark object twice produces two
        // commands that point to one object.
        operations.addItem(new StartBookmarkOperation(node));
    }

    @Override
    public void end(Tab node)
    {
        operations.addItem(new EndTabOperation(node));
    }

    @Override
    public void start(Tab node)
    {
        operations.addItem(new StartTabOperation(node));
    }

    @Override
    public void end(Pane node)
    {
        operations.addItem(new EndPaneOperation(node));
    }

    @Override
    public void start(Pane node)
    {
        // Pane calls are captured in the order they arrive, relative to every other node type,
        // because all of them share one list.
        operations.addItem(new StartPaneOperation(node));
    }

    @Override
    public void start(Span node)
    {
        // Only start is recorded for Span. Calls for Span other than start do not pass through
        // this recorder's overrides.
        operations.addItem(new StartSpanOperation(node));
    }

    @Override
    public void end(Row node)
    {
        operations.addItem(new EndRowOperation(node));
    }

    @Override
    public void start(Row node)
    {
        // Row start and end calls are interleaved in the list with Cell and Column calls exactly
        // as they were received.
        operations.addItem(new StartRowOperation(node));
    }

    @Override
    public void end(Column node)
    {
        operations.addItem(new EndColumnOperation(node));
    }

    @Override
    public void start(Column node)
    {
        operations.addItem(new StartColumnOperation(node));
    }

    @Override
    public void end(Cell node)
    {
        operations.addItem(new EndCellOperation(node));
    }

    @Override
    public void start(Cell node)
    {
        // A null Cell is recorded like any other value and handed to the target at replay.
        operations.addItem(new StartCellOperation(node));
    }

    @Override
    public void end(TableNode node)
    {
        operations.addItem(new EndTableNodeOperation(node));
    }

    @Override
    public void start(TableNode node)
    {
        // TableNode recording does not examine the node. Its rows and cells are recorded only
        // through their own start and end calls.
        operations.addItem(new StartTableNodeOperation(node));
    }

    @Override
    public void end(BorderBox node)
    {
        operations.addItem(new EndBorderBoxOperation(node));
    }

    @Override
    public void start(BorderBox node)
    {
        operations.addItem(new StartBorderBoxOperation(node));
    }

    @Override
    public void end(Chart node)
    {
        operations.addItem(new EndChartOperation(node));
    }

    @Override
    public void start(Chart node)
    {
        // The Chart node is kept by reference until replay, so the recorder holds that chart for
        // as long as the list holds the command.
        operations.addItem(new StartChartOperation(node));
    }

    @Override
    public void end(Page node)
    {
        operations.addItem(new EndPageOperation(node));
    }

    @Override
    public void start(Page node)
    {
        // The Page start is appended just like every other call. Replay does not check whether an
        // earlier page was ended.
        operations.addItem(new StartPageOperation(node));
    }

    @Override
    public void end(Header node)
    {
        operations.addItem(new EndHeaderOperation(node));
    }

    @Override
    public void start(Header node)
    {
        operations.addItem(new StartHeaderOperation(node));
    }

    @Override
    public void end(TrackInfo node)
    {
        operations.addItem(new EndTrackInfoOperation(node));
    }

    @Override
    public void start(TrackInfo node)
    {
        // TrackInfo starts are recorded without validation, in call order.
        operations.addItem(new StartTrackInfoOperation(node));
    }

    @Override
    public void end(TableModel node)
    {
        operations.addItem(new EndTableModelOperation(node));
    }

    @Override
    public void start(TableModel node)
    {
        // Recording TableModel goes through a separate overload from TableNode, so the two are
        // never confused on replay.
        operations.addItem(new StartTableModelOperation(node));
    }

    @Override
    public void end(Indent node)
    {
        operations.addItem(new EndIndentOperation(node));
    }

    @Override
    public void start(Indent node)
    {
        operations.addItem(new StartIndentOperation(node));
    }

    @Override
    public void end(LayoutStyle node)
    {
        operations.addItem(new EndLayoutStyleOperation(node));
    }

    @Override
    public void start(LayoutStyle node)
    {
        // LayoutStyle starts are appended after whatever was recorded before them. The relative
        // order with Padding or Margin calls is kept.
        operations.addItem(new StartLayoutStyleOperation(node));
    }

    @Override
    public void end(Padding node)
    {
        operations.addItem(new EndPaddingOperation(node));
    }

    @Override
    public void start(Padding node)
    {
        operations.addItem(new StartPaddingOperation(node));
    }

    @Override
    public void end(Margin node)
    {
        operations.addItem(new EndMarginOperation(node));
    }

    @Override
    public void start(Margin node)
    {
        // Margin and Padding are recorded through separate overloads, so each replays to its own
        // method.
        operations.addItem(new StartMarginOperation(node));
    }

    @Override
    public void end(Frame node)
    {
        operations.addItem(new EndFrameOperation(node));
    }

    @Override
    public void start(Frame node)
    {
        // Frame calls are recorded like all others: one command per call, with no merging of
        // repeated calls.
        operations.addItem(new StartFrameOperation(node));
    }

    @Override
    public void end(Border node)
    {
        operations.addItem(new EndBorderOperation(node));
    }

    @Override
    public void start(Border node)
    {
        // Like every other override here, this adds exactly one command per call, so two identical
        // Border calls produce two commands and are replayed twice.
        operations.addItem(new StartBorderOperation(node));
    }

}
