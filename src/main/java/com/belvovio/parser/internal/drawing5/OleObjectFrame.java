/*
 * Models an OLE object frame that is either linked to an outside file or carries embedded data,
 * along with the picture shown in its place. Setting a link path turns linking on, derives the
 * file names, and clears the relative path and the frame-property title, name and style. Setting
 * embedded data turns linking off and may register a package type for the file's extension. The
 * substitute picture format holds the shown image. getFallbackPictureFormat lazily derives a
 * second format from it and rebuilds that image when the title is marked dirty or the image CRC
 * differs from the last one rendered. Frame data and frame properties live in the base class and
 * are reached through typed casts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.internal.opc.OpcPartContent;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

public class OleObjectFrame extends GraphicalObject implements IOleObjectFrame {
    private String objectName;
    private String objectProgId;
    String linkPath;
    private String linkFileName;
    private String embeddedFileName;
    private String embeddedFileLabel;
    private boolean objectIcon;
    private boolean objectLink;
    private OleEmbeddedDataInfo embeddedData;
    PictureFillFormat substitutePictureFormat;
    PictureFillFormat fallbackPictureFormat;
    /**
     * Low 32 bits of the substitute image CRC last used to build the fallback picture. It starts
     * at 0, so the first comparison differs unless the CRC is 0.
     */
    long iconImageHash;
    private byte[] iconData;
    String substitutePictureTitle;
    /**
     * Starts true, and every non-empty setLinkPathLong sets it back to true.
     */
    boolean updateAutomatic = true;
    private String linkPathRelative;
    private com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 resourceState;
    /**
     * Set when the substitute title changes; cleared once getFallbackPictureFormat has rebuilt the
     * fallback image.
     */
    private boolean iconDirty;

    final com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 getResourceState() {
        return resourceState.copy();
    }

    final void setResourceState(com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 value) {
        resourceState = value.copy();
    }

    /**
     * Name, program id and link strings start empty, while the embedded file name, label and title
     * stay null. Linking starts off, and the substitute format gets fill mode 1.
     */
    OleObjectFrame(ParentContainer parent_Immediate) {
        super(parent_Immediate, new FormatState(), new SmartArtLayoutState());
        this.objectName = "";
        this.objectProgId = "";
        this.linkPath = "";
        this.linkFileName = "";
        this.resourceState = new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2();
        substitutePictureFormat = new PictureFillFormat(this);
        substitutePictureFormat.setPictureFillMode(1);
        this.embeddedData = new OleEmbeddedDataInfo();
        this.lineFormat = new LineFormat(this);
        setRenderer(new OleObjectRenderer(this));
    }

    final boolean isIconHashChanged() {
        // Both sides are compared as unsigned 32-bit values, so a stored -1 matches a CRC whose
        // low 32 bits are all set.
        return(((long) iconImageHash) & 0xFFFFFFFFL) != (((long) ((PPImage)(substitutePictureFormat.getPicture().getImage())).getCrc()) & 0xFFFFFFFFL);
    }

    final boolean isIconDirty() {
        return this.iconDirty;
    }

    final void setIconDirty(boolean value) {
        this.iconDirty = value;
    }

    final FormatState getFrameData() {
        // This must call super.getPptxProps() and not the override below, because that override
        // returns getFrameData() and would recurse without end.
        return (FormatState) super.getPptxProps();
    }

    final SmartArtLayoutState getFrameProperties() {
        // This calls super for the same reason as getFrameData: the getPptProps override routes
        // back here.
        return (SmartArtLayoutState) super.getPptProps();
    }

    public final IPictureFillFormat getSubstitutePictureFormat() {
        return substitutePictureFormat;
    }

    public final String getSubstitutePictureTitle() {
        return substitutePictureTitle;
    }

    public final void setSubstitutePictureTitle(String value) {
        // Marking the icon dirty makes the next getFallbackPictureFormat rebuild the fallback
        // image with the new title.
        substitutePictureTitle = value;
        setIconDirty(true);
    }

    public final String getObjectName() {
        return objectName;
    }

    public final void setObjectName(String value) {
        objectName = value;
    }

    public final String getObjectProgId() {
        return objectProgId;
    }

    public final void setObjectProgId(String value) {
        objectProgId = value;
    }

    final byte[] getIconData() {
        return iconData;
    }

    final void setIconData(byte[] value) {
        // Null just clears the data. A non-null array switches the frame off linking and is copied
        // into a new array of the same length.
        iconData = null;
        if (value != null) {
            setObjectLink(false);
            iconData = new byte[value.length];
            ArrayHelper2.wrap(value).copyTo(ArrayHelper2.wrap(iconData), 0);
        }
    }

    public final String getLinkFileName() {
        // Only a linked frame reports its file name; otherwise the result is empty.
        return isObjectLink() ? linkFileName : "";
    }

    public final String getLinkPathLong() {
        // Precedence is: not linked gives empty, then the absolute link path, then the relative
        // path, and empty when both are null or empty.
        if (!isObjectLink())
            return "";
        if (!StringHelper.isNullOrEmpty(linkPath))
            return linkPath;
        return !StringHelper.isNullOrEmpty(getRelativePath()) ? getRelativePath() : "";
    }

    public final void setLinkPathLong(String value) {
        // A non-empty path turns linking on and resets automatic updating. The file name comes
        // from the path, and the embedded file name is the directory part without its first
        // character.
        if (!StringHelper.isNullOrEmpty(value)) {
            setObjectLink(true);
            linkPath = value;
            updateAutomatic = true;
            try {
                linkFileName = PathUtil.getFileName(linkPath);
                embeddedData.setFileName(StringHelper.substring(PathUtil.getDirectory(linkPath), 1));
            } catch (RuntimeException runtimeException) {
                MiscUtils.ignoreException(runtimeException);
                linkFileName = null;
            }
        } else {
            // An empty or null value clears the path strings and the embedded file name but leaves
            // the link flag as it was.
            linkFileName = "";
            linkPath = "";
            embeddedData.setFileName("");
        }
        // Both branches discard the relative path and the frame-property title, name and style.
        // getLinkPathRelative reads that name, so it returns empty after this call.
        linkPathRelative = "";
        getFrameProperties().setTitle("");
        getFrameProperties().setName("");
        getFrameProperties().setStyle(Guid.EMPTY.toStyle());
    }

    public final String getLinkPathRelative() {
        // The value comes from the frame properties' name, not from linkPathRelative.
        if (!isLinked())
            return "";
        return getFrameProperties().getName();
    }

    public final String getEmbeddedFileLabel() {
        return embeddedFileLabel;
    }

    final void setEmbeddedFileLabel(String value) {
        embeddedFileLabel = value;
    }

    public final String getEmbeddedFileName() {
        return embeddedFileName;
    }

    final void setEmbeddedFileName(String value) {
        embeddedFileName = value;
    }

    public final IOleEmbeddedDataInfo getEmbeddedData() {
        return embeddedData;
    }

    final void setEmbeddedDataInfo(IOleEmbeddedDataInfo value) {
        embeddedData = (OleEmbeddedDataInfo) value;
    }

    final OleEmbeddedDataInfo getEmbeddedDataInfo() {
        return embeddedData;
    }

    public final void setEmbeddedData(IOleEmbeddedDataInfo value) {
        // Rejects null. Otherwise the frame stops being a link, its embedded file name is cleared,
        // and the package type is refreshed only when the new info carries file data.
        if (value == null)
            throw new ArgumentNullException("embeddedData");
        embeddedData = (OleEmbeddedDataInfo) value;
        setObjectLink(false);
        setEmbeddedFileName("");
        if (value.getEmbeddedFileData() != null)
            updateEmbeddedFileType();
    }

    /**
     * Maps the embedded extension to a registered package type and replaces embeddedData with data
     * built for it. For example, extension "xyz" gives the name ".xyz"; if "xyz" is not a key and
     * no registered part is named ".xyz", a new entry under "xyz" is added to the static registry.
     */
    private void updateEmbeddedFileType() {
        String extension = StringHelper.normalize(embeddedData.getEmbeddedFileExtension());
        // An extension that already starts with a dot is used unchanged as the part name.
        String name = StringHelper.startsWith(extension, ".") ? extension : StringHelper.concat(new String[] { ".", extension });
        String typeKey = extension;
        if (!OlePackageTypes.getTypes().containsKey(extension)) {
            typeKey = StringHelper.EMPTY;
            // find a registered type whose part name matches the dotted extension
            Iterator iterator = OlePackageTypes.getTypes().getKeys().iterator();
            try {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (StringHelper.equals(((PackagePartInfo) OlePackageTypes.getTypes().get_Item(key)).getPartName(), name)) {
                        typeKey = key;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed when it supports disposal, even if the search throws.
                if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            if (StringHelper.isNullOrEmpty(typeKey)) {
                typeKey = extension;
                OlePackageTypes.getTypes().addItem(extension, new PackagePartInfo(name, new OpcPartContent(), "0", "package"));
            }
        }
        // This runs on every path: key found directly, found by part name, or just registered.
        setEmbeddedDataInfo(OlePackageTypes.createEmbeddedData(typeKey, embeddedData));
    }

    public final boolean isObjectIcon() {
        return objectIcon;
    }

    public final void setObjectIcon(boolean value) {
        objectIcon = value;
    }

    public final boolean isObjectLink() {
        return isLinked();
    }

    final boolean isLinked() {
        return objectLink;
    }

    final void setObjectLink(boolean value) {
        objectLink = value;
    }

    final PictureFillFormat getFallbackPictureFormat() {
        // Built once by copying the substitute format, and reused on later calls.
        if (fallbackPictureFormat == null) {
            fallbackPictureFormat = new PictureFillFormat(this);
            fallbackPictureFormat.copyFrom(substitutePictureFormat);
        }
        if (isIconHashChanged() || isIconDirty()) {
            // New image bytes are built from the substitute image data, the title, the
            // hash-changed flag and the icon template resource.
            byte[] byteArray
                    = ImageUtils.exportImage(((PPImage) (substitutePictureFormat.getPicture().getImage())).getBinaryData(),
                    getSubstitutePictureTitle(), isIconHashChanged(),
                    DOMResourcesUtils.getResourceStream("OleIconTemplate.wmf"));
            Presentation presentation = fallbackPictureFormat.getPresentation();
            PPImage ppImage = new PPImage(presentation, byteArray);
            fallbackPictureFormat.getPicture().setImage(ppImage);
            // Records the CRC just used and clears the dirty flag, so later calls reuse the image
            // until either one changes.
            iconImageHash = ((PPImage) (substitutePictureFormat.getPicture().getImage())).getCrc();
            setIconDirty(false);
        }
        return fallbackPictureFormat;
    }

    public final boolean getUpdateAutomatic() {
        return updateAutomatic;
    }

    public final void setUpdateAutomatic(boolean value) {
        updateAutomatic = value;
    }

    final String getRelativePath() {
        return linkPathRelative;
    }

    final void setRelativePath(String value) {
        linkPathRelative = value;
    }

    /**
     * These four overrides hand the base class the typed frame data or frame properties held by
     * this frame.
     */
    @Override
    LayoutNodeBase getPptProps() {
        return getFrameProperties();
    }

    @Override
    RenderBase getPptxProps() {
        return getFrameData();
    }

    @Override
    ChartElementSettings getChartSettings() {
        return getFrameProperties();
    }

    @Override
    ShapeBase2 getShapeBase() {
        return getFrameData();
    }
}
