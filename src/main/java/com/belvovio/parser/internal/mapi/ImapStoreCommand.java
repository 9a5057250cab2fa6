/*
 * Builds a command from a message set, a mode and ImapMessageFlags, and checks the replies for
 * failure. The constructor used decides the index fields: the list form sets indexes, while the
 * single and range forms leave it null and set startIndex and possibly endIndex. buildCommand
 * writes the message set, an optional parenthesized size clause, a keyword chosen by mode and then
 * the text from flags.a(). parseResponse records nothing; it can only throw.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;

class ImapStoreCommand extends ImapCommand // 修改消息标志的命令。
{

    private final ImapMessageFlags flags;
    private final int mode;
    private final long size;
    /**
     * Set only by the constructors; indexes is null unless the list constructor was used, and
     * index fields a constructor does not set stay 0.
     */
    private volatile Iterable<Integer> indexes;
    private volatile int startIndex;
    private volatile int endIndex;

    /**
     * 用于为多个电子邮件修改标志的命令构造函数。
     *
     * @param context        客户端上下文。
     * @param messageIndexes Id列表
     * @param mode           模式。
     * @param theFlags       标志。
     * @param messageSize    消息大小。
     */
    public ImapStoreCommand(ClientContext context, Iterable<Integer> messageIndexes, int mode, ImapMessageFlags theFlags, long messageSize) {
        super(StringDecoder.decode(new byte[]{}), context);
        indexes = messageIndexes;
        flags = theFlags;
        this.mode = mode;
        size = messageSize;
    }

    /**
     * 用于为单个电子邮件修改标志的命令构造函数。
     *
     * @param context          客户端上下文。
     * @param messageIndex     消息的索引。
     * @param theMode          模式。
     * @param messageFlags     标志。
     * @param modificationSize 大小。
     */
    public ImapStoreCommand(ClientContext context, int messageIndex, int theMode, ImapMessageFlags messageFlags, long modificationSize) {
        super(StringDecoder.decode(new byte[]{}), context);
        startIndex = messageIndex;
        flags = messageFlags;
        mode = theMode;
        size = modificationSize;
    }

    /**
     * 用于为一组连续的电子邮件修改标志的命令构造函数。
     *
     * @param context           客户端上下文。
     * @param firstMessageIndex 第一封电子邮件的索引。
     * @param lastMessageIndex  最后一封电子邮件的索引。
     * @param theMode           模式。
     * @param messageFlags      标志。
     * @param modificationSize  大小。
     */
    public ImapStoreCommand(ClientContext context, int firstMessageIndex, int lastMessageIndex, int theMode, ImapMessageFlags messageFlags, long modificationSize) {
        super(StringDecoder.decode(new byte[]{}), context);
        startIndex = firstMessageIndex;
        endIndex = lastMessageIndex;
        flags = messageFlags;
        mode = theMode;
        size = modificationSize;
    }


    @Override
    public String buildCommand() {
        TextBuilder2 command = new TextBuilder2();
        TextBuilder2 extensions = new TextBuilder2();
        // The list form joins the indexes with commas, e.g. 3, 5 and 9 give "3,5,9"; an empty list
        // writes nothing before the space.
        if (indexes != null) {
            int i = 0;
            for (int messageIndex : indexes) {
                int it = messageIndex;
                command.append(i++ > 0 ? "," : "").appendInt(it);
            }
        } else {
            // A positive start with no positive end writes the single index; any other pair goes
            // through the decoded range format with start then end, so a single index of 0 or
            // below is written through that format with an end of 0.
            if (startIndex > 0 && endIndex <= 0) {
                command.appendInt(startIndex);
            } else {
                command.append(StringHelper2.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{
                                startIndex, endIndex}));
            }
        }
        command.append(" ");
        // The size clause is added only when the server reports the extension as supported and
        // size is positive; otherwise extensions stays empty and no parentheses are written.
        if (getContext().getServerInfo().getExtensionSupported() != null && getContext().getServerInfo().getExtensionSupported() && size > 0) {
            extensions.append(StringDecoder.decode(new byte[]{})).append(size);
        }
        if (extensions.getSize() > 0) {
            command.append("(").append(extensions.toString()).append(")").append(" ");
        }
        // mode must be 0, 1 or 2; any other value throws ImapException before the flags are
        // appended.
        switch (mode) {
            case 0:
                command.append(StringDecoder.decode(new byte[]{}));
                break;
            case 1:
                command.append(StringDecoder.decode(new byte[]{}));
                break;
            case 2:
                command.append(StringDecoder.decode(new byte[]{}));
                break;
            default:
                throw new ImapException("Unexpected value is discovered: {0}", mode);
        }
        command.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{flags.a()});
        return command.toString();
    }

    @Override
    public void parseResponse() {
        // Only position-2 items of length 4 have an effect, throwing ImapException with their
        // length and path; every other item is skipped.
        for (ResponseItem item : getResponses()) {
            switch (item.getPosition()) {
                case 2:
                    if (item.getLength() == 4) {
                        throw new ImapException(item.getLength(), item.getPath());
                    }
                    continue;
                default:
                    continue;
            }
        }
    }
}
