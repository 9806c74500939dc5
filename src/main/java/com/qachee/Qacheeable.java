/*
 * Declares three operations an implementor supplies: a long timing value, an update action and a
 * string key.
 */
package com.qachee;

public interface Qacheeable {

  long lastUpdate();

  void update();

  String getKey();
}
