/*
 * Bundles up to three optional style sources, primary, secondary and tertiary, into one value; the
 * one-source constructors leave the other two null, and the getters return whatever was stored, so
 * callers must allow for null.
 */
package com.belvovio.parser.internal.rendering2;

final class StyleSourceSet
{
    private PrimaryStyleSource primary;
    private SecondaryStyleSource secondary;
    private TertiaryStyleSource tertiary;

    StyleSourceSet( PrimaryStyleSource primary )
    {
        this( primary, null, null );
    }

    StyleSourceSet( SecondaryStyleSource secondary )
    {
        this( null, secondary, null );
    }

    StyleSourceSet( PrimaryStyleSource primary, SecondaryStyleSource secondary, TertiaryStyleSource tertiary )
    {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    final PrimaryStyleSource getPrimary()
    {
        return primary;
    }

    final SecondaryStyleSource getSecondary()
    {
        return secondary;
    }

    final TertiaryStyleSource getTertiary()
    {
        return tertiary;
    } 
}
