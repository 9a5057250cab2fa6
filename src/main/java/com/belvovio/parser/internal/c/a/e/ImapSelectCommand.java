/*
 * Builds a command line from the tag, the command name and the quoted mailbox name, then, after
 * the command has run, scans the collected responses to fill a fresh ImapFolderInfo and hands it
 * to the folder. writeCommand has to run first, because onAfterExecute only reads what
 * getResponses() collected. Keywords are matched by their position in keywordTable. Indices 0 to 6
 * are read from responses of length 1, where a value follows its keyword. Indices 7 to 9 are read
 * from other responses, where a count comes before its keyword.
 */
package com.belvovio.parser.internal.c.a.e;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Selects a mailbox so that messages in the mailbox can be accessed, and reads
 * the folder information from the untagged responses of the server.
 */
class ImapSelectCommand extends ImapCommand {
    /**
     * Quoted into the command line and also used to name the ImapFolderInfo built from the
     * responses.
     */
    private final String folderName;

    /**
     * Replaced with a new instance on every onAfterExecute call; volatile so a thread reading it
     * after execution sees the instance that was published.
     */
    private volatile ImapFolderInfo folderInfo;

    /**
     * onAfterExecute switches on the index that indexOf returns, so reordering these entries
     * changes which folderInfo setter each keyword feeds.
     */
    private static final GuidTable keywordTable = new GuidTable(zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}),
        zbno.a(new byte[]{}));

    public ImapSelectCommand(ClientContext context, String folderName) {
        // Delegates with a fixed tag; subclasses can supply their own tag through the protected
        // constructor.
        this(zbno.a(new byte[]{}), context, folderName);
    }

    protected ImapSelectCommand(String tag, ClientContext context, String folderName) {
        super(tag, context);
        this.folderName = folderName;
    }

    /**
     * onAfterExecute passes this value to setReadOnly, so a subclass that overrides it changes the
     * read-only state recorded on the folder.
     */
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void writeCommand() {
        // opts collects optional parameters; it stays empty unless the extended-select option is
        // on.
        TextBuilder2 opts = new TextBuilder2();
        CommandBuilder b = new CommandBuilder();
        b.append(getTag());
        b.append(' ');
        b.append(getName());
        b.append(' ');
        b.appendFormat(zbno.a(new byte[]{}), MailboxNameQuoter.quote(folderName));
        // The option is a nullable Boolean; null is treated as false, so the condition never
        // unboxes a null.
        if ((getFolder().getOptions().getUseExtendedSelect() != null) ? getFolder().getOptions().getUseExtendedSelect() : false) {
            opts.append(zbno.a(new byte[]{}));
        }
        // The parenthesised list is emitted only when opts has content, which keeps the plain "tag
        // name mailbox" form when no option applies.
        if (opts.getSize() > 0) {
            b.append(" (").append(opts.toString()).append(")");
        }
        // CRLF ends the command line; setSent runs only after the bytes have been handed to the
        // stream.
        b.append(crlf);
        getStream().write(b.toBytes());
        setSent(true);
    }

    @Override
    public void onAfterExecute() {
        super.onAfterExecute();
        // A fresh instance per run keeps values from an earlier select from leaking into this one.
        folderInfo = new ImapFolderInfo(folderName);
        for (int i = 0; i < getResponses().length; ++i) {
            ResponseItem response = getResponses()[i];
            // Only responses whose position is 1 are examined; every other response is skipped.
            switch (response.getPosition()) {
            case 1: {
                ImapTokenizer tokenizer = response.createTokenizer();
                // This first advance moves past the leading token of the response before any
                // keyword is matched.
                tokenizer.hasNext();
                // For a length-1 response one more token is skipped, and then each keyword
                // consumes the token after it as its value.
                if (response.getLength() == 1) {
                    tokenizer.hasNext();
                    while (tokenizer.hasNext()) {
                        // Each value case advances the tokenizer itself, so the while loop resumes
                        // after the value. For tokens "K 17", with K at index 0, 17 is parsed and
                        // passed to folderInfo.b(int).
                        switch (keywordTable.indexOf(tokenizer.current())) {
                        case 0:
                            // If no token follows the keyword, nothing is recorded for it.
                            if (tokenizer.hasNext()) {
                                int value = 0;
                                int[] tempOut_value = new int[1];
                                // tryParse writes through a one-element array; on a failed parse
                                // the boolean is false and the field is left untouched.
                                boolean b = ImapNumberParser
                                    .tryParse(tokenizer.current(), tempOut_value);
                                value = tempOut_value[0];
                                if (b) {
                                    this.folderInfo.b(value);
                                }
                            }

                            break;
                        case 1:
                            // Only a non-NIL parenthesised list is opened with a nested tokenizer;
                            // NIL items inside it are skipped, and the rest are added to
                            // folderInfo.c().
                            if (tokenizer.hasNextList() && !tokenizer.isNil()) {
                                ImapTokenizer flagsTokenizer = new ImapTokenizer(
                                    tokenizer.current());
                                while (flagsTokenizer.hasNext()) {
                                    if (!flagsTokenizer.isNil()) {
                                        this.folderInfo.c().addItem(
                                            flagsTokenizer.current());
                                    }
                                }
                            }

                            break;
                        case 2:
                            if (tokenizer.hasNext()) {
                                // This value and the next two use the long overload of tryParse,
                                // so they accept numbers beyond the int range.
                                long uidNext = 0L;
                                long[] tempOut_uidNext = new long[1];
                                boolean b = ImapNumberParser
                                    .tryParse(tokenizer.current(), tempOut_uidNext);
                                uidNext = tempOut_uidNext[0];
                                if (b) {
                                    this.folderInfo.c(uidNext);
                                }
                            }

                            break;
                        case 3:
                            if (tokenizer.hasNext()) {
                                long uidValidity = 0L;
                                long[] tempOut_uidValidity = new long[1];
                                boolean b = ImapNumberParser.tryParse(
                                    tokenizer.current(), tempOut_uidValidity);
                                uidValidity = tempOut_uidValidity[0];
                                if (b) {
                                    this.folderInfo.a(uidValidity);
                                }
                            }

                            break;
                        case 4:
                            if (tokenizer.hasNext()) {
                                long highestModSeq = 0L;
                                long[] tempOut_highestModSeq = new long[1];
                                boolean b = ImapNumberParser.tryParse(
                                    tokenizer.current(), tempOut_highestModSeq);
                                highestModSeq = tempOut_highestModSeq[0];
                                if (b) {
                                    this.folderInfo.b(highestModSeq);
                                }
                            }

                            break;
                        case 5:
                            // Indices 5 and 6 take no value: the keyword's presence alone sets the
                            // boolean.
                            this.folderInfo.i(true);
                            break;
                        case 6:
                            this.folderInfo.h(true);
                            break;
                        default:
                            break;
                        }
                    }

                    // Leaving the response switch here stops the count-before-keyword pass below
                    // from also running on length-1 responses.
                    break;
                }

                // counts precede their keyword, so the previous token holds the number
                String lastToken = StringHelper.EMPTY;
                // lastToken is updated at the end of each pass. For tokens "12 K", with K at index
                // 7, the pass on K parses "12" and calls folderInfo.c(12).
                while (tokenizer.hasNext()) {
                    switch (keywordTable.indexOf(tokenizer.current())) {
                    case 7: {
                        int count = 0;
                        int[] tempOut_count = new int[1];
                        boolean b = ImapNumberParser.tryParse(lastToken,
                            tempOut_count);
                        count = tempOut_count[0];
                        if (b) {
                            this.folderInfo.c(count);
                        }

                        break;
                    }
                    case 8: {
                        int count1 = 0;
                        int[] tempOut_count1 = new int[1];
                        boolean b1 = ImapNumberParser.tryParse(lastToken,
                            tempOut_count1);
                        count1 = tempOut_count1[0];
                        if (b1) {
                            this.folderInfo.d(count1);
                        }

                        break;
                    }
                    case 9:
                        // Same list handling as index 1, but the items go to folderInfo.b()
                        // instead of folderInfo.c().
                        if (tokenizer.hasNextList() && !tokenizer.isNil()) {
                            ImapTokenizer flagsTokenizer = new ImapTokenizer(
                                tokenizer.current());
                            while (flagsTokenizer.hasNext()) {
                                if (!flagsTokenizer.isNil()) {
                                    this.folderInfo.b().addItem(
                                        flagsTokenizer.current());
                                }
                            }
                        }

                        break;
                    default:
                        break;
                    }

                    lastToken = tokenizer.current();
                }

                break;
            }
            default:
                break;
            }
        }

        // The info is published only after every response has been scanned, so the folder never
        // receives a half-filled instance.
        getFolder().setFolderInfo(folderInfo);
        getFolder().setReadOnly(isReadOnly());
    }
}
