package com.tellano.async;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an upload's entity and reports, while it is written, the share sent so far as a percentage
 * from 0 to 100.
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    public interface ProgressCallback {
        void progress(float progress);
    }

    private final ProgressCallback mProgressCallback;

    public ProgressHttpEntityWrapper(HttpEntity entity, ProgressCallback progressCallback) {
        super(entity);
        mProgressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, getContentLength()));
    }

    /**
     * Counts the bytes passing through and reports the percentage after each write. An entity of
     * unknown length reports nothing.
     */
    private class CountingOutputStream extends FilterOutputStream {

        private final long mTotalBytes;
        private long mTransferredBytes;

        CountingOutputStream(OutputStream out, long totalBytes) {
            super(out);
            mTotalBytes = totalBytes;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred(len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred(1);
        }

        private void transferred(long count) {
            mTransferredBytes += count;
            if (mTotalBytes > 0) {
                mProgressCallback.progress(mTransferredBytes * 100f / mTotalBytes);
            }
        }
    }
}
