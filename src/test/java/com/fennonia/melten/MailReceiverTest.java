/*
 * Runs MailReceiver against the GreenMail POP3 server of the base class. One test swaps in a store
 * provider to count closes over two polls. The other delivers a readable mail and an unreadable
 * one, then checks what receive returns and what it saves as seen.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.mail.pop3.POP3Store;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class MailReceiverTest extends MailServerTestBase {
  /** A POP3 store that counts how often it is closed. */
  public static class CountingStore extends POP3Store {
    /**
     * Static, so it counts across every store the session creates; the test resets it before use.
     */
    static int closed;

    public CountingStore(Session session, URLName url) {
      super(session, url);
    }

    @Override
    public synchronized void close() throws MessagingException {
      closed++;
      super.close();
    }
  }

  @Test
  void eachPollClosesItsStore() throws Exception {
    Session session = Session.getInstance(new Properties());
    // Registering this provider makes the session open CountingStore for the pop3 protocol.
    session.setProvider(new Provider(Provider.Type.STORE, "pop3", CountingStore.class.getName(), "test", null));
    server.setUser("closing@localhost", "closing", "secret");
    MailReceiver receiver = new MailReceiver("closing", "secret", "localhost", "pop3", 0);
    CountingStore.closed = 0;
    receiver.receive(session);
    receiver.receive(session);
    assertEquals(2, CountingStore.closed);
  }

  @Test
  void aMailThatFailsToReadIsNotSavedAsSeen() throws Exception {
    deliver("broken", "dave@localhost", "good", "");
    MimeMessage bad = new MimeMessage(Session.getInstance(new Properties()));
    // The From value has no closing '>', which is what makes this mail fail to read.
    bad.setHeader("From", "<dave@localhost");
    bad.setSubject("bad");
    bad.setSentDate(new Date());
    bad.setText("");
    server.setUser("broken@localhost", "broken", "secret").deliver(bad);

    MailData[] items = new MailReceiver("broken", "secret", "localhost", "pop3", 0)
        .receive(Session.getInstance(new Properties()));
    assertEquals(1, items.length);
    // broken_localhost.obj holds a MailHeader array: only the good mail is recorded and the next
    // slot stays null.
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("broken_localhost.obj"))) {
      MailHeader[] seen = (MailHeader[]) in.readObject();
      assertEquals("good", seen[0].getSubject());
      assertNull(seen[1]);
    }
  }
}
