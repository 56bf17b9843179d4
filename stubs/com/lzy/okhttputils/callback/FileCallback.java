/*
 * The body is copied to destFileDir/destFileName, and progress is posted to the main thread at
 * most once every 200 ms, plus a final report.
 */
package com.lzy.okhttputils.callback;

// Stand-in for com.lzy.okhttputils.callback.FileCallback (library not served): writes the body to
// destFileDir/destFileName and reports progress (progress is 0..1, speed in bytes per second)
// on the main thread.

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0, shown = 0, start = System.currentTimeMillis(), last = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - last >= 200) {
                    last = now;
                    shown = done;
                    progress(done, total, Math.max(now - start, 1));
                }
            }
        }
        if (shown != done || done == 0) progress(done, total, Math.max(System.currentTimeMillis() - start, 1));
        return file;
    }

    private void progress(final long done, final long total, long millis) {
        // This is the average since the start, so 1,000,000 bytes after 500 ms gives 2,000,000
        // bytes per second.
        final long speed = done * 1000 / millis;
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(done, total, total > 0 ? (float) done / total : 0f, speed);
            }
        });
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
