// Stand-in for the host platform's HbSearchCriterionFactory.
package com.torneno.rdbms.hb.query;

import com.torneno.suiteapi.common.paging.PagingInfo;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/** Case-insensitive name search: names starting with the text, or containing it. */
public final class HbSearchCriterionFactory {
  private HbSearchCriterionFactory() {}

  public static Criterion getSearchByNameCriteria(Criteria criteria, String name, PagingInfo pagingInfo, boolean startsWith,
      String entityName, Session session, String queryName) {
    return Restrictions.ilike("name", name, startsWith ? MatchMode.START : MatchMode.ANYWHERE);
  }
}
