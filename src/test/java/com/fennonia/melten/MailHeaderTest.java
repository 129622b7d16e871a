/*
 * Pins down MailHeader equality: two headers match only when both subject and sent date match, two
 * all-null headers match each other, and a null subject or a null argument never matches a set
 * header.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class MailHeaderTest {
  @Test
  void sameSubjectAndSentDateMakeTheSameMail() {
    MailHeader mail = new MailHeader("s", new Date(1000));
    assertTrue(mail.equals(new MailHeader("s", new Date(1000))));
    assertTrue(new MailHeader(null, null).equals(new MailHeader(null, null)));
    assertFalse(mail.equals(new MailHeader("s", new Date(2000))));
    assertFalse(mail.equals(new MailHeader("t", new Date(1000))));
    assertFalse(mail.equals(new MailHeader(null, new Date(1000))));
    assertFalse(mail.equals((MailHeader) null));
  }
}
