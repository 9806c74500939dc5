package com.qachee;

public abstract class QacheeableObject implements Qacheeable {

  /**
   * Starts counting from construction.
   */
  private long lastUpdate = System.currentTimeMillis();

  // Returns the time elapsed since the last update and resets the update time.
  @Override
  public long lastUpdate() {
    // Reading also resets the timer, so a second call right after returns about 0. Read once per
    // check.
    long elapsed = System.currentTimeMillis() - lastUpdate;
    update();
    return elapsed;
  }

  @Override
  public void update() {
    lastUpdate = System.currentTimeMillis();
  }
}
