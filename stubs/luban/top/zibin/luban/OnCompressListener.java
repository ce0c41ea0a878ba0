// Stand-in for the Luban library's OnCompressListener: told on the main thread how a compression goes.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    default void onStart() {
    }

    void onSuccess(File file);

    default void onError(Throwable e) {
    }
}
