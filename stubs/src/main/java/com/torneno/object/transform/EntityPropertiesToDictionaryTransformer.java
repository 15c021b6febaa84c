// Stand-in for the host platform's EntityPropertiesToDictionaryTransformer.
package com.torneno.object.transform;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.expr.server.fn.object.ObjectPropertyName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the property dictionary of one design object from one row of a properties query.
 * Subclasses handle their own properties in {@link #sourceSpecificTransformations} and pass the
 * rest to this class, which handles the properties every design object has.
 */
public class EntityPropertiesToDictionaryTransformer {
  private final Type type;
  private final String iconPath;
  private final DesignObjectEditLinkBuilder editLinkBuilder;
  private final String typeKey;
  private final EntityRoleHelper entityRoleHelper;
  private final SettingsProvider settingsProvider;

  /**
   * @param type the design object type; ids are returned as values of this type
   * @param iconPath site-relative path of the object type's icon
   * @param editLinkBuilder builds the designer link of an object
   * @param typeKey key naming the object type, returned for the TYPE property
   * @param entityRoleHelper maps the user's role name to its display key
   * @param settingsProvider gives the site base URL the icon path is resolved against
   */
  public EntityPropertiesToDictionaryTransformer(Type type, String iconPath, DesignObjectEditLinkBuilder editLinkBuilder, String typeKey,
      EntityRoleHelper entityRoleHelper, SettingsProvider settingsProvider) {
    this.type = type;
    this.iconPath = iconPath;
    this.editLinkBuilder = editLinkBuilder;
    this.typeKey = typeKey;
    this.entityRoleHelper = entityRoleHelper;
    this.settingsProvider = settingsProvider;
  }

  /**
   * The stored columns to query for the requested properties. The uuid is always included
   * because the edit link is built from it, and the id because rows are matched by it.
   */
  public List<String> getBackendPropertyNames(List<ObjectPropertiesData> requested) {
    Set<String> names = new LinkedHashSet<>();
    names.add(ObjectPropertyName.ID.getBackendPropertyName());
    names.add(ObjectPropertyName.UUID.getBackendPropertyName());
    for (ObjectPropertiesData data : requested) {
      if (data.objectPropertyName().getBackendPropertyName() != null) {
        names.add(data.objectPropertyName().getBackendPropertyName());
      }
    }
    return new ArrayList<>(names);
  }

  /**
   * Builds the dictionary of one object: one entry per requested property, keyed by its
   * parameter name, in request order.
   *
   * @param propertyNames the queried column names, in row order
   * @param row the object's row of the query result
   * @param requested the properties to return
   * @param userRoleName name of the role the current user holds on the object
   * @param numOfVersions how many versions the object has
   */
  public Map<String, Value> transform(List<String> propertyNames, Object[] row, List<ObjectPropertiesData> requested, String userRoleName,
      int numOfVersions) {
    ResultsHelper resultsHelper = new ResultsHelper(propertyNames, row);
    List<String> keys = new ArrayList<>();
    List<Value> values = new ArrayList<>();
    for (ObjectPropertiesData data : requested) {
      sourceSpecificTransformations(data, resultsHelper, keys, values, userRoleName, numOfVersions);
    }
    if (keys.size() != values.size()) {
      throw new IllegalStateException("Property keys and values are out of step for " + typeKey);
    }
    Map<String, Value> dictionary = new LinkedHashMap<>();
    for (int i = 0; i < keys.size(); i++) {
      dictionary.put(keys.get(i), values.get(i));
    }
    return dictionary;
  }

  /**
   * Adds the key and value of one requested property. Handles the properties common to all
   * design objects; fails for any other.
   */
  protected void sourceSpecificTransformations(ObjectPropertiesData objectPropertiesData, ResultsHelper resultsHelper, List<String> keys,
      List<Value> values, String userRoleName, int numOfVersions) {
    ObjectPropertyName property = objectPropertiesData.objectPropertyName();
    Value value = switch (property) {
      case ID -> type.valueOf(Math.toIntExact(((Number) resultsHelper.getResultByObjectPropertyName(property)).longValue()));
      case UUID, NAME, DESCRIPTION -> Type.STRING.valueOf(asString(resultsHelper.getResultByObjectPropertyName(property)));
      case TYPE -> Type.STRING.valueOf(typeKey);
      case ICON -> Type.STRING.valueOf(DesignObjectEditLinkBuilder.stripTrailingSlash(settingsProvider.getBaseUrl()) + iconPath);
      case EDIT_LINK -> Type.STRING.valueOf(editLinkBuilder.build(asString(resultsHelper.getResultByObjectPropertyName(ObjectPropertyName.UUID))));
      case USER_ROLE -> Type.STRING.valueOf(entityRoleHelper.getRoleKey(userRoleName));
      case NUMBER_OF_VERSIONS -> Type.INTEGER.valueOf(numOfVersions);
      default -> throw new IllegalArgumentException("Property " + property + " is not supported for " + typeKey);
    };
    keys.add(property.getParameterName());
    values.add(value);
  }

  private static String asString(Object result) {
    return result == null ? null : result.toString();
  }
}
