/*
 * Exercises the control panel expression functions, the data supplier and the delete-all reaction
 * against one shared TestHost. The @BeforeAll method signs in a designer, registers two record
 * types and stores a panel with hierarchy, interface and primary record settings. It then stores
 * three tier items nested region, office and desk, and every test reads these static fields.
 * Functions are looked up by id through the FunctionSupplier beans and evaluated with a
 * default-session script context. Each test starts signed in as the owner, so a switch to the
 * second designer, who cannot see the panel, lasts only for that test.
 */
package com.torneno.controlpanel.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.controlpanel.TestHost;
import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.data.ControlPanelData;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.ControlPanelInterfaceTypeData;
import com.torneno.core.data.ControlPanelRecordCfgData;
import com.torneno.core.data.ControlPanelTierItemData;
import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.RecordField;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelInterfaceIntent;
import com.torneno.core.expr.reaction.InternalTestingReactionFunction;
import com.torneno.core.expr.tree.GenericFunctionRepository;
import com.torneno.security.authz.SystemRole;
import com.torneno.spring.HostDesignObjects;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.torneno.type.cdt.value.ControlPanelHierarchyCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceType;
import com.torneno.type.cdt.value.ControlPanelPrimaryRecordCfg;
import com.torneno.type.cdt.value.ControlPanelSettings;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;
import com.torneno.type.cdt.value.ControlPanelTierItemSettings;
import com.torneno.type.refs.RecordTypeIdRef;
import com.torneno.type.refs.RecordTypeIdRefImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A designer (alice) owns a panel with region > office > desk; bob may not view it. */
class ControlPanelFunctionsTest {
  /**
   * A uuid that no stored panel or tier item has; the not-found assertions expect it back as the
   * error's only argument.
   */
  private static final String UNKNOWN = "no-such-uuid";
  private static TestHost host;
  private static ControlPanelDto panel;
  private static Value<?> panelId;
  private static ControlPanelTierItemDto region;
  private static ControlPanelTierItemDto office;
  private static ControlPanelTierItemDto desk;

  @BeforeAll
  static void makePanelWithNestedTierItems() throws Exception {
    host = new TestHost();
    host.signIn("alice", SystemRole.DESIGNER);
    // The ids 501 and 502 are what the record configs below point at, and reads resolve them to
    // these uuids, which is why runtime data shows rt-region and rt-office.
    host.bean(HostDesignObjects.class).register(RecordTypeIdRef.class, 501L, "rt-region", "Region");
    host.bean(HostDesignObjects.class).register(RecordTypeIdRef.class, 502L, "rt-office", "Office");
    panel = TestHost.panelDto("Case Management");
    ControlPanelHierarchyCfg hierarchy = new ControlPanelHierarchyCfg();
    // Both hierarchy fields are wrapped record-field values; the hierarchy-data test expects them
    // back unchanged in the returned dictionary.
    hierarchy.setUniqueJoinField(Type.RECORD_FIELD.valueOf(new RecordField("rt-region", "f-id")));
    hierarchy.setSelectionDesignatorField(Type.RECORD_FIELD.valueOf(new RecordField("rt-region", "f-type")));
    ControlPanelSettings settings = panel.getSettings();
    settings.setHierarchyCfg(hierarchy);
    ControlPanelInterfaceType summary = new ControlPanelInterfaceType();
    summary.setUuid("it-summary");
    summary.setName(new Variant(Type.STRING.valueOf("Summary")));
    summary.setIntent(ControlPanelInterfaceIntent.VIEW);
    summary.setUrlStub("summary");
    ControlPanelInterfaceCfg interfaceCfg = new ControlPanelInterfaceCfg();
    interfaceCfg.setInterfaceTypes(List.of(summary));
    settings.setInterfaceCfg(interfaceCfg);
    settings.setPrimaryRecordCfg(recordCfg(501L, "caseId"));
    panel.setSettings(settings);
    long id = host.savePanel(panel);
    // The saved id is narrowed to int because the functions under test take the panel as an
    // integer value.
    panelId = Type.INTEGER.valueOf((int) id);
    // Office and desk each name the uuid of the item built just before as their parent, giving
    // three levels; office and desk share record type 502, so both report rt-office.
    region = tierItem(id, "Region", null, true, 501L, "regionId");
    office = tierItem(id, "Office", region.getUuid(), false, 502L, "officeId");
    desk = tierItem(id, "Desk", office.getUuid(), false, 502L, "deskId");
  }

  /**
   * Builds a tier item through the test host, attaches a primary record config, saves it and
   * returns the dto so that its uuid can serve as the next item's parent.
   */
  private static ControlPanelTierItemDto tierItem(long panelId, String name, String parentUuid, boolean collection, long recordTypeId,
      String dataKeyName) throws Exception {
    ControlPanelTierItemDto dto = TestHost.tierItemDto(panelId, name, parentUuid, collection);
    ControlPanelTierItemSettings settings = dto.getSettings();
    settings.setPrimaryRecordCfg(recordCfg(recordTypeId, dataKeyName));
    dto.setSettings(settings);
    host.saveTierItem(dto);
    return dto;
  }

  /** Refers to a registered record type by id, as a designer's form does. */
  private static ControlPanelPrimaryRecordCfg recordCfg(long recordTypeId, String dataKeyName) {
    ControlPanelPrimaryRecordCfg recordCfg = new ControlPanelPrimaryRecordCfg();
    recordCfg.setRecordType(new RecordTypeIdRefImpl(recordTypeId, null));
    recordCfg.setDataKeyName(dataKeyName);
    return recordCfg;
  }

  @AfterAll
  static void stop() {
    // Closes the shared host's Spring context once all tests in the class are done.
    host.context.close();
  }

  @BeforeEach
  void signInAlice() {
    // Tests that sign in the second designer or an admin rely on this to restore the owner before
    // the next test runs.
    host.signIn("alice", SystemRole.DESIGNER);
  }

  /**
   * Asks every FunctionSupplier bean for the id and takes the first non-null function; if no
   * supplier knows the id, orElseThrow fails the test with NoSuchElementException.
   */
  private static Value<?> call(Id id, Value<?>... args) {
    Function function = host.context.getBeansOfType(FunctionSupplier.class).values().stream()
        .map(supplier -> supplier.get(id)).filter(Objects::nonNull).findFirst().orElseThrow();
    return eval(function, args);
  }

  private static Value<?> eval(Function function, Value<?>... args) {
    try {
      // Evaluates under a root eval path and the default session; the checked ScriptException is
      // rethrown as IllegalStateException so that calls fit inside Runnable lambdas.
      return function.eval(EvalPath.root("test"), args, new AppianScriptContext(DefaultSession.getDefaultSession()));
    } catch (ScriptException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Value<String> str(String value) {
    return Type.STRING.valueOf(value);
  }

  private static Value<String[]> list(String... values) {
    return Type.LIST_OF_STRING.valueOf(values);
  }

  /** The uuids of a returned list of tier item dtos, null where the list holds null. */
  private static List<String> uuids(Value<?> dtos) {
    return Arrays.stream((Object[]) dtos.getValue())
        .map(v -> v == null ? null : new ControlPanelTierItemDto((Value) v).getUuid()).toList();
  }

  /**
   * Expects an AppianRuntimeException whose code matches and whose arguments are exactly the one
   * given value, such as the uuid that was not found.
   */
  private static void error(ErrorCode code, Object argument, Runnable call) {
    AppianRuntimeException e = assertThrows(AppianRuntimeException.class, call::run);
    assertEquals(code, e.getErrorCode());
    assertArrayEquals(new Object[] {argument}, e.getErrorCodeArguments());
  }

  @Test
  void uniqueUrlStubCountsUpPastStoredPanelsAndCutsToThirtyCharacters() throws Exception {
    Id fn = GetControlPanelUniqueUrlStub.FN_ID;
    // Punctuation is dropped and spaces become hyphens, so New Panel! becomes new-panel. The
    // shared panel already holds case-management, so the same name gets -2, and once another panel
    // holds case-management-2 the result moves to -3.
    assertEquals("new-panel", call(fn, str("New Panel!")).toString());
    assertEquals("case-management-2", call(fn, str("Case Management")).toString());
    ControlPanelDto second = TestHost.panelDto("Case Management Two");
    second.setUrlStub("case-management-2");
    host.savePanel(second);
    assertEquals("case-management-3", call(fn, str("Case Management")).toString());
    ControlPanelDto longName = TestHost.panelDto("Regional Operations Dashboards");
    host.savePanel(longName);
    // The full stub of this name is 30 characters and is now taken, so the base is cut to the 28
    // characters regional-operations-dashboar to leave room for -2 within 30.
    assertEquals("regional-operations-dashboar-2", call(fn, str("Regional Operations Dashboards")).toString());
    // Calling the function with no argument is rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> call(fn));
  }

  @Test
  void urlStubExistsOnlyForAStoredPanel() {
    assertEquals(Value.TRUE, call(DoesControlPanelWithUrlStubExist.FN_ID, str("case-management")));
    assertEquals(Value.FALSE, call(DoesControlPanelWithUrlStubExist.FN_ID, str("case")));
  }

  @Test
  void contextualUrlStubAvoidsTheGivenStubs() {
    Id fn = GetControlPanelSpecificContextualUniqueUrlStub.FN_ID;
    // Stubs are checked only against the given list. Because summary and summary-2 are listed, the
    // result is summary-3. A null list leaves summary free, a null name gives null, and a name
    // with no letters yields a ten-letter stub.
    assertEquals("summary-3", call(fn, str("Summary"), list("summary", "summary-2", "other")).toString());
    assertEquals("summary", call(fn, str("Summary"), Type.LIST_OF_STRING.nullValue()).toString());
    assertTrue(Value.isNull(call(fn, Type.STRING.nullValue(), list("summary"))));
    assertTrue(call(fn, str("?!"), list()).toString().matches("[A-Za-z]{10}"));
  }

  @Test
  void tierItemDtosByPanelByUuidsAndAsAdmin() {
    Id fn = GetControlPanelTierItemDtos.FN_ID;
    List<String> all = List.of(region.getUuid(), office.getUuid(), desk.getUuid());
    assertEquals(all, uuids(call(fn, panelId)));
    // With a panel id, the asked uuids come back in the panel's stored order rather than the order
    // asked. Without a panel id they keep the asked order, and with both arguments null the result
    // is an empty list.
    assertEquals(List.of(region.getUuid(), desk.getUuid()), uuids(call(fn, panelId, list(desk.getUuid(), region.getUuid()))));
    assertEquals(List.of(desk.getUuid(), region.getUuid()),
        uuids(call(fn, Type.INTEGER.nullValue(), list(desk.getUuid(), region.getUuid()))));
    assertEquals(List.of(), uuids(call(fn, Type.INTEGER.nullValue(), Type.LIST_OF_STRING.nullValue())));
    // The second designer lacks access, so the panel's items are filtered out unless the third
    // argument is true.
    host.signIn("bob", SystemRole.DESIGNER);
    assertEquals(List.of(), uuids(call(fn, panelId)));
    assertEquals(all, uuids(call(fn, panelId, list(), Value.TRUE)));
  }

  @Test
  void tierItemDtoReadErrorGivesNullOnlyWhenAsked() {
    Id fn = GetControlPanelTierItemDtos.FN_ID;
    Value<?> noPanel = Type.INTEGER.nullValue();
    // A true fourth argument puts null where a uuid is not found; a false one makes the read fail
    // with the missing uuid as the argument.
    assertEquals(Arrays.asList(office.getUuid(), null),
        uuids(call(fn, noPanel, list(office.getUuid(), UNKNOWN), Value.FALSE, Value.TRUE)));
    error(ErrorCode.CONTROL_PANEL_TIER_ITEM_NOT_FOUND, UNKNOWN,
        () -> call(fn, noPanel, list(office.getUuid(), UNKNOWN), Value.FALSE, Value.FALSE));
    host.signIn("bob", SystemRole.DESIGNER);
    // For the second designer an unreadable item counts as missing and also becomes null, while a
    // true third argument lets the office item through.
    assertEquals(Arrays.asList(null, null), uuids(call(fn, noPanel, list(office.getUuid(), UNKNOWN), Value.FALSE, Value.TRUE)));
    assertEquals(List.of(office.getUuid()), uuids(call(fn, noPanel, list(office.getUuid()), Value.TRUE, Value.FALSE)));
  }

  @Test
  void collectionsExistOnlyWhenATierItemIsACollection() throws Exception {
    // The region item is the one stored as a collection; a panel whose only item is not a
    // collection gives false.
    assertEquals(Value.TRUE, call(DoControlPanelTierItemCollectionsExist.FN_ID, panelId));
    long other = host.savePanel(TestHost.panelDto("No Collections"));
    host.saveTierItem(TestHost.tierItemDto(other, "Leaf", null, false));
    assertEquals(Value.FALSE, call(DoControlPanelTierItemCollectionsExist.FN_ID, Type.INTEGER.valueOf((int) other)));
  }

  @Test
  void tierItemDtosByParentUuid() {
    Id fn = GetAllControlPanelTierItemDtosByParentUuid.FN_ID;
    // A null panel gives nothing, a null parent gives the top-level items, and each uuid gives
    // only its direct children. For the second designer, the third argument decides whether desk
    // is returned.
    assertEquals(List.of(), uuids(call(fn, Type.INTEGER.nullValue(), str(region.getUuid()))));
    assertEquals(List.of(region.getUuid()), uuids(call(fn, panelId, Type.STRING.nullValue())));
    assertEquals(List.of(office.getUuid()), uuids(call(fn, panelId, str(region.getUuid()))));
    host.signIn("bob", SystemRole.DESIGNER);
    assertEquals(List.of(), uuids(call(fn, panelId, str(office.getUuid()), Value.FALSE)));
    assertEquals(List.of(desk.getUuid()), uuids(call(fn, panelId, str(office.getUuid()), Value.TRUE)));
  }

  @Test
  void hierarchyDataGivesTheTwoFieldsOrTheNotFoundError() {
    Function registered = host.bean(GenericFunctionRepository.class).get(GetControlPanelHierarchyData.FN_ID);
    // The repository's registered function and the supplier lookup must produce the same
    // dictionary of uniqueJoinField and selectionDesignatorField.
    ImmutableDictionary data = (ImmutableDictionary) eval(registered, str(panel.getUuid())).getValue();
    assertEquals(new RecordField("rt-region", "f-id"), data.get("uniqueJoinField").getValue());
    assertEquals(new RecordField("rt-region", "f-type"), data.get("selectionDesignatorField").getValue());
    assertEquals(data, call(GetControlPanelHierarchyData.FN_ID, str(panel.getUuid())).getValue());
    // An unknown uuid and a panel the second designer cannot see raise the same error code, each
    // carrying the uuid that was asked for.
    error(ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, UNKNOWN, () -> eval(registered, str(UNKNOWN)));
    host.signIn("bob", SystemRole.DESIGNER);
    error(ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, panel.getUuid(), () -> eval(registered, str(panel.getUuid())));
  }

  @Test
  void runtimeDataOfATierItemAndItsParentsRootFirst() {
    Function registered = host.bean(GenericFunctionRepository.class).get(GetCptiAndParentsRuntimeData.FN_ID);
    // The result for desk lists its ancestors first (region, office, then desk), each with its
    // record type uuid and data key name.
    Value<?> result = eval(registered, str(desk.getUuid()));
    assertEquals("{recordTypeUuid=rt-region, dataKeyName=regionId}; {recordTypeUuid=rt-office, dataKeyName=officeId}; "
        + "{recordTypeUuid=rt-office, dataKeyName=deskId}", result.toString());
    assertEquals(result, call(GetCptiAndParentsRuntimeData.FN_ID, str(desk.getUuid())));
    error(ErrorCode.CONTROL_PANEL_TIER_ITEM_NOT_FOUND, UNKNOWN, () -> eval(registered, str(UNKNOWN)));
    host.signIn("bob", SystemRole.DESIGNER);
    // As with panels, lack of access and absence share the tier item not-found code.
    error(ErrorCode.CONTROL_PANEL_TIER_ITEM_NOT_FOUND, desk.getUuid(), () -> eval(registered, str(desk.getUuid())));
  }

  @Test
  void dataSupplierReadsPanelsInterfaceTypesAndTierItems() {
    ControlPanelDataSupplier supplier = host.bean(ControlPanelDataSupplier.class);
    // The panel data reports the panel's record type resolved to rt-region along with its data
    // key; an unknown uuid yields an invalid record that still keeps the uuid.
    ControlPanelData data = supplier.getControlPanelData(panel.getUuid());
    assertTrue(data.valid());
    assertEquals("Case Management", data.name());
    assertEquals(new ControlPanelRecordCfgData("rt-region", "caseId", true), data.primaryRecordCfgData());
    assertEquals(new ControlPanelData(UNKNOWN, "", null, null, null, null, false), supplier.getControlPanelData(UNKNOWN));
    assertEquals(new ControlPanelInterfaceTypeData("it-summary", ControlPanelInterfaceIntent.VIEW, "summary", panel.getUuid(),
        "Case Management", true), supplier.getControlPanelInterfaceTypeData(panel.getUuid(), "it-summary"));
    // An interface type uuid that is not configured on the panel gives an invalid record with no
    // intent or stub, but it still carries the panel's uuid and name.
    assertEquals(new ControlPanelInterfaceTypeData("it-other", null, null, panel.getUuid(), "Case Management", false),
        supplier.getControlPanelInterfaceTypeData(panel.getUuid(), "it-other"));
    assertFalse(supplier.getControlPanelInterfaceTypeData(UNKNOWN, "it-summary").valid());
    // Tier item and parent data is listed root first, so office yields region and then office.
    assertEquals(List.of(new ControlPanelTierItemData(Map.of(), "rt-region", "regionId", true),
        new ControlPanelTierItemData(Map.of(), "rt-office", "officeId", true)),
        supplier.getControlPanelTierItemAndParentData(office.getUuid()));
    // Although it bypasses tier item security, this read still returns nothing for the second
    // designer, who cannot see the panel; a system administrator gets all three items.
    assertEquals(Set.of("regionId", "officeId", "deskId"), supplier.getAllCptiDataBypassCptiSecurity(panel.getUuid()).stream()
        .map(ControlPanelTierItemData::dataKeyName).collect(Collectors.toSet()));
    host.signIn("bob", SystemRole.DESIGNER);
    assertEquals(List.of(), supplier.getAllCptiDataBypassCptiSecurity(panel.getUuid()));
    host.signIn("root", SystemRole.SYS_ADMIN);
    assertEquals(3, supplier.getAllCptiDataBypassCptiSecurity(panel.getUuid()).size());
  }

  @Test
  void deleteAllReactionDeletesEveryPanelAndTierItemWhoeverCalls() throws Exception {
    // Runs on its own host so that deleting every panel cannot remove the shared panel the other
    // tests read; the finally block closes that host's context.
    TestHost other = new TestHost();
    try {
      other.signIn("alice", SystemRole.DESIGNER);
      long id = other.savePanel(TestHost.panelDto("Doomed"));
      other.saveTierItem(TestHost.tierItemDto(id, "Leaf", null, false));
      InternalTestingReactionFunction reaction = other.context.getBeansOfType(InternalTestingReactionFunction.class).values().stream()
          .filter(r -> r.getKey().equals("controlPanel-test-deleteAllControlPanels")).findFirst().orElseThrow();
      // The reaction is activated by an app user who owns nothing, and it still returns true.
      other.signIn("bob", SystemRole.APP_USER);
      assertEquals(Value.TRUE, reaction.activate(new Value[0]));
      other.signIn("root", SystemRole.SYS_ADMIN);
      // Checking as a system administrator shows that both the stub and the tier items are gone.
      assertFalse(other.bean(ControlPanelService.class).doesControlPanelWithUrlStubExist("doomed"));
      assertEquals(List.of(), other.bean(ControlPanelTierItemObjectType.class).readByControlPanel(id));
    } finally {
      other.context.close();
    }
  }
}
