/*
 * Callback contract that reports a single int picture count to the implementer.
 */
package com.tellano.interfaces;

public interface ImageCounterInterface
{
    public void selectedPictureCount(int count);
}
