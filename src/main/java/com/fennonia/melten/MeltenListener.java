/*
 * Callback receiving an int command code, like the constants below, with text.
 */
package com.fennonia.melten;

public interface MeltenListener {
  static final int START = 0;
  static final int END = 1;
  static final int ERROR = -1;
  static final int TEST = 99;

  void meltenMessage(int cmd, String msg);
}
