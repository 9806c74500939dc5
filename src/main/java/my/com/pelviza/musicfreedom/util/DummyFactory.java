/*
 * Supplies fixed sample data for screens: alternating notifications, a ticket, package usage lists
 * and gallery photos and videos. Each is built from literal values or JSON parsed by the model's
 * own fromJson.
 */
package my.com.pelviza.musicfreedom.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.pelviza.musicfreedom.model.GalleryItem;
import my.com.pelviza.musicfreedom.model.Notification;
import my.com.pelviza.musicfreedom.model.PackageUsage;
import my.com.pelviza.musicfreedom.model.Ticket;

/**
 * Factory class that returns list of objects as temporary data.
 */

public class DummyFactory {

    public static List<Notification> getNotification() {
        // Fills 20 slots alternating between just two Notification objects, n1 at even indexes and
        // n2 at odd ones, so changing one object changes every slot that holds it.
        List<Notification> list = new ArrayList<>(20);
        Notification n1 = new Notification();
        n1.setTitle("Digi Music Freedom");
        n1.setSubTitle("Congratulations! You have successfully received 1 ticket for TAYLOR SWIFT RED TOUR 2014. Tab to check out more info");

        Notification n2 = new Notification();
        n2.setTitle("Freedom");
        n2.setSubTitle("Subscribe to Freedom data pack and listen to music without internet charges.");

        for (int i = 0; i < 20; ++i) {
            list.add(i % 2 == 0? n1 : n2);
        }
        
        return list;
    }

    public static Ticket getTicket() {
        String sampleTicket = "{\"EventId\":2,\"TicketId\":6,\"CreateDate\":\"2015-01-30T04:01:27.3702798Z\",\"UserId\":3,\"TicketCode\":\"D9397V8\"}";
        // Parsing is left entirely to Ticket.fromJson.
        return Ticket.fromJson(sampleTicket);
    }

    public static List<PackageUsage> getMyPackagesFreedom() {
        // Reuses the mutable base-only list and appends one more package, so the base plan sits at
        // index 0 and the Freedom package at index 1.
        List<PackageUsage> packageList = getMyPackagesBaseOnly();
        String sampleFreedom = "{\"PackageName\":\"Current Internet Plan\",\"StartTime\":\"1969-12-31T16:00:00Z\",\"ExpiryTime\":\"2037-12-31T16:00:00Z\",\"Volume\":\"1073741824\",\"UploadSpeed\":0,\"DownloadSpeed\":0,\"PackageSpecification\":\"Freedom\",\"TotalBytesOut\":0,\"TotalBytesIn\":0,\"TotalQuotaUsed\":32194612,\"IsBasePlan\":false}";
        packageList.add(PackageUsage.fromJson(sampleFreedom));
        return packageList;
    }

    public static List<PackageUsage> getMyPackagesBaseOnly() {
        List<PackageUsage> packageList = new ArrayList<>();
        String sampleBase = "{\"PackageName\":\"Current Internet Plan\",\"StartTime\":\"1969-12-31T16:00:00Z\",\"ExpiryTime\":\"2037-12-31T16:00:00Z\",\"Volume\":\"1073741824\",\"UploadSpeed\":0,\"DownloadSpeed\":0,\"PackageSpecification\":\"iDiGi Internet 1GB\",\"TotalBytesOut\":0,\"TotalBytesIn\":0,\"TotalQuotaUsed\":0,\"IsBasePlan\":true}";
        packageList.add(PackageUsage.fromJson(sampleBase));
        return packageList;
    }

    public static List<GalleryItem> getPhotos() {
        GalleryItem item = new GalleryItem();
        item.setImageUrl("http://assets.rollingstone.com/assets/images/blog_entry/1000x600/20130328-tayswift-600x-1364480101.jpg");
        item.setThumbnailUrl("http://assets.rollingstone.com/assets/images/blog_entry/1000x600/20130328-tayswift-600x-1364480101.jpg");
        // nCopies returns a fixed list of 30 references to the same item; add or remove throws
        // UnsupportedOperationException, and a change to the item shows in every position.
        return Collections.nCopies(30, item);
    }

    public static List<GalleryItem> getVideos() {
        GalleryItem item = new GalleryItem();
        // Like getPhotos, but the single shared item also carries a YouTube id.
        item.setYouTubeId("e-ORhEE9VVg");
        item.setImageUrl("http://wac.450f.edgecastcdn.net/80450F/popcrush.com/files/2013/03/Taylor-Swift-Red-5.jpg");
        item.setThumbnailUrl("http://wac.450f.edgecastcdn.net/80450F/popcrush.com/files/2013/03/Taylor-Swift-Red-5.jpg");
        return Collections.nCopies(30, item);
    }
}
