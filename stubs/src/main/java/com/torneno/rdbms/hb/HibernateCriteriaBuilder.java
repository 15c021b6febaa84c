// Stand-in for the host platform's HibernateCriteriaBuilder.
package com.torneno.rdbms.hb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.ResultTransformer;

/** Lists the objects whose property is one of the given values, ordered, optionally projected. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class HibernateCriteriaBuilder {
  private final Session session;
  private final String entityName;
  private String property;
  private Collection<?> parameters = List.of();
  private final List<OrderAlsoInMemory> orders = new ArrayList<>();
  private Projection projection;
  private ResultTransformer resultTransformer;

  public HibernateCriteriaBuilder(Session session, String entityName) {
    this.session = session;
    this.entityName = entityName;
  }

  public HibernateCriteriaBuilder property(String property) {
    this.property = property;
    return this;
  }

  public HibernateCriteriaBuilder parameters(Collection<?> parameters) {
    this.parameters = parameters;
    return this;
  }

  public HibernateCriteriaBuilder order(OrderAlsoInMemory order) {
    orders.add(order);
    return this;
  }

  public HibernateCriteriaBuilder projections(Projection projection) {
    this.projection = projection;
    return this;
  }

  public HibernateCriteriaBuilder resultTransformer(ResultTransformer resultTransformer) {
    this.resultTransformer = resultTransformer;
    return this;
  }

  public <T> List<T> getList() {
    if (parameters.isEmpty()) {
      return new ArrayList<>();
    }
    Criteria criteria = session.createCriteria(entityName);
    String path = property;
    int dot = property.indexOf('.');
    if (dot > 0 && !property.endsWith(".id")) {
      String association = property.substring(0, dot);
      criteria.createAlias(association, association);
    }
    criteria.add(Restrictions.in(path, parameters));
    orders.forEach(o -> criteria.addOrder(Order.asc(o.property())));
    if (projection != null) {
      criteria.setProjection(projection);
    }
    if (resultTransformer != null) {
      criteria.setResultTransformer(resultTransformer);
    }
    List<T> result = new ArrayList<>(criteria.list());
    if (projection == null && !orders.isEmpty()) {
      Comparator<T> comparator = orders.get(0).comparator();
      for (int i = 1; i < orders.size(); i++) {
        comparator = comparator.thenComparing(orders.get(i).comparator());
      }
      result.sort(comparator);
    }
    return result;
  }
}
