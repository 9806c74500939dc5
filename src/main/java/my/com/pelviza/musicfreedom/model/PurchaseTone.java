/*
 * Carries a tone purchase request: a content type, a content id and the phone number that receives
 * the tone. Every field has a setter, and toJson serializes the object, so a caller can fill one
 * in and send it. toObject parses the reverse direction.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;

public class PurchaseTone {

    private int ContentType;
    private String ContentId;
    private String ReceiverPhoneNumber;

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        ContentId = contentId;
    }

    public String getReceiverPhoneNumber() {
        return ReceiverPhoneNumber;
    }

    public void setReceiverPhoneNumber(String receiverPhoneNumber) {
        ReceiverPhoneNumber = receiverPhoneNumber;
    }

    public static PurchaseTone toObject(String json){
        return Util.getGson().fromJson(json, PurchaseTone.class);
    }

    /**
     * Uses the same shared Gson instance as toObject, so both directions share one configuration.
     */
    public String toJson(){
        return Util.getGson().toJson(this);
    }

}
