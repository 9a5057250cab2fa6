/*
 * Wraps a single value read through IntReader.readInt in a CodeNode and consumes nothing else from
 * the stream.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.CodeNode;

class SolidBrushReader {
    public static CodeNode read(StreamReader2 reader) {
        CodeNode codeNode = new CodeNode();
        codeNode.setCode(IntReader.readInt(reader));
        return codeNode;
    }
}
