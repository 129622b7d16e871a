/*
 * Checks that Melten reads the same settings from all four input forms and refuses bad input. xml
 * builds the settings with an encoded Japanese password, and assertRead compares the fields Melten
 * fills, including the decoded password and the first FORWARD name.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
  static String xml(String version) throws Exception {
    return "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?><MELTEN version=\"" + version + "\">"
        + "<ACCOUNT popserver=\"pop.example\" popaccount=\"alice\" poppassword=\""
        + MailServerTestBase.encode("秘密pw") + "\" smtpserver=\"smtp.example\" interval=\"5\"/>"
        + "<FORWARD name=\"ボブ\" address=\"bob@example\" adjust=\"NONE\"/></MELTEN>";
  }

  static void assertRead(Melten melten) {
    assertEquals("pop.example", melten.popserver);
    assertEquals("alice", melten.user);
    assertEquals("秘密pw", melten.password);
    assertEquals("smtp.example", melten.smtpserver);
    assertEquals(5, melten.interval);
    assertEquals("ボブ", melten.fwds[0].name);
  }

  @Test
  void readsAllFourFormats(@TempDir Path dir) throws Exception {
    byte[] sjis = xml("v1.1").getBytes("SJIS");
    // The encoded forms are MIME Base64 of the Shift_JIS bytes, and the file form stores that text
    // as US-ASCII.
    String encoded = Base64.getMimeEncoder().encodeToString(sjis);
    Path plain = Files.write(dir.resolve("plain.xml"), sjis);
    Path dat = Files.write(dir.resolve("melten.dat"), encoded.getBytes("US-ASCII"));

    assertRead(new Melten(xml("v1.1"), Melten.PLAIN_XML_STRING));
    assertRead(new Melten(encoded, Melten.ENCODED_XML_STRING));
    assertRead(new Melten(plain.toString(), Melten.PLAIN_XML_FILE));
    assertRead(new Melten(dat.toString(), Melten.ENCODED_XML_FILE));
  }

  @Test
  void refusesAnotherVersionAndAMissingFile(@TempDir Path dir) {
    // A v1.0 document makes the constructor throw with exactly this message.
    Exception e = assertThrows(Exception.class, () -> new Melten(xml("v1.0"), Melten.PLAIN_XML_STRING));
    assertEquals("データのバージョンが合いません", e.getMessage());
    // A missing encoded file reaches the caller as FileNotFoundException.
    assertThrows(FileNotFoundException.class,
        () -> new Melten(dir.resolve("melten.dat").toString(), Melten.ENCODED_XML_FILE));
  }
}
