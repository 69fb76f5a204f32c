/*
 * Holds the ticket id returned for a ticket request.
 */
package com.caltevan.gz.ticket.data.bean;

public class TicketResult {
    private String ticketId;

    public String getTicketId() {
        return ticketId;
    }
}
