/*
 * Names numeric object type ids as long constants and registers matching name-value pairs with
 * EnumHelper for this class, with Long as the value type. InkGroupBuilder passes the
 * inkShapesSetId value as a literal when reading each stroke, and InkStrokeBuilder passes the
 * inkShapeId value when reading child shapes. The constants and the registration list are written
 * out separately, so a new id needs to be added in both places with the same value.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;

public final class PropertyIdRegistry extends EnumHelper
{
    /**
     * Shares the value 1179649 with paragraphStyleOneNoteOnlineId, and the registration below adds
     * a name for each of them.
     */
    public static final long readOnlyAuthorContainerId = 1179649L;
    public static final long persistableTocContainerId = 131073L;
    public static final long sectionNodeId = 393223L;
    public static final long pageSeriesNodeId = 393224L;
    public static final long pageNodeId = 393227L;
    public static final long outlineNodeId = 393228L;
    public static final long outlineElementNodeId = 393229L;
    public static final long richTextOENodeId = 393230L;
    public static final long imageNodeId = 393233L;
    public static final long numberListNodeId = 393234L;
    public static final long outlineGroupId = 393241L;
    public static final long tableNodeId = 393250L;
    public static final long tableRowNodeId = 393251L;
    public static final long tableCellNodeId = 393252L;
    public static final long titleNodeId = 393260L;
    public static final long pageMetaDataId = 131120L;
    public static final long sectionMetaDataId = 131121L;
    public static final long embeddedFileNodeId = 393269L;
    public static final long pageManifestNodeId = 393271L;
    public static final long conflictPageMetaDataId = 131128L;
    public static final long versionHistoryContentId = 393276L;
    public static final long versionProxyId = 393277L;
    public static final long noteTagSharedDefinitionContainerId = 1179715L;
    public static final long revisionMetaDataId = 131140L;
    public static final long versionHistoryMetaDataId = 131142L;
    public static final long paragraphStyleObjectId = 1179725L;
    public static final long paragraphStyleOneNoteOnlineId = 1179649L;
    public static final long pictureContainer14Id = 524345L;
    public static final long embeddedFileContainerId = 524342L;
    public static final long embeddedFileContainer1Id = 524346L;
    public static final long inkDrawingOrParagraphId = 393236L;
    public static final long inkBrushId = 1179720L;
    /**
     * 131143 is the type InkStrokeBuilder passes to readObjects for a stroke's child shapes.
     */
    public static final long inkShapeId = 131143L;
    /**
     * 131131 is the type InkGroupBuilder passes to tryReadObject for each stroke key it dequeues.
     */
    public static final long inkShapesSetId = 131131L;
    
    static {
        // The anonymous subclass adds its entries in an instance initializer. The whole list is
        // therefore registered once, in this order, when the static block runs at class
        // initialization.
        EnumHelper.register(new EnumHelper.RegistrationEntry(PropertyIdRegistry.class, Long.class) {
            {
                // Registered names are spelled independently of the constant names; for example,
                // 1179725 is registered as ParagraphStyleObjectOrForText while its constant is
                // paragraphStyleObjectId.
                this.add("ReadOnlyPersistablePropertyContainerForAuthor", 1179649L);
                this.add("PersistablePropertyContainerForTocOrTocSection", 131073L);
                this.add("SectionNode", 393223L);
                this.add("PageSeriesNode", 393224L);
                this.add("PageNode", 393227L);
                this.add("OutlineNode", 393228L);
                this.add("OutlineElementNode", 393229L);
                this.add("RichTextOENode", 393230L);
                this.add("ImageNode", 393233L);
                this.add("NumberListNode", 393234L);
                this.add("OutlineGroup", 393241L);
                this.add("TableNode", 393250L);
                this.add("TableRowNode", 393251L);
                this.add("TableCellNode", 393252L);
                this.add("TitleNode", 393260L);
                this.add("PageMetaData", 131120L);
                this.add("SectionMetaData", 131121L);
                this.add("EmbeddedFileNode", 393269L);
                this.add("PageManifestNode", 393271L);
                this.add("ConflictPageMetaData", 131128L);
                this.add("VersionHistoryContent", 393276L);
                this.add("VersionProxy", 393277L);
                this.add("NoteTagSharedDefinitionContainer", 1179715L);
                this.add("RevisionMetaData", 131140L);
                this.add("VersionHistoryMetaData", 131142L);
                this.add("ParagraphStyleObjectOrForText", 1179725L);
                // A second name for 1179649, which is already registered above as
                // ReadOnlyPersistablePropertyContainerForAuthor.
                this.add("ParagraphStyleObjectOneNoteOnline", 1179649L);
                this.add("PictureContainer14", 524345L);
                this.add("EmbeddedFileContainer", 524342L);
                this.add("EmbeddedFileContainer1", 524346L);
                this.add("InkDrawingOrParagraph", 393236L);
                this.add("InkBrush", 1179720L);
                this.add("InkShape", 131143L);
                this.add("InkShapesSet", 131131L);
            }
        });
    }
    
    /**
     * The private constructor keeps code outside the class from creating instances, leaving only
     * the static constants and the registration.
     */
    private PropertyIdRegistry() {
    }
}
