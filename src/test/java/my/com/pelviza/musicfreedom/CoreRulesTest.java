/*
 * Checks the model layer without any screen. Spotlight and CtContent must survive a round trip
 * through their own JSON writers and readers. MyException.parse must turn a server error body into
 * a code and message, and keep any other body as the plain message. QacheeManager must replace a
 * cached Spotlight with a newer one that has the same EventId. CtTone's natural order must put
 * tones that have no NextRenewalDate after the dated ones.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qachee.QacheeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.CtTone;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.Spotlight;

import org.joda.time.DateTime;
import org.junit.Test;

/** The parsing, error and cache rules every job rests on. */
public class CoreRulesTest extends AppTestBase {

    @Test
    public void spotlightKeepsItsTimesAndCtContentItsFieldsWithoutExpose() {
        // The ticket is a nested object with its own CreateDate, so three separate date fields are
        // parsed. Comparing getMillis rather than the DateTime objects ignores the time zone that
        // each Joda DateTime carries.
        Spotlight s = Spotlight.fromJson("{\"EventId\":101,\"Title\":\"Live\",\"StartTime\":\"2026-01-30T04:01:27.370Z\","
                + "\"ClaimTicketEndTime\":\"2026-01-28T00:00:00.000Z\",\"Ticket\":{\"TicketCode\":\"E101-AB\","
                + "\"CreateDate\":\"2026-01-27T10:00:00.000Z\"}}");
        assertEquals(new DateTime("2026-01-30T04:01:27.370Z").getMillis(), s.getStartTime().getMillis());
        assertEquals(new DateTime("2026-01-28T00:00:00.000Z").getMillis(), s.getClaimTicketEndTime().getMillis());
        assertEquals(new DateTime("2026-01-27T10:00:00.000Z").getMillis(), s.getTicket().getCreateDate().getMillis());
        assertEquals("E101-AB", s.getTicket().getTicketCode());
        // A cached copy is written with toString and read with fromJson.
        assertEquals(s.getStartTime().getMillis(), Spotlight.fromJson(s.toString()).getStartTime().getMillis());

        // The price comes back as a string while ContentType, RenewalType and Duration come back
        // as numbers, so the asserts pin both kinds of getter, including the nested RingDetails.
        List<CtContent> list = CtContent.toList("[{\"ContentID\":\"CT2001\",\"ContentType\":2,\"ContentName\":\"Pack\","
                + "\"RenewalType\":1,\"MonthlyRenewalPrice\":\"500\",\"RingDetails\":{\"Name\":\"Midnight Run\","
                + "\"SingerName\":\"The Harbour Lights\",\"Duration\":30000}}]");
        CtContent c = list.get(0);
        assertEquals("CT2001", c.getContentID());
        assertEquals(2, c.getContentType());
        assertEquals("Pack", c.getContentName());
        assertEquals(1, c.getRenewalType());
        assertEquals("500", c.getMonthlyRenewalPrice());
        assertEquals("Midnight Run", c.getRingDetails().getName());
        assertEquals(30000, c.getRingDetails().getDuration());
        // The detail screen gets it as toJson and reads it back with toObject.
        c.setGiftable(true);
        // Giftable is absent from the input JSON and set only in code, so reading it back true
        // shows that toJson writes fields that were not parsed.
        CtContent back = CtContent.toObject(c.toJson());
        assertEquals("Midnight Run", back.getRingDetails().getName());
        assertTrue(back.isGiftable());
    }

    @Test
    public void myExceptionParsesAnErrorBodyAndKeepsAnyOtherBodyAsItsMessage() {
        // Both ErrorCode and ErrorMessage are read, and the message is also what getMessage
        // returns.
        MyException e = MyException.parse("{\"ErrorCode\":1005,\"ErrorMessage\":\"Your session is no longer valid.\"}");
        assertEquals(1005, e.getError().getErrorCode());
        assertEquals("Your session is no longer valid.", e.getMessage());
        assertEquals("Your session is no longer valid.", e.getErrorMessage());

        // The five bodies are HTML, JSON of another shape, an array, an empty string and null. For
        // each one the error object must be null and the message must be the body unchanged, null
        // included.
        for (String body : new String[]{"<html><body>502 Bad Gateway</body></html>", "{\"error\":{\"code\":800}}", "[]", "", null}) {
            MyException other = MyException.parse(body);
            assertNull(body, other.getError());
            assertEquals(body, other.getMessage());
        }
    }

    @Test
    public void qacheeKeepsTheNewestSpotlightPerId() {
        // The first add caches event 9101 with 5 tickets left. The second add has the same EventId
        // and must replace it, so the lookup then sees 4 and the IsRoi flag that only the newer
        // copy had.
        QacheeManager.getInstance().add(Spotlight.fromJson("{\"EventId\":9101,\"TicketRemaining\":5}"));
        assertEquals(5, Spotlight.getFromCache(9101).getTicketRemaining());

        QacheeManager.getInstance().add(Spotlight.fromJson("{\"EventId\":9101,\"TicketRemaining\":4,\"IsRoi\":true}"));
        Spotlight cached = Spotlight.getFromCache(9101);
        assertEquals(4, cached.getTicketRemaining());
        assertTrue(cached.isRoi());

        // An id that was never added gives null rather than an exception.
        assertNull(Spotlight.getFromCache(9102));
    }

    @Test
    public void tonesSortByRenewalDateWithUndatedOnesLast() {
        // The tones are given in the order b, undated x, a. After sorting, a (earlier date) comes
        // before b, and x (no date) goes last.
        List<CtTone> tones = CtTone.toList("[{\"Info\":\"b\",\"NextRenewalDate\":\"2026-03-01T00:00:00.000Z\"},"
                + "{\"Info\":\"x\"},{\"Info\":\"a\",\"NextRenewalDate\":\"2026-02-01T00:00:00.000Z\"}]");
        Collections.sort(tones);
        List<String> ids = new ArrayList<>();
        for (CtTone t : tones) ids.add(t.getInfo());
        assertEquals(List.of("a", "b", "x"), ids);
    }
}
