/*
 * Pins down MailAdjuster's reshaping; expected text always ends lines with the platform separator,
 * whatever line ends the input had.
 */
package com.fennonia.melten;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MailAdjusterTest {
  final MailAdjuster adjuster = new MailAdjuster();
  final String n = System.getProperty("line.separator");

  @Test
  void adjustCutsRunsToTwoAndDropsBlankAndBareQuoteLines() {
    // Runs of 5 '-', 4 '*', 3 full-width spaces and 4 full-width '＊' each come out as two, 3 tabs
    // become two spaces, and the blank, '>' and '  >>  ' lines vanish.
    assertEquals("a--b**c" + n + "x  y" + n + "全　　角＊＊" + n,
        adjuster.adjust("a-----b****c\r\n\r\n\r\n>\n  >>  \nx\t\t\ty\n全　　　角＊＊＊＊\n"));
  }

  @Test
  void adjustCutsOriginalMessageUpToItsSubjectLine() {
    // Everything from the marker line through the 件名 line goes; with no such line, the rest of the
    // text goes.
    assertEquals("mine" + n + "after" + n, adjuster.adjust(
        "mine\n--Original Message--\nFrom: x\n件名 : old\nafter\n"));
    assertEquals("mine" + n, adjuster.adjust("mine\n----Original Message----\nold text\n"));
  }

  @Test
  void smallKeepsTheFirstLineOfEachQuoteRunCutToSix() {
    // 500 characters of lead make the text long enough for small to act, where the short input
    // below is left as it is.
    String lead = "z".repeat(500);
    assertEquals(lead + n + ">12345[以下略]" + n + "mid" + n + "|abcde[以下略]" + n,
        adjuster.small(lead + "\n>1234567\n>more\nmid\n|abcdefg\n> more\n"));
    assertEquals(">1234567" + n, adjuster.small(">1234567\n"));
  }
}
