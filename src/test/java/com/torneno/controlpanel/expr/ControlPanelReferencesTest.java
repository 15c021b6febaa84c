/*
 * Checks how control panel references in expressions are resolved, validated, evaluated, cached,
 * discovered, flagged by design guidance and documented. It runs against one shared host that
 * holds two saved panels. Each test gets a resolver over a proxy of the panel data supplier that
 * counts every call, so the tests can assert how many times panel data is loaded: none for syntax
 * rejection, evaluation or discovery, and one per reference instance for validation. Readability
 * depends on the signed-in user. The panels are saved by one designer, a second designer cannot
 * see them, and a system administrator can.
 */
package com.torneno.controlpanel.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.controlpanel.TestHost;
import com.torneno.controlpanel.documentation.ControlPanelDocumentationBuilder;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.discovery.DiscoveryBindings;
import com.torneno.core.expr.discovery.DiscoveryBindings.LiteralUuid;
import com.torneno.core.expr.portable.PortableRecordTypeFacade;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelInterfaceIntent;
import com.torneno.core.expr.portable.cdt.ControlPanelReferenceConstants;
import com.torneno.core.expr.tree.LiteralObjectReference;
import com.torneno.designguidance.expression.visitors.DesignGuidanceTreeVisitorProvider;
import com.torneno.expr.lor.controlpanel.LiteralControlPanelInterfaceTypeReference;
import com.torneno.expr.lor.supplier.TranslationStringDataSupplier;
import com.torneno.exprdesigner.documentation.DocumentationQuery;
import com.torneno.security.authz.SystemRole;
import com.torneno.spring.HostDesignObjects;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.torneno.type.cdt.value.ControlPanelInterfaceCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceType;
import com.torneno.type.cdt.value.ControlPanelPrimaryRecordCfg;
import com.torneno.type.cdt.value.ControlPanelSettings;
import com.torneno.type.cdt.value.ExpressionDocumentation;
import com.torneno.type.cdt.value.ExpressionDocumentationParameter;
import com.torneno.type.refs.RecordTypeIdRef;
import com.torneno.type.refs.RecordTypeIdRefImpl;
import com.torneno.type.refs.TranslationStringRef;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControlPanelReferencesTest {
  static final String DESIGNER = "ref-designer";
  /**
   * A random UUID that is never saved, so it names no panel.
   */
  static final String UNKNOWN = UUID.randomUUID().toString();
  static TestHost host;
  static ControlPanelDto cases; // primary record type, types "summary" (literal name) and "edit" (translated name)
  static ControlPanelDto plain; // name with a dot, no primary record, type "open"
  ControlPanelReferenceResolver resolver;
  /**
   * An instance field, so it is reset for each test instance that JUnit creates for a test method.
   */
  final AtomicInteger loads = new AtomicInteger();

  @BeforeAll
  static void savePanels() throws Exception {
    // One host is shared by the whole class and is closed in stop().
    host = new TestHost();
    host.signIn(DESIGNER, SystemRole.DESIGNER);
    HostDesignObjects objects = host.bean(HostDesignObjects.class);
    // Translation string 77 ("ts-edit") gets a German text. The "edit" interface type is named by
    // this design object, which is why the German documentation shows "Bearbeiten" and the French
    // one falls back to the URL stub.
    objects.register(TranslationStringRef.class, 77L, "ts-edit", "Edit label");
    host.bean(TranslationStringDataSupplier.class).addTranslation("ts-edit", Locale.GERMAN, "Bearbeiten");
    // Record type 5 ("rt-case") is named "Case Record" for the facade. That name is expected as
    // the record parameter's type in the documentation of the Cases panel.
    objects.register(RecordTypeIdRef.class, 5L, "rt-case", "Case");
    host.bean(PortableRecordTypeFacade.class).addRecordType("rt-case", "Case Record");
    cases = TestHost.panelDto("Cases");
    ControlPanelPrimaryRecordCfg record = new ControlPanelPrimaryRecordCfg();
    record.setRecordType(new RecordTypeIdRefImpl(5L, "rt-case"));
    withTypes(cases, record, type("it-summary", Type.STRING.valueOf("Summary"), "summary"),
        type("it-edit", Type.TRANSLATION_STRING_DESIGN_OBJECT.valueOf(77), "edit"));
    // Saved while signed in as DESIGNER, which is what makes these panels unreadable to
    // "ref-other".
    host.savePanel(cases);
    // The dot in the name is escaped as "Plain\\.Panel" in the id form of every reference to this
    // panel.
    plain = TestHost.panelDto("Plain.Panel");
    // A null primary record makes the documentation fall back to the default type "Record".
    withTypes(plain, null, type("it-open", Type.STRING.valueOf("Open"), "open"));
    host.savePanel(plain);
  }

  /**
   * The description is the URL stub plus " page", so "edit" gives "edit page" as expected in the
   * documentation test.
   */
  static ControlPanelInterfaceType type(String uuid, Value<?> name, String urlStub) {
    ControlPanelInterfaceType type = new ControlPanelInterfaceType();
    type.setUuid(uuid);
    type.setName(new Variant(name));
    type.setDescription(new Variant(Type.STRING.valueOf(urlStub + " page")));
    type.setIntent(ControlPanelInterfaceIntent.VIEW);
    type.setUrlStub(urlStub);
    return type;
  }

  static void withTypes(ControlPanelDto dto, ControlPanelPrimaryRecordCfg record, ControlPanelInterfaceType... types) {
    ControlPanelInterfaceCfg cfg = new ControlPanelInterfaceCfg();
    cfg.setInterfaceTypes(List.of(types));
    // Changes the settings that panelDto already filled and sets them back, so the display name is
    // kept and the interface and record configuration reach the DTO.
    ControlPanelSettings settings = dto.getSettings();
    settings.setInterfaceCfg(cfg);
    settings.setPrimaryRecordCfg(record);
    dto.setSettings(settings);
  }

  @AfterAll
  static void stop() {
    host.context.close();
  }

  @BeforeEach
  void signInAndCountLoads() {
    // Signs the designer in again because some tests switch the user to "ref-other" or
    // "ref-admin".
    host.signIn(DESIGNER, SystemRole.DESIGNER);
    // the resolver over the supplier bean, wrapped to count the loads
    ControlPanelDataSupplier real = host.bean(ControlPanelDataSupplier.class);
    // Each call to any supplier method adds one load and is then passed on to the real bean. An
    // exception thrown by the real bean reaches the resolver wrapped in InvocationTargetException.
    resolver = new ControlPanelReferenceResolver((ControlPanelDataSupplier) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ControlPanelDataSupplier.class}, (proxy, method, args) -> {
          loads.incrementAndGet();
          return method.invoke(real, args);
        }));
  }

  static TokenText text(String text) {
    // The 3 passed here comes back as the line in the discovery and guidance expectations below.
    return new TokenText(text, 3);
  }

  LiteralObjectReference panelRef(String uuid) {
    // The source text separates panel and type with a dot, while the stored form joins the panel
    // UUID to the prefix.
    return resolver.resolveFromStoredForm(text("cp!" + uuid), LiteralObjectReference.CONTROL_PANEL_PREFIX + uuid);
  }

  LiteralObjectReference typeRef(String panelUuid, String typeUuid) {
    // The stored form joins the panel UUID and the type UUID with a slash, for example
    // "<panel>/it-open".
    return resolver.resolveFromStoredForm(text("cp!" + panelUuid + "." + typeUuid),
        LiteralObjectReference.CONTROL_PANEL_INTERFACE_TYPE_PREFIX + panelUuid + "/" + typeUuid);
  }

  @Test
  void resolverBuildsReferencesFromStoredAndIdForms() {
    // Uses the resolver bean without the counting proxy, because this test checks only forms and
    // not loads.
    ControlPanelReferenceResolver bean = host.bean(ControlPanelReferenceResolver.class);
    String panel = "controlPanel:" + plain.getUuid();
    String type = "controlPanelInterfaceType:" + plain.getUuid() + "/it-open";
    LiteralObjectReference panelRef = bean.resolveFromStoredForm(text("x"), panel);
    LiteralObjectReference typeRef = bean.resolveFromStoredForm(text("x"), type);
    assertInstanceOf(LiteralControlPanelReference.class, panelRef);
    assertInstanceOf(LiteralControlPanelInterfaceTypeReference.class, typeRef);
    // the id forms, with the escaped dot in the panel name, resolve back to the same references
    LiteralObjectReference panelFromId = bean.resolveFromIdForm(text("x"), panelRef.asId());
    LiteralObjectReference typeFromId = bean.resolveFromIdForm(text("x"), typeRef.asId());
    assertInstanceOf(LiteralControlPanelReference.class, panelFromId);
    assertInstanceOf(LiteralControlPanelInterfaceTypeReference.class, typeFromId);
    assertEquals(List.of(panel, type), List.of(panelFromId.asStoredForm(), typeFromId.asStoredForm()));
  }

  @Test
  void resolverGivesNullForOtherInput() {
    // A well-formed id for the panel, used below in the wrong domain and with malformed suffixes.
    String cp = "{" + cases.getUuid() + "}Cases";
    // These are rejected: a foreign prefix, a type stored form without the slash, the wrong id
    // domain, a panel segment with no braced UUID, an interface type segment with no braced UUID,
    // and a property other than interfaceTypes.
    assertNull(resolver.resolveFromStoredForm(text("x"), "recordType:" + cases.getUuid()));
    assertNull(resolver.resolveFromStoredForm(text("x"), "controlPanelInterfaceType:" + cases.getUuid()));
    assertNull(resolver.resolveFromIdForm(text("x"), new Id(Domain.SYS, cp)));
    assertNull(resolver.resolveFromIdForm(text("x"), new Id(Domain.CONTROL_PANEL_REFERENCE, "Cases")));
    assertNull(resolver.resolveFromIdForm(text("x"), new Id(Domain.CONTROL_PANEL_REFERENCE, cp + ".interfaceTypes.edit")));
    assertNull(resolver.resolveFromIdForm(text("x"), new Id(Domain.CONTROL_PANEL_REFERENCE, cp + ".other")));
    // All of these are rejected from their syntax before any panel data is read.
    assertEquals(0, loads.get());
  }

  @Test
  void panelReferenceIsValidAndGivesItsForms() throws Exception {
    LiteralObjectReference ref = panelRef(plain.getUuid());
    assertTrue(ref.isValid());
    // The id form is the braced UUID followed by the panel name, with its dot escaped.
    assertEquals(new Id(Domain.CONTROL_PANEL_REFERENCE, "{" + plain.getUuid() + "}Plain\\.Panel"), ref.asId());
    assertEquals("controlPanel:" + plain.getUuid(), ref.asStoredForm());
    Value<?> value = ref.eval(EvalPath.root("t"), newContext());
    // Evaluation gives the panel UUID, typed as a control panel reference.
    assertEquals(Type.getType(ControlPanelReferenceConstants.QNAME), value.getType());
    assertEquals(plain.getUuid(), value.getValue());
    // Validating and building the id together read the panel only once.
    assertEquals(1, loads.get());
  }

  @Test
  void interfaceTypeReferenceIsValidAndGivesItsForms() throws Exception {
    LiteralObjectReference ref = typeRef(plain.getUuid(), "it-open");
    assertTrue(ref.isValid());
    assertEquals(new Id(Domain.CONTROL_PANEL_REFERENCE, "{" + plain.getUuid() + "}Plain\\.Panel.interfaceTypes.{it-open}open"),
        ref.asId());
    assertEquals("controlPanelInterfaceType:" + plain.getUuid() + "/it-open", ref.asStoredForm());
    Value<?> value = ref.eval(EvalPath.root("t"), newContext());
    assertEquals(Type.getType(ControlPanelReferenceConstants.INTERFACE_TYPE_QNAME), value.getType());
    // The evaluated value of a type reference is "<panel UUID>/<type UUID>", which matches the
    // tail of its stored form.
    assertEquals(plain.getUuid() + "/it-open", value.getValue());
    assertEquals(1, loads.get());
  }

  @Test
  void unknownOrUnreadableReferencesAreInvalidAndHaveNoStoredForm() {
    // The panel exists but it-none is not one of its types, so the reference is invalid.
    LiteralObjectReference unknownType = typeRef(cases.getUuid(), "it-none");
    assertFalse(unknownType.isValid());
    assertNull(unknownType.asStoredForm());
    // The unvalidated stored form is still built from the text, even though asStoredForm gives
    // null.
    assertEquals("controlPanelInterfaceType:" + cases.getUuid() + "/it-none", unknownType.asStoredFormWithoutValidation());
    // For another designer, references to the unknown panel and to the existing but unreadable
    // panel fail in the same way.
    host.signIn("ref-other", SystemRole.DESIGNER);
    for (LiteralObjectReference ref : List.of(panelRef(UNKNOWN), typeRef(UNKNOWN, "it-summary"), panelRef(cases.getUuid()),
        typeRef(cases.getUuid(), "it-summary"))) {
      assertFalse(ref.isValid(), ref.getSource().toString());
      assertNull(ref.asStoredForm());
    }
    assertEquals("controlPanel:" + UNKNOWN, panelRef(UNKNOWN).asStoredFormWithoutValidation());
    // A system administrator can read the panel that the other designer could not.
    host.signIn("ref-admin", SystemRole.SYS_ADMIN);
    assertTrue(panelRef(cases.getUuid()).isValid());
    assertTrue(typeRef(cases.getUuid(), "it-summary").isValid());
  }

  @Test
  void evalIsCachedPerStoredFormAndLoadsNoPanel() throws Exception {
    AppianScriptContext context = newContext();
    // Evaluation needs no panel data, so even references to an unknown panel give their UUID
    // values.
    Value<?> panel = panelRef(UNKNOWN).eval(EvalPath.root("a"), context);
    Value<?> type = typeRef(UNKNOWN, "it-x").eval(EvalPath.root("a"), context);
    assertEquals(List.of(UNKNOWN, UNKNOWN + "/it-x"), List.of(panel.getValue(), type.getValue()));
    // In one context the result is cached by stored form, so fresh reference objects at another
    // path return the same instance, while a new context computes a new one.
    assertSame(panel, panelRef(UNKNOWN).eval(EvalPath.root("b"), context));
    assertSame(type, typeRef(UNKNOWN, "it-x").eval(EvalPath.root("b"), context));
    assertNotSame(panel, panelRef(UNKNOWN).eval(EvalPath.root("a"), newContext()));
    assertEquals(0, loads.get());
  }

  @Test
  void dataIsLoadedOncePerInstanceAndAgainAfterDefer() throws Exception {
    for (LiteralObjectReference ref : List.of(panelRef(cases.getUuid()), typeRef(cases.getUuid(), "it-summary"))) {
      // Resets the counter so each reference in the loop is checked on its own.
      loads.set(0);
      Id id = ref.asId();
      assertTrue(ref.isValid());
      // A null cast type returns the same object. A cast copy keeps the id and reuses the data
      // already loaded, so the count stays at one.
      assertSame(ref, ref.withCastType(null));
      Tree copy = ref.withCastType(Type.STRING).withChildren(new Tree[0]);
      assertEquals(Type.STRING, copy.getCastType());
      assertEquals(id, ((LiteralObjectReference) copy).asId());
      assertEquals(1, loads.get());
      AppianScriptContext lexical = newContext();
      // Deferring builds a new reference instance that loads its own data, which brings the count
      // to two.
      LiteralObjectReference deferred = (LiteralObjectReference) ref.defer(EvalPath.root("d"), lexical);
      assertEquals(ref.asStoredForm(), deferred.asStoredForm());
      assertEquals(2, loads.get());
      // a deferred reference evaluates in the context it was deferred with
      assertSame(ref.eval(EvalPath.root("d"), lexical), deferred.eval(EvalPath.root("e"), newContext()));
    }
  }

  @Test
  void discoverReportsTheUuidsWithoutLoading() throws Exception {
    DiscoveryBindings bindings = new DiscoveryBindings();
    // Discovery reports the panel UUID for a panel reference, and both the panel UUID and the type
    // UUID for a type reference, in order, without loading anything.
    panelRef(UNKNOWN).discover(bindings);
    typeRef(cases.getUuid(), "it-edit").discover(bindings);
    Type panel = Type.getType(ControlPanelReferenceConstants.QNAME);
    assertEquals(List.of(new LiteralUuid(panel, UNKNOWN, 3), new LiteralUuid(panel, cases.getUuid(), 3),
        new LiteralUuid(Type.getType(ControlPanelReferenceConstants.INTERFACE_TYPE_QNAME), "it-edit", 3)), bindings.getLiteralUuids());
    assertEquals(0, loads.get());
  }

  @Test
  void guidanceFlagsEachInvalidReference() {
    String unknown2 = UUID.randomUUID().toString();
    // A nested tree, so the visitors must walk the children as well as the root.
    Tree expression = panelRef(cases.getUuid()).withChildren(new Tree[] {
        panelRef(UNKNOWN), typeRef(cases.getUuid(), "it-summary"), typeRef(cases.getUuid(), "it-none"),
        typeRef(UNKNOWN, "it-summary").withChildren(new Tree[] {panelRef(plain.getUuid()), panelRef(unknown2)})});
    Map<String, DesignGuidanceTreeVisitorProvider> providers = host.context.getBeansOfType(DesignGuidanceTreeVisitorProvider.class);
    String panelKey = "sysrule.designGuidance.controlPanel.unrecognizedControlPanelReference HIGH cp!";
    // The panel visitor flags only unknown panels, whether at the top level or nested. Valid
    // panels and every type reference are left to the other visitor.
    List<String> flagged = flagged(providers.get("invalidControlPanelReferenceTreeVisitor"), expression);
    assertEquals(List.of(panelKey + UNKNOWN + " 3", panelKey + unknown2 + " 3"), flagged);
    // A second analysis gives the same list, so the visitor keeps no findings from earlier runs.
    assertEquals(flagged, flagged(providers.get("invalidControlPanelReferenceTreeVisitor"), expression));
    String typeKey = "sysrule.designGuidance.controlPanelInterfaceType.unrecognizedControlPanelInterfaceTypeReference HIGH cp!";
    // The type visitor flags an unknown type in a known panel and any type in an unknown panel,
    // and never the valid summary type.
    assertEquals(List.of(typeKey + cases.getUuid() + ".it-none 3", typeKey + UNKNOWN + ".it-summary 3"),
        flagged(providers.get("invalidControlPanelInterfaceTypeReferenceTreeVisitor"), expression));
  }

  static List<String> flagged(DesignGuidanceTreeVisitorProvider provider, Tree expression) {
    // Formats each finding as "key severity text line", for example "<key> HIGH cp!<uuid> 3".
    return provider.analyze(expression).stream()
        .map(g -> g.getKey() + " " + g.getSeverity() + " " + g.getExpressionText() + " " + g.getLine()).toList();
  }

  static ExpressionDocumentation doc(String query, Locale locale) {
    // Builds a new documentation builder for each query from the host's beans. It returns null
    // when the panel or type cannot be found or read.
    return new ControlPanelDocumentationBuilder(host.bean(ControlPanelService.class), host.bean(PortableRecordTypeFacade.class),
        host.bean(TranslationStringDataSupplier.class), new DocumentationQuery(query, locale)).buildControlPanelDocumentation();
  }

  static List<String> summary(ExpressionDocumentation doc) {
    // The first three lines are the name, description and type, followed by one line per parameter
    // in the form "name|description|type|isSystem".
    List<String> lines = new ArrayList<>(List.of(doc.getName(), doc.getDescription(), doc.getType()));
    for (ExpressionDocumentationParameter p : doc.getParameters()) {
      lines.add(p.getName() + "|" + p.getDescription() + "|" + p.getType() + "|" + p.getIsSystem());
    }
    return lines;
  }

  @Test
  void documentsPanelItsInterfaceTypesPropertyAndAnInterfaceType() {
    String id = "cp!{" + cases.getUuid() + "}Cases";
    // The panel parameter has an empty type field and appears in the documentation of the panel,
    // of its property and of its types.
    String panelParameter = "Control Panel|" + cases.getUuid() + "||true";
    assertEquals(List.of("cp!Cases", "Cases description", "control-panel", panelParameter), summary(doc(id, Locale.ENGLISH)));
    assertEquals(List.of("cp!Cases.interfaceTypes",
            "The interface types of the control panel Cases. Pick one by its URL stub, for example cp!Cases.interfaceTypes.summary.",
            "control-panel-property", panelParameter, "Property|interfaceTypes||true"),
        summary(doc(id + ".interfaceTypes", Locale.ENGLISH)));
    // Locale.GERMANY is expected to find the text registered for Locale.GERMAN. The record
    // parameter takes the name of the panel's primary record type.
    assertEquals(List.of("cp!Cases.interfaceTypes.edit", "edit page", "control-panel-interface-type", "Interface Type|Bearbeiten||true",
            panelParameter, "Parameters|||true", "record|The record shown by the interface.|Case Record|true",
            "controlPanelRecords|The records of the control panel, keyed by tier.|Map|true"),
        summary(doc(id + ".interfaceTypes.{it-edit}edit", Locale.GERMANY)));
  }

  @Test
  void interfaceTypeNameAndRecordFallBack() {
    // literal name, no primary record type: the bundle's default record type
    List<String> open = summary(doc("cp!{" + plain.getUuid() + "}Plain\\.Panel.interfaceTypes.{it-open}open", Locale.ENGLISH));
    assertEquals(List.of("Interface Type|Open||true", "record|The record shown by the interface.|Record|true"),
        List.of(open.get(3), open.get(6)));
    // a translation without text in the query's locale: the url stub
    assertEquals("Interface Type|edit||true",
        summary(doc("cp!{" + cases.getUuid() + "}Cases.interfaceTypes.{it-edit}edit", Locale.FRENCH)).get(3));
  }

  @Test
  void noDocumentationForUnknownOrUnreadable() {
    // Null for an unknown panel, for an unknown type in a known panel, and for a panel the user
    // cannot read.
    assertNull(doc("cp!{" + UNKNOWN + "}Gone", Locale.ENGLISH));
    assertNull(doc("cp!{" + cases.getUuid() + "}Cases.interfaceTypes.{it-none}none", Locale.ENGLISH));
    host.signIn("ref-other", SystemRole.DESIGNER);
    assertNull(doc("cp!{" + cases.getUuid() + "}Cases", Locale.ENGLISH));
  }

  static AppianScriptContext newContext() {
    // A fresh context each time, so the evaluation cache of one call is never shared with another.
    return new AppianScriptContext(DefaultSession.getDefaultSession());
  }
}
