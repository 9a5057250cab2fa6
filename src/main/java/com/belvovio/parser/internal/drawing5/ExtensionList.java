/*
 * Transfers tag data between an ICustomData holder and an extension-list record: applyTags fills
 * the holder's storage and tags from the record, and removeTags writes the holder's tags into one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.common.api.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.records2.ListContainerRecord;

class ExtensionList
{
    static void applyTags(ICustomData customDataHolder, ListContainerRecord extLst)
    {
        if (extLst == null)
        {
            return;
        }

        // Any ICustomData other than CustomData makes this cast throw ClassCastException.
        CustomData customData = (CustomData)customDataHolder;
        customData.getStorage().load(extLst.getListsWithLevel());
        TagsConverter.readTags(customData.getTags(), extLst);
    }

    static void removeTags(ICustomData customDataHolder, ListContainerRecord extLst)
    {
        if (customDataHolder == null ||
            customDataHolder.getTags() == null || customDataHolder.getTags().size() == 0)
        {
            return;
        }

        // The holder has tags but there is no record to write them into, so the call is treated as
        // invalid.
        if (extLst == null)
        {
            throw new InvalidOperationException();
        }

        TagsConverter.writeTags(customDataHolder.getTags(), extLst);
    }
}
