/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.callback.FileCallback, which no registry serves.
 * Writes the body to destFileDir/destFileName (creating the folder) and reports the bytes
 * written through downloadProgress on the main thread, at most every 100 ms and once at the end.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response, Executor onMain) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long current = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 100 || current == total) {
                    lastReport = now;
                    report(onMain, current, total);
                }
            }
        }
        if (current != total && current > 0) {
            report(onMain, current, total); // the length was unknown or wrong: report the end
        }
        return file;
    }

    private void report(Executor onMain, long current, long total) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        onMain.execute(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
