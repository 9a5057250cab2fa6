/*
 * Turns a signature stream into a digest algorithm and writes the computed digest to an output
 * stream. computeDigest first calls parseSignature, then passes the resulting algorithm and the
 * input readers to a DigestComputer built with the detachedContent flag. The result is written
 * through an OutputStreamHolder.
 */
package com.belvovio.parser.internal.c.a.s.internal.digest;

import com.belvovio.parser.internal.bundled.engine.core.internal.hashing.DigestComputer;
import com.belvovio.parser.internal.bundled.engine.core.internal.hashing.DigestInput;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.LineReader;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.OutputStreamHolder;
import com.belvovio.parser.internal.bundled.engine.core.internal.streams.SeekableStream;

public class DigestSupport {
    public static void computeDigest(SeekableStream signatureStream, SeekableStream outputStream, boolean detachedContent, DigestInput[] readers) {
        DigestAlgorithm algorithm = parseSignature(signatureStream);
        new DigestComputer(detachedContent).compute(algorithm, readers).writeTo(new OutputStreamHolder(outputStream));
    }

    public static DigestAlgorithm parseSignature(SeekableStream signatureStream) {
        DigestTableReader signReader = DigestTableReader.create();
        // In non-strict mode, a stream without the table magic is read as a single entry instead
        // of causing an IOException.
        signReader.setStrictMode(false);
        DigestAlgorithm[] digestAlgorithms = signReader.readDigests(new LineReader(signatureStream));
        // Keeps only the first algorithm. A table whose item count is zero yields an empty array,
        // so at least one entry is required.
        return digestAlgorithms[0];
    }
}
