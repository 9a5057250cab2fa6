/*
 * Record iterator with a rethrow hook: each implementation decides whether a record's exception is
 * rethrown or the record is skipped.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.errors.DataFormatException2;

import java.util.Iterator;

public interface RecordIterator extends Iterator<EmfRecord2> {
    void rethrow(Exception ex) throws DataFormatException2;
}
