package cn.garnera.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream that takes its buffers from a pool. When the stream
 * grows, the new buffer can be up to twice the required size.
 */
public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {

	private final BytePool pool;

	public PooledByteArrayOutputStream(BytePool pool) {
		super();
		this.pool = pool;
		// The first buffer is 20480 bytes; the max with 256 always picks 20480.
		buf = this.pool.get(Math.max(1024 * 20, 256));
	}

    /**
     * Grows to twice the total needed, so with count 20000 and 1000 more wanted the pool is asked
     * for 42000 bytes; the old buffer goes back to the pool only after its bytes are copied.
     */
    private void ensureCapacity(int capacityNeeded) {
        if (count + capacityNeeded > buf.length) {
            byte newbuf[] = pool.get((count + capacityNeeded) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            pool.put(buf);
            buf = newbuf;
        }
    }
    
	/**
	 * The buffer returns to the pool and is dropped, so writing after close fails on a null
	 * buffer.
	 */
	public final void close() throws IOException {
		pool.put(buf);
		buf = null;
		super.close();
	}

	/**
	 * After close the buffer is already null, so the pool gets null here.
	 */
	public final void finalize() {
		this.pool.put(this.buf);
	}

	/**
	 * Capacity is made sure of before the parent writes, so the parent's own growth never runs and
	 * every buffer comes from the pool.
	 */
	public final synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}

	public final synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

}
