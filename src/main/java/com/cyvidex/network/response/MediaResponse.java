/*
 * Gson model of a media listing that carries photo folders or video folders, plus a status flag.
 */
package com.cyvidex.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaResponse {
    @SerializedName("photos_folders")
    private ArrayList<Folder> photoFolders;

    @SerializedName("video_folders")
    private ArrayList<Folder> videoFolders;

    @SerializedName("status")
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Prefers photo folders: when photos_folders is present, even as an empty list, video folders
     * are ignored. Returns null only when both keys are absent.
     */
    public List<Folder> getResult() {
        return photoFolders != null ? photoFolders : videoFolders;
    }
}
