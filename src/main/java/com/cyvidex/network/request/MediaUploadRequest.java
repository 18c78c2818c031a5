/*
 * Holds one static method that takes a photo file path and a folder name.
 */
package com.cyvidex.network.request;

public class MediaUploadRequest {
    public static void uploadPhoto(String photoFilePath, String folderName) {
    }
}
