/*
 * Runs the forwarding service end to end against GreenMail. Each test delivers mail to an account,
 * starts one run from settings built by the base class, then reads what reached the forward
 * addresses. The tests cover reshaped subjects and headers, seen-mail memory between runs, RULE
 * filters, stop and restart by subject, the size limit, LINE, SMALL and DIVIDE shaping, several
 * settings files, per-account SMTP servers and failed sends. The last test calls divide directly.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeltenRunTest extends MailServerTestBase {
  static final String NOTICE = "試用期間が終了しました";

  @Test
  void forwardsNewMailToEachAddressReshaped() throws Exception {
    deliver("fwd", "dave@localhost", "こんにちは", "本文です");
    runOnce(settings("fwd", "",
        "<FORWARD address=\"bob@localhost\" name=\"Bob\" adjust=\"NONE\" subjectheader=\"[fw] \">"
        + "<HEADER subject=\"TRUE\" from=\"TRUE\" to=\"TRUE\">メル転より</HEADER></FORWARD>"
        + "<FORWARD address=\"carol@localhost\" adjust=\"NONE\" subject=\"fixed\"/>"));

    MimeMessage[] bob = mailbox("bob@localhost");
    assertEquals(1, bob.length);
    // subjectheader is put in front of the original subject, while carol's subject attribute
    // replaces the subject outright.
    assertEquals("[fw] こんにちは", bob[0].getSubject());
    String text = body(bob[0]);
    // If the notice were missing, indexOf would give -1 and this order check would still pass, so
    // the next assert checks that it is present.
    assertTrue(text.indexOf(NOTICE) < text.indexOf("メル転より\nSUBJECT: こんにちは\n"
        + "FROM: dave@localhost\nTO: fwd@localhost\n\n本文です"), text);
    assertTrue(text.contains(NOTICE), text);
    assertEquals(List.of("fixed"), subjects("carol@localhost"));
  }

  @Test
  void secondRunForwardsOnlyWhatArrivedSinceTheFirst() throws Exception {
    String config = settings("again", "",
        "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>");
    deliver("again", "dave@localhost", "first", "1");
    runOnce(config);
    deliver("again", "dave@localhost", "second", "2");
    runOnce(config);
    assertEquals(List.of("first", "second"), subjects("bob@localhost"));
  }

  @Test
  void ruleForwardsOnlyMatchingSenderOrSubject() throws Exception {
    deliver("rule", "x@other.example", null, "no subject");
    deliver("rule", "x@other.example", "spam", "no");
    deliver("rule", "a@friends.example", "hi", "by address");
    deliver("rule", "x@other.example", "urgent news", "by subject");
    // A mail passes when its sender contains an INADDRESS text or its subject contains an
    // INSUBJECT text; spam and the subjectless mail match neither.
    runOnce(settings("rule", "",
        "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/><RULE>"
        + "<INADDRESS>@friends.example</INADDRESS><INSUBJECT>urgent</INSUBJECT></RULE>"));
    assertEquals(List.of("hi", "urgent news"), subjects("bob@localhost"));
  }

  @Test
  void stopAndRestartBySubject() throws Exception {
    deliver("remote", "dave@localhost", "melten_stop", "");
    deliver("remote", "dave@localhost", "while stopped", "");
    deliver("remote", "dave@localhost", "melten_restart", "");
    deliver("remote", "dave@localhost", "after restart", "");
    runOnce(settings("remote", "", "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>"));
    // The stop mail and the one after it are held back, and forwarding resumes with the restart
    // mail itself.
    assertEquals(List.of("melten_restart", "after restart"), subjects("bob@localhost"));
  }

  @Test
  void mailOverRecvlimitIsForwardedAsSizeOver() throws Exception {
    deliver("big", "dave@localhost", "big", "x".repeat(2000));
    deliver("big", "dave@localhost", "small", "small body");
    // The SIZE OVER 1KB line shows recvlimit counts in kilobytes: the 2000-byte body ends with
    // that line instead of its text, while the short mail arrives whole.
    runOnce(settings("big", "recvlimit=\"1\"",
        "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>"));
    MimeMessage[] bob = mailbox("bob@localhost");
    assertTrue(body(bob[0]).endsWith("\n<< SIZE OVER 1KB >>"), body(bob[0]));
    assertTrue(body(bob[1]).endsWith("\nsmall body"), body(bob[1]));
  }

  @Test
  void adjustsLineAndSmallAndDividesIntoParts() throws Exception {
    deliver("shape", "dave@localhost", "news",
        "a-----b\n\n\n> quoted one\n> quoted two\n" + "y".repeat(1000));
    runOnce(settings("shape", "",
        "<FORWARD address=\"bob@localhost\" adjust=\"LINE\"/>"
        + "<FORWARD address=\"carol@localhost\" adjust=\"SMALL\"/>"
        + "<FORWARD address=\"dave@localhost\" adjust=\"NONE\">"
        + "<DIVIDE bytelength=\"150\" limit=\"3\"/></FORWARD>"));

    String line = body(mailbox("bob@localhost")[0]);
    // LINE cuts the dash run to two and drops the blank lines but keeps both quote lines.
    assertTrue(line.contains("\na--b\n> quoted one\n> quoted two\nyyy"), line);
    String small = body(mailbox("carol@localhost")[0]);
    // SMALL also cuts the first quote line to six characters plus the marker and drops the second;
    // the 1000 y's make the body long enough for it to act.
    assertTrue(small.contains("\na--b\n> quot[以下略]\nyyy"), small);

    MimeMessage[] parts = mailbox("dave@localhost");
    // The body is well over 1000 bytes, so 150-byte parts would number more than three; limit
    // keeps three, and each subject gets its (n/3) count.
    assertEquals(List.of("news(1/3)", "news(2/3)", "news(3/3)"), subjects("dave@localhost"));
    for (MimeMessage part : parts) {
      int size = body(part).getBytes(StandardCharsets.UTF_8).length;
      // Sizes are measured in UTF-8 after delivery, and up to two bytes over bytelength are
      // allowed.
      assertTrue(size >= 150 && size <= 152, "part of " + size + " bytes");
    }
  }

  @Test
  void mainStartsOneServicePerSettingsFile(@TempDir Path dir) throws Exception {
    deliver("main1", "dave@localhost", "one", "");
    deliver("main2", "dave@localhost", "two", "");
    String[] files = new String[2];
    for (int i = 0; i < 2; i++) {
      Path file = dir.resolve("m" + i + ".dat");
      String config = settings("main" + (i + 1), "", "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>");
      Files.write(file, Base64.getMimeEncoder().encode(config.getBytes("SJIS")));
      files[i] = file.toString();
    }
    Melten.main(files);
    // main returns before anything is sent, so this polls up to 100 times, 100 ms apart, for both
    // mails.
    for (int i = 0; i < 100 && mailbox("bob@localhost").length < 2; i++) {
      Thread.sleep(100);
    }
    List<String> got = subjects("bob@localhost");
    assertEquals(2, got.size());
    assertTrue(got.contains("one") && got.contains("two"), got.toString());
  }

  @Test
  void eachAccountSendsThroughItsOwnSmtpServer() throws Exception {
    deliver("own1", "dave@localhost", "one", "");
    deliver("own2", "dave@localhost", "two", "");
    String forward = "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>";
    runOnce(settings("own1", "", forward));
    // Only the SMTP host differs for own2; its mail never arriving shows the second run does not
    // fall back on localhost.
    runOnce(settings("own2", "", forward).replace("smtpserver=\"localhost\"", "smtpserver=\"nosuchhost.invalid\""));
    assertEquals(List.of("one"), subjects("bob@localhost"));
  }

  @Test
  void failedSendGoesOnWithTheOtherAddressesAndMails() throws Exception {
    deliver("fail", "dave@localhost", "m1", "");
    deliver("fail", "dave@localhost", "m2", "");
    runOnce(settings("fail", "",
        "<FORWARD address=\"not@@valid\" adjust=\"NONE\"/>"
        + "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>"));
    assertEquals(List.of("m1", "m2"), subjects("bob@localhost"));
  }

  @Test
  void licenseWithExpiredTrialStillAddsTheNotice() throws Exception {
    deliver("lic", "dave@localhost", "s", "body");
    runOnce(settings("lic", "", "<FORWARD address=\"bob@localhost\" adjust=\"NONE\"/>"
        + "<LICENSE install=\"" + encode("弐拾五年壱月壱日") + "\"/>"));
    assertTrue(body(mailbox("bob@localhost")[0]).contains(NOTICE));
  }

  @Test
  void divideKeepsShortTextWholeAndCutsAtBoundaries() {
    Melten melten = new Melten();
    // 5 characters fit in 10 and stay whole; 8 in parts of 4 give two; limit 2 keeps only the
    // first two of four parts; with 0 no part is dropped.
    assertArrayEquals(new String[] {"short"}, melten.divide("short", 10, 0));
    assertArrayEquals(new String[] {"abcd", "efgh"}, melten.divide("abcdefgh", 4, 0));
    assertArrayEquals(new String[] {"ab", "cd"}, melten.divide("abcdefgh", 2, 2));
    // Each of these characters counts as two bytes here: two make 4, within 5, the third would
    // make 6, and no character is split.
    assertArrayEquals(new String[] {"あい", "う"}, melten.divide("あいう", 5, 0));
  }
}
