package top.zibin.luban;

// Stand-in for top.zibin.luban.OnRenameListener (library not served): names the compressed file.

public interface OnRenameListener {
    String rename(String filePath);
}
