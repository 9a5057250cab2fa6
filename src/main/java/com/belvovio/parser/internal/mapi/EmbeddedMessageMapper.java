/*
 * Maps an embedded message subtree onto a MapiAttachment and derives its file names. apply builds
 * one attachment from the tree nodes, letting each node's writer either apply itself or write its
 * own properties. It then calls setFileName and stores the attachment on the container message if
 * the attachment gained any properties. setFileName takes the name from the embedded message's
 * subject, stripped of characters not allowed in file names, or else from an existing attachment
 * property. It then fills in the long name, short name and extension properties.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class EmbeddedMessageMapper extends PropertyApplierBase {


    /**
     * j is added to each tag in the containsKey checks, so newAdd true looks for tag+1 and false
     * looks for the tag itself. The method returns early unless the object data is an Outlook
     * message.
     */
    static void setFileName(MapiAttachment att, boolean newAdd) {
        int j = newAdd ? 1 : 0;
        MapiObjectProperty message = att.getObjectData();
        if (message == null || !message.isOutlookMessage())
            return;
        String extension = StringDecoder.decode(new byte[]{});

        // The second subject tag is tried only when the first is absent, and the text is read
        // using the message's code page.
        MapiProperty altSubject = message.getProperties().get_Item(3604510L);
        if (altSubject == null)
            altSubject = message.getProperties().get_Item(3604511L);
        if (altSubject != null && !StringHelper.isNullOrEmpty(altSubject.getString())) {
            String subject = altSubject.getString(getCodePage(message));
            subject = StringHelper.trim(subject);
            // After trimming, colons are removed and /, *, ?, ", <, > and | become spaces, so "Re:
            // a/b?" becomes "Re a b ".
            subject = StringHelper.replace(subject, ":", StringHelper.empty);
            subject = StringHelper.replace(subject, '/', ' ');
            subject = StringHelper.replace(subject, '*', ' ');
            subject = StringHelper.replace(subject, '?', ' ');
            subject = StringHelper.replace(subject, '"', ' ');
            subject = StringHelper.replace(subject, '<', ' ');
            subject = StringHelper.replace(subject, '>', ' ');
            subject = StringHelper.replace(subject, '|', ' ');
            String msgFileName = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{subject, extension});
            String msgShortFileName = toShortFileName(subject, extension);
            // An existing short-name property is kept, while the long name and the extension are
            // always overwritten.
            if (!att.getProperties().containsKey(923009054L + j))
                att.setPropertyString(923009054L, msgShortFileName, newAdd);
            att.setPropertyString(923205662L, msgFileName, newAdd);
            att.setPropertyString(922943518L, extension, newAdd);
        } else {
            att.setPropertyString(922943518L, extension, newAdd);
            // Once the extension is set, there is nothing else to derive unless a stored name
            // property already exists.
            if (!att.getProperties().containsKey(805371934L + j))
                return;
            String fileName = att.getProperties().get_Item(805371934L + j).getString();
            String longFileName = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{fileName, extension});
            if (fileName != null) {
                String shortFileName = toShortFileName(fileName, extension);
                att.setPropertyString(923205662L, longFileName, newAdd);
                if (!att.getProperties().containsKey(923009054L + j))
                    att.setPropertyString(923009054L, shortFileName, newAdd);
            }
        }
    }

    // Builds an 8.3-style short file name; non-ASCII characters become 'X'.
    private static String toShortFileName(String fullFileName, String extension) {
        TextBuilder2 nlstringNoExt = new TextBuilder2();
        for (int i = 0; i < fullFileName.length(); ++i) {
            if (fullFileName.charAt(i) > '\u007f')
                nlstringNoExt.append('X');
            else
                nlstringNoExt.append(fullFileName.charAt(i));
        }
        // Only the extension is capped at four characters here; the name body is limited later by
        // the 8-character rule.
        String hash8Char = StringHelper.normalize(extension);
        String hash16Char = StringHelper.normalize(nlstringNoExt.toString());
        if (hash8Char.length() > 4)
            hash8Char = StringHelper.substring(hash8Char, 0, 4);
        hash16Char = StringHelper.replace(hash16Char, ";", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, ".", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, "=", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, " ", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, "\\", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, "[", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, "]", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, "+", StringHelper.empty);
        hash16Char = StringHelper.replace(hash16Char, "-", "_");
        if ((StringHelper.areEqual(hash16Char, StringHelper.empty))) {
            return StringHelper.empty;
        }
        if (hash16Char.length() <= 8) {
            return StringHelper.concat(new String[]{hash16Char, hash8Char});
        } else {
            return StringHelper.concat(new String[]{StringHelper.substring(hash16Char, 0, 6), "~1", hash8Char});
        }
    }

    // Falls back to the default encoding's code page when the message stores none.
    private static int getCodePage(MapiObjectProperty message) {
        // The three tags are tried in order and the first hit wins; the one-element array is how
        // tryGetValue hands back the property it found.
        MapiProperty property;
        int codePage = 0;
        boolean codePageFound = false;

        MapiProperty[] codePageProp = new MapiProperty[1];

        codePageFound =
                message.getProperties().tryGetValue(1071513603L, codePageProp) ||
                        message.getProperties().tryGetValue(1073545219L, codePageProp) ||
                        message.getProperties().tryGetValue(1072758787L, codePageProp);

        property = codePageProp[0];
        if (codePageFound)
            codePage = property.getInt32();
        else
            codePage = TextEncoding.getDefault().getCodePage();

        return codePage;
    }

    @Override
    protected void apply(MapiPropertyContainer container, MapiTreeNode basePath, MapiTreeNodeCollection treeNodes, PropertyStreamMap streamMap) {

        // A null or empty node collection adds nothing to the container.
        if (treeNodes != null && treeNodes.size() > 0) {
            MapiAttachment attachment;

            attachment = new MapiAttachment();

            attachment.codePage = container.getCodePage();

            for (MapiTreeNode treeNode : treeNodes) {
                PropertyWriter currentPath = attachment.createMapiNode(treeNode.getName());
                // Writers that are appliers receive this mapper's context before tryApply runs;
                // when tryApply returns true, writeProperties is skipped for that node.
                if (com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.isInstanceOf(currentPath, PropertyApplierBase.class)) {

                    com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castTo(currentPath, PropertyApplierBase.class).context = context;

                }
                if (PropertyApplierBase.tryApply(currentPath, attachment, treeNode, streamMap)) {
                    continue;
                }

                currentPath.writeProperties(attachment, treeNode, streamMap);
            }

            // The container's isStoreUnicodeOk result becomes the newAdd flag, which decides the
            // tag offsets used in setFileName.
            setFileName(attachment, container.isStoreUnicodeOk());

            // An attachment with no properties is dropped; otherwise it is stored under tag 6 with
            // this mapper's priority.
            if (attachment.getProperties().size() > 0) {
                ((MapiMessage) container).setProperty(attachment, 6L, getPriority());
            }
        }
    }

    /**
     * Fixed priority equal to Long.MAX_VALUE minus 1002.
     */
    @Override
    public long getPriority() {
        return 9223372036854774805L;
    }

}
