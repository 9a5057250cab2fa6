package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import java.io.Closeable;

public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider,
        IDisposable, IGenericEnumerable<MailMessage>, Closeable {

    private boolean hasEmbeddedContent() {
        for (AttachmentBase part : getAllParts()) {
            if (part.getContentType() == null) {
                continue;
            }
            if (part.getContentType().getParameters().containsKey(ByteStringDecoder.decode(new byte[]{}))
                    && StringHelper.equals(part.getContentType().getParameters()
                    .get_Item(ByteStringDecoder.decode(new byte[]{})),
                    ByteStringDecoder.decode(new byte[]{}), (short) 5)) {
                return true;
            }
        }
        return false;
    }

    // Alternate views first, then attachments.
    private List<AttachmentBase> getAllParts() {
        List<AttachmentBase> parts = new List<>();
        for (AttachmentBase alternateView : getAlternateViews()) {
            parts.addItem(alternateView);
        }
        for (AttachmentBase attachment : getAttachments()) {
            parts.addItem(attachment);
        }
        return parts;
    }

    // Replaces the text from the last opening marker before the segment up to the segment's end;
    // changed[0] is cleared when nothing was replaced.
    private static String replaceSegment(String input, String segment, String replacement, boolean[] changed) {
        changed[0] = true;
        if (StringHelper.isNullOrEmpty(input) || StringHelper.isNullOrEmpty(segment)
                || StringHelper.isNullOrEmpty(replacement)) {
            return input;
        }

        int startIndex = StringHelper.indexOf(input, segment);
        if (startIndex == -1) {
            changed[0] = false;
            return input;
        }

        String prefix = StringHelper.substring(input, 0, startIndex);
        int lastEntry = StringHelper.lastIndexOf(prefix, ByteStringDecoder.decode(new byte[]{}), (short) 5);
        int lastExit = StringHelper.lastIndexOf(prefix, ByteStringDecoder.decode(new byte[]{}), (short) 5);
        int sectionStart = 0;
        String empty = StringHelper.EMPTY;
        if (lastEntry > lastExit) {
            sectionStart = lastEntry;
            String formatted = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{replacement});
            prefix = StringHelper.substring(input, sectionStart, startIndex + segment.length() - sectionStart);
            return StringHelper.replace(input, prefix, formatted);
        }

        changed[0] = false;
        return input;
    }

    private static String escapeRegex(String input) {
        String text = input;

        text = StringHelper.replace(text, ".", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "+", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "[", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "]", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "$", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "^", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "(", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, ")", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "{", ByteStringDecoder.decode(new byte[]{}));
        text = StringHelper.replace(text, "}", ByteStringDecoder.decode(new byte[]{}));

        return text;
    }

    // Removes every match of the built pattern from the text.
    private String formatTemplate(String template, String typeName) {
        String illegalCharacters = StringHelper.concat(new String[]{});
        return new com.belvovio.parser.internal.regex.StringSplitter(illegalCharacters, 66)
                .replace(typeName, StringHelper.EMPTY);
    }

    private void releaseContext() {
        if (getMapiReader() != null) {
            getMapiReader().release(true);
        }
    }

    private void subscribeToEvents() {
        getAlternateViews().clearedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAlternateViewsCleared(sender, e);
            }
        });

        getAlternateViews().alternateViewRemovedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onAlternateViewRemoved(Object sender, AlternateViewRemovedEventArgs e) {
                MailMessage.this.onAlternateViewRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onAlternateViewRemoved(sender, (AlternateViewRemovedEventArgs) e);
            }
        });

        getAlternateViews().linkedResourceRemovedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getLinkedResources().removedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getAttachments().changedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsCleared(sender, e);
            }
        });

        getAlternateViews().changedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsChanged(sender, e);
            }
        });

        getLinkedResources().changedEvent.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.resetCachedState(sender, e);
            }
        });
    }

    // Removal matches handlers by their delegate id, so fresh handler instances are passed.
    protected void unSubscribeFromEvents() {
        getAlternateViews().clearedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAlternateViewsCleared(sender, e);
            }
        });

        getAlternateViews().alternateViewRemovedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onAlternateViewRemoved(Object sender, AlternateViewRemovedEventArgs e) {
                MailMessage.this.onAlternateViewRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onAlternateViewRemoved(sender, (AlternateViewRemovedEventArgs) e);
            }
        });

        getAlternateViews().linkedResourceRemovedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getLinkedResources().removedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs e) {
                MailMessage.this.onLinkedResourceRemoved(sender, e);
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                onLinkedResourceRemoved(sender, (LinkedResourceRemovedEventArgs) e);
            }
        });

        getAttachments().changedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsCleared(sender, e);
            }
        });

        getAlternateViews().changedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.onAttachmentsChanged(sender, e);
            }
        });

        getLinkedResources().changedEvent.remove(new EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                MailMessage.this.resetCachedState(sender, e);
            }
        });
    }

    private static final String contentTypeHeader = ByteStringDecoder.decode(new byte[]{});

    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    List<String> boundaries = new List<String>();
    MessageState mimeEntity;

    private MimeMessage cachedDocument;
    private MailAddress sender;
    private MailboxInfo itemMailbox;
    private ConversionProgressEventHandler progressHandler;
}
