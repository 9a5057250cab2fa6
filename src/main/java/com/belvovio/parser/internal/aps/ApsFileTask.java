package com.belvovio.parser.internal.aps;

import com.belvovio.parser.internal.imaging.raster4.ArchiveEntryReader;
import com.belvovio.parser.internal.render.layout.engine.internal.content.ContainerNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.render.layout.engine.internal.io.FileStream2;
import com.belvovio.parser.internal.render.layout.engine.internal.io.MemoryStream2;
import com.belvovio.parser.internal.render.layout.engine.internal.io.Stream2;
import com.belvovio.parser.internal.render.layout.engine.internal.io.StreamFactory;
import com.belvovio.parser.internal.render.layout.engine.internal.pipeline.Pipe;
import com.belvovio.parser.internal.render.layout.engine.internal.pipeline.PipeKey;
import com.belvovio.parser.internal.render.layout.engine.internal.pipeline.PipeLog;
import com.belvovio.parser.internal.render.layout.engine.internal.pipeline.PipeTask;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DisposalHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.render.layout.engine.internal.utils.ElementCaster;
import com.belvovio.parser.internal.render.layout.engine.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a task for reading APS file.
 */
public class ApsFileTask implements PipeTask<PointNode> {

    /**
     * ApsFileTask reads an APS file, or each entry of a ZIP archive, and puts every PointNode into
     * the pipe.
     */
    private Pipe<PointNode> pipe;

    private final String sourcePath;
    private final int entryIndex;
    private final String entryName;

    /**
     * Initializes a new instance of the {@link ApsFileTask} class.
     *
     * @param sourcePath Path of APS file to load. Can point to a ZIP archive.
     */
    public ApsFileTask(String sourcePath) {
        this(sourcePath, 0);
    }

    /**
     * Initializes a new instance of the {@link ApsFileTask} class.
     *
     * @param sourcePath Path of APS file to load. Can point to a ZIP archive.
     * @param entryIndex One-based index of entry to load in a ZIP archive.
     */
    public ApsFileTask(String sourcePath, int entryIndex) {
        this(sourcePath, entryIndex, null);
    }

    /**
     * Initializes a new instance of the {@link ApsFileTask} class.
     *
     * @param sourcePath Path of APS file to load. Can point to a ZIP archive.
     * @param entryIndex One-based index of entry to load in a ZIP archive.
     * @param entryName  Name of entry to load in a ZIP archive.
     */
    public ApsFileTask(String sourcePath, int entryIndex, String entryName) {
        this.sourcePath = sourcePath;
        this.entryIndex = entryIndex;
        this.entryName = entryName;
    }

    @Override
    public Pipe<PointNode> getPipe() {
        return pipe;
    }

    @Override
    public void setPipe(Pipe<PointNode> value) {
        pipe = value;
    }

    @Override
    public int getPriority() {
        // Highest possible priority.
        return Integer.MAX_VALUE;
    }

    /**
     * Does nothing for this task.
     */
    @Override
    public void onElapsed(long milliseconds) {
    }

    @Override
    public void run() {
        if (pipe == null)
            throw new IllegalArgumentException("Pipe not specified.");

        try {
            // Log the thread
            PipeLog.log("started", this);

            // Open the stream
            FileStream2 fileStream = StreamFactory.openRead(sourcePath.replace("\\\\\\", "\\\\"));
            try {
                // The ZIP check is case-insensitive on the original path.
                if (!StringHelper.toLowerInvariant(sourcePath).endsWith(".zip")) {
                    // Non-zip file
                    PipeKey key = pipe.getNextKey();

                    // Check the order
                    if (key.getIndex() > 1) {
                        // This is not the first run, just terminate
                        pipe.markCompleted();

                        // Log the termination
                        PipeLog.log("terminated", this);
                        return;
                    }

                    writeEntries(key, parseDocument(fileStream, sourcePath), sourcePath);

                    // Mark the termination
                    pipe.markCompleted();

                    // Log the termination
                    PipeLog.log("terminated", this);
                    return;
                }

                ArchiveEntryReader reader = new ArchiveEntryReader(fileStream);

                int index = 1;

                // Each outer pass takes the next key and reads at most one entry for it. index
                // counts entries from 1, and entries before the key's index are skipped.
                while (!pipe.isCompleted() && !pipe.isCanceled()) {
                    // Read data and push to the shared buffer
                    PipeKey key = pipe.getNextKey();
                    boolean proceed = true;

                    while (!pipe.isCompleted() && !pipe.isCanceled()) {
                        // Read the entry
                        proceed = reader.moveNext();
                        if (!proceed)
                            break;

                        if (index < key.getIndex()) {
                            index++;
                            continue;
                        }

                        // With entryIndex > 0, only that entry is parsed, and the task stops after
                        // it.
                        if (entryIndex > 0 && entryIndex != index) {
                            index++;
                        } else {
                            if (entryIndex > 0) {
                                // Do not proceed
                                proceed = false;
                            }

                            // Check the name
                            if (!StringHelper.isNullOrEmpty(entryName) && !entryName.equals(reader.getEntryName())) {
                                index++;
                            } else {
                                if (!StringHelper.isNullOrEmpty(entryName)) {
                                    // No more reads
                                    proceed = false;
                                }

                                MemoryStream2 source = reader.readEntry();
                                try {
                                    writeEntries(key, parseDocument(source, reader.getEntryName()), reader.getEntryName());
                                } finally {
                                    if (source != null)
                                        source.dispose();
                                }

                                index++;
                            }
                        }
                        break;
                    }
                    // proceed is false when the archive is exhausted or the requested entry has
                    // been written; either way the task ends, and the finally block completes the
                    // pipe.
                    if (!proceed)
                        return;
                }
            } finally {
                if (fileStream != null)
                    fileStream.dispose();
            }
        } catch (Exception ex) {
            pipe.setError(ex);
        } finally {
            // Mark the termination
            pipe.markCompleted();

            // Log the termination
            PipeLog.log("terminated", this);
        }
    }

    /**
     * Every child must be a PointNode. Each one is tagged with its source name and keyed as key
     * index × 10 + position; for example, key 3 and child 2 give id 32.
     */
    private void writeEntries(PipeKey key, ContainerNode containerNode, String source) {
        for (int i = 0; i < containerNode.size(); i++) {
            if (!(containerNode.get(i) instanceof PointNode))
                throw new IllegalArgumentException(StringHelper.format("Incorrect format of APS file: {0}", sourcePath));

            // Push data to pipe
            int id = key.getIndex() * 10 + i;
            ((PointNode) containerNode.get(i)).setSourceName(source);
            pipe.put(new PipeKey(key.getIndex(), id), (PointNode) containerNode.get(i), "pipe key - " + id + ", file - " + source, this);
        }
    }

    /**
     * Reads an APS file or its ZIP archive into a list of {@link PointNode}.
     *
     * @param sourcePath Path of APS file to load. Can point to a ZIP archive.
     * @return The list of {@link PointNode}.
     */
    public static List<PointNode> readAps(String sourcePath) {
        return readAps(sourcePath, 0);
    }

    /**
     * Reads an APS file or its ZIP archive into a list of {@link PointNode}.
     *
     * @param sourcePath Path of APS file to load. Can point to a ZIP archive.
     * @param entryIndex One-based index of entry to load in a ZIP archive.
     * @return The list of {@link PointNode}.
     */
    public static List<PointNode> readAps(String sourcePath, int entryIndex) {
        return readAps(sourcePath, entryIndex, null);
    }

    /**
     * Reads an APS file or its ZIP archive into a list of {@link PointNode}.
     *
     * @param sourcePath Path of APS file to load. Can point to a ZIP archive.
     * @param entryIndex One-based index of entry to load in a ZIP archive.
     * @param entryName  Name of entry to load in a ZIP archive.
     * @return The list of {@link PointNode}.
     */
    public static List<PointNode> readAps(String sourcePath, int entryIndex, String entryName) {
        // Reads everything eagerly into a list. A ZIP archive is read by entry index, by entry
        // name, or as every entry in order.
        List<PointNode> data = new LinkedList<PointNode>();
        if (StringHelper.toLowerInvariant(sourcePath).endsWith(".zip")) {
            // Each lookup below reopens the file, so the archive is scanned once to count entries
            // and again for each entry read.
            int entries = countEntries(sourcePath);
            // Read a specific entry
            if (entryIndex > 0 && entryIndex <= entries) {
                MemoryStream2 source = openEntry(sourcePath, entryIndex);
                try {
                    data = readEntries(sourcePath, source);
                    DisposalHelper.collect();
                    return data;
                } finally {
                    if (source != null)
                        source.dispose();
                }
            }

            // Read a specific entry
            if (!StringHelper.isNullOrEmpty(entryName)) {
                MemoryStream2 source = findEntry(sourcePath, entries, entryName);
                try {
                    // A name that matches no entry raises ArgumentException; the source is checked
                    // for null before disposal because findEntry returns null in that case.
                    if (source == null)
                        throw new ArgumentException(StringHelper.format("{0}: No such entry in file {1}", entryName, sourcePath));
                    data = readEntries(sourcePath, source);
                    DisposalHelper.collect();
                    return data;
                } finally {
                    if (source != null)
                        source.dispose();
                }
            }

            // Read all entries
            for (int i = 1; i <= entries; i++) {
                MemoryStream2 source = openEntry(sourcePath, i);
                try {
                    data.addAll(readEntries(sourcePath, source));
                } finally {
                    if (source != null)
                        source.dispose();
                }
            }
        } else {
            // Open the stream
            FileStream2 fileStream = new FileStream2(sourcePath, 3);
            try {
                // Parse the file
                LayoutNode node = new NullHandler().read(fileStream);

                // Validate the container and its type
                ContainerNode containerNode = (node instanceof ContainerNode) ? (ContainerNode) node : null;
                // A single PointNode root is wrapped in a container so both shapes are handled
                // alike.
                if (containerNode == null && (node instanceof PointNode)) {
                    containerNode = new ContainerNode();
                    containerNode.add(node);
                }

                if ((containerNode == null) || !(containerNode.get(0) instanceof PointNode))
                    throw new ArgumentException(StringHelper.format("Incorrect APS format of file: {0}", sourcePath));

                for (int i = 0; i < containerNode.size(); i++) {
                    if (!(containerNode.get(i) instanceof PointNode))
                        throw new ArgumentException(StringHelper.format("Incorrect APS format of file: {0}", sourcePath));

                    data.add((PointNode) containerNode.get(i));
                }
            } finally {
                if (fileStream != null)
                    fileStream.dispose();
            }
        }
        DisposalHelper.collect();
        return data;
    }

    /**
     * Counts entries by walking the whole archive; the file is closed before returning.
     */
    private static int countEntries(String entryPath) {
        FileStream2 fileStream = new FileStream2(entryPath.replace("\\\\\\", "\\\\"), 3);
        try {
            ArchiveEntryReader reader = new ArchiveEntryReader(fileStream);

            int entries = 0;
            while (reader.moveNext()) {
                entries++;
            }

            return entries;
        } finally {
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    private static MemoryStream2 openEntry(String sourcePath, int entryIndex) {
        return findEntry(sourcePath, entryIndex, null);
    }

    /**
     * With no name, the reader is advanced entryIndex times and the entry it then stands on is
     * returned. With a name, the first matching entry within the first entryIndex entries is
     * returned, or null if none matches.
     */
    private static MemoryStream2 findEntry(String sourcePath, int entryIndex, String entryName) {
        FileStream2 fileStream = new FileStream2(sourcePath.replace("\\\\\\", "\\\\"), 3);
        try {
            ArchiveEntryReader reader = new ArchiveEntryReader(fileStream);

            // Skip entries
            for (int i = 0; i < entryIndex; i++) {
                reader.moveNext();
                if (!StringHelper.isNullOrEmpty(entryName) && entryName.equals(reader.getEntryName())) {
                    // Stream ownership is passed to the caller
                    return reader.readEntry();
                }
            }

            if (!StringHelper.isNullOrEmpty(entryName))
                return null;

            // Stream ownership is passed to the caller
            return reader.readEntry();
        } finally {
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    /**
     * Accepts a ContainerNode root or a single PointNode, which is wrapped; any other root raises
     * ArgumentException naming the entry.
     */
    private static ContainerNode parseDocument(Stream2 source, String entryName) {
        // Parse the file
        LayoutNode node = new NullHandler().read(source);

        // Validate the container and its type
        ContainerNode containerNode = (node instanceof ContainerNode)
                ? (ContainerNode) node
                : null;

        if (containerNode == null) {
            if (node instanceof PointNode) {
                return new ContainerNode(node);
            }

            throw new ArgumentException(StringHelper.format("Incorrect format of APS file: {0}", entryName));
        }

        return containerNode;
    }

    /**
     * Unlike parseDocument, this requires a ContainerNode root, and every child must be a
     * PointNode.
     */
    private static List<PointNode> readEntries(String sourcePath, MemoryStream2 source) {
        LayoutNode root = new NullHandler().read(source);

        ContainerNode containerNode = ElementCaster.tryCast(root, ContainerNode.class);
        if (containerNode == null)
            throw new IllegalArgumentException(StringHelper.format("Incorrect APS format of file: {0}", sourcePath));

        List<PointNode> entries = new LinkedList<PointNode>();
        for (int i = 0; i < containerNode.size(); i++) {
            if (!(containerNode.get(i) instanceof PointNode))
                throw new IllegalArgumentException(StringHelper.format("Incorrect APS format of file: {0}", sourcePath));

            entries.add((PointNode) containerNode.get(i));
        }

        return entries;
    }

}
