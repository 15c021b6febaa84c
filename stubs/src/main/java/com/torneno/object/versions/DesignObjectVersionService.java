// Stand-in for the host platform's DesignObjectVersionService.
package com.torneno.object.versions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/** The version history of design objects, kept in the current transaction's session. */
public class DesignObjectVersionService {
  private final SessionFactory sessionFactory;

  public DesignObjectVersionService(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  private Session session() {
    return sessionFactory.getCurrentSession();
  }

  public DesignObjectVersion create(String objectUuid, String versionUuid, QName type) {
    DesignObjectVersion version = new DesignObjectVersion(objectUuid, versionUuid, type.toString());
    session().save(version);
    return version;
  }

  /** Stores the versions whose object and version uuid pair is not stored yet. */
  public void createDistinctVersions(List<DesignObjectVersion> history) {
    if (history == null) {
      return;
    }
    for (DesignObjectVersion v : history) {
      boolean exists = !session().createQuery(
              "from DesignObjectVersion where objectUuid = :o and versionUuid = :v", DesignObjectVersion.class)
          .setParameter("o", v.getObjectUuid()).setParameter("v", v.getVersionUuid()).list().isEmpty();
      if (!exists) {
        session().save(new DesignObjectVersion(v.getObjectUuid(), v.getVersionUuid(), v.getTypeQName()));
      }
    }
  }

  public List<DesignObjectVersion> findByObjectUuidOrderedById(String objectUuid) {
    return new ArrayList<>(session().createQuery(
            "from DesignObjectVersion where objectUuid = :o order by id", DesignObjectVersion.class)
        .setParameter("o", objectUuid).list());
  }

  public Map<String, List<String>> getVersionHistoryByUuid(Set<String> objectUuids) {
    Map<String, List<String>> result = new LinkedHashMap<>();
    for (String uuid : objectUuids) {
      result.put(uuid, findByObjectUuidOrderedById(uuid).stream().map(DesignObjectVersion::getVersionUuid).toList());
    }
    return result;
  }

  public void deleteByObjectUuid(String objectUuid) {
    deleteByObjectUuids(objectUuid);
  }

  public void deleteByObjectUuids(String... objectUuids) {
    if (objectUuids.length > 0) {
      session().createQuery("delete from DesignObjectVersion where objectUuid in (:o)")
          .setParameterList("o", Arrays.asList(objectUuids)).executeUpdate();
    }
  }
}
