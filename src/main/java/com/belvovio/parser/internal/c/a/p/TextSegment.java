/*
 * Represents a run of text that is either free-standing, holding its own text, position and
 * TextState, or bound to an inclusive character range of a page content segment (ContentContext),
 * where each edit is pushed into that segment. Setting the text or a position first calls commit,
 * which re-aligns the range with the justification marks, applies pending changes to the bound
 * segment and raises state-changed events carrying SegmentReplacement objects. Each constructor
 * builds the three event delegates and the listeners registered on TextState before the segment is
 * initialized, so changes in TextState come back as events raised by this segment. writeXml and
 * readXml store the id, the TextState and the escaped text as a TextSegment element.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.xml.AttributeReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.TextUtils;
import com.belvovio.parser.internal.c.a.p.internal.strings.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.fontsupport.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.Delegate2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventArgs2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventHandler2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.text.justify.JustifiedLine;
import com.belvovio.parser.internal.text.justify.SegmentBuilder;
import com.belvovio.parser.internal.text.justify.OperatorRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The segmentType field picks the mode: 0 keeps everything in memory, 1 forwards text, position
 * and edits to physicalSegment over the range startCharIndex..endCharIndex.
 */
public final class TextSegment {
    /**
     * Used only by commit, which logs an ArgumentException at INFO level and does not rethrow it.
     */
    private static final Logger log = LoggerFactory.getLogger(TextSegment.class.getName());
    private String id;
    private Position position;
    private Position baselinePosition;
    /**
     * Kinds of spacing values sent with the text as a SpacedTextRun when a bound segment's text is
     * replaced; assignFont stores it after calling setText.
     */
    private int[] spacing;
    private String text;
    private TextState textState;
    /**
     * Together with endCharIndex, an inclusive character range; initPhysical reads endCharIndex -
     * startCharIndex + 1 characters from the bound segment.
     */
    private int startCharIndex;
    private int endCharIndex;
    /**
     * The justification marks keyed before startCharIndex (startMarkCount) and at or before
     * endCharIndex (endMarkCount); commit compares fresh counts with these to shift the range.
     */
    private int startMarkCount;
    private int endMarkCount;
    /**
     * Null while free-standing; reset sets it back to null.
     */
    private ContentContext physicalSegment;
    private Hyperlink hyperlink;
    private FontMetrics2 metrics;
    private TextEditOptions.NoCharacterAction noCharacterAction;
    private TextEditOptions editOptions;
    /**
     * Checked before and after taking the lock in commit; the first commit that applies changes
     * sets it to true, and no method here sets it back to false.
     */
    private volatile boolean updating;
    /**
     * Holds the updated segment returned through applyChanges in the last commit, or a value given
     * to setCachedSegment.
     */
    private ContentContext cachedSegment;

    /**
     * Object on which commit synchronizes, so two threads cannot apply the same range to the bound
     * segment at once.
     */
    private Object lock;
    private CharInfoCollection characters;
    private EventHandler2 charsChangedHandler;
    /**
     * Each delegate's instance initializer assigns the matching handler field, and that handler
     * calls the delegate's listeners in iteration order.
     */
    final Delegate2<EventHandler2> charsChangedEvent;
    private EventHandler2 positionChangedHandler;
    final Delegate2<EventHandler2> positionChangedEvent;
    private EventHandler2<SegmentReplacement> stateChangedHandler;
    final Delegate2<EventHandler2<SegmentReplacement>> stateChangedEvent;
    // 0 = free-standing segment, 1 = segment bound to a physical page segment
    private int segmentType;

    int getSegmentType() {
        return this.segmentType;
    }

    private void setSegmentType(int value) {
        this.segmentType = value;
    }

    /**
     * Starts at Integer.MIN_VALUE until setIndex is called; split copies it to the new segment and
     * reload passes it to assignName.
     */
    private int index;

    private String name;
    /**
     * Added to TextState's primary listeners by initialize and initPhysical, so a TextState change
     * is raised again with this segment as sender; textListener does the same through the
     * secondary listeners.
     */
    private EventHandler2 positionListener;
    private EventHandler2 textListener;
    /**
     * Name table built in the static block; readXml switches on the index of a local name in it.
     */
    private static final AttributeNames attributeNames;

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    final int getIndex() {
        return this.index;
    }

    final void setIndex(int value) {
        this.index = value;
    }


    /**
     * Sets up a free-standing segment. textState must exist before setText, which reads its font;
     * the commit inside setText does nothing because segmentType is already 0.
     */
    private void initialize(String text) {
        this.setSegmentType(0);
        this.textState = new TextState(this);
        this.textState.primaryListeners.add(this.positionListener);
        this.textState.secondaryListeners.add(this.textListener);
        this.position = new Position(0.0D, 0.0D);
        this.baselinePosition = new Position(0.0D, 0.0D);
        this.setText(text);
    }

    /**
     * Binds this segment to a content segment and copies its text. Fields are assigned directly,
     * so there is no commit, no replaceText and no event.
     */
    private void initPhysical(ContentContext segment, int startCharIndex, int endCharIndex, TextEditOptions options) {
        this.setSegmentType(1);
        this.physicalSegment = segment;
        this.metrics = segment.getEditor().getFontSource().getMetrics();
        this.startCharIndex = startCharIndex;
        this.endCharIndex = endCharIndex;
        // Text stays empty when the segment's raw text is empty; otherwise it takes end - start +
        // 1 characters of the unicode text, for example start 3 and end 7 take the five characters
        // at indices 3 to 7, and end < start takes none.
        String textFromSegment = StringHelper.EMPTY;
        if (!StringHelper.areEqual(segment.getTextContent().getRawText(), StringHelper.EMPTY)) {
            textFromSegment = StringHelper.substring(segment.getTextContent().getUnicodeText(), startCharIndex, endCharIndex >= startCharIndex ? endCharIndex - startCharIndex + 1 : 0);
        }

        SegmentBuilder builder = new SegmentBuilder();
        builder.append(textFromSegment);
        this.text = GeometryHelper.normalize(builder.build());
        this.textState = new TextState(this);
        this.textState.primaryListeners.add(this.positionListener);
        this.textState.secondaryListeners.add(this.textListener);
        // The top-left position comes from the first character's X and Y, and the baseline
        // position from the same X with getBaselineY.
        this.position = new Position(segment.getCharX(startCharIndex), segment.getCharY(startCharIndex));
        this.baselinePosition = new Position(segment.getCharX(startCharIndex), segment.getBaselineY(startCharIndex, 0));
        // When options is null, editOptions keeps its previous value and noCharacterAction keeps
        // the UseStandardFont default set by the constructor.
        if (options != null) {
            this.editOptions = options;
        }

        // Must come after the range and physicalSegment are set, since the counts depend on both;
        // commit later compares against these starting counts.
        this.recountMarks();
        if (options != null) {
            // ReplaceAnyway and ThrowException are kept; any other behavior,
            // UseCustomReplacementFont included, is stored as UseStandardFont.
            switch (options.getNoCharacterBehavior()) {
                case ReplaceAnyway:
                    this.noCharacterAction = TextEditOptions.NoCharacterAction.ReplaceAnyway;
                    break;
                case ThrowException:
                    this.noCharacterAction = TextEditOptions.NoCharacterAction.ThrowException;
                    break;
                default:
                    this.noCharacterAction = TextEditOptions.NoCharacterAction.UseStandardFont;
            }
        }

    }

    /**
     * Rebinds to another content segment while keeping this segment's text and position. It first
     * writes the segment's own text and char-0 position through the setters, then switches to the
     * bound mode, binds TextState and writes the old text back, so the final text goes to the new
     * segment through replaceText.
     */
    void reload(ContentContext segment) {
        String oldText = this.getText();
        Position oldPosition = this.getPosition();
        this.setText(segment.getTextContent().getText());
        this.setPosition(new Position(segment.getCharX(0), segment.getCharY(0)));
        this.setBaselinePosition(new Position(segment.getCharX(0), segment.getBaselineY(0, 0)));
        this.setSegmentType(1);
        this.physicalSegment = segment;
        this.metrics = segment.getEditor().getFontSource().getMetrics();
        this.getTextState().bindSegment(segment);
        this.setText(oldText);
        // A one-line state restores the old position as the top-left point; for more lines the
        // same saved value is applied as the baseline position.
        if (this.getTextState().getLineCount() == 1) {
            this.setPosition(oldPosition);
        } else {
            this.setBaselinePosition(oldPosition);
        }

        segment.assignName(this.getName(), this.getIndex());
        // A horizontal offset above 0.001 moves the segment right by offsetX and applies a tab
        // offset to the bound segment; a text equal to "#$TAB" is cleared first.
        if (MathHelper.abs(this.getTextState().getOffsetX()) > 0.001D) {
            if (StringHelper.areEqual(this.getText(), "#$TAB")) {
                this.setText(StringHelper.EMPTY);
            }

            this.setPosition(new Position(this.getPosition().getXIndent() + this.getTextState().getOffsetX(), this.getPosition().getYIndent()));
            this.physicalSegment.applyTabOffset(this.getTextState().getDefaultRenderingMode(), this.getTextState().getOffsetY());
        }

        // Width overrides apply only to a justified line with a dirty state. Key 0 moves the line
        // start right by the value; any other key k from 1 to oldText.length() - 1 widens
        // character k - 1, so for "abc" keys 1 and 2 adjust characters 0 and 1 and key 3 is
        // skipped.
        if (this.getTextState().isStateDirty() && this.getTextState().getWidthOverrides() != null) {
            JustifiedLine justLine = TypeHelper.castAs(segment, JustifiedLine.class);
            if (justLine != null) {

                for (Iterator iterator = this.getTextState().getWidthOverrides().iterator(); iterator.hasNext();) {
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    if (((Integer) entry.getKey()).intValue() == 0) {
                        justLine.moveTo((float) (justLine.getCharX(0) + ((Double) entry.getValue()).doubleValue()), (float) justLine.getCharY(0), 1);
                    } else if (((Integer) entry.getKey()).intValue() <= oldText.length() - 1 && ((Integer) entry.getKey()).intValue() >= 0) {
                        justLine.adjustWidth(((Integer) entry.getKey()).intValue() - 1, ((Double) entry.getValue()).doubleValue());
                    }
                }

            }
        }
    }

    /**
     * Detaches from the bound segment and makes this segment free-standing, keeping the current
     * text and positions.
     */
    void reset() {
        this.setSegmentType(0);
        this.physicalSegment = null;
        this.startCharIndex = 0;
        this.endCharIndex = 0;
        this.getTextState().resetPhysicalState();
    }

    /**
     * Pushes pending edits into the bound segment once. The double check of updating, outside and
     * inside the lock, keeps the cheap path lock-free. An ArgumentException stops the commit and
     * is only logged, so any index or event changes made before it stay in place.
     */
    void commit() {
        try {
            if (this.getSegmentType() == 1 && !this.updating) {
                synchronized (this.lock) {
                    if (!this.updating) {
                        ContentContext update = null;
                        // The raw text length before the changes, passed to each
                        // SegmentReplacement; it is updated to the new text length before each
                        // mark removal.
                        int radicalLevel = this.physicalSegment.getTextContent().getRawText().length();
                        int startMarkCountAtStart = this.startMarkCount;
                        int endMarkCountAtStart = this.endMarkCount;
                        // Marks added or removed since the last count shift the range. For
                        // example, start 5 with one mark before it that now has three gives start
                        // 7.
                        this.recountMarks();
                        this.startCharIndex += this.startMarkCount - startMarkCountAtStart;
                        this.endCharIndex += this.endMarkCount - endMarkCountAtStart;
                        this.physicalSegment.prepareEdit(this.editOptions);
                        ContentContext[] outUpdate = new ContentContext[]{update};
                        boolean fullyHidden = this.physicalSegment.applyChanges(this.startCharIndex, this.endCharIndex, outUpdate);
                        update = outUpdate[0];
                        // When applyChanges returns true, the range is reset to cover the whole
                        // text, 0 to text.length() - 1.
                        if (fullyHidden) {
                            this.startCharIndex = 0;
                            this.endCharIndex = this.text.length() - 1;
                        }

                        // Set before raising the event, so a listener that calls a setter does not
                        // re-enter the commit body.
                        this.updating = true;
                        this.raiseStateChanged(new SegmentReplacement(this.physicalSegment, update, radicalLevel));
                        ArrayList[] _markRemovals = new ArrayList[1];
                        ContentContext addition = null;
                        boolean gotMarks = update != null && update.getMarkRemovals(_markRemovals);
                        if (gotMarks && _markRemovals[0] != null) {
                            // Walks the mark positions from the last entry to the first. addition
                            // keeps only the result of the last removal done, the one at list
                            // index 0.
                            for (int i = _markRemovals[0].size() - 1; i >= 0; --i) {
                                Integer markPos = (Integer) _markRemovals[0].get(i);
                                radicalLevel = update.getTextContent().getText().length();
                                addition = update.removeMark(markPos.intValue());
                                // When the updated segment turns invalid, the operator reference
                                // of the original segment is cleared.
                                if (!update.isValid()) {
                                    this.physicalSegment.setOperatorRef((OperatorRef) null);
                                }
                            }
                        }

                        // A second state change is raised with the updated segment as sender
                        // rather than this segment.
                        if (addition != null) {
                            SegmentReplacement segmentReplacement = new SegmentReplacement(update, addition, radicalLevel);
                            this.stateChangedHandler.invoke(update, segmentReplacement);
                        }

                        this.cachedSegment = update;
                    }
                }
            }
        } catch (ArgumentException exception) {
            log.log(Level.INFO, "Exception occur", exception);
        }

    }

    /**
     * Keeps the first split characters here and returns a new segment for the rest, or this
     * segment when split is 0 or less. For example, "Hello" over 10..14 split at 2 keeps "He" over
     * 10..11, and the new bound segment covers 12..14.
     */
    TextSegment split(int split) {
        if (split <= 0) {
            return this;
        } else {
            TextSegment second;
            int originalEnd = this.endCharIndex;
            this.endCharIndex = this.getStartCharIndex() + split - 1;
            String newText = StringHelper.substring(this.getText(), split, this.getText().length() - split);
            // The shortened text is assigned directly, so no commit, replaceText or event happens
            // for this segment.
            this.text = StringHelper.substring(this.getText(), 0, split);
            if (this.getSegmentType() == 1) {
                second = this.editOptions != null ? new TextSegment(this.physicalSegment, this.endCharIndex + 1, originalEnd, this.editOptions) : new TextSegment(this.physicalSegment, this.endCharIndex + 1, originalEnd);
            } else {
                // A free-standing second part gets only the remaining text; its position and
                // TextState start fresh, and only the name and index are copied below.
                second = new TextSegment(newText);
            }
            second.setName(this.getName());
            second.setIndex(this.getIndex());
            return second;
        }
    }

    /**
     * Ends the edit started by prepareEdit in commit, using the stored options or the defaults;
     * does nothing when free-standing.
     */
    void finishEdit() {
        if (this.getSegmentType() == 1) {
            if (this.editOptions != null) {
                this.physicalSegment.completeEdit(this.editOptions);
            } else {
                this.physicalSegment.completeEditWithDefaults();
            }
        }

    }

    /**
     * Re-raises with this segment as sender and empty args; the incoming sender and args are
     * dropped.
     */
    private void raiseCharsChanged(Object sender, EventArgs2 eventArgs) {
        if (this.charsChangedHandler != null) {
            this.charsChangedHandler.invoke(this, EventArgs2.EMPTY);
        }

    }

    private void raisePositionChanged(Object sender, EventArgs2 eventArgs) {
        if (this.charsChangedHandler != null) {
            this.charsChangedHandler.invoke(this, EventArgs2.EMPTY);
        }

    }

    /**
     * Bound constructor. The delegates and listeners must exist before initPhysical, which
     * registers the listeners on the new TextState.
     */
    TextSegment(ContentContext segment, int startCharIndex, int endCharIndex, TextEditOptions options) {
        this.id = null;
        this.spacing = null;
        this.startMarkCount = 0;
        this.endMarkCount = 0;
        this.noCharacterAction = TextEditOptions.NoCharacterAction.UseStandardFont;
        this.lock = new Object();
        this.characters = null;
        // Each instance builds its own handler inside the delegate's initializer, because the
        // handler reads that delegate's listeners.
        this.charsChangedEvent = new Delegate2<EventHandler2>() {
            {
                TextSegment.this.charsChangedHandler = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.positionChangedEvent = new Delegate2<EventHandler2>() {
            {
                TextSegment.this.positionChangedHandler = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.stateChangedEvent = new Delegate2<EventHandler2<SegmentReplacement>>() {
            {
                TextSegment.this.stateChangedHandler = new EventHandler2<SegmentReplacement>() {
                    @Override
                    public void invoke(Object sender, SegmentReplacement e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        // Integer.MIN_VALUE until an index is assigned.
        this.index = -2147483648;
        this.positionListener = new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                TextSegment.this.raisePositionChanged(sender, e);
            }
        };
        this.textListener = new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                TextSegment.this.raiseCharsChanged(sender, e);
            }
        };
        this.initPhysical(segment, startCharIndex, endCharIndex, options);
    }

    /**
     * Sends the replacement data to state-changed listeners with this segment as sender; does
     * nothing while the handler is null.
     */
    void raiseStateChanged(SegmentReplacement args) {
        if (this.stateChangedHandler != null) {
            this.stateChangedHandler.invoke(this, args);
        }

    }

    ContentContext getPhysicalSegment() {
        return this.physicalSegment;
    }

    public int getStartCharIndex() {
        return this.startCharIndex;
    }

    public int getEndCharIndex() {
        return this.endCharIndex;
    }

    private int[] getSpacing() {
        return this.spacing;
    }

    private void setSpacing(int[] publicValue) {
        this.spacing = publicValue;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Needs a bound segment, because it calls physicalSegment's editor around setText to pause and
     * resume its updates.
     */
    public void setTextSuppressedUpdate(String value) {
        this.physicalSegment.getEditor().suspendUpdate();
        this.setText(value);
        this.physicalSegment.getEditor().resumeUpdate();
    }

    /**
     * Stores the normalized value and resets the range to the whole text. A value equal to the
     * current text is a no-op. commit runs first, so pending edits are applied with the old range
     * before it changes.
     */
    public void setText(String value) {
        String filtered = GeometryHelper.normalize(value);
        if (!StringHelper.areEqual(filtered, this.text)) {
            this.commit();
            this.text = filtered;
            this.startCharIndex = 0;
            // "abc" gives 0..2; empty text gives 0..0.
            this.endCharIndex = this.text.length() > 0 ? this.text.length() - 1 : 0;
            if (this.getSegmentType() == 1) {
                this.physicalSegment.replaceText(new SpacedTextRun(filtered, this.getSpacing()), this.editOptions);
            } else {
                // For a free-standing segment whose font cannot show the text, the font changes
                // according to the no-character behavior.
                boolean replaceTextWithAlternateFont = false;
                if (this.textState.getFont() != null) {
                    Font[] fallbackFont = new Font[]{null};
                    replaceTextWithAlternateFont = !FontHelper2.supportsText(filtered, this.textState.getFont(), fallbackFont);
                    Font replacementFont = fallbackFont[0];
                    if (replaceTextWithAlternateFont) {
                        String message;
                        if (this.editOptions != null) {
                            switch (this.editOptions.getNoCharacterBehavior()) {
                                // ReplaceAnyway keeps the font; ThrowException builds its message
                                // from the raw value and throws after the new text is already
                                // stored; UseCustomReplacementFont prefers the options' font over
                                // the fallback; the default case and null options use the fallback
                                // font from supportsText.
                                case ReplaceAnyway:
                                    break;
                                case ThrowException:
                                    message = ContentContext.buildMissingGlyphMessage(this.textState.getFont(), replacementFont, value);
                                    throw new ArgumentException2(message);
                                case UseCustomReplacementFont:
                                    if (this.editOptions.getReplacementFont() != null) {
                                        this.textState.setFont(this.editOptions.getReplacementFont());
                                    } else {
                                        this.textState.setFont(replacementFont);
                                    }
                                    break;
                                default:
                                    this.textState.setFont(replacementFont);
                            }
                        } else {
                            this.textState.setFont(replacementFont);
                        }
                    }
                }
            }

            // Both chars-changed and position-changed listeners are notified after any real text
            // change.
            if (this.charsChangedHandler != null) {
                this.charsChangedHandler.invoke(this, EventArgs2.EMPTY);
            }

            if (this.positionChangedHandler != null) {
                this.positionChangedHandler.invoke(this, EventArgs2.EMPTY);
            }

        }
    }

    public TextState getTextState() {
        return this.textState;
    }

    /**
     * Only replaces the reference; this segment's listeners are not added to the new state here,
     * unlike in the constructors.
     */
    public void setTextState(TextState publicValue) {
        this.textState = publicValue;
    }

    public Position getPosition() {
        return this.position;
    }

    /**
     * commit runs before the move; a bound segment is moved with mode 1, the top-left point, while
     * setBaselinePosition uses mode 0. Only chars-changed listeners are notified.
     */
    public void setPosition(Position value) {
        this.commit();
        this.position = value;
        if (this.getSegmentType() == 1) {
            this.physicalSegment.moveTo((float) value.getXIndent(), (float) value.getYIndent(), 1);
        }

        if (this.charsChangedHandler != null) {
            this.charsChangedHandler.invoke(this, EventArgs2.EMPTY);
        }

    }

    /**
     * A bound segment returns the box of its character range. A free-standing one spans from the
     * position to position plus text width and font size, so (10, 20) with width 30 and size 12
     * gives (10, 20, 40, 32).
     */
    public Rectangle getRectangle() {
        if (this.getSegmentType() == 1) {
            double[] boundingBox = this.physicalSegment.getBoundingBox(this.startCharIndex, this.endCharIndex, false);
            return new Rectangle(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3]);
        } else {
            return new Rectangle(this.getPosition().getXIndent(), this.getPosition().getYIndent(), this.getPosition().getXIndent() + this.getTextState().measureString(this.getText().substring(0, this.getText().length())), this.getPosition().getYIndent() + this.getTextState().getFontSize());
        }
    }

    public Position getBaselinePosition() {
        return this.baselinePosition;
    }

    /**
     * Same order as setPosition, but the bound segment is moved with mode 0, the baseline point.
     */
    public void setBaselinePosition(Position value) {
        this.commit();
        this.baselinePosition = value;
        if (this.getSegmentType() == 1) {
            this.physicalSegment.moveTo((float) value.getXIndent(), (float) value.getYIndent(), 0);
        }

        if (this.charsChangedHandler != null) {
            this.charsChangedHandler.invoke(this, EventArgs2.EMPTY);
        }

    }

    public TextEditOptions getTextEditOptions() {
        return this.editOptions;
    }

    public void setTextEditOptions(TextEditOptions value) {
        this.editOptions = value;
    }

    /**
     * Created on first access and reused afterwards.
     */
    public CharInfoCollection getCharacters() {
        if (this.characters == null) {
            this.characters = new CharInfoCollection(this);
        }

        return this.characters;
    }

    public Hyperlink getHyperlink() {
        return this.hyperlink;
    }

    public void setHyperlink(Hyperlink value) {
        this.hyperlink = value;
    }

    String getId() {
        return this.id;
    }

    void setId(String value) {
        this.id = value;
    }

    TextEditOptions.NoCharacterAction getNoCharacterAction() {
        return this.noCharacterAction;
    }

    private void setNoCharacterAction(TextEditOptions.NoCharacterAction value) {
        this.noCharacterAction = value;
    }

    /**
     * Font size plus line spacing, so 12 with spacing 2 gives 14.
     */
    double getLineHeight() {
        return this.getTextState().getFontSize() + this.getTextState().getLineSpacing();
    }

    FontMetrics2 getMetrics() {
        return this.metrics;
    }

    final ContentContext getCachedSegment() {
        return this.cachedSegment;
    }

    final void setCachedSegment(ContentContext value) {
        this.cachedSegment = value;
    }


    /**
     * Always passes non-null options with UseStandardFont, so editOptions is set on this path.
     */
    TextSegment(ContentContext segment, int startCharIndex, int endCharIndex) {
        this(segment, startCharIndex, endCharIndex, new TextEditOptions(TextEditOptions.NoCharacterAction.UseStandardFont));
    }


    /**
     * Free-standing segment with empty text; the event wiring matches the bound constructor.
     */
    public TextSegment() {
        this.id = null;
        this.spacing = null;
        this.startMarkCount = 0;
        this.endMarkCount = 0;
        this.noCharacterAction = TextEditOptions.NoCharacterAction.UseStandardFont;
        this.lock = new Object();
        this.characters = null;
        this.charsChangedEvent = new Delegate2<EventHandler2>() {
            {
                TextSegment.this.charsChangedHandler = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.positionChangedEvent = new Delegate2<EventHandler2>() {
            {
                TextSegment.this.positionChangedHandler = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.stateChangedEvent = new Delegate2<EventHandler2<SegmentReplacement>>() {
            {
                TextSegment.this.stateChangedHandler = new EventHandler2<SegmentReplacement>() {
                    @Override
                    public void invoke(Object sender, SegmentReplacement e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.index = -2147483648;
        this.positionListener = new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                TextSegment.this.raisePositionChanged(sender, e);
            }
        };
        this.textListener = new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                TextSegment.this.raiseCharsChanged(sender, e);
            }
        };
        this.initialize(StringHelper.EMPTY);
    }

    /**
     * Free-standing segment over the given text, which initialize normalizes through setText.
     */
    public TextSegment(String text) {
        this.id = null;
        this.spacing = null;
        this.startMarkCount = 0;
        this.endMarkCount = 0;
        this.noCharacterAction = TextEditOptions.NoCharacterAction.UseStandardFont;
        this.lock = new Object();
        this.characters = null;
        this.charsChangedEvent = new Delegate2<EventHandler2>() {
            {
                TextSegment.this.charsChangedHandler = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.positionChangedEvent = new Delegate2<EventHandler2>() {
            {
                TextSegment.this.positionChangedHandler = new EventHandler2() {
                    @Override
                    public void invoke(Object sender, EventArgs2 e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.stateChangedEvent = new Delegate2<EventHandler2<SegmentReplacement>>() {
            {
                TextSegment.this.stateChangedHandler = new EventHandler2<SegmentReplacement>() {
                    @Override
                    public void invoke(Object sender, SegmentReplacement e) {
                        Iterator iterator = listeners.iterator();

                        while (iterator.hasNext()) {
                            EventHandler2 handler = (EventHandler2) iterator.next();
                            handler.invoke(sender, e);
                        }

                    }
                };
            }
        };
        this.index = -2147483648;
        this.positionListener = new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                TextSegment.this.raisePositionChanged(sender, e);
            }
        };
        this.textListener = new EventHandler2() {
            @Override
            public void invoke(Object sender, EventArgs2 e) {
                TextSegment.this.raiseCharsChanged(sender, e);
            }
        };
        this.initialize(text);
    }

    /**
     * The font is set before setText, so the glyph check uses the new font; the kerning array is
     * stored afterwards and is sent with later text replacements, not with this one.
     */
    void assignFont(Font fontToApply, String string, int[] kerningData) {
        this.textState.setFont(fontToApply);
        this.setText(string);
        this.spacing = kerningData;
    }

    /**
     * Measures the whole current text with TextState, whatever the bound range is.
     */
    double measureWidth() {
        return this.getTextState().measureString(this.getText());
    }

    /**
     * charIndex counts from 1: the character at text index charIndex - 1 is measured. Only values
     * above the text length are rejected here.
     */
    CharInfo getCharInfo(int charIndex) {
        if (charIndex > this.getText().length()) {
            throw new ArgumentException("charIndex", "Value of charIndex must be a position within the Text string.");
        } else {
            double[] box;
            if (this.getSegmentType() == 1) {
                box = this.physicalSegment.getBoundingBox(this.startCharIndex + charIndex - 1, this.startCharIndex + charIndex - 1, false);
                return new CharInfo(new Position(box[0], box[1]), new Rectangle(box[0], box[1], box[2], box[3]));
            } else {
                double x1 = this.getPosition().getXIndent();
                double y1 = this.getPosition().getYIndent();
                // For "abc" and charIndex 2, x0 is the X position plus the width of "a", and the
                // box is as wide as "b" and as tall as the font size.
                double x0 = x1 + this.getTextState().measureString(this.getText().substring(0, charIndex - 1));
                double width = this.getTextState().measureString(this.getText().substring(charIndex - 1, charIndex));
                return new CharInfo(new Position(x0, y1), new Rectangle(x0, y1, x0 + width, y1 + this.getTextState().getFontSize()));
            }
        }
    }

    // Counts justification marks placed before the segment start and up to its end.
    private void recountMarks() {
        this.startMarkCount = 0;
        this.endMarkCount = 0;
        // Both counts stay 0 unless the bound segment is a justified line. Marks at 2, 5 and 9
        // with range 5..9 give a start count of 1 and an end count of 3.
        JustifiedLine justLine = TypeHelper.castAs(this.physicalSegment, JustifiedLine.class);
        if (justLine != null) {

            for (Iterator iterator = justLine.getMarks().iterator(); iterator.hasNext();) {
                DictionaryEntry2 markEntry = (DictionaryEntry2) iterator.next();
                if (((Integer) markEntry.getKey()).intValue() < this.startCharIndex) {
                    ++this.startMarkCount;
                }

                if (((Integer) markEntry.getKey()).intValue() <= this.endCharIndex) {
                    ++this.endMarkCount;
                }
            }

        }
    }

    /**
     * Stores the normalized text only: no commit, no range reset, no replaceText and no events.
     */
    void setRawText(String value) {
        this.text = GeometryHelper.normalize(value);
    }

    /**
     * Adds a link annotation over getRectangle's bounds, and only when a hyperlink is set.
     */
    void applyHyperlink(Page page) {
        if (this.getHyperlink() != null) {
            Rectangle bounds = this.getRectangle();
            ContentFlowLayout.addHyperlinkAnnotation(page, bounds, this.getHyperlink());
        }
    }

    /**
     * Escapes through TextUtils, then writes every character above 127 as a decimal character
     * reference. For example, 'é' (233) becomes "&#233;".
     */
    static String escapeXml(String s) {
        char[] chars = StringHelper.toCharArray(TextUtils.escape(s));
        TextBuilder2 sb = new TextBuilder2();

        for (char c : chars) {
            // Works on char values, so a character outside the Basic Multilingual Plane is written
            // as two references, one for each surrogate half.
            if (c > 127) {
                sb.append(StringHelper.concat(new String[]{"&#", IntParser.toDecimalString(c), ";"}));
            } else {
                sb.appendChar(c);
            }
        }

        return sb.toString();
    }

    /**
     * Writes a TextSegment element with an optional Id attribute, a nested TextState element and
     * the escaped text as content.
     */
    void writeXml(HtmlWriter writer) {
        writer.writeStartElement("TextSegment");
        if (this.id != null) {
            writer.writeAttributeString("Id", this.id);
        }

        this.getTextState().writeXml(writer, "TextState");
        // Each "_x0020_" in the escaped text is written as a plain space.
        writer.writeString(StringHelper.replace(escapeXml(this.getText()), "_x0020_", CharHelper.toString(' ')));
        writer.writeEndElement();
    }

    /**
     * Reads the Id or id attribute, then child nodes until node type 15 or the end of input. A
     * TextState element is read by TextState itself, and a text node becomes this segment's text.
     */
    void readXml(AttributeReader reader) {
        int attrCount = reader.getAttributeCount();

        for (int a = 0; a < attrCount; ++a) {
            reader.moveToAttribute(a);
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                case 1:
                    this.setId(reader.getValue());
                    break;
            }
        }

        boolean continueFlag = false;

        while (true) {
            if (!continueFlag && !reader.read()) {
                return;
            }

            continueFlag = false;
            switch (reader.getNodeType()) {
                case 1:
                    switch (attributeNames.indexOf(reader.getLocalName())) {
                        case 2:
                            this.getTextState().readXml(reader);
                            // TextState.readXml has already advanced the reader, so the next pass
                            // skips reader.read() to avoid skipping a node.
                            continueFlag = true;
                            continue;
                        default:
                            continue;
                    }
                case 3:
                    // Unescaped text has each "#$NL" turned into CRLF before setText, which also
                    // commits and sends the text to a bound segment.
                    this.setText(StringHelper.replace(TextUtils.unescape(reader.getValue()), "#$NL", "\r\n"));
                    continue;
                case 15:
                    return;
                default:
                    continue;
            }
        }
    }

    static {
        // Order fixes the indices used by readXml: 0 and 1 are the two spellings of the id
        // attribute, 2 is the TextState element.
        attributeNames = new AttributeNames(new String[]{"Id", "id", "TextState"});
    }
}
