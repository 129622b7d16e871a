/*
 * A shared test scaffold with one GreenMail server per test class, mailboxes and seen files reset
 * before each test, and helpers that deliver mail, read mailboxes, build encoded settings and run
 * a Melten service to its END message. Tests usually deliver first, then call runOnce, then
 * inspect the mailboxes.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * GreenMail on localhost ports 25 (SMTP) and 110 (POP3), the ports that Melten uses. Each test
 * starts with empty mailboxes and no *.obj file of seen mail in the working folder (target/).
 */
abstract class MailServerTestBase {
  /**
   * Static and set in startServer, so every test of a class shares one running server; the helpers
   * assume it has started.
   */
  static GreenMail server;

  @BeforeAll
  static void startServer() {
    server = new GreenMail(new ServerSetup[] {ServerSetup.SMTP, ServerSetup.POP3});
    server.start();
  }

  @AfterAll
  static void stopServer() {
    server.stop();
  }

  @BeforeEach
  void emptyMailboxes() throws Exception {
    server.purgeEmailFromAllMailboxes();
    // With the seen files gone, no mail counts as already handled by an earlier test.
    for (File seen : new File(".").listFiles((dir, name) -> name.endsWith(".obj"))) {
      seen.delete();
    }
  }

  /** Puts a mail into the mailbox of user@localhost, who logs in as user with "secret". */
  static void deliver(String user, String from, String subject, String body) throws Exception {
    MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
    msg.setFrom(new InternetAddress(from));
    msg.setRecipients(Message.RecipientType.TO, user + "@localhost");
    // Both subject and body use iso-2022-jp, so Japanese text survives the trip.
    msg.setSubject(subject, "iso-2022-jp");
    msg.setText(body, "iso-2022-jp");
    msg.setSentDate(new Date());
    // setUser gives the address a login of the bare user name and the password secret.
    server.setUser(user + "@localhost", user, "secret").deliver(msg);
  }

  static MimeMessage[] mailbox(String address) {
    return server.getReceivedMessagesForDomain(address);
  }

  static List<String> subjects(String address) throws Exception {
    List<String> list = new ArrayList<>();
    for (MimeMessage m : mailbox(address)) {
      list.add(m.getSubject());
    }
    return list;
  }

  /** The poppassword form that Melten.decode reads. */
  static String encode(String text) throws Exception {
    byte[] bytes = text.getBytes("SJIS");
    // For "secret", 6 bytes, plus is 13 * 13 = 169, so the text starts 000000a9; each byte b then
    // becomes (169 + b) squared, written as eight hex digits.
    int plus = (bytes.length + 7) * (bytes.length + 7);
    StringBuilder sb = new StringBuilder(String.format("%08x", plus));
    for (byte b : bytes) {
      sb.append(String.format("%08x", (plus + (b & 0xff)) * (plus + (b & 0xff))));
    }
    return sb.toString();
  }

  /** Settings for one run of the account on localhost; more is put inside MELTEN. */
  static String settings(String account, String accountAttributes, String more) throws Exception {
    // The password always goes in encoded, and accountAttributes is pasted into the ACCOUNT tag as
    // given.
    return "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?><MELTEN version=\"v1.1\">"
        + "<ACCOUNT popserver=\"localhost\" popaccount=\"" + account + "\" poppassword=\""
        + encode("secret") + "\" smtpserver=\"localhost\" interval=\"0\" " + accountAttributes
        + "/>" + more + "</MELTEN>";
  }

  /** Starts the service on PLAIN_XML_STRING settings and waits for its END message. */
  static void runOnce(String settings) throws Exception {
    Melten melten = new Melten(settings, Melten.PLAIN_XML_STRING);
    CountDownLatch end = new CountDownLatch(1);
    melten.addMeltenListener((cmd, msg) -> {
      if (cmd == MeltenListener.END) end.countDown();
    });
    melten.start();
    // Fails with "no END message" after 30 seconds instead of hanging.
    assertTrue(end.await(30, TimeUnit.SECONDS), "no END message");
  }

  static String body(MimeMessage msg) throws Exception {
    // Removes carriage returns so tests can match bodies against plain \n.
    return ((String) msg.getContent()).replace("\r", "");
  }
}
