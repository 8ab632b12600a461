package cn.garnera.lib.appbase;

import cn.garnera.lib.util.BytePool;

/**
 * Byte buffers shared by the app's copy loops; up to 64 KB are kept for reuse.
 */
public final class BufferPools {
    /**
     * A single static instance, so every caller shares one 64 KB limit.
     */
    public static final BytePool shared = new BytePool(65536);
}
