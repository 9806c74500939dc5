package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;

/**
 * Error body of the API: {"ErrorCode": int, "ErrorMessage": string}.
 */
public class MyError {
    @Expose
    private int ErrorCode;
    @Expose
    private String ErrorMessage;

    /**
     * Returns null, rather than throwing, for null, non-JSON or a JSON value without "ErrorCode".
     */
    public static MyError fromJson(String json) {
        try {
            JsonElement element = Util.getGson().fromJson(json, JsonElement.class);
            if (element == null || !element.isJsonObject() || !element.getAsJsonObject().has("ErrorCode")) {
                return null;
            }
            return Util.getGson().fromJson(element, MyError.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }
}
