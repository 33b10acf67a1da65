/*
 * Holds a genre id and display name; the no-argument form uses empty strings rather than null for
 * both.
 */
package ca.cyletra.android.models;

import java.io.Serializable;

public class Genre implements Serializable {

  public String gId;
  public String gName;

  public Genre() {
    gId = "";
    gName = "";
  }

  public Genre(String id, String name) {
    gId = id;
    gName = name;
  }

  public String getId() {
    return gId;
  }

  public String getName() {
    return gName;
  }
}
