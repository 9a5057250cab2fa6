package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.mail.mapi.system.Array;
import com.belvovio.parser.internal.components.mail.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.components.mail.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.components.mail.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.components.mail.mapi.system.io.Stream;

/**
 * Fetch command.
 */
class FetchCommand extends ImapCommand {

    private final List items;
    private final String formatPattern;

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, boolean appCmd, int... sequence) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        items = new List<>(Array.toGenericList(Array.boxing(sequence)));
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, IGenericEnumerable<Integer> sequence, boolean appCmd) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        items = new List<>(sequence);
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, int sequence, String... partName) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        items = new List<>(Array.toGenericList(partName));
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, IGenericEnumerable<String> partName, int sequence) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        items = new List<>(partName);
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }
    private final List<Stream> streams = new List<>();

    /**
     * Gets streams.
     */
    public Stream[] getStreams() {
        return streams.toArray(new Stream[0]);
    }

    @Override
    public String getCommandText() {
        TextBuilder2 sb = new TextBuilder2();
        for (Object item : items) {
            if (sb.getSize() > 0) {
                sb.append(",");
            }
            sb.append(item);
        }
        return StringHelper.format(formatPattern, new Object[] { sb });
    }

    @Override
    public void onAfterExecute() {
        for (int i = 0; i < getResponses().length; i++) {
            ResponseItem responseItem = getResponses()[i];
            int partId = 0;
            String partName = null;
            ImapTokenizer tokenizer = responseItem.createTokenizer();
            String[] tokens = new String[4];
            if (tokenizer.readTokens(tokens.length - 1, tokens) == tokens.length - 1) {
                int[] parsedId = new int[] { 0 };
                ImapNumberParser.tryParse(tokens[1], parsedId);
                partId = parsedId[0];
                while (tokenizer.hasNext()) {

                    // Finding item label.
                    String s = StringHelper.toLowerInvariant(tokenizer.current());
                    if (ByteStringDecoder.decode(new byte[]{}).equals(s)) {
                        if (tokenizer.hasNext()) {
                            partName = tokenizer.current();
                        }
                        break;
                    }
                }
            }

            byte[] content = responseItem.getContent().size() > 0
                    ? (byte[])responseItem.getContent().get_Item(0) : new byte[0];

            switch (responseItem.getPosition()) {
                case 1:
                    if (!StringHelper.startsWith(StringHelper.trim(responseItem.getLabel(), '*', ' ', '\t', '\r', '\n'), ByteStringDecoder.decode(new byte[]{}),
                            (short) 3)) {
                        streams.addItem(new NamedStreamWrapper(new MemoryStream(content), partId, partName));
                    } else {
                        throw new ImapException(responseItem.getLength(), responseItem.getLabel());
                    }
                    break;
                case 2:
                    if (responseItem.getLength() == 4 || responseItem.getLength() == 2) {
                        throw new ImapException(responseItem.getLength(), responseItem.getLabel());
                    }
                    break;
            }
        }
    }
}
