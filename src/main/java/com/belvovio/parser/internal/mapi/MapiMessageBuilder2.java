/*
 * Builds a MapiMessage from one directory entry of a compound message and the raw stream bytes
 * that the entry's children read from. Only the two-argument constructor sets the kind that
 * toMapiMessage accepts. buildMapiMessage checks the entry name against a decoded constant and
 * creates the message with a fixed message class. It then walks the entry's children and matches
 * each child name against the static entryNames table to fill creation time, last modification
 * time, HTML-unescaped body or subject.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;

class MapiMessageBuilder2
{
    /**
     * Selects the build path in toMapiMessage; the no-argument constructor leaves it at 0, which
     * toMapiMessage rejects with NotImplementedException.
     */
    protected int messageKind;
    protected MsgDirectoryEntry directoryEntry;
    protected byte[] streamData;
    private static final GuidTable entryNames;
    
    public MapiMessageBuilder2() {
        this.directoryEntry = null;
        this.streamData = null;
    }
    
    public MapiMessageBuilder2(final MsgDirectoryEntry directoryEntry, final byte[] streamData) {
        this.directoryEntry = null;
        this.streamData = null;
        this.messageKind = 2;
        this.directoryEntry = directoryEntry;
        this.streamData = streamData;
    }
    
    /**
     * Only kind 2 builds a message; kinds 0 and 1 throw NotImplementedException and any other
     * value throws ArgumentOutOfRangeException.
     */
    MapiMessage toMapiMessage() {
        switch (this.messageKind) {
            case 0: {
                throw new NotImplementedException();
            }
            case 1: {
                throw new NotImplementedException();
            }
            case 2: {
                return this.buildMapiMessage();
            }
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }
    }
    
    /**
     * Returns null when either input is missing or the entry name does not match; children whose
     * names fall outside cases 0 to 3 of the lookup are ignored.
     */
    private MapiMessage buildMapiMessage() {
        if (this.directoryEntry == null || this.streamData == null) {
            return null;
        }
        if (ByteStringDecoder.decode(new byte[] {}).equals(this.directoryEntry.getName())) {
            final MapiMessage mapiMessage = new MapiMessage(1);
            mapiMessage.setProperty(KnownPropertyList.MESSAGE_CLASS, ByteStringDecoder.decode(new byte[] {}));
            for (final MsgDirectoryEntry childEntry : this.directoryEntry.getChildren()) {
                switch (MapiMessageBuilder2.entryNames.lookup(childEntry.getName())) {
                    case 0: {
                        final DateTime clone = childEntry.readDate(this.streamData).Clone();
                        // A date equal to DateTime.MinValue is taken as absent, so the property
                        // stays unset instead of holding the minimum date.
                        if (DateTime.op_Inequality(clone, DateTime.MinValue)) {
                            mapiMessage.setProperty(KnownPropertyList.CREATION_TIME, clone.Clone());
                            break;
                        }
                        break;
                    }
                    case 1: {
                        final DateTime clone2 = childEntry.readDate(this.streamData).Clone();
                        if (DateTime.op_Inequality(clone2, DateTime.MinValue)) {
                            mapiMessage.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, clone2.Clone());
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // The child's string is HTML-unescaped before being stored as body content
                        // with format code 1.
                        mapiMessage.setBodyContent(WebUtils.unescapeHtml(childEntry.readString(this.streamData)), 1);
                        break;
                    }
                    case 3: {
                        mapiMessage.setProperty(KnownPropertyList.TAG_SUBJECT, childEntry.readString(this.streamData));
                        break;
                    }
                }
            }
            return mapiMessage;
        }
        return null;
    }
    
    static {
        // The switch in buildMapiMessage uses cases 0 to 3 against lookups in this four-name
        // table, so reordering the names changes which property each child fills.
        entryNames = new GuidTable(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
    }
}
