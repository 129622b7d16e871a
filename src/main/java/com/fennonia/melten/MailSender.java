/*
 * Sends plain-text mail through the JavaMail Transport using the given Session's settings. Each
 * message gets one sender, one reply-to and one TO address, with the recipient's display name,
 * subject and body encoded in iso-2022-jp and the current time as sent date. One overload sends a
 * single text; the other sends one message per text element, numbering subjects when there are
 * several.
 */
package com.fennonia.melten;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {
  final static String CHARSET = "iso-2022-jp";

  public MailSender() {
  }

  public synchronized void send(Session session, String from, String rep,
                                String toName,
                                String to, String sbj, String txt) throws Exception {
    try {
      MimeMessage mime = new MimeMessage(session);

      InternetAddress eFrom = new InternetAddress(from);
      InternetAddress[] eReps = new InternetAddress[1];
      eReps[0] = new InternetAddress(rep);
      InternetAddress[] eTo = new InternetAddress[1];

      // Without a display name the address string is parsed as given; otherwise the name is
      // encoded in CHARSET.
      if (toName == null)
        eTo[0] = new InternetAddress(to);
      else
        eTo[0] = new InternetAddress(to, toName, CHARSET);

      mime.setFrom(eFrom);
      mime.setReplyTo(eReps);
      mime.setRecipients(Message.RecipientType.TO, eTo);
      mime.setSubject(sbj, CHARSET);
      mime.setText(txt, CHARSET);
      mime.setSentDate(new java.util.Date());
      Transport.send(mime);
    } catch (Exception e) {
      // Errors are printed, then passed on to the caller.
      e.printStackTrace();
      throw e;
    }
  }

  public synchronized void send(Session session, String from, String rep,
                                String toName,
                                String to, String sbj, String[] txt) throws Exception {
    try {
      // An empty array sends nothing; a failure stops the loop, and messages already sent stay
      // sent.
      for (int i = 0; i < txt.length; i++) {
        MimeMessage mime = new MimeMessage(session);

        InternetAddress eFrom = new InternetAddress(from);
        InternetAddress[] eReps = new InternetAddress[1];
        eReps[0] = new InternetAddress(rep);
        InternetAddress[] eTo = new InternetAddress[1];

        if (toName == null)
          eTo[0] = new InternetAddress(to);
        else
          eTo[0] = new InternetAddress(to, toName, CHARSET);

        mime.setFrom(eFrom);
        mime.setReplyTo(eReps);
        mime.setRecipients(Message.RecipientType.TO, eTo);

        // split messages get a "(n/total)" suffix on the subject
        String subject = sbj;
        // Example: subject "Report" with three texts gives "Report(1/3)" to "Report(3/3)"; a
        // single text keeps "Report".
        if (txt.length > 1)
          subject += "(" + (i + 1) + "/" + txt.length + ")";

        mime.setSubject(subject, CHARSET);
        mime.setText(txt[i], CHARSET);
        mime.setSentDate(new java.util.Date());
        Transport.send(mime);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }
}
