/*
 * Turns a host string into a TextHost in two passes over one CodePointPointer: the first rejects
 * the input if it holds a forbidden host code point other than '%', and the second percent-encodes
 * each code point with the C0 control encode set. Because the check finishes before any output is
 * built, a rejected host never produces partial text. HostParser sends every non-bracketed host
 * whose isNotSpecial flag is true here.
 */
package com.belvovio.parser.internal.c.a.p.internal.host;

import com.belvovio.parser.internal.c.a.p.internal.characters.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.TextHost;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.CodePointPointer;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.PercentEncoding;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.byteWriter;

public class DomainParser extends GlyphInfo {

    public DomainParser(ParserContext owner) {
        super(owner);
    }

    public DomainParser() {
    }

    public byteWriter<BrowsingContext> parseDomain(String buffer) {
        CodePointPointer view = new CodePointPointer(buffer);
        // The pointer is advanced once before reading so current() is the first code point; the
        // same set-up is repeated after reset() below.
        view.next();
        while (!view.isEnd()) {
            // '%' is let through so percent sequences already in the input survive this check.
            if (CharClassifier.isForbiddenHostCodePoint(view.current()) && view.current() != '%') {
                this.reportError("Found forbidden host code point during host parsing");
                return new byteWriter<BrowsingContext>();
            }

            view.next();
        }

        TextBuilder2 output = new TextBuilder2();
        view.reset();
        view.next();
        while (!view.isEnd()) {
            output.append(new PercentEncoding().percentEncode(view.current(), new PercentEncoding.EncodeSet() {
                @Override
                public boolean contains(int codePoint) {
                    return PercentEncoding.isInC0ControlEncodeSet(codePoint);
                }
            }));
            view.next();
        }
        // The result carries type code 3, unlike the 0 that HostParser gives domains after ASCII
        // conversion.
        return new byteWriter<BrowsingContext>(new TextHost(output.toString(), 3));
    }
}
