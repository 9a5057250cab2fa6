/*
 * Reads an APS XML stream in two passes over the same Stream2 and reports what it finds to an
 * ApsConsumer. parseStream runs parseResources first, which acts only when the consumer is also a
 * ResourceWriter, then rewinds to the saved position and runs parseContent. parseContent forwards
 * elements, values and end tags to the consumer, skipping the inside of Resources. The root Aps
 * element resets the consumer when it opens and makes it load its node when it closes. A runtime
 * failure in either pass goes to the error handler, when one is set, and is then rethrown.
 */
package com.belvovio.parser.internal.aps;

import com.belvovio.parser.internal.render.layout.engine.internal.io.Stream2;
import com.belvovio.parser.internal.render.layout.engine.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.render.layout.engine.internal.utils.ElementCaster;
import com.belvovio.parser.internal.render.layout.engine.internal.xml.TextReader2;
import com.belvovio.parser.internal.render.layout.engine.internal.xml.XmlReader;

/**
 * Parser for APS-format streams.
 */
class ApsStreamParser {

    /**
     * Must be set before parseStream, because parseContent calls it without a null check.
     */
    private ApsConsumer consumer;
    /**
     * Optional; when null, parse errors are only rethrown.
     */
    private MarkerHandler errorHandler;

    private static final String APS_TAG = "Aps";
    private static final String RESOURCES_TAG = "Resources";
    private static final String RESOURCE_TAG = "Resource";

    public void setErrorHandler(MarkerHandler handler) {
        this.errorHandler = handler;
    }

    /**
     * Sets the APS file consumer.
     */
    public void setConsumer(ApsConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Parses the file in the stream.
     *
     * @param stream Stream to parse.
     */
    public void parseStream(Stream2 stream) {
        // The stream must support setPosition, since both passes start here; the second pass gets
        // a fresh TextReader2 so no reader state carries over.
        long pos = stream.getPosition();
        // check resource tree
        TextReader2 reader = new TextReader2(stream);
        parseResources(reader);

        // parse data from stream
        stream.setPosition(pos);
        reader = new TextReader2(stream);
        parseContent(reader);
    }

    /**
     * Runs before parseContent so the writer holds every resource before any element reaches the
     * consumer.
     */
    private void parseResources(XmlReader reader) {
        ResourceWriter resourceWriter = ElementCaster.tryCast(consumer, ResourceWriter.class);
        if (resourceWriter == null)
            return;

        try {
            byte[] data = null;
            int id = -1;

            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1:
                        String name = reader.getLocalName();
                        if (APS_TAG.equals(name)) {
                            // The pass stops early unless the node right after the Aps start is a
                            // Resources start.
                            if (reader.read() && !reader.isStartElement(RESOURCES_TAG)) return;
                            continue;
                        } else if (RESOURCE_TAG.equals(name)) {
                            // tryParse writes through a one-element array; a missing or unparsable
                            // Id resets id to -1 so nothing is saved, and a valid one clears data
                            // so an earlier resource's text is not reused.
                            int[] idHelper = { id };
                            boolean isId = reader.moveToAttribute("Id") && IntFormatter.tryParse(reader.getValue(), idHelper);
                            id = idHelper[0];
                            if (isId) {
                                data = null;
                                continue;
                            } else {
                                // no valid id attribute
                                id = -1;
                                continue;
                            }
                        }
                        break;

                    case 3:
                        // A later value replaces an earlier one, so only the last one read before
                        // the closing tag is saved.
                        data = ObjectConverter.toBytes(reader.getValue());
                        break;

                    case 15:
                        name = reader.getLocalName();
                        // Closing Resources ends this pass.
                        if (RESOURCES_TAG.equals(name)) return;
                        else if (RESOURCE_TAG.equals(name)) {
                            // A resource is saved only with both a valid id and some data, e.g.
                            // Id="7" with text writes id 7.
                            if (id != -1 && data != null) {
                                // save data
                                resourceWriter.writeResource(id, data);
                            }
                        }
                        break;
                }
            }
        } catch (RuntimeException e) {
            if (errorHandler != null)
                errorHandler.reportError(e.getMessage());
            throw e;
        }
    }

    public void parseContent(TextReader2 reader) {
        try {
            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1: // element
                        readElement(reader);
                        break;

                    case 13:
                        consumer.writeName(reader.getValue());
                        break;

                    case 3:
                        consumer.writeName(reader.getValue());
                        if (reader.getNodeType() == 1) // subnode - ok
                            readElement(reader);
                        if (reader.getNodeType() == 15) // end element
                            readEndElement(reader);
                        break;

                    case 15: // end element
                        readEndElement(reader);
                        break;
                }
            }
        } catch (RuntimeException e) {
            if (errorHandler != null)
                errorHandler.reportError(e.getMessage());
            throw e;
        }
    }

    /**
     * Returns the element's name; an empty element is closed through readEndElement at once.
     */
    private String readElement(TextReader2 reader) {
        String name = reader.getLocalName();
        // the root element resets the consumer
        if (APS_TAG.equals(name))
            consumer.reset();
        else
            consumer.writeElement(reader);

        if (reader.isEmptyElement()) // empty element
            return readEndElement(reader);
        if (RESOURCES_TAG.equals(name)) {
            // Skips the Resources subtree: depth counts open non-empty children, and the end met
            // at depth 0 is the Resources end, which readEndElement then passes on so the consumer
            // sees it closed.
            int depth = 0;
            while (reader.read()) {
                if (reader.getNodeType() == 1 && !reader.isEmptyElement())
                    depth++;
                else if (reader.getNodeType() == 15 && depth-- == 0)
                    break;
            }
            return readEndElement(reader);
        }
        return name;
    }

    /**
     * Only the Aps end loads the node; every other end finishes the current element.
     */
    private String readEndElement(TextReader2 reader) {
        String name = reader.getLocalName();
        if (APS_TAG.equals(name))
            consumer.loadNode();
        else
            consumer.finishElement(reader);
        return name;
    }

}
