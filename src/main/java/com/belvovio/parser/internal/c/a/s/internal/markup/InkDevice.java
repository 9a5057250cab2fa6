/*
 * Represents a device description with six string attributes and optional child elements:
 * traceFormat, sampleRate, latency, activeArea, a repeated sourceProperty list and
 * channelProperties. The reading constructor runs readAttributes and then readChildren, both keyed
 * on the single nameTable. write emits attributes before children, in table order, with the inkml
 * prefix on children. The no-argument constructor plus the setters build a device from code
 * instead of from a reader.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class InkDevice extends OoxmlHelper {
    /**
     * The only attribute written on every call to write; the other five are skipped when null.
     */
    private String xmlId;
    private String manufacturer;
    private String model;
    private String serialNo;
    private String specificationRef;
    private String description;
    private InkContext2 traceFormat;
    private UniformValue sampleRate;
    private StringValue latency;
    private PresentationSize activeArea;
    private List<PropertyItem> sourceProperties;
    private InkChannelList channelProperties;

    /**
     * One table serves both passes: the attribute handler matches positions 0 to 5 and the element
     * handler 6 to 11. Reordering entries breaks both switches.
     */
    private static final NameTable nameTable = new NameTable(
            "xml:id",
            "manufacturer",
            "model",
            "serialNo",
            "specificationRef",
            "description",
            "traceFormat",
            "sampleRate",
            "latency",
            "activeArea",
            "sourceProperty",
            "channelProperties"
    );

    private void initSourceProperties() {
        sourceProperties = new List<PropertyItem>();
    }

    public InkDevice(XmlReader2 reader) {
        // Must precede readChildren so sourceProperty children have a list to join.
        initSourceProperties();

        // Attributes are read before children, matched on the full attribute name as given.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (nameTable.indexOf(attributeName)) {
                    case 0:
                        xmlId = attributeValue;
                        return true;
                    case 1:
                        manufacturer = attributeValue;
                        return true;
                    case 2:
                        model = attributeValue;
                        return true;
                    case 3:
                        serialNo = attributeValue;
                        return true;
                    case 4:
                        specificationRef = attributeValue;
                        return true;
                    case 5:
                        description = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The switch matches on the outer reader's current local name. Element names at
                // indexes 0 to 5 are not handled here.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    // Single-valued children: a second occurrence replaces the object read
                    // earlier.
                    case 6:
                        InkDevice.this.traceFormat = new InkContext2(reader);
                        return true;
                    case 7:
                        InkDevice.this.sampleRate = new UniformValue(reader);
                        return true;
                    case 8:
                        InkDevice.this.latency = new StringValue(reader);
                        return true;
                    case 9:
                        InkDevice.this.activeArea = new PresentationSize(reader);
                        return true;
                    case 10:
                        // Each sourceProperty child is appended, so repeats accumulate in the
                        // order they are met instead of replacing one another.
                        PropertyItem item = new PropertyItem(reader);
                        InkDevice.this.sourceProperties.addItem(item);
                        return true;
                    case 11:
                        InkDevice.this.channelProperties = new InkChannelList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public InkDevice() {
        initSourceProperties();
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // xml:id is passed even when null; how a null value is emitted is left to
        // writeMappedAttribute.
        writer.writeMappedAttribute("xml:id", xmlId);

        if (manufacturer != null)
            writer.writeMappedAttribute("manufacturer", manufacturer);

        if (model != null)
            writer.writeMappedAttribute("model", model);

        if (serialNo != null)
            writer.writeMappedAttribute("serialNo", serialNo);

        if (specificationRef != null)
            writer.writeMappedAttribute("specificationRef", specificationRef);

        if (description != null)
            writer.writeMappedAttribute("description", description);

        // Children follow the attributes in table order, with the sourceProperty items placed
        // between activeArea and channelProperties.
        if (traceFormat != null)
            traceFormat.write("inkml", writer, "traceFormat");

        if (sampleRate != null)
            sampleRate.write("inkml", writer, "sampleRate");

        if (latency != null)
            latency.write("inkml", writer, "latency");

        if (activeArea != null)
            activeArea.write("inkml", writer, "activeArea");

        // finally disposes an IDisposable iterator even if one sourceProperty write throws.
        Iterator iterator = sourceProperties.iterator();
        try {
            while (iterator.hasNext())
                ((PropertyItem) iterator.next()).write("inkml", writer, "sourceProperty");
        } finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        if (channelProperties != null)
            channelProperties.write("inkml", writer, "channelProperties");

        writer.writeEndElement();
    }

    /**
     * Setters replace the stored child outright; setting null makes write omit that child.
     */
    public final void setTraceFormat(InkContext2 value) {
        traceFormat = value;
    }

    public final void setSampleRate(UniformValue value) {
        sampleRate = value;
    }

    public final void setLatency(StringValue value) {
        latency = value;
    }

    public final void setActiveArea(PresentationSize value) {
        activeArea = value;
    }

    public final void setChannelProperties(InkChannelList value) {
        channelProperties = value;
    }

    public final String getXmlId() {
        return xmlId;
    }

    public final void setXmlId(String value) {
        xmlId = value;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final void setManufacturer(String value) {
        manufacturer = value;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String value) {
        model = value;
    }

    public final String getSerialNo() {
        return serialNo;
    }

    public final void setSerialNo(String value) {
        serialNo = value;
    }

    public final String getSpecificationRef() {
        return specificationRef;
    }

    public final void setSpecificationRef(String value) {
        specificationRef = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final InkContext2 getTraceFormat() {
        return traceFormat;
    }

    public final UniformValue getSampleRate() {
        return sampleRate;
    }

    public final StringValue getLatency() {
        return latency;
    }

    public final PresentationSize getActiveArea() {
        return activeArea;
    }

    /**
     * Converts the collected sourceProperty items to an array sized by the list.
     */
    public final PropertyItem[] getSourceProperties() {
        return sourceProperties.toArray(new PropertyItem[0]);
    }

    public final InkChannelList getChannelProperties() {
        return channelProperties;
    }
}
