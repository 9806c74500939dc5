/*
 * Queues the app's background jobs on the application's job manager, as their screens queue them,
 * then waits for the event each job posts and checks its payload against the test server's data.
 * Results arrive only as events, so each test pairs add with awaitEvent, which returns the first
 * matching event the base class has recorded in events. Some tests also check what a job stores on
 * the side: the gallery cache, the user's packages, or the ROI entry seen through a later
 * spotlight fetch. Tests that need a user call logIn first; an unknown token and a missing gallery
 * exercise the error path.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.path.android.jobqueue.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import my.com.pelviza.musicfreedom.event.CallerTunesEvent.OnSongListFetched;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetMyPackagesList;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetMyPackagesListFailed;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryList;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryPhotoList;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryPhotoListFailed;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryVideoList;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryVideoListFailed;
import my.com.pelviza.musicfreedom.event.NotificationEvent.OnGetNotificationList;
import my.com.pelviza.musicfreedom.event.PartnerEvent.OnGetPartnerList;
import my.com.pelviza.musicfreedom.event.RoiEvent.OnClaimRoi;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnGetEvent;
import my.com.pelviza.musicfreedom.job.GetGalleryItemList;
import my.com.pelviza.musicfreedom.job.GetGalleryList;
import my.com.pelviza.musicfreedom.job.GetMyPackageList;
import my.com.pelviza.musicfreedom.job.GetNotificationList;
import my.com.pelviza.musicfreedom.job.GetPartnerList;
import my.com.pelviza.musicfreedom.job.GetRoiJob;
import my.com.pelviza.musicfreedom.job.GetSongListJob;
import my.com.pelviza.musicfreedom.job.GetSpotlight;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.UserUtil;


import org.junit.Test;

/** The seven list and entry jobs, queued as their screens queue them, against the server. */
public class JobsTest extends AppTestBase {

    private static void add(Job job) {
        // addJobInBackground returns at once, and the job runs on the job manager's own threads.
        MyApplication.getInstance().getJobManager().addJobInBackground(job);
    }

    private static <T> List<Object> ids(List<T> list, Function<T, Object> id) {
        // Keeps the list's order, so the assertions check the order of the ids as well as which
        // ids came back.
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(id.apply(t));
        return out;
    }

    @Test
    public void galleryListGivesTheSecondPageAndCachesEachGallery() {
        add(new GetGalleryList(15, 15));
        List<Gallery> list = awaitEvent(OnGetGalleryList.class).getList();
        // The page after the first fifteen galleries holds only ids 16 to 20, five items rather
        // than fifteen.
        assertEquals(List.of(16L, 17L, 18L, 19L, 20L), ids(list, Gallery::getGalleryId));
        // Each gallery of the answer is also cached under its id, so the first one can be read
        // back by id 16.
        assertEquals(list.get(0).getTitle(), Gallery.getFromCache(16).getTitle());
    }

    @Test
    public void galleryItemListsLoadBothTabsOfOneGallery() {
        // Both tabs of the pager ask at once; each gets its own page.
        add(new GetGalleryItemList(1, 0, 30, 30));
        add(new GetGalleryItemList(1, 1, 15, 0));
        // The photo tab (type 0), asking from offset 30, gets images 1031 to 1035.
        assertEquals(List.of(1031L, 1032L, 1033L, 1034L, 1035L),
                ids(awaitEvent(OnGetGalleryPhotoList.class).getList(), i -> i.getImageId()));
        List<Object> videos = ids(awaitEvent(OnGetGalleryVideoList.class).getList(), i -> i.getYouTubeId());
        assertEquals(15, videos.size());
        // The video tab (type 1) gets a full page of 15, each with a YouTube id.
        assertFalse(videos.contains(null));
    }

    @Test
    public void partnerListGivesThePageAskedFor() {
        add(new GetPartnerList(15, 15));
        assertEquals(List.of(16L, 17L, 18L, 19L, 20L),
                ids(awaitEvent(OnGetPartnerList.class).getList(), p -> p.getPartnerId()));
    }

    @Test
    public void notificationListIsEmptyLoggedOutAndTheUsersPageLoggedIn() {
        add(new GetNotificationList(15, 0));
        // Logged out, the job still posts its event, with an empty list.
        assertTrue(awaitEvent(OnGetNotificationList.class).getList().isEmpty());
        // Clears the recorded events so the next await cannot return the logged-out event.
        events.clear();

        logIn();
        add(new GetNotificationList(15, 10));
        OnGetNotificationList page = awaitEvent(OnGetNotificationList.class);
        // From offset 10 the user's page holds ids 11 to 20. The first five are unread and the
        // last five read.
        assertEquals(List.of(11L, 12L, 13L, 14L, 15L, 16L, 17L, 18L, 19L, 20L),
                ids(page.getList(), n -> n.getNotificationId()));
        assertEquals(List.of(false, false, false, false, false, true, true, true, true, true),
                ids(page.getList(), n -> n.isRead()));
    }

    @Test
    public void myPackageListIsStoredForTheFreedomHeader() {
        logIn();
        add(new GetMyPackageList());
        List<Object> names = ids(awaitEvent(OnGetMyPackagesList.class).getList(), p -> p.getPackageName());
        assertEquals(List.of("Basic Internet 30", "Music Pass"), names);
        // The job also stores the packages for the user, and the stored list matches the event's
        // names in order.
        assertEquals(names, ids(UserUtil.getPackage(MyApplication.getInstance()), p -> p.getPackageName()));
        // The first stored package is marked as the base plan.
        assertTrue(UserUtil.getPackage(MyApplication.getInstance()).get(0).isIsBasePlan());
    }

    @Test
    public void songListGivesTheTonesOfTheContent() {
        add(new GetSongListJob("CT2001", 2));
        OnSongListFetched fetched = awaitEvent(OnSongListFetched.class);
        // Content CT2001 yields three tones in the server's order, so the second one's name can be
        // checked.
        assertEquals(List.of("T5001", "T5002", "T5003"), ids(fetched.getList(), s -> s.getContentId()));
        assertEquals("Paper Boats", fetched.getList().get(1).getName());
    }

    @Test
    public void roiEntryIsKeptForTheUser() {
        logIn();
        add(new GetRoiJob(201));
        // The claim event echoes the event id that was claimed.
        assertEquals(201, awaitEvent(OnClaimRoi.class).getEventId());
        add(new GetSpotlight(201));
        // A later spotlight fetch of the same event reports it as claimed, so the claim was kept
        // for this user.
        assertTrue(awaitEvent(OnGetEvent.class).getItem().isRoi());
    }

    @Test
    public void errorAnswerReachesExceptionEventAndTheFailedEventOfItsTab() {
        // Gallery 999 does not exist on the server, and tab 1 is the video tab.
        add(new GetGalleryItemList(999, 1, 15, 0));
        awaitEvent(OnGetGalleryVideoListFailed.class);
        MyException e = awaitEvent(ExceptionEvent.class).getException();
        // The server's error code and message reach the ExceptionEvent unchanged.
        assertEquals(1002, e.getError().getErrorCode());
        assertEquals("Gallery 999 was not found.", e.getMessage());
        // The list is locked while it is read, since job threads may still add events. No photo
        // failure may appear, because only the video tab was asked for.
        synchronized (events) {
            for (Object o : events) assertFalse(o instanceof OnGetGalleryPhotoListFailed);
        }
    }

    @Test
    public void unknownTokenGives1005() {
        // A token the server never issued, so an authenticated job gets an error answer instead of
        // a package list.
        UserUtil.setToken(MyApplication.getInstance(), "0123456789abcdef0123456789abcdef");
        add(new GetMyPackageList());
        awaitEvent(OnGetMyPackagesListFailed.class);
        MyException e = awaitEvent(ExceptionEvent.class).getException();
        assertNotNull(e.getError());
        // The failure brings both the job's own failed event and an ExceptionEvent carrying the
        // server's error, code 1005.
        assertEquals(1005, e.getError().getErrorCode());
    }
}
