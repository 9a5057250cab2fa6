package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader;
import com.belvovio.parser.internal.imaging.io.StreamWriter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public class OleMetafileContainer {
    
    private OleStreamHeader header;
    
    // <summary>
    // Class id of the root storage.
    // </summary>
    private byte[] clsid = new byte[] {0, 3, 0, 0, 0, 0, 0, 0, (byte) 0xc0, 0, 0, 0, 0, 0, 0, 0x46};
    
    // <summary>
    // Creates an instance with a new header.
    // </summary> 
    public OleMetafileContainer() {
        setHeader(new OleStreamHeader());
    }
    
    // <summary>
    // Creates an instance from Ole stream data.
    // </summary>
    // <param name="data">Ole stream data</param> 
    public OleMetafileContainer(byte[] data) {
        if (data == null)
            throw new ArgumentNullException("data");
        MemoryStream stream = new MemoryStream(data);
        try {
            this.load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
    
    // <summary>
    // Ole stream header.
    // </summary> 
    public final OleStreamHeader getHeader() {
        return header;
    }
    
    public final void setHeader(OleStreamHeader value) {
        header = value;
    }
    
    // <summary>
    // Load data from stream
    // </summary>
    // <param name="src">Stream to load data</param>
    public final void load(SeekableStream src) {
        // get OLE stream by scanning of OLE structure
        CompoundFile compoundFile = new CompoundFile(src);
        StreamEntry oleStreamEntry = (StreamEntry) compoundFile.getRoot().findEntry("\u0001Ole");
        // is stream found
        if (oleStreamEntry != null) {
            // create stream to read Ole stream header
            MemoryStream stream = new MemoryStream(oleStreamEntry.getData());
            try {
                // create reader
                StreamReader reader = new StreamReader(stream);
                try {
                    // read Ole stream
                    header = new OleStreamHeader(reader);
                } catch (InvalidRecordException err) {
                    MiscUtils.ignoreException(err);
                    header = null;
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }
    
    // <summary>
    // Save ole stream data as a compound file into the stream
    // </summary> 
    // <param name="src">Stream to store data.</param>
    public final void save(SeekableStream src) {
        // create compound file to store data
        CompoundFile compoundFile = new CompoundFile();
        // store header
        if (getHeader() != null) {
            // create memory stream to save header
            MemoryStream stream = new MemoryStream();
            try {
                // create writer
                StreamWriter writer = new StreamWriter(stream);
                try {
                    // write header to memory stream
                    getHeader().write(writer);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
                stream.flush();
                // create and store the Ole stream
                StreamEntry oleStreamEntry = new StreamEntry("\u0001Ole");
                oleStreamEntry.appendBytes(stream.toArray());
                oleStreamEntry.setClsid(Guid.Empty.toByteArray());
                compoundFile.getRoot().setStreamEntry(oleStreamEntry);
                compoundFile.getRoot().setClassId(clsid);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        // save OLE stream
        compoundFile.save(src);
    }
}
