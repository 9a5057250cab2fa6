/*
 * Holds the text source for parsing as a path or a stream and keeps one TextReaderBase built from
 * it. setPath builds a StringSource from the path. setEncoding rebuilds the reader, preferring the
 * stream, which is read as lines in the named encoding, or in the default one when the name is
 * null or empty. It falls back to the path, and with neither set the reader is left as it was.
 */
package com.belvovio.parser.internal.c.a.s.internal.textsource;

import com.belvovio.parser.internal.c.a.s.internal.comparison.CharsetResolver;
import com.belvovio.parser.internal.c.a.s.internal.dom.EncodingInstances;
import com.belvovio.parser.internal.c.a.s.internal.processing.DomCollectionFactory;
import com.belvovio.parser.internal.c.a.s.internal.readers.LineReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.readers.StringSource;
import com.belvovio.parser.internal.c.a.s.internal.readers.TextReaderBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Source holder
/// </summary>
public class SourceHolder implements DomCollectionFactory {
    private TextReaderBase reader;
    private SeekableStream _stream;
    private String _path;
    private String __encoding;

    @Override
    public final TextReaderBase getStream() {
        return reader;
    }

    @Override
    public final SeekableStream getSource() {
        return _stream;
    }

    @Override
    public final String getPath() {
        return _path;
    }

    @Override
    public final void setPath(String value) {
        this._path = value;
        reader = new StringSource(value);
    }

    @Override
    public final void setEncoding(String value) {
        __encoding = value;
        if (this._stream != null)
            reader = new LineReader(_stream,
                    StringHelper.isNullOrEmpty(__encoding) ? EncodingInstances.DEFAULT
                            : CharsetResolver.forName(__encoding));
        else if (this._path != null)
            reader = new StringSource(_path);
    }

    /// <summary>
    /// Releases all resources used by this object.
    /// </summary>
    @Override
    public final void dispose() {
        // The stream reference is only dropped, not closed. The reader is disposed and cleared, so
        // a second call has no reader left to dispose.
        _stream = null;
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
