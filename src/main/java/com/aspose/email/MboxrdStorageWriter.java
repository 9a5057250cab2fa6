/*
 * Appends messages to an mbox stream. Each writeMessage call writes a marker line built by
 * writeHeaders from the message date, then the message as saved by saveToStream, then CR LF, and
 * returns a StoragePosition string. Metering is charged with the growth of the stream length over
 * the call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.mail.runtime.helpers.globalization.CultureHelper;
import com.belvovio.parser.internal.core.mail.runtime.helpers.text.TextBuilder;
import com.belvovio.parser.internal.core.mail.runtime.helpers.text.TextEncoding;
import com.belvovio.parser.internal.core.mail.runtime.system.io.FileStreamHandle;
import com.belvovio.parser.internal.core.mail.runtime.system.io.StreamWrapper;

import java.io.OutputStream;

public final class MboxrdStorageWriter extends MboxStorageWriter {
    public MboxrdStorageWriter(OutputStream sourceStream, boolean leaveOpen) {
        super(sourceStream, leaveOpen);
    }

    public MboxrdStorageWriter(StreamWrapper sourceStream, boolean leaveOpen) {
        super(sourceStream, leaveOpen);
    }

    public MboxrdStorageWriter(String fileName, boolean leaveOpen) {
        super(fileName, leaveOpen);
    }
    public MboxrdStorageWriter(String fileName) {
        super(new FileStreamHandle(fileName, 3), false);
    }


    @Override
    public String writeMessage(MailMessage message, String[] fromMarker) {
        // Metering uses the stream length before and after, so a call that adds 750 bytes reports
        // 750, with the marker line and CR LF included.
        long startPosition = getStream().getLength();
        fromMarker[0] = writeHeaders(getStream(), message);
        // Taken after the marker line, so this overload's position points at the message itself.
        long messagePosition = getStream().getPosition();

        message.isDisposed = true;
        message.saveToStream(getStream());
        message.isDisposed = false;

        // CR LF closes the message before whatever marker is written next.
        getStream().writeByte((byte) 13);
        getStream().writeByte((byte) 10);

        if (MeteredLicense.isEnabled()) {
            Metered.reportConsumption(getStream().getLength() - startPosition);
        }
        StoragePosition storagePosition = new StoragePosition((short) 1, messagePosition);
        return storagePosition.toString();
    }

    @Override
    public String writeMessage(MailMessage message) {
        MailMessageHelper.writeFrom(message, StringDecoder.decode(new byte[]{}));

        long startPosition = getStream().getLength();
        // Taken before writeHeaders, so here the position points at the marker line rather than at
        // the message.
        long messagePosition = getStream().getPosition();
        writeHeaders(getStream(), message);

        // Every attachment's transfer encoding is set to 1 on the caller's message, and the change
        // remains after the call.
        for (Attachment attachment : message.getAttachments()) {
            attachment.setTransferEncoding(1);
        }

        message.isDisposed = true;
        message.saveToStream(getStream());
        message.isDisposed = false;

        getStream().writeByte((byte) 13);
        getStream().writeByte((byte) 10);

        if (MeteredLicense.isEnabled()) {
            Metered.reportConsumption(getStream().getLength() - startPosition);
        }
        StoragePosition storagePosition = new StoragePosition((short) 1, messagePosition);
        return storagePosition.toString();
    }

    private String writeHeaders(StreamWrapper stream, MailMessage message) {
        TextBuilder builder = new TextBuilder();
        // The date is formatted with the invariant culture, so the marker line does not vary with
        // the default locale; the returned text is the same string that was encoded and written.
        builder.appendFormat(StringDecoder.decode(new byte[] {
            }), 
            message.getDateInfo().format(StringDecoder.decode(new byte[] {
                }), CultureHelper.getInvariantCulture()));
        byte[] strBytes = TextEncoding.getDefault().getBytes(builder.toString());
        stream.write(strBytes, 0, strBytes.length);
        return builder.toString();
    }
    
}
