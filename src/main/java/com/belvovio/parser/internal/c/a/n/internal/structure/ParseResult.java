/*
 * Holds the three outputs of FileParser.readDocument: the root object graph, the class table and
 * the blob map. The fields are public and final, and the getters return them as stored.
 */
package com.belvovio.parser.internal.c.a.n.internal.structure;

import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectGraph;
import com.belvovio.parser.internal.core.engine.document.internal.model.BlobMap;
import com.belvovio.parser.internal.core.engine.document.internal.model.ClassTable;

public class ParseResult {
    /**
     * The graph loaded from the root-entry class, built by readPages.
     */
    public final ObjectGraph info;
    public final ClassTable table;
    public final BlobMap blobs;

    // region Constructor
    public ParseResult(ObjectGraph info, ClassTable table, BlobMap blobs) {
        this.info = info;
        this.table = table;
        this.blobs = blobs;
    }
    // endregion

    // region Properties
    public final ObjectGraph getInfo() {
        return info;
    }

    public final ClassTable getTable() {
        return table;
    }

    public final com.belvovio.parser.internal.core.engine.document.internal.model.BlobMap getBlobs() {
        return blobs;
    }
    // endregion
}
