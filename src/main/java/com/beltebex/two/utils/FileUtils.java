/*
 * Builds paths of the form external-files-dir/download/bookId/chapterId, creates a chapter's
 * folder and deletes folders recursively. One shared instance is made lazily.
 */
package com.beltebex.two.utils;

import com.beltebex.two.base.BaseApplication;

import java.io.File;

/**
 * Folders of the downloaded chapters: one folder per book, one per chapter inside it.
 */
public class FileUtils {

    private static volatile FileUtils fileUtils;

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        if (fileUtils == null) {
            synchronized (FileUtils.class) {
                if (fileUtils == null) {
                    fileUtils = new FileUtils();
                }
            }
        }
        return fileUtils;
    }

    public File getBookDir(String bookId) {
        return new File(new File(BaseApplication.getInstance().getExternalFilesDir(null), "download"), bookId);
    }

    public File getChapterDir(String bookId, String chapterId) {
        return new File(getBookDir(bookId), chapterId);
    }

    public boolean createChapterDir(String bookId, String chapterId) {
        // mkdirs also creates the missing book folder, and it returns false when the folder
        // already exists or cannot be created.
        return getChapterDir(bookId, chapterId).mkdirs();
    }

    // 删除文件夹及其内容
    public boolean deleteFolder(String absolutePath) {
        File file = new File(absolutePath);
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
        // Children are removed first because only an empty folder can be deleted; the returned
        // value reports only whether this top folder was deleted.
        return file.delete();
    }
}
