/*
 * Robolectric tests of the gallery flow: the list shown in GalleryActivity, GalleryDetailActivity
 * with its photo and video tabs, and PhotoPagerActivity. Expected titles, counts and URLs come
 * from the same server through get. Shared images are compared byte for byte with the universal
 * image loader's disk cache. Some tests set process state by hand so that a screen meets what a
 * new process or a link would give it: they clear a Qachee cache entry, null PhotoPagerActivity's
 * static gallery, or add an edited gallery to QacheeManager.
 */
package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.qachee.QacheeManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import my.com.pelviza.musicfreedom.event.GalleryEvent;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.ui.GalleryActivity;
import my.com.pelviza.musicfreedom.ui.GalleryDetailActivity;
import my.com.pelviza.musicfreedom.ui.PhotoPagerActivity;
import my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class GalleryTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The gallery list, as the navigation menu opens it. */
    private AbsListView openGalleries() {
        // The list lives in the fragment at R.id.container, so android.R.id.list is looked up
        // inside that fragment.
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent(app, GalleryActivity.class));
        return (AbsListView) in(gallery.getSupportFragmentManager().findFragmentById(R.id.container), android.R.id.list);
    }

    @Test
    public void menuGalleryOpensAGalleryWhosePhotosSwipeAndShareTheCurrentOne() throws Exception {
        // The first page is fetched directly to learn the first gallery's id and title.
        JsonObject first = get(server, "/Api/Gallery/List?take=15&skip=0").getAsJsonArray().get(0).getAsJsonObject();
        long id = first.get("GalleryId").getAsLong();
        AbsListView list = openGalleries();
        // The first page holds 15 rows, matching take=15.
        idleUntil(() -> rows(list) == 15);
        assertEquals(first.get("Title").getAsString(), text(row(list, 0), R.id.title));

        row(list, 0).performClick();
        Intent open = nextStartedActivity();
        // The row tap must pass the gallery id as a long extra; -1 as the default makes a missing
        // extra fail.
        assertEquals(id, open.getLongExtra(GalleryDetailActivity.GALLERY_ID, -1));
        GalleryDetailActivity detail = launch(GalleryDetailActivity.class, open);
        assertEquals(first.get("Title").getAsString(), detail.getSupportActionBar().getTitle());
        // A gallery with videos gets both tabs.
        assertEquals(List.of("PHOTOS", "VIDEOS"), titles(tabs(detail)));
        // The header shows the placeholder while the cover loads, then the cover.
        String cover = first.getAsJsonObject("CoverPhoto").get("ThumbnailUrl").getAsString();
        ImageView header = (ImageView) detail.findViewById(R.id.image);
        // The wait ends once the header no longer shows the placeholder resource and the cover's
        // thumbnail is in the disk cache.
        idleUntil(() -> header.getDrawable() != null && shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.placeholder
                && DiskCacheUtils.findInCache(cover, ImageLoader.getInstance().getDiskCache()) != null);

        // Photos are the filterType 0 page of 30, and the grid must hold exactly that many.
        JsonArray photos = get(server, "/Api/Gallery/Single?galleryId=" + id + "&filterType=0&take=30&skip=0").getAsJsonArray();
        AbsListView grid = (AbsListView) in(page(detail, 0), android.R.id.list);
        idleUntil(() -> grid.getAdapter().getCount() == photos.size());
        // Tapping photo 1 must open the pager on index 1, with every photo as a page.
        grid.performItemClick(row(grid, 1), 1, 1);
        PhotoPagerActivity photo = launch(PhotoPagerActivity.class, nextStartedActivity());
        ViewPager pager = (ViewPager) photo.findViewById(R.id.view_pager);
        assertEquals(photos.size(), pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // After the move to page 2 the test waits until that photo's ImageUrl is on disk, because
        // the file compared below comes from the disk cache.
        pager.setCurrentItem(2);
        String current = photos.get(2).getAsJsonObject().get("ImageUrl").getAsString();
        idleUntil(() -> DiskCacheUtils.findInCache(current, ImageLoader.getInstance().getDiskCache()) != null);
        Intent shared = shareWith(() -> shadowOf(photo).clickMenuItem(R.id.share));
        assertEquals(app.getString(R.string.share_gallery_item, first.get("Title").getAsString(), UIUtils.getGalleryDeeplink(id)),
                shared.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a file URI. Its bytes must equal the disk-cache entry for page 2, so the
        // share used the current page and not the one the pager opened on.
        File sent = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(DiskCacheUtils.findInCache(current, ImageLoader.getInstance().getDiskCache()).toPath()),
                Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void videosTabSharesAVideoFromItsRowAndOpensIt() throws Exception {
        JsonObject gallery = get(server, "/Api/Gallery/Single?galleryId=1").getAsJsonObject();
        // Videos are the filterType 1 page of 15, and the list must show that many rows.
        JsonArray videos = get(server, "/Api/Gallery/Single?galleryId=1&filterType=1&take=15&skip=0").getAsJsonArray();
        GalleryDetailActivity detail = launch(GalleryDetailActivity.class,
                new Intent(app, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.GALLERY_ID, 1L));
        idleUntil(() -> tabs(detail).getChildCount() == 2);
        // Tapping the second tab must move the pager to page 1, the videos page.
        tabs(detail).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        AbsListView list = (AbsListView) in(page(detail, 1), android.R.id.list);
        idleUntil(() -> rows(list) == videos.size());

        View first = row(list, 0);
        // The row's own share button shares that video with the gallery title and deeplink.
        Intent shared = shareWith(() -> first.findViewById(R.id.btn_share).performClick());
        assertEquals(app.getString(R.string.share_gallery_video, gallery.get("Title").getAsString(), UIUtils.getGalleryDeeplink(1)),
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // A tap on the row itself opens the YouTube screen with that video's id.
        list.performItemClick(first, 0, 0);
        Intent watch = nextStartedActivity();
        assertEquals(WatchYouTubeActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(videos.get(0).getAsJsonObject().get("YouTubeId").getAsString(), watch.getStringExtra(WatchYouTubeActivity.VIDEO_ID));
    }

    @Test
    public void galleryListPagesToItsEndAndStops() throws Exception {
        // One request with take=100 gives the full count that the list must reach.
        int total = get(server, "/Api/Gallery/List?take=100&skip=0").getAsJsonArray().size();
        AbsListView list = openGalleries();
        idleUntil(() -> rows(list) == 15);
        // Scrolling to the end makes the list fetch until every gallery is shown.
        scrollToEnd(list);
        idleUntil(() -> rows(list) == total);

        // A second scroll at the end must not ask for another page.
        scrollToEnd(list);
        // The footer's spinner shows from the moment the list asks for a page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
        // The sleep and idle give a stray request time to land. Exactly two list events, the first
        // 15 and then the rest, show that the second scroll fetched nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The events list is read under its lock so that the count sees a stable list.
        synchronized (events) {
            assertEquals(2, events.stream().filter(GalleryEvent.OnGetGalleryList.class::isInstance).count());
        }
        assertEquals(total, rows(list));
    }

    @Test
    public void aPhotoOpensThePagerWithTheGalleryOfItsOwnTab() throws Exception {
        idleUntil(() -> rows(openGalleries()) == 15); // galleries 1 to 15 are cached now
        // Gallery 1's screen is set up and its grid filled, then gallery 2's screen is launched on
        // top before the photo in gallery 1's grid is tapped.
        ActivityController<GalleryDetailActivity> one = Robolectric.buildActivity(GalleryDetailActivity.class,
                new Intent(app, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.GALLERY_ID, 1L)).setup();
        AbsListView grid = (AbsListView) in(page(one.get(), 0), android.R.id.list);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        launch(GalleryDetailActivity.class, new Intent(app, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.GALLERY_ID, 2L));
        grid.performItemClick(row(grid, 0), 0, 0);
        one.pause().stop(); // as the system does under the pager, so no later page changes the list it is handed
        PhotoPagerActivity photo = launch(PhotoPagerActivity.class, nextStartedActivity());
        // The pager must carry gallery 1's title, the screen the photo came from, not gallery 2,
        // which was opened last.
        assertEquals(one.get().getSupportActionBar().getTitle(), photo.getSupportActionBar().getTitle());
    }

    @Test
    public void thePhotoPagerRestoredInANewProcessCloses() {
        // The new process has neither the photo list nor the gallery that the gallery screen handed over.
        ReflectionHelpers.setStaticField(PhotoPagerActivity.class, "mGallery", null);
        // A null static mGallery together with a saved-state Bundle reproduces a restore in a new
        // process; with nothing to show, the pager must be finishing.
        PhotoPagerActivity photo = Robolectric.buildActivity(PhotoPagerActivity.class, new Intent(app, PhotoPagerActivity.class)).setup(new Bundle()).get();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void aGalleryWithoutCoverIsSharedWithoutImage() throws Exception {
        JsonObject twenty = get(server, "/Api/Gallery/Single?galleryId=20").getAsJsonObject();
        // With CoverPhoto removed and this copy in QacheeManager, the screen is handed a gallery
        // without a cover.
        twenty.remove("CoverPhoto");
        QacheeManager.getInstance().add(Gallery.fromJson(twenty.toString()));
        GalleryDetailActivity detail = launch(GalleryDetailActivity.class, new Intent(app, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.GALLERY_ID, 20L));
        Intent shared = shareWith(() -> shadowOf(detail).clickMenuItem(R.id.action_share));
        // Without a cover the text uses share_immediate and no stream is attached.
        assertEquals(app.getString(R.string.share_immediate, twenty.get("Title").getAsString(), UIUtils.getGalleryDeeplink(20)),
                shared.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aGalleryFetchedWhileTheScreenIsOffShowsWhenItIsBack() {
        ((Map<?, ?>) ReflectionHelpers.getField(QacheeManager.getInstance(), "cache")).remove("Gallery2"); // as in a new process
        // With the Gallery2 entry gone the screen has to fetch. It is stopped before the result
        // arrives and must show the tabs only after restart and resume.
        ActivityController<GalleryDetailActivity> detail = Robolectric.buildActivity(GalleryDetailActivity.class,
                new Intent(app, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.GALLERY_ID, 2L)).create().start().postCreate(null).resume();
        detail.pause().stop(); // the screen is turned off while the gallery loads
        awaitEvent(GalleryEvent.OnGetGallery.class);
        detail.restart().resume();
        idleUntil(() -> tabs(detail.get()).getChildCount() > 0);
        // Gallery 2 has no videos, so only the PHOTOS tab exists.
        assertEquals(List.of("PHOTOS"), titles(tabs(detail.get())));
    }

    @Test
    public void galleryWithoutVideosHasOnlyAPhotosTab() throws Exception {
        JsonObject two = get(server, "/Api/Gallery/Single?galleryId=2").getAsJsonObject();
        // The single-tab assert below depends on this LinkCount of 0 in the server data.
        assertEquals(0, two.get("LinkCount").getAsInt());
        // Opened by a link, so the gallery is not cached: it is fetched.
        GalleryDetailActivity detail = launch(GalleryDetailActivity.class,
                new Intent(app, GalleryDetailActivity.class).putExtra(GalleryDetailActivity.GALLERY_ID, 2L));
        idleUntil(() -> tabs(detail).getChildCount() > 0);
        assertEquals(List.of("PHOTOS"), titles(tabs(detail)));
        assertEquals(two.get("Title").getAsString(), detail.getSupportActionBar().getTitle());
        // SubTitle is looked up across the whole window's decor view, not a single container.
        assertEquals(two.get("SubTitle").getAsString(), text(detail.getWindow().getDecorView(), R.id.subText));
    }
}
