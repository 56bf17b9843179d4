package top.zibin.luban;

// Stand-in for top.zibin.luban.OnCompressListener (library not served). Called on the main thread.

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
