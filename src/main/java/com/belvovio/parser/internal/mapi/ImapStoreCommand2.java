/*
 * Builds the argument string for a store-style IMAP command that changes flags on messages. One of
 * three constructors picks the message set: an explicit list of UIDs, a single UID, or a UID
 * range. buildArguments then adds an optional modifier block when the server reports CONDSTORE and
 * a positive mod-sequence was given, followed by the action token and the flag list.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.EnumExtensions;

class ImapStoreCommand2 extends ImapCommand2 {
    private final long modSeq;
    private volatile Iterable<String> uids;
    private volatile String uidStart;
    private volatile String uidEnd;
    private final ImapMessageFlags flags;
    private final int action;

    public ImapStoreCommand2(ClientContext context, Iterable<String> uids, int action, ImapMessageFlags flags, long modSeq) {
        super(context, 2);
        this.uids = uids;
        this.flags = flags;
        this.action = action;
        this.modSeq = modSeq;
    }

    public ImapStoreCommand2(ClientContext context, String uidStart, int action, ImapMessageFlags flags, long modSeq) {
        super(context, 2);
        this.uidStart = uidStart;
        this.flags = flags;
        this.action = action;
        this.modSeq = modSeq;
    }

    public ImapStoreCommand2(ClientContext context, String uidStart, String uidEnd, int action, ImapMessageFlags flags, long modSeq) {
        super(context, 2);
        this.uidStart = uidStart;
        this.uidEnd = uidEnd;
        this.flags = flags;
        this.action = action;
        this.modSeq = modSeq;
    }

    @Override
    public String buildArguments() {
        TextBuilder2 sb = new TextBuilder2();
        TextBuilder2 extraInfo = new TextBuilder2();
        // A non-null list wins over the start and end fields; its UIDs are joined with commas, so
        // ["5","7","9"] becomes "5,7,9".
        if (this.uids != null) {
            String id = "";
            for (String uid : this.uids) {
                if (id.length() > 0) {
                    id = id + ",";
                }
                id = id + uid;
            }
            sb.append(id);
        } else if (this.uidStart != null && this.uidEnd == null) {
            sb.append(this.uidStart);
        } else {
            // Reached when uids is null and the single-UID case does not apply, as after the range
            // constructor; both ends are substituted into a decoded range template.
            sb.append(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{this.uidStart, this.uidEnd}));
        }
        sb.append(" ");
        // isCondStoreEnabled returns a Boolean that may be null, so it is checked before unboxing;
        // a modSeq of 0 or less adds no modifier.
        if (getContext().getServerInfo().isCondStoreEnabled() != null && getContext().getServerInfo().isCondStoreEnabled() && this.modSeq > 0L) {
            extraInfo.append(ByteStringDecoder.decode(new byte[]{})).append(this.modSeq);
        }
        // When present, the modifier block is wrapped as "(...)" and followed by a space, so it
        // sits between the message set and the action token.
        if (extraInfo.getSize() > 0) {
            sb.append("(").append(extraInfo.toString()).append(") ");
        }
        // Only actions 0, 1 and 2 are accepted, each appending its own decoded token; any other
        // value throws ImapException before the flags are written.
        switch (this.action) {
            case 0:
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                break;
            case 1:
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                break;
            case 2:
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                break;
            default:
                throw new ImapException(StringHelper.format("Unexpected value is discovered: {0}", new Object[]{EnumExtensions.toString(ImapFetchMode.class, this.action)}));
        }
        // flags must be non-null; its flag string goes into a decoded format that is appended
        // last.
        sb.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{this.flags.toFlagString()});
        return sb.toString();
    }
}
