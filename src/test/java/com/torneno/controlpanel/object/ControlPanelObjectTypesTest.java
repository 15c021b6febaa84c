/*
 * Exercises the control panel and tier item object types on one shared TestHost. Its @BeforeAll
 * registers a record type, an application, a rule folder, a translation set and a translation
 * string with ids 10 to 14. fullPanel builds a panel that refers to each of these by id. Tests
 * save such panels through the host, then read and change them through the object types, save
 * types, delete types and property transformers. Each test starts signed in as a designer. Tests
 * that switch user or change feature toggles restore what later tests need, and the change-log
 * test counts relative to what earlier tests left.
 */
package com.torneno.controlpanel.object;

import static com.torneno.expr.server.fn.object.ObjectPropertyName.*;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.controlpanel.*;
import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.controlpanel.persistence.*;
import com.torneno.controlpanel.persistence.tier.*;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.data.*;
import com.torneno.core.expr.portable.*;
import com.torneno.core.expr.portable.cdt.*;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.object.action.security.SecurityRoleMapTransformer.Members;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.filter.AppDesignerFilterSupport;
import com.torneno.object.transform.*;
import com.torneno.record.ui.*;
import com.torneno.record.ui.ContentUuidWithType.ContentType;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.authz.SystemRole;
import com.torneno.spring.*;
import com.torneno.suiteapi.common.exceptions.*;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.cdt.value.*;
import com.torneno.type.refs.*;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;

class ControlPanelObjectTypesTest {
  /**
   * Type of the panel design object values; the expected id values in the property dictionaries
   * are built from it.
   */
  private static final Type PANEL_TYPE = Type.getType(ControlPanelDesignObjectConstants.QNAME);
  private static TestHost host;

  @BeforeAll
  static void start() {
    host = new TestHost();
    HostDesignObjects designObjects = host.bean(HostDesignObjects.class);
    // These ids are what the refs built below carry, and reads resolve each one back to the paired
    // uuid.
    designObjects.register(RecordTypeIdRef.class, 10L, "rt-case", "Case");
    designObjects.register(ApplicationRef.class, 11L, "app-uuid", "Cases app");
    designObjects.register(RuleFolderRef.class, 12L, "folder-uuid", "Rules");
    designObjects.register(TranslationSetRef.class, 13L, "set-uuid", "Texts");
    designObjects.register(TranslationStringRef.class, 14L, "title-uuid", "Title");
  }

  @AfterAll
  static void stop() {
    host.context.close();
  }

  @BeforeEach
  void signIn() {
    // Restores the creating designer, who is administrator of each panel it saves, after tests
    // that sign in as someone else.
    host.signIn("designer", SystemRole.DESIGNER);
  }

  private static Variant text(String text) {
    return new Variant(Type.STRING.valueOf(text));
  }

  private static ControlPanelPrimaryRecordCfg primaryRecord() {
    ControlPanelPrimaryRecordCfg primaryRecord = new ControlPanelPrimaryRecordCfg();
    // Refers to record type 10 by id only; the read test expects the uuid rt-case to be filled in.
    primaryRecord.setRecordType(new RecordTypeIdRefImpl(10L, null));
    return primaryRecord;
  }

  private static ControlPanelBrandingCfg branding() {
    ControlPanelBrandingCfg branding = new ControlPanelBrandingCfg();
    branding.setIcon("briefcase");
    branding.setColor("#336699");
    return branding;
  }

  /**
   * Only the interface uuid varies, so equality checks can compare read values against fresh
   * copies built here.
   */
  private static ControlPanelInterface anInterface(String interfaceUuid) {
    ControlPanelInterface anInterface = new ControlPanelInterface();
    anInterface.setInterfaceUuid(interfaceUuid);
    anInterface.setInterfaceTypeUuid("it-summary");
    return anInterface;
  }

  /**
   * The url stub of the single interface type is a parameter so that a test can change it and see
   * the change logged.
   */
  private static ControlPanelInterfaceCfg interfaceCfg(String urlStub) {
    ControlPanelInterfaceType summary = new ControlPanelInterfaceType();
    summary.setUuid("it-summary");
    summary.setIntent(ControlPanelInterfaceIntent.VIEW);
    summary.setUrlStub(urlStub);
    ControlPanelInterfaceCfg interfaceCfg = new ControlPanelInterfaceCfg();
    interfaceCfg.setInterfaceTypes(List.of(summary));
    interfaceCfg.setInterfaces(List.of(anInterface("if-summary")));
    return interfaceCfg;
  }

  /** A panel with every setting; its display name is the translation string with id 14. */
  private static ControlPanelDto fullPanel(String name) {
    ControlPanelDto dto = TestHost.panelDto(name);
    ControlPanelSettings settings = dto.getSettings();
    // The display name is a translation string value with id 14 rather than text, so its round
    // trip can later be compared with plain text and with null.
    settings.setDisplayName(new Variant(Type.TRANSLATION_STRING_DESIGN_OBJECT.valueOf(14)));
    settings.setPrimaryRecordCfg(primaryRecord());
    ControlPanelObjectStorageCfg storage = new ControlPanelObjectStorageCfg();
    storage.setApplication(new ApplicationRefImpl(11L, null));
    storage.setRuleFolder(new RuleFolderRefImpl(12L, null));
    storage.setTranslationSet(new TranslationSetRefImpl(13L, null));
    settings.setObjectStorageCfg(storage);
    settings.setBrandingCfg(branding());
    settings.setInterfaceCfg(interfaceCfg("summary"));
    ControlPanelHierarchyCfg hierarchy = new ControlPanelHierarchyCfg();
    hierarchy.setUniqueJoinField(new RecordField("rt-case", "f-id"));
    hierarchy.setSelectionDesignatorField(new RecordField("rt-case", "f-kind"));
    settings.setHierarchyCfg(hierarchy);
    ControlPanelCustomPage page = new ControlPanelCustomPage();
    page.setInterfaceUuid("if-reports");
    page.setScope(ControlPanelCustomPageScope.NON_COLLECTIONS);
    settings.setCustomPages(List.of(page));
    dto.setSettings(settings);
    return dto;
  }

  private static ControlPanelObjectType objectType() {
    return host.bean(ControlPanelObjectType.class);
  }

  private static ControlPanelDto readPanel(String uuid) {
    return objectType().readValueBasedDto(uuid);
  }

  /**
   * Returns the error code of the expected AppianObjectActionException, which save, delete and
   * role-map actions throw.
   */
  private static ErrorCode actionCode(Executable call) {
    return assertThrows(AppianObjectActionException.class, call).getErrorCode();
  }

  /**
   * Returns the code of the expected AppianRuntimeException, which reads throw.
   */
  private static ErrorCode runtimeCode(Executable call) {
    return assertThrows(AppianRuntimeException.class, call).getErrorCode();
  }

  private static Set<String> usernames(Members members) {
    return members.users().stream().map(UserRef::getUsername).collect(Collectors.toSet());
  }

  private static List<String> names(List<ControlPanelTierItemDto> items) {
    return items.stream().map(ControlPanelTierItemDto::getName).toList();
  }

  @Test
  void savesFullSettingsWithUuidRefsAndReadFormsGiveThemBackWithIds() throws Exception {
    ControlPanelDto dto = fullPanel("Full Panel");
    long id = host.savePanel(dto);

    // The stored settings JSON keeps each reference only as a uuid object, one for each registered
    // design object.
    String json = host.bean(ControlPanelService.class).get(id).getSettingsJson();
    for (String uuid : List.of("rt-case", "app-uuid", "folder-uuid", "set-uuid", "title-uuid")) {
      assertTrue(json.contains("{\"uuid\":\"" + uuid + "\"}"), uuid + " in " + json);
    }
    // Reading through the object type turns each stored uuid back into a ref that carries both the
    // id and the uuid.
    ControlPanelDto read = readPanel(dto.getUuid());
    ControlPanelSettings settings = read.getSettings();
    assertEquals(Type.TRANSLATION_STRING_DESIGN_OBJECT.valueOf(14), settings.getDisplayName().getValue());
    assertEquals(new RecordTypeIdRefImpl(10L, "rt-case"), settings.getPrimaryRecordCfg().getRecordType());
    ControlPanelObjectStorageCfg storage = settings.getObjectStorageCfg();
    assertEquals(List.of(new ApplicationRefImpl(11L, "app-uuid"), new RuleFolderRefImpl(12L, "folder-uuid"), new TranslationSetRefImpl(13L, "set-uuid")),
        List.of(storage.getApplication(), storage.getRuleFolder(), storage.getTranslationSet()));
    assertEquals(branding(), settings.getBrandingCfg());
    ControlPanelInterfaceType summary = settings.getInterfaceCfg().getInterfaceTypes().get(0);
    assertEquals(List.of("summary", ControlPanelInterfaceIntent.VIEW), List.of(summary.getUrlStub(), summary.getIntent()));
    assertEquals(List.of(anInterface("if-summary")), settings.getInterfaceCfg().getInterfaces());
    ControlPanelHierarchyCfg hierarchy = settings.getHierarchyCfg();
    assertEquals(List.of(new RecordField("rt-case", "f-id"), new RecordField("rt-case", "f-kind")),
        List.of(hierarchy.getUniqueJoinField().getValue(), hierarchy.getSelectionDesignatorField().getValue()));
    ControlPanelCustomPage page = settings.getCustomPages().get(0);
    assertEquals(List.of(ControlPanelCustomPageScope.NON_COLLECTIONS, "if-reports"), List.of(page.getScope(), page.getInterfaceUuid()));

    // The typed read, the conversion of the read dto's typed value, and the bean built from that
    // dto must all agree; the bean's url stub is derived from the name Full Panel.
    com.torneno.type.cdt.ControlPanelDto typed = objectType().read(dto.getUuid());
    assertEquals("Full Panel", typed.getName());
    assertEquals(typed, objectType().objectFromTv(read.toValue().toTypedValue()));
    ControlPanel bean = objectType().getBeanFromDto(read.toValue());
    assertEquals(List.of(id, dto.getUuid(), "full-panel"), List.of(bean.getId(), bean.getUuid(), bean.getUrlStub()));
    // An unknown uuid raises the runtime code that also covers missing privileges.
    assertEquals(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, runtimeCode(() -> objectType().read("no-such-uuid")));

    // The display name can be changed to plain text and then to a null translation string, and
    // each value survives a save and a read.
    settings.setDisplayName(text("Plain"));
    read.setSettings(settings);
    host.bean(ControlPanelSaveObjectType.class).save(read);
    assertEquals(text("Plain"), readPanel(dto.getUuid()).getSettings().getDisplayName());

    settings.setDisplayName(new Variant(Type.TRANSLATION_STRING_DESIGN_OBJECT.nullValue()));
    read.setSettings(settings);
    host.bean(ControlPanelSaveObjectType.class).save(read);
    assertEquals(Type.TRANSLATION_STRING_DESIGN_OBJECT.nullValue(), readPanel(dto.getUuid()).getSettings().getDisplayName().getValue());
  }

  @Test
  void changeLoggerHearsOfNewRenamedAndUrlStubChangedPanelsOnly() throws Exception {
    HostChangeLog log = host.bean(HostChangeLog.class);
    // The log is shared with earlier tests, so counts are taken relative to its size at this
    // point.
    int before = log.getLogged().size();
    ControlPanelSaveObjectType saver = host.bean(ControlPanelSaveObjectType.class);
    ControlPanelDto dto = fullPanel("Logged Panel");
    host.savePanel(dto);
    assertEquals(dto.getUuid(), log.getLogged().get(before).getUuid());

    ControlPanelDto update = readPanel(dto.getUuid());
    // Changing only the description and branding adds no log entry.
    update.setDescription("Other description");
    ControlPanelSettings settings = update.getSettings();
    settings.setBrandingCfg(new ControlPanelBrandingCfg());
    update.setSettings(settings);
    saver.saveTypedValue(update.toValue().toTypedValue());
    assertEquals(before + 1, log.getLogged().size());

    // A rename adds one entry.
    update.setName("Renamed Panel");
    saver.save(update);
    assertEquals(before + 2, log.getLogged().size());

    // Changing the interface type's url stub also adds one entry.
    settings.setInterfaceCfg(interfaceCfg("overview"));
    update.setSettings(settings);
    saver.save(update);
    assertEquals(before + 3, log.getLogged().size());
  }

  @Test
  void withChildrenSavesPanelAndItemsTogetherAndLeavesAllAsWasWhenAnItemFails() throws Exception {
    ControlPanelDto dto = fullPanel("Bulk Panel");
    long id = host.savePanel(dto);
    ControlPanelWithChildrenSaveObjectType saver = host.bean(ControlPanelWithChildrenSaveObjectType.class);
    ControlPanelTierItemObjectType items = host.bean(ControlPanelTierItemObjectType.class);

    ControlPanelDto panel = readPanel(dto.getUuid());
    panel.setName("Bulk Renamed");
    ControlPanelTierItemDto region = TestHost.tierItemDto(id, "Region", null, true);
    ControlPanelWithChildrenDto bulk = new ControlPanelWithChildrenDto();
    bulk.setControlPanelDto(panel);
    // The third item names panel id 987654, which no stored panel has. The whole save therefore
    // fails with that code, and neither the rename nor the first two items are kept.
    bulk.setTierItemDtos(List.of(region, TestHost.tierItemDto(id, "Office", region.getUuid(), false),
        TestHost.tierItemDto(987654, "Lost", null, false)));
    assertEquals(CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_NOT_FOUND, actionCode(() -> saver.save(bulk)));
    assertEquals("Bulk Panel", readPanel(dto.getUuid()).getName());
    assertEquals(List.of(), items.readByControlPanel(id));

    // Without the failing item, the typed save returns the panel id and applies the rename and
    // both items in list order.
    bulk.setTierItemDtos(bulk.getTierItemDtos().subList(0, 2));
    assertEquals(id, saver.saveTypedValue(bulk.toValue().toTypedValue()).getValue().longValue());
    assertEquals("Bulk Renamed", readPanel(dto.getUuid()).getName());
    assertEquals(List.of("Region", "Office"), names(items.readByControlPanel(id)));
  }

  @Test
  void tierItemsAreSavedTopLevelAndNestedWithSettingsAndReadWithAuditData() throws Exception {
    long panelId = host.savePanel(fullPanel("Tier Panel"));
    ControlPanelTierItemDto region = TestHost.tierItemDto(panelId, "Region", null, true);
    ControlPanelTierItemSettings settings = region.getSettings();
    settings.setPrimaryRecordCfg(primaryRecord());
    settings.setBrandingCfg(branding());
    settings.setInterfaces(List.of(anInterface("if-region")));
    region.setSettings(settings);
    long regionId = host.saveTierItem(region);
    host.saveTierItem(TestHost.tierItemDto(panelId, "Office", region.getUuid(), false));

    // The update is made as an administrator so that modifiedBy differs from createdBy.
    host.signIn("admin", SystemRole.SYS_ADMIN);
    ControlPanelTierItemObjectType objectType = host.bean(ControlPanelTierItemObjectType.class);
    ControlPanelTierItemDto update = objectType.readValueBasedDto(region.getUuid());
    update.setName("Area");
    // Saving the read dto updates the existing row, so the id stays the same.
    assertEquals(regionId, host.saveTierItem(update));

    List<ControlPanelTierItemDto> read = objectType.readByControlPanel(panelId);
    assertEquals(List.of("Area", "Office"), names(read));
    ControlPanelTierItemDto area = read.get(0);
    // The creator is kept as createdBy and the admin becomes modifiedBy; the modified time must
    // not be earlier than the created time.
    assertEquals(List.of("", "designer", "admin"), List.of(area.getParentUuid(), area.getCreatedBy(), area.getModifiedBy()));
    assertFalse(area.getModifiedTs().before(area.getCreatedTs()));
    assertEquals(new RecordTypeIdRefImpl(10L, "rt-case"), area.getSettings().getPrimaryRecordCfg().getRecordType());
    assertEquals(branding(), area.getSettings().getBrandingCfg());
    assertEquals(List.of(anInterface("if-region")), area.getSettings().getInterfaces());
    // This is the description set by the test host's tier item builder, since this test never
    // changes it.
    assertEquals("Region description", area.getSettings().getDescription().toString());
    // The nested item refers to its panel by integer key and to its parent by uuid.
    assertEquals(new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf((int) panelId)), read.get(1).getControlPanel());
    assertEquals(region.getUuid(), read.get(1).getParentUuid());

    com.torneno.type.cdt.ControlPanelTierItemDto typed = objectType.read(read.get(1).getUuid());
    assertEquals(typed, objectType.objectFromTv(read.get(1).toValue().toTypedValue()));
    // An unknown tier item uuid raises the tier item not-found runtime code.
    assertEquals(CONTROL_PANEL_TIER_ITEM_NOT_FOUND, runtimeCode(() -> objectType.read("no-such-item")));
  }

  @Test
  void deleteTypesRemoveItemsAndPanelsThroughTheirBase() throws Exception {
    long panelId = host.savePanel(fullPanel("Doomed Panel"));
    long regionId = host.saveTierItem(TestHost.tierItemDto(panelId, "Region", null, true));
    host.saveTierItem(TestHost.tierItemDto(panelId, "Branch", null, false));
    ControlPanelTierItemObjectType items = host.bean(ControlPanelTierItemObjectType.class);
    ControlPanelTierItemDeleteObjectType itemDeleter = host.bean(ControlPanelTierItemDeleteObjectType.class);

    // Deleting region leaves its sibling Branch, and a second delete of the same id fails with the
    // tier item not-found code.
    itemDeleter.delete(List.of(regionId));
    assertEquals(List.of("Branch"), names(items.readByControlPanel(panelId)));
    assertEquals(CONTROL_PANEL_TIER_ITEM_NOT_FOUND, actionCode(() -> itemDeleter.delete(regionId)));

    // Deleting the panel removes its remaining items, and deleting it again fails with the panel
    // code.
    host.bean(ControlPanelDeleteObjectType.class).delete(panelId);
    assertEquals(List.of(), items.readByControlPanel(panelId));
    assertEquals(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES,
        actionCode(() -> host.bean(ControlPanelDeleteObjectType.class).delete(panelId)));
  }

  @Test
  void deletingATierItemDeletesItsChildrenAndThePanelStaysUsable() throws Exception {
    long panelId = host.savePanel(fullPanel("Fleet"));
    ControlPanelTierItemDto depot = TestHost.tierItemDto(panelId, "Depot", null, true);
    host.saveTierItem(depot);
    ControlPanelTierItemDto garage = TestHost.tierItemDto(panelId, "Garage", depot.getUuid(), true);
    long garageId = host.saveTierItem(garage);
    host.saveTierItem(TestHost.tierItemDto(panelId, "Bay", garage.getUuid(), false));
    ControlPanelTierItemObjectType items = host.bean(ControlPanelTierItemObjectType.class);

    // Deleting garage also removes its child Bay, leaving only depot, and the panel can still be
    // deleted afterwards.
    host.bean(ControlPanelTierItemDeleteObjectType.class).delete(List.of(garageId));
    assertEquals(List.of("Depot"), names(items.readByControlPanel(panelId)));
    host.bean(ControlPanelDeleteObjectType.class).delete(panelId);
    assertEquals(List.of(), items.readByControlPanel(panelId));
  }

  @Test
  void securitySupportChangesRoleMapsAndUsersWithoutPrivilegeAreRefused() throws Exception {
    ControlPanelDto dto = fullPanel("Shared Panel");
    long panelId = host.savePanel(dto);
    ControlPanelDto update = readPanel(dto.getUuid());
    update.setName("Taken over");
    // Signing in the viewer through the provider yields its user ref for the role map and leaves
    // it as the current user, so the first read runs as the viewer and is refused.
    UserRef viewer = host.bean(SecurityContextProvider.class).signIn("viewer", SystemRole.DESIGNER).getUserRef();
    assertEquals(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, runtimeCode(() -> objectType().read(dto.getUuid())));
    host.signIn("designer", SystemRole.DESIGNER);
    long itemId = host.saveTierItem(TestHost.tierItemDto(panelId, "Region", null, true));
    ControlPanelSaveObjectType panels = host.bean(ControlPanelSaveObjectType.class);
    ControlPanelTierItemSaveObjectType items = host.bean(ControlPanelTierItemSaveObjectType.class);
    // The panel save type does not handle tier item security, so the tier item's role map is set
    // through its own save type.
    assertFalse(panels.supportsSecurityOf(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId()));

    Map<String, Members> roles = panels.getRoleMap(panelId);
    // A new panel has three roles, and its creator is the only administrator.
    assertEquals(Set.of("administrators", "editors", "viewers"), roles.keySet());
    assertEquals(Set.of("designer"), usernames(roles.get("administrators")));

    // Keeps the administrators and makes the viewer user the sole viewer, with no groups; editors
    // are left out.
    Map<String, Members> shared = Map.of("administrators", roles.get("administrators"), "viewers", new Members(Set.of(viewer), Set.of()));
    panels.setRoleMap(panelId, shared);
    items.setRoleMap(itemId, shared);
    assertEquals(Set.of("viewer"), usernames(items.getRoleMap(itemId).get("viewers")));

    host.signIn("viewer", SystemRole.DESIGNER);
    // As viewer the panel can now be read, but saving, deleting and changing its role map are all
    // refused with the not-found code.
    assertEquals("Shared Panel", objectType().read(dto.getUuid()).getName());
    assertEquals(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, actionCode(() -> panels.save(update)));
    assertEquals(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES,
        actionCode(() -> host.bean(ControlPanelDeleteObjectType.class).delete(panelId)));
    assertEquals(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, actionCode(() -> panels.setRoleMap(panelId, Map.of())));
  }

  /** One row's dictionary, built as the host does. */
  private static Map<String, Value> properties(EntityPropertiesToDictionaryTransformer transformer,
      Function<List<String>, PropertiesSubset> columns, String userRole, ObjectPropertyName... names) {
    // Wraps each requested name, asks the transformer which backend columns those names need,
    // loads them through the given lookup, and turns the first row into a dictionary for the given
    // role.
    List<ObjectPropertiesData> requested = Stream.of(names).map(ObjectPropertiesData::new).toList();
    PropertiesSubset rows = columns.apply(transformer.getBackendPropertyNames(requested));
    return transformer.transform(rows.getPropertyNames(), rows.getResults().get(0), requested, userRole, 1);
  }

  @Test
  void propertyDictionariesOfPanelAndTierItemRows() throws Exception {
    ControlPanelDto dto = fullPanel("Listed Panel");
    long panelId = host.savePanel(dto);
    ControlPanelTierItemDto item = TestHost.tierItemDto(panelId, "Region", null, true);
    long itemId = host.saveTierItem(item);
    String base = "http://localhost:8080/suite";
    DesignObjectOpaqueUrlBuilder urls = host.bean(DesignObjectOpaqueUrlBuilder.class);
    PagingInfo all = new PagingInfo(0, -1);

    // The panel row is read for the control_panel_editor role, and the dictionary reports the role
    // as editor.
    Map<String, Value> panel = properties(host.bean(ControlPanelPropertiesToDictionaryTransformer.class),
        columns -> host.bean(ControlPanelService.class).getColumnsById(Set.of(panelId), all, columns), "control_panel_editor",
        ID, ICON, EDIT_LINK, USER_ROLE);
    assertEquals(PANEL_TYPE.valueOf((int) panelId), panel.get("id"));
    // The icon and edit link are absolute, built on the host's base url.
    assertEquals(base + "/applications/img/obj_controlPanel-40x40.svg", panel.get("icon").toString());
    assertEquals(base + urls.build(new ContentUuidWithType(dto.getUuid(), ContentType.CONTROL_PANEL)), panel.get("editLink").toString());
    assertEquals("editor", panel.get("userRole").toString());

    Map<String, Value> tierItem = properties(host.bean(ControlPanelTierItemPropertiesToDictionaryTransformer.class),
        columns -> host.bean(ControlPanelTierItemService.class).getColumnsById(Set.of(itemId), all, columns), "control_panel_viewer",
        CONTROL_PANEL, EDIT_LINK, TYPE);
    // Keys come back in the order the properties were requested.
    assertEquals(List.of("controlPanel", "editLink", "type"), List.copyOf(tierItem.keySet()));
    // The tier item's controlPanel is a panel design object value of its panel's id, and its type
    // is reported as controlPanelTierItem.
    assertEquals(PANEL_TYPE.valueOf(panelId), tierItem.get("controlPanel"));
    assertEquals(base + urls.build(new ContentUuidWithType(item.getUuid(), ContentType.CONTROL_PANEL_TIER_ITEM)),
        tierItem.get("editLink").toString());
    assertEquals("controlPanelTierItem", tierItem.get("type").toString());
  }

  @Test
  void togglesAreOffByDefaultSubFeaturesNeedTheParentAndTheFilterFollowsIt() {
    // Gathers the default of every feature toggle definition; exactly these three exist, and all
    // of them default to off.
    Map<String, Boolean> defaults = host.context.getBeansOfType(FeatureToggleDefinition.class).values().stream()
        .collect(Collectors.toMap(FeatureToggleDefinition::getName, FeatureToggleDefinition::getDefaultValue));
    String parent = ControlPanelFeatureToggle.featureToggleName;
    String menuName = ControlPanelNewObjectMenuFeatureToggle.FEATURE_TOGGLE_NAME;
    String hierarchyName = ControlPanelRecordHierarchyMetadataFeatureToggle.FEATURE_TOGGLE_NAME;
    assertEquals(Map.of(parent, false, menuName, false, hierarchyName, false), defaults);

    FeatureToggleClient toggles = host.bean(FeatureToggleClient.class);
    ControlPanelNewObjectMenuFeatureToggle menu = host.bean(ControlPanelNewObjectMenuFeatureToggle.class);
    ControlPanelRecordHierarchyMetadataFeatureToggle hierarchy = host.bean(ControlPanelRecordHierarchyMetadataFeatureToggle.class);
    ControlPanelFilterSupport filter = host.bean(ControlPanelFilterSupport.class);
    try {
      // The host has the parent toggle on despite its default, and the filter shows in the
      // all-objects view.
      assertTrue(host.bean(ControlPanelFeatureToggle.class).isEnabled() && filter.isShownIn(AppDesignerFilterSupport.ALL_OBJECTS_VIEW));
      assertFalse(menu.isEnabled() || hierarchy.isEnabled());
      // The sub-features turn on only while the parent is on; turning the parent off disables all
      // three and hides the filter.
      toggles.setFeatureEnabled(menuName, true);
      toggles.setFeatureEnabled(hierarchyName, true);
      assertTrue(menu.isEnabled() && hierarchy.isEnabled());
      toggles.setFeatureEnabled(parent, false);
      assertFalse(host.bean(ControlPanelFeatureToggle.class).isEnabled() || menu.isEnabled() || hierarchy.isEnabled());
      assertFalse(filter.isShownIn(AppDesignerFilterSupport.ALL_OBJECTS_VIEW));
    } finally {
      // Restores the host's toggle state so that later tests see the parent on and the
      // sub-features off.
      toggles.setFeatureEnabled(parent, true);
      toggles.setFeatureEnabled(menuName, false);
      toggles.setFeatureEnabled(hierarchyName, false);
    }
  }
}
