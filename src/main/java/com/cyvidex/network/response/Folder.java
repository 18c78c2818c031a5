/*
 * Gson model of one media folder as the server sends it: an id, a display name, its media items
 * and a private flag. Each field is filled from the JSON key in its annotation, so renaming a Java
 * field is harmless but changing an annotation breaks parsing. MediaResponse returns lists of
 * these.
 */
package com.cyvidex.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Folder {

    @SerializedName("folder_id")
    private int folderId;
    @SerializedName("folder_name")
    private String folderName;
    /**
     * Unlike the snake_case keys around it, this key is camelCase and must match the server's
     * spelling exactly.
     */
    @SerializedName("folderMedia")
    private ArrayList<FolderMedia> folderMedia;
    @SerializedName("private_folder")
    private boolean isPrivate;

    /**
     * Returns the bare folder name, or null when none was parsed.
     */
    @Override
    public String toString() {
        return folderName;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<FolderMedia> getFolderMedia() {
        return folderMedia;
    }

    public void setFolderMedia(ArrayList<FolderMedia> folderMedia) {
        this.folderMedia = folderMedia;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean privateFolder) {
        isPrivate = privateFolder;
    }
}
