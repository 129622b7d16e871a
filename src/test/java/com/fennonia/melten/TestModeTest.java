/*
 * Drives Melten.test against GreenMail and checks the last message it reports. Success sends a
 * test mail to bob, a wrong password fails the receive step, and an unresolvable SMTP host fails
 * the send step.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TestModeTest extends MailServerTestBase {
  static String lastMessage(int type, String password, String smtpserver) {
    List<String> messages = new ArrayList<>();
    server.setUser("tester@localhost", "tester", "secret");
    Melten melten = new Melten();
    melten.addMeltenListener((cmd, msg) -> {
      // Every message must come as a TEST command; the last one carries the result.
      assertEquals(MeltenListener.TEST, cmd);
      messages.add(msg);
    });
    melten.test(type, "localhost", "tester", password, smtpserver, "bob@localhost", null);
    // Throws if test reported nothing, since the list is then empty.
    return messages.get(messages.size() - 1);
  }

  @Test
  void reportsSuccessAgainstTheServer() throws Exception {
    assertEquals("テストは正常に終了しました。", lastMessage(0, "secret", "localhost"));
    assertEquals(List.of("MELTEN Test Mail"), subjects("bob@localhost"));
  }

  @Test
  void reportsAWrongPasswordAndAnUnreachableSmtpServer() {
    assertTrue(lastMessage(2, "wrong", "localhost").startsWith("受信に失敗しました"));
    assertTrue(lastMessage(1, "secret", "nosuchhost.invalid").startsWith("送信に失敗しました。"));
  }
}
