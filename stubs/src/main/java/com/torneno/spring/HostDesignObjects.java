// Stand-in for the host platform's design object lookup behind the id/uuid binding of references.
package com.torneno.spring;

import com.torneno.controlpanel.persistence.BindRefIdToUuid;
import com.torneno.controlpanel.persistence.BindRefUuidToId;
import com.torneno.type.refs.Ref;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * The host's other design objects (record types, interfaces, applications, ...), each known by its
 * ref type name, id and uuid. References are bound between ids and uuids through this table.
 */
public class HostDesignObjects {
  private final SessionFactory sessionFactory;

  public HostDesignObjects(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  public void register(Class<? extends Ref> refType, Long id, String uuid, String name) {
    try (Session session = sessionFactory.openSession()) {
      session.beginTransaction();
      session.save(new HostDesignObject(refType.getSimpleName(), id, uuid, name));
      session.getTransaction().commit();
    }
  }

  private HostDesignObject find(String refType, String property, Object value) {
    try (Session session = sessionFactory.openSession()) {
      List<HostDesignObject> found = session.createQuery(
              "from HostDesignObject where refType = :refType and " + property + " = :value", HostDesignObject.class)
          .setParameter("refType", refType).setParameter("value", value).list();
      return found.isEmpty() ? null : found.get(0);
    }
  }

  /** The simple name of the Ref interface that the reference's class implements. */
  private static String refType(Ref<?, ?> ref) {
    return Arrays.stream(ref.getClass().getInterfaces()).filter(Ref.class::isAssignableFrom)
        .map(Class::getSimpleName).findFirst().orElse(ref.getClass().getSimpleName());
  }

  public BindRefIdToUuid idToUuid() {
    return ref -> {
      HostDesignObject found = ref.getId() == null ? null : find(refType(ref), "objectId", ref.getId());
      return found == null ? ref : ref.build(ref.getId(), found.getUuid());
    };
  }

  public BindRefUuidToId uuidToId() {
    return ref -> {
      HostDesignObject found = ref.getUuid() == null ? null : find(refType(ref), "uuid", ref.getUuid());
      return ref.build(found == null ? null : found.getObjectId(), ref.getUuid());
    };
  }
}
