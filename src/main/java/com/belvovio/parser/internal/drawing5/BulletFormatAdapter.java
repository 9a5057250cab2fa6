/*
 * Exposes a BulletFormat through the BulletFormatData interface by forwarding every getter to the
 * wrapped instance, so each read reflects that instance's current values rather than a snapshot
 * taken at construction.
 */
package com.belvovio.parser.internal.drawing5;

class BulletFormatAdapter implements BulletFormatData
{
    public final BulletFormat bulletFormat;

    public BulletFormatAdapter(BulletFormat bulletFormat)
    {
        this.bulletFormat = bulletFormat;
    }

    @Override
    public final byte getType()
    {
        return bulletFormat.getType();
    }

    @Override
    public final byte getNumberedBulletStyle()
    {
        return bulletFormat.getNumberedBulletStyle();
    }

    @Override
    public final short getNumberedBulletStartWith()
    {
        return bulletFormat.getNumberedBulletStartWith();
    }

    @Override
    public final boolean hasBullet()
    {
        return bulletFormat.hasBullet();
    }

    @Override
    public final String getText()
    {
        return bulletFormat.getText();
    }
}
