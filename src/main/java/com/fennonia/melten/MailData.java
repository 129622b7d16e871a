/*
 * A plain holder for the header fields and text of one received mail, filled through its setters
 * and read back through its getters; it does no checking, so any field may be null.
 */
package com.fennonia.melten;

/**
 * One received mail as MailReceiver hands it to Melten.
 */
public class MailData {
  private String from;
  private String[] to;
  private String[] cc;
  private String subject;
  private String date;
  private String message;

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public String[] getTo() {
    return to;
  }

  /**
   * Keeps the caller's array itself, not a copy, so later changes to it show through getTo; setCc
   * does the same.
   */
  public void setTo(String[] to) {
    this.to = to;
  }

  public String[] getCc() {
    return cc;
  }

  public void setCc(String[] cc) {
    this.cc = cc;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
