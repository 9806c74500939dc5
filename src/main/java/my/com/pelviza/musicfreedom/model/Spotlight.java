/*
 * Represents an event shown in a spotlight feed. It holds the event's schedule, venue and
 * coordinate, live-stream ids and tags, ticket-claim window and ticket, images, and linked songs,
 * videos and playlists. It extends QacheeableObject so it can be cached under getKey, and
 * getFromCache rebuilds that same key from an event id to read the event back. Equality, hashing
 * and the cache key all depend on EventId alone. toString and fromJson round-trip a single event
 * through the shared Gson, and asList parses an array.
 */
package my.com.pelviza.musicfreedom.model;

import android.support.annotation.Nullable;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.qachee.QacheeManager;
import com.qachee.QacheeableObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Spotlight extends QacheeableObject{
    @Expose private long EventId;
    @Expose private int EventType;
    @Expose private String Title;
    @Expose private String Description;
    @Expose private String Info;
    @Expose private DateTime StartTime;
    @Expose private DateTime EndTime;
    @Expose private String VenueName;
    @Expose private String Address;
    /**
     * Marked Nullable, so callers of getCoordinate must handle an event with no location.
     */
    @Expose @Nullable
    private Coordinate Coordinate;
    @Expose private boolean IsLiveNow;
    @Expose private int TicketRemaining;
    @Expose private String LiveYouTubeId;
    @Expose private String LiveInstagramTag;
    @Expose private String LiveTwitterTag;
    @Expose private DateTime ClaimTicketStartTime;
    @Expose private DateTime ClaimTicketEndTime;
    @Expose private Ticket Ticket;
    @Expose private Photo MainImage;
    @Expose private Photo SecondImage;
    /**
     * The list fields start empty, so JSON without these keys still gives empty lists rather than
     * null.
     */
    @Expose private List<Photo> Images = new ArrayList<>();
    @Expose private List<Song> Songs = new ArrayList<>();
    @Expose private List<Video> Videos = new ArrayList<>();
    @Expose private List<Playlist> NewPlaylist = new ArrayList<>();
    @Expose private boolean IsRoi;

    //not from webservice
    private List<CtContent> ctContentList = new ArrayList<>();

    public long getEventId() {
        return EventId;
    }

    public int getEventType() {
        return EventType;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getInfo() {
        return Info;
    }

    public DateTime getStartTime() {
        return StartTime;
    }
    public DateTime getEndTime() {
        return EndTime;
    }

    public String getVenueName() {
        return VenueName;
    }

    public String getAddress() {
        return Address;
    }

    @Nullable
    public Coordinate getCoordinate() {
        return Coordinate;
    }

    public boolean isLiveNow() {
        return IsLiveNow;
    }

    /**
     * This setter and setTicketRemaining below let the live flag and remaining-ticket count change
     * on an event that has already been parsed.
     */
    public void setIsLiveNow(boolean IsLiveNow){
        this.IsLiveNow = IsLiveNow;
    }

    public int getTicketRemaining() {
        return TicketRemaining;
    }

    public void setTicketRemaining(int TicketRemaining){
        this.TicketRemaining = TicketRemaining;
    }

    public String getLiveYouTubeId() {
        return LiveYouTubeId;
    }

    public String getLiveInstagramTag() {
        return LiveInstagramTag;
    }

    public String getLiveTwitterTag() {
        return LiveTwitterTag;
    }

    public DateTime getClaimTicketStartTime() {
        return ClaimTicketStartTime;
    }

    public DateTime getClaimTicketEndTime() {
        return ClaimTicketEndTime;
    }

    public Ticket getTicket() {
        return Ticket;
    }

    public void setTicket(Ticket ticket) {
        Ticket = ticket;
    }

    public Photo getMainImage() {
        return MainImage;
    }

    @Nullable
    public Photo getSecondImage(){return SecondImage;}

    public List<Photo> getImages() {
        return Images;
    }

    public boolean isRoi() {
        return IsRoi;
    }

    public void setIsRoi(boolean roi) {
        this.IsRoi = roi;
    }

    public List<Song> getSongs(){
        return Songs;
    }

    public List<Video> getVideos(){
        return Videos;
    }

    /**
     * Returns the NewPlaylist field under the name getPlaylist.
     */
    public List<Playlist> getPlaylist(){return NewPlaylist;}

    /**
     * Stores the caller's list as it is, replacing the empty default, so later changes to that
     * list show through this object.
     */
    public void setCtContentList(List<CtContent> ctContentList){this.ctContentList = ctContentList;}

    public List<CtContent> getCtContentList(){return ctContentList;}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Spotlight)) return false;

        Spotlight spotlight = (Spotlight) o;

        // Only EventId is compared, so two objects for the same event are equal even when their
        // other fields differ.
        if (EventId != spotlight.EventId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the long id as Long.hashCode does, consistent with the id-only equals.
        return (int) (EventId ^ (EventId >>> 32));
    }

    @Override
    public String toString(){
        return Util.getGson().toJson(this);
    }

    public static Spotlight fromJson(String json){
        return Util.getGson().fromJson(json, Spotlight.class);
    }

    /**
     * The TypeToken keeps List<Spotlight> as the runtime target type, so the elements come out as
     * Spotlight objects rather than maps.
     */
    public static List<Spotlight> asList(String json){
        return Util.getGson().fromJson(json, new TypeToken<List<Spotlight>>(){}.getType());
    }

    @Override
    public String getKey() {
        // The key is the simple class name followed by the id, so id 42 gives "Spotlight42".
        // getFromCache must build the identical string. Because getClass is used, a subclass
        // instance would get a different prefix.
        return this.getClass().getSimpleName() + String.valueOf(EventId);
    }

    @Nullable
    public static Spotlight getFromCache(long eventId){
        // Builds the key from Spotlight's simple name and the given id, matching getKey, so a
        // cached event is found by id alone; Nullable marks that a miss can return null.
        return QacheeManager.getInstance().get(Spotlight.class.getSimpleName() + String.valueOf(eventId), Spotlight.class,false);
    }

    /**
     * These four setters overwrite the parsed times on an existing event; equals, hashCode and
     * getKey are unaffected because they use EventId only.
     */
    public void setStartTime(DateTime startTime) {
        StartTime = startTime;
    }

    public void setEndTime(DateTime endTime) {
        EndTime = endTime;
    }

    public void setClaimTicketStartTime(DateTime claimTicketStartTime) {
        ClaimTicketStartTime = claimTicketStartTime;
    }

    public void setClaimTicketEndTime(DateTime claimTicketEndTime) {
        ClaimTicketEndTime = claimTicketEndTime;
    }
}
