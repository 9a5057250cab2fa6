/*
 * Base for writers that each cast a record to one type and emit its fields in a fixed order.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.records.Record;

abstract class NodeWriter {

    public abstract void write(Record record, StreamWriter sw);
}
