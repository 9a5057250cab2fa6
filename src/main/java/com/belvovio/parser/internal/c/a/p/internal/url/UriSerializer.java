/*
 * Writes a UriParts as scheme name, "://", the host through HostSerializer and an optional
 * ":port", returning null for a failed UriParts. normalize first converts type 0 hosts from ASCII
 * to Unicode with DomainConverter, then serializes a new UriParts built without the path.
 */
package com.belvovio.parser.internal.c.a.p.internal.url;

import com.belvovio.parser.internal.c.a.p.internal.hostmodel.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.TextHost;
import com.belvovio.parser.internal.c.a.p.internal.idna.DomainConverter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.HostSerializer;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.UrlScheme;

public class UriSerializer {

    public String serialize(UriParts uri) {
        if (uri.isFailure()) {
            return null;
        }

        TextBuilder2 output = new TextBuilder2();
        // The path is never written, so two UriParts that differ only in path serialize to the
        // same string.
        output.append(UrlScheme.getName(uri.getScheme()));
        output.append("://");
        output.append((new HostSerializer().serialize(uri.getHost())));
        if (uri.getPort() != null) {
            output.append(":");
            output.appendInteger(uri.getPort());
        }

        return output.toString();
    }

    public String normalize(UriParts uri) {
        if (uri.isFailure()) {
            return null;
        }

        // Only type 0 hosts, the kind HostParser builds after ASCII conversion, are turned back to
        // Unicode; other host kinds pass through unchanged.
        BrowsingContext host = uri.getHost().getType() == 0
                ? new TextHost(new DomainConverter().toUnicode(TextHost.toText(uri.getHost().getValue())), 0)
                : uri.getHost();

        return this.serialize(new UriParts(uri.getScheme(), host, uri.getPort()));
    }
}
