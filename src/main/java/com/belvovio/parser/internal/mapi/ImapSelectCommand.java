/*
 * Builds a command for a named folder and turns the server's replies into an ImapFolderInfo.
 * buildCommand places the folder name, encoded by ImapArgumentEncoder, into a decoded format, then
 * appends space-separated tokens and a closing parenthesis, adding an extra token when the server
 * reports the extension as supported. parseResponse first calls readResponses, then builds
 * folderInfo from the attribute list of position-1 items and clears it on certain position-2
 * items. getFolderInfo returns that result, which is null before parsing or after such a clear.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class ImapSelectCommand extends ImapCommand // 查询文件夹信息的命令。
{

    private final String folderName;
    private volatile ImapFolderInfo folderInfo;
    /**
     * Maps an attribute name to its position among six decoded names; that index selects the case
     * in parseResponse, and an index outside 0 to 5 matches no case, so the token is passed over.
     */
    private static final GuidTable flagParser = new GuidTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * 初始化一个新的命令。
     *
     * @param context    客户端上下文。
     * @param folderPath 文件夹完整路径。
     */
    public ImapSelectCommand(ClientContext context, String folderPath) {
        super(StringDecoder.decode(new byte[]{}), context);
        folderName = folderPath;
    }

    /**
     * 对于子类:构建命令。 */
    @Override
    public String buildCommand() {
        List<String> tokens = new List<String>();
        tokens.addRange(Array.<String>toGenericList(new String[]{}));
        // The null check guards the Boolean before unboxing; only an explicit true adds the extra
        // token.
        if (getContext().getServerInfo().getExtensionSupported() != null && getContext().getServerInfo().getExtensionSupported()) {
            tokens.addItem(StringDecoder.decode(new byte[]{}));
        }

        TextBuilder2 command = new TextBuilder2();
        // The folder name goes through ImapArgumentEncoder before it is placed into the format,
        // and this text comes before all tokens.
        command.appendFormat(StringDecoder.decode(new byte[]{}),
                new Object[]{
                        ImapArgumentEncoder.encode(folderName)
                });

        // i counts tokens already written so only the first has no leading space; e.g. tokens A
        // and B append "A B" and then ")".
        int i = 0;
        for (String token : tokens) {
            command.append(i++ > 0 ? " " : "").append(token);
        }
        command.append(")");
        return command.toString();
    }

    /**
     * 获取文件夹信息。
     *
     * @return 文件夹信息。
     */
    public final ImapFolderInfo getFolderInfo() {
        return folderInfo;
    }


    @Override
    public void parseResponse() {
        readResponses(16);
        // Clearing after the read means a result from an earlier parse never survives; it stays
        // null unless a position-1 item builds a new one.
        folderInfo = null; // 置空

        for (ResponseItem item : getResponses()) {
            // Items are dispatched on getPosition; only positions 1 and 2 are acted on, and all
            // others are ignored.
            switch (item.getPosition()) {
                case 1: {
                    // A position-1 item whose length is 16 aborts parsing with an ImapException
                    // carrying that length and the item's path.
                    if (item.getLength() == 16) {
                        throw new ImapException(item.getLength(), item.getPath());
                    }
                    ImapTokenizer tokenizer = item.createTokenizer();
                    // 跳过属性列表之前的三个标记
                    tokenizer.hasNext();
                    tokenizer.hasNext();
                    tokenizer.hasNext();
                    // A new ImapFolderInfo is made for each position-1 item, so a later such item
                    // replaces the earlier result.
                    folderInfo = new ImapFolderInfo(folderName);
                    // Attributes are read only when the next token is a list that is not NIL;
                    // otherwise folderInfo keeps the state its constructor gave it.
                    if (tokenizer.readList() && !tokenizer.isNil()) {
                        // The list content is tokenized on its own, with names and values
                        // alternating: the loop's hasNext moves to a name, and a matched case
                        // calls hasNext once more to reach its value.
                        ImapTokenizer attrTokenizer = new ImapTokenizer(tokenizer.current());
                        while (attrTokenizer.hasNext()) {
                            int attrIndex = flagParser.indexOf(attrTokenizer.current());
                            switch (attrIndex) {
                                case 0: {
                                    int[] value = {0};
                                    // The value is stored only when a following token exists and
                                    // parses as an int; the one-element array carries the parsed
                                    // number out of tryParseInt.
                                    boolean res = attrTokenizer.hasNext() && ImapNumberParser.tryParseInt(attrTokenizer.current(), value);
                                    if (res) {
                                        folderInfo.d(value[0]);
                                    }
                                }
                                break;
                                case 1: {
                                    int[] value = {0};
                                    boolean res = attrTokenizer.hasNext() && ImapNumberParser.tryParseInt(attrTokenizer.current(), value);
                                    if (res) {
                                        folderInfo.c(value[0]);
                                    }
                                }
                                break;
                                case 2: {
                                    long[] value = {0L};
                                    // Cases 2 and 3 parse the value as a long, so folderInfo.c
                                    // here resolves to the long overload rather than the int one
                                    // used in case 1.
                                    boolean res = attrTokenizer.hasNext() && ImapNumberParser.tryParseLong(attrTokenizer.current(), value);
                                    if (res) {
                                        folderInfo.c(value[0]);
                                    }
                                }
                                break;
                                case 3: {
                                    long[] value = {0L};
                                    boolean res = attrTokenizer.hasNext() && ImapNumberParser.tryParseLong(attrTokenizer.current(), value);
                                    if (res) {
                                        folderInfo.a(value[0]);
                                    }
                                }
                                break;
                                case 4: {
                                    int[] value = {0};
                                    boolean res = attrTokenizer.hasNext() && ImapNumberParser.tryParseInt(attrTokenizer.current(), value);
                                    if (res) {
                                        folderInfo.b(value[0]);
                                    }
                                }
                                break;
                                case 5: {
                                    int[] value = {0};
                                    boolean res = attrTokenizer.hasNext() && ImapNumberParser.tryParseInt(attrTokenizer.current(), value);
                                    if (res) {
                                        // The cast selects the long overload of b even though the
                                        // value was parsed as an int, unlike case 4.
                                        folderInfo.b((long) value[0]);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;

                case 2: {
                    // Because && binds tighter than ||, a length of 2 alone, or a length of 4
                    // whose label begins with the decoded prefix, clears folderInfo and returns at
                    // once, skipping any later items.
                    if (item.getLength() == 2 || item.getLength() == 4 && StringHelper2.beginsWith(item.getLabel(), StringDecoder.decode(new byte[]{}))) {
                        {
                            folderInfo = null;
                            return;
                        }
                    } else if (item.getLength() == 4) {
                        // Any other length-4 item at position 2 raises an ImapException with its
                        // length and path.
                        throw new ImapException(item.getLength(),
                                item.getPath());
                    }
                }
                break;
            }
        }
    }
}
