/*
 * Splits a source string into tokens, one token per call, using a caller-supplied list of id/name
 * pairs whose names serve as regular expressions. Each advance tries every pattern at the current
 * position, keeps the longest match, and exposes its type, text and start through the getters.
 * Type 0 marks the end and type 1 marks an unrecognized run. The type is Unknown until the first
 * advance, so callers must advance before reading a token.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class Tokenizer2 {
    // region Private Fields

    private final IGenericList<IdNameKey> tokens;
    private final String source;
    private int position;

    // endregion

    // region Properties

    private int tokenType;

    public final int getTokenType() {
        return tokenType;
    }

    private void setTokenType(int value) {
        tokenType = value;
    }

    private String token;

    public final String getToken() {
        return token;
    }

    private void setToken(String value) {
        token = value;
    }

    private int tokenStart;

    public final int getTokenStart() {
        return tokenStart;
    }

    private void setTokenStart(int value) {
        tokenStart = value;
    }

    // endregion

    // region Constructor

    public Tokenizer2(IGenericList<IdNameKey> tokens, String source) {
        this.tokens = tokens;
        // Spaces become tabs before matching; the patterns skip leading tabs and other whitespace.
        this.source = StringHelper.replace(source, ' ', '\t');
        setTokenType(1); // Unknown
    }

    // endregion

    // region Public Methods

    public final void advance() {
        int tt;
        String token;
        int tptr;

        // Once position reaches the end, every further call reports End with a null token.
        if (position == source.length()) {
            reportEnd();
            return;
        }

        tt = 1; // Unknown
        token = null;
        tptr = 0;

        int maxlength = 0;

        {
            Iterator<IdNameKey> iterator = tokens.iterator();
            try {
                while (iterator.hasNext()) {
                    IdNameKey t = iterator.next();
                    // Each name is inserted as a regex fragment, anchored with \G at the current
                    // position and allowed optional leading whitespace.
                    String pattern = StringHelper.format("\\G[\\s\\t]*({0})", new Object[]{t.getName()});
                    RegexMatch match = new RegexSplitter(pattern).match(source, position);
                    if (match.isSuccess()) {
                        String value = match.getGroups().get(1).getValue();
                        // Only nonempty captures count. A later pattern wins only with a strictly
                        // longer match, so ties go to the earlier entry in the list.
                        if (!StringHelper.isNullOrEmpty(value) && match.getEnd() > maxlength) {
                            tt = t.getId();
                            token = value;
                            // The token start skips the leading whitespace: the match end minus
                            // the captured text's length, offset by position.
                            tptr = position + match.getEnd() - value.length();
                            maxlength = match.getEnd();
                        }
                    }
                }

            } finally {
                // The iterator is disposed if it supports IDisposable, even when matching throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (tt == 1) // Unknown
        {
            // When no listed token fits, the next run of non-space characters is reported as
            // Unknown. If only whitespace remains after the position, End is reported instead.
            RegexMatch match = new RegexSplitter("\\G[\\s\\t]*(\\S+)").match(source, position);
            if (!match.isSuccess()) {
                position = source.length();
                reportEnd();
                return;
            }
            String value = match.getGroups().get(1).getValue();
            token = value;
            tptr = position + match.getEnd() - value.length();
            maxlength = match.getEnd();
        }

        setTokenType(tt);
        setToken(token);
        setTokenStart(tptr);

        // After an Unknown token the rest of the source is skipped, so the next call reports End.
        if (getTokenType() == 1 /* Unknown */) {
            position = source.length();
        } else {
            position += maxlength;
        }
    }

    // endregion

    // region Private Methods

    private void reportEnd() {
        setTokenType(0); // End
        setToken((String) null);
        setTokenStart(position);
    }

    // endregion
}
