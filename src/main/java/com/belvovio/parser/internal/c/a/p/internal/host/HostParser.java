/*
 * Chooses how to parse a URL host: bracketed text goes to Ipv6Parser, hosts with isNotSpecial true
 * go to DomainParser, and the rest are percent-decoded, converted to ASCII by DomainConverter,
 * checked for forbidden host code points and then offered to Ipv4Parser. Only when Ipv4Parser
 * succeeds without producing a type 1 value does the ASCII text become a TextHost of type 0.
 * Rejections found here record a message through the inherited reportError before returning an
 * empty byteWriter.
 */
package com.belvovio.parser.internal.c.a.p.internal.host;

import com.belvovio.parser.internal.c.a.p.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.characters.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.TextHost;
import com.belvovio.parser.internal.c.a.p.internal.html.buildInsertIcon;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.idna.DomainConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.PercentEncoding;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.byteWriter;

public class HostParser extends GlyphInfo {

    public HostParser() {
    }

    public HostParser(ParserContext owner) {
        super(owner);
    }

    /**
     * Parses a host string. A string starting with '[' is treated as an IPv6 literal; a string
     * with isNotSpecial true goes to the opaque-host path; anything else is percent-decoded,
     * converted to ASCII, checked and then tried as IPv4.
     */
    public byteWriter<BrowsingContext> parseHost(String buffer, boolean isNotSpecial) {
        // A null or empty buffer also takes this branch, since charAt(0) is only read once the
        // string is known to have a character.
        if (StringHelper.isNullOrEmpty(buffer) || buffer.charAt(0) != '[') {
            if (isNotSpecial) {
                return new DomainParser().parseDomain(buffer);
            }

            // percent-decode
            byte[] decoded = ByteArrays.toPrimitive(new PercentEncoding()
                    .percentDecode(new GenericList<Byte>(SystemArray.toGenericList(SystemArray.wrap(buildInsertIcon.getInstance().getBytes(buffer)))))
                    .toArray(new Byte[0]));

            // to ascii
            String asciiString = buildInsertIcon.getInstance().getString(decoded);
            byteWriter<String> asciiResult =
                    new DomainConverter(this.getContext()).toAscii(asciiString);
            if (asciiResult.isFailure()) {
                this.reportError("Error during domain conversion.");
                return new byteWriter<BrowsingContext>();
            }

            // forbidden host code point
            for (int i = 0; i < asciiResult.getValue().length(); i++) {
                // The check runs on the converted text, so code points produced by ASCII
                // conversion are covered as well as those in the input.
                if (CharClassifier.isForbiddenHostCodePoint(asciiResult.getValue().charAt(i))) {
                    this.reportError("Unexpected symbol during host parsing.");
                    return new byteWriter<BrowsingContext>();
                }
            }

            byteWriter<BrowsingContext> ipv4Result = new Ipv4Parser(this.getContext()).parseIpv4(asciiResult.getValue());
            // An IPv4 failure, such as a non-final part above 255, ends host parsing, and a type 1
            // value is returned as the host; any other success falls through. A label like "com"
            // makes Ipv4Parser answer with a default TextHost rather than a failure, so a
            // non-numeric name does not end host parsing here.
            if (ipv4Result.isFailure() || ipv4Result.getValue().getType() == 1) {
                return ipv4Result;
            }

            return new byteWriter<BrowsingContext>(new TextHost(asciiResult.getValue(), 0));
        } else {
            // Only the opening '[' was checked above; a missing closing ']' fails here.
            if (buffer.charAt(buffer.length() - 1) != ']') {
                this.reportError("Unexpected symbol during host parsing.");
                return new byteWriter<BrowsingContext>();
            }

            // Ipv6Parser receives the text that starts after '[' and reports its own errors.
            return new Ipv6Parser().parseIpv6(StringHelper.substring(buffer, 1, buffer.length() - 2));
        }
    }
}
