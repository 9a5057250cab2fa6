/*
 * Contract for reading a stream record's bytes through a property stream map, with a format and a
 * name.
 */
package com.belvovio.parser.internal.mapi;

interface OleStreamReader {
    byte[] readBytes(PropertyStream stream, StreamRecord entry, PropertyStreamMap streamMap);

    OleDocumentFormat getFormat();

    String getName();
}
