// Stand-in for Luban (an image compression library that no registry here serves).
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
