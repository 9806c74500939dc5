/*
 * Defines results for claiming a ticket and for loading one ticket or a ticket list. The ticket
 * loads carry Spotlight objects, while a successful claim carries a Ticket. Each failure class
 * carries no data.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.model.Ticket;

/**
 * Groups the ticket events as static nested classes.
 */
public class TicketEvent {
    public static class OnClaimTicket {
        private final Ticket ticket;

        public OnClaimTicket(Ticket ticket) {
            this.ticket = ticket;
        }

        public Ticket getTicket() {
            return ticket;
        }
    }

    public static class OnClaimTicketFailed {
    }

    /**
     * Holds a Spotlight, the same type that SpotlightEvent.OnGetEvent carries.
     */
    public static class OnGetTicket {
        private final Spotlight item;

        public OnGetTicket(Spotlight item) {
            this.item = item;
        }

        public Spotlight getItem() {
            return item;
        }
    }

    public static class OnGetTicketFailed {
    }

    public static class OnGetTicketList {
        private final List<Spotlight> list;

        public OnGetTicketList(List<Spotlight> list) {
            this.list = list;
        }

        public List<Spotlight> getList() {
            return list;
        }
    }

    public static class OnGetTicketListFailed {
    }
}
