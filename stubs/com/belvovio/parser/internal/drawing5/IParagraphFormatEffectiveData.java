package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's effective paragraph format (inherited values resolved).
 */
public interface IParagraphFormatEffectiveData {
    IBulletFormat getBullet();

    short getDepth();
}
