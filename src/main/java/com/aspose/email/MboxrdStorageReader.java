/*
 * Reads messages sequentially from an mbox stream in which a message boundary is a line that
 * starts with FromMarker and for which containsAsctime is true, or a line equal to
 * EmptyFromMarkerCRLF, EmptyFromMarkerCR or EmptyFromMarkerLF. The readNextMessage overloads all
 * funnel into readMessageFromMarker, which loads the full message. nextMessage funnels into
 * readMessageInfo, which parses only the header block. Each stops at the next boundary and rewinds
 * onto it, so calls can alternate over one shared stream position and one currentIndex.
 * getTotalItemsCount applies the same boundary test ahead of the cursor and then puts the position
 * back.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.mail.runtime.helpers.diagnostics.DebugTrace;
import com.belvovio.parser.internal.core.mail.runtime.helpers.lang.Int64Converter;
import com.belvovio.parser.internal.core.mail.runtime.helpers.lang.StringHelper;
import com.belvovio.parser.internal.core.mail.runtime.helpers.text.TextEncoding;
import com.belvovio.parser.internal.core.mail.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.core.mail.runtime.system.io.StreamWrapper;

import java.io.InputStream;

public final class MboxrdStorageReader extends MboxStorageReader {
    @Deprecated
    public MboxrdStorageReader(InputStream sourceStream, boolean leaveOpen) {
        this(StreamWrapper.fromJava(sourceStream), leaveOpen);
    }

    @Deprecated
    public MboxrdStorageReader(StreamWrapper sourceStream, boolean leaveOpen) {
        super(sourceStream, leaveOpen);
    }

    @Deprecated
    public MboxrdStorageReader(String fileName, boolean leaveOpen) {
        super(fileName, leaveOpen);
    }

    public MboxrdStorageReader(InputStream sourceStream, MboxLoadOptions loadOptions) {
        this(StreamWrapper.fromJava(sourceStream), loadOptions);
    }

    public MboxrdStorageReader(StreamWrapper sourceStream, MboxLoadOptions loadOptions) {
        super(sourceStream, loadOptions);
    }

    public MboxrdStorageReader(String fileName, MboxLoadOptions loadOptions) {
        super(fileName, loadOptions);
    }

    /**
     * Reads the next Mime message from the mbox file.
     *
     * @param messageMarker Message from marker with time stamp attached
     * @return MailMessage object
     */
    @Override
    public MailMessage readNextMessage(String[] messageMarker) {
        // messageMarker needs at least one element; element 0 is cleared and then set to the
        // boundary line of the returned message.
        return readMessageFromMarker(messageMarker, null);
    }

    /**
     * Reads first Mime message from the mbox file.
     *
     * @param loadOptions An object of type EmlLoadOptions that allows to set
     * options for message to be loaded
     * @return MailMessage object
     */
    @Override
    public MailMessage readNextMessage(EmlLoadOptions loadOptions) {
        String fromMarker = StringHelper.EMPTY;
        String[] delegateResult = new String[]{fromMarker};

        MailMessage result = readMessageFromMarker(delegateResult, loadOptions);
        fromMarker = delegateResult[0];
        return result;
    }

    /**
     * Reads the next Mime message from the mbox file.
     *
     * @param messageMarker Message from marker with time stamp attached
     * @param loadOptions An object of type EmlLoadOptions that allows to set
     * options for message to be loaded
     * @return MailMessage object
     */
    @Override
    public MailMessage readNextMessage(String[] messageMarker, EmlLoadOptions loadOptions) {
        return readMessageFromMarker(messageMarker, loadOptions);
    }

    /**
     * Reads first message information from the mbox file.
     *
     * @return MboxMessageInfo object represents information for message in
     * mbox file.
     */
    @Override
    public MboxMessageInfo nextMessage() {
        return readMessageInfo();
    }

    /**
     *  Reads first Mime message from the mbox file.
     *
     * @return MailMessage object
     */
    @Override
    public MailMessage readNextMessage() {
        String fromMarker = StringHelper.EMPTY;
        // The boundary line lands in a temporary array and is not returned.
        return readMessageFromMarker(new String[]{fromMarker}, null);
    }

    /**
     * Gets total items in current mbox data stream.
     */
    @Override
    public int getTotalItemsCount() {
        // The count starts at the current position, so it covers only boundaries not yet passed; a
        // FromMarker line that fails containsAsctime is not counted.
        int counter = 0;
        long position = getStream().getPosition();
        byte[] line = null;
        while ((line = readLine(getStream())) != null) {
            if ((byteArrayStartsFromMarker(line, FromMarker) && containsAsctime(line)) || ByteArrayComparer.areEqual(line, EmptyFromMarkerCRLF) || ByteArrayComparer.areEqual(line, EmptyFromMarkerCR) || ByteArrayComparer.areEqual(line, EmptyFromMarkerLF)) {
                counter++;
            }
        }

        getStream().setPosition(position);
        return counter;
    }

    /**
     * Reads the next message's headers only; returns null if the license gate applies or if
     * nothing is buffered before end of stream.
     */
    private MboxMessageInfo readMessageInfo() {
        String fromMarker = StringHelper.EMPTY;
        long messageOffset = 0;
        // Both read paths increment currentIndex, so header reads count toward the gate's limit as
        // well.
        int spaceType = getSpaceConsumptionType();
        // Reading stops after 50 messages depending on the license mode.
        if ((currentIndex >= 50) && (spaceType == 1 || (spaceType == 0 && LicenseStatus.getStatus() == 0))) {
            return null;
        }

        long lastPosition = 0;
        boolean isMessageFound = false;
        boolean skipLine = false;
        setCurrentDataSize(0);
        MemoryStream buffer = new MemoryStream();
        try {
            byte[] line = null;
            while ((line = readLine(getStream())) != null) {
                if ((byteArrayStartsFromMarker(line, FromMarker) && containsAsctime(line)) || ByteArrayComparer.areEqual(line, EmptyFromMarkerCRLF) || ByteArrayComparer.areEqual(line, EmptyFromMarkerCR) || ByteArrayComparer.areEqual(line, EmptyFromMarkerLF)) {
                    String infoMessage = StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), Int64Converter
                        .toString(getStream().getPosition())});
                    DebugTrace.write(infoMessage);
                    isMessageFound = true;
                    // Offset and boundary text are captured only while the buffer is empty, so if
                    // boundaries follow one another the last one wins; the offset is the position
                    // just after the boundary line.
                    if (buffer.getLength() == 0) {
                        messageOffset = getStream().getPosition();
                        fromMarker = TextEncoding.getDefault().getString(line);
                    }
                    if (buffer.getLength() > 0) {
                        // Rewinding to the start of this boundary, saved in lastPosition, lets the
                        // next call begin on it rather than inside the next message.
                        getStream().setPosition(lastPosition);
                        break;
                    }
                }

                if (isMessageFound && !(byteArrayStartsFromMarker(line, FromMarker) && containsAsctime(line))) {
                    // Only the header block is kept: everything after the first blank line is skipped.
                    if (StringHelper.areEqual(StringHelper.trim(TextEncoding.getDefault().getString(line)), StringHelper.EMPTY)) {
                        // skipLine stays set for the rest of the call, so lines after the first
                        // one that trims to empty are never buffered.
                        skipLine = true;
                    }
                    if (!skipLine) {
                        buffer.write(line, 0, line.length);
                    }
                }

                lastPosition = getStream().getPosition();
            }

            if (buffer.getLength() <= 0) {
                return null;
            }
            currentIndex++;
            // The data size counts header bytes only and is what metering receives from this path.
            setCurrentDataSize(buffer.getLength());

            HeaderCollection headers = new HeaderParser(buffer).parse();
            HeaderStore store = new HeaderStore(headers);
            // messageOffset becomes the position string passed to MboxMessageInfo.
            StoragePosition storagePosition = new StoragePosition((short) 1, messageOffset);
            MboxMessageInfo msgInfo = new MboxMessageInfo(store, storagePosition.toString(), fromMarker);
            if (MeteredLicense.isEnabled()) {
                Metered.reportConsumption(getCurrentDataSize());
            }
            return msgInfo;
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Full-message read; fromMarker works as a one-element out parameter.
     */
    private MailMessage readMessageFromMarker(String[] fromMarker, EmlLoadOptions loadOptions) {
        fromMarker[0] = StringHelper.EMPTY;
        int spaceType = getSpaceConsumptionType();
        // Reading stops after 50 messages depending on the license mode.
        if ((currentIndex >= 50) && (spaceType == 1 || (spaceType == 0 && LicenseStatus.getStatus() == 0))) {
            return null;
        }

        // lastPosition trails the stream by one line, holding the start of the line just read.
        long lastPosition = 0;
        boolean isMessageFound = false;
        setCurrentDataSize(0);
        MemoryStream buffer = new MemoryStream();
        try {
            byte[] line = null;

            while ((line = readLine(getStream())) != null) {
                if ((byteArrayStartsFromMarker(line, FromMarker) && containsAsctime(line)) || ByteArrayComparer.areEqual(line, EmptyFromMarkerCRLF) || ByteArrayComparer.areEqual(line, EmptyFromMarkerCR) || ByteArrayComparer.areEqual(line, EmptyFromMarkerLF)) {
                    String infoMessage = StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), Int64Converter
                        .toString(getStream().getPosition())});
                    DebugTrace.write(infoMessage);
                    isMessageFound = true;
                    // A boundary ends the message only once content is buffered; a boundary
                    // directly after another one just replaces fromMarker.
                    if (buffer.getLength() > 0) {
                        // Without this rewind the next call would start inside the following
                        // message, discard its lines as pre-boundary content and return the one
                        // after it.
                        getStream().setPosition(lastPosition);
                        break;
                    }
                    fromMarker[0] = TextEncoding.getDefault().getString(line);
                }

                // A FromMarker line for which containsAsctime is false does not start a message
                // and is kept as ordinary content.
                if (isMessageFound && !(byteArrayStartsFromMarker(line, FromMarker) && containsAsctime(line))) {
                    buffer.write(line, 0, line.length);
                }

                lastPosition = getStream().getPosition();
            }

            // Reached when the stream ends with nothing buffered, as on the call after the last
            // message.
            if (buffer.getLength() <= 0) {
                return null;
            }
            currentIndex++;
            // The data size excludes the boundary line; it is also the amount passed to metering.
            setCurrentDataSize(buffer.getLength());

            // Options passed by the caller are used as given; only the defaults receive the
            // storage source and preferredTextEncoding.
            EmlLoadOptions options = loadOptions;
            if (options == null) {
                options = new EmlLoadOptions();
                // loadContext must be null or a CommonStorageSource, otherwise the cast throws
                // ClassCastException.
                options.setStorageSource((CommonStorageSource) loadContext);
                options.setPreferredTextEncoding(preferredTextEncoding);
            }

            MailMessage msg = MailMessage.loadFromStream(buffer, options);
            // Set on the loaded message even when the caller supplied options.
            msg.setStorageSource(loadContext);

            if (MeteredLicense.isEnabled()) {
                Metered.reportConsumption(getCurrentDataSize());
            }
            return msg;
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }
}
