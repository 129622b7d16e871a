/*
 * Serializable pair of a mail's subject and sent date, used to tell whether a message was seen
 * before; either field stays null when reading it from the Message throws.
 */
package com.fennonia.melten;

import java.io.Serializable;

import javax.mail.Message;

public class MailHeader implements Serializable {
  private String subject;
  private java.util.Date sentDate;

  public MailHeader() {
  }

  public MailHeader(Message msg) {
    try {
      subject = msg.getSubject();
    } catch (Exception e) {
    }
    try {
      sentDate = msg.getSentDate();
    } catch (Exception e) {
    }
  }

  public MailHeader(String subject, java.util.Date sentDate) {
    this.subject = subject;
    this.sentDate = sentDate;
  }

  public String getSubject() {
    return subject;
  }

  public java.util.Date getSentDate() {
    return sentDate;
  }

  /**
   * A pair of nulls counts as equal; a null argument throws inside the try and yields false.
   */
  public boolean equals(MailHeader obj) {
    try {
      String str1 = getSubject();
      String str2 = obj.getSubject();
      if (str1 != null && str2 != null && str1.equals(str2) ||
          str1 == null && str2 == null) {
        java.util.Date date1 = getSentDate();
        java.util.Date date2 = obj.getSentDate();
        if (date1 == null && date2 == null)
          return true;

        if (date1 != null && date2 != null &&
            date1.equals(date2)) return true;
      }
    } catch (Exception e) {
    }

    return false;
  }
}
