/*
 * Creates presentations and reads presentation info or text from file names, byte arrays and Java
 * input streams. Public methods turn their input into a SeekableStream (through
 * SeekableStream.fromJava, MemoryStream2 or DocumentSource) or pass a file name straight on, then
 * hand off to Presentation, PresentationInfo or the package-private helpers. Text extraction
 * checks the stream, reads its first byte to pick a zip-package parser or a compound-file reader,
 * and reports two phases to OperationTracker under one operation id. Streams the factory opens
 * itself are disposed in finally blocks, while streams supplied by the caller are not.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.drawing5.internal.io.DocumentSource;
import com.belvovio.parser.internal.drawing5.internal.io.FileInfoSource;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.lang.ObjectExt;
import com.belvovio.parser.internal.drawing5.internal.storage.StorageDataStreamException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StreamWrapper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;

import java.io.InputStream;

/**
 * Represents factory that provides the Presentation class instance.
 */
public class PresentationFactory implements IPresentationFactory {
    /**
     * Built eagerly when the class is initialised; the class has no instance fields, so the shared
     * instance carries no state between calls.
     */
    private static final PresentationFactory instance = new PresentationFactory();

    public static PresentationFactory getInstance() {
        return instance;
    }

    /**
     * Creates an instance of the empty presentation.
     */
    @Override
    public final IPresentation createPresentation() {
        return new Presentation();
    }

    /**
     * Creates an instance of the Presentation class with specified load options
     */
    @Override
    public final IPresentation createPresentation(ILoadOptions options) {
        return new Presentation(ObjectExt.<LoadOptions>as(options, LoadOptions.class));
    }

    /**
     * Gets the information about the presentation in the file.
     */
    @Override
    public final IPresentationInfo getPresentationInfo(String filename) {
       // File info is built straight from the name here, so this path skips tryGetFileInfoSource;
       // the source is disposed in the finally block even if building the info throws.
       DocumentSource ds = new DocumentSource(filename, 3, 1);
       try
       {
        return presentationInfoFromStream(ds, new FileInfoSource(filename));
       }
       finally
       {if (null != ds) ds.dispose();}
    }

    /**
     * Gets the information about the presentation in the stream.
     */
    @Override
    public final IPresentationInfo getPresentationInfo(InputStream inputStream) {

        // Nothing here disposes the wrapped stream, so the caller still owns and must close
        // inputStream.
        return presentationInfoFromStream(SeekableStream.fromJava(inputStream));
    }

    /**
     * File info is found only when the stream is a DocumentSource; otherwise the holder stays null
     * and PresentationInfo gets a null info.
     */
    IPresentationInfo presentationInfoFromStream(SeekableStream stream) {
        FileInfoSource[] infoHolder = new FileInfoSource[1];
        boolean flag = tryGetFileInfoSource(stream, infoHolder);
        FileInfoSource info = infoHolder[0];
        if (flag) {
            return presentationInfoFromStream(stream, info);
        }
        else {
            return presentationInfoFromStream(stream, (FileInfoSource) null);
        }
    }

    private IPresentationInfo presentationInfoFromStream(SeekableStream stream, FileInfoSource info) {
        
            return new PresentationInfo(stream, info);
        
    }

    /**
     * Reads the Presentation from the byte array specified with default options.
     */
    @Override
    public final IPresentation readPresentation(byte[] byteArray) {
        // The memory stream is disposed in the finally block as soon as the Presentation
        // constructor returns or throws.
        MemoryStream2 ms = new MemoryStream2(byteArray, false);
        try
        {return new Presentation(ms);}
        finally
        {if(null != ms) ms.dispose();}
    }

    /**
     * Reads the Presentation from the byte array specified with load options.
     */
    @Override
    public final IPresentation readPresentation(byte[] byteArray, ILoadOptions options) {
        MemoryStream2 ms = new MemoryStream2(byteArray, false);
        try
        {return new Presentation(ms, ObjectExt.<LoadOptions>as(options, LoadOptions.class));}
        finally
        {if (null != ms)ms.dispose();}
    }

    /**
     * Reads the Presentation from the stream specified with default options.
     */
    @Override
    public final IPresentation readPresentation(InputStream inputStream) {
        return openPresentation(SeekableStream.fromJava(inputStream));
    }

    /**
     * Takes an already wrapped stream, and unlike the byte-array overloads it never disposes that
     * stream.
     */
    IPresentation openPresentation(SeekableStream stream) {
            return new Presentation(stream);
        
    }

    /**
     * Reads the Presentation from the stream with load options.
     */
    @Override
    public final IPresentation readPresentation(InputStream inputStream, ILoadOptions options) {
        return openPresentation(SeekableStream.fromJava(inputStream), options);
    }

    IPresentation openPresentation(SeekableStream stream, ILoadOptions options) {
            return new Presentation(stream, ObjectExt.<LoadOptions>as(options, LoadOptions.class));
        
    }

    /**
     * Reads the Presentation from the file specified with default options.
     */
    @Override
    public final IPresentation readPresentation(String filename) {
        return new Presentation(filename);
    }

    /**
     * Reads the Presentation from the file specified with load options.
     */
    @Override
    public final IPresentation readPresentation(String filename, ILoadOptions options) {
        return new Presentation(filename, ObjectExt.<LoadOptions>as(options, LoadOptions.class));
    }

    /**
     * Gets texts of the presentation in the file.
     */
    @Override
    public final IPresentationText getPresentationText(String filename, int textTypes) {
        // Disposed in the finally block once text extraction ends, whether it succeeds or throws.
        DocumentSource ds = new DocumentSource(filename, 3, 1, 1);
        try
        {return presentationTextFromStream(ds, textTypes);}
        finally
        {if (null != ds)ds.dispose();}
    }

    /**
     * Gets texts of the presentation in the stream.
     */
    @Override
    public final IPresentationText getPresentationText(InputStream inputStream, int textTypes) {
        return presentationTextFromStream(SeekableStream.fromJava(inputStream), textTypes);
    }

    IPresentationText presentationTextFromStream(SeekableStream stream, int textTypes) {
        // Null options mean no default DocumentState is passed to either parsing path.
        return presentationTextFromStream(stream, textTypes, null);
    }

    /**
     * Gets texts of the presentation in the stream.
     */
    @Override
    public final IPresentationText getPresentationText(InputStream inputStream, int textTypes, ILoadOptions options) {
        return presentationTextFromStream(SeekableStream.fromJava(inputStream), textTypes, options);
    }

    IPresentationText presentationTextFromStream(SeekableStream stream, int textTypes, ILoadOptions options) {
         // A null stream is checked before the length, so getLength is never called on null; a
         // zero-length stream is rejected with an ArgumentException naming "stream".
         if (stream == null) {
               throw new NullReferenceException("Stream is null");
        }else if (stream.getLength() == 0) {
               throw new ArgumentException("The stream is empty.", "stream");
        }
        try
        {Int32.parse("1");}
        catch (ArgumentException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
        
        Object ctx = null;
          // One id covers both tracked phases below, and every OperationTracker call receives
          // operationId.copy() rather than the local value.
          Guid operationId = Guid.newGuid().copy();
        
        PresentationText presentationText = null;
            try            {                OperationTracker.start(operationId.copy());
                // The format is chosen from a single byte read through the wrapper; a byte of zero
                // or below leaves isPptx false and sends the stream down the compound-file path.
                SeekableStream signatureStream = StreamWrapper.wrap(stream);                int profileByte = signatureStream.readByte();                boolean isPptx = false;
                if (profileByte > 0)
                {
                    // The wrapper is repositioned only when the byte read was positive.
                    signatureStream.seek(-1, 1);
                    // 80 is 'P', the first byte of a zip-based (PPTX) package signature
                     isPptx = ((byte)profileByte == 80);
                } 
                DocumentState defaultState = null;
                // This is a direct cast, so options that are not a LoadOptions throw
                // ClassCastException here.
                if (options != null) { defaultState = ((LoadOptions) options).getDefaultState();}
                
                if (isPptx)
                {                    
                        // Both branches read from the original stream rather than signatureStream,
                        // and each filters its output by textTypes.
                        PresentationParser parser = new PresentationParser(stream, textTypes, defaultState);
                        presentationText = parser.parse();                    
                }
                else
                {
                    // Compound-file path: the opened file system feeds a PresentationSource, whose
                    // extracted text is wrapped in a new PresentationText.
                    CompoundFile cf = PresentationReader.openFileSystem(stream);

                    PresentationSource presentationSource = new PresentationSource(cf, defaultState);
                    presentationText = new PresentationText(presentationSource.extractText(textTypes));
                }                
                // The first phase is reported finished with the wrapper that was used to read the
                // signature byte.
                OperationTracker.finishWithStream(operationId.copy(), signatureStream);
            }            catch (StorageDataStreamException se)
            {
                OperationTracker.fail(operationId.copy());
                // Storage errors are marked failed and wrapped in PptxReadException with the
                // original as its cause; other runtime failures are marked failed and rethrown
                // unchanged.
                throw new PptxReadException("Presentation reading aborted.", se);
            }            catch (RuntimeException re)
            {
                OperationTracker.fail(operationId.copy());
                throw re;
            }

        // The second tracked phase joins, for each slide in turn, the master, layout, slide and
        // notes text in that order, and passes the string only to the tracker; presentationText is
        // returned unchanged.
        try            {                OperationTracker.start(operationId.copy());
                TextBuilder2 textBuilder = new TextBuilder2();                for (ISlideText slideText : presentationText.getSlidesText()) 
                {                    textBuilder.append(slideText.getMasterText());
                    textBuilder.append(slideText.getLayoutText());
                    textBuilder.append(slideText.getText());
                    textBuilder.append(slideText.getNotesText());
                }                OperationTracker.finishWithText(operationId.copy(), textBuilder.toString());
            }            catch (RuntimeException re)
            {
                // A failure while building or reporting the text discards the already extracted
                // presentationText and propagates.
                OperationTracker.fail(operationId.copy());
                throw re;
            }

        {           
            return presentationText;
        }
    }

    private boolean tryGetFileInfoSource(SeekableStream stream, FileInfoSource[] info)
    {
        // The slot is cleared first, so every false return, including one caused by getFileName or
        // the FileInfoSource constructor throwing, leaves info[0] null.
        info[0] = null;
        try {
            DocumentSource ds = ObjectExt.<DocumentSource>as(stream, DocumentSource.class);
            if (ds == null) {
                return false;
            }
            // Gives true only when the stream is a DocumentSource, in which case the info is built
            // from its file name.
            info[0] = new FileInfoSource(ds.getFileName());
            return true;
        }
        catch (RuntimeException ex) {
            return false;
        }
    }
}
