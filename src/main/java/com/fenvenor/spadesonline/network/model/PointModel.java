/*
 * Serializable holder for a single xp value, read only through getXp.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class PointModel implements Serializable {
  private int xp;

  public int getXp() {
    return xp;
  }
}
