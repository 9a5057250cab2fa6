/*
 * A resumable state machine that carries one parse token through a fixed sequence of stages,
 * driven by an EventQueue and a ParserState. The state object holds the current stage and token
 * between calls, so process can stop at any point and later resume where it left off. Each pass of
 * the loop either moves to the next stage and continues in the same call, or queues a handler
 * (NumberHandler, NameHandler or this parser again) and returns so the queue can run that handler
 * first. Stage 0 reads a token, 2 matches it, 3 branches on its kind, 4 to 6 queue nested
 * handlers, and 7 reads the tail before cycling back to 0.
 */
package com.belvovio.parser.internal.content.parsing;

import com.belvovio.parser.internal.ported.engine.pdf.internal.tokens.ParseToken;

public final class ContentStreamParser extends ParserBase {
    /**
     * One shared instance; process keeps all progress in the ParserState it is given, so this
     * object carries no per-parse data.
     */
    private static ContentStreamParser instance = new ContentStreamParser();

    public static ContentStreamParser getInstance() {
        return instance;
    }

    @Override
    public void process(EventQueue eventQueue, ParserState state) {
        while (eventQueue.hasNext()) {
            // Any stage value not listed, including 1, falls to the default branch and makes
            // process return without changing anything.
            switch (state.getState()) {
                case 0: {
                    if (state.readToken(eventQueue)) {
                        // The stage is set to 2 before the match is tried, so if the match fails
                        // and process returns, the next call retries the match instead of reading
                        // a new token.
                        state.setState(2);
                        if (tryMatch(eventQueue, state.getToken())) {
                            state.setState(3);
                            continue;
                        }
                        return;
                    } else {
                        // No token could be read: the state is consumed and the stage stays 0.
                        state.consume();
                        return;
                    }
                }
                case 2: {
                    if (tryMatch(eventQueue, state.getToken())) {
                        state.setState(3);
                        continue;
                    }
                    return;
                }
                case 3: {
                    switch (state.getToken().getKind()) {
                        // Token kinds 0 and 1 hand off to the number handler; stage 4 is recorded
                        // before returning, so once that handler has run the name handler is
                        // queued next.
                        case 1:
                        case 0:
                            eventQueue.enqueue(NumberHandler.getInstance(), state.getPosition());
                            state.setState(4);
                            return;
                        default:
                            if (tryReadValue(eventQueue, state.getToken())) {
                                state.setState(7);
                                continue;
                            }
                            return;
                    }
                }
                case 4: {
                    eventQueue.enqueue(NameHandler.getInstance(), state.getPosition());
                    state.setState(5);
                    return;
                }
                case 5: {
                    // With an operand, this same parser is queued on operand 9 and the stage
                    // becomes 6, which on resume only moves on to 7; without one, the tail is read
                    // straight away.
                    if (state.getToken().hasOperand()) {
                        eventQueue.enqueue(getInstance(), state.getToken().getOperand(9));
                        state.setState(6);
                        return;
                    } else {
                        // Stage 7 is recorded before the tail read, so a failed read resumes at 7
                        // on the next call.
                        state.setState(7);
                        if (tryReadTail(eventQueue, state.getToken())) {
                            state.setState(0);
                            continue;
                        }
                        return;
                    }
                }
                case 6: {
                    state.setState(7);
                    continue;
                }
                case 7: {
                    if (tryReadTail(eventQueue, state.getToken())) {
                        state.setState(0);
                        continue;
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Matches the token against its own expected value through the queue; the three helpers below
     * only forward to EventQueue.
     */
    private static boolean tryMatch(EventQueue eventQueue, ParseToken token) {
        return eventQueue.matchToken(token, token.getExpected());
    }

    private static boolean tryReadValue(EventQueue eventQueue, ParseToken token) {
        return eventQueue.readValue(token);
    }

    private static boolean tryReadTail(EventQueue eventQueue, ParseToken token) {
        return eventQueue.readTail(token);
    }
}
