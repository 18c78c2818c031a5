// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Answer {
    public final int code;
    public final JsonObject body;
    /** A file's bytes sent instead of the JSON body, and their content type. */
    public byte[] raw;
    public String rawType;

    public Answer(int code, JsonObject body) {
        this.code = code;
        this.body = body;
    }

    public static Answer ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", "OK");
        return new Answer(200, o);
    }

    public static Answer file(byte[] data, String type) {
        Answer a = new Answer(200, new JsonObject());
        a.raw = data;
        a.rawType = type;
        return a;
    }

    /** Error envelope: "message" for ServerCallback/loopj readers, "errorReason" for ServiceCallResult. */
    public static Answer error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        o.addProperty("errorReason", message);
        return new Answer(code, o);
    }

    public Answer with(String key, JsonElement value) {
        body.add(key, value);
        return this;
    }

    public Answer with(String key, String value) {
        body.addProperty(key, value);
        return this;
    }

    public Answer with(String key, Number value) {
        body.addProperty(key, value);
        return this;
    }

    public Answer with(String key, Boolean value) {
        body.addProperty(key, value);
        return this;
    }
}
