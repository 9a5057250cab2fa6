package com.belvovio.parser.internal.imaging.internal.adjustments;

/**
 * One mixer output channel holding four signed short weights, one per input component, read and
 * written at CmykChannelIndex positions in the byte source.
 */
public class MixerChannel extends ChannelBase
{

    public MixerChannel(byte[] source)
    {
        // The source bytes come from MixerResource channel data; edits reach the resource only
        // through the layer's changed handler.
        super(source);
    }

    /**
     * Gets Cyan channel value of MixerChannel
     */
    public final short getCyan()
    {
        return getValue(CmykChannelIndex.CYAN);
    }

    /**
     * Sets Cyan channel value of MixerChannel
     */
    public final void setCyan(short value)
    {
        setValue(CmykChannelIndex.CYAN, value);
    }

    /**
     * Gets Magenta channel value of MixerChannel
     */
    public final short getMagenta()
    {
        return getValue(CmykChannelIndex.MAGENTA);
    }

    /**
     * Sets Magenta channel value of MixerChannel
     */
    public final void setMagenta(short value)
    {
        setValue(CmykChannelIndex.MAGENTA, value);
    }

    /**
     * Gets Yellow channel value of MixerChannel
     */
    public final short getYellow()
    {
        return getValue(CmykChannelIndex.YELLOW);
    }

    /**
     * Sets Yellow channel value of MixerChannel
     */
    public final void setYellow(short value)
    {
        setValue(CmykChannelIndex.YELLOW, value);
    }

    /**
     * Gets Black channel value of MixerChannel
     */
    public final short getBlack()
    {
        return getValue(CmykChannelIndex.BLACK);
    }

    /**
     * Sets Black channel value of MixerChannel
     */
    public final void setBlack(short value)
    {
        setValue(CmykChannelIndex.BLACK, value);
    }

}
