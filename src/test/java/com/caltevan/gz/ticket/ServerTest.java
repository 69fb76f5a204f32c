/*
 * Starts the test ticket server before each test and stops it after, so each Robolectric subclass
 * works against a fresh server.
 */
package com.caltevan.gz.ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ticketserver.TicketServer;

/**
 * A Robolectric test against the server replacement: it runs for each test. A subclass's own
 * setup goes in a @Before of another name (it runs after this one, with the server up).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        TicketServer.start();
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when a test fails, so the server is stopped every time.
        TicketServer.stop();
    }
}
