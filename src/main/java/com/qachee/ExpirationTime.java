/*
 * Defines fixed cache expiration lengths in milliseconds, plus a source-only annotation that lets
 * lint limit annotated values to these six constants.
 */
package com.qachee;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The minute values chain from TEN_SECONDS, so changing it rescales them all; THIRTY_SECONDS is a
 * literal and would not follow.
 */
public final class ExpirationTime {

  @ExpirationPolicy
  public static final long TEN_SECONDS = 10000;

  @ExpirationPolicy
  public static final long THIRTY_SECONDS = 30000;

  /**
   * 10000 * 6 = 60000 ms.
   */
  @ExpirationPolicy
  public static final long ONE_MINUTE = TEN_SECONDS * 6;

  /**
   * 60000 * 2 = 120000 ms.
   */
  @ExpirationPolicy
  public static final long TWO_MINUTES = ONE_MINUTE * 2;

  /**
   * 60000 * 10 = 600000 ms.
   */
  @ExpirationPolicy
  public static final long TEN_MINUTES = ONE_MINUTE *  10;

  /**
   * 60000 * 20 = 1200000 ms.
   */
  @ExpirationPolicy
  public static final long TWENTY_MINUTES = ONE_MINUTE * 20;

  /**
   * Source-only lint check: parameters with this annotation should take one of these constants.
   * All values are milliseconds.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({TEN_SECONDS, THIRTY_SECONDS, ONE_MINUTE, TWO_MINUTES, TEN_MINUTES, TWENTY_MINUTES})
  public @interface ExpirationPolicy {
  }
}
