/*
 * Assembles a whole XMP packet from its parts: an optional xpacket header and trailer, an optional
 * x:xmpmeta wrapper, the rdf:RDF element and a registry of schemas identified by namespace URI.
 * serialize nests these by placeholder substitution. The meta wrapper and the RDF header each emit
 * a {0} slot, the RDF header text goes into the meta slot, and the rdf:Description blocks built
 * from the schemas fill the slot that remains. Schemas enter through addSchema, which rejects a
 * second schema with the same namespace URI.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.lib.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;

import java.util.Iterator;

/**
 * The XMP document structure.
 */
public class XmpDocument
{
    private XmpHeader packet;
    private XmpMeta2 meta;
    private XmpTrailer trailer;
    private XmpRdfHeader rdfHeader;
    private XmpNodeList schemaRegistry;

    /**
     * Every document gets a fresh RDF header, which already declares the rdf prefix, and an empty
     * schema registry. Any of the three arguments may be null, and serialize then leaves that part
     * out.
     */
    public XmpDocument(XmpHeader packet, XmpTrailer trailer, XmpMeta2 meta)
    {
        setPacket(packet);
        setTrailer(trailer);
        setMeta(meta);
        setRdfHeader(new XmpRdfHeader());
        setSchemaRegistry(new XmpNodeList());
    }

    public XmpDocument()
    {
        // Meta is null here, so by default serialize writes no x:xmpmeta wrapper.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    /**
     * The XMP packet description.
     */
    public final XmpHeader getPacket()
    {
        return this.packet;
    }

    public final void setPacket(XmpHeader value)
    {
        this.packet = value;
    }

    /**
     * The root XMP meta node.
     */
    public final XmpMeta2 getMeta()
    {
        return this.meta;
    }

    public final void setMeta(XmpMeta2 value)
    {
        this.meta = value;
    }

    /**
     * The XMP packet wrapper.
     */
    public final XmpTrailer getTrailer()
    {
        return this.trailer;
    }

    public final void setTrailer(XmpTrailer value)
    {
        this.trailer = value;
    }

    public final XmpSchema[] getSchemas()
    {
        return getSchemaRegistry().getItems();
    }

    final XmpRdfHeader getRdfHeader()
    {
        return this.rdfHeader;
    }

    public final void setRdfHeader(XmpRdfHeader value)
    {
        this.rdfHeader = value;
    }

    private XmpNodeList getSchemaRegistry()
    {
        return this.schemaRegistry;
    }

    private void setSchemaRegistry(XmpNodeList value)
    {
        this.schemaRegistry = value;
    }

    public final void addSchema(XmpSchema value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("package");
        }
        // Uniqueness is by namespace URI. A schema whose URI is null or empty fails inside
        // hasSchema with ArgumentNullException instead of being added.
        if (hasSchema(value.getNamespaceUri()))
        {
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        }
        getSchemaRegistry().add(value);
    }

    public final XmpSchema getSchema(String namespaceUri)
    {
        // A null or empty URI is rejected instead of being treated as absent.
        if (StringHelper.isNullOrEmpty(namespaceUri))
        {
            throw new ArgumentNullException("namespaceUri");
        }
        return getSchemaRegistry().findByName(namespaceUri);
    }

    public final boolean hasSchema(String namespaceUri)
    {
        if (StringHelper.isNullOrEmpty(namespaceUri))
        {
            throw new ArgumentNullException("namespaceUri");
        }
        // Presence means the registry's findByName returned a non-null schema through getSchema.
        return getSchema(namespaceUri) != null;
    }

    public final String serialize()
    {
        TextBuilder2 sb = new TextBuilder2();

        if (getPacket() != null)
        {
            sb.append(getPacket().toPacketString());
            sb.append('\n');
        }


        // Example of the nesting: the RDF header text contains a {0} line. Formatting the meta
        // template with that text as its argument places it, slot included, in the meta's own {0}
        // line, which leaves one open slot for the schemas.
        String rdfPayload = getRdfHeader().toPacketString();

        if (getMeta() != null)
        {
            rdfPayload = StringHelper.format(getMeta().toPacketString(), new Object[]{rdfPayload});
        }

        TextBuilder2 schemaXmlnsSb = new TextBuilder2();

        {
            Iterator<?> iterator = getSchemaRegistry().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    XmpSchema schema = (XmpSchema) iterator.next();
                    // Each schema becomes an rdf:Description that carries its own xmlns
                    // declaration plus any registered type namespaces, then its properties as the
                    // element body.
                    schemaXmlnsSb.appendFormat("<{0} {1}{2}>", new Object[]{"rdf:Description", schema.getXmlnsDeclaration(),
                        schema.serializeNamespaces()});
                    schemaXmlnsSb.append(schema.toPacketString());
                    schemaXmlnsSb.appendFormat("</{0}>", new Object[]{"rdf:Description"});
                    schemaXmlnsSb.append('\n');
                }
            }
            finally
            {
                if (Operators.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // rdfPayload serves as the format string here, so this call fills its single remaining {0}
        // slot with the collected descriptions. With no schemas the slot becomes empty.
        sb.appendFormat(rdfPayload, new Object[]{schemaXmlnsSb});

        // The separating newline is written only when a trailer is present.
        if (getTrailer() != null)
        {
            sb.append('\n');
            sb.append(getTrailer().toPacketString());
        }
        return sb.toString();
    }
}
