/*
 * Named folder permission levels as int constants, each registered with a decoded name.
 * ExchangeFolderPermission stores a raw permission set and reports it as one of these levels only
 * when an isDefined check against this class accepts it, otherwise as Custom.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
/// Represents predefined permission sets.
/// </summary>
public final class ExchangeFolderPermissionLevel extends j {
    /**
     * Private so the class is never instantiated; callers use the constants as plain ints.
     */
    private ExchangeFolderPermissionLevel() {
    }

    /// <summary>
    /// No access
    /// </summary>
    public final static int None = 0;
    /// <summary>
    /// Owner
    /// </summary>
    public final static int Owner = 983;
    /// <summary>
    /// Publishing Editor
    /// </summary>
    public final static int PublishingEditor = 215;
    /// <summary>
    /// Editor
    /// </summary>
    public final static int Editor = 87;
    /// <summary>
    /// Publishing Author
    /// </summary>
    public final static int PublishingAuthor = 175;
    /// <summary>
    /// Author
    /// </summary>
    public final static int Author = 47;
    /// <summary>
    /// Nonediting Author
    /// </summary>
    public final static int NoneditingAuthor = 15;
    /// <summary>
    /// Reviewer
    /// </summary>
    public final static int Reviewer = 3;
    /// <summary>
    /// Contributor
    /// </summary>
    public final static int Contributor = 5;
    /// <summary>
    /// Custom. The user has custom permissions
    /// </summary>
    public final static int Custom = 0x40000000;

    static {
        // Registration runs once at class initialization, with the anonymous subclass adding the
        // constants; a new field must also be added here to take part in that check.
        register(new e(ExchangeFolderPermissionLevel.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.None);
                // Owner is 983 with the value-2 bit set; setReadItems(None) clears it to 981,
                // which is not among these values.
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.Owner);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.PublishingEditor);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.Editor);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.PublishingAuthor);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.Author);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.NoneditingAuthor);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.Reviewer);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.Contributor);
                // Custom is 0x40000000, one bit far above 983, so it equals no other level.
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionLevel.Custom);
            }
        });
    }
}
