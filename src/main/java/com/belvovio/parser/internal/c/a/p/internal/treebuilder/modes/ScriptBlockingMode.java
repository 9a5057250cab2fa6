/*
 * Handles tokens while a parser-inserted script element is open, as entered from InBodyMode's
 * script branch after it marks the previous mode. Characters are inserted into the script; end of
 * file, or any token other than characters and the script end tag, pops the element and restores
 * the marked mode. The script end tag pops the element and, with scripting enabled, prepares it
 * through ScriptRunner. If a parsing-blocking script is then pending at nesting depth zero, a
 * scheduled task takes it, checks style sheet loading and executes it, repeating while another
 * becomes pending, and the calling thread waits on a ResetEvent until the task signals.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.functions.buildSpeechIcon;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlParser;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.StyleSheetCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.tags.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Callback;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptRunner;
import com.belvovio.parser.internal.c.a.p.internal.tasks.ScheduledTask;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResetEvent;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class ScriptBlockingMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // token types: 1 = end tag, 2 = character, 6 = end of file
        if (token.getType() == 2) {
            // Characters are inserted at the current position, which is the script element while
            // this mode is active.
            treeBuilder.insertCharacter((Token.CharacterToken) token);
        } else if (token.getType() == 6) {
            treeBuilder.reportUnexpectedState(this);
            // At end of file the element is popped and the mode restored, and the end-of-file
            // token is then reprocessed in that restored mode.
            if (treeBuilder.getCurrentElement().equals(TagNames.SCRIPT)) {
                treeBuilder.getCurrentElement().flags.set(ScriptRunner.Flags.ALREADY_STARTED);
            }
            treeBuilder.popOpenElement();
            treeBuilder.restoreInsertionMode();
            return treeBuilder.processToken(token);
        } else if (token.getType() == 1 && ((Token.TagToken) token).isNameEqual(TagNames.SCRIPT)) {
            // The element is held in a one-slot array so the anonymous callbacks below can replace
            // it with the pending script; it is read before popping because popping changes the
            // current element.
            final ScriptElement[] scriptElement = new ScriptElement[]{(ScriptElement) treeBuilder.getCurrentElement()};
            treeBuilder.popOpenElement();
            treeBuilder.restoreInsertionMode();
            // With scripting disabled the element is popped but never prepared.
            if (!treeBuilder.isScriptingEnabled()) {
                return true;
            }
            // nestingDepth is raised around prepare, so a call into this method made while prepare
            // runs sees a nonzero depth and takes the nested branch below.
            treeBuilder.flushTokenizerBuffer();
            treeBuilder.nestingDepth++;
            ScriptRunner.prepare(scriptElement[0]);
            treeBuilder.nestingDepth--;
            treeBuilder.resetTokenizerBuffer();

            if (treeBuilder.getDocument().PendingRarsingBlockingScript != null) {
                // When nested, only treeBuilder.state is changed and the pending script is left in
                // place for the call at depth zero to run.
                if (treeBuilder.nestingDepth != 0) {
                    treeBuilder.state.setState(0);
                } else {
                    final HtmlParser[] context = new HtmlParser[]{treeBuilder.getParser()};
                    final ResetEvent[] done = new ResetEvent[]{new ResetEvent(false)};
                    final ScheduledTask[] task = new ScheduledTask[]{null};
                    // Three callbacks make up the task: the first moves the pending script into
                    // scriptElement[0] and clears the document's field, the second schedules a
                    // check of isLoading when style sheets are still loading, and the third
                    // executes the script.
                    task[0] = context[0].getScheduler().schedule(new Callback() {
                        @Override
                        public void invoke(Object o) {
                            scriptElement[0] = treeBuilder.getDocument().PendingRarsingBlockingScript;
                            treeBuilder.getDocument().PendingRarsingBlockingScript = null;
                        }
                    }, new Callback() {
                        @Override
                        public void invoke(Object o) {
                            final StyleSheetCollection[] styleSheets = new StyleSheetCollection[]{(StyleSheetCollection) treeBuilder.getDocument().getStyleSheets()};
                            if (styleSheets[0].isLoading()) {
                                // wait while style sheets are still loading
                                treeBuilder.getParser().getScheduler().schedule(new buildSpeechIcon() {
                                    public Boolean check() {
                                        return styleSheets[0].isLoading();
                                    }

                                    @Override
                                    public Object invoke() {
                                        return check();
                                    }
                                }, 1
                                );
                            }
                        }
                    }, new Callback() {
                        @Override
                        public void invoke(Object o) {
                            // Execution is bracketed by the same buffer and depth steps as
                            // prepare; state is restored only once the depth is back to zero,
                            // pairing with the setState made by nested calls.
                            treeBuilder.flushTokenizerBuffer();
                            treeBuilder.nestingDepth++;
                            ScriptRunner.execute(scriptElement[0], treeBuilder.getDocument());
                            treeBuilder.nestingDepth--;
                            if (treeBuilder.nestingDepth == 0) {
                                treeBuilder.state.restoreState(0);
                            }
                            treeBuilder.resetTokenizerBuffer();
                            // If execution left another pending script the same task is
                            // rescheduled, so pending scripts run one after another; done is
                            // signalled only when none remains.
                            if (treeBuilder.getDocument().PendingRarsingBlockingScript != null) {
                                context[0].getScheduler().schedule(task[0]);
                            } else {
                                done[0].signal();
                            }
                        }
                    }
                    );
                    context[0].getScheduler().schedule(task[0]);
                    // Blocks the calling thread until the third callback signals done, after which
                    // the method returns true.
                    done[0].waitForSignal();
                }
            }
        } else {
            return processUnhandled(token, treeBuilder);
        }
        return true;
    }

    @Override
    public boolean processUnhandled(Token token, HtmlTreeBuilder treeBuilder) {
        // Other tokens close the script and return to the marked mode; unlike the end-of-file
        // branch, the token itself is not reprocessed.
        treeBuilder.popOpenElement();
        treeBuilder.restoreInsertionMode();
        return true;
    }
}
