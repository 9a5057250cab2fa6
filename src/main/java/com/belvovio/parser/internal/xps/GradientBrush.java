/*
 * Base for gradient brushes: holds the ordered gradient stops plus color interpolation and spread
 * settings. They come either from a stop list or from a GradientStops property element in page
 * XML. The stop-list constructor rebinds image-brush stops that belong to another document
 * context. The copy methods split the work: copyProperties shares the stop list, copyDeepFrom
 * clones each stop into this context, and copyFrom copies the scalar settings. freezeStops reaches
 * every stop before the base class.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.shared.engine.internal.xml.XmlElement;
import com.belvovio.parser.internal.core.shared.engine.internal.xml.XpsNodeList;

import java.util.ArrayList;
import java.util.List;

public abstract class GradientBrush extends XpsBrush {

    private List<GradientStop> gradientStops;
    private XpsInterpolationMode interpolation = XpsInterpolationMode.SRgbLinearInterpolation;
    private XpsSpreadMethod spreadMethod = XpsSpreadMethod.Pad;
    private String mappingMode = "Absolute";

    /**
     * A parallel copy is built in which image-brush stops owned by another context get an
     * ImageBrush whose resource is created in this context. That copy replaces the caller's list
     * only if at least one such foreign stop was found; otherwise the given list is kept as is.
     */
    GradientBrush(XpsDocumentContext context, List<GradientStop> gradientStops) {
        super(context);
        this.gradientStops = gradientStops;

        List<GradientStop> copy = new ArrayList<GradientStop>();
        boolean fullCopy = false;

        for (GradientStop gradientStop : gradientStops) {
            if (!(gradientStop.getBrush() instanceof ImageBrush)) {
                copy.add(gradientStop.copy());
                continue;
            }

            ImageBrush imageBrush = (ImageBrush)gradientStop.getBrush();
            copy.add(new GradientStop(context, imageBrush.getResource().getOwner() == context ? imageBrush : new ImageBrush(XpsResource.create(ImageResource.class, context, imageBrush.getResource()), imageBrush.getViewport(), imageBrush.stretch), gradientStop.getOffset()));

            if (imageBrush.getResource().getOwner() != context) {
                fullCopy = true;
            }
        }

        if (fullCopy) {
            this.gradientStops = copy;
        }
    }

    GradientBrush(XmlElement xmlElement, XpsDocumentContext context) {
        super(context);
    }

    @Override
    void readXml(XmlElement xmlElement) {
        // The property element is looked up under the fpage prefix using namespaces from the
        // FixedPage on top of the scope stack, so a page must be on that stack while reading.
        XpsNodeList gradientStopNodes = xmlElement.selectNodes(
                StringHelper.concat(new String[]{"fpage:", xmlElement.getName(), ".GradientStops"}),
                ((FixedPage)context.getScopeStack().peek()).getResources().getNamespaces());

        // Exactly one property element is accepted; none or several throw
        // IllegalArgumentException, as does a property with no GradientStop children.
        if (gradientStopNodes.getCount() == 0 || gradientStopNodes.getCount() > 1) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", "GradientStops", xmlElement.getName()));
        }

        XmlElement gradientStopElement = (XmlElement) gradientStopNodes.get(0);
        XpsNodeList elements = gradientStopElement.selectNodes(
                "fpage:GradientStop",
                ((FixedPage)context.getScopeStack().peek()).getResources().getNamespaces());

        if (elements.getCount() == 0) {
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", "GradientStops", xmlElement.getName()));
        }

        gradientStops = readStops(gradientStopElement, context);
        // Interpolation and spread keep their defaults, SRgbLinearInterpolation and Pad, when the
        // attribute is missing or empty; the base class reads its attributes only after these.
        String colorInterpolationModeString = XpsUtils.getStringAttribute(xmlElement, "ColorInterpolationMode");
        if (!StringHelper.isNullOrEmpty(colorInterpolationModeString)) {
            interpolation = XpsInterpolationMode.fromName(colorInterpolationModeString);
        }

        String spreadMethodString = XpsUtils.getStringAttribute(xmlElement, "SpreadMethod");
        if (!StringHelper.isNullOrEmpty(spreadMethodString)) {
            spreadMethod = XpsSpreadMethod.valueOf(spreadMethodString);
        }

        super.readXml(xmlElement);

    }

    private List<GradientStop> readStops(XmlElement xmlElement, XpsDocumentContext context) {
        List<GradientStop> newGradientStops = new ArrayList<GradientStop>();

        // One GradientStop is built from every child element of the property, not only from those
        // matched by the GradientStop query.
        for (XmlElement stopNode : (Iterable<XmlElement>) xmlElement) {
            newGradientStops.add(new GradientStop(stopNode, context));
        }

        return newGradientStops;
    }

    public List<GradientStop> getGradientStops() {
        return gradientStops;
    }

    public void setGradientStops(List<GradientStop> value) {
        gradientStops = value;
    }

    public XpsInterpolationMode getInterpolation() {
        return interpolation;
    }

    public void setInterpolation(XpsInterpolationMode value) {
        interpolation = value;
    }

    public XpsSpreadMethod getSpreadMethod() {
        return spreadMethod;
    }

    public void setSpreadMethod(XpsSpreadMethod value) {
        spreadMethod = value;
    }

    String getMappingMode() {
        return mappingMode;
    }

    @Override
    void copyProperties(XpsBaseElement from) {
        GradientBrush template = (GradientBrush)from;
        // Shares the template's list object instead of copying its stops.
        setGradientStops(template.getGradientStops());

        super.copyProperties(from);
    }

    @Override
    void copyDeepFrom(XpsBaseElement template) {
        GradientBrush gradientBrush = (GradientBrush)template;
        if (gradientBrush.getGradientStops() != null) {
            gradientStops = new ArrayList<GradientStop>();
            for (GradientStop gradientStop : gradientBrush.gradientStops) {
                // Each stop is deep-cloned into this brush's context; a null list on the template
                // leaves this brush's stops as they were.
                gradientStops.add((GradientStop)gradientStop.cloneWith(true, context));
            }
        }

        super.copyDeepFrom(template);
    }

    @Override
    void copyFrom(XpsBaseElement template) {
        GradientBrush gradientBrush = (GradientBrush)template;
        interpolation = gradientBrush.interpolation;
        spreadMethod = gradientBrush.spreadMethod;

        super.copyFrom(gradientBrush);
    }

    @Override
    void freezeStops() {
        for (GradientStop stop : getGradientStops()) {
            stop.freezeStops();
        }

        super.freezeStops();
    }

}
