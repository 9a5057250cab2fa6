/*
 * Interface for an object that supplies a DataStream and handles reading through an XmlReader2 and
 * writing through an XmlWriter.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.core.api.base.internal.io.DataStream;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public interface ResourceProvider {
    DataStream getStream();

    void visit(XmlReader2 reader);

    void visitBlock(XmlWriter writer);
}
