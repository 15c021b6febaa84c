/*
 * Tests the control panel and tier item services as a host would call them, switching the
 * signed-in user to check role maps, privilege errors, events, import and export, statistics and
 * loaders. Each test gets a new TestHost from the field initializers, and close() shuts its
 * context afterwards. tree() then has alice save the Cases panel and a three-level chain of tier
 * items. as() switches the signed-in user, while grant() and grantItem() extend role maps in
 * place. fails() turns an expected service exception into its error arguments so a test can check
 * both the code and the arguments.
 */
package com.torneno.controlpanel.services;

import static com.torneno.controlpanel.TestHost.panelDto;
import static com.torneno.controlpanel.TestHost.tierItemDto;
import static com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope.ALL_CPTIS;
import static com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope.GLOBAL;
import static com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope.NON_COLLECTIONS;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_INSUFFICIENT_PRIVILEGES;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.CONTROL_PANEL_TIER_ITEM_INSUFFICIENT_PRIVILEGES;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.CONTROL_PANEL_TIER_ITEM_NOT_FOUND;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.CONTROL_PANEL_TIER_ITEM_PARENT_INSUFFICIENT_PRIVILEGES;
import static com.torneno.suiteapi.common.exceptions.ErrorCode.CONTROL_PANEL_TIER_ITEM_PARENT_NOT_FOUND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.controlpanel.ControlPanelFeatureToggle;
import com.torneno.controlpanel.TestHost;
import com.torneno.controlpanel.ix.analysis.ControlPanelLoader;
import com.torneno.controlpanel.ix.analysis.ControlPanelTierItemLoader;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.ControlPanelSaveObjectType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemRecalculationData;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSaveObjectType;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope;
import com.torneno.features.FeatureToggleClient;
import com.torneno.object.ExportData;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.Roles;
import com.torneno.security.authz.SystemRole;
import com.torneno.services.ServiceContext;
import com.torneno.spring.HostTierItemEventLog;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.cdt.value.ControlPanelCustomPage;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.torneno.type.cdt.value.ControlPanelHierarchyCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceType;
import com.torneno.type.cdt.value.ControlPanelSettings;
import com.torneno.type.cdt.value.ControlPanelTierItemDesignObject;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;
import com.torneno.type.refs.UserRefImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The services and DAOs as the host calls them: alice creates, bob gets roles, carol has none, root is a system administrator. */
class ControlPanelServicesTest {
  /**
   * Short aliases for the three panel roles that the tests grant and read back from role maps.
   */
  private static final Role ADMIN = Roles.CONTROL_PANEL_ADMINISTRATOR, EDITOR = Roles.CONTROL_PANEL_EDITOR, VIEWER = Roles.CONTROL_PANEL_VIEWER;
  /**
   * JUnit Jupiter creates one test instance per test method by default, so each test builds a new
   * host and looks up its own service beans and event log from it.
   */
  private final TestHost host = new TestHost();
  private final ControlPanelService panels = host.bean(ControlPanelService.class);
  private final ControlPanelTierItemService items = host.bean(ControlPanelTierItemService.class);
  private final HostTierItemEventLog events = host.bean(HostTierItemEventLog.class);
  /**
   * panelId and panelDto are filled by tree() before each test runs.
   */
  private long panelId;
  private ControlPanelDto panelDto;
  /**
   * region, office and desk are linked through parent uuids as region > office > desk, and save()
   * gives each one its id.
   */
  private ControlPanelTierItemDto region, office, desk;

  @AfterEach
  void close() {
    // Closes the host context so the next test instance starts from a new one.
    host.context.close();
  }

  /** Signs the user in (root as system administrator); the first call gives them a user row for role maps. */
  private void as(String user) {
    // Only root becomes a system administrator; every other user signs in as a designer.
    host.signIn(user, user.equals("root") ? SystemRole.SYS_ADMIN : SystemRole.DESIGNER);
    // The boolean result is discarded; the call is made under the new user only for its side
    // effect.
    panels.doesControlPanelWithUrlStubExist(user);
  }

  private ControlPanel panel(ControlPanelDto dto) {
    // Converts a DTO into the persistence bean that the services accept.
    return host.bean(ControlPanelSaveObjectType.class).getControlPanelBeanFromDto(dto);
  }

  private ControlPanelTierItem item(ControlPanelTierItemDto dto) {
    return host.bean(ControlPanelTierItemSaveObjectType.class).getControlPanelTierItemBean(dto);
  }

  /**
   * Unwraps the integer key, so it only works once the DTO has an id, which save() or tree() sets.
   */
  private static long id(ControlPanelTierItemDto dto) {
    return dto.getId().getId();
  }

  /**
   * Saves as the current user and writes the new key back into the DTO. A later save of the same
   * DTO then updates the row instead of creating one, and id() works on it.
   */
  private long save(ControlPanelTierItemDto dto) throws Exception {
    long id = items.createOrUpdate(item(dto));
    dto.setId(new ControlPanelTierItemDesignObject(Type.INTEGER_KEY.valueOf((int) id)));
    return id;
  }

  /**
   * Fails the test if the call returns normally or throws another type. Otherwise it checks the
   * error code and returns the arguments, for example the ghost panel's uuid.
   */
  private static Object[] fails(ErrorCode code, Executable call) {
    AppianException e = assertThrows(AppianException.class, call);
    assertEquals(code, e.getErrorCode());
    return e.getErrorCodeArguments();
  }

  /**
   * Reads the current map and rebuilds it with one more user in the role, so earlier grants are
   * kept. The user reference carries only a username.
   */
  private void grant(long id, Role role, String user) throws Exception {
    panels.setRoleMap(id, RoleMap.builder(panels.getRoleMap(id)).users(role, new UserRefImpl(null, null, user)).build());
  }

  private void grantItem(long id, Role role, String user) throws Exception {
    items.setRoleMap(id, RoleMap.builder(items.getRoleMap(id)).users(role, new UserRefImpl(null, null, user)).build());
  }

  /** bob, carol and root get user rows; alice saves the Cases panel with region > office > desk. */
  @BeforeEach
  void tree() throws Exception {
    // alice signs in last, so she is the user who creates the panel and becomes its only
    // administrator.
    List.of("bob", "carol", "root", "alice").forEach(this::as);
    panelDto = panelDto("Cases");
    panelId = panels.createOrUpdate(panel(panelDto));
    panelDto.setId(new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf((int) panelId)));
    region = tierItemDto(panelId, "Region", null, true);
    // Parents are saved before their children because a child whose parent uuid is unknown is
    // refused with the parent-not-found error.
    save(region);
    office = tierItemDto(panelId, "Office", region.getUuid(), true);
    save(office);
    desk = tierItemDto(panelId, "Desk", office.getUuid(), false);
    save(desk);
  }

  @Test
  void createOrUpdatePanel() throws Exception {
    // The creator alone holds the administrator role on a new panel.
    assertEquals(Set.of("alice"), usernames(panels.getRoleMap(panelId), ADMIN));
    String version = panels.getVersionUuid(panelId);
    // Saving again with the existing id returns the same id and gives the panel a new version
    // uuid.
    assertEquals(panelId, panels.createOrUpdate(panel(panelDto)));
    assertNotEquals(version, panels.getVersionUuid(panelId));

    ControlPanelDto ghost = panelDto("Ghost");
    // Id 999 has no row, and the error arguments carry the DTO's uuid.
    ghost.setId(new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf(999)));
    assertArrayEquals(new Object[] {ghost.getUuid()},
        fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> panels.createOrUpdate(panel(ghost))));
  }

  private static Set<String> usernames(RoleMap roleMap, Role role) {
    return roleMap.getUsers(role).stream().map(u -> u.getUsername()).collect(java.util.stream.Collectors.toSet());
  }

  @Test
  void createOrUpdateTierItemCopiesRoleMapAndMarksItsPanel() throws Exception {
    // carol edits office and bob edits the panel. Chair, a child of office, gets office's editors
    // only, so bob is not among them.
    grantItem(id(office), EDITOR, "carol");
    grant(panelId, EDITOR, "bob");
    long child = save(tierItemDto(panelId, "Chair", office.getUuid(), false));
    assertEquals(Set.of("carol"), usernames(items.getRoleMap(child), EDITOR));
    String version = panels.getVersionUuid(panelId);

    as("bob");
    // A top-level item saved by bob has bob as its only editor, and he is also the panel's only
    // editor.
    long top = save(tierItemDto(panelId, "Top", null, false));
    assertEquals(Set.of("bob"), usernames(items.getRoleMap(top), EDITOR));
    ControlPanel saved = panels.get(panelId);
    // Saving an item also updates its panel: a new version uuid, bob as the updater, and the
    // item's update timestamp.
    assertNotEquals(version, saved.getVersionUuid());
    assertEquals("bob", saved.getAuditInfo().getUpdatedByUsername());
    assertEquals(items.get(top).getAuditInfo().getUpdatedTs(), saved.getAuditInfo().getUpdatedTs());
  }

  /** bob is a viewer on the panel and region, carol an editor on desk with no role on its parent office. */
  @Test
  void savedTierItemsAreHeldToTheParentRulesAndAnUnknownParentIsRefused() throws Exception {
    // bob views the panel and region; carol views the panel and edits desk but holds no role on
    // office.
    grant(panelId, VIEWER, "bob");
    grantItem(id(region), VIEWER, "bob");
    grant(panelId, VIEWER, "carol");
    grantItem(id(desk), EDITOR, "carol");
    as("bob");
    // A viewer on region cannot add a child under it, so the bulk save is refused with the parent
    // error.
    fails(CONTROL_PANEL_TIER_ITEM_PARENT_INSUFFICIENT_PRIVILEGES,
        () -> items.createOrUpdateIfModified(List.of(item(tierItemDto(panelId, "Shed", region.getUuid(), false)))));
    as("carol");
    desk.setName("Desk 2");
    // Editing desk alone is not enough, because its parent office grants carol nothing.
    fails(CONTROL_PANEL_TIER_ITEM_PARENT_INSUFFICIENT_PRIVILEGES, () -> save(desk));

    as("alice");
    fails(CONTROL_PANEL_TIER_ITEM_PARENT_NOT_FOUND, () -> save(tierItemDto(panelId, "Loft", "no-such-item", false)));
    // None of the refused saves left a row, and items come back in creation order.
    assertEquals(List.of("Region", "Office", "Desk"), items.getByControlPanel(panelId).stream().map(ControlPanelTierItem::getName).toList());
  }

  @Test
  void createOrUpdateBulkSavesOnlyChangedItemsAndRollsBackOnFailure() throws Exception {
    ControlPanelTierItemDto added = tierItemDto(panelId, "Shelf", desk.getUuid(), false);
    // Region and office are unchanged and Shelf is new, so the panel ends up with four items.
    assertEquals(panelId, panels.createOrUpdateBulk(panel(panelDto), List.of(item(region), item(office), item(added))));
    assertEquals(4, items.getIdsByControlPanelUuid(panelDto.getUuid()).size());
    ControlPanelTierItemDto lamp = tierItemDto(panelId, "Lamp", null, false);
    // Only lamp is new, so its id is the only one returned; unchanged region and desk are skipped.
    List<Long> saved = items.createOrUpdateIfModified(List.of(item(region), item(desk), item(lamp)));
    assertEquals(List.of(items.getByUuid(lamp.getUuid()).getId()), saved);

    // Clearing the log first lets the last assertion see only what the failed bulk call produced.
    events.clear();
    ControlPanelDto other = panelDto("Other");
    ControlPanelTierItemDto good = tierItemDto(panelId, "Good", null, false);
    // orphan points at panel 999, so the whole bulk call fails. The Other panel, whose stub would
    // be "other" in the way Cases gives "cases", is not created, Good is not saved and no event is
    // sent.
    ControlPanelTierItemDto orphan = tierItemDto(999, "Orphan", null, false);
    assertThrows(AppianException.class, () -> panels.createOrUpdateBulk(panel(other), List.of(item(good), item(orphan))));
    assertFalse(panels.doesControlPanelWithUrlStubExist("other"));
    assertEquals(5, items.getIdsByControlPanelUuid(panelDto.getUuid()).size());
    assertEquals(List.of(), events.getReceived());
  }

  @Test
  void findPanelsAndTierItems() throws Exception {
    assertEquals("Cases", panels.getByUuid(panelDto.getUuid()).getName());
    assertEquals(panelId, panels.getByUrlStub("cases").getId());
    assertTrue(panels.doesControlPanelWithUrlStubExist("cases"));
    assertFalse(panels.doesControlPanelWithUrlStubExist("nope"));
    // A null stub gives false, while a null uuid in the two lookups below throws
    // IllegalArgumentException.
    assertFalse(panels.doesControlPanelWithUrlStubExist(null));
    assertEquals(List.of(id(region), id(office), id(desk)), items.getIdsByControlPanelUuid(panelDto.getUuid()));
    assertEquals("Office", items.getByUuid(office.getUuid()).getName());
    assertEquals(3, items.getByControlPanel(panelId).size());

    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> panels.getByUuid("unknown"));
    // An unknown panel uuid is reported with the panel error even when the lookup is for items.
    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> items.getIdsByControlPanelUuid("unknown"));
    fails(CONTROL_PANEL_TIER_ITEM_NOT_FOUND, () -> items.getByUuid("unknown"));
    assertThrows(IllegalArgumentException.class, () -> panels.getByUuid(null));
    assertThrows(IllegalArgumentException.class, () -> items.getIdsByControlPanelUuid(null));

    as("carol");
    // Without any panel role, listing items gives an empty list, while a direct lookup by stub
    // throws.
    assertEquals(List.of(), items.getByControlPanel(panelId));
    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> panels.getByUrlStub("cases"));
  }

  private List<String> search(String name) {
    // Asks for at most ten matches and keeps only their names.
    return panels.searchByName(name, 10).stream().map(ControlPanel::getName).toList();
  }

  @Test
  void searchByNamePutsPrefixMatchesFirstAndKeepsOnlyViewable() throws Exception {
    long alphabet = panels.createOrUpdate(panel(panelDto("Alphabet")));
    panels.createOrUpdate(panel(panelDto("Beta")));
    panels.createOrUpdate(panel(panelDto("Cabbage")));
    // Beta starts with "bet" and comes before Alphabet, which only contains it.
    assertEquals(List.of("Beta", "Alphabet"), search("bet"));
    grant(alphabet, VIEWER, "bob");
    as("bob");
    // bob sees only the panel he was granted.
    assertEquals(List.of("Alphabet"), search("bet"));
    as("root");
    // root sees every panel without grants, so both panels starting with "ca" match.
    assertEquals(List.of("Cabbage", "Cases"), search("ca"));
  }

  @Test
  void roleMapsAndThePrivilegeRulesThatPickTheTierItemParentOrPanelError() throws Exception {
    grant(panelId, VIEWER, "bob");
    grantItem(id(region), VIEWER, "bob");
    as("bob");
    assertEquals(Set.of("bob"), usernames(panels.getRoleMap(panelId), VIEWER));
    assertEquals(Set.of("bob"), usernames(items.getRoleMap(id(region)), VIEWER));
    // A viewer cannot change the panel's role map, and the refusal uses the panel-not-found code.
    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> panels.setRoleMap(panelId, RoleMap.builder().build()));
    // Changing an item's role map needs more than a panel viewer role, so the panel-level item
    // code is used.
    fails(CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_INSUFFICIENT_PRIVILEGES, () -> items.setRoleMap(id(region), RoleMap.builder().build()));
    // bob has no role on desk's parent office, so reading desk fails with the parent error.
    fails(CONTROL_PANEL_TIER_ITEM_PARENT_INSUFFICIENT_PRIVILEGES, () -> items.getByUuid(desk.getUuid()));
    as("alice");
    ControlPanelTierItemDto shelf = tierItemDto(panelId, "Shelf", null, false);
    // alice saves a top-level item; bob, a panel viewer, can read it below but cannot update it.
    save(shelf);
    as("bob");
    assertEquals("Shelf", items.getByUuid(shelf.getUuid()).getName());
    fails(CONTROL_PANEL_TIER_ITEM_INSUFFICIENT_PRIVILEGES, () -> save(shelf));
    // Saving the panel as a viewer is refused like a missing panel.
    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> panels.createOrUpdate(panel(panelDto)));

    as("carol");
    // With no role on the panel, both reading and creating items fail with the panel-level code.
    fails(CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_INSUFFICIENT_PRIVILEGES, () -> items.getByUuid(desk.getUuid()));
    fails(CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_INSUFFICIENT_PRIVILEGES, () -> save(tierItemDto(panelId, "x", null, false)));

    as("alice");
    // As panel administrator, carol can update desk even though office grants her nothing, which
    // was refused for a mere editor of desk.
    grant(panelId, ADMIN, "carol");
    as("carol");
    desk.setName("Desk 2");
    assertEquals(id(desk), save(desk));
    as("root");
    office.setName("Office 2");
    // root, a system administrator, updates office without any grant.
    assertEquals(id(office), save(office));
  }

  @Test
  void deletePanelTierItemAndAll() throws Exception {
    // Export history is recorded first so the checks below can show that deleting removes it.
    items.updateHistoryForExport(region.getUuid(), id(region));
    panels.updateHistoryForExport(panelDto.getUuid(), panelId);
    items.delete(id(desk));
    fails(CONTROL_PANEL_TIER_ITEM_NOT_FOUND, () -> items.get(id(desk)));
    grant(panelId, EDITOR, "bob");
    as("bob");
    // A panel editor cannot delete the panel; alice, its administrator, can.
    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, () -> panels.delete(panelId));

    as("alice");
    panels.delete(panelId);
    as("root");
    // After the panel is deleted, none of its items can be found even by root.
    assertEquals(List.of(), items.getForIa(Set.of(id(region), id(office))));
    assertEquals(List.of(), items.getVersionHistoryByUuids(Set.of(region.getUuid())).get(region.getUuid()));
    assertEquals(List.of(), panels.getVersionHistoryByUuids(Set.of(panelDto.getUuid())).get(panelDto.getUuid()));

    long other = panels.createOrUpdate(panel(panelDto("Other")));
    long otherItem = save(tierItemDto(other, "Item", null, false));
    // deleteAll removes the other panel and its item as well.
    panels.deleteAll();
    assertEquals(List.of(), panels.getForIa(Set.of(other)));
    assertEquals(List.of(), items.getForIa(Set.of(otherItem)));
  }

  private List<String> received() {
    // Formats each event as "event:name", with an empty name when the payload is not a tier item,
    // then clears the log.
    List<String> names = events.getReceived().stream()
        .map(r -> r.event() + ":" + (r.payload() instanceof ControlPanelTierItem i ? i.getName() : "")).toList();
    events.clear();
    return names;
  }

  @Test
  void tierItemEventsArriveAfterCommit() throws Exception {
    // tree() saved the three items, and each save produced one upsert in save order.
    assertEquals(List.of("TIER_ITEM_UPSERT:Region", "TIER_ITEM_UPSERT:Office", "TIER_ITEM_UPSERT:Desk"), received());
    // Deactivating an item that has children sends a recalculation event instead. Its data names
    // region and every item below it, together with the panel.
    region.setIsActive(false);
    save(region);
    var recalculate = events.getReceived().get(0);
    assertEquals("TIER_ITEM_UPSERT_RECALCULATE_CHILDREN", recalculate.event());
    ControlPanelTierItemRecalculationData data = (ControlPanelTierItemRecalculationData) recalculate.payload();
    assertEquals(Set.of(region.getUuid(), office.getUuid(), desk.getUuid()), data.cptiUuids());
    assertEquals(panelId, data.controlPanel().getId());
    events.clear();

    // Deactivating leaf desk, saving region again, granting a role on office and deleting desk
    // each give one plain upsert, in that order.
    desk.setIsActive(false);
    save(desk);
    save(region);
    grantItem(id(office), VIEWER, "bob");
    items.delete(id(desk));
    assertEquals(List.of("TIER_ITEM_UPSERT:Desk", "TIER_ITEM_UPSERT:Region", "TIER_ITEM_UPSERT:Office", "TIER_ITEM_UPSERT:Desk"), received());
  }

  private static com.torneno.suiteapi.common.Role role(Role role, String user) {
    // Builds a role for import with one username and an empty second set.
    return new com.torneno.suiteapi.common.Role(role.getName(), Set.of(user), Set.of());
  }

  private static List<String> versions(ExportData<?> export) {
    return export.history().stream().map(DesignObjectVersion::getVersionUuid).toList();
  }

  @Test
  void exportAndImportPanelsAndTierItems() throws Exception {
    panels.updateHistoryForExport(panelDto.getUuid(), panelId);
    // A second call with no change in between returns only the current version, so repeated calls
    // do not duplicate history.
    assertEquals(List.of(panels.getVersionUuid(panelId)), versions(panels.updateHistoryForExport(panelDto.getUuid(), panelId)));
    items.updateHistoryForExport(region.getUuid(), id(region));
    assertEquals(List.of(items.getVersionUuid(id(region))), versions(items.updateHistoryForExport(region.getUuid(), id(region))));

    ControlPanel imported = panel(panelDto("Imported"));
    // The imported panel keeps its given version uuid "v2", and its history is stored in the order
    // given.
    imported.setVersionUuid("v2");
    List<DesignObjectVersion> history = List.of(new DesignObjectVersion(imported.getUuid(), "v1", "cp"), new DesignObjectVersion(imported.getUuid(), "v2", "cp"));
    long importedId = panels.createForImport(imported, history, Set.of(role(ADMIN, "alice"), role(VIEWER, "bob")), null);
    assertEquals("v2", panels.getVersionUuid(importedId));
    assertEquals(List.of("v1", "v2"), panels.getVersionHistoryByUuids(Set.of(imported.getUuid())).get(imported.getUuid()));
    assertEquals(Set.of("bob"), usernames(panels.getRoleMap(importedId), VIEWER));
    ServiceContext alice = new ServiceContext("alice");
    // Item imports take an explicit service context, and the given roles become the item's role
    // map.
    long importedItem = items.createForImport(item(tierItemDto(importedId, "I", null, false)), List.of(), Set.of(role(EDITOR, "carol")), alice);
    assertEquals(Set.of("carol"), usernames(items.getRoleMap(importedItem), EDITOR));
    // A null role set leaves the item with no administrators.
    long bareItem = items.createForImport(item(tierItemDto(importedId, "Bare", null, false)), List.of(), null, alice);
    assertEquals(Set.of(), usernames(items.getRoleMap(bareItem), ADMIN));
    // Importing over existing desk makes bob one of its administrators.
    items.updateForImport(item(desk), List.of(), Set.of(role(ADMIN, "bob")), alice);
    assertEquals(Set.of("bob"), usernames(items.getRoleMap(id(desk)), ADMIN));
    as("bob");
    // A designer without rights is refused the import, and no panel with that stub is left behind.
    fails(CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES,
        () -> panels.createForImport(panel(panelDto("Refused")), List.of(), Set.of(role(ADMIN, "alice")), null));
    assertFalse(panels.doesControlPanelWithUrlStubExist("refused"));

    as("root");
    long bare = panels.createForImport(panel(panelDto("Bare")), List.of(), null, new ServiceContext("root"));
    assertEquals(Set.of(), usernames(panels.getRoleMap(bare), ADMIN));
    // Updating an existing panel by import with null roles leaves it an empty role map, dropping
    // alice.
    panels.updateForImport(panel(panelDto), List.of(), null, new ServiceContext("root"));
    assertEquals(RoleMap.builder().build(), panels.getRoleMap(panelId));
  }

  /**
   * Builds panel settings with the given collection depth, that many empty interface types and one
   * custom page per scope.
   */
  private ControlPanelDto statsPanel(String name, Integer depth, int interfaceTypes, ControlPanelCustomPageScope... scopes) {
    ControlPanelDto dto = panelDto(name);
    ControlPanelSettings settings = dto.getSettings();
    ControlPanelHierarchyCfg hierarchy = new ControlPanelHierarchyCfg();
    hierarchy.setMaxCollectionDepth(depth);
    settings.setHierarchyCfg(hierarchy);
    ControlPanelInterfaceCfg interfaceCfg = new ControlPanelInterfaceCfg();
    interfaceCfg.setInterfaceTypes(java.util.stream.IntStream.range(0, interfaceTypes).mapToObj(i -> new ControlPanelInterfaceType()).toList());
    settings.setInterfaceCfg(interfaceCfg);
    settings.setCustomPages(Arrays.stream(scopes).map(scope -> {
      ControlPanelCustomPage page = new ControlPanelCustomPage();
      page.setScope(scope);
      return page;
    }).toList());
    dto.setSettings(settings);
    return dto;
  }

  @Test
  void statisticsForSystemAdministratorsOnly() throws Exception {
    // Beta has four custom pages and no interface types; Gamma has one global page and two
    // interface types.
    long beta = panels.createOrUpdate(panel(statsPanel("Beta", 1, 0, NON_COLLECTIONS,
        GLOBAL, GLOBAL, ALL_CPTIS)));
    panels.createOrUpdate(panel(statsPanel("Gamma", 0, 2, GLOBAL)));
    for (int i = 0; i < 7; i++) {
      save(tierItemDto(beta, "B" + i, null, false));
    }
    // alice is a designer, so the statistics are refused.
    assertThrows(SecurityException.class, items::getControlPanelStats);

    as("root");
    var stats = items.getControlPanelStats();
    // Item counts are Cases 3, Beta 7 and Gamma 0, giving a maximum of 7 and a minimum of 0. Two
    // panels fall in the 0 to 5 band and one in the 6 to 10 band.
    assertEquals(List.of(3L, 7L, 0L, 2L, 1L, 1L, 1L), List.of(stats.getTotalNumberOfControlPanels(), stats.getMaxCountHierarchyItems(),
        stats.getMinCountHierarchyItems(), stats.getNumControlPanels0To5HierarchyItems(), stats.getNumControlPanels6to10HierarchyItems(),
        stats.getNumControlPanelsWith2Levels(), stats.getNumControlPanelsWith3Levels()));
    assertEquals(List.of(4.0, 2.0, 1.0), List.of(stats.getAvgCountHierarchyItems(), stats.getAvgCountCustomConfigs(), stats.getAvgCountInterfaceTypes()));
    // Beta has the most custom pages with 4. The global total of 3 is Beta's two plus Gamma's one,
    // and ALL_CPTIS and NON_COLLECTIONS account for one each.
    assertEquals(List.of(4L, 0L, 2L, 1L, 3L, 1L, 1L, 2L, 0L, 3L), List.of(stats.getMaxCountCustomConfigs(), stats.getMinCountCustomConfigs(),
        stats.getNumControlPanels0To2CustomConfigs(), stats.getNumControlPanels3To5CustomConfigs(), stats.getTotalCustomConfigsGlobal(),
        stats.getTotalCustomConfigsAllLevels(), stats.getTotalCustomConfigsTypeOnly(), stats.getMaxCountInterfaceTypes(),
        stats.getMinCountInterfaceTypes(), stats.getNumControlPanels0To2InterfaceTypes()));
  }

  @Test
  void columnsByIdFillTheDescriptionWhereverAsked() throws Exception {
    // One page starting at 0 with room for ten rows, which covers every result here.
    PagingInfo all = new PagingInfo(0, 10);
    Set<Long> ids = Set.of(id(region), id(desk));
    // The description column is put first, in the middle and last to check that it is filled
    // wherever it is asked for.
    for (List<String> columns : List.of(List.of("uuid", "description", "id"), List.of("description", "id"), List.of("id", "name", "description"))) {
      List<List<Object>> rows = items.getColumnsById(ids, all, new ArrayList<>(columns)).getResults().stream()
          .map(row -> List.of(row[columns.indexOf("id")], row[columns.indexOf("description")])).toList();
      assertEquals(Set.of(List.of(id(region), "Region description"), List.of(id(desk), "Desk description")), Set.copyOf(rows), columns.toString());
    }
    // Panel columns come back in the order they were requested.
    assertArrayEquals(new Object[] {panelDto.getUuid(), "Cases"}, panels.getColumnsById(Set.of(panelId), all, List.of("uuid", "name")).getResults().get(0));
    as("carol");
    // carol, who has no role, gets no rows at all.
    assertEquals(List.of(), items.getColumnsById(ids, all, new ArrayList<>(List.of("id", "description"))).getResults());
  }

  @Test
  void importAnalysisLoadersFollowTheToggle() throws Exception {
    ControlPanelLoader panelLoader = host.bean(ControlPanelLoader.class);
    ControlPanelTierItemLoader itemLoader = host.bean(ControlPanelTierItemLoader.class);
    // Id 999 has no panel, so only the Cases reference is loaded.
    assertEquals(List.of(panelDto.getUuid()), panelLoader.load(Set.of(panelId, 999L)).keySet().stream().map(r -> r.getUuid()).toList());
    var ref = itemLoader.load(Set.of(id(office))).keySet().iterator().next();
    // A loaded reference carries the loader's type together with the item's id and uuid.
    assertEquals(List.of(itemLoader.getType(), id(office), office.getUuid()), List.of(ref.getType(), ref.getId(), ref.getUuid()));
    assertTrue(panelLoader.supports(panelLoader.getType()) && itemLoader.supports(itemLoader.getType()));
    as("carol");
    // Loaders return nothing for a user who cannot see the panel.
    assertEquals(0, panelLoader.load(Set.of(panelId)).size() + itemLoader.load(Set.of(id(office))).size());

    // With the control panel toggle off, neither loader supports its type or reports any supported
    // types.
    host.bean(FeatureToggleClient.class).setFeatureEnabled(ControlPanelFeatureToggle.featureToggleName, false);
    assertFalse(panelLoader.supports(panelLoader.getType()) || itemLoader.supports(itemLoader.getType()));
    assertTrue(panelLoader.getAllSupportedTypes().isEmpty() && itemLoader.getAllSupportedTypes().isEmpty());
  }
}
