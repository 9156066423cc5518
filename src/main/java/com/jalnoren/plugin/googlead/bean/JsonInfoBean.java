package com.jalnoren.plugin.googlead.bean;

/**
 * One JSON zip of the list answer (file, updatetime), with the local paths the loader adds.
 */
public class JsonInfoBean {
    private String file;
    /**
     * The lowercase name matches the JSON key "updatetime". Renaming it breaks parsing.
     */
    private String updatetime;
    /**
     * Not part of the answer. These stay null until the loader sets them.
     */
    private String relativePath;
    private String folderPath;
    private String fileName;

    public String getFile() { return file; }

    public void setFile(String file) { this.file = file; }

    public String getUpdatetime() { return updatetime; }

    public String getRelativePath() { return relativePath; }

    public void setRelativePath(String relativePath) { this.relativePath = relativePath; }

    public String getFolderPath() { return folderPath; }

    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }

    public void setFileName(String fileName) { this.fileName = fileName; }
}
