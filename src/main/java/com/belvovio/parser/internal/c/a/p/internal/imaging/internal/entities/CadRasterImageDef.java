package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

/// <summary>
/// Represents raster image definition 
/// </summary>
public class CadRasterImageDef extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings {
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue fileName;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue sizeU;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue sizeV;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue pixelSizeU;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue pixelSizeV;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty loaded;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty resolutionUnits;
    private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty classVersion;

    /// <summary>
    /// Initializes a new instance of the <see cref="CadRasterImageDef"/> class.
    /// </summary>
    public CadRasterImageDef() {
        // Object type 52 identifies this image definition; its tags are registered under the
        // "AcDbRasterImageDef" subclass marker.
        setObjectType(52);
        classVersion = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(90, this, "AcDbRasterImageDef");
        fileName = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(1, this, "AcDbRasterImageDef");
        // Size and pixel size are built directly and registered one after another, so they appear
        // in order 10, 20, 11, 21.
        sizeU = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue(10);
        registerTag("AcDbRasterImageDef", sizeU);
        sizeV = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue(20);
        registerTag("AcDbRasterImageDef", sizeV);
        pixelSizeU = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue(11);
        registerTag("AcDbRasterImageDef", pixelSizeU);
        pixelSizeV = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue(21);
        registerTag("AcDbRasterImageDef", pixelSizeV);
        // Loaded flag defaults to 1.
        loaded = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty(280, 0, (short) 1);
        registerTag("AcDbRasterImageDef", loaded);
        resolutionUnits = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory.create(281, this, "AcDbRasterImageDef");
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CadRasterImageDef"/> class.
    /// </summary>
    /// <param name="fileNameOfImage">The filename of the referenced image.</param>
    /// <param name="imageSizeU">The image width in pixels.</param>
    /// <param name="imageSizeV">The image height in pixels.</param>
    public CadRasterImageDef(String fileNameOfImage, int imageSizeU, int imageSizeV) {
        // Runs the default constructor first so every tag is registered before values are set.
        this();
        // The file name must be non-null and non-empty, and both pixel dimensions must be at least
        // 1; otherwise the constructor throws before any value is stored.
        if (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.isNullOrEmpty(fileNameOfImage)) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException("cannot be null or empty", "fileNameOfImage");
        }

        if (imageSizeU <= 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException("imageSizeU", "must be greater than 0");
        }

        if (imageSizeV <= 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException("imageSizeV", "must be greater than 0");
        }

        setFileName(fileNameOfImage);


        // Integer pixel counts are stored as doubles; CadRasterImage copies them into its own
        // sizeU and sizeV.
        setSizeU(imageSizeU);
        setSizeV(imageSizeV);
    }

    /// <summary>
    /// Gets or sets the Loaded flag: 1
    /// </summary>
    /// <value>
    /// The loaded flag.
    /// </value>
    public final short getLoaded() {
        return loaded.getValue();
    }

    /// <summary>
    /// Gets or sets the Loaded flag: 1
    /// </summary>
    /// <value>
    /// The loaded flag.
    /// </value>
    public final void setLoaded(short value) {
        loaded.setValue(value);
    }

    /// <summary>
    /// Gets or sets the name of the file.
    /// </summary>
    /// <value>
    /// The name of the file.
    /// </value>
    public final String getFileName() {
        return fileName.getValue();
    }

    /// <summary>
    /// Gets or sets the name of the file.
    /// </summary>
    /// <value>
    /// The name of the file.
    /// </value>
    public final void setFileName(String value) {
        fileName.setValue(value);
    }

    /// <summary>
    /// Gets or sets the Class version.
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
    /// Gets or sets the resolution units.
    /// </summary>
    /// <value>
    /// The resolution units.
    /// </value>
    public final short getResolutionUnits() {
        return resolutionUnits.getValue();
    }

    /// <summary>
    /// Gets or sets the resolution units.
    /// </summary>
    /// <value>
    /// The resolution units.
    /// </value>
    public final void setResolutionUnits(short value) {
        resolutionUnits.setValue(value);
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
    /// Gets or sets the size of the pixel U.
    /// </summary>
    /// <value>
    /// The size of the pixel U.
    /// </value>
    public final double getPixelSizeU() {
        return pixelSizeU.getValue();
    }

    /// <summary>
    /// Gets or sets the size of the pixel U.
    /// </summary>
    /// <value>
    /// The size of the pixel U.
    /// </value>
    public final void setPixelSizeU(double value) {
        pixelSizeU.setValue(value);
    }

    /// <summary>
    /// Gets or sets the size of the pixel V.
    /// </summary>
    /// <value>
    /// The size of the pixel V.
    /// </value>
    public final double getPixelSizeV() {
        return pixelSizeV.getValue();
    }

    /// <summary>
    /// Gets or sets the size of the pixel V.
    /// </summary>
    /// <value>
    /// The size of the pixel V.
    /// </value>
    public final void setPixelSizeV(double value) {
        pixelSizeV.setValue(value);
    }

    /// <summary>
    /// Adds the handle of the given object as the reactor of the image dictionary.
    /// </summary>
    /// <param name="doc">The object whose handle is added.</param>
    /// <exception cref="InvalidOperationException">
    /// Thrown when the image dictionary has already been added.
    /// </exception>
    public final void attachReactors(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.document.CadDocument doc) {
        com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList[] dicHolder = {null};
        // tryGetValue fills dicHolder on success, so isAdded is true only when the image
        // dictionary was missing and has to be created here.
        boolean isAdded = !getOwner().getDictionaries().tryGetValue(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.imageDictionaryKey, dicHolder);
        com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList dic = dicHolder[0];
        if (isAdded) {
            dic = new com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<NamedCadObject>();
            getOwner().getDictionaries().addItem(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.imageDictionaryKey, dic);
        }

        NamedCadObject reactorDictionary = (NamedCadObject) dic.find(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate<NamedCadObject>() {
            @Override
            public boolean test(NamedCadObject item) {
                return "ACAD_REACTORS".equals(item.getName());
            }
        });
        // A new ACAD_REACTORS entry is created when none exists; an existing one that already
        // holds reactors means this setup already ran.
        if (reactorDictionary == null) {
            reactorDictionary = new NamedCadObject("ACAD_REACTORS");

            dic.addItem(reactorDictionary);
        } else if (reactorDictionary.getReactors().size() > 0) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException("Image dictionary has already been added");
        }

        com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag> reactorsList = reactorDictionary.getReactors();
        // Adds the document's handle as the first reactor tag (5, 330), which addReactor relies on
        // being present.
        reactorsList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag(5, 330, doc.getObjectHandle()));
    }

    /// <summary>
    /// Adds the reactor.
    /// </summary>
    /// <param name="reactor">The reactor.</param>
    /// <exception cref="InvalidOperationException">
    /// Thrown when the image dictionary has not been added yet.
    /// </exception>
    public final void addReactor(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterImageDef reactor) {

        NamedCadObject reactorDictionary =
                (NamedCadObject) ((com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList) getOwner().getDictionaries().get_Item(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.imageDictionaryKey)).find(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate<NamedCadObject>() {
                    @Override
                    public boolean test(NamedCadObject item) {
                        return "ACAD_REACTORS".equals(item.getName());
                    }
                });
        if (reactorDictionary == null) {
            reactorDictionary = new NamedCadObject("ACAD_REACTORS");

            ((com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList) getOwner().getDictionaries().get_Item(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.imageDictionaryKey)).addItem(reactorDictionary);
        } else if (reactorDictionary.getReactors().size() < 1) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException("you cannot add image def reactor when image dictionary has not been added yet");
        }

        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag existingTag =
                (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag) reactorDictionary.getReactors().find(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag>() {
                    @Override
                    public boolean test(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag tag) {
                        return com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.isEqual(tag.getValue(), reactor.getObjectHandle());
                    }
                });
        // Only a handle not yet in the list is added, so repeated calls with the same reactor
        // leave a single tag.
        if (existingTag == null) {
            com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag> reactorsList = reactorDictionary.getReactors();

            reactorsList.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag(5, 330, reactor.getObjectHandle()));
        }
    }

    /// <summary>
    /// Removes the reactor.
    /// </summary>
    /// <param name="reactor">The reactor.</param>
    public final void removeReactor(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterImageDef reactor) {
        NamedCadObject reactorDictionary =
                (NamedCadObject) ((com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList) getOwner().getDictionaries().get_Item(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.imageDictionaryKey)).find(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate<NamedCadObject>() {
                    @Override
                    public boolean test(NamedCadObject item) {
                        return "ACAD_REACTORS".equals(item.getName());
                    }
                });

        com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList reactorsList = reactorDictionary.getReactors();
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag existingTag =
                (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag) reactorsList.find(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag>() {
                    @Override
                    public boolean test(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag tag) {
                        return com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils.isEqual(tag.getValue(), reactor.getObjectHandle());
                    }
                });

        reactorsList.removeItem(existingTag);
    }
}
