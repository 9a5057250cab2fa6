/*
 * Wrapper item of MESSAGE_WRAPPER_TYPE, built empty, from a tag plus text passed to setText, or
 * around existing WrappedContent.
 */
package com.belvovio.parser.internal.mapi;

class MessageWrapper extends WrapperItem {
    public MessageWrapper() {
        super(MESSAGE_WRAPPER_TYPE);
    }

    public MessageWrapper(ItemTag tag, String value) {
        super(MESSAGE_WRAPPER_TYPE, tag);
        this.setText(value);
    }

    public MessageWrapper(WrappedContent s) {
        super(MESSAGE_WRAPPER_TYPE, s);
    }
}
