/*
 * Forwards each call to every handler in the chain's list, in list order, with the same client and
 * arguments.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.http;

class HandlerChainAdapter extends Handler {
    final HandlerChain chain;

    HandlerChainAdapter(HandlerChain holder) {
        chain = holder;
    }

    @Override
    public void handle(Object client, HandlerArgs args) {
        for (Handler handler : chain.handlers) {
            handler.handle(client, args);
        }
    }
}
