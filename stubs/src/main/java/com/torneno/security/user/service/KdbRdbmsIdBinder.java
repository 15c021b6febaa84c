// Stand-in for the host platform's KdbRdbmsIdBinder.
package com.torneno.security.user.service;

import com.torneno.security.acl.RoleMap;
import com.torneno.security.user.Group;
import com.torneno.security.user.User;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Binds the users of a role map between the engine form (username or uuid) and the user table
 * form (with the row id). An unknown user or group is refused.
 */
public class KdbRdbmsIdBinder {
  private final SessionFactory sessionFactory;

  public KdbRdbmsIdBinder(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  public RoleMap bindRoleMapFromKToRdbms(RoleMap roleMap) {
    return bind(roleMap);
  }

  public RoleMap bindRoleMapFromRdbmsToK(RoleMap roleMap) {
    return bind(roleMap);
  }

  private RoleMap bind(RoleMap roleMap) {
    Session session = sessionFactory.getCurrentSession();
    RoleMap.Builder builder = RoleMap.builder();
    for (RoleMap.Entry entry : roleMap.getEntries()) {
      builder.users(entry.role(), entry.users().stream().map(u -> bindUser(session, u)).toArray(UserRef[]::new));
      for (Long group : entry.groups()) {
        if (session.get(Group.class, group) == null) {
          throw new IllegalArgumentException("Unknown group: " + group);
        }
        builder.groups(entry.role(), group);
      }
    }
    return builder.build();
  }

  private static UserRef bindUser(Session session, UserRef ref) {
    User user = ref.getId() != null ? session.get(User.class, ref.getId()) : null;
    if (user == null && ref.getUsername() != null) {
      user = session.createQuery("from User where username = :username", User.class)
          .setParameter("username", ref.getUsername()).uniqueResult();
    }
    if (user == null && ref.getUuid() != null) {
      user = session.createQuery("from User where uuid = :uuid", User.class)
          .setParameter("uuid", ref.getUuid()).uniqueResult();
    }
    if (user == null) {
      throw new IllegalArgumentException("Unknown user: " + ref);
    }
    return new UserRefImpl(user.getId(), user.getUuid(), user.getUsername());
  }
}
