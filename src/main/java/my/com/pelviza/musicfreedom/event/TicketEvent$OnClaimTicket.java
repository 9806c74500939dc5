package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.Ticket;

public class TicketEvent$OnClaimTicket {
        private final Ticket ticket;

        public TicketEvent$OnClaimTicket(Ticket ticket) {
            // The ticket is stored as passed and may be null; nothing checks it.
            this.ticket = ticket;
        }

        public Ticket getTicket() {
            return ticket;
        }
    }
