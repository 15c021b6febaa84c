// Stand-in for the host platform's User.
package com.torneno.security.user;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** A row of the host's user table. */
@Entity
@Table(name = "users")
public class User {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  @Column(unique = true)
  private String uuid;
  @Column(unique = true)
  private String username;

  protected User() {}

  public User(Long id, String uuid, String username) {
    this.id = id;
    this.uuid = uuid;
    this.username = username;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public String getUsername() {
    return username;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof User u && Objects.equals(id, u.id) && Objects.equals(username, u.username);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }
}
