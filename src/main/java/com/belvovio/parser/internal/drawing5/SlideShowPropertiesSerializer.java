/*
 * Reads and writes the presentationPr element. Its show properties go into the presentation's
 * SlideShowSettings, and four extension values go into DisplaySettings and the protection manager.
 * readFrom scans for the element, copies the extension values and then builds the settings through
 * readSettings. writeTo does the reverse, with writeSettings updating the settings' markup element
 * before it is serialized. Both create DisplaySettings on the presentation when it has none, and
 * readFrom runs between initialize and onStart while writeTo runs between saveState and onFinish.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class SlideShowPropertiesSerializer extends com.belvovio.parser.internal.c.a.s.internal.opc.AbstractVmlPart {
    final void readFrom(Presentation presentation) {
        initialize();
        com.belvovio.parser.internal.c.a.s.internal.markup.PresentationProperties properties = null;
        while (getReader().readNext()) {
            // Only a presentationPr element at depth 1 is handled; if several appear, each one's
            // values overwrite the previous ones, and properties keeps the last.
            if (getReader().getDepth() == 1 && "presentationPr".equals(getReader().getLocalName())) {
                DisplaySettings displaySettings = presentation.getPresentationPart().getDisplaySettings();
                if (displaySettings == null) {
                    displaySettings = new DisplaySettings();
                    presentation.getPresentationPart().setDisplaySettings(displaySettings);
                }

                // The properties are built from the reader while it is positioned on this element,
                // and the four extension values are then pulled from them through static helpers.
                properties = new com.belvovio.parser.internal.c.a.s.internal.markup.PresentationProperties(getReader());
                com.belvovio.parser.internal.c.a.s.internal.markup.BoolValElement discardImageEditData = com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.readDiscardImageEditData(
                        properties.getExtensions());
                com.belvovio.parser.internal.c.a.s.internal.markup.PresentationValue defaultImageDpi = com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.readDefaultImageDpi(
                        properties.getExtensions());
                com.belvovio.parser.internal.c.a.s.internal.markup.PresentationBooleanElement chartTrackingRefBased = com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.readChartTrackingRefBased(
                        properties.getExtensions());
                com.belvovio.parser.internal.c.a.s.internal.markup.ValueFlag readonlyRecommended = com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.readReadonlyRecommended(
                        properties.getExtensions());

                // Each extension value is applied only when present, so a missing one leaves the
                // current setting alone; the same four mappings are written back in writeTo.
                if (discardImageEditData != null) {
                    displaySettings.setEnabled(discardImageEditData.getValue());
                }
                if (defaultImageDpi != null) {
                    displaySettings.setDelay(defaultImageDpi.getValue());
                }
                if (chartTrackingRefBased != null) {
                    displaySettings.setAutoSize(chartTrackingRefBased.getValue());
                }
                if (readonlyRecommended != null) {
                    presentation.getProtectionManager().setReadOnlyRecommended(readonlyRecommended.getValue());
                }
            }
        }

        // When no presentationPr element was found, readSettings receives a null node.
        com.belvovio.parser.internal.c.a.s.internal.markup.ShowProperties mainSettings = null;
        if (properties != null) {
            mainSettings = properties.getShowProperties();
        }

        presentation.setSlideShowSettings(readSettings(presentation, mainSettings));
        onStart();
    }

    final void writeTo(Presentation presentation) {
        saveState();
        // DisplaySettings is created and attached if missing, so the four extension writes below
        // have an object to read from.
        DisplaySettings displaySettings = presentation.getPresentationPart().getDisplaySettings();
        if (displaySettings == null) {
            displaySettings = new DisplaySettings();
            presentation.getPresentationPart().setDisplaySettings(displaySettings);
        }

        // A fresh properties object is built on each write rather than reusing what was read.
        com.belvovio.parser.internal.c.a.s.internal.markup.PresentationProperties properties = new com.belvovio.parser.internal.c.a.s.internal.markup.PresentationProperties();
        SlideShowSettings mainSettings = presentation.getSlideShowSettings();
        // writeSettings updates mainSettings.element in place, and that same element becomes the
        // show properties written out.
        writeSettings(mainSettings);
        properties.setShowProperties(mainSettings.element);
        com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase extensions = properties.getExtensions();
        // Extensions are added when the new properties has none, so the four setters below always
        // get a container.
        if (extensions == null) {
            extensions = properties.addExtensions();
        }

        com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.setDiscardImageEditData(extensions,
                displaySettings.isEnabled());
        com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.setDefaultImageDpi(extensions,
                displaySettings.getDelay());
        com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.setChartTrackingRefBased(extensions,
                displaySettings.isAutoSize());
        com.belvovio.parser.internal.c.a.s.internal.markup.PresentationExtensions.setReadonlyRecommended(extensions,
                presentation.getProtectionManager().getReadOnlyRecommended());
        properties.writeTo(null, getWriter(), "presentationPr");
        onFinish();
    }

    /**
     * Copies the settings' object model back into its ShowProperties element: show type, slide
     * range and pen color.
     */
    private static void writeSettings(SlideShowSettings settings) {
        com.belvovio.parser.internal.c.a.s.internal.markup.ShowProperties element = settings.element;
        SlideShowType showType = settings.getSlideShowType();


        com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject type;
        // BrowsedByIndividual becomes "browse" with its scrollbar flag and BrowsedAtKiosk becomes
        // "kiosk"; any other type becomes "present" with AllSlides.
        if (ObjectCasts.isInstanceOf(showType, BrowsedByIndividual.class)) {
            BrowsedByIndividual speaker = (BrowsedByIndividual) showType;
            com.belvovio.parser.internal.c.a.s.internal.markup.ScrollbarSetting scroll = new com.belvovio.parser.internal.c.a.s.internal.markup.ScrollbarSetting();
            scroll.setShowScrollbar(speaker.getShowScrollbar());
            type = new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("browse", scroll);
        } else if (ObjectCasts.isInstanceOf(showType, BrowsedAtKiosk.class)) {
            BrowsedAtKiosk kiosk = (BrowsedAtKiosk) showType;
            // Reuses the kiosk's own timeout element when it has one, otherwise a new
            // RestartTimeoutElement.
            com.belvovio.parser.internal.c.a.s.internal.markup.RestartTimeoutElement timeOut = kiosk.element != null ? kiosk.element
                    : new com.belvovio.parser.internal.c.a.s.internal.markup.RestartTimeoutElement();
            type = new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("kiosk", timeOut);
        } else {
            type = new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("present",
                    new com.belvovio.parser.internal.c.a.s.internal.markup.AllSlides());
        }

        element.setShowType(type);
        com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject range;

        // With a slides range set, a new sldRg range carries its start and end. Otherwise the
        // element's existing range is written back unchanged, so range kinds that readSettings
        // does not map to SlidesRange survive a read-write round trip.
        if (settings.getSlides() != null) {
            com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange timeRange = new com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange();
            timeRange.setStart(settings.getSlides().getStart());
            timeRange.setEnd(settings.getSlides().getEnd());
            range = new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("sldRg", timeRange);
        } else {
            range = element.getSlideRange();
        }

        element.setSlideRange(range);
        IColorFormat source = settings.getPenColor();

        // A color type of -1 means no pen color is set
        if (source.getColorType() != -1) {
            // The pen color element is created on first use, before ColorWriter applies the source
            // color to it.
            if (element.getPenColor() == null) {
                element.addPenColor();
            }

            ColorWriter.applyColorSettingWithDefault(source, element.getPenColor());
        } else {
            // Without a pen color, the element's pen color is removed by setting it to null.
            element.setPenColor((com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice) null);
        }

    }

    /**
     * Rebuilds the settings object model from a ShowProperties node, the inverse of writeSettings.
     */
    private static SlideShowSettings readSettings(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.markup.ShowProperties node) {
        SlideShowSettings settings = new SlideShowSettings(presentation, node);
        com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject type = settings.element.getShowType();
        SlideShowType showType;
        // The show type is chosen by the class of the element inside the named object.
        // ScrollbarSetting gives BrowsedByIndividual and RestartTimeoutElement gives
        // BrowsedAtKiosk, while anything else, or a missing show type, gives the shared
        // PresentedBySpeaker instance.
        if (type != null) {
            if (ObjectCasts.isInstanceOf(type.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ScrollbarSetting.class)) {
                showType = new BrowsedByIndividual((com.belvovio.parser.internal.c.a.s.internal.markup.ScrollbarSetting) type.getElement());
            } else if (ObjectCasts.isInstanceOf(type.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.RestartTimeoutElement.class)) {
                showType = new BrowsedAtKiosk((com.belvovio.parser.internal.c.a.s.internal.markup.RestartTimeoutElement) type.getElement());
            } else {
                showType = PresentedBySpeaker.INSTANCE;
            }
        } else {
            showType = PresentedBySpeaker.INSTANCE;
        }

        settings.setSlideShowType(showType);
        com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject range = settings.element.getSlideRange();
        // Only a TimeRange element becomes a SlidesRange; for any other range element no
        // SlidesRange is set here.
        if (range != null && ObjectCasts.isInstanceOf(range.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange.class)) {
            com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange timeRange = (com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange) range.getElement();
            settings.setSlides(new SlidesRange());
            settings.getSlides().setStart(timeRange.getStart());
            settings.getSlides().setEnd(timeRange.getEnd());
        }

        // A null node passes null as the pen color source to applyColorSetting.
        ColorWriter.applyColorSetting(settings.getPenColor(), node == null ? null : node.getPenColor());
        return settings;
    }

    public SlideShowPropertiesSerializer(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part, com.belvovio.parser.internal.c.a.s.internal.opc.PartSource source) {
        super(part, source);
    }

    public SlideShowPropertiesSerializer(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part, com.belvovio.parser.internal.c.a.s.internal.opc.PartTarget target) {
        super(part, target);
    }
}
