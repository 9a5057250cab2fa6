/*
 * Turns element-start callbacks into property entries on the current state item, keeping only
 * extensions that begin with the literal "<ifndf>" marker and dropping all others without error.
 * For each kept element, the object id is resolved to an ItemKey through the shared state tracker.
 * The marker is stripped from the extension and the rest is wrapped as a ByteSource, alongside the
 * start position, name and, for the data variant, the decoded row.
 */
package com.belvovio.parser.internal.core.engine.document.internal.handlers;

import com.belvovio.parser.internal.c.a.n.internal.format.ByteSource;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.c.a.n.internal.format.PropertyEntry;
import com.belvovio.parser.internal.core.engine.document.internal.format.PropertyEntryWithData;
import com.belvovio.parser.internal.core.engine.document.internal.linq.DecodedRow;
import com.belvovio.parser.internal.core.engine.document.internal.model.Context;
import com.belvovio.parser.internal.core.engine.document.internal.model.ItemKey;
import com.belvovio.parser.internal.core.engine.document.internal.state.RecordBuilder;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.visitor.ContextBase;

public class ContextHandler extends ContextBase {

    public ContextHandler(RecordBuilder builder, Context target) {
        super(builder, target);
    }

    @Override
    public void startElement(ObjectId oid, String name, String extension, long startPosition) {
        // Extensions without the marker add nothing and never reach resolveKey, so no key lookup
        // happens for them.
        if (isIfndf(extension)) {
            ItemKey key = getState().resolveKey(oid);
            getItem().add(new PropertyEntry(key, startPosition, new ByteSource(parseName(extension)), name));
        }
    }

    @Override
    public void startElementWithData(ObjectId oid, String name, String extension, long startPosition, DecodedRow data) {
        // Same filter and key resolution as startElement, but the entry also carries the decoded
        // row.
        if (isIfndf(extension)) {
            ItemKey key = getState().resolveKey(oid);
            getItem().add(new PropertyEntryWithData(key, startPosition, new ByteSource(parseName(extension)), name, data));
        }
    }

    private boolean isIfndf(String dataName) {
        if (StringHelper.startsWith(dataName, "<ifndf>")) {
            return true;
        }
        // File references are recognized but not accepted.
        if (StringHelper.startsWith(dataName, "< file>")) {
        }
        return false;
    }

    private ByteSequence parseName(String dataName) {
        String prefix = "<ifndf>";
        // The remove call starts at index 0 and takes the marker's length of seven characters, so
        // "<ifndf>abc" leaves "abc". This is only correct because isIfndf has already confirmed
        // the prefix.
        return new ByteSequence(StringHelper.remove(dataName, 0, "<ifndf>".length()));
    }
}
