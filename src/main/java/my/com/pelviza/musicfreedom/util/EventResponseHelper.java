/*
 * Sets a spotlight button's text, background, text colour, visibility and enabled state for one
 * stage of a claim or live event, branching on Spotlight.getEventType() values 0 to 3. The caller
 * picks which stage method to call. Branches that set only visibility and enabled state leave
 * text, background and colour as an earlier call set them. For other type values, only onLiveMode
 * and onLiveEnded change the button, through their lines before the switch.
 */
package my.com.pelviza.musicfreedom.util;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Spotlight;

/**
 * This class handle the event client UI condition based on the current claiming stage
 */

public class EventResponseHelper {
    public static void onNoClaimPeriod(@NonNull Button btn, Spotlight item) {
        // Hides the button regardless of event type; the item is not read.
        btn.setVisibility(View.GONE);
    }

    /**
     * For types 0 to 3 the button keeps its layout space but is invisible and disabled.
     */
    public static void onPreClaimPeriod(@NonNull Button btn, Spotlight item) {
        switch (item.getEventType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(false);
                break;
        }
    }

    public static void onWithinClaimPeriod(@NonNull Button btn, Spotlight item) {
        switch (item.getEventType()) {
            case 0:
                // Type 0 picks the label by remaining tickets: exactly 0 gives sold out, any other
                // count gives claim now. The button stays enabled either way.
                if (item.getTicketRemaining() == 0)
                    btn.setText(R.string.text_sold_out);
                else
                    btn.setText(R.string.text_claim_now);
                btn.setBackgroundResource(R.drawable.selector_button_yellow);
                btn.setTextColor(Color.BLACK);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                break;
            case 1:
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                btn.setText(R.string.text_claim_ongoing);
                btn.setBackgroundResource(R.drawable.selector_button_yellow);
                btn.setTextColor(Color.BLACK);
                break;
            // Type 2 never shows a button during the claim period.
            case 2:
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(false);
                break;
            case 3:
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                btn.setBackgroundResource(R.drawable.selector_button_yellow);
                btn.setTextColor(Color.BLACK);
                btn.setText(R.string.text_check_traffic);
                break;
        }
    }

    public static void onEndClaimPeriod(@NonNull Button btn, Spotlight item) {
        switch (item.getEventType()) {
            case 0:
                // Removed from layout, yet the text and style are still set, so they remain if a
                // later call only changes visibility.
                btn.setVisibility(View.GONE);
                btn.setText(R.string.text_sold_out);
                btn.setBackgroundResource(R.drawable.selector_button_yellow);
                btn.setTextColor(Color.BLACK);
                btn.setEnabled(false);
                break;
            case 1:
            case 2:
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(false);
                break;
            // Type 3 stays visible but disabled, shown in grey with white text.
            case 3:
                btn.setVisibility(View.VISIBLE);
                btn.setText(R.string.text_claim_ended);
                btn.setBackgroundResource(R.drawable.selector_button_grey);
                btn.setTextColor(Color.WHITE);
                btn.setEnabled(false);
                break;
        }
    }

    public static void onIsRoi(@NonNull Button btn, Spotlight item) {
        // Types 0 and 2 hide the button; types 1 and 3 show an enabled blue button with different
        // labels.
        switch (item.getEventType()) {
            case 0:
            case 2:
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(false);
                break;
            case 1:
                btn.setText(R.string.text_traffic_left);
                btn.setBackgroundResource(R.drawable.selector_button_blue);
                btn.setTextColor(Color.BLACK);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                break;
            case 3:
                btn.setText(R.string.text_play);
                btn.setBackgroundResource(R.drawable.selector_button_blue);
                btn.setTextColor(Color.BLACK);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                break;
        }
    }

    public static void onClaimedItem(@NonNull Button btn, Spotlight item) {
        // Sets only the label, visibility and enabled state, so the background and text colour
        // stay as an earlier stage left them.
        switch (item.getEventType()) {
            case 0:
                btn.setText(R.string.text_view_ticket);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                break;
            case 1:
                btn.setText(R.string.text_claimed);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                break;
            case 2:
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(false);
                break;
            case 3:
                btn.setText(R.string.text_traffic_balance);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                break;
        }
    }

    public static void onLiveMode(@NonNull Button btn, Spotlight item) {
        // Shown and enabled before the switch, so any type not listed below also ends up visible
        // and enabled.
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(true);
        switch (item.getEventType()) {
            case 0:
            case 1:
            case 3:
                btn.setText(R.string.text_live);
                btn.setBackgroundResource(R.drawable.selector_button_green);
                btn.setTextColor(Color.WHITE);
                btn.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Type 2 overrides those defaults and is hidden and disabled.
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(false);
        }
    }

    public static void onLiveEnded(@NonNull Button btn, Spotlight item) {
        // Disabled for every type; only type 3 stays visible, showing a green play button.
        btn.setEnabled(false);
        switch (item.getEventType()) {
            case 0:
            case 1:
            case 2:
                btn.setVisibility(View.INVISIBLE);
                break;
            case 3:
                btn.setVisibility(View.VISIBLE);
                btn.setText(R.string.text_play);
                btn.setBackgroundResource(R.drawable.selector_button_green);
                btn.setTextColor(Color.WHITE);
                break;
        }
    }
}
