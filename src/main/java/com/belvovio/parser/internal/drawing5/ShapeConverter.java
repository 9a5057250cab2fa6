/*
 * Translates between slide shapes and the record tables of a binary drawing format, in both
 * directions. On import, writeShape takes a ShapeLoader, reuses or creates the shape, and applies
 * name, alternative text, visibility, hyperlinks, animation, custom tags, preserved raw records,
 * bounds and locks. On export, convertShape and convertControl fill a shape container and its
 * option table with frame flags, fill, line, effects, rotation, preserved properties, bounds,
 * linked objects, hyperlinks and tags, in a fixed order. Both sides store strings as encoded bytes
 * with a trailing zero terminator, using the helpers toNullTerminatedBytes and
 * fromNullTerminatedBytes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageHeaderInfo;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.records2.BitFlagsRecord;
import com.belvovio.parser.internal.records2.BoundsRecord;
import com.belvovio.parser.internal.records2.ChildAnchor;
import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.c.a.s.internal.records2.ExObjRefAtom;
import com.belvovio.parser.internal.records2.FlagRecord2;
import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.c.a.s.internal.records2.GroupShapeBooleans;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.InteractiveInfoAtom;
import com.belvovio.parser.internal.c.a.s.internal.records2.MasterTextPropRefs;
import com.belvovio.parser.internal.records2.ObjectFlagsRecord;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.c.a.s.internal.records2.PlaceholderAtom;
import com.belvovio.parser.internal.records2.PlaceholderRecord385;
import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.records2.RawRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeContainer4;
import com.belvovio.parser.internal.records2.ShapeFlags;
import com.belvovio.parser.internal.records2.ShapeOptionsFlags;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.StringRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records2.TagContainer;
import com.belvovio.parser.internal.c.a.s.internal.records2.TagsContainer;
import com.belvovio.parser.internal.c.a.s.internal.records2.TextAnchorRecord;
import com.belvovio.parser.internal.records2.TextRecordAtom;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.text.UnicodeDecoder;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

/**
 * Converts shape records to shapes and shapes to records.
 */
class ShapeConverter {
    /**
     * Converts records to IShape.
     *
     * @param loader Shape load status.
     */
    static void writeShape(ShapeLoader loader) {
        // The handler carries the shape being built across all the helper calls, which each read
        // it back through getHandler().getComponent().
        SlideShapeWrapper handler = loader.getHandler();
        Shape shape = null;

        // Reuse an existing component so that a second load pass updates the same shape rather
        // than creating a new one.
        if (handler.getComponent() != null) {
            shape = (Shape) handler.getComponent();
        } else {
            shape = handler.getShapes().createShape();
            // The new shape must be stored on the handler before the apply steps below, because
            // each of them reads it back from there.
            handler.setComponent(shape);
        }

        // This id can later be replaced by a stored AS_UNIQUEID tag in applyHyperlinksAndTags,
        // which runs after it.
        shape.setUniqueIdString(loader.getShapeId());
        // Reset to empty first; applyShapeOptions then overwrites it only when the option table
        // holds alternative text.
        shape.setAlternativeText("");

        // Order matters: tags are read after the id is set, preserved records are copied before
        // bounds, and locks come last.
        applyShapeOptions(loader);
        applyHyperlinksAndTags(loader);
        copyProps(shape.getUnsupportedProps(), loader.getDataContainer());
        applyShapeBounds(loader);
        ShapeLockConverter.applyShapeLock(loader);
    }

    /**
     * Applies shape options to the shape.
     *
     * @param loader Shape load status.
     */
    private static void applyShapeOptions(ShapeLoader loader) {

        PropertySetBase props = loader.getDataContainer();
        // Without the option table there is nothing to read, so the shape keeps the defaults set
        // by writeShape.
        if (props.getCharProps() == null) {
            return;
        }
        Shape shape = (Shape) loader.getHandler().getComponent();

        StringAtom dataAlt = ObjectCasts.castTo(props.getCharProps().getTable().get(897), StringAtom.class);
        if (dataAlt != null) {
            applyAlternativeText(shape, dataAlt);
        }

        StringAtom dataName = ObjectCasts.castTo(props.getCharProps().getTable().get(896), StringAtom.class);
        if (dataName != null) {
            applyShapeName(shape, dataName);
        }

        // Entries are looked up by numeric key and cast to the expected record type; a missing
        // entry or one of another type yields null and is skipped.
        ValueRecord dataHidden = ObjectCasts.castTo(props.getCharProps().getTable().get(959), ValueRecord.class);
        if (dataHidden != null) {
            // Only bit value 2 is tested: a stored value of 3 gives 3 & 2 = 2, so the shape is
            // hidden; a value of 1 gives 0, so it stays visible.
            shape.setHidden((((dataHidden.getValue() & 0xFFFFFFFFL) & 2) & 0xFFFFFFFFL) != 0);
        }

    }

    private static void applyAlternativeText(Shape shape, StringAtom data) {
        // Control characters are stripped from the decoded text; a null or empty byte array
        // decodes to null.
        shape.setAlternativeText(MiscUtils.removeControlChars(fromNullTerminatedBytes(data.getData())));
    }

    private static void applyShapeName(Shape shape, StringAtom data) {
        // A null result (empty data) leaves the shape's current name unchanged.
        String name = fromNullTerminatedBytes(data.getData());
        if (name != null) {
            shape.setName(name);
        }
    }

    /**
     * Applies hyperlinks and tags to the shape.
     *
     * @param loader Shape load status.
     */
    static void applyHyperlinksAndTags(ShapeLoader loader) {
        // Hyperlinks, animation and tags all come from this client data container; with none, the
        // shape keeps its defaults.
        DocumentContainer cont = loader.getDataContainer().getFrameProps();
        if (cont == null) {
            return;
        }

        Shape shape = (Shape) loader.getHandler().getComponent();
        // The info atom under the handout master becomes the mouse-over hyperlink, and the one
        // under the notes master becomes the click hyperlink.
        if (cont.getHandoutMaster() != null) {
            InteractiveInfoAtom hlink = cont.getHandoutMaster().getInfoAtom();
            if (hlink != null) {
                shape.setHyperlinkMouseOver(HyperlinkSerializer.readHyperlink(hlink, loader.getHandler()));
            }
        }

        if (cont.getNotesMaster() != null) {
            InteractiveInfoAtom hlink = cont.getNotesMaster().getInfoAtom();
            if (hlink != null) {
                shape.setHyperlinkClick(HyperlinkSerializer.readHyperlink(hlink, loader.getHandler()));
            }
        }

        // An animation entry is registered only when the list exists, the shape is not inside a
        // group, and the low byte of the effect type is nonzero.
        if (cont.getExObjList() != null && !shape.isGrouped() && !((cont.getExObjList().getAtom().getEffectType() & 0xff) == 0)) {
            loader.getSlide().getAnimatedShapes().addItem(shape, cont.getExObjList());
        }

        // Import custom tags
        ExtensionList.readCustomTags(shape.getCustomData(), cont.getVbaInfo());

        // The unique id travels as an ordinary tag; it is promoted to the shape id and removed so
        // it is not kept as a user tag. writeTags emits it again on export when unique-id export
        // is enabled.
        if (shape.getCustomData().getTags().contains("AS_UNIQUEID")) {
            shape.setUniqueIdString(shape.getCustomData().getTags().get_Item("AS_UNIQUEID"));
            shape.getCustomData().getTags().remove("AS_UNIQUEID");
        }
    }

    /**
     * Copies records that are not converted from the property set to the settings.
     *
     * @param commonSettings Destination of the copy.
     * @param props Source of the copy.
     */
    protected static void copyProps(final ChartElementSettings commonSettings, PropertySetBase props) {

        // The four property groups are passed to addRecord as is, whether or not each one is
        // present.
        commonSettings.addRecord(props.getParaProps());
        commonSettings.addRecord(props.getCharProps());
        commonSettings.addRecord(props.getSectionProps());
        commonSettings.addRecord(props.getTableProps());

        // Client data is optional, and copyClientData rejects null, so it is checked here first.
        if (props.getFrameProps() != null) {
            copyClientData(commonSettings, props.getFrameProps());
        }
    }

    private static void copyClientData(final ChartElementSettings commonSettings, DocumentContainer clientData) {

        // Argument checks come before any record is added, so a failure leaves the settings
        // untouched.
        if (commonSettings == null) {
            throw new ArgumentNullException("unsupportedProps");
        }

        if (clientData == null) {
            throw new ArgumentNullException("clientData");
        }
        commonSettings.addRecord(clientData.getEnvironment());
        commonSettings.addRecord(clientData.getDocumentAtom());
        commonSettings.addRecord(clientData.getHandoutMaster());
        commonSettings.addRecord(clientData.getColorSchemes());
        commonSettings.addRecord(clientData.getPptAnimationInfo());
        commonSettings.addRecord(clientData.getPresentationInfo());
        commonSettings.addRecord(clientData.getProgTags());

        // Color, sound reference and delay are taken from the list's atom only when the list is
        // present.
        if (clientData.getExObjList() != null) {
            commonSettings.addRecord(clientData.getExObjList().getAtom().getColor());
            commonSettings.addSoundReference(clientData.getExObjList().getAtom().getSoundReference());
            commonSettings.addDelay(clientData.getExObjList().getAtom().getDelay());
        }

        if (clientData.getNotesMaster() != null) {
            commonSettings.addRecord(clientData.getNotesMaster().getMacroAtom());
        }

        // Binary and string tags are each optional inside the VBA info, so each is checked on its
        // own.
        if (clientData.getVbaInfo() != null) {
            if (clientData.getVbaInfo().getBinaryTag() != null) {
                commonSettings.addRecord(clientData.getVbaInfo().getBinaryTag().getRecord());
            }
            if (clientData.getVbaInfo().getStringTag() != null) {
                commonSettings.addRecord(clientData.getVbaInfo().getStringTag().getRecord());
            }
        }
    }

    /**
     * Applies bounds to the shape.
     *
     * @param loader Shape load status.
     */
    private static void applyShapeBounds(ShapeLoader loader) {

        PropertySetBase props = loader.getDataContainer();
        if (props == null) {
            return;
        }

        // Placeholder handling runs before the transform is read, so it can act on the loader
        // before the bounds are taken.
        PlaceholderFilter.apply(loader);

        Shape shape = (Shape) loader.getHandler().getComponent();
        PointD2 location = new PointD2();
        PointD2 size = new PointD2();
        AnimationOptions options = new AnimationOptions();

        // Single-element arrays serve as out parameters: extractTransform may put new objects in
        // slot zero, and their values are then copied back into the locals.
        PointD2[] locationOut = new PointD2[]{location};
        PointD2[] sizeOut = new PointD2[]{size};
        AnimationOptions[] optionsOut = new AnimationOptions[]{options};

        GroupTransformHelper.extractTransform(props, locationOut, sizeOut, optionsOut);

        locationOut[0].copyTo(location);
        sizeOut[0].copyTo(size);
        optionsOut[0].copyTo(options);

        // Copies are passed so the shape does not share the point and option objects used here.
        shape.setTransform(location.copy(), size.copy(), options.copy());
    }

    static byte[] toNullTerminatedBytes(String value) {
        // Both null and empty names give null, so callers write no string record for them.
        if (StringHelper.isNullOrEmpty(value)) {
            return null;
        }

        byte[] buffer = AsciiEncoding.getUnicode().getBytes(StringHelper.toCharArray(value));

        // The new array starts zeroed and receives the encoded bytes, so its last two bytes remain
        // zero as the terminator; a 4-byte encoding yields a 6-byte array.
        byte[] result = new byte[buffer.length + 2]; // + null terminated char
        BlockCopy.blockCopy(ArrayHelper2.wrap(buffer), 0, ArrayHelper2.wrap(result), 0, buffer.length);

        return result;
    }

    static String fromNullTerminatedBytes(byte[] buffer) {
        // Null or empty input gives null rather than an empty string.
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        UnicodeDecoder enc = new UnicodeDecoder();
        char[] chars = enc.decode(buffer);

        if (chars == null || !(chars.length > 0)) {
            return null;
        }

        // Only one trailing '\0' is removed: the chars A, B, '\0' give "AB", while A, B with no
        // terminator also give "AB".
        return chars[chars.length - 1] == '\0' ? StringHelper.fromCharRange(chars, 0, chars.length - 1) : StringHelper.fromChars(chars);
    }

    static void convertControl(ControlSerializer build) {
        Control control = build.getControl();

        RecordWriter writer = build.getContext().getWriter();
        ShapeContainer3 sp = build.getSequence();

        // A control is always flagged as an OLE shape and is never a connector or a child.
        setFrameFlags(sp, control.getFrame(), true, false, false);
        FlipFlags shp = sp.getParaProps();
        // The shape type is set explicitly, and the have-type flag marks it as present.
        shp.setShapeType(201);
        shp.setHaveShapeType(true);

        RecordTable opt = build.getBuildItem();
        opt.getTable().add(new ValueRecord(127, 0x00040000L));

        // Without a substitute picture, no picture fill records are written for the control.
        if (control.getSubstitutePictureFormat() != null) {
            PictureFillHelper.writePictureFill((PictureFillFormat) control.getSubstitutePictureFormat(), opt, writer);

            // Ensures the option table always holds an entry under key 319 after a picture fill,
            // adding a default ShapeOptionsFlags when the fill wrote none.
            if (!(opt.getTable().get(319) != null)) {
                ShapeOptionsFlags optFlags = new ShapeOptionsFlags();
                opt.getTable().add(optFlags);
            }
        }

        if (control.getUnsupportedProps().getShapeOptions() != null) {
            copyShapeProperties(opt, control.getUnsupportedProps().getShapeOptions());
        }

        IShapeFrame frame = control.getFrame();

        // The rotation value is 0, so setFrameBounds always takes the unswapped branch for
        // controls; only the flips come from the frame.
        AnimationOptions properties = new AnimationOptions();
        properties.opacity = 0;
        properties.reversed = frame.getFlipH() == 1;
        properties.enabled = frame.getFlipV() == 1;

        setFrameBounds(sp, frame, properties);

        // The reference record is attached first, and its object id is filled in once writeControl
        // has written the control and returned the id.
        ExObjRefAtom extFlag = new ExObjRefAtom();
        sp.getFrameProps().addRecord(extFlag);

        extFlag.setObjectId(OleObjectConverter.writeControl(control, build));

        // Called last, after every record for the control has been added.
        build.complete();
    }

    static void convertShape(AnimatedShapeBase build) {
        RecordWriter writer = build.getContext().getWriter();
        Shape shape = build.getShape();

        ShapeContainer3 container = build.getSequence();

        OleObjectFrame ole = ObjectCasts.castTo(shape, OleObjectFrame.class);

        // The last flag is true for nested shapes, so shapes below the top level are flagged as
        // children.
        setFrameFlags(container, shape.getFrame(), ole != null,
                ObjectCasts.isInstanceOf(shape, IConnector.class),
                !build.isTopLevel());
        ShapeFormatWriter.applyShapeTypeOptions(build);
        RecordTable opt = build.getBuildItem();
        opt.getTable().add(new ValueRecord(127, 0x00040000L));

        IntArrayRecord optList = build.getDelayItem();
        // SmartArt shapes get an extra flag record in the delayed list, along with an SVG picture
        // further down.
        if (ObjectCasts.isInstanceOf(shape, SmartArt.class)) {
            FlagRecord2 clsFlags = new FlagRecord2();
            clsFlags.setFlag25(true);
            optList.getProperties().add(clsFlags);
        }

        ShapeLockConverter.applyLockToShape(build);
        ShapeFormatWriter.writeTags(build);

        // The booleans record is added to the table first and then configured through the same
        // reference.
        if (shape.getHidden()) {
            GroupShapeBooleans isHidden = new GroupShapeBooleans();
            opt.getTable().add(isHidden);
            isHidden.setEnabled(true);
            isHidden.setHidden(true);
        }

        boolean renderSubstitute = true;

        // SmartArt is stored as a rendered SVG image linked through an image-reference record, so
        // no substitute picture is written for it.
        if (ObjectCasts.isInstanceOf(shape, SmartArt.class)) {
            ValueRecord imgRef = new ValueRecord(260, true, 0L);

            opt.getTable().add(imgRef);
            String svgImageData = renderShapeToSvg(shape);
            SvgImage slideSvgImage = new SvgImage(svgImageData);

            writer.setImageReference(imgRef, shape.getPresentation().getImages().addImage(slideSvgImage));
            renderSubstitute = false;
        }

        if (renderSubstitute) {
            writeSubstitutePicture(build);
        }

        // Add fill format
        boolean hasStyle = ObjectCasts.isInstanceOf(shape, GeometryShape.class) && ((GeometryShape) shape).getShapeStyle() != null;

        FillFormat fill = null;
        IFillFormatEffectiveData effectiveFill = shape.getFillFormatEffective();

        if (effectiveFill != null && (hasStyle || shape.getFillFormat().getFillType() == -1)) {
            fill = new FillFormat(shape);
            fill.copyFromEffective(effectiveFill);
        } else {
            fill = (FillFormat) shape.getFillFormat();
        }

        FillFormatter.writeFill(fill, build);

        // Add line format
        LineFormat lineFormat = null;

        ILineFormatEffectiveData effectiveLineFormat = shape.getLineFormatEffective();
        // The line follows the same rule as the fill, based on the fill type of the line's own
        // fill format.
        if (effectiveLineFormat != null && (hasStyle || shape.getLineFormat().getFillFormat().getFillType() == -1)) {
            lineFormat = new LineFormat(shape);
            lineFormat.copyFromEffective(effectiveLineFormat);
        } else {
            lineFormat = (LineFormat) shape.getLineFormat();
        }

        GeometryShape adj = ObjectCasts.castTo(shape, GeometryShape.class);
        // -1 marks a shape with no geometry type; otherwise the code comes from AdjustConverter
        // for the shape's geometry type.
        byte shapeTypeAdjustHandle = adj != null ? AdjustConverter.getShapeTypeCode(adj.getShapeType()) : (byte) -1;

        if (lineFormat != null) {
            LineFormatWriter2.serializeLineFormat(lineFormat, container, shapeTypeAdjustHandle, writer);
        }

        EffectFormatter.writeEffects(build);
        EffectFormatter.writeEffectOptions(build);

        ThreeDFormatSerializer.write(shape.getThreeDFormat(), opt, optList, writer);

        // add rotate flag
        float rotation = shape.getPlacement().getRotation();
        // Near-zero angles write no rotation record, and the raw value is then passed on to the
        // bounds code below.
        if (MathHelper.abs(shape.getPlacement().getRotation()) > 1e-6) {
            // When the two placement align values differ, the angle is negated: 30 becomes -30,
            // and then 330 below.
            if (shape.getPlacement().getHorizontalAlign() != shape.getPlacement().getVerticalAlign()) {
                rotation = -rotation;
            }

            if (rotation < 0) {
                rotation += 360;
            }

            // The angle becomes a whole number modulo 360, placed in the upper 16 bits: 370 gives
            // 10, which is stored as 10 << 16 = 655360.
            ValueRecord rotate = new ValueRecord(4, false,
                    (((ObjectCasts.toUInt32(rotation, 13) & 0xFFFFFFFFL) % 360) & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL);
            opt.getTable().add(rotate);
        }

        // Copy the preserved shape properties
        if (shape.getUnsupportedProps().getShapeOptions() != null) {
            // Copied after the formatting records, so the preserved entries are added on top of
            // what was written above.
            copyShapeProperties(opt, shape.getUnsupportedProps().getShapeOptions());
        }

        writeShapeName(build);
        writeAlternativeText(build);

        ElementPlacement properties = shape.getPlacement();
        AnimationOptions propertyValues = new AnimationOptions();
        propertyValues.opacity = rotation;
        propertyValues.reversed = properties.getHorizontalAlign() == 1;
        propertyValues.enabled = properties.getVerticalAlign() == 1;

        // Nested shapes store an absolute rotated frame built from location and size; top-level
        // shapes store a child anchor taken from the frame.
        if (!build.isTopLevel()) {
            //set rotated frame
            setRotatedFrame(container, properties.getLocation().copy(), shape.getSize().copy(), propertyValues.copy());
        } else {
            setFrameBounds(container, shape.getFrame(), propertyValues.copy());
        }

        DocumentContainer topItem = build.getTopItem();
        // The reference record is added before the OLE object is written, and writeOleObject
        // returns the id stored in it.
        if (ole != null) {
            ExObjRefAtom extFlag = new ExObjRefAtom();
            topItem.addRecord(extFlag);

            extFlag.setObjectId(OleObjectConverter.writeOleObject(ole, build));
        }

        if (ObjectCasts.isInstanceOf(shape, VideoFrame.class)) {
            ShapeContainer4 rootContainer = writer.getDocument().getDocumentContainer().getExternalObjects().getExObjList();
            VideoFrame video = ObjectCasts.castTo(shape, VideoFrame.class);

            // Serialize the video frame record
            VideoFrameSerializer.appendVideoFrameRecord(video, rootContainer, build);

            ExObjRefAtom extFlag = new ExObjRefAtom();
            // The video record has just been appended, so the reference takes the id seed minus
            // one; a seed of 0 wraps to 4294967295 because of the 32-bit mask.
            extFlag.setObjectId(((rootContainer.getListAtom().getIdSeed() & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL);

            topItem.addRecord(extFlag);

        }

        if (ObjectCasts.isInstanceOf(shape, AudioFrame.class)) {
            ShapeContainer4 rootContainer = writer.getDocument().getDocumentContainer().getExternalObjects().getExObjList();
            AudioFrame audio = ObjectCasts.castTo(shape, AudioFrame.class);

            // Serialize the audio frame record
            OleAudioFrameSerializer.appendAudioFrameRecord(audio, rootContainer, build);
        }

        // Finishing happens before hyperlinks and tags are written, so those records come after
        // it.
        ShapeFinalizer.finish(build);

        if (shape.getHyperlinkClick() != null) {
            HyperlinkSerializer.writeHyperlink((Hyperlink) shape.getHyperlinkClick(), true, build);
        }

        if (shape.getHyperlinkMouseOver() != null) {
            HyperlinkSerializer.writeHyperlink((Hyperlink) shape.getHyperlinkMouseOver(), false, build);
        }

        writeTags(build);
    }

    static void writeShapeName(AnimatedShapeBase build) {
        // The secondary shape, when set, takes priority for the name and the alternative text.
        Shape shape = build.getSecondaryShape();
        if (shape == null) {
            shape = build.getShape();
        }
        if (shape == null) {
            return;
        }
        RecordTable opt = shape.getUnsupportedProps().getShapeOptions();
        RawRecord recordName = null;

        // A non-empty name is encoded with a zero terminator; otherwise a preserved raw record, if
        // any, is reused from the shape's stored options.
        if (!StringHelper.isNullOrEmpty(shape.getName())) {
            byte[] toBytes = toNullTerminatedBytes(shape.getName());
            recordName = new RawRecord(896, toBytes);

        } else if (opt != null) {
            recordName = ObjectCasts.castTo(opt.getTable().get(959), RawRecord.class);
        }

        if (recordName != null) {
            RecordTable opts = build.getBuildItem();
            opts.getTable().add(recordName);
            // Whenever a name record is written, the booleans entry is taken from the table or
            // created, and then enabled.
            GroupShapeBooleans op = ObjectCasts.castTo(opts.getTable().get(959), GroupShapeBooleans.class);
            if (op == null) {
                op = new GroupShapeBooleans();
                opts.getTable().add(op);
            }
            op.setEnabled(true);
        }
    }

    static void writeAlternativeText(AnimatedShapeBase build) {
        Shape shape = build.getSecondaryShape();
        if (shape == null) {
            shape = build.getShape();
        }
        if (shape == null) {
            return;
        }

        // Nothing is written for null or empty alternative text, matching the empty default set on
        // import.
        if (!StringHelper.isNullOrEmpty(shape.getAlternativeText())) {
            byte[] toBytes = toNullTerminatedBytes(shape.getAlternativeText());
            StringAtom recordAlt = new StringAtom(897, toBytes);
            RecordTable opts = build.getBuildItem();
            opts.getTable().add(recordAlt);
        }
    }

    static void writeSubstitutePicture(AnimatedShapeBase build) {
        PictureFillFormat format = null;

        PictureFrame pictureFrame = ObjectCasts.castTo(build.getShape(), PictureFrame.class);

        // Only picture frames and OLE frames have a substitute picture; any other shape returns
        // with no records.
        if (pictureFrame == null) {
            OleObjectFrame oleFrame = ObjectCasts.castTo(build.getShape(), OleObjectFrame.class);
            if (oleFrame == null) {
                return;
            }

            format = oleFrame.substitutePictureFormat;
            PPImage img = (PPImage) format.getPicture().getImage();
            // An OLE object shown as an icon that has an image uses its fallback picture format
            // instead.
            if (oleFrame.isObjectIcon() && img != null) {
                format = oleFrame.getFallbackPictureFormat();
            }
        } else {
            format = (PictureFillFormat) pictureFrame.getPictureFormat();
        }

        if (format == null) {
            return;
        }

        RecordTable opt = build.getBuildItem();
        RecordWriter writer = build.getParentBuilder().getContext().getWriter();

        PictureFillHelper.writePictureFill(format, opt, writer);

        // As in convertControl, a default entry under key 319 is added when the picture fill wrote
        // none.
        if (!(opt.getTable().get(319) != null)) {
            ShapeOptionsFlags optFlags = new ShapeOptionsFlags();
            opt.getTable().add(optFlags);
        }
    }

    static String renderShapeToSvg(Shape shape) {
        // The render area is the shape's own position and size, so the image covers exactly the
        // shape.
        RectangleF2 emfBounds = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        return renderShapeToSvg(shape, emfBounds);
    }

    static String renderShapeToSvg(Shape shape, RectangleF2 emfBounds) {
        String svgImageData = "";

        MemoryStream2 svgStream = new MemoryStream2();
        try {
            // The canvas is the bounds width and height converted to int, with 72 used for every
            // resolution argument.
            SvgSlideRenderer renderer = new SvgSlideRenderer(ObjectCasts.toInt32(emfBounds.getWidth(), 13),
                    ObjectCasts.toInt32(emfBounds.getHeight(), 13),
                    72.0F,
                    72.0F,
                    72.0F,
                    new SVGOptions(),
                    null);
            try {
                // Shifting by the negative origin draws the shape's top-left corner at 0,0 of the
                // canvas.
                renderer.translate(-emfBounds.getX(), -emfBounds.getY());

                RenderOptions options = new RenderOptions(shape.getSlide(),
                        new TimestampedCache<>(ImageHeaderInfo.class, ImageDecodedEvent.class),
                        new RenderSettings2());
                shape.getRenderer().render(renderer, options, InterruptionToken.getNone());

                // The renderer is disposed in the finally block whether or not rendering and
                // saving succeed.
                renderer.save(svgStream, true);
            } finally {
                if (renderer != null) {
                    renderer.dispose();
                }
            }

            // The save leaves the stream positioned after the data, so it is rewound before
            // reading the text back.
            svgStream.setPosition(0);
            LineReader reader = new LineReader(svgStream);
            try {
                svgImageData = reader.readToEnd();
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }

        } finally {
            if (svgStream != null) {
                svgStream.dispose();
            }
        }
        return svgImageData;
    }

    private static void copyShapeProperties(RecordTable opt, RecordTable optSource) {
        // Both callers check for null before calling, so this throw only guards other callers.
        if (optSource == null) {
            throw new ArgumentNullException("source");
        }

        ObjectTable propertiesSource = optSource.getTable();

        // Each preserved record is copied only when its key holds the expected type; keys holding
        // other types are skipped.
        BitFlagsRecord bits = ObjectCasts.castTo(propertiesSource.get(255), BitFlagsRecord.class);

        if (bits != null) {
            opt.getTable().add(bits);
        }

        MasterTextPropRefs masterTextPropRefs = ObjectCasts.castTo(propertiesSource.get(197), MasterTextPropRefs.class);
        if (masterTextPropRefs != null) {
            opt.getTable().add(masterTextPropRefs);
        }

        PlaceholderAtom placeholder = ObjectCasts.castTo(propertiesSource.get(192), PlaceholderAtom.class);

        if (placeholder != null) {
            opt.getTable().add(placeholder);
        }

        ShapeFlags shapeFlags = ObjectCasts.castTo(propertiesSource.get(447), ShapeFlags.class);

        // Keys 447, 385 and 511 are copied only when absent, so entries already written by the
        // formatting steps are kept.
        if (!opt.getTable().contains(447) && shapeFlags != null) {
            opt.getTable().add(shapeFlags);
        }

        PlaceholderRecord385 placeholder385 = ObjectCasts.castTo(propertiesSource.get(385), PlaceholderRecord385.class);
        if (!opt.getTable().contains(385) && placeholder385 != null) {
            opt.getTable().add(placeholder385);
        }

        ObjectFlagsRecord objectFlagsRecord = ObjectCasts.castTo(propertiesSource.get(511), ObjectFlagsRecord.class);

        if (!opt.getTable().contains(511) && objectFlagsRecord != null) {
            opt.getTable().add(objectFlagsRecord);
            // Bit 19 is set on the record read back from the destination table after the copy.
            ObjectCasts.castTo(opt.getTable().get(511), ObjectFlagsRecord.class).setBit19(true);
        }

        TextAnchorRecord textItem = ObjectCasts.castTo(propertiesSource.get(191), TextAnchorRecord.class);
        if (textItem != null) {
            opt.getTable().add(textItem);
        }

        TextRecordAtom textBoolean = ObjectCasts.castTo(propertiesSource.get(133), TextRecordAtom.class);
        if (textBoolean != null) {
            opt.getTable().add(textBoolean);
        }
    }

    private static void setRotatedFrame(ShapeContainer3 sp, PointD2 loc, PointD2 ext, AnimationOptions options) {
        double left;
        double top;
        double width;
        double height;

        // a frame rotated by about 90 or 270 degrees is stored with swapped sides
        if (options.opacity >= 45f && options.opacity < 135f || options.opacity >= 225f && options.opacity < 315f) {
            // The rectangle is rotated about its center: location (100,50) and size (200,100)
            // become left 150, top 0, width 100, height 200, both scaled by 12700; the center
            // stays at x = 200.
            left = (loc.X - (ext.Y - ext.X) / 2.0) * 12700.0;
            top = (loc.Y - (ext.X - ext.Y) / 2.0) * 12700.0;
            width = ext.Y * 12700.0;
            height = ext.X * 12700.0;
            sp.getParaProps().setFlipH(options.reversed);
            sp.getParaProps().setFlipV(options.enabled);
        } else {
            left = loc.X * 12700.0;
            top = loc.Y * 12700.0;
            width = ext.X * 12700.0;
            height = ext.Y * 12700.0;
            sp.getParaProps().setFlipH(options.reversed);
            sp.getParaProps().setFlipV(options.enabled);
        }

        BoundsRecord bounds = new BoundsRecord();
        // Rounded values are converted to int to form the stored rectangle.
        Rectangle2 shapeBounds = new Rectangle2(ObjectCasts.toInt32(MathHelper.round(left), 14),
                ObjectCasts.toInt32(MathHelper.round(top), 14),
                ObjectCasts.toInt32(MathHelper.round(width), 14),
                ObjectCasts.toInt32(MathHelper.round(height), 14));
        bounds.setBounds(shapeBounds);
        sp.setBoundsRecord(bounds); // set bounds explicitly
    }

    private static void setFrameBounds(ShapeContainer3 sp, IShapeFrame frame, AnimationOptions options) {
        float x = frame.getX();
        float y = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();

        double left;
        double top;
        double right;
        double bottom;

        // a frame rotated by about 90 or 270 degrees is stored with swapped sides
        if (options.opacity >= 45f && options.opacity < 135f || options.opacity >= 225f && options.opacity < 315f) {
            // Same center-preserving swap at scale 8: x=10, y=20, width 40, height 20 give left
            // 160, top 80 and the sides 160 and 320.
            left = (x - (height - width) / 2.0F) * 8.0F;
            top = (y - (width - height) / 2.0F) * 8.0F;
            right = height * 8.0F;
            bottom = width * 8.0F;
            sp.getParaProps().setFlipH(options.reversed);
            sp.getParaProps().setFlipV(options.enabled);
        } else {
            left = x * 8.0F;
            top = y * 8.0F;
            right = width * 8.0F;
            bottom = height * 8.0F;
            sp.getParaProps().setFlipH(options.reversed);
            sp.getParaProps().setFlipV(options.enabled);
        }

        ChildAnchor anchor = new ChildAnchor();
        // The third and fourth values are the scaled sides (swapped in the sideways case), not
        // far-edge coordinates.
        Rectangle2 rect = new Rectangle2(ObjectCasts.toInt32(MathHelper.round(left), 14),
                ObjectCasts.toInt32(MathHelper.round(top), 14),
                ObjectCasts.toInt32(MathHelper.round(right), 14),
                ObjectCasts.toInt32(MathHelper.round(bottom), 14));
        anchor.setBounds(rect);
        sp.setChildAnchor(anchor); // set bounds explicitly

    }

    static void setFrameFlags(ShapeContainer3 sp, IShapeFrame frame, boolean isOleObject, boolean isConnector, boolean isVisible) {
        // Group, patriarch and deleted are always cleared and the anchor flag is always set; the
        // other flags come from the arguments and the frame.
        FlipFlags shp = sp.getParaProps();
        shp.setGroup(false);
        shp.setChild(isVisible);
        shp.setPatriarch(false);
        shp.setDeleted(false);
        shp.setOleShape(isOleObject);
        // A flip value of 1 counts as flipped; any other value clears the flag.
        shp.setFlipH(frame.getFlipH() == 1);
        shp.setFlipV(frame.getFlipV() == 1);
        shp.setConnector(isConnector);
        shp.setHaveAnchor(true);
    }

    private static void writeTags(AnimatedShapeBase animated) {
        RecordWriter writer = animated.getParentBuilder().getContext().getWriter();
        DocumentContainer topItem = animated.getTopItem();
        Shape shape = animated.getShape();

        // Returns early when there is neither unique-id export nor any custom tag, so no empty tag
        // container is written.
        if (!writer.getSettings().isUniqueIdExportEnabled() && shape.getCustomData().getTags().size() == 0) {
            return;
        }

        TagsContainer tagExtension = new TagsContainer();

        if (writer.getSettings().isUniqueIdExportEnabled()) {
            // The unique id goes first, as the AS_UNIQUEID name record (0) plus its
            // invariant-culture decimal value record (1), which applyHyperlinksAndTags turns back
            // into the shape id on load.
            TagContainer tagContainer = new TagContainer();
            tagExtension.getChildren().addItem(tagContainer);
            StringRecord2 rtUniqueId = new StringRecord2("AS_UNIQUEID", (short) 0);
            tagContainer.getChildren().addItem(rtUniqueId);
            StringRecord2 rtUniqueIdValue = new StringRecord2(UInt32Helper.toString(shape.getUniqueId(), Cultures.getInvariantCulture()), (short) 1);
            tagContainer.getChildren().addItem(rtUniqueIdValue);
        }

        String[] shapeTagNames = shape.getCustomData().getTags().getNamesOfTags();
        // Each custom tag becomes its own container holding a name record marked 0 and a value
        // record marked 1.
        for (int i = 0; i < shapeTagNames.length; i++) {
            TagContainer tagContainer = new TagContainer();
            tagExtension.getChildren().addItem(tagContainer);
            StringRecord2 rtTagName = new StringRecord2(shapeTagNames[i], (short) 0);
            tagContainer.getChildren().addItem(rtTagName);
            StringRecord2 rtTagValue = new StringRecord2(shape.getCustomData().getTags().get_Item(shapeTagNames[i]), (short) 1);
            tagContainer.getChildren().addItem(rtTagValue);
        }

        // The container is attached to the top item only when at least one tag pair was added.
        if (tagExtension.getChildren().size() > 0) {
            topItem.addRecord(tagExtension);
        }
    }
}
