/*
 * Works on ODF text boxes whose content is a sequence of lists, each holding a single item with a
 * single content entry. isInvalidListTextBox checks that shape, together with frame flags and the
 * producer version string, and returns false at the first mismatch. flattenListElements walks the
 * same wrapping, throws at a mismatch, and replaces each wrapper list with its one inner entry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListItem;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2;
import com.belvovio.parser.internal.c.a.s.internal.odf.TextBoxElement;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class TextBoxListHelper {

    /**
     * A null or empty version counts as a match; otherwise only the two version-4 prefixes do, so
     * "OpenOffice/4.1" matches and "OpenOffice.org_project/680m5" does not.
     */
    public static boolean isOpenOfficeDocument(String version) {
        if (StringHelper.isNullOrEmpty(version)) {
            return true;
        }

        return StringHelper.startsWith(version, "OpenOffice/4") || StringHelper.startsWith(version, "OpenOffice.org_project/4");
    }

    public static boolean isOpenOffice680m(String version) {
        return StringHelper.startsWith(version, "OpenOffice.org_project/680m");
    }

    /**
     * Returns true only when the frame is user-transformed (1), the presentation class is 2, the
     * version has the 680m prefix, and every element is a one-item, one-entry list whose "p" entry
     * does not start with a "_TEXT" child. Argument nulls throw before any check.
     */
    public static boolean isInvalidListTextBox(DrawFrame5 frameElementData, TextBoxElement textBoxElement, String version) {
        if (frameElementData == null) {
            throw new ArgumentNullException("frameElementData");
        }

        if (textBoxElement == null) {
            throw new ArgumentNullException("textBoxElement");
        }

        if (frameElementData.getUserTransformed() != 1) {
            return false;
        }

        if (frameElementData.getPresentationClass() != 2) {
            return false;
        }

        // This rejects null and empty versions, so the 680m prefix test below never receives them.
        if (isOpenOfficeDocument(version)) {
            return false;
        }

        if (!isOpenOffice680m(version)) {
            return false;
        }

        // An empty text box is not flagged, so a true result needs at least one list.
        if (textBoxElement.getElements().size() == 0) {
            return false;
        }

        Iterator iterator = textBoxElement.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject listObject = (NamedObject) iterator.next();

                if (!"list".equals(listObject.getName())) {
                    return false;
                }

                ListStyle2 listStyle = (ListStyle2) listObject.getElement();

                if (listStyle.getListItems().length != 1) {
                    return false;
                }

                ListItem listItem = listStyle.getListItems()[0];

                if (listItem.getContent().size() != 1) {
                    return false;
                }

                // Entries other than "p" pass unchecked; a "p" fails when its first child is
                // "_TEXT", so list, item, then p with "_TEXT" first gives false.
                if ("p".equals(listItem.getContent().get_Item(0).getName())) {
                    Paragraph2 paragraph = (Paragraph2) listItem.getContent().get_Item(0).getElement();

                    if (paragraph.getChildren().size() >= 1 && "_TEXT".equals(paragraph.getChildren().get_Item(0).getName())) {
                        return false;
                    }
                }
            }

            return true;
        } finally {
            // The iterator may wrap a disposable enumerator
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Throws on a null or empty input; each list must hold one item whose single entry is "p" or
     * "list", and the result has one entry per input list, in input order.
     */
    public static List<NamedObject> flattenListElements(IGenericList<NamedObject> elementsList) {
        if (elementsList == null) {
            throw new ArgumentNullException("elementsList");
        }

        if (elementsList.size() == 0) {
            throw new ArgumentException("elementsList");
        }

        List<NamedObject> denormalizedList = new List<NamedObject>(elementsList.size());

        Iterator iterator = elementsList.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject listObject = (NamedObject) iterator.next();

                if (!"list".equals(listObject.getName())) {
                    throw new InvalidOperationException();
                }

                ListStyle2 listStyle = (ListStyle2) listObject.getElement();

                if (listStyle.getListItems().length != 1) {
                    throw new InvalidOperationException();
                }

                ListItem listItem = listStyle.getListItems()[0];

                if (listItem.getContent().size() != 1) {
                    throw new InvalidOperationException();
                }

                if (listItem.getContent().size() != 1) {
                    throw new InvalidOperationException();
                }

                if (!"p".equals(listItem.getContent().get_Item(0).getName()) && !"list".equals(listItem.getContent().get_Item(0).getName())) {
                    throw new InvalidOperationException();
                }

                if ("list".equals(listItem.getContent().get_Item(0).getName())) {
                    ListStyle2 nestedListStyle = (ListStyle2) listItem.getContent().get_Item(0).getElement();
                    // The nested list takes the outer list's style name, which would otherwise be
                    // lost when the wrapper is dropped. This changes the input element in place.
                    nestedListStyle.setStyleName(listStyle.getStyleName());
                }

                denormalizedList.addItem(listItem.getContent().get_Item(0));
            }
        } finally {
            // The iterator is disposed even when a shape check throws partway through the walk.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return denormalizedList;
    }
}
