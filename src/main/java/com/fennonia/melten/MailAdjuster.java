/*
 * Cleans up a plain-text mail body in two passes, then can shorten it further. adjust first walks
 * the text one character at a time, dropping the third and later characters of a run of one listed
 * decoration character and any line feed beyond two in a row. It then reads that result line by
 * line, trimming lines, dropping blank and bare quote-marker lines and skipping a quoted
 * original-message block. small runs adjust and, when the result is 500 bytes or more, collapses
 * each run of quoted lines into one clipped line.
 */
package com.fennonia.melten;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Arrays;

public class MailAdjuster {
  /**
   * Appended after every kept line, so output uses the platform line ending, not the input's.
   */
  String sep = System.getProperty("line.separator");

  public String adjust(String msg) {
    String stripmsg = "";

    // Characters whose runs are capped at two; nums[j] holds the current run length of patterns[j]
    // and drops to zero when another character comes.
    char[] patterns = {' ', '\t', '$', '-', '#', '*', '　', '・', '＊', '＃'};
    int[] nums = new int[patterns.length];
    for (int i = 0; i < nums.length; i++)
      nums[i] = 0;

    /*
    \n が３つ続いたら強制的に２つに、
    \r\n が３つ続いたら強制的に２つに
    */
    int bufcr = 0;
    // bufcr marks a carriage return waiting for its line feed, and bufnl counts line feeds since
    // the last ordinary character; any ordinary character clears both.
    int bufnl = 0;
    for (int i = 0; i < msg.length(); i++) {
      char c = msg.charAt(i);
      if (c == '\r') {
        // The carriage return is written back only just before a kept line feed, so a lone one
        // disappears.
        bufcr = 1;
        continue;
      }
      if (c == '\n') {
        bufnl++;
        // A line break ends every run, so the next line counts afresh.
        Arrays.fill(nums, 0);
        // Example: "a\n\n\n\nb" keeps the first two line feeds, giving "a\n\nb".
        if (bufnl > 2)
          continue;
        if (bufcr == 1) stripmsg += '\r';
      } else {
        bufcr = 0;
        bufnl = 0;

        boolean flg = false;
        for (int j = 0; j < patterns.length; j++) {
          if (c == patterns[j]) {
            nums[j]++;

            // c の数が 3 個以上だったら
            if (nums[j] > 2) flg = true;
            // The character is then dropped by the continue below; for example "-----" yields
            // "--".
            if (flg) break;

            // A tab is emitted as a space but counted in its own slot, so tab runs and space runs
            // are capped separately.
            if (c == '\t') c = ' ';
          } else {
            nums[j] = 0;
          }
        } // for

        if (flg) continue;
      }

      stripmsg += c;
    } // for

    // 改行などを整理
    String smallmsg = "";
    boolean ommit = false;

    // readLine splits on \n, \r or \r\n, so the endings kept above become sep here.
    LineNumberReader r = new LineNumberReader(new StringReader(stripmsg));
    try {
      String line = null;
      while ((line = r.readLine()) != null) {
        line = line.trim();
        if (line.equals("")) continue;
        if (line.equals(">") || line.equals(">>")) continue;

        // Lines are skipped from this marker up to and including the next line containing "件名 :";
        // without one, the rest is skipped.
        if (line.indexOf("--Original Message--") != -1) {
          ommit = true;
          continue;
        }

        if (ommit) {
          if (line.indexOf("件名 :") != -1) ommit = false;
          continue;
        }
        smallmsg += line + sep;
      }
    } catch (Exception e) {
      System.out.println(e.toString());
    }

    return smallmsg;
  }

  public String small(String msg) {
    String am = adjust(msg);
    // getBytes uses the platform default charset, so that charset decides the 500-byte threshold.
    if (am.getBytes().length < 500) return am;

    String small = "";
    boolean org = false;

    LineNumberReader r = new LineNumberReader(new StringReader(am));
    try {
      String line = null;
      while ((line = r.readLine()) != null) {
        line = line.trim();
        if (line.equals("")) continue;

        // Example: "> hello world" then "> more" become one line "> hell[以下略]"; an unquoted line
        // ends the run.
        if (line.startsWith(">") || line.startsWith("|")) {
          if (org) continue;

          if (line.length() > 6) line = line.substring(0, 6);
          line += "[以下略]";
          org = true;
        } else {
          org = false;
        }

        small += line + sep;
      }
    } catch (Exception e) {
      System.out.println(e.toString());
    }
    return small;
  }
}
