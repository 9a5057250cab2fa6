/*
 * Runs one IMAP fetch in one of two modes, chosen by the integer on top of a synchronized state
 * stack. In state 1 it fetches a message body, either whole or one part, and decodes its transfer
 * encoding into a memory stream. In state 2 it fetches the body structure and parses it
 * recursively into a MimePart tree. The constructor pushes 0, which neither getCommandText nor
 * onAfterExecute handles, so a caller must push 1 or 2 before the command is sent. The same top
 * state later steers onAfterExecute.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.mail.mapi.system.io.MemoryStream;

class ImapFetchCommand extends ImapBaseCommand {
            
    /**
     * -1 by default; decodeBody treats 1 as Base64, 0 as quoted-printable, and any other value,
     * including this default, as bytes to keep unchanged.
     */
    protected volatile int transferEncoding = -1;
    
    public ImapFetchCommand(ClientContext context) {
        super(context);
        // State 0 keeps isDone false, because the stack is not empty, while selecting no fetch
        // mode.
        this.pushState(0);
    }

    @Override
    public boolean isDone() {
        // Completion, cancellation or an error ends the command at once; otherwise it counts as
        // done only once the stack is empty, which peekState reports as Integer.MAX_VALUE.
        if (!this.isCompleted() && !this.isCanceled() && this.getErrorInfo() == null) {
            return this.peekState() == Integer.MAX_VALUE;
        } else {
            return true;
        }
    }
    
    /**
     * Formatted into the command text; a null or empty partName selects the whole-message form in
     * state 1.
     */
    protected volatile int sequenceNumber = 0;
    protected volatile String partName = null;
    /**
     * Read and written only inside blocks synchronized on this stack, so pushes and peeks from
     * different threads do not interleave.
     */
    private final Stack2<Integer> states = new Stack2<>();
    protected volatile MemoryStream bodyStream;
    protected volatile MimePart bodyStructure;
    
    /**
     * Returns Integer.MAX_VALUE on an empty stack instead of failing, and isDone treats that value
     * as finished.
     */
    protected final int peekState() {
        synchronized(this.states) {
            return this.states.size() == 0 ? Integer.MAX_VALUE : this.states.peek();
        }
    }

    protected final void pushState(int state) {
        synchronized(this.states) {
            this.states.push(state);
        }
    }

    /**
     * Removes and returns the top state, with the same Integer.MAX_VALUE result on an empty stack.
     */
    protected final int peekLastState() {
        synchronized(this.states) {
            return this.states.size() == 0 ? Integer.MAX_VALUE : this.states.pop();
        }
    }    
    
    @Override
    public String getCommandText() {
        switch(this.peekState()) {
        case 1:
            return StringHelper.isNullOrEmpty(this.partName) ? StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(this.sequenceNumber)}) : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(this.sequenceNumber), this.partName});
        case 2:
            return StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(this.sequenceNumber)});
        default:
            // Reached for any other state, including the initial 0.
            throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", this.peekState());
        }
    }
    
    /**
     * Positions 0 and 1 of this table select the two item handlers in parseParts.
     */
    private static final GuidTable itemNames = new GuidTable(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
    /**
     * Holds the token that follows the position-0 item name in the last parsed response.
     */
    protected volatile String itemValue;
    
    @Override
    public void onAfterExecute() {
        try {
            // States other than 1 and 2 leave the responses unread.
            switch(this.peekState()) {
            case 1:
                this.decodeBody();
                break;
            case 2:
                this.parseParts();
            }

        } catch (RuntimeException e) {
            // Any runtime failure while decoding or parsing is rethrown as ImapException, with the
            // original as its cause.
            throw new ImapException("An error has arisen while command is sent.", e);
        }
    }
    
    private void decodeBody() {
        // Reads only the first response and only its first content entry, taken as a byte array.
        ResponseItem response = this.getResponses()[0];
        byte[] content = response.getContent().size() > 0 ? (byte[]) response.getContent().get_Item(0) : new byte[0];
        // A missing or empty payload still yields an empty stream, so bodyStream is set on every
        // path that returns normally.
        if(content.length == 0) {
            this.bodyStream = new MemoryStream(new byte[0]);
        } else if(this.transferEncoding != 1 && this.transferEncoding != 0) {
            this.bodyStream = new MemoryStream(content);
        } else {
            // The transform writes into decoded, leaving its position at the end; the seek back to
            // 0 lets readers start at the first decoded byte.
            MemoryStream source = new MemoryStream(content);
            MemoryStream decoded = new MemoryStream();
            (this.transferEncoding == 1 ? new Base64DecoderTransform() : new QuotedPrintableDecoderTransform()).transform(source, decoded);
            decoded.seek(0L, 0);
            this.bodyStream = decoded;
        }

    }
    
    final void parseParts() {
        // Cleared first, so a response without a structure item leaves null rather than the result
        // of an earlier run.
        this.bodyStructure = null;

        for(int index = 0; index < this.getResponses().length; ++index) {
            // Responses at position 1 carry fetch data; a response at position 2 with length 4
            // raises ImapException built from that length and label.
            switch(this.getResponses()[index].getPosition()) {
            case 1:
                ImapTokenizer tokenizer = this.getResponses()[index].createTokenizer();

                while(tokenizer.hasNext()) {
                    String token = tokenizer.current();
                    // A null token becomes empty so that the upper-casing and table lookup below
                    // do not receive null.
                    if(token == null) {
                        token = "";
                    }

                    String list;
                    switch(itemNames.indexOf(StringHelper.toUpperInvariant(token))) {
                    case 0:
                        // Advances once more so that current() returns the value that follows the
                        // item name.
                        tokenizer.hasNext();
                        this.itemValue = tokenizer.current();
                        break;
                    case 1:
                        // readList consumes one parenthesized list; its contents are parsed with
                        // an empty content id, so top-level children take plain numbers.
                        if(tokenizer.readList()) {
                            list = tokenizer.current();
                            this.bodyStructure = this.parseBodyStructure(list, "");
                        }
                    }
                }

                break;
            case 2:
                if(this.getResponses()[index].getLength() == 4) {
                    throw new ImapException(this.getResponses()[index].getLength(), this.getResponses()[index].getLabel());
                }
            }
        }

    }
    
    /**
     * A text that opens with a nested list is a multipart: each child is parsed recursively, with
     * ids "1", "2" and so on at the top and a format of the parent id and child index below that.
     * Otherwise the first token is the part's own name. The next token is combined with the name
     * into the content type, followed by an optional parameter list. Single parts then read
     * subject, charset, transfer encoding, size, kind and index, in that order, and an optional
     * disposition list closes the part.
     */
    private MimePart parseBodyStructure(String text, String contentId) {
        MimePart part;
        ImapTokenizer tokenizer = new ImapTokenizer(text);
        String name;
        if(tokenizer.readList()) {
            part = new MimePartTree();
            int childIndex = 1;

            do {
                name = StringHelper.isNullOrEmpty(contentId) ? IntConverter.formatInt(childIndex) : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{contentId, Integer.valueOf(childIndex)});
                ((MimePartTree) part).getChildren().addItem(this.parseBodyStructure(tokenizer.current(), name));
                ++childIndex;
            } while(tokenizer.readList());

            name = ByteStringDecoder.decode(new byte[]{});
        } else {
            part = new MimePart();
            tokenizer.hasNext();
            name = StringHelper.trim(tokenizer.current());
        }

        part.setContentId(contentId);
        tokenizer.hasNext();
        TextBuilder2 contentType = new TextBuilder2();
        contentType.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{name, StringHelper.trim(tokenizer.current())});
        if(tokenizer.readList()) {
            this.appendParams(contentType, tokenizer.current());
        } else if(!StringHelper.equals(ByteStringDecoder.decode(new byte[]{}), name, CharsetResolver.getComparison())) {
            tokenizer.hasNext();
        }

        part.setContentType(new ContentType(contentType.toString()));
        // For names other than this value, the positional fields below are read.
        if(!StringHelper.equals(ByteStringDecoder.decode(new byte[]{}), name, CharsetResolver.getComparison())) {
            tokenizer.hasNext();
            if(!tokenizer.isNil()) {
                part.setSubject(tokenizer.current());
            }

            tokenizer.hasNext();
            if(!tokenizer.isNil()) {
                part.setCharsetName(tokenizer.current());
            }

            tokenizer.hasNext();
            if(!tokenizer.isNil()) {
                part.setTransferEncoding(tokenizer.current());
            }

            tokenizer.hasNext();
            // One-element arrays act as out parameters; the holder starts at 0 before the parse.
            long[] size = new long[]{0L};
            LongParser.tryParse(tokenizer.current(), size);
            part.setSize(size[0]);
            tokenizer.hasNext();
            int parsed = 0;
            int[] number = new int[]{0};
            IntConverter.tryParseInt(tokenizer.current(), number);
            part.setKind(number[0]);
            // Returns early when no token follows the kind, leaving the index unset.
            if(!tokenizer.hasNext()) {
                return part;
            }

            parsed = 0;
            number = new int[]{0};
            IntConverter.tryParseInt(tokenizer.current(), number);
            part.setIndex(number[0]);
        }

        if(tokenizer.readList()) {
            // The disposition list starts with its type token and may carry a nested parameter
            // list that is appended to it.
            ImapTokenizer dispositionTokenizer = new ImapTokenizer(tokenizer.current());
            dispositionTokenizer.hasNext();
            TextBuilder2 disposition = new TextBuilder2(dispositionTokenizer.current());
            if(dispositionTokenizer.readList()) {
                this.appendParams(disposition, dispositionTokenizer.current());
            }

            part.setDisposition(new ContentDisposition(disposition.toString()));
        } else if(!tokenizer.hasNext()) {
            return part;
        }

        if(!tokenizer.readList() && !tokenizer.hasNext()) {
            return part;
        } else if(!tokenizer.readList() && !tokenizer.hasNext()) {
            return part;
        } else {
            return part;
        }
    }    
    
    /**
     * Tokens alternate between name and value: each name is trimmed and formatted, then the next
     * token, if one exists, is formatted as its value, so an odd count leaves the last name
     * without a value.
     */
    private void appendParams(TextBuilder2 builder, String text) {
        if(builder == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        } else {
            ImapTokenizer tokenizer = new ImapTokenizer(text);

            while(tokenizer.hasNext()) {
                builder.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{StringHelper.trim(tokenizer.current())});
                if(tokenizer.hasNext()) {
                    builder.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{tokenizer.current()});
                }
            }

        }
    }
    
 
}
