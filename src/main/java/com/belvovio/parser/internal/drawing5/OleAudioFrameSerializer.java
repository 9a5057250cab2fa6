/*
 * Converts audio frames between binary shape records and AudioFrame objects. writeAudioFrame
 * checks the loader's handler and frame, then copies visibility and other common settings. It then
 * picks a reader by the record's 16-bit shape type, and each reader sets the source and a playback
 * start mode. appendAudioFrameRecord goes the other way: it takes the next id from the container's
 * counter and writes a link record (mode 0) or an embed record (mode 1). It then adds a slide-ref
 * atom and, for a hidden frame, an external container holding a font entity atom.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.palette.PaletteHelper;
import com.belvovio.parser.internal.records2.AnchorRecord;
import com.belvovio.parser.internal.records2.AudioFileList;
import com.belvovio.parser.internal.records2.CdAudioAtom;
import com.belvovio.parser.internal.records2.ColorIndexStruct;
import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.c.a.s.internal.records2.ExternalContainer;
import com.belvovio.parser.internal.records2.ExternalHeaderContainer;
import com.belvovio.parser.internal.records2.FlagRecord;
import com.belvovio.parser.internal.records2.FontEntityAtom;
import com.belvovio.parser.internal.records2.ListDataContainer;
import com.belvovio.parser.internal.records2.OleShape;
import com.belvovio.parser.internal.records2.SeriesRecordContainer;
import com.belvovio.parser.internal.records2.ShapeBlip;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeContainer4;
import com.belvovio.parser.internal.c.a.s.internal.records2.SlideRefAtom;

/// <summary>
/// Deserialization class for Ole Audio Frame
/// </summary>
class OleAudioFrameSerializer extends BaseSerializer {
    /// <summary>
    /// Write Audio Object data to Object instance
    /// </summary>
    static void writeAudioFrame(ShapeLoader loader) {
        final PictureHandler pictureObject = (PictureHandler) loader.getHandler();
        // Both the record and an AudioFrame frame object must exist; otherwise loading stops with
        // an exception instead of producing a partial frame.
        if (pictureObject.getRecord() == null) {
            throw new InvalidDataException("No linked object for AudioFrame!");
        }
        final AudioFrame frameAudio = ObjectExt.<AudioFrame>as(pictureObject.getFrameObject(), AudioFrame.class);
        if (frameAudio == null) {
            throw new NullReferenceException("AudioFrame isn't created!");
        }

        final ShapeContainer3 serverShape = ObjectExt.<ShapeContainer3>as(loader.getDataContainer(), ShapeContainer3.class);
        // Fields shared by all frames are filled before the audio-specific ones below.
        fillCommonFrameData(loader);
        FontEntityAtom fontEntity = null;
        if (serverShape.getFrameProps().getSectionProps() != null) {
            fontEntity = serverShape.getFrameProps().getSectionProps().getTextProps();
        }

        if (fontEntity != null) {
            // Bit 2 of the flags marks the frame as hidden. For example, flags 5 have that bit set
            // and give visibility 0, while flags 1 give 1. With no atom the frame defaults to
            // visible.
            frameAudio.visibility = (fontEntity.getFlags() & 4) == 0 ? 1 : 0;
        } else {
            frameAudio.visibility = 1;
        }

        frameAudio.setHyperlinkClick(Hyperlink.getMedia());
        frameAudio.setVolume(3);


        // Get audio source
        switch (pictureObject.getRecord().getShapeType() & 0xFFFF) {

            case 4109:
                writeLinkedBlipAudioPath(pictureObject);
                break;

            case 4110:
                writeAudioCdTrack(pictureObject);
                break;

            case 4111:
                writeEmbeddedAudio(pictureObject);
                break;

            case 4112:
                writeLinkedAudioPath(pictureObject);
                break;

            default:
                throw new ArgumentOutOfRangeException("Unknown ExContainer for OleObjectFrame!");
        }
    }

    /// <summary>
    /// Write embedded Audio
    /// </summary>
    /// <param name="objectRecord">Ole object record</param>
    private static void writeEmbeddedAudio(PictureHandler objectRecord) {
        final OleShape record = (OleShape) objectRecord.getRecord();
        final AudioFrame frameAudio = ObjectExt.<AudioFrame>as(objectRecord.getFrameObject(), AudioFrame.class);
        final CellContainer ctx = objectRecord.getContext().getCellContainer();
        final AnchorRecord oleObj = record.getAnchor();
        // Both names are cleared first, so an embedded frame never keeps a link path, even when no
        // audio data is found.
        frameAudio.embeddedFileName = "";
        frameAudio.linkPath = "";

        // Any runtime failure while locating or reading the audio is ignored. Because the
        // start-mode assignment sits inside this block, a failure skips it, but the loop mode
        // below is still set.
        try {
            final ListDataContainer listAtom = ctx.getTextContainer().getListData();
            if (listAtom != null) {
                // The OLE info value is narrowed to int and used as the index of the audio entry
                // in the list data.
                final AudioFileList audioObj = listAtom.getListLevelByIndex((int) record.getOleInfo().getValue());
                if (audioObj.getAudioItem() != null) {
                    frameAudio.setEmbeddedAudio(ctx.readAudio(audioObj));
                }
            }

            frameAudio.getPlaybackOptions().setStartMode(1);
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }

        frameAudio.setPlayLoopMode(oleObj.isVisible());
    }

    /// <summary>
    /// Write Linked Audio by file path
    /// </summary>
    /// <param name="objectRecord">Ole object record</param>
    private static void writeLinkedAudioPath(PictureHandler objectRecord) {
        final SeriesRecordContainer record = (SeriesRecordContainer) objectRecord.getRecord();
        final AudioFrame frameAudio = ObjectExt.<AudioFrame>as(objectRecord.getFrameObject(), AudioFrame.class);
        final AnchorRecord clientData = record.getSeriesItem();
        // A missing text child gives an empty link path instead of null.
        frameAudio.setLinkPathLong(record.getSeriesText() == null ? "" : record.getSeriesText().getValue());
        frameAudio.getPlaybackOptions().setStartMode(0);
        frameAudio.setPlayLoopMode(clientData.isVisible());
    }

    /// <summary>
    /// Write Linked Audio by file path
    /// </summary>
    /// <param name="objectRecord">Ole object record</param>
    private static void writeLinkedBlipAudioPath(PictureHandler objectRecord) {
        final ShapeBlip record = (ShapeBlip) objectRecord.getRecord();
        final AudioFrame frameAudio = ObjectExt.<AudioFrame>as(objectRecord.getFrameObject(), AudioFrame.class);
        final AnchorRecord oleObj = record.getEpChild();
        frameAudio.setLinkPathLong(record.getOoChild() == null ? "" : record.getOoChild().getValue());
        frameAudio.getPlaybackOptions().setStartMode(0);
        frameAudio.setPlayLoopMode(oleObj.isVisible());
    }

    /// <summary>
    /// Write Audio CD options
    /// </summary>
    /// <param name="objectRecord">Ole object record</param>
    private static void writeAudioCdTrack(PictureHandler objectRecord) {
        final ExternalHeaderContainer record = (ExternalHeaderContainer) objectRecord.getRecord();
        final AudioFrame frameAudio = ObjectExt.<AudioFrame>as(objectRecord.getFrameObject(), AudioFrame.class);
        final AnchorRecord clientData = record.getEpChild();
        final CdAudioAtom audioCd = record.getOoChild();
        // Masking keeps only the low eight bits, so each track number ends up in the range 0–255.
        frameAudio.setAudioCdStartTrack(audioCd.getStartTrack() & 0xFF);
        frameAudio.setAudioCdStartTrackTime(audioCd.getStartTime());
        frameAudio.setAudioCdEndTrack(audioCd.getEndTrack() & 0xFF);
        frameAudio.setAudioCdEndTrackTime(audioCd.getEndTime());
        frameAudio.getPlaybackOptions().setStartMode(2);
        frameAudio.setPlayLoopMode(clientData.isVisible());
    }


    /// <summary>
    /// Appends the audio frame record.
    /// </summary>
    /// <param name="audioFrame">The audio.</param>
    /// <param name="container">The container we are writing to.</param>
    /// <param name="shape">The parent shape.</param>
    static void appendAudioFrameRecord(com.belvovio.parser.internal.drawing5.AudioFrame audioFrame, ShapeContainer4 container, AnimatedShapeBase shape) {
        final ShapeContainer3 serverShape = shape.getSequence();
        // Without a sequence nothing is written, and the container's id counter is not advanced
        // either.
        if (serverShape == null) {
            return;
        }
        final DocumentContainer dataBlob = serverShape.getFrameProps();

        // The slide's math context is passed to the checksum of the embedded audio below.
        final MathContext slide = shape.getEffectFormat().getSlide().getMathContext();

        final FlagRecord shapeId = container.getOptions();
        final long shapeIdNumber = shapeId.getValue();
        // The current counter value becomes this frame's id, and the container keeps the
        // incremented value for the next frame.
        shapeId.setValue(shapeIdNumber + 1);

        // Only modes 0 and 1 add a child record. Any other mode, such as 2 from the CD reader,
        // adds none here but still gets the slide-ref atom.
        switch (audioFrame.getPlaybackOptions().getStartMode()) {
            case 0: {
                final SeriesRecordContainer link = new SeriesRecordContainer();
                container.getChildren().addItem(link);

                link.getSeriesItem().setShapeId(shapeIdNumber);
                link.getSeriesItem().setPlayLoopMode(audioFrame.getPlayLoopMode());
                link.getSeriesText().setValue(audioFrame.getLinkPathLong());

                break;
            }

            case 1: {
                final OleShape embed = new OleShape();
                container.getChildren().addItem(embed);

                embed.getAnchor().setShapeId(shapeIdNumber);
                embed.getAnchor().setPlayLoopMode(audioFrame.getPlayLoopMode());
                if (audioFrame.getEmbeddedAudio() != null) {
                    // The checksum is masked to an unsigned 32-bit value held in a long. No
                    // embedded audio leaves the OLE info unset.
                    embed.getOleInfo().setValue(AudioDataHelper.checksum(audioFrame.getEmbeddedAudio(), slide) & 0xFFFFFFFFL);
                }

                break;
            }

            default:
                break;
        }
        final SlideRefAtom slideRef = new SlideRefAtom();
        // Subtraction binds before the mask, so this is ((counter & 0xFFFFFFFF) − 1) & 0xFFFFFFFF.
        // That equals the id taken above: a counter of 7 becomes 8, giving 8 − 1 = 7. A counter
        // that masks to 0 gives 0xFFFFFFFF.
        slideRef.setValue((container.getOptions().getValue() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
        dataBlob.addAtom(slideRef);

        // Only hidden frames (visibility 0) get the external container with a font entity atom. A
        // visible frame writes no such atom.
        if (audioFrame.visibility == 0) {
            final ExternalContainer external = new ExternalContainer();
            dataBlob.addAtom(external);

            final FontEntityAtom fontEntity = new FontEntityAtom();
            external.getChildren().addItem(fontEntity);

            fontEntity.setFont(new ColorIndexStruct(6L, PaletteHelper.getDefaultLight().getIndex()));
            fontEntity.setRenderFlags(1284);
            fontEntity.setReserved(0L);
            // The shape's option count is narrowed to short and stored as the weight.
            fontEntity.setWeight((short) shape.getOptionCount());
        }
    }
}
