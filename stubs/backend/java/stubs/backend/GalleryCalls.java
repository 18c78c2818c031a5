// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gallery calls: folders per member (listed under photos_folders and video_folders, each with its
 * own kind of media), multipart uploads kept in memory and served back at GET /media?file=N, and
 * the private flags. Also the multipart parser of {@link AktiveBackend#multipartParser}.
 */
public final class GalleryCalls {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final class Folder {
        public final int id;
        public final int ownerId;
        public String name;
        public boolean isPrivate;

        Folder(int id, int ownerId, String name) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
        }
    }

    public static final class Media {
        public final int id;
        public final int folderId;
        public final int ownerId;
        public final boolean isVideo;
        public final Upload file;
        public final Upload thumbnail;
        public final String uploaded = String.valueOf(System.currentTimeMillis());
        public boolean isPrivate;

        Media(int id, Folder folder, boolean isVideo, Upload file, Upload thumbnail) {
            this.id = id;
            this.folderId = folder.id;
            this.ownerId = folder.ownerId;
            this.isVideo = isVideo;
            this.file = file;
            this.thumbnail = thumbnail;
        }
    }

    private static final Map<AktiveBackend, GalleryCalls> OF = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Request, Map<String, Upload>> FILES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^Content-Type:\\s*(.+?)\\s*$");

    private final AktiveBackend b;
    public final List<Folder> folders = new ArrayList<>();
    public final List<Media> media = new ArrayList<>();
    /**
     * Served files by number, media files and thumbnails both; kept across resets, so that an address
     * never serves another file (Glide caches by address).
     */
    private final List<Upload> served = new ArrayList<>();
    private int lastFolderId;
    private int lastMediaId;

    private GalleryCalls(AktiveBackend b) {
        this.b = b;
    }

    /** The gallery data of a backend. */
    public static GalleryCalls of(AktiveBackend b) {
        return OF.get(b);
    }

    /** The file parts the multipart parser found in the request, by part name. */
    static Map<String, Upload> files(Request request) {
        Map<String, Upload> files = FILES.get(request);
        return files == null ? Collections.emptyMap() : files;
    }

    static void register(AktiveBackend b) {
        GalleryCalls g = new GalleryCalls(b);
        OF.put(b, g);
        b.multipartParser = GalleryCalls::parseMultipart;
        b.onReset(() -> {
            synchronized (b) {
                g.folders.clear();
                g.media.clear();
                g.lastFolderId = 0;
                g.lastMediaId = 0;
            }
        });

        b.route("getMyPhotos", req -> Answer.ok().with("photos_folders", g.foldersJson(b.requireUser(req), false)));
        b.route("getMyVideos", req -> Answer.ok().with("video_folders", g.foldersJson(b.requireUser(req), true)));

        b.route("createFolder", req -> {
            Folder f = g.addFolder(b.requireUser(req), req.require("folder_name"));
            return Answer.ok().with("folder_id", f.id);
        });
        b.route("editFolder", req -> {
            g.folder(req).name = req.require("folder_name");
            return Answer.ok();
        });
        b.route("deleteFolder", req -> {
            Folder f = g.folder(req);
            g.folders.remove(f);
            g.media.removeIf(m -> m.folderId == f.id);
            return Answer.ok();
        });
        b.route("makeFolderPrivate", req -> {
            g.folder(req).isPrivate = true;
            return Answer.ok();
        });
        b.route("makeFolderPublic", req -> {
            g.folder(req).isPrivate = false;
            return Answer.ok();
        });

        b.route("uploadMedia", req -> {
            Member m = b.requireUser(req);
            Folder f = g.folder(m, (int) req.getLong("folder_id", -1));
            Upload file = null;
            Upload thumbnail = null;
            for (Map.Entry<String, Upload> e : files(req).entrySet()) {
                if (e.getKey().toLowerCase().contains("thumb")) thumbnail = e.getValue();
                else file = e.getValue();
            }
            if (file == null) throw new Fail(400, "missing file");
            String isVideo = req.get("is_video");
            Media added = g.addMedia(f, "true".equalsIgnoreCase(isVideo) || "1".equals(isVideo), file, thumbnail);
            return Answer.ok().with("media", g.mediaJson(added));
        });
        b.route("makeMediaPrivate", req -> {
            g.media(req, "media_id").isPrivate = true;
            return Answer.ok();
        });
        b.route("makeMediaPublic", req -> {
            g.media(req, "media_id").isPrivate = false;
            return Answer.ok();
        });
        b.route("deletePhoto", req -> {
            g.media.remove(g.media(req, "photo_id"));
            return Answer.ok();
        });

        b.route("media", req -> {
            int n = req.getInt("file", -1);
            if (n < 0 || n >= g.served.size() || g.served.get(n) == null) throw new Fail(404, "no such file");
            Upload u = g.served.get(n);
            return Answer.file(u.data, u.contentType);
        });
    }

    public Folder addFolder(Member owner, String name) {
        synchronized (b) {
            Folder f = new Folder(++lastFolderId, owner.id, name);
            folders.add(f);
            return f;
        }
    }

    public Media addMedia(Folder folder, boolean isVideo, Upload file, Upload thumbnail) {
        synchronized (b) {
            Media m = new Media(++lastMediaId, folder, isVideo, file, thumbnail);
            media.add(m);
            served.add(file);
            if (thumbnail != null) served.add(thumbnail);
            return m;
        }
    }

    /** For tests: a file as an upload would bring it. */
    public static Upload upload(String fileName, String contentType, byte[] data) {
        return new Upload(fileName, contentType, data);
    }

    private Folder folder(Request req) {
        return folder(b.requireUser(req), (int) req.getLong("folder_id", -1));
    }

    private Folder folder(Member owner, int id) {
        for (Folder f : folders) if (f.id == id && f.ownerId == owner.id) return f;
        throw new Fail(404, "no such folder");
    }

    private Media media(Request req, String idName) {
        Member owner = b.requireUser(req);
        int id = (int) req.getLong(idName, -1);
        for (Media m : media) if (m.id == id && m.ownerId == owner.id) return m;
        throw new Fail(404, "no such media");
    }

    /** Keeps an uploaded file and gives the address it is served at. */
    public String serve(Upload u) {
        synchronized (b) {
            served.add(u);
            return url(u);
        }
    }

    private String url(Upload u) {
        return u == null ? "" : b.baseUrl() + "media?file=" + served.indexOf(u);
    }

    private JsonObject mediaJson(Media m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("folder_id", m.folderId);
        o.addProperty("media_url", url(m.file));
        o.addProperty("is_video", m.isVideo);
        o.addProperty("user_id", m.ownerId);
        o.addProperty("uploaded_timestamp", m.uploaded);
        o.addProperty("thumbnail", url(m.thumbnail));
        o.addProperty("media_state", 0);
        o.addProperty("private_media", m.isPrivate);
        return o;
    }

    private JsonArray foldersJson(Member owner, boolean videos) {
        JsonArray list = new JsonArray();
        for (Folder f : folders) {
            if (f.ownerId != owner.id) continue;
            JsonArray items = new JsonArray();
            for (Media m : media) if (m.folderId == f.id && m.isVideo == videos) items.add(mediaJson(m));
            JsonObject o = new JsonObject();
            o.addProperty("folder_id", f.id);
            o.addProperty("folder_name", f.name);
            o.addProperty("private_folder", f.isPrivate);
            o.add("folderMedia", items);
            list.add(o);
        }
        return list;
    }

    /**
     * Text parts go into request.params, file parts (those with a filename) into {@link #files}.
     * The boundary comes from the Content-Type, or from the body's first line when a client
     * labelled the body otherwise.
     */
    static void parseMultipart(Request req) {
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(req.contentType == null ? "" : req.contentType);
        if (bm.find()) boundary = "--" + bm.group(1).trim();
        else if (text.startsWith("--")) boundary = text.substring(0, text.indexOf("\r\n"));
        if (boundary == null) return;
        Map<String, Upload> files = new LinkedHashMap<>();
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) continue;
            Matcher fileName = FILE_NAME.matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                Matcher type = TYPE.matcher(headers);
                files.put(name.group(1), new Upload(fileName.group(1), type.find() ? type.group(1) : "application/octet-stream", bytes));
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        FILES.put(req, files);
    }
}
