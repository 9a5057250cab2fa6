/*
 * Adds a hook the caller invokes when processing the last returned record fails; each
 * implementation either rethrows or moves past the bad part.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;

import java.util.Iterator;

/**
 * Iterator that allows performing fault tolerant iterations.
 * 
 */
public interface ErrorAwareIterator extends Iterator<MetafileRecord> {
	void onError(Exception err) throws GraphicsException;
}
