package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Raster image reference.
/// </summary>
public class CadRasterImage extends CadEntity2 {
    private Point3D insertionPointVector;
    private Point3D uVector;
    private Point3D vVector;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue imageDefHandle;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue imageDefReactorHandle;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue sizeU;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue sizeV;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty flags;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty displayFlags;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty brightness;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty contrast;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty fade;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty classVersion;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty clippingBoundaryType;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty numberOfClipVerts;
    private com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint> clipVertices;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag clippingEnabled;

    /// <summary>
    /// Initializes a new instance of the <see cref="CadRasterImage"/> class.
    /// </summary>
    public CadRasterImage() {
        // Entity type code 14 identifies this raster image entity; the tags below are registered
        // under the "AcDbRasterImage" subclass marker so they are written in that section.
        setEntityType(14);
        classVersion = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(90, this, "AcDbRasterImage");
        insertionPointVector = Point3D.create(10, 20, 30);
        insertionPointVector.attachTo("AcDbRasterImage", this);
        uVector = Point3D.create(11, 21, 31);
        uVector.attachTo("AcDbRasterImage", this);
        vVector = Point3D.create(12, 22, 32);
        vVector.attachTo("AcDbRasterImage", this);
        sizeU = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(13, this, "AcDbRasterImage");
        sizeV = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(23, this, "AcDbRasterImage");
        imageDefHandle = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(340, this, "AcDbRasterImage");
        // Flags, brightness, contrast and fade are built directly rather than through TagFactory
        // so they can carry their own defaults; brightness and contrast start at 50, fade at 0.
        flags = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty(70);
        registerTag("AcDbRasterImage", flags);
        displayFlags = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(280, this, "AcDbRasterImage");
        brightness = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty(281, 0, (short) 50);
        contrast = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty(282, 0, (short) 50);
        fade = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty(283, 0, (short) 0);
        imageDefReactorHandle = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(360, this, "AcDbRasterImage");
        clippingBoundaryType = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(71, this, "AcDbRasterImage");
        numberOfClipVerts = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(91, this, "AcDbRasterImage");
        // Starts empty, so a new image has no explicit clip vertices and writeTo emits the
        // full-image rectangle while the boundary type is 1.
        clipVertices = new com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint>();
        clippingEnabled = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(290, this, "AcDbRasterImage");
        // These three tags are registered last, so their position in the registered tag list
        // follows the TagFactory tags created above.
        registerTag("AcDbRasterImage", brightness);
        registerTag("AcDbRasterImage", contrast);
        registerTag("AcDbRasterImage", fade);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CadRasterImage"/> class.
    /// </summary>
    /// <param name="imageDef">Attached ImageDef object.</param>
    /// <param name="insertPoint">Insertion point.</param>
    /// <param name="uvector">U-Vector.</param>
    /// <param name="vvector">V-Vector.</param>
    public CadRasterImage(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadRasterImageDef imageDef, Point3D insertPoint, Point3D uvector, Point3D vvector) {
        // Runs the default constructor first so every tag exists and is registered before the
        // values below are assigned.
        this();
        if (imageDef == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException("imageDef");
        }

        // The image def must already have an object handle, because it is stored below as the 340
        // reference; a null or empty handle is rejected.
        if (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.isNullOrEmpty(imageDef.getObjectHandle())) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException("CadRasterImageDef.ObjectHandle must be defined");
        }

        if (insertPoint == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException("insertionPoint");
        }

        if (uvector == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException("uVector");
        }

        if (vvector == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException("vVector");
        }

        // Copies coordinates into the existing attached points instead of replacing them, so the
        // points stay registered with this entity and the caller's objects are not shared.
        insertionPointVector.getXProperty().setValue(insertPoint.getX());
        insertionPointVector.getYProperty().setValue(insertPoint.getY());
        insertionPointVector.getZProperty().setValue(insertPoint.getZ());

        uVector.getXProperty().setValue(uvector.getX());
        uVector.getYProperty().setValue(uvector.getY());
        uVector.getZProperty().setValue(uvector.getZ());

        vVector.getXProperty().setValue(vvector.getX());
        vVector.getYProperty().setValue(vvector.getY());
        vVector.getZProperty().setValue(vvector.getZ());

        setImageDefHandle(imageDef.getObjectHandle());
        // Pixel size is taken from the definition, so the image and its definition agree on width
        // and height.
        setSizeU(imageDef.getSizeU());
        setSizeV(imageDef.getSizeV());
        // Boundary type 1 with no clip vertices makes writeTo write a rectangle around the whole
        // image.
        setClippingBoundaryType((short) 1);
        // Default flag value 7 is applied to every image built from a definition.
        setFlags((short) 7);
    }

    /// <summary>
    /// Gets a value indicating whether clipping is enabled.
    /// </summary>
    /// <value>
    /// <c>true</c> if clipping is enabled; otherwise, <c>false</c>.
    /// </value>
    public final boolean getClippingEnabled() {
        return clippingEnabled.getValue();
    }

    /// <summary>
    /// Sets a value indicating whether clipping is enabled.
    /// </summary>
    /// <value>
    /// <c>true</c> if clipping is enabled; otherwise, <c>false</c>.
    /// </value>
    public final void setClippingEnabled(boolean value) {
        clippingEnabled.setValue(value);
    }

    /// <summary>
    /// Gets or sets the clip vertices.
    /// </summary>
    /// <value>
    /// The clip vertices.
    /// </value>
    public final com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint> getClipVertices() {
        return clipVertices;
    }

    /**
     * Replaces the list without touching numberOfClipVerts; writeTo writes that count and this
     * list separately, so both must be kept in step.
     */
    public final void setClipVertices(com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint> value) {
        clipVertices = value;
    }

    /// <summary>
    /// Gets or sets number of vertices picking the clipping boundary.
    /// </summary>
    /// <value>
    /// Number of clip verts.
    /// </value>
    public final int getNumberOfClipVerts() {
        return numberOfClipVerts.getValue();
    }

    /// <summary>
    /// Gets or sets number of vertices picking the clipping boundary.
    /// </summary>
    /// <value>
    /// Number of clip verts.
    /// </value>
    public final void setNumberOfClipVerts(int value) {
        numberOfClipVerts.setValue(value);
    }

    /// <summary>
    /// Gets or sets the clip boundary type.
    /// </summary>
    /// <value>
    /// The type of the clipping boundary.
    /// </value>
    public final short getClippingBoundaryType() {
        return clippingBoundaryType.getValue();
    }

    /// <summary>
    /// Gets or sets the clip boundary type.
    /// </summary>
    /// <value>
    /// The type of the clipping boundary.
    /// </value>
    public final void setClippingBoundaryType(short value) {
        clippingBoundaryType.setValue(value);
    }

    /// <summary>
    /// Gets or sets the class version.
    /// </summary>
    /// <value>
    /// The class version.
    /// </value>
    public final int getClassVersion() {
        return classVersion.getValue();
    }

    /// <summary>
    /// Gets or sets the class version.
    /// </summary>
    /// <value>
    /// The class version.
    /// </value>
    public final void setClassVersion(int value) {
        classVersion.setValue(value);
    }

    /// <summary>
    /// Gets or sets the brightness.
    /// </summary>
    /// <value>
    /// The brightness.
    /// </value>
    public final short getBrightness() {
        return brightness.getValue();
    }

    /// <summary>
    /// Gets or sets the brightness.
    /// </summary>
    /// <value>
    /// The brightness.
    /// </value>
    public final void setBrightness(short value) {
        brightness.setValue(value);
    }

    /// <summary>
    /// Gets or sets the contrast.
    /// </summary>
    /// <value>
    /// The contrast.
    /// </value>
    public final short getContrast() {
        return contrast.getValue();
    }

    /// <summary>
    /// Gets or sets the contrast.
    /// </summary>
    /// <value>
    /// The contrast.
    /// </value>
    public final void setContrast(short value) {
        contrast.setValue(value);
    }

    /// <summary>
    /// Gets or sets the fade.
    /// </summary>
    /// <value>
    /// The fade.
    /// </value>
    public final short getFade() {
        return fade.getValue();
    }

    /// <summary>
    /// Gets or sets the fade.
    /// </summary>
    /// <value>
    /// The fade.
    /// </value>
    public final void setFade(short value) {
        fade.setValue(value);
    }

    /// <summary>
    /// Gets or sets the flags.
    /// </summary>
    /// <value>
    /// The flags.
    /// </value>
    public final short getFlags() {
        return flags.getValue();
    }

    /// <summary>
    /// Gets or sets the flags.
    /// </summary>
    /// <value>
    /// The flags.
    /// </value>
    public final void setFlags(short value) {
        flags.setValue(value);
    }

    /// <summary>
    /// Gets or sets the display flags.
    /// </summary>
    /// <value>
    /// The display flags.
    /// </value>
    public final short getDisplayFlags() {
        return displayFlags.getValue();
    }

    /// <summary>
    /// Gets or sets the display flags.
    /// </summary>
    /// <value>
    /// The display flags.
    /// </value>
    public final void setDisplayFlags(short value) {
        displayFlags.setValue(value);
    }

    /// <summary>
    /// Gets or sets the image definition reactor handle.
    /// </summary>
    /// <value>
    /// The image definition reactor handle.
    /// </value>
    public final String getImageDefReactorHandle() {
        return imageDefReactorHandle.getValue();
    }

    /// <summary>
    /// Gets or sets the image definition reactor handle.
    /// </summary>
    /// <value>
    /// The image definition reactor handle.
    /// </value>
    public final void setImageDefReactorHandle(String value) {
        imageDefReactorHandle.setValue(value);
    }

    /// <summary>
    /// Gets or sets the image definition handle.
    /// </summary>
    /// <value>
    /// The image definition handle.
    /// </value>
    public final String getImageDefHandle() {
        return imageDefHandle.getValue();
    }

    /// <summary>
    /// Gets or sets the image definition handle.
    /// </summary>
    /// <value>
    /// The image definition handle.
    /// </value>
    public final void setImageDefHandle(String value) {
        imageDefHandle.setValue(value);
    }

    /// <summary>
    /// Gets or sets the Insertion point.
    /// </summary>
    /// <value>
    /// The Insertion point.
    /// </value>
    public final Point3D getInsertionPoint() {
        return this.insertionPointVector;
    }

    /// <summary>
    /// Gets or sets the Insertion point.
    /// </summary>
    /// <value>
    /// The Insertion point.
    /// </value>
    public final void setInsertionPoint(Point3D value) {
        this.insertionPointVector = value;
    }

    /// <summary>
    /// Gets or sets the size of U.
    /// </summary>
    /// <value>
    /// The size of U.
    /// </value>
    public final double getSizeU() {
        return sizeU.getValue();
    }

    /// <summary>
    /// Gets or sets the size of U.
    /// </summary>
    /// <value>
    /// The size of U.
    /// </value>
    public final void setSizeU(double value) {
        sizeU.setValue(value);
    }

    /// <summary>
    /// Gets or sets the size of V.
    /// </summary>
    /// <value>
    /// The size of V.
    /// </value>
    public final double getSizeV() {
        return sizeV.getValue();
    }

    /// <summary>
    /// Gets or sets the size of V.
    /// </summary>
    /// <value>
    /// The size of V.
    /// </value>
    public final void setSizeV(double value) {
        sizeV.setValue(value);
    }

    /// <summary>
    /// Gets or sets the u vector.
    /// </summary>
    /// <value>
    /// The u vector.
    /// </value>
    public final Point3D getUVector() {
        return this.uVector;
    }

    /// <summary>
    /// Gets or sets the u vector.
    /// </summary>
    /// <value>
    /// The u vector.
    /// </value>
    public final void setUVector(Point3D value) {
        this.uVector = value;
    }

    /// <summary>
    /// Gets or sets the v vector.
    /// </summary>
    /// <value>
    /// The v vector.
    /// </value>
    public final Point3D getVVector() {
        return this.vVector;
    }

    /// <summary>
    /// Gets or sets the v vector.
    /// </summary>
    /// <value>
    /// The v vector.
    /// </value>
    public final void setVVector(Point3D value) {
        this.vVector = value;
    }

    @Override
    public void accept(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor visitor) {
        visitor.visit(this);
    }

    /// <summary>
    /// Writes the raster image entity as group codes.
    /// </summary>
    @Override
    public void writeTo(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter writer,
                        DwgOutputStream stream) {
        writeEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbRasterImage");
        writer.writeMappedValue(groupCodeMapping, stream, 90, this.getClassVersion(), "AcDbRasterImage");

        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(10), insertionPointVector.getX());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(20), insertionPointVector.getY());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(30), insertionPointVector.getZ());

        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(11), uVector.getX());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(21), uVector.getY());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(31), uVector.getZ());

        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(12), vVector.getX());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(22), vVector.getY());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(32), vVector.getZ());


        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(13), this.getSizeU());
        writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(23), this.getSizeV());
        writer.writeNamedString(stream, GroupCodeFactory.formatCode(340), this.getImageDefHandle());
        writer.writeMappedValue(groupCodeMapping, stream, 70, this.getFlags(), "AcDbRasterImage");
        writer.writeMappedValue(groupCodeMapping, stream, 280, this.getDisplayFlags(), "AcDbRasterImage");

        writer.writeMappedValue(groupCodeMapping, stream, 281, this.getBrightness(), "AcDbRasterImage");
        writer.writeMappedValue(groupCodeMapping, stream, 282, this.getContrast(), "AcDbRasterImage");
        writer.writeMappedValue(groupCodeMapping, stream, 283, this.getFade(), "AcDbRasterImage");
        writer.writeMappedValue(groupCodeMapping, stream, 290, this.getClippingEnabled(), "AcDbRasterImage");

        writer.writeMappedValue(groupCodeMapping, stream, 360, this.getImageDefReactorHandle(), "AcDbRasterImage");

        writer.writeMappedValue(groupCodeMapping, stream, 71, this.getClippingBoundaryType(), "AcDbRasterImage");
        // For a boundary of type 1 with no vertices given, a two-point rectangle is written whose
        // corners sit half a pixel outside the pixel centres; for a 640 x 480 image the corners
        // are (-0.5, -0.5) and (639.5, 479.5).
        if ((this.getClippingBoundaryType() == 1) && (this.getNumberOfClipVerts() == 0)) {
            // No clip vertices given: write a rectangle covering the whole image.
            writer.writeMappedValue(groupCodeMapping, stream, 91, 2, "AcDbRasterImage");

            CoordinatePoint point1 = new CoordinatePoint(-.5, -.5);
            CoordinatePoint point2 = new CoordinatePoint(this.getSizeU() - .5, this.getSizeV() - .5);

            writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(14), point1.getX());
            writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(24), point1.getY());

            writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(14), point2.getX());
            writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(24), point2.getY());
        } else {
            // Writes the stored count as given, then one 14/24 pair per list entry; the count is
            // not checked against the list length.
            writer.writeMappedValue(groupCodeMapping, stream, 91, this.getNumberOfClipVerts(), "AcDbRasterImage");
            Iterator iterator = clipVertices.iterator();
            try {
                while (iterator.hasNext()) {
                    CoordinatePoint point = (CoordinatePoint) iterator.next();

                    writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(14), point.getX());
                    writer.writeNamedDouble(stream, GroupCodeFactory.formatCode(24), point.getY());
                }
            } finally {
                // The iterator is disposed in finally only if it implements Disposable, so any
                // resources it holds are released even when a write throws.
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Extension data goes last, after all raster image group codes.
        writer.writeValue(stream, getExtensionObject());
    }
}
