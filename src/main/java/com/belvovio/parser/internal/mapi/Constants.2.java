package com.belvovio.parser.internal.mapi;

class Constants {
    static final String constantOne = StringDecoder.decode(new byte[]{});
    static final String constantTwo = StringDecoder.decode(new byte[]{});
    static final String constantThree = StringDecoder.decode(new byte[]{});
    static final String constantFour = StringDecoder.decode(new byte[]{});
    static final String constantFive = StringDecoder.decode(new byte[]{});
    static final String constantSix = StringDecoder.decode(new byte[]{});
    static final String constantSeven = StringDecoder.decode(new byte[]{});
}
