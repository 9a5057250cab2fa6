/*
 * Converts ink device descriptions (InkDevice) to the drawing model's InkSource and back.
 * applyInkProperties copies a device into a source, hands trace format, sample rate and active
 * area to InkConverter, InkSourceGroupConverter and InkDataConverter, and then maps channel
 * properties onto items of the imported line style. extractInkProperties runs the same path in
 * reverse to fill a device from a source. Channel properties depend on the line style, because
 * each one is matched to a line-style item by its channel reference, so the trace format has to be
 * converted first. A non-empty source property list or child list throws NotImplementedException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChannelElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkChannelList;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext2;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkDevice;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationSize;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.UniformValue;

import java.util.Iterator;

class InkSourceConverter {
    // Channel property names; their order gives the case numbers in applyInkProperties.
    private static final NameTable PROPERTY_NAMES = new NameTable("threshold", "resolution", "quantization", "noise", "accuracy", "crossCoupling", "skew", "minBandwidth", "peakRate", "distortion");

    /**
     * Fills source from device, and a null device leaves source untouched. The plain string fields
     * are copied first, then each optional nested part is converted only when the device has it,
     * so a part missing from the device leaves the matching source property as it was.
     */
    public static void applyInkProperties(Ink ink, InkSource source, InkDevice device) {
        if (device == null)
            return;

        source.setName(device.getXmlId());
        source.setType(device.getManufacturer());
        source.setValue(device.getModel());
        source.setLabel(device.getSerialNo());
        source.setText(device.getSpecificationRef());
        source.setTitle(device.getDescription());
        // The line style built here is the lookup table for the channel loop below; if the device
        // has no trace format and source had no line style before, every channel is skipped.
        if (device.getTraceFormat() != null) {
            LabelFormat format = new LabelFormat();
            InkConverter.importInk(ink, format, device.getTraceFormat());
            source.setLineStyle(format);
        }

        if (device.getSampleRate() != null) {
            InkSourceGroup geometry = new InkSourceGroup();
            InkSourceGroupConverter.applySourceGroup(ink, geometry, device.getSampleRate());
            source.setGeometry(geometry);
        }

        // Latency is parsed with the invariant culture, so the same text gives the same weight
        // whatever the default culture is.
        if (device.getLatency() != null)
            source.setWeight(DoubleHelper.parse(device.getLatency().getValue(), Cultures.getInvariantCulture()));

        if (device.getActiveArea() != null) {
            ShapeDescriptor inkShapeDescriptor = new ShapeDescriptor();
            InkDataConverter.applyInkData(ink, inkShapeDescriptor, device.getActiveArea());
            source.setSettings(inkShapeDescriptor);
        }

        // An empty source property list is accepted, but any entry throws, and by then the fields
        // above have already been written into source.
        if (device.getSourceProperties() != null) {
            if (device.getSourceProperties().length > 0)
                throw new NotImplementedException("SourcePropertyList");
        }

        if (device.getChannelProperties() != null) {
            if (device.getChannelProperties().getChannels().length > 0) {
                for (ChannelElement channel : device.getChannelProperties().getChannels()) {
                    // Channels are matched by their channel reference against the line-style
                    // items; a channel with no matching item, or any channel when there is no line
                    // style, is skipped without error.
                    ChartTextProperties item = source.getLineStyle() != null ? source.getLineStyle().findByName(channel.getChannel()) : null;
                    if (item != null) {
                        // The channel name picks the item property by its position in
                        // PROPERTY_NAMES: "noise" is index 3 and sets the right margin, while
                        // "threshold" is index 0 and sets spacing and also stores the channel
                        // units as typeface. Only threshold, resolution, accuracy and distortion
                        // carry units.
                        switch (InkSourceConverter.PROPERTY_NAMES.indexOf(channel.getName())) {
                            case 0:
                                item.setSpacing(XmlConvert.parseValue(channel.getValue()));
                                item.setTypeface(channel.getUnits());
                                break;
                            case 1:
                                item.setLineSpacing(XmlConvert.parseValue(channel.getValue()));
                                item.setHyperlink(channel.getUnits());
                                break;
                            case 2:
                                // Quantization holds an integer, so it goes through Int32.parse
                                // and not XmlConvert; minBandwidth in case 7 is read the same way.
                                item.setUnderlineStyle(Int32.parse(channel.getValue()));
                                break;
                            case 3:
                                item.setRightMargin(XmlConvert.parseValue(channel.getValue()));
                                break;
                            case 4:
                                item.setBottomMargin(XmlConvert.parseValue(channel.getValue()));
                                item.setAltText(channel.getUnits());
                                break;
                            case 5:
                                item.setOffsetX(XmlConvert.parseValue(channel.getValue()));
                                break;
                            case 6:
                                item.setOffsetY(XmlConvert.parseValue(channel.getValue()));
                                break;
                            case 7:
                                item.setRotationType(Int32.parse(channel.getValue()));
                                break;
                            case 8:
                                item.setScaleX(XmlConvert.parseValue(channel.getValue()));
                                break;
                            case 9:
                                item.setScaleY(XmlConvert.parseValue(channel.getValue()));
                                item.setTooltip(channel.getUnits());
                                break;
                            // A name whose index falls outside 0–9 lands here and throws, so
                            // channels after it are not applied.
                            default:
                                throw new NotImplementedException();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills device from source, the reverse of applyInkProperties. Unlike that method it has no
     * null guard, and it always overwrites the six string fields with whatever source holds.
     */
    public static void extractInkProperties(InkSource source, InkDevice device) {
        device.setXmlId(source.getName());
        device.setManufacturer(source.getType());
        device.setModel(source.getValue());
        device.setSerialNo(source.getLabel());
        device.setSpecificationRef(source.getText());
        device.setDescription(source.getTitle());
        if (source.getLineStyle() != null) {
            InkContext2 inkContext = new InkContext2();
            InkConverter.exportInk(source.getLineStyle(), inkContext);
            device.setTraceFormat(inkContext);
        }

        // A geometry whose value is 0.0 counts as absent and writes no sample rate, so a zero
        // sample rate is not carried back to the device.
        if (source.getGeometry() != null) {
            if (source.getGeometry().getValue() != 0.0) {
                UniformValue entry = new UniformValue();
                InkSourceGroupConverter.extractSourceGroup(source.getGeometry(), entry);
                device.setSampleRate(entry);

            }
        }

        // A zero weight writes no latency; otherwise the weight is formatted with the invariant
        // culture, matching the parse on import.
        if (source.getWeight() != 0.0) {
            StringValue latency = new StringValue();
            latency.parseLong(DoubleHelper.toString(source.getWeight(), Cultures.getInvariantCulture()));
            device.setLatency(latency);
        }

        if (source.getSettings() != null) {
            PresentationSize inkData = new PresentationSize();
            InkDataConverter.extractInkData(source.getSettings(), inkData);
            device.setActiveArea(inkData);
        }

        // As on import, an empty children list is accepted and any child throws, after device has
        // already been partly filled.
        if (source.getChildren() != null) {
            if (source.getChildren().size() > 0) {
                throw new NotImplementedException("WriteSourcePropertyList");
            }
        }

        // Each line-style item yields up to ten channel elements, one for each nonzero property,
        // and each element gets the item's getEastAsiaFont() value through parseLong. Zero values
        // are dropped, so a channel imported with value 0 does not come back on export. Example:
        // an item with spacing 2.5 and every other property zero gives one "threshold" element,
        // valued XmlConvert.formatValue(2.5), with the typeface as units.
        InkChannelList channelList = new InkChannelList();
        if (source.getLineStyle() != null && source.getLineStyle().getItems().size() > 0) {
            Iterator iterator = source.getLineStyle().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartTextProperties item = (ChartTextProperties) iterator.next();
                    ChannelElement channel = new ChannelElement();
                    // Resolution is emitted before threshold, the reverse of their order in
                    // PROPERTY_NAMES, so the output order differs from the table order.
                    if (item.getLineSpacing() != 0.0) {
                        channel.parseLong(item.getEastAsiaFont());
                        channel.setName("resolution");
                        channel.setValue(XmlConvert.formatValue(item.getLineSpacing()));
                        channel.setUnits(item.getHyperlink());
                        channelList.addChannel(channel);
                    }

                    if (item.getSpacing() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("threshold");
                        channel1.setValue(XmlConvert.formatValue(item.getSpacing()));
                        channel1.setUnits(item.getTypeface());
                        channelList.addChannel(channel1);
                    }

                    // The integer properties are formatted with Int32.toString and the invariant
                    // culture, matching the Int32.parse used on import.
                    if (item.getUnderlineStyle() != 0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("quantization");
                        channel1.setValue(Int32.toString(item.getUnderlineStyle(), Cultures.getInvariantCulture()));
                        channelList.addChannel(channel1);
                    }

                    if (item.getRightMargin() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("noise");
                        channel1.setValue(XmlConvert.formatValue(item.getRightMargin()));
                        channelList.addChannel(channel1);
                    }

                    if (item.getBottomMargin() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("accuracy");
                        channel1.setValue(XmlConvert.formatValue(item.getBottomMargin()));
                        channel1.setUnits(item.getAltText());
                        channelList.addChannel(channel1);
                    }

                    if (item.getOffsetX() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("crossCoupling");
                        channel1.setValue(XmlConvert.formatValue(item.getOffsetX()));
                        channelList.addChannel(channel1);
                    }

                    if (item.getOffsetY() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("skew");
                        channel1.setValue(XmlConvert.formatValue(item.getOffsetY()));
                        channelList.addChannel(channel1);
                    }

                    if (item.getRotationType() != 0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("minBandwidth");
                        channel1.setValue(Int32.toString(item.getRotationType(), Cultures.getInvariantCulture()));
                        channelList.addChannel(channel1);
                    }

                    if (item.getScaleX() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("peakRate");
                        channel1.setValue(XmlConvert.formatValue(item.getScaleX()));
                        channelList.addChannel(channel1);
                    }

                    if (item.getScaleY() != 0.0) {
                        ChannelElement channel1 = new ChannelElement();
                        channel1.parseLong(item.getEastAsiaFont());
                        channel1.setName("distortion");
                        channel1.setValue(XmlConvert.formatValue(item.getScaleY()));
                        channel1.setUnits(item.getTooltip());
                        channelList.addChannel(channel1);
                    }
                }

            } finally {
                // The iterator is disposed in finally only if it implements IDisposable, so it is
                // disposed even when an element throws partway through the loop.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // An empty list is not attached, so any channel properties the device already had stay as
        // they were.
        if (channelList.getChannels().length > 0) {
            device.setChannelProperties(channelList);
        }
    }

}
