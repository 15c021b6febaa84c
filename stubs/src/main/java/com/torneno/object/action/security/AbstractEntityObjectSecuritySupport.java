// Stand-in for the host platform's AbstractEntityObjectSecuritySupport.
package com.torneno.object.action.security;

import com.torneno.common.service.EntityService;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.exceptions.AppianObjectActionException;

import java.util.Map;

/**
 * Reads and writes the security (role map) of design objects through their entity service, in
 * the role-key form the host exchanges.
 */
public abstract class AbstractEntityObjectSecuritySupport {
  private final SecurityRoleMapTransformer roleMapTransformer;
  private final EntityService<?, Long> entityService;

  protected AbstractEntityObjectSecuritySupport(SecurityRoleMapTransformer roleMapTransformer, EntityService<?, Long> entityService) {
    this.roleMapTransformer = roleMapTransformer;
    this.entityService = entityService;
  }

  /** Whether this support handles the security of objects of the given type id. */
  public boolean supportsSecurityOf(Long typeId) {
    return roleMapTransformer.supportsType(typeId);
  }

  public Map<String, SecurityRoleMapTransformer.Members> getRoleMap(Long id) throws AppianObjectActionException {
    try {
      return roleMapTransformer.toRoleKeyMap(entityService.getRoleMap(id));
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      throw new AppianObjectActionException(e.getErrorCode(), e, id);
    }
  }

  /** Replaces the object's role map with the given members. */
  public void setRoleMap(Long id, Map<String, SecurityRoleMapTransformer.Members> roleKeyMap) throws AppianObjectActionException {
    try {
      entityService.setRoleMap(id, roleMapTransformer.fromRoleKeyMap(roleKeyMap));
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      throw new AppianObjectActionException(e.getErrorCode(), e, id);
    }
  }
}
