/*
 * Maps an audio object to a numeric id in the document's media block, adding one media entry per
 * distinct audio unique id. getAudioIndex checks the writer context's drawing id map first. On a
 * miss it fetches or creates the media block, appends an entry numbered by the block's counter and
 * records that id in the map, so later calls for the same audio reuse it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

class AudioDataResolver {
    /**
     * The audio must be an Audio instance, because it is cast to reach its unique id and file
     * info. A second call with the same unique id returns the cached id and adds no entry.
     */
    public static int getAudioIndex(IAudio audio, RecordWriter ctx) {
        Integer[] referenceValue = {0};
        boolean hasReference = ctx.getDrawingIdMap().tryGetValue(((Audio) audio).getUniqueId(), referenceValue);
        int reference = referenceValue[0];
        if (hasReference) {
            return reference;
        }

        com.belvovio.parser.internal.core.office.slides.internal.records.MediaBlock mediaBlock = getOrCreateMediaBlock(ctx);
        int index = addAudioEntry((Audio) audio, mediaBlock);
        ctx.getDrawingIdMap().addItem(((Audio) audio).getUniqueId(), index);
        return index;
    }

    private static com.belvovio.parser.internal.core.office.slides.internal.records.MediaBlock getOrCreateMediaBlock(RecordWriter ctx) {
        com.belvovio.parser.internal.core.office.slides.internal.records.MediaContainer mediaContainer = ctx.getDocumentContainer().getEnvironment().getMediaContainer();
        com.belvovio.parser.internal.core.office.slides.internal.records.MediaBlock mediaBlock = mediaContainer.getMediaBlock();
        if (mediaBlock == null) {
            mediaBlock = new com.belvovio.parser.internal.core.office.slides.internal.records.MediaBlock();
            // Starting the counter at zero makes the first id handed out by nextId equal to 1.
            mediaBlock.getIdCounter().setValue(0);
            mediaContainer.setMediaBlock(mediaBlock);
        }

        return mediaBlock;
    }

    private static int addAudioEntry(Audio audio, com.belvovio.parser.internal.core.office.slides.internal.records.MediaBlock mediaBlock) {
        int id = nextId(mediaBlock);
        com.belvovio.parser.internal.core.office.slides.internal.records.MediaEntry entry = new com.belvovio.parser.internal.core.office.slides.internal.records.MediaEntry();
        // The entry joins the block before its fields are filled; its name falls back to an empty
        // string when the file has no name.
        mediaBlock.getEntries().addItem(entry);

        String name = audio.getFileInfo().getFileName();
        if (name == null) {
            name = StringHelper.EMPTY;
        }

        entry.getNameAtom().setText(name);
        String extension = com.belvovio.parser.internal.core.office.slides.internal.io.PathUtils.getExtension(audio.getFileInfo().getFileName());
        if (extension == null) {
            extension = StringHelper.EMPTY;
        }

        String value = extension;
        // Only ".wav" and ".aif", compared with StringHelper option 5, are kept as written; any
        // other extension, including an empty one, is stored as "wave".
        if (StringHelper.equals(value, ".wav", (short) 5) || StringHelper.equals(value, ".aif", (short) 5)) {
            entry.getExtensionAtom().setText(value);
        } else {
            entry.getExtensionAtom().setText("wave");
        }

        entry.setId(id);
        entry.getDataAtom().setData(audio.getBinaryData());
        return id;
    }

    private static int nextId(com.belvovio.parser.internal.core.office.slides.internal.records.MediaBlock mediaBlock) {
        // The counter is incremented before it is read, so ids run 1, 2, 3 in the order entries
        // are added.
        int next = mediaBlock.getIdCounter().getValue() + 1;
        mediaBlock.getIdCounter().setValue(next);
        return next;
    }
}
