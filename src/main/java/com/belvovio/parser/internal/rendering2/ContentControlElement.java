/*
 * Wraps a ContentControl layout node for the rendering layer and reads most values from its
 * structured document tag. The control type number decides the behaviour: type 0 exposes the tag's
 * text and type 2 exposes its list items, while other types get empty or null results.
 * getSelectedIndexValue finds the two paired portions that bound the control and packs two lengths
 * into one long. getControlInfo reuses that packed value as the width of the control's rectangle.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

final class ContentControlElement extends ControlWrapperBase
{
    /**
     * prepare() runs only when the node really is a ContentControl; every getter below casts
     * layoutNode to ContentControl without checking.
     */
    ContentControlElement(LayoutNode2 ctrl) throws Exception {
        super(ctrl);
        if (ctrl instanceof ContentControl)
        {
            ((ContentControl)ctrl).prepare();
        }
    }

    private StructuredDocumentTag getStructuredTag()
    {
        return ((ContentControl)layoutNode).getTag();
    }

    @Override
    final int getControlType() throws Exception {
        return ((ContentControl)layoutNode).getControlType();
    }

    @Override
    final boolean isContentEditable()
    {
        // Editable exactly when the tag's contents are not locked.
        if (getStructuredTag().getLockContents() == false)
        {
            return true;
        }
        return false;
    }

    @Override
    final String getTextValue() throws Exception {
        // Only type 0 yields the tag text; every other type gets an empty string rather than null.
        if (getControlType() == 0)
        {
            return getStructuredTag().getText();
        }
        else
        {
            return "";
        }
    }

    @Override
    final String getPlaceholderText()
    {
        return "";
    }

    @Override
    final int getMaxLength()
    {
        return 0;
    }

    @Override
    final int getListItemCount() throws Exception
    {
        if (getControlType() == 2)
        {
            // For type 2 this returns the number of list items. Other types give 0.
            return getStructuredTag().getListItems().getCount();
        }
        else
        {
            return 0;
        }
    }

    @Override
    final ArrayList<String> getListItemTexts() throws Exception {
        // Builds a new list of display texts in list order for type 2.
        if (getControlType() == 2)
        {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < getStructuredTag().getListItems().getCount(); ++i)
            {
                com.belvovio.parser.internal.chart.render.internal.ListHelper.add(list, getStructuredTag().getListItems().get(i).getDisplayText());
            }
            return list;
        }
        else
        {
            // Other types get null here, unlike getTextValue, which returns "", so callers must
            // check for null.
            return null;
        }
    }

    @Override
    final String getName()
    {
        // The name is the tag's numeric id in decimal, so id 17 gives "17".
        return Integer.toString(getStructuredTag().getId());
    }

    @Override
    final long getSelectedIndexValue() throws Exception {
        switch (getControlType())
        {
            // Types 0 and 2 share one computation: a portion of kind 2 is used as the end marker
            // and one of kind 3 as the start marker, and whichever the current portion is not is
            // taken from its counterpart.
            case 0:
            case 2:
                Container2 txtContent = (Container2)getPortion().getParent();

                Portion portionEnd;
                if (getPortion().getKind() == 2)
                {
                    portionEnd = getPortion();
                }
                else
                {
                    portionEnd = getPortion().getCounterpart();
                }
                Portion portionStart;
                if (getPortion().getKind() == 3)
                {
                    portionStart = getPortion();
                }
                else
                {
                    portionStart = getPortion().getCounterpart();
                }

                int startIndex;
                // When the markers sit in different containers, the distance runs from the end
                // marker to the end of its container's content; otherwise it runs from the start
                // marker's end position to the end marker's position. For example, an end position
                // of 10 and a position of 4 give 6.
                if ((Container2)portionStart.getParent() != (Container2)portionEnd.getParent())
                {
                    startIndex = ((Container2)portionEnd.getParent()).getContentEnd() - portionEnd.getPosition();
                }
                else
                {
                    startIndex = portionStart.getEndPosition() - portionEnd.getPosition();
                }

                // Packs the computed distance with the text length of the current portion's parent
                // container.
                return com.belvovio.parser.internal.chart.render.internal.NodeUtils.toLong(com.belvovio.parser.internal.chart.render.internal.ListHelper.combine(startIndex, txtContent.getTextLength()));
            case 1:
                Portion startPortion;
                // For type 1 only the kind 2 marker is used; its next sibling must be a Portion,
                // and that portion's content size fills both halves of the packed value.
                if (getPortion().getKind() == 2)
                {
                    startPortion = getPortion();
                }
                else
                {
                    startPortion = getPortion().getCounterpart();
                }

                Portion endPortion2 = (Portion)startPortion.getNextSibling();
                startPortion.getCounterpart();
                int length = endPortion2.getContent().getSize();
                return com.belvovio.parser.internal.chart.render.internal.NodeUtils.toLong(com.belvovio.parser.internal.chart.render.internal.ListHelper.combine(length, length));

            default:
                // Any control type other than 0, 1 or 2 is rejected.
                throw new IllegalStateException("Unknown control type.");
        }
    }

    @Override
    final com.belvovio.parser.internal.chart.render.internal.RectF getControlInfo() throws Exception {
        // Keeps the base x, y and height, but the width is the low 32 bits of the packed selection
        // value, read as float bits.
        return new com.belvovio.parser.internal.chart.render.internal.RectF(super.getControlInfo().getX(), super.getControlInfo().getY(), Float.intBitsToFloat((int)getSelectedIndexValue()), super.getControlInfo().getHeight());
    }
}
