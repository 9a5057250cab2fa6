/*
 * Reads the children of one XML element and appends a RevisionUserInfo to the shared collection
 * for each child named userInfo. Each entry's dateTime, guid, id and name are filled from that
 * child's attributes, and every other child is skipped.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.time.DateTimeFormatter;
import com.belvovio.parser.internal.chart.layout.platform.util.lookup.AttributeNameSet;

class RevisionUserInfoReader
{
    private RevisionLogCollection userInfoAttributes;

    /**
     * The order matters: the switch in read maps indexes 0 to 3 to dateTime, guid, id and name, in
     * that order.
     */
    private static final AttributeNameSet USER_INFO_ATTRIBUTES = new AttributeNameSet(
        "dateTime", "guid", "id", "name");

    RevisionUserInfoReader(RevisionLogCollection userInfoAttributes)
    {
    	this.userInfoAttributes= userInfoAttributes;
    }

    void read(XmlReader2 reader) throws Exception
    {
        reader.moveToContent();
        // An empty element has no children, so the method returns before reading past it.
        if (reader.isEmptyElement())
            return;

        reader.read();
        while (XmlReaderUtil.hasNextChild(reader))
        {
            if ("userInfo".equals(reader.getLocalName()))
            {
                RevisionUserInfo userInfo = new RevisionUserInfo();
                // The entry is added before its attributes are parsed, so an attribute that throws
                // leaves a partly filled entry in the collection. A userInfo child with no
                // attributes still adds an entry with default fields.
                this.userInfoAttributes.userInfos.add(userInfo);
                if (reader.hasAttributes())
                {
                    while (reader.moveToNextAttribute())
                    {
                        // An attribute name outside the set yields an index that no case matches,
                        // so it is ignored.
                        switch (USER_INFO_ATTRIBUTES.indexOf(reader.getLocalName()))
                        {
                            case 0:
                            	userInfo.dateTime = DateTimeFormatter.parse(reader.getValue());
                                break;
                            case 1:
                            	userInfo.guid = reader.readGuid().asString();
                                break;
                            case 2:
                            	userInfo.id = reader.getIntValue(0);
                                break;
                            case 3:
                            	userInfo.name = reader.getStringValue();
                                break;
                        }
                    }
                    // Moves back from the last attribute to the element itself, so that the
                    // following skip passes over the whole userInfo child.
                    reader.moveToElement();
                }
            }
            // Called for every child, matching or not, which is how the loop advances to the next
            // sibling.
            reader.skip();
        }
    }
}
