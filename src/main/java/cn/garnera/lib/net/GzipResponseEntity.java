/*
 * Wraps a response entity so that its content is gunzipped only when the body really starts with
 * the gzip magic bytes; otherwise the content passes through unchanged. getContent keeps all three
 * streams in fields so that consumeContent can close them.
 */
package cn.garnera.lib.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import cn.garnera.lib.util.IoUtil;

final class GzipResponseEntity extends HttpEntityWrapper {
	InputStream rawStream;

	PushbackInputStream pushbackStream;

	GZIPInputStream gzipStream;

	public GzipResponseEntity(HttpEntity httpentity) {
		super(httpentity);
	}

	public final void consumeContent() {
		IoUtil.closeQuietly(this.rawStream);
		IoUtil.closeQuietly(this.pushbackStream);
		IoUtil.closeQuietly(this.gzipStream);
	}

	public final InputStream getContent() throws IOException {
		this.rawStream = this.wrappedEntity.getContent();
		this.pushbackStream = new PushbackInputStream(rawStream, 2);
		byte[] magicPrefixBytes = new byte[2];
		InputStream inputStream = null;
		// Reads up to two bytes and pushes back only those read, so short bodies stay as they are.
		int size = 0;
		for (int n = 0; size < 2 && (n = pushbackStream.read(magicPrefixBytes, size, 2 - size)) != -1; size += n);
		pushbackStream.unread(magicPrefixBytes, 0, size);
		// The two bytes are read little-endian. Bytes 1f 8b give (0x8b<<8 & 0xFF00) | 0x1f =
		// 0x8b1f, which is GZIP_MAGIC, and the mask strips the sign extension of the negative
		// byte.
		int magicPrefix = ((magicPrefixBytes[1] << 8) & 0xFF00) | (magicPrefixBytes[0] & 0xFF);
		boolean isGzip = size == 2 && GZIPInputStream.GZIP_MAGIC == magicPrefix;

		if (isGzip) {
			this.gzipStream = new GZIPInputStream(pushbackStream);
			inputStream = gzipStream;
		} else {
			inputStream = pushbackStream;
		}

		return inputStream;
	}

	/**
	 * -1 marks the length as unknown, because the decoded size differs from the wrapped entity's
	 * length.
	 */
	public final long getContentLength() {
		return -1L;
	}
}
