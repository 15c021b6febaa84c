// Stand-in for the host platform's Group.
package com.torneno.security.user;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** A row of the host's group table. */
@Entity
@Table(name = "user_group")
public class Group {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  protected Group() {}

  public Group(Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Group g && Objects.equals(id, g.id);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id);
  }
}
