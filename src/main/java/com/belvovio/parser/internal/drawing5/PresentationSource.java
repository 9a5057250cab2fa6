/*
 * Reads a binary slide presentation from a compound file. The constructor reads the current-user
 * record, walks the chain of user edits to build a map from persist ids to stream offsets, and
 * then scans the records at the document's offset. That scan keeps the document atom and up to
 * three text container indexes. getTexts later turns those containers into slide text entries,
 * pairing each slide's text with notes and outline text matched by offset. The stream reader and
 * offset map are exposed to other package classes through getters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.CurrentUserAtom;
import com.belvovio.parser.internal.records2.PersistDirectory;
import com.belvovio.parser.internal.records2.RecordHeader;
import com.belvovio.parser.internal.records2.RecordLink;
import com.belvovio.parser.internal.records2.SlideFlagsAtom;
import com.belvovio.parser.internal.records2.UserEditAtom;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class PresentationSource
{
    /**
     * Keys are persist ids and values are stream offsets, stored as Long; offsets are masked to
     * unsigned 32 bits when used.
     */
    private SortedList<Long, Long> offsetMap;
    private CompoundFile rootStorage;
    private CurrentUserAtom currentUser;
    private MemoryStream2 documentStream;
    private StreamReader2 streamReader;
    private UserEditAtom firstRecord;
    private Object presentationObject;
    private SlideFlagsAtom documentContainer;
    /**
     * Indexed by record instance: slot 0 holds slide text, 1 notes and 2 outline, as the getters
     * below read them. A slot stays null when its container is absent.
     */
    private RecordGroupIndex[] textContainers;
    private int textType;

    private final int[] recordTypeLimits = new int[]
    {
        10, 2, 30, 30, 30, 30, 30, 30, 30, 30,
        64, 64, 64, 64, 3, 3, 3, 71, 30, 3
    };

    private int codePage = 1252;

    private final int[] recordTypeSizes = new int[]
    {
        10, 2, 30, 30, 3, 3, 3, 3, 3, 3,
        3, 11, 4108, 4126, 30, 30, 11, 3, 10, 11,
        0, 0, 11, 3, 65, 10, 30, 30, 30, 30
    };

    /**
     * Loading runs here, so a constructed instance already has its map and containers filled. A
     * PptException passes through unchanged, and any other runtime failure during loading is
     * wrapped in PptReadException with the cause attached.
     */
    public PresentationSource(CompoundFile root, Object presentation)
    {
        this.firstRecord = null;
        this.textContainers = new RecordGroupIndex[3];
        this.offsetMap = new SortedList();
        this.rootStorage = root;
        this.presentationObject = presentation;
        // Read outside the try, so a failure here is not wrapped in PptReadException.
        this.currentUser = CurrentUserAtom.readCurrentUser(this.rootStorage);
        try
        {
            this.load();
        }
        catch(PptException ex)
        {
            throw ex;
        }
        catch(RuntimeException ex)
        {
            throw new PptReadException("Couldn't read \"PowerPoint Document\" record.", ex);
        }
    }

    /**
     * Returns one entry per group of the first text container, or an empty array when there is
     * none. Type 1 builds layout text with one shared unit size; any other type pairs plain text
     * with notes and outline text.
     */
    public final ISlideText[] getTexts(int type)
    {
        this.textType = type;
        RecordGroupIndex textbox = this.getFirstTextBox();
        if (textbox == null)
        {
            return new ISlideText[0];
        }
        int num = textbox.getGroupCount();
        // When isLegacyText holds, at most two entries are returned.
        if (this.isLegacyText() && num > 2)
        {
            num = 2;
        }
        ISlideText[] textArray = new ISlideText[num];
        if (this.textType == 1)
        {
            // The first pass loads each group at unit size 90 and keeps the smallest positive size
            // reported, capped at 90. Groups reporting 40, 0 and 60 give 40, which the second pass
            // then applies to every group and its next group.
            int spacesNum = 90;
            for(int i = 0; i < num; i++)
            {
                ShapeTextReader str = textbox.getGroup(i);
                str.setUnitSize(90);
                str.load(true);
                if (str.getUnitSize() > 0 && spacesNum > str.getUnitSize())
                {
                    spacesNum = str.getUnitSize();
                }
            }
            for(int i = 0; i < num; i++)
            {
                ShapeTextReader str = textbox.getGroup(i);
                ShapeTextReader nextStr = str.getNext();
                str.setUnitSize(spacesNum);
                // Without a following group only the layout text is set; otherwise the next
                // group's layout text fills the fourth slot.
                if (nextStr == null)
                {
                    textArray[i] = new SlideTextContent(str.getLayoutText(), null, null, null);
                }
                else
                {
                    nextStr.setUnitSize(spacesNum);
                    textArray[i] = new SlideTextContent(str.getLayoutText(), null, null, nextStr.getLayoutText());
                }
            }
        }
        else
        {
            for(int i = 0; i < num; i++)
            {
                ShapeTextReader str = textbox.getGroup(i);
                String notesStr = null;
                String outlineStr = null;
                String docStr = str.getText();
                // Notes are matched by the group's parent offset and outline by its own offset; a
                // missing match leaves that string null.
                if (this.textContainers[1] != null)
                {
                    RecordGroupIndex notesbox = this.getNotesTextBox();
                    ShapeTextReader notesText = notesbox.getGroupById(str.getParentOffset());
                    if (notesText != null)
                    {
                        notesStr = notesText.getText();
                    }
                }
                if (this.textContainers[2] != null)
                {
                    RecordGroupIndex outlinebox = this.getOutlineTextBox();
                    ShapeTextReader outlineText = outlinebox.getGroupById(str.getOffset());
                    if (outlineText != null)
                    {
                        outlineStr = outlineText.getText();
                    }
                }
                textArray[i] = new SlideTextContent(docStr, notesStr, null, outlineStr);
            }
        }
        return textArray;
    }

    /**
     * Follows the edit chain from the current user's offset back through each previous edit. Edits
     * are read newest first and a key is added only if absent, so for each persist id the newest
     * edit's offset wins.
     */
    private void readPersistDirectory()
    {
        this.documentStream = new MemoryStream2(((StreamEntry)this.rootStorage.getRoot().getEntry("PowerPoint Document")).getData());
        this.streamReader = new StreamReader2(this.documentStream);
        long rec_ref = this.currentUser.getOffsetToCurrentEdit();
        // Stops the walk at an offset already visited, so a cyclic chain cannot loop forever; a
        // zero offset also ends it.
        Set<Long> visitedEdits = new HashSet<Long>();
        do
        {
            // Offsets are masked to their low 32 bits so they are compared and used as unsigned
            // values.
            visitedEdits.add(rec_ref & 0xFFFFFFFFL);
            UserEditAtom docAtom = new UserEditAtom();
            this.readRecordAt(docAtom, (rec_ref & 0xFFFFFFFFL));
            // The first edit read is the newest; its document persist id later decides where
            // record parsing starts.
            if (this.firstRecord == null)
            {
                this.firstRecord = docAtom;
            }
            PersistDirectory persistDir = new PersistDirectory();
            this.readRecordAt(persistDir, docAtom.getOffsetPersistDirectory());
            Iterator<RecordLink> tempIterator = persistDir.getEntries().iterator();
            try
            {
                while(tempIterator.hasNext())
                {
                    RecordLink link = tempIterator.next();
                    if (!this.offsetMap.containsKey(((long)link.getFirstOffset())))
                    {
                        this.offsetMap.addItem(((long)link.getFirstOffset()), ((long)link.getSecondOffset()));
                    }
                }
            }
            finally
            {
                if(ObjectCasts.isDisposable(tempIterator, IDisposable.class)) { ((IDisposable)tempIterator).dispose(); }
            }
            // continue with the previous edit, if any
            rec_ref = docAtom.getOffsetLastEdit();
        } while((rec_ref & 0xFFFFFFFFL) > 0 && !visitedEdits.contains(rec_ref & 0xFFFFFFFFL));

        // Seeks to the offset mapped for the newest edit's document persist id, so parseRecords
        // starts reading at the document record.
        this.documentStream.setPosition((this.offsetMap.get_Item(this.firstRecord.getDocPersistIdRef()) & 0xFFFFFFFFL));
        this.parseRecords();
    }

    private void load()
    {
        this.readPersistDirectory();
    }

    /**
     * Reads records from the current position until readNext returns null. Type 1001 becomes the
     * document atom and type 4080 a text container for instances 0 to 2; other types and instances
     * are ignored, and a later container with the same instance replaces an earlier one.
     */
    private void parseRecords()
    {
        RecordHeader recHeader = new RecordHeader(this.streamReader);
        RecordReader reader = new RecordReader(recHeader, this.streamReader);
        try
        {
            for(recHeader = reader.readNext(); recHeader != null; recHeader = reader.readNext())
            {
                switch(recHeader.getType())
                {
                    case 1001:
                        this.readDocumentAtom(recHeader);
                        break;
                    case 4080:
                        int instance = recHeader.getInstance();
                        if (instance >= 0 && instance < this.textContainers.length)
                        {
                            this.textContainers[instance] = new RecordGroupIndex(recHeader, this);
                        }
                        break;
                }
            }
        }
        finally
        {
            // The reader is disposed even when a record fails to parse.
            if(reader != null) { reader.dispose(); }
        }
    }

    private void readDocumentAtom(RecordHeader recHeader)
    {
        this.documentContainer = new SlideFlagsAtom();
        this.documentContainer.read(this.streamReader, recHeader);
    }

    /**
     * Seeks the shared stream before reading, because each read leaves the position wherever that
     * record ends.
     */
    private void readRecordAt(AtomRecord stru, long offset)
    {
        this.documentStream.setPosition(offset);
        this.readRecord(stru);
    }

    private void readRecord(AtomRecord stru)
    {
        stru.read(this.streamReader);
    }

    final StreamReader2 getStream()
    {
        return this.streamReader;
    }

    final SortedList<Long, Long> getOffsetMap()
    {
        return this.offsetMap;
    }

    /**
     * Returns true only when every check fails: the state read from the presentation is neither
     * StateCodes.standard nor extended, the chosen code table is not tableTwo, and the
     * TextConverter state check is false.
     */
    final boolean isLegacyText()
    {
        String[] joined = new String[] { null };
        String[][] lines = new String[][] { null };
        byte[][] bytesRawArr = { null };
        // readStateInfo returns the state code and hands back raw bytes through the one-slot
        // array.
        int[] version = Presentation.readStateInfo((DocumentState)presentationObject, bytesRawArr);
        byte[] bytes = bytesRawArr[0];
        lines[0] = TextConverter.getProductInfo();
        if(Arrays.equals(version, StateCodes.standard) && bytes != null && bytes.length > 0)
        {
            lines[0] = StringHelper.split(Presentation.decodeBytes(bytes), new String[] { "\r\n", "\n", "\r", "\n\r" }, 0);
        }
        // The table starts as tableOne; it takes the LicenseContext table only when that table is
        // tableTwo and verify succeeds, and an IllegalStateException from verify sets it back to
        // tableOne.
        int[] num2 = CodeTables.tableOne;
        LicenseContext.getInstance();
        if (LicenseContext.getCodeTable() == CodeTables.tableTwo)
        {
            try
            {
                LicenseContext.getInstance().verify();
                LicenseContext.getInstance();
                num2 = LicenseContext.getCodeTable();
            }
            catch(IllegalStateException ex)
            {
                num2 = CodeTables.tableOne;
                MiscUtils.ignoreException(ex);
            }
        }
        joined[0] = StringHelper.join(" ", lines[0]);
        boolean flag = Arrays.equals(TextConverter.getState(), LookupTables.secondTable) && SharedValueHolder.getValue() != null && SharedValueHolder.getValue() instanceof TextConverter;
        return !flag 
            && !Arrays.equals(version, StateCodes.extended) && !Arrays.equals(num2, CodeTables.tableTwo) 
            && !Arrays.equals(version, StateCodes.standard);
    }

    final SlideFlagsAtom getDocumentContainer()
    {
        return this.documentContainer;
    }

    /**
     * These getters return null when the matching container record was not found.
     */
    final RecordGroupIndex getFirstTextBox()
    {
        return this.textContainers[0];
    }

    final RecordGroupIndex getNotesTextBox()
    {
        return this.textContainers[1];
    }

    final RecordGroupIndex getOutlineTextBox()
    {
        return this.textContainers[2];
    }
}
