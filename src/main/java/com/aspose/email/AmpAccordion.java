/*
 * Renders an accordion of Section objects in two forms. toAmpHtml writes a decoded opening string,
 * then an optional string for each of the two boolean flags, the base component's attributes and
 * ">", then each section's AMP output and a decoded closing string. toHtml simply joins each
 * section's plain HTML. The sections live in one i list, which getSections exposes through
 * i.toJava.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

/**
 * Accordion component that renders its sections as AMP or plain HTML.
 */
public class AmpAccordion extends AmpComponent {

    /**
     * Final and created in the constructor; getSectionCollection returns this same list, so
     * sections added to it appear in both renderings.
     */
    private final i<Section> sections;
    private boolean disableSessionStates;
    private boolean expandSingleSection;

    public AmpAccordion() {
        sections = new i<Section>();
    }

    public final List<Section> getSections() {
        return i.toJava(this.getSectionCollection());
    }

    i<Section> getSectionCollection() {
        return sections;
    }

    public final boolean getDisableSessionStates() {
        return disableSessionStates;
    }

    public final void setDisableSessionStates(boolean value) {
        disableSessionStates = value;
    }

    public final boolean getExpandSingleSection() {
        return expandSingleSection;
    }

    public final void setExpandSingleSection(boolean value) {
        expandSingleSection = value;
    }

    @Override
    public String getRequiredScript() {
        return ByteStringDecoder.decode(new byte[] {});
    }

    @Override
    public String toAmpHtml() {
        t sb = new t(ByteStringDecoder.decode(new byte[] {}));

        // When a flag is false, r.a is appended in place of its string.
        sb.jv(getDisableSessionStates() ? ByteStringDecoder.decode(new byte[] {}) : r.a);
        sb.jv(getExpandSingleSection() ? ByteStringDecoder.decode(new byte[] {}) : r.a);
        sb.jv(this.getAttributes().toAmpHtml());
        // The opening tag closes only after all attributes are written, so section markup follows
        // it.
        sb.jw(">");

        for (Section section : sections) {
            sb.jv(section.toAmpHtml());
        }

        sb.jw(ByteStringDecoder.decode(new byte[] {}));

        return sb.toString();
    }

    @Override
    public String toHtml() {
        // The plain HTML form writes no wrapper, flags or attributes, only the sections in list
        // order.
        t sb = new t();

        for (Section section : sections) {
            sb.jv(section.toHtml());
        }

        return sb.toString();
    }
}
