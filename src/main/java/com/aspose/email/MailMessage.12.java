package com.aspose.email;

import com.belvovio.parser.internal.core.api.email.internals.encoding.TextEncoding;
import com.belvovio.parser.internal.core.api.email.internals.base.DoubleParser;
import com.belvovio.parser.internal.core.api.email.internals.base.ClassId;
import com.belvovio.parser.internal.core.api.email.internals.base.ValueProvider;
import com.belvovio.parser.internal.core.api.email.internals.base.StringHelper;
import com.belvovio.parser.internal.core.api.email.system.collections.generic.IGenericEquatable;
import com.belvovio.parser.internal.core.api.email.system.DateTime;
import com.belvovio.parser.internal.core.api.email.system.io.StreamWrapper;
import com.belvovio.parser.internal.core.api.email.system.EventArgs;
import com.belvovio.parser.internal.core.api.email.system.Disposable;

import java.io.Closeable;

/**
 * Represents e-mail message.
 */
public class MailMessage extends com.aspose.email.MailMessageBase implements IMessage, IPreferredTextEncodingProvider, IGenericEquatable<MailMessage>, Disposable, Closeable {

    private final static String sharedText = ByteStringDecoder.decode(new byte[]{});
    private final String userAgent = StringHelper.concat(new String[]{ClassId.create().toString()
            , ByteStringDecoder.decode(new byte[]{})
            , DateTime.now().toFormattedString()
            , ByteStringDecoder.decode(new byte[]{})
            , DoubleParser.toText(new ValueProvider().getValue())});

    /**
     * Alternate views of the message.
     */
    AlternateViewCollection alternateViews = new AlternateViewCollection();

    String plainTextBody;

    String htmlBody;
    HeaderStore headerStore;
    private EmlTree mimeEntity;
    TextEncoding baseLocation;
    StreamWrapper sourceStream;
    private MailboxInfo mailboxInfo;
    private ConversionProgressEventHandler progressHandler;
    boolean detectEncoding;
    boolean isDisposed = false;

    // Replaces the matches of the built pattern in the body with an empty string.
    private String decodeWithCharset(String decodedValue, String currentBody) {
        String charsetKeyValue = StringHelper.concat(new String[]{});
        return new com.belvovio.parser.internal.core.api.email.internals.regex.PatternReplacer(charsetKeyValue, 66).replace(currentBody, StringHelper.EMPTY);
    }

    private void refreshState() {
        if (getTnefMessage() != null) {
            getTnefMessage().setChanged(true);
        }
    }

    /**
     * Subscribe to events.
     */
    private void subscribeToEvents() {

        getAlternateViews().clearedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAllResourcesCleared(sender, args);
            }
        });
        getAlternateViews().removedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, AlternateViewRemovedEventArgs args) {
                onAlternateViewRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (AlternateViewRemovedEventArgs) args);
            }
        });
        getAlternateViews().linkedResourceRemovedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });

        getLinkedResources().removedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });
        getAttachments().removedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAttachmentRemoved(sender, args);
            }
        });
        getAlternateViews().addedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAlternateViewAdded(sender, args);
            }
        });
        getLinkedResources().changedEvent.add(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onBodyChanged(sender, args);
            }
        });

    }

    /**
     * Unsubscribe from events.
     */
    protected void unSubscribeFromEvents() {

        getAlternateViews().clearedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAllResourcesCleared(sender, args);
            }
        });
        getAlternateViews().removedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, AlternateViewRemovedEventArgs args) {
                onAlternateViewRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (AlternateViewRemovedEventArgs) args);
            }
        });
        getAlternateViews().linkedResourceRemovedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });

        getLinkedResources().removedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            public void handle(Object sender, LinkedResourceRemovedEventArgs args) {
                onLinkedResourceRemoved(sender, args);
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                handle(sender, (LinkedResourceRemovedEventArgs) args);
            }
        });
        getAttachments().removedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAttachmentRemoved(sender, args);
            }
        });
        getAlternateViews().addedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onAlternateViewAdded(sender, args);
            }
        });
        getLinkedResources().changedEvent.remove(new com.belvovio.parser.internal.core.api.email.system.EventHandler() {
            @Override
            public String getDelegateId() {
                return ByteStringDecoder.decode(new byte[]{});
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onBodyChanged(sender, args);
            }
        });

    }

    private void onBodyChanged(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
    }

    private void onAlternateViewAdded(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        this.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
        refreshState();
    }

    private void onAttachmentRemoved(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        this.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
        refreshState();
    }

    private void onAlternateViewRemoved(Object sender, AlternateViewRemovedEventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        if (eventArgs.getAlternateView() != null
                && eventArgs.getAlternateView().getContentType() != null
                && !StringHelper.isNullOrEmpty(eventArgs.getAlternateView().getContentType().getMediaType())) {

            String curContentType = eventArgs.getAlternateView().getContentType().getMediaType();
            switch (contentTypeMap.indexOf(curContentType)) {
                case 18:
                    this.plainTextBody = null;
                    break;
                case 19:
                    this.htmlBody = null;
                    break;
                default:
                    break;
            }
        }
        refreshState();
    }

    private void onAllResourcesCleared(Object sender, EventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;
        this.plainTextBody = null;
        this.htmlBody = null;
        refreshState();
    }

    private void onLinkedResourceRemoved(Object sender, LinkedResourceRemovedEventArgs eventArgs) {
        this.mimeEntity = null;
        this.sourceStream = null;

        String currentBody = getHtmlBody();
        for (String decodedValue : eventArgs.getListContentId()) {
            currentBody = decodeWithCharset(decodedValue, currentBody);
        }
        setHtmlBody(currentBody);
        refreshState();
    }

}
