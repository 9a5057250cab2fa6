/*
 * Feeds text from an XML stream to the base text enumerator one node at a time. Each loadNextChunk
 * call advances the XmlReader to the next text or CDATA node and passes its value to loadText.
 * When no such node remains it returns false, which ends the enumeration. Malformed XML surfaces
 * as CorruptedDocumentException rather than XmlException.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlException;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;

final class XmlTextReader extends TextEnumeratorBase
{
    private XmlReader xmlReader;

    public XmlTextReader(Stream stream)
    {
        // The stream is rewound so reading starts at the document's beginning even if the stream
        // was read before.
        stream.setPosition(0);
        xmlReader = XmlReader.create(stream);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            // The null check and the clearing of the field mean a second dispose does not close
            // the reader again.
            if (xmlReader != null)
            {
                xmlReader.close();
                xmlReader = null;
            }
        }

        super.dispose(disposing);
    }

    @Override
    protected boolean loadNextChunk()
    {
        String line = readTextNode();
        if (line != null)
        {
            loadText(line);
            return true;
        }
        return false;
    }

    private String readTextNode()
    {
        try
        {
            // Elements, attributes, comments and all other node types are passed over. Only the
            // first matching node after the current position is returned per call.
            while (xmlReader.read())
            {
                // Node types 3 and 4 are text and CDATA nodes.
                if (xmlReader.getNodeType() == 3 || xmlReader.getNodeType() == 4)
                {
                    return xmlReader.getValue();
                }
            }
        }
        catch (XmlException e)
        {
            throw new CorruptedDocumentException();
        }

        return null;
    }
}
