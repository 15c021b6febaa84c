/*
 * Builds ExpressionDocumentation for a control panel literal object reference described by a
 * DocumentationQuery. buildControlPanelDocumentation parses the query into segments and loads the
 * control panel by its base UUID. It then picks one of three shapes: the panel itself, its
 * interfaceTypes property, or a single interface type chosen by UUID. Labels come from a resource
 * bundle loaded in the constructor for the query's locale, and every parameter is made through
 * buildParameter as a system parameter. Inside buildControlPanelDocumentation, a missing UUID, an
 * unreadable or unmatched panel or interface type, or any thrown exception yields null.
 */
package com.torneno.controlpanel.documentation;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.InterfaceType;
import com.torneno.controlpanel.persistence.LiteralOrTranslationString;
import com.torneno.controlpanel.persistence.PrimaryRecordCfg;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import com.torneno.core.expr.portable.PortableRecordTypeFacade;
import com.torneno.core.expr.portable.Type;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.lor.supplier.TranslationStringDataSupplier;
import com.torneno.exprdesigner.documentation.DocumentationQuery;
import com.torneno.exprdesigner.documentation.segments.LiteralObjectReferenceSegments;
import com.torneno.exprdesigner.documentation.segments.LiteralObjectReferenceSegmentsType;
import com.torneno.type.cdt.value.ExpressionDocumentation;
import com.torneno.type.cdt.value.ExpressionDocumentationParameter;
import com.torneno.util.BundleUtils;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ControlPanelDocumentationBuilder {

  static final String DOC_TYPE_CONTROL_PANEL = "control-panel";
  static final String DOC_TYPE_CONTROL_PANEL_INTERFACE_TYPE = "control-panel-interface-type";
  static final String DOC_TYPE_CONTROL_PANEL_INTERFACE_TYPE_PROP = "control-panel-property";
  /**
   * This fallback URL stub is used in the interfaceTypes description example when the panel has no
   * interface types to take one from.
   */
  static final String BASE_INTERFACE_TYPE = "edit";
  private static final Logger LOG = Logger.getLogger(ControlPanelDocumentationBuilder.class);
  private static final String BUNDLE_NAME = "text.java.com.torneno.core.control-panel.resources";
  private final ControlPanelService controlPanelService;
  private final PortableRecordTypeFacade portableRecordTypeFacade;
  private final TranslationStringDataSupplier translationStringDataSupplier;
  private final DocumentationQuery docQuery;
  private final ResourceBundle bundle;

  public ControlPanelDocumentationBuilder(ControlPanelService controlPanelService, PortableRecordTypeFacade portableRecordTypeFacade,
      TranslationStringDataSupplier translationStringDataSupplier, DocumentationQuery docQuery) {
    this.controlPanelService = controlPanelService;
    this.portableRecordTypeFacade = portableRecordTypeFacade;
    this.translationStringDataSupplier = translationStringDataSupplier;
    this.docQuery = docQuery;
    // ResourceBundle.getBundle throws MissingResourceException when no bundle matches, so a
    // missing bundle makes construction fail rather than a later documentation call.
    this.bundle = ResourceBundle.getBundle(BUNDLE_NAME, docQuery.getLocale());
  }

  /**
   * Returns null instead of throwing whenever documentation cannot be produced.
   */
  public ExpressionDocumentation buildControlPanelDocumentation() {
    try {
      // Only the part after the domain is parsed, and it is always read as a CONTROL_PANEL segment
      // list.
      LiteralObjectReferenceSegments docQuerySegments = getDocQuerySegments(docQuery.getQueryWithoutDomain());
      String controlPanelUuid = docQuerySegments.getBaseObjectUuid();
      if (Strings.isNullOrEmpty(controlPanelUuid)) {
        return null;
      }
      ControlPanel controlPanel = getControlPanel(controlPanelUuid);
      if (controlPanel == null) {
        return null;
      }
      // With no interface type UUID, a query whose last segment is interfaceTypes gets the
      // property documentation, and any other query gets the panel documentation.
      String interfaceTypeUuid = docQuerySegments.getControlPanelInterfaceTypeUuidIfPresent();
      if (Strings.isNullOrEmpty(interfaceTypeUuid)) {
        return "interfaceTypes".equals(docQuerySegments.getFinalSegment()) ? getControlPanelInterfaceTypePropertyDocumentation(controlPanel) : getControlPanelDocumentation(controlPanel);
      } else {
        return getControlPanelInterfaceTypeDocumentation(controlPanel, interfaceTypeUuid, docQuery.getLocale());
      }
    } catch (Exception e) {
      debugLog(e);
    }
    return null;
  }

  private void debugLog(Exception e) {
    // The check keeps String.format from running when debug logging is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.format("Exception thrown while retrieving control panel documentation for docQuery: %s", docQuery.getQuery()), e);
    }
  }

  private static LiteralObjectReferenceSegments getDocQuerySegments(String queryWithoutDomain) {
    String[] segmentsArray = PortableLiteralObjectReferenceFactory.parseLiteralObjectReferenceIntoSegments(queryWithoutDomain, false);
    List<String> segmentsList = Lists.newArrayList(segmentsArray);
    return new LiteralObjectReferenceSegments(LiteralObjectReferenceSegmentsType.CONTROL_PANEL, segmentsList);
  }

  private ExpressionDocumentation getControlPanelDocumentation(ControlPanel controlPanel) {
    // For a panel named Orders, this gives CONTROL_PANEL_REFERENCE followed by "!Orders".
    String nameWithDomain = String.format("%s!%s", Domain.CONTROL_PANEL_REFERENCE, controlPanel.getName());
    ExpressionDocumentation controlPanelBaseDoc = new ExpressionDocumentation();
    controlPanelBaseDoc.setName(nameWithDomain);
    controlPanelBaseDoc.setDescription(controlPanel.getDescription());
    controlPanelBaseDoc.setType(DOC_TYPE_CONTROL_PANEL);
    List<ExpressionDocumentationParameter> parameters = new ArrayList<>();
    // Arguments are (name, description, type), so the localized label is the parameter name, the
    // panel UUID is its description and the type is empty.
    parameters.add(buildParameter(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.controlPanel"), controlPanel.getUuid(), ""));
    controlPanelBaseDoc.setParameters(parameters);
    return controlPanelBaseDoc;
  }

  private ExpressionDocumentation getControlPanelInterfaceTypePropertyDocumentation(ControlPanel controlPanel) {
    String nameWithDomain = String.format("%s!%s.%s", Domain.CONTROL_PANEL_REFERENCE, controlPanel.getName(), "interfaceTypes");
    ExpressionDocumentation controlPanelBaseDoc = new ExpressionDocumentation();
    controlPanelBaseDoc.setName(nameWithDomain);
    // Set description with the interface types path using the URL stub of the first interface type as an example
    String baseInterfaceType = BASE_INTERFACE_TYPE;
    // These checks assume getSettings() is non-null; only the interface config and its list are
    // null-checked before the first element is read.
    if (controlPanel.getSettings().getInterfaceConfig() != null && controlPanel.getSettings().getInterfaceConfig().interfaceTypes() != null
        && !controlPanel.getSettings().getInterfaceConfig().interfaceTypes().isEmpty()) {
      // For example, if the first interface type's stub is "view", the example path ends in
      // ".interfaceTypes.view"; otherwise it ends in ".interfaceTypes.edit".
      baseInterfaceType = controlPanel.getSettings().getInterfaceConfig().interfaceTypes().get(0).urlStub();
    }
    controlPanelBaseDoc.setDescription(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.interfaceTypes.description",
        controlPanel.getName(), String.format("%s!%s.%s.%s", Domain.CONTROL_PANEL_REFERENCE, controlPanel.getName(), "interfaceTypes", baseInterfaceType)));
    controlPanelBaseDoc.setType(DOC_TYPE_CONTROL_PANEL_INTERFACE_TYPE_PROP);
    List<ExpressionDocumentationParameter> parameters = new ArrayList<>();
    parameters.add(buildParameter(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.controlPanel"), controlPanel.getUuid(), ""));
    parameters.add(buildParameter(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.property"), "interfaceTypes", ""));
    controlPanelBaseDoc.setParameters(parameters);
    return controlPanelBaseDoc;
  }

  private ExpressionDocumentation getControlPanelInterfaceTypeDocumentation(ControlPanel controlPanel, String interfaceTypeUuid, Locale locale) {
    Optional<InterfaceType> matchingInterfaceType = getMatchingInterfaceType(controlPanel, interfaceTypeUuid);
    if (matchingInterfaceType.isEmpty()) {
      return null;
    }
    ExpressionDocumentation controlPanelInterfaceTypeDocumentation = getBaseInterfaceTypeDocumentation(controlPanel, matchingInterfaceType.get());
    if (controlPanelInterfaceTypeDocumentation == null) {
      return null;
    }
    // When the description is a translation string whose lookup fails, the description becomes an
    // empty string.
    controlPanelInterfaceTypeDocumentation.setDescription(getNameValueOrDefault(locale, matchingInterfaceType.get().description(), ""));
    List<ExpressionDocumentationParameter> parameters = new ArrayList<>();
    parameters.add(
        buildParameter(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.interfaceTypeName"), getNameValueOrDefault(locale, matchingInterfaceType.get().name(), matchingInterfaceType.get().urlStub()), ""));
    parameters.add(buildParameter(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.controlPanel"), controlPanel.getUuid(), ""));
    parameters.add(buildParameter(BundleUtils.getText(bundle, "literalObjectDocumentation.parameters"), "", ""));
    parameters.add(buildRecordParameter(controlPanel));
    // Add parameter for control panel records
    parameters.add(buildParameter("controlPanelRecords",
        BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.controlPanelRecords.description"), Type.MAP.getDatatype().getLocalizedName(locale)));
    controlPanelInterfaceTypeDocumentation.setParameters(parameters);
    return controlPanelInterfaceTypeDocumentation;
  }

  private String getNameValueOrDefault(Locale locale, LiteralOrTranslationString nameRef, String defaultString) {
    // A literal value is returned as is, cast to String. Any other type is treated as a
    // translation reference and resolved by UUID and locale.
    if (LiteralOrTranslationString.Type.LITERAL == nameRef.type()) {
      return (String) nameRef.value();
    }
    try {
      return translationStringDataSupplier.getTranslatedTextByUuidAndLocale(nameRef.getTranslationStringRef().getUuid(), locale);
    } catch (Exception e) {
      return defaultString;
    }
  }

  private ControlPanel getControlPanel(String controlPanelUuid) {
    try {
      return controlPanelService.getByUuid(controlPanelUuid);
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      debugLog(e);
      return null;
    }
  }

  private ExpressionDocumentation getBaseInterfaceTypeDocumentation(ControlPanel controlPanel, InterfaceType interfaceType) {
    // A null interface config or a null interface type list means there is nothing to document, so
    // the caller returns null.
    if (controlPanel.getSettings().getInterfaceConfig() == null || controlPanel.getSettings().getInterfaceConfig().interfaceTypes() == null) {
      return null;
    }
    // For a panel named Orders and stub "view", the name is CONTROL_PANEL_REFERENCE followed by
    // "!Orders.interfaceTypes.view".
    String nameWithDomain = String.format("%s!%s.%s.%s", Domain.CONTROL_PANEL_REFERENCE, controlPanel.getName(), "interfaceTypes", interfaceType.urlStub());
    ExpressionDocumentation controlPanelBaseDoc = new ExpressionDocumentation();
    controlPanelBaseDoc.setName(nameWithDomain);
    controlPanelBaseDoc.setType(DOC_TYPE_CONTROL_PANEL_INTERFACE_TYPE);
    return controlPanelBaseDoc;
  }

  private static Optional<InterfaceType> getMatchingInterfaceType(ControlPanel controlPanel, String interfaceTypeUuid) {
    // Returns the first interface type whose uuid equals the requested one. Calling equals on
    // interfaceTypeUuid, which the caller has already checked is non-empty, tolerates interface
    // types whose uuid is null.
    return controlPanel.getSettings().getInterfaceConfig().interfaceTypes().stream().filter(interfaceType -> interfaceTypeUuid.equals(interfaceType.uuid())).findFirst();
  }

  private ExpressionDocumentationParameter buildRecordParameter(ControlPanel controlPanel) {
    String recordName = null;
    PrimaryRecordCfg primaryRecordCfg = controlPanel.getSettings().primaryRecordCfg();
    // The record name is looked up only when a primary record type with a non-empty UUID is
    // configured.
    if (primaryRecordCfg != null && primaryRecordCfg.getRecordType() != null && !Strings.isNullOrEmpty(primaryRecordCfg.getRecordType().getUuid())) {
      recordName = portableRecordTypeFacade.getRecordNameByUuid(primaryRecordCfg.getRecordType().getUuid());
    }
    // The bundle's default type label is used both when there is no record type and when the
    // lookup returns a null or empty name.
    if (Strings.isNullOrEmpty(recordName)) {
      recordName = BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.record.defaultType");
    }
    return buildParameter("record", BundleUtils.getText(bundle, "literalObjectDocumentation.parameters.record.description"), recordName);
  }

  private ExpressionDocumentationParameter buildParameter(String name, String description, String type) {
    ExpressionDocumentationParameter parameter = new ExpressionDocumentationParameter();
    parameter.setName(name);
    parameter.setDescription(description);
    parameter.setType(type);
    // Every parameter built here is marked as a system parameter.
    parameter.setIsSystem(true);
    return parameter;
  }
}
