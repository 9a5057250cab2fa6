package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.Xml.XmlException;
import com.belvovio.parser.internal.c.a.ms.System.IO.d;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.Xml.aN;

import java.io.InputStream;

/**
 * XML (Extensible Markup Language) text extractor.
 */
public final class XmlTextExtractor extends TextExtractor
{
    private aN xmlReader;

    /**
     * Initializes a new instance of the {@link XmlTextExtractor} class.
     *
     * @param path Path to a file inside local file system.
     */
    public XmlTextExtractor(String path)
    {
        this(d.nL(path));
    }

    /**
     * Initializes a new instance of the {@link XmlTextExtractor} class.
     *
     * @param path        Path to a file inside local file system.
     * @param loadOptions Load options.
     */
    public XmlTextExtractor(String path, LoadOptions loadOptions)
    {
        this(d.nL(path), loadOptions);
    }

    /**
     * The package-private overloads take the internal stream type. The public ones wrap an
     * InputStream first.
     */
    XmlTextExtractor(m stream)
    {
        this(stream, null);
    }

    /**
     * Initializes a new instance of the {@link XmlTextExtractor} class.
     *
     * @param stream Stream containing raw data.
     */
    public XmlTextExtractor(InputStream stream)
    {
        this(m.A(stream));
    }

    XmlTextExtractor(m stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
    }

    /**
     * Initializes a new instance of the {@link XmlTextExtractor} class.
     *
     * @param stream       Stream containing raw data.
     * @param loadOptions  Load options.
     */
    public XmlTextExtractor(InputStream stream, LoadOptions loadOptions)
    {
        this(m.A(stream), loadOptions);
    }

    /**
     * Created on first use from the start of the stream, so a reader rebuilt after reset reads the
     * document again from the top.
     */
    private aN getXmlReader()
    {
        if (this.xmlReader == null)
        {
            getStream().setPosition(0);
            this.xmlReader = aN.F(getStream());
        }
        return this.xmlReader;
    }

    /**
     * Any previous reader is closed before it is replaced.
     */
    private void setXmlReader(aN xmlReader)
    {
        if (this.xmlReader != null)
        {
            this.xmlReader.close();
        }
        this.xmlReader = xmlReader;
    }

    /**
     * Reset state to read text again.
     */
    @Override
    public void reset()
    {
        setXmlReader(null);
    }

    /**
     * Returns the value of the next node of type 3 or 4, one per call, skipping all other nodes.
     * Returns null once the reader is exhausted. Malformed XML is reported as
     * UnsupportedDocumentFormatException.
     */
    @Override
    protected String prepareLine()
    {
        try
        {
            while (getXmlReader().read())
            {
                if (getXmlReader().getNodeType() == 3 || getXmlReader().getNodeType() == 4)
                {
                    return getXmlReader().getValue();
                }
            }
        }
        catch (XmlException e)
        {
            throw new UnsupportedDocumentFormatException();
        }
        return null;
    }
}
