/*
 * Fetches mail from a server's INBOX and turns messages not seen on the previous fetch into
 * MailData items. Seen messages are tracked as MailHeader subject and date pairs in lastHeaders,
 * which is persisted to a per-account object file so it survives restarts. The constructor loads
 * that file; each successful receive compares every message against the list, then replaces and
 * rewrites it. receive and the file helpers are synchronized on the instance, so concurrent
 * fetches on one receiver do not interleave their header updates.
 */
package com.fennonia.melten;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailReceiver {
  static final String FOLDERNAME = "INBOX";

  private String account;
  private String password;
  private String host;
  private String protocol;
  /**
   * Size cap in kilobytes, where 0 means no cap; limBytes holds the same cap in bytes.
   */
  private int limit;
  private int limBytes;
  private MailHeader[] headers;
  private MailHeader[] lastHeaders;
  private String filename;

  public MailReceiver(String account, String password, String host,
                      String protocol, int limit) {
    this.account = account;
    this.password = password;
    this.host = host;
    this.protocol = protocol;
    this.limit = limit;
    this.limBytes = limit * 1024;

    // One file per account and host, relative to the working directory; account "user" on host
    // "mailhost" gives "user_mailhost.obj".
    filename = account + "_" + host + ".obj";

    // Null when the file is missing or unreadable, so the first receive treats every message as
    // new.
    lastHeaders = readHeaders();
  }

  /**
   * Uses the pop3 protocol whatever protocol was given and lets any failure reach the caller; the
   * finally block still closes folder and store.
   */
  public void test(Session sess) throws Exception {
    Store store = sess.getStore("pop3");
    Folder folder = null;
    try {
      store.connect(host, account, password);
      folder = store.getDefaultFolder().getFolder(FOLDERNAME);
      folder.open(Folder.READ_ONLY);
      folder.getMessages();
      folder.close(false);
    } finally {
      close(folder, store);
    }
  }

  /**
   * Returns null when anything outside the per-message loop fails, leaving lastHeaders and the
   * file as they were; otherwise the new messages, possibly none.
   */
  public synchronized MailData[] receive(Session sess) {
    MailData[] items = null;
    Store store = null;
    Folder folder = null;
    try {
      store = sess.getStore(protocol);
      store.connect(host, account, password);

      folder = store.getDefaultFolder().getFolder(FOLDERNAME);
      folder.open(Folder.READ_ONLY);
      Message[] messages = folder.getMessages();

      // Holds every message in the folder, seen or not, and replaces the saved list. A mail is new
      // only if it was absent on the previous call. A mail that fails to read stays out of the list,
      // so the next call tries it again.
      MailHeader[] headers = new MailHeader[messages.length];
      Vector v = new Vector();
      for (int i = 0; i < messages.length; i++) {
        try {
          headers[i] = new MailHeader(messages[i]);

          boolean newone = true;
          if (lastHeaders != null) {
            for (int j = 0; j < lastHeaders.length; j++) {
              // A null saved entry, left by a failed read, never matches, since equals returns
              // false for it.
              if (headers[i].equals(lastHeaders[j])) {
                newone = false;
                break;
              }
            }
            if (!newone) continue;
          }

          Date sentDate = messages[i].getSentDate();
          String sbj = messages[i].getSubject();

          int size = -1;
          // Only a MimeMessage gives a size; otherwise size stays -1 and never reaches the limit
          // below.
          if (messages[i] instanceof MimeMessage) {
            size = ((MimeMessage) messages[i]).getSize();
          }

          Address[] frm = messages[i].getFrom();
          String from = "";
          // Only the first sender is used: its bare address for an InternetAddress, else its
          // toString form.
          if (frm != null) {
            if (frm[0] instanceof InternetAddress)
              from = ((InternetAddress) frm[0]).getAddress();
            else from += frm[0];
          }

          Address[] adrsTo = messages[i].getRecipients(Message.RecipientType.TO);
          // TO and CC stay null, not empty, when the message has no such recipients.
          String[] to = null;
          if (adrsTo != null) {
            to = new String[adrsTo.length];
            for (int j = 0; j < adrsTo.length; j++) {
              if (adrsTo[j] instanceof InternetAddress)
                to[j] = ((InternetAddress) adrsTo[j]).getAddress();
              else to[j] = adrsTo[j].toString();
            }
          }

          Address[] adrsCc = messages[i].getRecipients(Message.RecipientType.CC);
          String[] cc = null;
          if (adrsCc != null) {
            cc = new String[adrsCc.length];
            for (int j = 0; j < adrsCc.length; j++) {
              if (adrsCc[j] instanceof InternetAddress)
                cc[j] = ((InternetAddress) adrsCc[j]).getAddress();
              else cc[j] = adrsCc[j].toString();
            }
          }

          String date = "";
          if (sentDate != null) {
            // Uses the default locale's date-time style, so the text varies with the JVM locale.
            date = DateFormat.getDateTimeInstance().format(sentDate);
          }

          String msg = "";
          // Example: limit 100 gives limBytes 102400, so a message of 102400 bytes or more gets
          // this placeholder instead of its body.
          if (limit != 0 && size >= limBytes) { // size over limit
            msg = "<< SIZE OVER " + limit + "KB >>";
          } else {
            Object obj = null;
            try {
              // A failure to read the content leaves an empty body rather than dropping the
              // message.
              obj = messages[i].getContent();
            } catch (Exception e) {}

            if (obj == null) {
              msg = "";
            } else if (obj instanceof String) {
              msg = (String) obj;
            } else if (obj instanceof MimeMultipart) {
              // Only the first part is read, and only String content is kept; anything else leaves
              // the body empty.
              MimeBodyPart bodyPart = (MimeBodyPart) ((MimeMultipart) obj).getBodyPart(0);
              obj = bodyPart.getContent();
              if (obj instanceof String) {
                msg = (String) obj;
              }
            }
          }

          MailData data = new MailData();
          data.setFrom(from);
          data.setTo(to);
          data.setCc(cc);
          data.setSubject(sbj);
          data.setDate(date);
          data.setMessage(msg);
          v.addElement(data);
        } catch (MessagingException e) {
          headers[i] = null;
          System.out.println(e.toString());
        } catch (Exception e) {
          headers[i] = null;
          System.out.println(e.toString());
        }
      }

      // Closed before headers are saved, so a failure here returns null and keeps the old list.
      folder.close(false);

      items = new MailData[v.size()];
      for (int i = 0; i < v.size(); i++) {
        items[i] = (MailData) v.elementAt(i);
      }

      // writeHeaders prints and ignores file errors, so this in-memory list can be newer than the
      // file.
      lastHeaders = headers;
      writeHeaders(lastHeaders);
    } catch (NoSuchProviderException e) {
      System.out.println(e.toString());
    } catch (MessagingException e) {
      System.out.println(e.toString());
    } catch (Exception e) {
      System.out.println(e.toString());
    } finally {
      close(folder, store);
    }

    return items;
  }

  private synchronized MailHeader[] readHeaders() {
    // Any failure, such as a missing file or data of another class, yields null rather than an
    // exception.
    MailHeader[] array = null;
    try (FileInputStream file = new FileInputStream(filename);
         ObjectInputStream in = new ObjectInputStream(file)) {
      array = (MailHeader[]) in.readObject();
    } catch (Exception e) {
    }

    return array;
  }

  private synchronized void writeHeaders(MailHeader[] array) {
    try (FileOutputStream file = new FileOutputStream(filename);
         ObjectOutputStream out = new ObjectOutputStream(file)) {
      out.writeObject(array);
    } catch (Exception e) {
      System.out.println(e.toString());
    }
  }

  // Closes what receive or test left open; an error while closing is of no use to their callers.
  private static void close(Folder folder, Store store) {
    try {
      if (folder != null && folder.isOpen()) folder.close(false);
    } catch (MessagingException e) {
    }
    try {
      if (store != null) store.close();
    } catch (MessagingException e) {
    }
  }
}
