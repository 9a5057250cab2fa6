/*
 * A BaseItem created with getLayerMode that stores one text value, read and written through
 * getText and setText. The static block builds eight shared instances once, each from a
 * StringDecoder-produced string, so callers can reuse them instead of constructing new atoms.
 */
package com.belvovio.parser.internal.mapi;

class ImapTextAtom extends BaseItem {
    public static final ImapTextAtom AlphaAtom;
    public static final ImapTextAtom BetaAtom;
    public static final ImapTextAtom GammaAtom;
    public static final ImapTextAtom DeltaAtom;
    public static final ImapTextAtom EpsilonAtom;
    public static final ImapTextAtom ZetaAtom;
    public static final ImapTextAtom EtaAtom;
    public static final ImapTextAtom ThetaAtom;

    static {
        AlphaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        BetaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        GammaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        DeltaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        EpsilonAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        ZetaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        EtaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
        ThetaAtom = new ImapTextAtom(StringDecoder.decode(new byte[]{}));
    }

    private String text;

    /**
     * Leaves text null until setText is called.
     */
    public ImapTextAtom() {
        super(getLayerMode);
    }

    public ImapTextAtom(String theText) {
        super(getLayerMode);
        text = theText;
    }

    /**
     * Also passes the attributes to the base constructor; the other two constructors give none.
     */
    public ImapTextAtom(AttributeValue attrs, String theText) {
        super(getLayerMode, attrs);
        text = theText;
    }

    @Override
    protected void setText(String value) {
        text = value;
    }

    @Override
    protected String getText() {
        return text;
    }
}
