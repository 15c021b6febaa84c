/*
 * Rebuilds control panel literal references from their two serialized shapes: the stored string
 * form and an Id in the CONTROL_PANEL_REFERENCE domain. Both methods test for the interface-type
 * reference first and the plain control panel reference second. Each literal they build gets the
 * same shared data supplier, so its data can be loaded later on demand. Input that fits neither
 * shape yields null.
 */
package com.torneno.controlpanel.expr;

import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.LiteralObjectReferencePropertyEncoder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.reference.LiteralObjectReferenceType;
import com.torneno.core.expr.tree.LiteralObjectReference;
import com.torneno.expr.lor.LiteralObjectReferenceResolver;
import com.torneno.expr.lor.controlpanel.LiteralControlPanelInterfaceTypeReference;

public class ControlPanelReferenceResolver implements LiteralObjectReferenceResolver {

  /**
   * Handed unchanged to every literal this resolver creates; the resolver itself never reads
   * control panel data.
   */
  private final ControlPanelDataSupplier controlPanelDataSupplier;

  public ControlPanelReferenceResolver(final ControlPanelDataSupplier controlPanelDataSupplier) {
    this.controlPanelDataSupplier = controlPanelDataSupplier;
  }

  @Override
  public LiteralObjectReference resolveFromStoredForm(final TokenText source, final String storedForm) {

    // An interface-type prefix whose decoded type is not the interface-type reference does not
    // return here; it falls through to the plain control panel prefix check below.
    if (storedForm.startsWith(LiteralObjectReference.CONTROL_PANEL_INTERFACE_TYPE_PREFIX)) {

      LiteralObjectReferenceType lorType = LiteralObjectReferenceType.fromStoredForm(storedForm);
      LiteralObjectReferencePropertyEncoder.DecodedObjectProperty decodedObjectProperty = lorType.getDecodedObjectPropertyFromStoredForm(
              storedForm);

      if (lorType.equals(LiteralObjectReferenceType.CONTROL_PANEL_INTERFACE_TYPE_REFERENCE)) {
        return new LiteralControlPanelInterfaceTypeReference(source, decodedObjectProperty.getObjectUuid(),
                decodedObjectProperty.getObjectPropertyUuid(), controlPanelDataSupplier);
      }
    }

    if (storedForm.startsWith(LiteralObjectReference.CONTROL_PANEL_PREFIX)) {
      // The uuid is everything after the prefix, so a stored form of the prefix followed by "abc"
      // yields uuid "abc" with no check that it is well formed.
      String controlPanelUuid = storedForm.substring(LiteralObjectReference.CONTROL_PANEL_PREFIX.length());
      return new LiteralControlPanelReference(source, controlPanelUuid, controlPanelDataSupplier);
    }
    return null;
  }

  @Override
  public LiteralObjectReference resolveFromIdForm(final TokenText source, final Id id) {

    // Ids from any other domain are not control panel references, so they are rejected before any
    // segment parsing.
    if (!id.getDomain().equals(Domain.CONTROL_PANEL_REFERENCE)) {
      return null;
    }

    LiteralObjectReferenceType lorType = LiteralObjectReferenceType.fromId(id);
    // The segments come from the Id's original key, so the uuids below are read from the text the
    // user wrote rather than from a display form.
    String[] objectSegments = PortableLiteralObjectReferenceFactory.parseLiteralObjectReferenceIntoSegments(id.getOriginalKey(), false);

    if (lorType.equals(LiteralObjectReferenceType.CONTROL_PANEL_INTERFACE_TYPE_REFERENCE)) {
      // The control panel uuid is read from the first segment and the interface type uuid from the
      // third; the reference is built only when both parse to a uuid.
      String controlPanelUuid = PortableLiteralObjectReferenceFactory.getUuidFromSegment(objectSegments[0]);
      String interfaceTypeUuid = PortableLiteralObjectReferenceFactory.getUuidFromSegment(objectSegments[2]);
      if (controlPanelUuid != null && interfaceTypeUuid != null) {
        return new LiteralControlPanelInterfaceTypeReference(source, controlPanelUuid, interfaceTypeUuid, controlPanelDataSupplier);
      }
    }

    if (lorType.equals(LiteralObjectReferenceType.CONTROL_PANEL_REFERENCE)) {
      String objectUuid = PortableLiteralObjectReferenceFactory.getUuidFromSegment(objectSegments[0]);
      if (objectUuid != null) {
        return new LiteralControlPanelReference(source, objectUuid, controlPanelDataSupplier);
      }
    }
    // Also reached when a segment holds no uuid, so a malformed key resolves to null instead of
    // throwing.
    return null;

  }

}
