/*
 * Shared UI helpers: cached image loading into an ImageView, theme and colour values, dispatch of
 * banner taps to URLs or activities, share texts built from string resources, and formatting of
 * data sizes, money, validity periods and Joda-Time dates. Share texts read their resources
 * through MyApplication's instance, so that object must exist before they are called. One static
 * StringBuilder is reused by prettyMoney and cleared at the start of each call.
 */
package my.com.pelviza.musicfreedom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.model.Coordinate;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.Photo;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.GalleryActivity;
import my.com.pelviza.musicfreedom.ui.GalleryDetailActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.LoginOtpActivity;
import my.com.pelviza.musicfreedom.ui.SettingsActivity;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;

public class UIUtils {
    /**
     * Attribute array passed to obtainStyledAttributes; the action bar height is read from index
     * 0.
     */
    private static final int[] RES_IDS_ACTION_BAR_SIZE = {R.attr.actionBarSize};
    /**
     * Scratch buffer for prettyMoney only; it is shared between calls, so its contents hold only
     * until the next call.
     */
    private static StringBuilder sb = new StringBuilder();

    /**
     * A null photo is treated like an empty URL, which shows the placeholder.
     */
    public static void loadPhoto(ImageView imageView, Photo photo, @DrawableRes int id) {
        String url = photo == null ? null : photo.getThumbnailUrl();
        loadPhoto(imageView, url, id);
    }

    /**
     * The view's tag holds the URL it last started loading, so a matching tag skips a repeat load.
     * The empty-URL branch clears the tag, so a later real URL loads again. Any tag set elsewhere
     * on these views must be a String or null, because it is cast to String.
     */
    public static void loadPhoto(ImageView imageView, String url, @DrawableRes int id) {
        if (TextUtils.isEmpty(url)) {
            final Drawable placeholder = imageView.getResources().getDrawable(id);
            imageView.setImageDrawable(placeholder);
            imageView.setTag(null);
        } else {
            String oldUrl = (String) imageView.getTag();
            if (oldUrl == null || !oldUrl.equals(url)) {
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setTag(url);
            }
        }
    }

    /**
     * Reads the theme's actionBarSize attribute as pixels and truncates it to int; returns 0 when
     * there is no context, theme or attribute array.
     */
    public static int calculateActionBarSize(Context context) {
        if (context == null) {
            return 0;
        }

        Resources.Theme curTheme = context.getTheme();
        if (curTheme == null) {
            return 0;
        }

        TypedArray att = curTheme.obtainStyledAttributes(RES_IDS_ACTION_BAR_SIZE);
        if (att == null) {
            return 0;
        }

        float size = att.getDimension(0, 0);
        // Recycling hands the TypedArray back to the framework, so it must not be read after this.
        att.recycle();
        return (int) size;
    }

    /**
     * @param alpha Between 0 (transparent) and 1 (opaque).
     */
    public static int setColorAlpha(int color, float alpha) {
        // Scales to 0..255 and clamps, so 0.5 gives 127 and 1.5 gives 382, clamped to 255; the
        // input's RGB channels are kept.
        int alpha_int = (int) (alpha * 255);
        return Color.argb(Math.min(Math.max(alpha_int, 0), 255),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Prints 12-hour time with no space before the marker, such as 9:05PM.
     */
    public static String toTimeString(DateTime dateTime) {
        if (dateTime != null) {
            String format_time = "h:mma";
            return DateTimeFormat.forPattern(format_time).print(dateTime);
        } else {
            return "";
        }
    }

    /**
     * Map intent for the given coordinate, labelled with the given name.
     */
    public static Intent getNavigateIntent(@NonNull Coordinate coordinate, @NonNull String label) {
        // Builds a maps query of loc:latitude,longitude followed by the label in parentheses. The
        // chooser, given no title, lets the user pick which app opens it.
        String url = "http://maps.google.com/maps?q=loc:"
                + coordinate.getLatitude() + "," + coordinate.getLongitude()
                + " (" + label + ")";
        Intent navigateIntent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        return Intent.createChooser(navigateIntent, null);
    }

    /**
     * URL opens the content as a web address. EVENT and GALLERY parse it as a numeric id and open
     * the matching detail screen from the view. SCREEN parses it as a screen number and starts
     * that top-level activity. Content that fails to parse is logged and the tap does nothing, as
     * does an unknown action type. The view's context must be an Activity, since it is cast for
     * the launches.
     */
    public static void handleBanner(@NonNull Banner b, @NonNull View v) {
        // Trimming lets ids padded with spaces still parse; the action content must be non-null.
        String actionCont = b.getActionContent().trim();
        switch (b.getActionType()) {
            case Constant.BannerActionType.URL:
                SocialUtil.launchWebsite(v.getContext(), actionCont);
                break;
            case Constant.BannerActionType.EVENT:
                long event_id = -1;
                try {
                    event_id = Long.valueOf(actionCont);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                EventDetailActivity.show((Activity) v.getContext(), v, event_id);
                break;
            case Constant.BannerActionType.SCREEN:
                int screenType = -1;
                try {
                    screenType = Integer.parseInt(actionCont);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                Intent intent = null;
                // An unmatched screen number leaves intent null, so the launch block below is
                // skipped.
                switch (screenType) {
                    case Constant.ActionContentScreenType.HOME:
                        intent = new Intent(v.getContext(), HomeActivity.class);
                        break;
                    case Constant.ActionContentScreenType.GALLERY:
                        intent = new Intent(v.getContext(), GalleryActivity.class);
                        break;
                    case Constant.ActionContentScreenType.FREEDOM:
                        intent = new Intent(v.getContext(), FreedomActivity.class);
                        break;
                    case Constant.ActionContentScreenType.SETTINGS:
                        intent = new Intent(v.getContext(), SettingsActivity.class);
                        break;
                    case Constant.ActionContentScreenType.LOGIN:
                        intent = new Intent(v.getContext(), LoginOtpActivity.class);
                        break;
                }
                // animate
                if (intent != null) {
                    Bundle bundle = null;
                    // The new screen scales up from the banner's own bounds, starting at offset
                    // 0,0 with the view's width and height.
                    ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(
                            v, 0, 0, v.getWidth(), v.getHeight());
                    bundle = opts.toBundle();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityCompat.startActivity((Activity) v.getContext(),
                            intent, bundle);
                }
                break;
            case Constant.BannerActionType.GALLERY:
                long gallery_id = -1;
                try {
                    gallery_id = Long.valueOf(actionCont);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                GalleryDetailActivity.show((Activity) v.getContext(), v, gallery_id);
                break;
        }
    }


    public static final String DEEPLINK_DMF = "http://links.example/dmf3";
    private static final String DEEPLINK_EVENT = "http://links.example/dmf1";
    private static final String DEEPLINK_GALLERY = "http://links.example/dmf2";
    private static final String DEEPLINK_GALLERY_DETAIL = "http://links.example/dmf2";

    public static String getEventDeeplink(long id) {
        return DEEPLINK_EVENT;
    }
    public static String getGalleryDeeplink(long id) {
        return DEEPLINK_GALLERY_DETAIL;
    }

    /**
     * Type 2 uses the spotlight text with the DMF link. Type 3 uses the event text with title,
     * start date and event link. Every other type, 0 and 1 included, uses the news and video text
     * with description and link. A null title, date or description becomes empty through
     * getNonNullString.
     */
    public static String getShareString(Spotlight eventDetail) {
        Context ctx = MyApplication.getInstance();
        String title = eventDetail.getTitle();
        // With no start time the date part is empty rather than null.
        String date = eventDetail.getStartTime() != null ?
                toDateString(eventDetail.getStartTime()) : "";
        String link = getEventDeeplink(eventDetail.getEventId());
        if (eventDetail.getEventType() == 2) {
            return ctx.getString(R.string.share_spotlight, DEEPLINK_DMF);
        } else if (eventDetail.getEventType() == 3) {
            return ctx.getString(R.string.share_event,
                    getNonNullString(title),
                    getNonNullString(date),
                    link);
        } else if (eventDetail.getEventType() == 1) {
            return ctx.getString(R.string.share_news_play_video,
                    getNonNullString(eventDetail.getDescription()),
                    link);
        } else if (eventDetail.getEventType() == 0) {
            return ctx.getString(R.string.share_news_play_video,
                    getNonNullString(eventDetail.getDescription()),
                    link);
        } else {
            return ctx.getString(R.string.share_news_play_video,
                    getNonNullString(eventDetail.getDescription()),
                    link);
        }
    }

    /**
     * Same dd MMM yyyy layout as TimeUtil.toLongDate(DateTime), but null gives an empty string.
     */
    public static String toDateString(DateTime dateTime) {
        if (dateTime != null) {
            String long_month_format = "dd MMM yyyy";
            return DateTimeFormat.forPattern(long_month_format).print(dateTime);
        } else{
            return "";
        }
    }

    /**
     * Like the gallery and live builders below, this fills one string resource with the title,
     * which may be empty, and the item's deeplink.
     */
    public static String getTicketShareString(Spotlight eventDetail) {
        Context ctx = MyApplication.getInstance();
        String title = eventDetail.getTitle();
        String link = getEventDeeplink(eventDetail.getEventId());
        return ctx.getString(R.string.share_ticket_string, getNonNullString(title), link);
    }

    public static String getShareString(Gallery eventDetail) {
        Context ctx = MyApplication.getInstance();
        String title = eventDetail.getTitle();
        String link = getGalleryDeeplink(eventDetail.getGalleryId());
        return ctx.getString(R.string.share_immediate, getNonNullString(title), link);
    }

    public static String getGalleryItemShareString(Gallery eventDetail) {
        Context ctx = MyApplication.getInstance();
        String title = eventDetail.getTitle();
        String link = getGalleryDeeplink(eventDetail.getGalleryId());
        return ctx.getString(R.string.share_gallery_item, getNonNullString(title), link);
    }
    public static String getGalleryVideoShareString(Gallery eventDetail) {
        Context ctx = MyApplication.getInstance();
        String title = eventDetail.getTitle();
        String link = getGalleryDeeplink(eventDetail.getGalleryId());
        return ctx.getString(R.string.share_gallery_video, getNonNullString(title), link);
    }

    public static String getLiveShareString(Spotlight eventDetail) {
        Context ctx = MyApplication.getInstance();
        String title = eventDetail.getTitle();
        String link = getEventDeeplink(eventDetail.getEventId());
        return ctx.getString(R.string.share_live_streaming, getNonNullString(title), link);
    }

    /**
     * Fills the usage template with the two pre-formatted amounts, followed by the fixed DMF link.
     */
    public static String getDataUsageShareString(CharSequence usedData, CharSequence freeData) {
        return MyApplication.getInstance().getString(R.string.share_usage, usedData, freeData,
                DEEPLINK_DMF);
    }

    public static String getNonNullString(String string) {
        if (string == null) {
            return "";
        }
        return string;
    }

    /**
     * byte -> 12MB, 10.5GB, etc
     */
    public static String[] formatDataUsage(Context context, long bytes, boolean rounded) {
        // Without a context the unit resources can't be read, so a literal zero-byte result is
        // returned.
        if (context == null) return new String[]{"0","B"};
        float diff = bytes;
        // number compared with is less than 1024, since 1990MB->1.94GB fails
        int unit = R.string.at_b;
        // Each step divides by 1024 and moves up one unit, at most five times. Example:
        // 2,000,000,000 bytes gives 1953125 KB, then about 1907.3 MB, then about 1.86 GB, which is
        // below 900 and ends the chain.
        if (diff > 900) {
            unit = R.string.at_kb;
            diff = diff / 1024f;
        }
        if (diff > 900) {
            unit = R.string.at_mb;
            diff = diff / 1024f;
        }
        if (diff > 900) {
            unit = R.string.at_gb;
            diff = diff / 1024f;
        }
        if (diff > 900) {
            unit = R.string.at_tb;
            diff = diff / 1024f;
        }
        if (diff > 900) {
            unit = R.string.at_pb;
            diff = diff / 1024f;
        }
        String amount;
        // Values below 1 get two decimals. Values below 100 get one decimal when rounded and two
        // otherwise, and 100 or more gets one decimal. The 1.86 GB example therefore gives 1.9
        // when rounded and 1.86 when not. String.format uses the default locale, so the decimal
        // separator follows the device.
        if (diff < 1) {
            amount = String.format("%.2f", diff);
        } else if (diff < 10) {
            if (rounded) {
                amount = String.format("%.1f", diff);
            } else {
                // 1.94GB
                amount = String.format("%.2f", diff);
            }
        } else if (diff < 100) {
            if (rounded) {
                amount = String.format("%.1f", diff);
            } else {
                // 94.60GB
                amount = String.format("%.2f", diff);
            }
        } else {
            amount = String.format("%.1f", diff);
        }
        // Amount and unit label come back as separate elements, in that order.
        return new String[]{amount, context.getString(unit)};
    }

    /**
     * The unit letters H, M, D and W select a plural resource, which picks the singular or plural
     * form for amount. Any other letter falls back to plain text, so 3 and Y give 3 Y. The type
     * must not be null, because a switch on a null String throws.
     */
    public static String getValidityPeriod(Context context, int amount, String type) {
        int quantity = 0;
        switch (type) {
            case "H":
                quantity = R.plurals.val_hour;
                break;
            case "M":
                quantity = R.plurals.val_month;
                break;
            case "D":
                quantity = R.plurals.val_day;
                break;
            case "W":
                quantity = R.plurals.val_week;
                break;
        }
        // Zero works as the no-match value because generated resource ids are never 0.
        if (quantity == 0) {
            return amount + " " + type;
        }
        return context.getResources().getQuantityString(quantity, amount, amount);
    }

    /**
     * Hourly periods show the time of day with seconds; the other periods show only the date. An
     * unknown type adds nothing, so the current date is shown. For example, 7 and D give the date
     * seven days from now as dd MMM yyyy.
     */
    public static String getTopUpExipryDate(int amount, String type) {
        MutableDateTime startDate = MutableDateTime.now();
        switch (type) {
            case "H":
                startDate.addHours(amount);
                break;
            case "M":
                startDate.addMonths(amount);
                break;
            case "D":
                startDate.addDays(amount);
                break;
            case "W":
                startDate.addWeeks(amount);
                break;
        }
        MutableDateTime endDate = startDate;
        return TextUtils.equals("H", type) ? toDateTimeString(endDate.toDateTime())
                : toDateString(endDate.toDateTime());
    }

    public static String toDateTimeString(DateTime dateTime) {
        if (dateTime != null) {
            String format_time = "dd MMM yyyy h:mm:ssa";
            return DateTimeFormat.forPattern(format_time).print(dateTime);
        } else{
            return "";
        }
    }
    public static String toDateTimeNoSecondsString(DateTime dateTime) {
        if (dateTime != null) {
            String format_time = "dd MMM yyyy h:mm a";
            return DateTimeFormat.forPattern(format_time).print(dateTime);
        } else{
            return "";
        }
    }

    public static void themeSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.namaColorAccent);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.black);
    }

    /**
     * The amount is given in hundredths: 0 gives FREE, N/A in any letter case passes through as
     * N/A, and 1250 gives RM 1250, which the point insertion turns into RM 12.50.
     */
    public static String prettyMoney(String amount) {
        if ("0".equals(amount)) return "FREE";
        else if("N/A".equalsIgnoreCase(amount)) return "N/A";
        sb.setLength(0);
        sb.append("RM ");
        // If the amount isn't an integer, the padding is skipped and the text is appended as
        // given.
        try {
            int amt2dec = Integer.valueOf(amount);
            // Below 100, a leading zero is added so that the point inserted below has a digit in
            // front of it; below 10, a second one, so "5" gives "RM 0.05".
            if (amt2dec < 100) {
                sb.append("0");
            }
            if (amt2dec < 10) {
                sb.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append(amount);
        // Inserting the point two characters from the end turns RM 005 into RM 0.05.
        sb.insert(sb.length() - 2, ".");
        return sb.toString();
    }


    /**
     * DAILY and MONTHLY have their own suffixes, and any other value gives /week.
     */
    public static String prettyDuration(@Constant.CtRenewalType int type) {
        switch (type) {
            case Constant.CtRenewalType.DAILY:
                return "/day";
            case Constant.CtRenewalType.MONTHLY:
                return "/month";
            default:
                return "/week";
        }
    }
}
