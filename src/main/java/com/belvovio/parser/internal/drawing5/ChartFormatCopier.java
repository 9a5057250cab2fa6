/*
 * Copies four flags and an extension list between an ElementState and a header-footer element, in
 * both directions. The pairing is crossed: header goes with visible, date with locked, footer with
 * enabled and slide number with selected. Both methods use the same pairing, so values round-trip.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;

class ChartFormatCopier {

    public static void copyFormat(ElementState state, HeaderFooter3 headerFooter) {
        if (headerFooter == null) {
            // When the element is missing, the state is reset rather than left holding old values.
            state.reset();
        } else {
            state.setVisible(headerFooter.isShowHeader());
            state.setLocked(headerFooter.isShowDate());
            state.setEnabled(headerFooter.isShowFooter());
            state.setSelected(headerFooter.isShowSlideNumber());
            state.setFormat(headerFooter.getExtLst());
        }
    }

    public static void copyFormatDeferred(ElementState state, DelegateCallback<HeaderFooter3> headerFooterCallback) {
        // The callback creates an element only when some flag is set or a format exists, so an
        // all-default state writes nothing.
        if (state.isVisible() || state.isEnabled() || state.isSelected() || state.isLocked() || state.getFormat() != null) {
            HeaderFooter3 headerFooter = headerFooterCallback.invoke();
            headerFooter.setShowHeader(state.isVisible());
            headerFooter.setShowDate(state.isLocked());
            headerFooter.setShowFooter(state.isEnabled());
            headerFooter.setShowSlideNumber(state.isSelected());
            headerFooter.setExtLst(state.getFormat());
        }
    }
}
