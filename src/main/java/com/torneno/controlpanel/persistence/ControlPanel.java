/*
 * Maps a control panel to the control_panel table: its uuid, name, url stub, description, version
 * uuid, settings JSON, audit info and role map entries. A panel is built from a ControlPanelDto,
 * with its settings set apart through setSettingsJson, or as an id-only reference through withId.
 * getSettings parses the stored JSON into Settings through SettingsJsonConverter.
 * interfaceTypeUrlStubs reduces those settings to a map from interface type uuid to url stub, so
 * that two panels can be compared. Equality and hashing use the uuid alone.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.object.HasVersionHistory;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.acl.Roles;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.audit.HasAuditInfo;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A control panel design object. Its settings are stored as JSON whose references carry uuids.
 */
@Entity
@Table(name = "control_panel")
public class ControlPanel implements HasRoleMap, HasAuditInfo, HasVersionHistory, Serializable {
  /** The panel's roles, weakest first. */
  public static final ImmutableSet<Role> ALL_ROLES =
      ImmutableSet.of(Roles.CONTROL_PANEL_VIEWER, Roles.CONTROL_PANEL_EDITOR, Roles.CONTROL_PANEL_ADMINISTRATOR);
  /**
   * Maps the plural role keys to the panel roles; ImmutableMap keeps insertion order, strongest
   * first, which is the reverse of ALL_ROLES.
   */
  public static final Map<String, Role> CONTROL_PANEL_ROLE_KEY_TO_ROLE = ImmutableMap.of(
      "administrators", Roles.CONTROL_PANEL_ADMINISTRATOR,
      "editors", Roles.CONTROL_PANEL_EDITOR,
      "viewers", Roles.CONTROL_PANEL_VIEWER);

  /**
   * Generated by the database, so it stays null until the panel is persisted, unless the DTO or
   * withId supplies it.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  /**
   * equals and hashCode read this field, so changing it through setUuid while the panel sits in a
   * hash-based collection leaves it in the wrong bucket.
   */
  @Column(unique = true, nullable = false)
  private String uuid;
  private String name;
  private String urlStub;
  /**
   * Sets the description column length to 4000 characters.
   */
  @Column(length = 4000)
  private String description;
  private String versionUuid;
  /**
   * Holds the settings in stored form; getSettings parses it again on every call.
   */
  @Lob
  private String settingsJson;
  /**
   * Starts as a fresh AuditInfo, so it is only null after setAuditInfo(null).
   */
  @Embedded
  private AuditInfo auditInfo = new AuditInfo();
  /**
   * With orphan removal, an entry taken out of this set is deleted from the join table; eager
   * fetching loads the entries together with the panel.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
  @JoinTable(name = "control_panel_role_map")
  private Set<RoleMapEntry> roleMapEntries = new HashSet<>();

  /**
   * JPA needs a no-argument constructor, and withId uses it to build bare references.
   */
  protected ControlPanel() {}

  /** A panel from a DTO: a missing uuid gets a new one. Settings are set apart, in stored form. */
  public ControlPanel(ControlPanelDto dto) {
    ControlPanelDesignObject designObject = dto.getId();
    this.id = designObject == null ? null : designObject.getId();
    // A null or empty DTO uuid becomes a random one, so "" gets a new uuid and "abc" is kept as
    // given.
    this.uuid = dto.getUuid() == null || dto.getUuid().isEmpty() ? UUID.randomUUID().toString() : dto.getUuid();
    this.name = dto.getName();
    this.urlStub = dto.getUrlStub();
    this.description = dto.getDescription();
    this.versionUuid = dto.getVersionUuid();
  }

  /** A reference to a stored panel by id. */
  public static ControlPanel withId(Long id) {
    // Only the id is set and the uuid stays null, so by equals any two such references are equal
    // whatever their ids.
    ControlPanel controlPanel = new ControlPanel();
    controlPanel.id = id;
    return controlPanel;
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public String getUrlStub() {
    return urlStub;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String getVersionUuid() {
    return versionUuid;
  }

  @Override
  public void setVersionUuid(String versionUuid) {
    this.versionUuid = versionUuid;
  }

  public String getSettingsJson() {
    return settingsJson;
  }

  public void setSettingsJson(String settingsJson) {
    this.settingsJson = settingsJson;
  }

  /** The stored-form settings; a panel without settings gives empty ones. */
  public Settings getSettings() {
    // Parsing is skipped when there is no JSON; a null result from the converter also falls back
    // to a Settings whose seven components are all null.
    Settings settings = settingsJson == null ? null : SettingsJsonConverter.storedFormJsonToStoredFormSettings(settingsJson, Settings.class);
    return settings == null ? new Settings(null, null, null, null, null, null, null) : settings;
  }

  /** True when both panels give each interface type the same url stub. */
  public boolean areInterfaceTypeUrlStubsEquivalent(ControlPanel other) {
    // Map equality ignores order, so {u1:"a", u2:"b"} matches {u2:"b", u1:"a"}, but a missing or
    // extra type makes the panels differ.
    return interfaceTypeUrlStubs().equals(other.interfaceTypeUrlStubs());
  }

  private Map<String, String> interfaceTypeUrlStubs() {
    InterfaceCfg interfaceCfg = getSettings().getInterfaceConfig();
    // A panel without an interface config yields an empty map.
    List<InterfaceType> types = interfaceCfg == null ? List.of() : interfaceCfg.interfaceTypes();
    // String.valueOf turns a null uuid or stub into "null", so toMap, which rejects null values,
    // never receives one; for a duplicate uuid the merge keeps the first stub, so [(u1,"a"),
    // (u1,"b")] gives {u1:"a"}.
    return types.stream().collect(Collectors.toMap(t -> String.valueOf(t.uuid()), t -> String.valueOf(t.urlStub()), (a, b) -> a));
  }

  @Override
  public AuditInfo getAuditInfo() {
    return auditInfo;
  }

  @Override
  public void setAuditInfo(AuditInfo auditInfo) {
    this.auditInfo = auditInfo;
  }

  @Override
  public ImmutableSet<Role> getRoles() {
    // Every panel offers the same three roles.
    return ALL_ROLES;
  }

  @Override
  public Set<RoleMapEntry> getRoleMapEntries() {
    return roleMapEntries;
  }

  @Override
  public void setRoleMapEntries(Set<RoleMapEntry> roleMapEntries) {
    this.roleMapEntries = roleMapEntries;
  }

  @Override
  public boolean equals(Object o) {
    // Compares by uuid only, ignoring id, name and settings; two panels whose uuids are both null
    // are equal.
    return o instanceof ControlPanel other && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(uuid);
  }

  @Override
  public String toString() {
    // Leaves out the description and the settings.
    return "ControlPanel[id=" + id + ", uuid=" + uuid + ", name=" + name + ", urlStub=" + urlStub + "]";
  }
}
