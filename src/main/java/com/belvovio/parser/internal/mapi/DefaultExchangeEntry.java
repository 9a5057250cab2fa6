package com.belvovio.parser.internal.mapi;

class DefaultExchangeEntry extends ExchangeEntryBase {
            
        // <summary>
        // Creates the resource with the client context and URI.
        // </summary>
        // <param name="context">The client context.</param>
        // <param name="uri">The unique identifier of the resource.</param>
        public DefaultExchangeEntry(ClientContext context, String uri) {
            super(StringDecoder.decode(new byte[]{}), context, uri);
        }
    }
