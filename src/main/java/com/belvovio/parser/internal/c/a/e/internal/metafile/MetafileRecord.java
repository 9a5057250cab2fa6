/*
 * A playable metafile record: it reports its type code and draws itself on a renderer, given its
 * container and position.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;

public interface MetafileRecord {

    int getRecordType();

    void playOn(GraphicsRenderer renderer, Metafile2 container, int recordNumber) throws GraphicsException;

}
