/*
 * Models presentation playback settings: string options, flags, a pause duration, animation and
 * transition modes, and a list of custom shows. The reading constructor applies defaults first,
 * then fills fields from matching attributes, then collects show child elements as CustomShow
 * entries. writeContent emits each attribute only when its value differs from the starting value.
 * A freshly built instance therefore writes an element with no attributes, followed by its custom
 * shows in stored order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PresentationSettings2 extends OoxmlHelper {

    /**
     * Null until read; a null value is left out when writing.
     */
    private String startPage;
    private String showMode;
    private boolean fullScreen;
    private boolean endless;
    /**
     * Owned object filled by copyTo, so parsing a pause never alters ZERO_TIME_SPAN.
     */
    private TimeSpan2 pauseDuration = new TimeSpan2();
    private boolean showLogo;
    private boolean forceManual;
    private boolean mouseVisible;
    private boolean mouseAsPen;
    private boolean startWithNavigator;
    private int animations;
    private int transitionOnClick;
    private boolean stayOnTop;
    private boolean showEndOfPresentationSlide;

    private List<CustomShow> customShows;

    public static final TimeSpan2 ZERO_TIME_SPAN = TimeSpan2.ZERO.copy();
    /**
     * Defaults are computed once by the same parse calls the reader uses, so writeContent compares
     * against the exact int that parsing enabled produces.
     */
    public static final int ANIMATIONS_DEFAULT = AnimationType.parse("enabled");
    public static final int TRANSITION_DEFAULT = TransitionType.parse("enabled");

    /**
     * One table serves both passes: indices 0 to 13 are attribute names and index 14 is the show
     * child element. The attribute switch has no case 14, so an attribute named show returns
     * false.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("presentation:start-page", "presentation:show", "presentation:full-screen", "presentation:endless", "presentation:pause", "presentation:show-logo", "presentation:force-manual", "presentation:mouse-visible", "presentation:mouse-as-pen", "presentation:start-with-navigator", "presentation:animations", "presentation:transition-on-click", "presentation:stay-on-top", "presentation:show-end-of-presentation-slide", "show");

    public PresentationSettings2(final XmlReader2 reader) {
        // Defaults must be set, and customShows created, before either pass, since the handlers
        // only overwrite fields or append.
        this.resetFields();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        startPage = value;
                        return true;
                    }
                    case 1: {
                        showMode = value;
                        return true;
                    }
                    case 2: {
                        fullScreen = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 3: {
                        endless = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        // parseDuration turns the text into a TimeSpan2, which is copied into the
                        // owned pauseDuration.
                        parseDuration(value).copyTo(pauseDuration);
                        return true;
                    }
                    case 5: {
                        showLogo = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 6: {
                        forceManual = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 7: {
                        mouseVisible = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 8: {
                        mouseAsPen = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 9: {
                        startWithNavigator = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 10: {
                        animations = AnimationType.parse(value);
                        return true;
                    }
                    case 11: {
                        transitionOnClick = TransitionType.parse(value);
                        return true;
                    }
                    case 12: {
                        stayOnTop = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 13: {
                        showEndOfPresentationSlide = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // Children are read after the attributes; only show elements are kept, each parsed into a
        // CustomShow and appended in document order.
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 14: {
                        CustomShow customShow = new CustomShow(reader);
                        customShows.addItem(customShow);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public PresentationSettings2() {
        this.resetFields();
    }

    /**
     * fullScreen, mouseVisible and showEndOfPresentationSlide start true and the other flags
     * false; startPage and showMode are not set here, so they stay null on a new object.
     */
    private void resetFields() {
        this.fullScreen = true;
        this.endless = false;
        ZERO_TIME_SPAN.copyTo(this.pauseDuration);
        this.showLogo = false;
        this.forceManual = false;
        this.mouseVisible = true;
        this.mouseAsPen = false;
        this.startWithNavigator = false;
        this.animations = ANIMATIONS_DEFAULT;
        this.transitionOnClick = TRANSITION_DEFAULT;
        this.stayOnTop = false;
        this.showEndOfPresentationSlide = true;
        this.customShows = new List<CustomShow>();
    }

    @Override
    public void writeContent(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(elementNamespace, elementName, null);
        if (this.startPage != null) {
            writer.writeMappedAttribute("presentation:start-page", this.startPage);
        }
        if (this.showMode != null) {
            writer.writeMappedAttribute("presentation:show", this.showMode);
        }
        // Flags that start true are written only when false, and those that start false only when
        // true, so each written value is the opposite of its default; for example endless=true is
        // written and endless=false is not.
        if (!this.fullScreen) {
            writer.writeMappedAttribute("presentation:full-screen", this.fullScreen ? "true" : "false");
        }
        if (this.endless) {
            writer.writeMappedAttribute("presentation:endless", this.endless ? "true" : "false");
        }
        // Written through formatDuration from a copy; a zero span is the default and is omitted.
        if (TimeSpan2.isNotEqual(this.pauseDuration, ZERO_TIME_SPAN)) {
            writer.writeMappedAttribute("presentation:pause", formatDuration(this.pauseDuration.copy()));
        }
        if (this.showLogo) {
            writer.writeMappedAttribute("presentation:show-logo", this.showLogo ? "true" : "false");
        }
        if (this.forceManual) {
            writer.writeMappedAttribute("presentation:force-manual", this.forceManual ? "true" : "false");
        }
        if (!this.mouseVisible) {
            writer.writeMappedAttribute("presentation:mouse-visible", this.mouseVisible ? "true" : "false");
        }
        if (this.mouseAsPen) {
            writer.writeMappedAttribute("presentation:mouse-as-pen", this.mouseAsPen ? "true" : "false");
        }
        if (this.startWithNavigator) {
            writer.writeMappedAttribute("presentation:start-with-navigator", this.startWithNavigator ? "true" : "false");
        }
        // Compared with the values parse gives for enabled; any other parsed mode is written back
        // through the matching format call.
        if (this.animations != ANIMATIONS_DEFAULT) {
            writer.writeMappedAttribute("presentation:animations", AnimationType.format(this.animations));
        }
        if (this.transitionOnClick != TRANSITION_DEFAULT) {
            writer.writeMappedAttribute("presentation:transition-on-click", TransitionType.format(this.transitionOnClick));
        }
        if (this.stayOnTop) {
            writer.writeMappedAttribute("presentation:stay-on-top", this.stayOnTop ? "true" : "false");
        }
        if (!this.showEndOfPresentationSlide) {
            writer.writeMappedAttribute("presentation:show-end-of-presentation-slide", this.showEndOfPresentationSlide ? "true" : "false");
        }
        // Each custom show is written with namespace argument presentation and element name show,
        // in list order; the iterator is disposed in finally when it is IDisposable.
        Iterator iterator = this.customShows.iterator();
        try {
            while (iterator.hasNext()) {
                ((CustomShow) iterator.next()).writeContent("presentation", writer, "show");
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Closed after the custom shows so that they nest inside this element.
        writer.writeEndElement();
    }
}
