/*
 * Moves OLE object frames and ActiveX controls between the in-memory shape model and binary
 * presentation records, in both directions. On load, readOleObjectShape and readOleControlShape
 * take the container and storage atom a shape handler has already linked and fill the frame or
 * control from them. For OLE objects, the load then hands off to the embedded or linked reader,
 * chosen by the container's record type. On save, writeOleObject and writeControl build a fresh
 * container, append it to the document's external-object list and register a storage atom as a
 * persist object. They then return the shape id taken from that list's seed. The name, ProgId and
 * clipboard name travel in the container's first, second and third string records both ways, and
 * the helpers at the end map ProgIds to container kinds and to control class ids.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.ContainerMarker;
import com.belvovio.parser.internal.records2.DocumentContainer3;
import com.belvovio.parser.internal.c.a.s.internal.records2.EmbedInfo;
import com.belvovio.parser.internal.c.a.s.internal.records2.EmbedRecord;
import com.belvovio.parser.internal.records2.EntityListRecord;
import com.belvovio.parser.internal.records2.ExternalStorageAtom;
import com.belvovio.parser.internal.c.a.s.internal.records2.FileMoniker;
import com.belvovio.parser.internal.records2.LayoutRecord;
import com.belvovio.parser.internal.records2.MonikerStream;
import com.belvovio.parser.internal.records2.OffsetCountRecord;
import com.belvovio.parser.internal.records2.OleMetafileContainer;
import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeContainer4;
import com.belvovio.parser.internal.records2.SlideHeaderContainer;
import com.belvovio.parser.internal.records2.StringPairRecord;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.storage.CorruptStreamException;
import com.belvovio.parser.internal.c.a.s.ms.System.FileUri;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Reads and writes OLE object and ActiveX control shapes.
 */
class OleObjectConverter extends ShapeBase
{
  /**
   * Class ids of the supported controls. The position of each entry is the case number in
   * classIdToProgId and matches the branch order in progIdToClassId, so adding or reordering an
   * entry means changing both methods together.
   */
  private static final NameTable controlClassIds = new NameTable("6BF52A52-394A-11D3-B153-00C04F79FAA6", "D27CDB6E-AE6D-11CF-96B8-444553540000",
      "8BD21D10-EC42-11CE-9E0D-00AA006002F3", "8BD21D20-EC42-11CE-9E0D-00AA006002F3", "8BD21D30-EC42-11CE-9E0D-00AA006002F3", "8BD21D40-EC42-11CE-9E0D-00AA006002F3", "8BD21D50-EC42-11CE-9E0D-00AA006002F3", "8BD21D60-EC42-11CE-9E0D-00AA006002F3", "79176FB0-B7F2-11CE-97EF-00AA006D2776", "DFD181E0-5E2F-11CE-A449-00AA004A803D", "D7053240-CE69-11CD-A777-00DD01143C57", "978C9E23-D4B0-11CE-BF2D-00AA003F40D0", "4C599241-6926-101B-9992-00000B65C6F9",
      "EAE50EB0-4A62-11CE-BED6-00AA00611080", "6E182020-F460-11CE-9BCD-00AA00608E01", "C62A69F0-16DC-11CE-9E98-00AA00574A4F");

  /**
   * Reads an OleObject shape.
   * 
   * @param loader
   *          The shape loader.
   */
  static void readOleObjectShape(ShapeLoader loader)
  {
    // The loader's handler is expected to be a ConnectorHandler here; any other handler type fails
    // this cast.
    ConnectorHandler connectorHandler = (ConnectorHandler) loader.getHandler();
    OleObjectFrame oleFrame;
    ContainerMarker oleContainer;

    // Both linked records are checked before anything on the frame is touched, so a shape without
    // them fails with InvalidDataException and leaves the frame as it was.
    if (connectorHandler.getOleContainer() == null)
      throw new InvalidDataException("No linked ExOleContainer for OleObject shape!");

    if (connectorHandler.getStorage() == null)
      throw new InvalidDataException("No ExStg data for OleObject shape!");

    if ((oleFrame = ObjectCasts.castTo(connectorHandler.getShape(), OleObjectFrame.class)) == null)
      throw new NullReferenceException("OleObjectFrame isn't created!");

    // Called only for its check: it throws PptException if the slide data lacks frame properties
    // or client data, and its return value is dropped.
    getOleFrame(loader);
    oleContainer = (ContainerMarker) connectorHandler.getOleContainer();

    // A new substitute picture format is created on every read, replacing any earlier one, and is
    // then filled from the handler's picture data.
    oleFrame.substitutePictureFormat = new PictureFillFormat(oleFrame);
    applyPictureFill(oleFrame.substitutePictureFormat, connectorHandler);
    applyOleFrameId(oleFrame, connectorHandler);

    // The second string record holds the ProgId, the first the object name and the third the
    // clipboard name; writeOleObject stores them in the same slots. A missing record reads as
    // empty text.
    oleFrame.setObjectProgId(oleContainer.getObjectTwo() != null ? oleContainer.getObjectTwo().getText() : "");
    oleFrame.setObjectName(oleContainer.getObjectOne() != null ? oleContainer.getObjectOne().getText() : "");
    // Mode 1 means the object is shown as content and any other mode marks it as an icon. The raw
    // mode is also kept so writeOleObject can write it back unchanged, e.g. a stored mode 4
    // round-trips as 4 rather than being recomputed.
    oleFrame.setObjectIcon(oleContainer.getHeaderFooter().getMode() != 1);
    oleFrame.getFrameProperties().setMode(oleContainer.getHeaderFooter().getMode());

    oleFrame.getFrameProperties().setClipboardName(oleContainer.getObjectThree() != null ? oleContainer.getObjectThree().getText() : "");

    FillFormatApplier.apply(((FillFormat) oleFrame.getFillFormat()), connectorHandler);
    LineFormatWriter2.apply(oleFrame.getLineFormat(), (byte) 2, false, connectorHandler);
    EffectFormatApplier.apply(oleFrame.getEffectFormat(), connectorHandler);

    // Only the low 16 bits of the record type select the reader: 4044 goes to the embedded reader,
    // 4046 to the linked reader, and any other container type aborts the load.
    switch (connectorHandler.getOleContainer().getRecordType() & 0xffff)
    {
    case 4044:

      readOleEmbedFrame(connectorHandler);
      break;

    case 4046:

      readOleLinkFrame(connectorHandler);
      break;

    default:

      throw new ArgumentOutOfRangeException("Unknown ExContainer for OleObjectFrame!");
    }

    // Read after the embed or link reader has run, so it sees the picture those readers left in
    // place.
    PPImage img = (PPImage) oleFrame.getSubstitutePictureFormat().getPicture().getImage();

    // For an icon whose substitute picture is a metafile, the picture bytes go to an export helper
    // chosen by content type, and the text it returns becomes the substitute title. Any other
    // content type leaves the title empty. The image CRC is kept as iconImageHash in every
    // metafile case.
    if (oleFrame.isObjectIcon() && img != null && img.isMetafile())
    {
      String result = "";

      if ("image/x-wmf".equals(img.getContentType()))
      {
        // The one-element array acts as an out parameter: the helper writes its result into slot
        // 0, which is copied back to result.
        String[] dlPtr = { result };
        ImageUtils.exportToFormat(img.getBinaryData(), dlPtr);
        result = dlPtr[0];
      }
      else if ("image/x-emf".equals(img.getContentType()))
      {
        String[] dlPtr = { result };
        ImageUtils.exportToPdf(img.getBinaryData(), dlPtr);
        result = dlPtr[0];
      }

      oleFrame.substitutePictureTitle = result;
      oleFrame.iconImageHash = img.getCrc();
    }
  }

  /**
   * Reads an OleControl shape.
   * 
   * @param loader
   *          The shape loader.
   */
  static void readOleControlShape(ShapeLoader loader)
  {
    // Controls use a FreeformHandler, which exposes the Control object the shape loader already
    // created.
    FreeformHandler connectorHandler = (FreeformHandler) loader.getHandler();
    if (connectorHandler.getOleContainer() == null)
      throw new InvalidDataException("No linked ExOleContainer for OleControl shape!");

    if (connectorHandler.getStorage() == null)
      throw new InvalidDataException("No ExStg data for OleControl shape!");

    Control oleControl = connectorHandler.getControl();
    SlideHeaderContainer shapeContainer = (SlideHeaderContainer) connectorHandler.getOleContainer();
    ControlProperties controlProperties = oleControl.getProperties();

    // The shape's own property set supplies both the geometry and the control's display
    // properties.
    PropertySetBase shapeProperties = loader.getDataContainer();

    PointD2 positionRef = new PointD2();
    PointD2 sizeRef = new PointD2();
    AnimationOptions optionsRef = new AnimationOptions();

    // readTransform returns its three results through one-element arrays. The values are copied
    // back into the locals afterwards, which covers the helper either replacing the array entries
    // or mutating them.
    PointD2[] positionRefPtr = new PointD2[] { positionRef };
    PointD2[] sizeRefPtr = new PointD2[] { sizeRef };
    AnimationOptions[] optionsRefPtr = new AnimationOptions[] { optionsRef };

    GroupTransformHelper.readTransform(shapeProperties, positionRefPtr, sizeRefPtr, optionsRefPtr);

    positionRefPtr[0].copyTo(positionRef);
    sizeRefPtr[0].copyTo(sizeRef);
    optionsRefPtr[0].copyTo(optionsRef);

    // Booleans become byte flags, 1 for true and 0 for false, passed in the order reversed,
    // enabled, then opacity.
    oleControl.setFrame(new ShapeFrame(positionRef.X, positionRef.Y, sizeRef.X, sizeRef.Y, optionsRef.reversed ? (byte) 1 : (byte) 0, optionsRef.enabled ? (byte) 1 : (byte) 0, optionsRef.opacity));

    // The raw storage bytes become the control binary as they are; writeControl later stores
    // getActiveXControlBinary back into a new storage atom.
    oleControl.setControlBinary(connectorHandler.getStorage().getData());
    // The class id is derived from the ProgId text by prefix match, so a ProgId that matches no
    // known control yields the empty Guid.
    oleControl.setClassId(progIdToClassId(shapeContainer.getObjectTwo().getText()).copy());

    applyPictureFill((PictureFillFormat) oleControl.getSubstitutePictureFormat(), connectorHandler);

    // The name and clipboard name fall back to empty text when their string records are absent;
    // the ProgId record is read without such a fallback.
    oleControl.setName(shapeContainer.getObjectOne() != null ? shapeContainer.getObjectOne().getText() : StringHelper.EMPTY);

    loadControlProperties(controlProperties, shapeProperties);
    // The whole layout record is kept on the properties, not only selected fields.
    controlProperties.setLayout(shapeContainer.getHeaderFooter());

    controlProperties.setProgId(shapeContainer.getObjectTwo().getText());
    controlProperties.setClipboardName(shapeContainer.getObjectThree() != null ? shapeContainer.getObjectThree().getText() : "");

    controlProperties.setTextRuler(shapeContainer.getTextRuler());
  }

  /**
   * Reads an OleObject with link.
   * 
   * @param connectorHandler
   *          The shape handler.
   */
  private static void readOleLinkFrame(ConnectorHandler connectorHandler)
  {
    // The linked container is read as a DocumentContainer3. Its storage atom holds a serialized
    // OLE metafile container whose monikers describe the link target.
    DocumentContainer3 linkHeader = (DocumentContainer3) connectorHandler.getOleContainer();
    ExternalStorageAtom exStg = connectorHandler.getStorage();
    OleObjectFrame oleFrame = ObjectCasts.castTo(connectorHandler.getShape(), OleObjectFrame.class);
    oleFrame.setObjectLink(true);

    OleMetafileContainer oleMtf = null;

    // A truncated storage stream is not fatal: a level 1 warning is raised, naming the slide
    // number when the parent is a slide. The moniker handling below is then skipped because oleMtf
    // stays null, but the update mode and text ruler are still read afterwards.
    try
    {
      oleMtf = new OleMetafileContainer(exStg.getData());
    }
    catch (EndOfStreamException endOfStreamException)
    {
      String errMsg = "OleObject is corrupted: ";
      ISlide slide = ObjectCasts.castTo(connectorHandler.getContext().getParentSlide(), ISlide.class);

      if (slide != null)
        errMsg = StringHelper.concat(new String[] { "OleObject on slide #", Int32.toString(slide.getSlideNumber()), " is corrupted: " });

      connectorHandler.getContext().getReader().warn(StringHelper.concat(new String[] { errMsg, endOfStreamException.getMessage() }), 1);
    }

    if (oleMtf != null && oleMtf.getHeader() != null)
    {
      // The absolute moniker gives the link path. A file moniker supplies its Unicode path,
      // falling back to the ANSI path only when the Unicode one is null, and that path is also
      // stored as the link file path that writeOleObject checks first. A composite item list
      // supplies its display name instead and leaves the link file path unset.
      MonikerStream oleMkr = oleMtf.getHeader().getAbsoluteMoniker();

      FileMoniker fileMkr = ObjectCasts.castTo(oleMkr.getMoniker(), FileMoniker.class);

      if (fileMkr != null)
      {
        oleFrame.linkPath = fileMkr.getUnicodePath();

        if (oleFrame.linkPath == null)
          oleFrame.linkPath = fileMkr.getAnsiPath();

        oleFrame.getFrameProperties().setLinkFilePath(oleFrame.linkPath);
      }
      else
      {
        EntityListRecord itemList = ObjectCasts.castTo(oleMkr.getMoniker(), EntityListRecord.class);

        if (itemList != null)
          oleFrame.linkPath = itemList.getDisplayName();
      }

      // The relative path is taken from the absolute moniker's object whatever its kind, as long
      // as one exists.
      if (oleMkr.getMoniker() != null)
        oleFrame.setRelativePath(oleMkr.getMoniker().getRelativePath());

      // Errors while resolving the relative moniker do not abort the read. An ArgumentException
      // sets the link path to the placeholder "???". Any other runtime exception restores the link
      // path from the stored link file path when that is non-empty.
      try
      {
        oleMkr = oleMtf.getHeader().getRelativeMoniker();

        if (oleMkr != null)
        {
          String fileName = StringHelper.EMPTY;

          fileMkr = ObjectCasts.castTo(oleMkr.getMoniker(), FileMoniker.class);

          if (fileMkr != null)
          {
            // Unlike the absolute case, an empty Unicode path also falls back to the ANSI path
            // here.
            fileName = fileMkr.getUnicodePath();

            if (StringHelper.isNullOrEmpty(fileName))
              fileName = fileMkr.getAnsiPath();
          }
          else
          {
            EntityListRecord itemList = ObjectCasts.castTo(oleMkr.getMoniker(), EntityListRecord.class);

            if (itemList != null)
              fileName = itemList.getDisplayName();
          }

          // Only a non-empty relative path that is neither rooted nor the "???" placeholder is
          // resolved.
          if (!StringHelper.isNullOrEmpty(fileName) && !PathUtil.isPathRooted(fileName) && !(StringHelper.areEqual("???", fileName)))
          {
            // Backslashes are turned into the platform separator on Linux and macOS so that the
            // prefix check and path combination below work there.
            if (PathHelper.isLinux || PathHelper.isMacOs)
              fileName = StringHelper.replace(fileName, '\\', PathUtil.DIRECTORY_SEPARATOR_CHAR);

            // A leading parent-directory step is removed: with a backslash separator,
            // ..\docs\a.xls loses its first 3 characters and becomes docs\a.xls. writeOleObject
            // adds ".." back with PathUtil.combine, so the two steps must stay matched. A bare
            // "..\" of length 3 is kept unchanged.
            if (StringHelper.startsWith(fileName, StringHelper.concat(new Object[] { "..", Character.valueOf(PathUtil.DIRECTORY_SEPARATOR_CHAR) })) && fileName.length() > 3)
              fileName = StringHelper.substring(fileName, 3);

            oleFrame.getFrameProperties().setRelativeLinkPath(fileName);

            // When the source document has a file name, the relative path is resolved against that
            // file's directory and turned into an absolute file URI that replaces the link path.
            // Without a source file name, the link path from the absolute moniker stays.
            if (!StringHelper.isNullOrEmpty(connectorHandler.getContext().getReader().getSource().fileName))
            {
              String directoryName = PathUtil.getDirectoryName(connectorHandler.getContext().getReader().getSource().fileName);
              // Leading separators are trimmed so the combine treats the name as relative to the
              // directory.
              String relativeName = StringHelper.trimStart(fileName, new char[] { PathUtil.DIRECTORY_SEPARATOR_CHAR });

              oleFrame.linkPath = new FileUri(PathUtil.combine(directoryName, relativeName)).getAbsoluteUri();
            }
          }
        }
      }
      catch (ArgumentException ex)
      {
        MiscUtils.handleException(ex);
        oleFrame.linkPath = "???";
      }
      catch (RuntimeException ex)
      {
        MiscUtils.handleException(ex);

        if (!StringHelper.isNullOrEmpty(oleFrame.getFrameProperties().getLinkFilePath()))
        {
          oleFrame.linkPath = oleFrame.getFrameProperties().getLinkFilePath();
        }
      }

      // Runs only when the metafile header was read, so a corrupted storage leaves the class id
      // untouched.
      oleFrame.getFrameProperties().setClassId(oleMtf.getHeader().getClassId().copy());
    }

    // Update mode 1 means automatic update; writeOleObject writes 1 for automatic and 3 otherwise.
    oleFrame.updateAutomatic = linkHeader.getLinkInfo().getUpdateMode() == 1;
    oleFrame.getFrameProperties().setTextRuler(linkHeader.getTextRuler());
  }

  /**
   * Reads an embedded OleObject.
   * 
   * @param connectorHandler
   *          The connector handler.
   */
  private static void readOleEmbedFrame(ConnectorHandler connectorHandler)
  {
    // The embedded container is read as an EmbedRecord, whose embed info supplies the frame flags
    // copied below.
    EmbedRecord embedHeader = (EmbedRecord) connectorHandler.getOleContainer();
    ExternalStorageAtom exStg = connectorHandler.getStorage();
    OleObjectFrame oleFrame = ObjectCasts.castTo(connectorHandler.getShape(), OleObjectFrame.class);

    ISlide slide;

    // An embedded object in a placeholder of type 4 or 5 is dropped from the load. The handler is
    // discarded, its record key is removed from the shape index, and nothing else is read.
    if (oleFrame.getPlaceholder() != null && (oleFrame.getPlaceholder().getType() == 4 || oleFrame.getPlaceholder().getType() == 5))
    {
      connectorHandler.discard();

      connectorHandler.getContext().getShapeIndex().removeItemByKey(connectorHandler.getRecord().getKey());

      return;
    }

    // The storage bytes are stored as the frame's icon data. If the storage is corrupt, a level 1
    // warning is raised and the frame is flagged as corrupted. That flag later makes
    // writeOleObject write an empty byte array instead of this data.
    try
    {
      oleFrame.setIconData(exStg.getData());
    }
    catch (CorruptStreamException ex)
    {
      String msg = "Embedded OLE-object is corrupted";

      if ((slide = ObjectCasts.castTo(connectorHandler.getContext().getParentSlide(), ISlide.class)) != null)
        msg = StringHelper.concat(new String[] { "Embedded OLE-object on slide #", Int32.toString(slide.getSlideNumber()), " is corrupted: " });

      connectorHandler.getContext().getReader().warn(msg, 1);

      oleFrame.getFrameData().setCorrupted(true);
    }

    // Only non-empty data is parsed. When readEmbeddedObject reports failure, the lower-cased
    // ProgId is looked up in the registry to supply a file label and extension; an unknown ProgId
    // leaves both as they were.
    if (oleFrame.getIconData() != null && oleFrame.getIconData().length > 0)
    {
      MemoryStream2 memStream = new MemoryStream2(oleFrame.getIconData());

      try
      {
        if (!OleObjectHelper.readEmbeddedObject(memStream, oleFrame, connectorHandler.getContext().getPresentation().getLoadOptions()))
        {
          String progId = StringHelper.toLower(oleFrame.getObjectProgId());

          if (ProgIdRegistry.getProgIdMap().containsKey(progId))
          {
            oleFrame.setEmbeddedFileLabel(ProgIdRegistry.getProgIdMap().get_Item(progId).getTarget());
            oleFrame.getEmbeddedDataInfo().setEmbeddedFileExtension(ProgIdRegistry.getProgIdMap().get_Item(progId).getPartName());
          }
        }
      }
      finally
      {
        // The memory stream is released whether or not parsing throws.
        if (memStream != null)
          memStream.dispose();
      }
    }

    // The embed info flags are copied whether or not the data could be parsed.
    FrameProperties frameProp = oleFrame.getFrameProperties();
    frameProp.setColorFollow(embedHeader.getEmbedInfo().getColorFollow());
    frameProp.setCantLockServer(embedHeader.getEmbedInfo().getCantLockServer());
    frameProp.setNoSizeToServer(embedHeader.getEmbedInfo().getNoSizeToServer());
    frameProp.setTextRuler(embedHeader.getTextRuler());

    // Defaults after parsing: when parsing left no embedded file data, the raw icon data stands in
    // for it, and an empty extension becomes "bin". With no icon data at all, the frame gets a
    // fresh, empty OleEmbeddedDataInfo.
    if (oleFrame.getIconData() != null)
    {
      if (oleFrame.getEmbeddedDataInfo().getEmbeddedFileData() == null)
        oleFrame.getEmbeddedDataInfo().setEmbeddedFileData(oleFrame.getIconData());

      if (StringHelper.isNullOrEmpty(oleFrame.getEmbeddedDataInfo().getEmbeddedFileExtension()))
        oleFrame.getEmbeddedDataInfo().setEmbeddedFileExtension("bin");
    }
    else
    {
      oleFrame.setEmbeddedDataInfo(new OleEmbeddedDataInfo());
    }
  }


  /**
   * Writes control shape.
   * 
   * @param control
   *          The control.
   * @param shape
   *          Shape containing the control.
   * @return The shape Id.
   */
  static long writeControl(Control control, AnimatedShapeBase shape)
  {
    // The shape's slide context supplies the writer, which gives access to the document record
    // that collects external objects, and later the slide record.
    SlideContext slideContext = shape.getContext().getSlideContext();
    RecordWriter recordWriter = slideContext.getWriter();

    SlideHeaderContainer oleContainer = new SlideHeaderContainer();

    ShapeContainer4 shapeContainer = recordWriter.getPresentation().getDocumentRecord().getExternalObjects().getContainer();
    shapeContainer.getChildren().addItem(oleContainer);

    // The control binary goes into its own storage atom, registered as a persist object. The
    // returned persist id is kept as the atom's value and later written as the layout offset,
    // which is how the container refers to its storage.
    ExternalStorageAtom exStg = new ExternalStorageAtom();
    exStg.setData(control.getActiveXControlBinary());
    exStg.setValue(recordWriter.getPresentation().getDocumentRecord().addPersistObject(exStg));

    // Mode 1 and style 2 are fixed for controls; writeOleObject uses style 1 for links and 0 for
    // embedded objects.
    LayoutRecord layoutProps = oleContainer.getHeaderFooter();
    layoutProps.setMode(1);
    layoutProps.setStyle(2);

    // Shape ids come from the list's seed: the current seed is taken and the seed incremented.
    // With a seed of 7, this control gets id 7 and the next writer sees 8. The id is stored in the
    // width field and returned from there.
    long nextShapeId = shapeContainer.getOptions().getSeedId();
    shapeContainer.getOptions().setSeedId(nextShapeId + 1);
    layoutProps.setWidth(nextShapeId);

    // When no ProgId is set, it is derived from the class id, and only then is a null clipboard
    // name filled; the else below belongs to the inner if. An empty ProgId gives an empty name.
    // Otherwise the name is a fixed prefix plus the second dot-separated segment, so
    // Forms.TextBox.1 splits into Forms, TextBox and 1 and gives the prefix followed by TextBox. A
    // ProgId without a dot, such as ShockwaveFlash, uses its only segment.
    if (control.getProperties().getProgId() == null)
    {
      control.getProperties().setProgId(classIdToProgId(control.getClassId().copy()));

      if (control.getProperties().getClipboardName() == null)
        if (StringHelper.isNullOrEmpty(control.getProperties().getProgId()))
          control.getProperties().setClipboardName("");
        else
        {
          String[] substr = StringHelper.split(control.getProperties().getProgId(), new char[] { '.' });

          if (substr.length > 1)
            control.getProperties().setClipboardName(StringHelper.concat(new String[] { "Microsoft Forms 2.0 ", substr[1] }));
          else
            control.getProperties().setClipboardName(StringHelper.concat(new String[] { "Microsoft Forms 2.0 ", substr[0] }));
        }
    }

    // The container kind comes from the ProgId prefix. Most control ProgIds, such as
    // Forms.TextBox.1, match no prefix and give 0, while MPlayer gives 15.
    layoutProps.setAlignment(progIdToKind(control.getProperties().getProgId()));
    layoutProps.setOffset(exStg.getValue());

    oleContainer.getObjectOne().setText(control.getName());
    oleContainer.getObjectTwo().setText(control.getProperties().getProgId());

    oleContainer.getObjectThree().setText(control.getProperties().getClipboardName());

    // The container records the persist id of the slide that holds the control.
    oleContainer.getSlideInfo().setSlideId(slideContext.getSlideRecord().getPersistId());

    return layoutProps.getWidth();
  }

  /**
   * Writes OleObject shape.
   * 
   * @param oleFrame
   *          The OleObject frame containing the shape
   * @param shape
   *          Shape inner data.
   * @return The shape Id.
   */
  static long writeOleObject(OleObjectFrame oleFrame, AnimatedShapeBase shape)
  {
    SlideContext slideContext = shape.getContext().getSlideContext();
    RecordWriter recordWriter = slideContext.getWriter();
    ExternalStorageAtom exStg;

    ShapeContainer4 shapeContainer = recordWriter.getPresentation().getDocumentRecord().getExternalObjects().getContainer();

    // The container class follows the link flag: DocumentContainer3 for a linked object and
    // EmbedRecord for an embedded one, the same classes the two readers cast to.
    ContainerMarker oleContainer = oleFrame.isObjectLink() ? new DocumentContainer3() : new EmbedRecord();
    shapeContainer.getChildren().addItem((AtomRecord) oleContainer);

    if (oleFrame.isObjectLink())
    {
      // '!' splits the long link path into a file part, written to a file moniker, and an item
      // part, written to a string-pair record with '!' as its delimiter.
      char ex = '!';
      int linkSplitterPos;
      MemoryStream2 stream;

      FileMoniker oleMtfMkr;
      StringPairRecord sprName = null;
      FileMoniker extMoniker;
      StringPairRecord extSprName;
      EntityListRecord linkMoniker;
      // createLinkMoniker hands back the new file moniker and string pair through these
      // one-element arrays, so the caller can fill them after the composite is attached.
      FileMoniker[] fPtrName = new FileMoniker[] { null };
      StringPairRecord[] sPtrName = new StringPairRecord[] { null };

      OleMetafileContainer oleMetafileContainer = new OleMetafileContainer();
      // The header flag is set to 1, and the class id is copied from the frame properties that
      // readOleLinkFrame filled from the same header.
      oleMetafileContainer.getHeader().setFlags(1);

      oleMetafileContainer.getHeader().setClassId(oleFrame.getFrameProperties().getClassId().copy());

      linkSplitterPos = StringHelper.indexOf(oleFrame.getLinkPathLong(), String.valueOf(ex));

      // A non-empty link file path, set on read from a file moniker, takes priority: it selects a
      // plain file moniker even when the long path holds a '!'.
      boolean sameDir = !StringHelper.isNullOrEmpty(oleFrame.getFrameProperties().getLinkFilePath());

      // A '!' at position 0 does not count, since it would leave no file part.
      if (linkSplitterPos > 0 && !sameDir)
      {
        linkMoniker = createLinkMoniker(fPtrName, sPtrName);
        oleMetafileContainer.getHeader().setAbsoluteMoniker(new MonikerStream(linkMoniker));
        oleMtfMkr = fPtrName[0];
        sprName = sPtrName[0];
      }
      else
      {
        oleMetafileContainer.getHeader().setAbsoluteMoniker(new MonikerStream(new FileMoniker()));
        oleMtfMkr = (FileMoniker) oleMetafileContainer.getHeader().getAbsoluteMoniker().getMoniker();
      }

      // Exactly one of these path branches runs. The split branch is reached only when sameDir is
      // false and linkSplitterPos is positive, which is exactly when the composite was built, so
      // sprName is set there. The "???" placeholder is written as an ANSI path.
      if (sameDir)
      {
        oleMtfMkr.setUnicodePath(oleFrame.getFrameProperties().getLinkFilePath());
      }
      else if (StringHelper.areEqual("???", oleFrame.getLinkPathLong()))
      {
        oleMtfMkr.setAnsiPath(oleFrame.getLinkPathLong());
      }
      else if (linkSplitterPos > 0)
      {
        // Example: for C:\a.xls!Sheet1 (15 characters) the '!' is at 8, and the directory part is
        // the first 8 characters, C:\a.xls. The item starts at 9 with length 15 − 8 − 1 = 6,
        // giving Sheet1.
        String dirName = StringHelper.substring(oleFrame.getLinkPathLong(), 0, linkSplitterPos);
        oleMtfMkr.setUnicodePath(dirName);

        String fName = StringHelper.substring(oleFrame.getLinkPathLong(), linkSplitterPos + 1, oleFrame.getLinkPathLong().length() - dirName.length() - 1);
        sprName.setDelimiter(String.valueOf(ex));
        sprName.setItem(fName);
      }
      else
      {
        oleMtfMkr.setUnicodePath(oleFrame.getLinkPathLong());
      }

      // A relative link path adds a relative moniker, with ".." prepended by PathUtil.combine to
      // undo the step readOleLinkFrame strips on load. As with the absolute path, a '!' splits it
      // into a composite of file moniker and item.
      if (!StringHelper.isNullOrEmpty(oleFrame.getFrameProperties().getRelativeLinkPath()))
      {
        if ((linkSplitterPos = StringHelper.indexOf(oleFrame.getFrameProperties().getRelativeLinkPath(), String.valueOf(ex))) > 0)
        {
          linkMoniker = createLinkMoniker(fPtrName, sPtrName);
          oleMetafileContainer.getHeader().setRelativeMoniker(new MonikerStream(linkMoniker));
          extMoniker = fPtrName[0];
          extSprName = sPtrName[0];

          String dirName = StringHelper.substring(oleFrame.getFrameProperties().getRelativeLinkPath(), 0, linkSplitterPos);
          extMoniker.setAnsiPath(PathUtil.combine("..", dirName));

          String fName = StringHelper.substring(oleFrame.getFrameProperties().getRelativeLinkPath(), linkSplitterPos + 1, oleFrame.getFrameProperties().getRelativeLinkPath().length() - dirName.length() - 1);
          extSprName.setDelimiter(String.valueOf(ex));
          extSprName.setItem(fName);
        }
        else
        {
          oleMetafileContainer.getHeader().setRelativeMoniker(new MonikerStream(new FileMoniker()));
          ((FileMoniker) oleMetafileContainer.getHeader().getRelativeMoniker().getMoniker()).setAnsiPath(PathUtil.combine("..", oleFrame.getFrameProperties().getRelativeLinkPath()));
        }
      }

      // The whole metafile container is serialized into memory and the bytes become the storage
      // data; the stream is released even if writing fails.
      stream = new MemoryStream2();

      try
      {
        oleMetafileContainer.writeTo(stream);

        exStg = new ExternalStorageAtom();
        exStg.setData(stream.toArray());
      }
      finally
      {
        if (stream != null)
          stream.dispose();
      }
    }
    else
    {
      exStg = new ExternalStorageAtom();

      // A frame flagged as corrupted on load is written with empty storage data rather than the
      // bytes that failed to read.
      if (oleFrame.getFrameData().isCorrupted())
      {
        exStg.setData(new byte[0]);
      }
      else
      {
        exStg.setData(getEmbeddedData(oleFrame));
      }
    }

    // The storage atom is registered as a persist object, and its persist id is written as the
    // layout offset below, linking the container to its data.
    exStg.setValue(recordWriter.getPresentation().getDocumentRecord().addPersistObject(exStg));

    LayoutRecord layoutProps = oleContainer.getHeaderFooter();

    // A stored mode above 0 is written back as it is. Otherwise the mode is derived: 4 for an icon
    // and 1 for content. Read back, 1 clears the icon flag and 4 sets it.
    layoutProps.setMode(oleFrame.getFrameProperties().getMode() > 0 ? oleFrame.getFrameProperties().getMode() : oleFrame.isObjectIcon() ? 4 : 1);
    layoutProps.setStyle(oleFrame.isObjectLink() ? 1 : 0);

    // Same id scheme as writeControl: the seed becomes this shape's id, stored in the width field
    // and returned, and the seed moves on by one.
    long nextShapeId = shapeContainer.getOptions().getSeedId();
    shapeContainer.getOptions().setSeedId(nextShapeId + 1);
    layoutProps.setWidth(nextShapeId);

    layoutProps.setAlignment(progIdToKind(oleFrame.getObjectProgId()));

    FrameProperties frameProperties = oleFrame.getFrameProperties();

    layoutProps.setOffset(exStg.getValue());

    if (oleFrame.isObjectLink())
    {
      // Linked objects record the slide persist id and the update mode: 1 when updating
      // automatically and 3 otherwise. Embedded objects record the embed info flags instead.
      OffsetCountRecord linkInfo = ((DocumentContainer3) oleContainer).getLinkInfo();
      linkInfo.setSlideId(slideContext.getSlideRecord().getPersistId());
      linkInfo.setUpdateMode(oleFrame.getUpdateAutomatic() ? 1 : 3);
    }
    else
    {
      EmbedInfo embedInfo = ((EmbedRecord) oleContainer).getEmbedInfo();

      embedInfo.setColorFollow(frameProperties.getColorFollow());
      embedInfo.setCantLockServer(frameProperties.getCantLockServer());
      embedInfo.setTable(frameProperties.isTable());
      embedInfo.setNoSizeToServer(frameProperties.getNoSizeToServer());
    }

    // These three texts go into the slots readOleObjectShape reads back: name, ProgId and
    // clipboard name.
    oleContainer.getObjectOne().setText(oleFrame.getObjectName());

    oleContainer.getObjectTwo().setText(oleFrame.getObjectProgId());
    oleContainer.getObjectThree().setText(frameProperties.getClipboardName());

    return layoutProps.getWidth();
  }

  /**
   * Apply picture to PictureFillFormat.
   * 
   * @param pictureFillFormat
   *          PictureFill format to which set picture.
   * @param picture
   *          The shape handler holding the picture.
   */
  private static void applyPictureFill(PictureFillFormat pictureFillFormat, ShapeHandler picture)
  {
    if (pictureFillFormat == null)
      throw new ArgumentNullException("pictureFillFormat");

    // getOleFrame is called only as a guard, so a handler whose frame lacks frame properties or
    // client data fails before the format is changed.
    getOleFrame(picture);
    // Fill mode 1 is set before the picture is applied, so the helper receives the format with its
    // final mode.
    pictureFillFormat.setPictureFillMode(1);

    PictureFillHelper.apply(pictureFillFormat, 4294967295L, picture);
  }

  /**
   * Applies OleFrameId to OleObjectFrame.
   * 
   * @param shape
   *          The shape.
   * @param picture
   *          The shape handler.
   */
  private static void applyOleFrameId(OleObjectFrame shape, ShapeHandler picture)
  {
    if (shape == null)
      throw new ArgumentNullException("pictureFillFormat");

    // Property 267 of the frame's shape options holds the frame id; when it is absent or not a
    // value record, the frame id is left unchanged.
    ValueRecord idRec = ObjectCasts.castTo(getOleFrame(picture).getShapeOptions().getProperties().getById(267), ValueRecord.class);

    if (idRec != null)
      shape.getFrameProperties().setFrameId(new Nullable2<Long>(idRec.getValue()));
  }

  /**
   * Get shape from picture and check if it's OleFrame.
   * 
   * @param picture
   *          The shape handler.
   * @return The containing shape.
   */
  private static ShapeContainer3 getOleFrame(ShapeHandler picture)
  {
    // Used as a guard by the readers: any of the three missing pieces throws PptException;
    // otherwise the slide data container is returned.
    ShapeContainer3 frame = picture.getSlideData();
    if (frame == null || frame.getFrameProps() == null || frame.getFrameProps().getClientData() == null)
      throw new PptException("Frame is not an OleObjectFrame_PPT.");

    return frame;
  }

  /**
   * Creates link moniker structure.
   * 
   * @param fileMon
   *          The file moniker.
   * @param strPair
   *          The string pair.
   * @return Created link moniker structure.
   */
  private static EntityListRecord createLinkMoniker(FileMoniker[] fileMon, StringPairRecord[] strPair)
  {
    // The composite lists exactly two moniker streams, a file moniker first and then a string
    // pair, and the count of 2 must match the items array.
    EntityListRecord linkMoniker = new EntityListRecord();

    linkMoniker.setCount(2L);
    EntityListRecord tempVar = linkMoniker;
    fileMon[0] = new FileMoniker();
    strPair[0] = new StringPairRecord();
    MonikerStream[] streamArr = { new MonikerStream(fileMon[0]), new MonikerStream(strPair[0]) };
    tempVar.setItems(streamArr);

    return linkMoniker;
  }

  /**
   * Gets the embedded object data.
   * 
   * @param shape
   *          The OleObjectFrame with data
   * @return The new data.
   */
  private static byte[] getEmbeddedData(OleObjectFrame shape)
  {
    // The stored embedded file data is converted only when all of these hold: it is non-empty and
    // the same length as the icon data, the ProgId is registered as an Open XML part, and the
    // class id map has an entry for that ProgId. The key at the found index is the class id passed
    // to the converter. In every other case, the raw icon data is written.
    byte[] result = shape.getEmbeddedDataInfo().getEmbeddedFileData();

    if (result != null && result.length > 0 && result.length == shape.getIconData().length)
    {

      ProgIdEntry oxmlPart = null;
      boolean isOxmlPart;

      String progId = StringHelper.toLowerInvariant(shape.getObjectProgId());

      ProgIdEntry[] poxmlPart = new ProgIdEntry[] { oxmlPart };
      isOxmlPart = ProgIdRegistry.getProgIdMap().tryGetValue(progId, poxmlPart) && poxmlPart[0].isOpenXmlPart();
      oxmlPart = poxmlPart[0];

      if (isOxmlPart)
      {
        int index;
        if ((index = ProgIdRegistry.getClassIdMap().indexOfValue(progId)) != -1)
        {
          return ProgIdRegistry.convertEmbeddedData(result, progId, ProgIdRegistry.getClassIdMap().getKeys().get_Item(index).copy());
        }
      }
    }

    return shape.getIconData();
  }

  /**
   * Converts progId to ShapeContainerKind.
   * 
   * @param progId
   *          The progId.
   * @return The resulting ShapeContainerKind.
   */
  private static int progIdToKind(String progId)
  {
    // Matches by prefix on the lower-cased ProgId, so version suffixes do not matter:
    // Excel.Sheet.12 becomes excel.sheet.12, starts with excel.sheet and gives 3. Branches are
    // tried top to bottom and the first match wins; a null, empty or unknown ProgId gives 0.
    int result = 0;
    if (progId == null || StringHelper.areEqual(progId, StringHelper.EMPTY))
      return result;

    progId = StringHelper.toLowerInvariant(progId);
    if (StringHelper.indexOf(progId, "word.document") == 0)
      result = 2;
    else if (StringHelper.indexOf(progId, "excel.sheet") == 0)
      result = 3;
    else if (StringHelper.indexOf(progId, "msgraph") == 0)
      result = 4;
    else if (StringHelper.indexOf(progId, "ogrchart") == 0)
      result = 5;
    else if (StringHelper.indexOf(progId, "msorgchart") == 0)
      result = 5;
    else if (StringHelper.indexOf(progId, "orgpluswopx") == 0)
      result = 5;
    else if (StringHelper.indexOf(progId, "equation") == 0)
      result = 6;
    else if (StringHelper.indexOf(progId, "mswordart") == 0)
      result = 7;
    else if (StringHelper.indexOf(progId, "soundrec") == 0)
      result = 8;
    else if (StringHelper.indexOf(progId, "msproject") == 0)
      result = 12;
    else if (StringHelper.indexOf(progId, "note") == 0)
      result = 13;
    else if (StringHelper.indexOf(progId, "excel.chart") == 0)
      result = 14;
    else if (StringHelper.indexOf(progId, "mplayer") == 0)
      result = 15;
    else if (StringHelper.indexOf(progId, "midfile") == 0)
      result = 15;
    else if (StringHelper.indexOf(progId, "avifile") == 0)
      result = 15;
    else if (StringHelper.indexOf(progId, "wordpad") == 0)
      result = 16;
    else if (StringHelper.indexOf(progId, "visio") == 0)
      result = 17;
    else if (StringHelper.indexOf(progId, "word.opendocument") == 0)
      result = 18;
    else if (StringHelper.indexOf(progId, "excel.opendocument") == 0)
      result = 19;

    return result;
  }

  /**
   * Converts class Id to ProgId.
   * 
   * @param classId
   *          The class Id.
   * @return The ProgId.
   */
  private static String classIdToProgId(Guid classId)
  {
    // The empty Guid maps to empty text without a table lookup.
    if (Guid.areEqual(classId, Guid.EMPTY))
      return "";

    // The class id's text form is upper-cased to match the table entries; any index without a
    // case, including a miss, returns empty text. For example, the first table entry gives
    // MPlayer.
    switch (controlClassIds.indexOf(StringHelper.toUpper(classId.toString())))
    {
    case 0:
      return "MPlayer";

    case 1:
      return "ShockwaveFlash";

    case 2:
      return "Forms.TextBox.1";

    case 3:
      return "Forms.ListBox.1";

    case 4:
      return "Forms.ComboBox.1";

    case 5:
      return "Forms.CheckBox.1";

    case 6:
      return "Forms.OptionButton.1";

    case 7:
      return "Forms.ToggleButton.1";

    case 8:
      return "Forms.SpinButton.1";

    case 9:
      return "Forms.ScrollBar.1";

    case 10:
      return "Forms.CommandButton.1";

    case 11:
      return "Forms.Label.1";

    case 12:
      return "Forms.Image.1";

    case 13:
      return "Forms.TabStrip.1";

    case 14:
      return "Forms.Frame.1";

    case 15:
      return "Forms.Form.1";

    default:
      return "";
    }
  }

  /**
   * Converts ProgId to Class ID
   * 
   * @param progId
   *          The ProgId.
   * @return The Class Id.
   */
  private static Guid progIdToClassId(String progId)
  {
    // The result starts as a copy of the empty Guid, which is returned for a null, empty or
    // unmatched ProgId.
    Guid result = Guid.EMPTY.copy();

    if (progId == null || StringHelper.areEqual(progId, StringHelper.EMPTY))
     return result;

    // Prefix match on the lower-cased ProgId, mirroring classIdToProgId: Forms.CheckBox.1 becomes
    // forms.checkbox.1 and gives the table entry at index 5.
    progId = StringHelper.toLowerInvariant(progId);

    if (StringHelper.indexOf(progId, "mplayer") == 0)
      result = new Guid("6BF52A52-394A-11D3-B153-00C04F79FAA6");
    else if (StringHelper.indexOf(progId, "shockwaveflash") == 0)
      result = new Guid("D27CDB6E-AE6D-11CF-96B8-444553540000");
    else if (StringHelper.indexOf(progId, "forms.textbox.1") == 0)
      result = new Guid("8BD21D10-EC42-11CE-9E0D-00AA006002F3");
    else if (StringHelper.indexOf(progId, "forms.listbox.1") == 0)
      result = new Guid("8BD21D20-EC42-11CE-9E0D-00AA006002F3");
    else if (StringHelper.indexOf(progId, "forms.combobox.1") == 0)
      result = new Guid("8BD21D30-EC42-11CE-9E0D-00AA006002F3");
    else if (StringHelper.indexOf(progId, "forms.checkbox.1") == 0)
      result = new Guid("8BD21D40-EC42-11CE-9E0D-00AA006002F3");
    else if (StringHelper.indexOf(progId, "forms.optionbutton.1") == 0)
      result = new Guid("8BD21D50-EC42-11CE-9E0D-00AA006002F3");
    else if (StringHelper.indexOf(progId, "forms.togglebutton.1") == 0)
      result = new Guid("8BD21D60-EC42-11CE-9E0D-00AA006002F3");
    else if (StringHelper.indexOf(progId, "forms.spinbutton.1") == 0)
      result = new Guid("79176FB0-B7F2-11CE-97EF-00AA006D2776");
    else if (StringHelper.indexOf(progId, "forms.scrollbar.1") == 0)
      result = new Guid("DFD181E0-5E2F-11CE-A449-00AA004A803D");
    else if (StringHelper.indexOf(progId, "forms.commandbutton.1") == 0)
      result = new Guid("D7053240-CE69-11CD-A777-00DD01143C57");
    else if (StringHelper.indexOf(progId, "forms.label.1") == 0)
      result = new Guid("978C9E23-D4B0-11CE-BF2D-00AA003F40D0");
    else if (StringHelper.indexOf(progId, "forms.image.1") == 0)
      result = new Guid("4C599241-6926-101B-9992-00000B65C6F9");
    else if (StringHelper.indexOf(progId, "forms.tabstrip.1") == 0)
      result = new Guid("EAE50EB0-4A62-11CE-BED6-00AA00611080");
    else if (StringHelper.indexOf(progId, "forms.frame.1") == 0)
      result = new Guid("6E182020-F460-11CE-9BCD-00AA00608E01");
    else if (StringHelper.indexOf(progId, "forms.form.1") == 0)
      result = new Guid("C62A69F0-16DC-11CE-9E98-00AA00574A4F");

    return result;
  }
}
