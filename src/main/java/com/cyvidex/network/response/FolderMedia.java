/*
 * Gson model of one media item in a folder: its URL, thumbnail, owner, upload time, state and
 * flags, each read from the JSON key named in its annotation. Identity rests on the server id
 * alone, so two instances with the same id but different URLs, flags or states count as the same
 * item in sets and maps.
 */
package com.cyvidex.network.response;

import com.google.gson.annotations.SerializedName;

public class FolderMedia {

    @SerializedName("id")
    private int id;
    @SerializedName("folder_id")
    private int folderId;
    @SerializedName("media_url")
    private String mediaUrl;
    @SerializedName("is_video")
    private boolean isVideo;
    @SerializedName("user_id")
    private int userId;
    /**
     * Kept as the raw string the server sends; no date parsing happens in this class.
     */
    @SerializedName("uploaded_timestamp")
    private String uploadedTimestamp;
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * Stored as the raw integer from the server; this class gives its values no meaning.
     */
    @SerializedName("media_state")
    private int mediaState;
    @SerializedName("private_media")
    private boolean isPrivate;

    /**
     * Hashes the id alone, as equals compares.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores every field but id: two items with id 7, one a video and one not, are
        // equal, so a HashSet keeps only the first one added.
        if (obj == null) {
            return false;
        }
        FolderMedia folderMedia = (FolderMedia) obj;
        return folderMedia.id == id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUploadedTimestamp() {
        return uploadedTimestamp;
    }

    public void setUploadedTimestamp(String uploadedTimestamp) {
        this.uploadedTimestamp = uploadedTimestamp;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getMediaState() {
        return mediaState;
    }

    public void setMediaState(int mediaState) {
        this.mediaState = mediaState;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
