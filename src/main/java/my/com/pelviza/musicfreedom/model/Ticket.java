/*
 * Holds one ticket record: the event it belongs to, its own id, its creation time, the owning user
 * id and the ticket code. It has no setters, so fromJson fixes its values. Spotlight carries one
 * through its Ticket field.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;

import org.joda.time.DateTime;

public class Ticket {
    @Expose private long EventId;
    @Expose private long TicketId;
    @Expose private DateTime CreateDate;
    @Expose private long UserId;
    @Expose private String TicketCode;

    public long getEventId() {
        return EventId;
    }

    public long getTicketId() {
        return TicketId;
    }

    public DateTime getCreateDate() {
        return CreateDate;
    }

    public long getUserId() {
        return UserId;
    }

    public String getTicketCode() {
        return TicketCode;
    }

    public static Ticket fromJson(String json){
        return Util.getGson().fromJson(json, Ticket.class);
    }

}
