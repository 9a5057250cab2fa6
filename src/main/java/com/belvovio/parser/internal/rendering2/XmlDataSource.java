/*
 * Wraps an XML document, given as a file path or stream and optionally paired with a schema, into
 * a CoreXmlDataSource that the rest of the renderer reaches through toCore. Each public
 * InputStream constructor wraps its streams with ResourceStream.fromInputStream and delegates to a
 * private ResourceStream constructor. The path and stream constructors that take options check
 * their arguments, then build the core source once. Constructors without options pass null options
 * down the same chain.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.ArgumentChecks;
import com.belvovio.parser.internal.rendering2.internal.CoreDataSource;
import com.belvovio.parser.internal.rendering2.internal.CoreXmlDataLoadOptions;
import com.belvovio.parser.internal.rendering2.internal.CoreXmlDataSource;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

import java.io.InputStream;

/**
 * Represents defined xml data source.
 */
public class XmlDataSource implements IDataSource {
    /**
     * Set only in the constructors that take options, and the only state this wrapper holds.
     */
    private CoreXmlDataSource coreSource; 

    public XmlDataSource(String xmlPath) throws Exception {
        // The cast is needed because a bare null would match both this overload and the (String,
        // String) one.
        this(xmlPath, (XmlDataLoadOptions)null);
    }

    private XmlDataSource(ResourceStream xmlStream) throws Exception {
        // The cast picks the options overload over the (ResourceStream, ResourceStream) one when
        // passing null.
        this(xmlStream, (XmlDataLoadOptions)null);
    }

    public XmlDataSource(InputStream xmlStream) throws Exception {
        this(ResourceStream.fromInputStream(xmlStream));
    }

    public XmlDataSource(String xmlPath, String xmlSchemaPath) throws Exception {
        this(xmlPath, xmlSchemaPath, null);
    }

    private XmlDataSource(ResourceStream xmlStream, ResourceStream xmlSchemaStream) throws Exception {
        this(xmlStream, xmlSchemaStream, null);
    }

    public XmlDataSource(InputStream xmlStream, InputStream xmlSchemaStream) throws Exception {
        this(ResourceStream.fromInputStream(xmlStream),  ResourceStream.fromInputStream(xmlSchemaStream));
    }

    public XmlDataSource(String xmlPath, XmlDataLoadOptions options) throws Exception {
        // The path is checked before the core source is built, so a failed check creates no core
        // source.
        ArgumentChecks.checkNotEmpty(xmlPath, "xmlPath");

        coreSource = new CoreXmlDataSource(xmlPath, toCoreOptions(options));
    }

    private XmlDataSource(ResourceStream xmlStream, XmlDataLoadOptions options) throws Exception {
        ArgumentChecks.checkNotNull(xmlStream, "xmlStream");

        coreSource = new CoreXmlDataSource(xmlStream, toCoreOptions(options));
    }

    public XmlDataSource(InputStream xmlStream, XmlDataLoadOptions options) throws Exception {
        this(ResourceStream.fromInputStream(xmlStream), options);
    }

    public XmlDataSource(String xmlPath, String xmlSchemaPath, XmlDataLoadOptions options) throws Exception {
        ArgumentChecks.checkNotEmpty(xmlPath, "xmlPath");
        // The data path and the schema path are both checked before either is used.
        ArgumentChecks.checkNotEmpty(xmlSchemaPath, "xmlSchemaPath");

        coreSource = new CoreXmlDataSource(xmlPath, xmlSchemaPath, toCoreOptions(options));
    }

    private XmlDataSource(ResourceStream xmlStream, ResourceStream xmlSchemaStream, XmlDataLoadOptions options) throws Exception {
        ArgumentChecks.checkNotNull(xmlStream, "xmlStream");
        ArgumentChecks.checkNotNull(xmlSchemaStream, "xmlSchemaStream");

        coreSource = new CoreXmlDataSource(xmlStream, xmlSchemaStream, toCoreOptions(options));
    }

    public XmlDataSource(InputStream xmlStream, InputStream xmlSchemaStream, XmlDataLoadOptions options) throws Exception {
        this(ResourceStream.fromInputStream(xmlStream), ResourceStream.fromInputStream(xmlSchemaStream), options);
    }

    private static CoreXmlDataLoadOptions toCoreOptions(XmlDataLoadOptions options) {
         // Null options stay null, so the core source gets no load options rather than a default
         // object.
         return options != null ? options.getCoreOptions() : null;
    }
 
    @ReservedForInternalUse
    @Deprecated
    @Override
	public CoreDataSource toCore() {
		// Returns the same instance on every call, not a copy.
		return coreSource;
	}
}
