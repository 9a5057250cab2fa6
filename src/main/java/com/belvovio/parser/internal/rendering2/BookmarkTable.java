package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.StringIntMap;

import java.util.ArrayList;

/// Collects bookmark information and reads and writes the bookmark name table and the
/// bookmark start and end position tables of a DOC file.
final class BookmarkTable
{
    static final class BookmarkNameReader implements PlcfEntryHandler
    {
        private BookmarkTable owner;
        private ArrayList<String> pendingNames = new ArrayList<String>();

        public BookmarkNameReader(BookmarkTable owner)
        {
            this.owner = owner;
        }

        @Override
        public final void readEntry(DataWriter data, int cp, int index) throws Exception
        {
            // Names are matched to starts by order: the nth start entry takes the nth name.
            int nameRef = this.owner.starts.getCount();
            short endIndex = data.readInt16();
            short bkc = data.readUInt16();
            // Start entries beyond the name count are dropped, with their two fields already read.
            if (nameRef >= this.owner.names.size())
            {
                return;
            }
            String name = this.owner.names.get(nameRef);
            SplitOptions bookmark = new SplitOptions(name, endIndex, bkc & 0xffff);
            this.owner.starts.insert(cp, bookmark);
            // An end index out of range leaves the start without a named end.
            if (endIndex < 0 || endIndex >= this.owner.ends.getCount())
            {
                return;
            }
            StringComparison endMark = this.owner.endEntry(endIndex);
            // When two starts claim the same end, the earlier name is kept for reassignment to an
            // unnamed end.
            if (endMark.getName() != null)
            {
                ListHelper.addItem(this.pendingNames, endMark.getName());
            }
            endMark.setName(name);
        }

        final void applyPendingNames()
        {
            // Stops once no unnamed end remains, so extra pending names are dropped.
            for (int i = 0; i < this.pendingNames.size(); i++) {
                StringComparison ms = findEmptyEnd();
                if (ms == null) {
                    return;
                }
                ms.setName(this.pendingNames.get(i));
            }
        }

        private StringComparison findEmptyEnd()
        {
            for (int i = 0; i < this.owner.getEnds().getCount(); i++) {
                StringComparison ee = (StringComparison) this.owner.getEnds().getValue(i);
                if (ee.getName() == null) {
                    return ee;
                }
            }
            return null;
        }
    }

    static final class BookmarkEndReader implements PlcfEntryHandler
    {
        private BookmarkTable owner;

        public BookmarkEndReader(BookmarkTable owner)
        {
            this.owner = owner;
        }

        @Override
        public final void readEntry(DataWriter data, int cp, int index)
        {
            this.owner.ends.insert(cp, new StringComparison());
        }
    }

    private ArrayList<String> names;
    private PositionTable<SplitOptions> starts;
    private PositionTable<StringComparison> ends;
    private StringIntMap nameIndex;

    /// Creates an empty bookmark table.
    BookmarkTable()
    {
        this.names = new ArrayList<String>();
        this.starts = new PositionTable<SplitOptions>(0);
        this.ends = new PositionTable<StringComparison>(0);
        this.nameIndex = new StringIntMap(false);
    }

    /// Parses the bookmark streams of a DOC file.
    BookmarkTable(DocFileState state, DataWriter ole) throws Exception
    {
        this.names = new ArrayList<String>();
        this.starts = new PositionTable<SplitOptions>(0);
        this.ends = new PositionTable<StringComparison>(0);
        this.nameIndex = new StringIntMap(false);

        if (DocFileState.isEarlyVersion(state.formatVersion)) {
            StringTableIO.readEarlyFormat(ole, state.fib.bookmarkNames, this.names);
        } else {
            StringTableIO.read(ole, state.fib.bookmarkNames, this.names);
        }
        ole.getBaseStream().seek(state.fib.bookmarkEnds.offset, 0);
        // Ends are read first so each start can look up and name its end entry by index.
        PlcfReader.read(ole, state.fib.bookmarkEnds.length, 0, new BookmarkEndReader(this), "Plcfbkl");

        BookmarkNameReader nameReader = new BookmarkNameReader(this);
        ole.getBaseStream().seek(state.fib.bookmarkStarts.offset, 0);
        PlcfReader.read(ole, state.fib.bookmarkStarts.length, 4, nameReader, "Plcfbkf");
        // Runs after all starts are read, when every direct end claim is known.
        nameReader.applyPendingNames();

        this.names.size();
        this.starts.getCount();
        this.names.size();
        this.ends.getCount();
        // The Integer.MAX_VALUE entries act as closing positions and count as entries afterwards.
        this.starts.add(Integer.MAX_VALUE);
        this.ends.add(Integer.MAX_VALUE);

        resolveEnds(state);
    }

    /// Moves the ends of bookmarks that start inside the text but end outside it to the last text position.
    private void resolveEnds(DocFileState state)
    {
        IntRange region = new IntRange(0, state.textLength);
        for (int i = 0; i < this.starts.getCount(); i++) {
            // Only bookmarks starting within the main text are adjusted, and only if their end
            // index is valid.
            if (region.contains(startAt(i))) {
                SplitOptions bm = startEntry(i);
                int endRef = bm.getEndIndex();
                if (endRef < 0 || endRef >= this.ends.getCount()) {
                    continue;
                }
                if (!region.contains(endAt(endRef))) {
                    // The end is clamped to the last character of the text, e.g. a text length of
                    // 500 gives 499.
                    this.ends.setPosition(endRef, region.getEnd() - 1);
                }
            }
        }
    }

    /// Writes the bookmark name table and the start and end position tables, updating the
    /// FIB fields of the state.
    final void writeHeader(DocFileState state, InputReader ole, int fcStxbf) throws Exception
    {
        this.names.size();
        this.starts.getCount();
        this.names.size();
        this.ends.getCount();

        state.fib.bookmarkNames.offset = (int) ole.getBaseStream().getPosition();
        // The three tables are written back to back, each recording its own offset and byte length
        // in the FIB.
        state.fib.bookmarkNames.length = StringTableIO.write(ole, this.names);

        state.fib.bookmarkStarts.offset = (int) ole.getBaseStream().getPosition();
        state.fib.bookmarkStarts.length = writeStarts(ole, fcStxbf);

        state.fib.bookmarkEnds.offset = (int) ole.getBaseStream().getPosition();
        state.fib.bookmarkEnds.length = writeEnds(ole, fcStxbf);
    }

    /// Merges the bookmark marks of a sub-document into this table,
    /// shifting their start character positions.
    final void appendFrom(BookmarkTable other, int startPos)
    {
        for (int i = 0; i < other.starts.getCount(); i++) {
            int cp = other.startAt(i);
            SplitOptions bm = other.startEntry(i);
            // Ends are added after all starts so that addEnd finds each start by name.
            this.addBookmark(startPos + cp, bm.getName(), bm.getFlags());
        }
        for (int i = 0; i < other.ends.getCount(); i++) {
            this.addEnd(startPos + other.endAt(i), other.endEntry(i).getName());
        }
    }

    /// Adds a bookmark start mark.
    final void addBookmark(int startCp, String name, int hiddenHint)
    {
        ListHelper.addItem(this.names, name);
        // Starts are created with end index -1 until addEnd links them.
        int nameRef = this.starts.insert(startCp, new SplitOptions(name, -1, (short)hiddenHint & 0xffff));
        this.nameIndex.add(name, nameRef);
    }

    /// Adds a bookmark end mark.
    final void addEnd(int endCp, String name)
    {
        int index = this.ends.insert(endCp, new StringComparison(name));
        // Duplicate names resolve to whichever index nameIndex holds for that name; an unknown
        // name links no start.
        int nameRef = this.indexOfName(name);
        if (nameRef >= 0) {
            this.startEntry(nameRef).setEndIndex(index);
        }
    }

    /// Start character position of the bookmark with the given index.
    private int startAt(int index)
    {
        return this.starts.getPosition(index);
    }

    /// End character position of the bookmark with the given index.
    private int endAt(int index)
    {
        return this.ends.getPosition(index);
    }

    /// Bookmark start entry with the given index.
    private SplitOptions startEntry(int index)
    {
        return this.starts.getValue(index);
    }

    /// Bookmark end entry with the given index.
    private StringComparison endEntry(int index)
    {
        return this.ends.getValue(index);
    }

    /// Writes the start positions followed by each start's end index and flags; returns the number of bytes written.
    private int writeStarts(InputReader ole, int fcBase) throws Exception
    {
        if (this.starts.getCount() == 0) {
            return 0;
        }
        long start = ole.getBaseStream().getPosition();
        for (int i = 0; i < this.starts.getCount(); i++) {
            ole.writeInt32(startAt(i));
        }
        // fcBase closes the position array, so n entries write n + 1 positions.
        ole.writeInt32(fcBase);
        for (int i = 0; i < this.starts.getCount(); i++) {
            SplitOptions b = startEntry(i);
            // Each start's end index and flags are written as two 16-bit values.
            ole.writeInt16((short)b.getEndIndex());
            ole.writeUInt16((short)b.getFlags());
        }
        return (int)(ole.getBaseStream().getPosition() - start);
    }

    /// Writes the end positions (bookmark ends themselves store no data); returns the number of bytes written.
    private int writeEnds(InputReader ole, int fcBase) throws Exception
    {
        if (this.ends.getCount() == 0) {
            return 0;
        }
        long start = ole.getBaseStream().getPosition();
        for (int i = 0; i < this.ends.getCount(); i++) {
            ole.writeInt32(endAt(i));
        }
        ole.writeInt32(fcBase);
        return (int)(ole.getBaseStream().getPosition() - start);
    }

    private int indexOfName(String name)
    {
        int index = this.nameIndex.get(name);
        return StringIntMap.isMissing(index) ? -1 : index;
    }

    /// The bookmark start marks collected so far.
    final PositionTable<SplitOptions> getStarts()
    {
        return this.starts;
    }

    /// The bookmark end marks collected so far.
    final PositionTable<StringComparison> getEnds()
    {
        return this.ends;
    }
}
