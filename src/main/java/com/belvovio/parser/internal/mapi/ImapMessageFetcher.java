/*
 * Fetches one IMAP message as a MailMessage by stepping through a stack of states, driven by
 * onBeforeExecute and onAfterExecute. State 100 fetches the headers and builds the message. State
 * 2 fetches the content structure and chooses the text and html parts. States 101 and 102 then
 * each fetch one part through state 1 and decode it with that part's charset into the body or the
 * html body. The completion event is reset before each step and waited on at the next one, which
 * keeps the steps in order; the volatile fields carry the chosen parts and charset from one step
 * to the next.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.embedded.mapi.system.io.MemoryStream;

/**
 * This class provides services for fetching MailMessage from IMAP server.
 */
class ImapMessageFetcher extends ImapFetchCommand {
    /**
     * Fetched message.
     */
    private volatile MailMessage mailMessage;

    /**
     * Html part of the message.
     */
    private volatile MimePart2 htmlPart;

    /**
     * Text part of the message.
     */
    private volatile MimePart2 textPart;

    /**
     * Text of the body encoding.
     */
    private volatile TextEncoding charsetCoder;

    /**
     * Initializes a new instance of the class.
     *
     * @param clientContext Current client.
     * @param messageNumber Message index.
     */
    public ImapMessageFetcher(ClientContext clientContext, int messageNumber) {
        super(clientContext);
        // In the shown code the message number is used only by the header command built in state
        // 100.
        this.messageNumber = messageNumber;
    }

    /**
     * Gets fetched message.
     *
     * @return Fetched message.
     */
    public final MailMessage getMailMessage() {
        return this.mailMessage;
    }

    /**
     * Called before the command executing.
     */
    @Override
    public void onBeforeExecute() {
        // Each case waits for the previous step's completion signal, resets it for the next step,
        // and drops the finished state so the next one is on top.
        switch (this.peekState()) {
            case 0:
                this.completionEvent.reset();
                this.peekLastState();
                this.pushState(100);
                break;
            case 100:
                this.completionEvent.waitOne();
                this.completionEvent.reset();
                this.peekLastState();
                this.pushState(2);
                break;
            case 2:
                this.completionEvent.waitOne();
                this.completionEvent.reset();
                this.peekLastState();
                // 102 is pushed above 101, so when both parts exist the html body is fetched
                // first; e.g. the stack ends …,101,102, and applyPart sees 102 and pushes 1 for
                // the html part.
                if (this.textPart != null) {
                    this.pushState(101);
                }
                if (this.htmlPart != null) {
                    this.pushState(102);
                }
                this.applyPart();
                break;
            case 1:
            case 101:
            case 102:
                this.completionEvent.waitOne();
                this.completionEvent.reset();
                this.peekLastState();
                this.applyPart();
                // When no part state is left and MAX_VALUE is on top, the fetch completes here
                // without another round.
                if (this.peekState() == Integer.MAX_VALUE) {
                    this.complete();
                }
                break;
            case Integer.MAX_VALUE:
                this.complete();
                break;
            default:
                break;
        }
    }

    /**
     * Applies fetched message part.
     */
    private void applyPart() {
        // The part is chosen from the state on top; with any other state nothing is pushed, so no
        // further part fetch is set up.
        MimePart2 part = null;
        if (this.peekState() == 101) {
            part = this.textPart;
        }
        if (this.peekState() == 102) {
            part = this.htmlPart;
        }
        if (part != null) {
            // The default encoding is used unless the part's content type names a charset, in
            // which case the lookup result replaces it.
            this.charsetCoder = TextEncoding.getDefault();
            if (part.getContentType() != null && !StringHelper.isNullOrEmpty(part.getContentType().getCharSet())) {
                TextEncoding[] out = new TextEncoding[1];
                CodePage.tryGetEncodingByName(part.getContentType().getCharSet(), out);
                this.charsetCoder = out[0];
            }
            // The content id and transfer encoding set up the inherited fetch of this part;
            // pushing 1 makes the next onAfterExecute decode its body.
            this.statusText = part.getContentId();
            this.transferEncoding = part.getEncodingKind();
            this.pushState(1);
        }
    }

    /**
     * Gets text of the command.
     *
     * @return text of the command.
     */
    @Override
    public String getCommandText() {
        switch (this.peekState()) {
            case 100:
                // Only the header step builds its own command, formatted with the message number;
                // every other state reuses the inherited command text.
                return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(this.messageNumber)});
            default:
                return super.getCommandText();
        }
    }

    /**
     * Called after command executing.
     */
    @Override
    public void onAfterExecute() {
        // Runtime failures in any step are rethrown as ImapException with the cause attached.
        try {
            switch (this.peekState()) {
                case 1:
                    super.onAfterExecute();
                    // Dropping state 1 exposes the part state beneath it, which tells which body
                    // receives the bytes, decoded with the charset chosen in applyPart.
                    this.peekLastState();
                    switch (this.peekState()) {
                        case 101:
                            this.mailMessage.setBody(this.charsetCoder.getString(this.bodyStream.toArray()));
                            break;
                        case 102:
                            this.mailMessage.setHtmlBody(this.charsetCoder.getString(this.bodyStream.toArray()));
                            break;
                    }
                    break;
                case 2:
                    super.onAfterExecute();
                    // For a multipart structure, the message picks its text and html parts through
                    // the two one-element output arrays. A single part is matched by media type
                    // against two decoded names and fills at most one slot.
                    MimePartTree multipart = TypeHelper.castAs(this.contentPart, MimePartTree.class);
                    if (multipart != null) {
                        MimePart2[] out = new MimePart2[1];
                        MimePart2[] out2 = new MimePart2[1];
                        this.mailMessage.processPart(multipart, out, out2);
                        this.textPart = out[0];
                        this.htmlPart = out2[0];
                    } else {
                        if (StringHelper.equals(this.contentPart.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                            this.textPart = this.contentPart;
                        } else if (StringHelper.equals(this.contentPart.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                            this.htmlPart = this.contentPart;
                        }
                    }
                    break;
                case 100:
                    this.buildMessage();
                    break;
            }
        } catch (RuntimeException ex) {
            throw new ImapException("An error has arisen while command is sent.", ex);
        }
    }

    /**
     * Builds mail message from fetched message headers.
     */
    private void buildMessage() {
        // A fresh message is built. The first response at position 1 supplies the headers and ends
        // the loop, while a position 2 response with length 4 aborts with its length and label.
        this.mailMessage = new MailMessage(false);
        for (int i = 0; i < this.getResponses().length; i++) {
            ResponseItem r = this.getResponses()[i];
            // A response with no content yields an empty array, so header reading gets an empty
            // stream instead of failing on get_Item.
            byte[] content = (r.getContent().size() > 0) ? ((byte[]) r.getContent().get_Item(0)) : new byte[0];
            switch (this.getResponses()[i].getPosition()) {
                case 2:
                    if (this.getResponses()[i].getLength() != 4) {
                        break;
                    }
                    throw new ImapException(this.getResponses()[i].getLength(), this.getResponses()[i].getLabel());
                case 1:
                    try {
                        MemoryStream stream = new MemoryStream(content);
                        try {
                            this.mailMessage.readHeaders(stream);
                            setResult(this.mailMessage);
                            return;
                        } finally {
                            // The stream is disposed whether or not header reading succeeds; a
                            // failure is then turned into ImapException.
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    } catch (RuntimeException ex) {
                        String string = TextEncoding.getDefault().getString(content);
                        throw new ImapException(StringHelper.concat(new String[]{}));
                    }
            }
        }
        // Reached only when no response has position 1, so the result is a message with no headers
        // read.
        setResult(this.mailMessage);
    }

}
