/*
 * Maps one node of a panel's tier tree to the control_panel_tier_item table. Each item belongs to
 * a ControlPanel and may have a parent item; its children are removed together with it. Built from
 * a ControlPanelTierItemDto, the panel becomes an id-only reference made by ControlPanel.withId
 * and the parent becomes a placeholder that carries only a uuid. setParentId can later swap in a
 * placeholder that carries the id and keeps that uuid. The settings JSON is parsed into
 * TierItemSettings when asked for, and getDescription reads the literal description from it. Items
 * share ControlPanel's roles, and equality uses the uuid alone.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.LiteralOrTranslationString;
import com.torneno.controlpanel.persistence.SettingsJsonConverter;
import com.torneno.object.HasVersionHistory;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.audit.HasAuditInfo;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.torneno.type.cdt.value.ControlPanelTierItemDesignObject;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * An item of a control panel's tier tree: under its panel at the top level, or under a parent item.
 */
@Entity
@Table(name = "control_panel_tier_item")
public class ControlPanelTierItem implements HasRoleMap, HasAuditInfo, HasVersionHistory, Serializable {
  /**
   * Generated by the database; null until persisted, unless the DTO supplies it.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  /**
   * equals and hashCode read this field, so it must not change while the item sits in a hash-based
   * collection.
   */
  @Column(unique = true, nullable = false)
  private String uuid;
  private String name;
  private String urlStub;
  private String versionUuid;
  /**
   * These defaults apply to the no-argument constructor; the DTO constructor always sets both
   * fields to non-null values.
   */
  private Boolean isCollection = false;
  private Boolean isActive = true;
  /**
   * Holds the settings in stored form; getSettings parses it again on every call.
   */
  @Lob
  private String settingsJson;
  /**
   * Fetched eagerly; when the item is built from a DTO this holds an id-only panel whose uuid is
   * null.
   */
  @ManyToOne(fetch = FetchType.EAGER)
  private ControlPanel controlPanel;
  /**
   * No foreign key constraint is generated for the parent column, so the database does not check
   * that the parent row exists.
   */
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
  private ControlPanelTierItem parent;
  /** The child items, deleted with this one. */
  @OneToMany(mappedBy = "parent", cascade = CascadeType.REMOVE)
  private Set<ControlPanelTierItem> children = new HashSet<>();
  /**
   * Starts as a fresh AuditInfo, so it is only null after setAuditInfo(null).
   */
  @Embedded
  private AuditInfo auditInfo = new AuditInfo();
  /**
   * With orphan removal, an entry dropped from this set is deleted from the join table.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
  @JoinTable(name = "control_panel_tier_item_role_map")
  private Set<RoleMapEntry> roleMapEntries = new HashSet<>();

  /**
   * JPA needs a no-argument constructor, and the parent placeholders are built with it.
   */
  protected ControlPanelTierItem() {}

  /**
   * An item from a DTO. Its panel is referenced by id and its parent by uuid; a missing uuid gets
   * a new one.
   */
  public ControlPanelTierItem(ControlPanelTierItemDto dto) {
    ControlPanelTierItemDesignObject designObject = dto.getId();
    this.id = designObject == null ? null : designObject.getId();
    // A null or empty DTO uuid becomes a random one; a non-empty uuid is kept as given.
    this.uuid = dto.getUuid() == null || dto.getUuid().isEmpty() ? UUID.randomUUID().toString() : dto.getUuid();
    this.name = dto.getName();
    this.urlStub = dto.getUrlStub();
    this.versionUuid = dto.getVersionUuid();
    // Only an explicit TRUE makes the item a collection; null and FALSE both give false.
    this.isCollection = Boolean.TRUE.equals(dto.getIsCollection());
    // Only an explicit FALSE deactivates the item; null and TRUE both give true.
    this.isActive = !Boolean.FALSE.equals(dto.getIsActive());
    ControlPanelDesignObject panel = dto.getControlPanel();
    // A panel is referenced only when the DTO's panel carries an id; otherwise the item has no
    // panel.
    this.controlPanel = panel == null || panel.getId() == null ? null : ControlPanel.withId(panel.getId());
    // A null or empty parent uuid leaves the item at the top level; otherwise the placeholder has
    // a uuid but a null id, so getParentId stays null until setParentId is called.
    if (dto.getParentUuid() != null && !dto.getParentUuid().isEmpty()) {
      this.parent = new ControlPanelTierItem();
      this.parent.uuid = dto.getParentUuid();
    }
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

  @Override
  public String getVersionUuid() {
    return versionUuid;
  }

  @Override
  public void setVersionUuid(String versionUuid) {
    this.versionUuid = versionUuid;
  }

  public Boolean getIsCollection() {
    return isCollection;
  }

  public Boolean getIsActive() {
    return isActive;
  }

  public String getSettingsJson() {
    return settingsJson;
  }

  public void setSettingsJson(String settingsJson) {
    this.settingsJson = settingsJson;
  }

  /** The stored-form settings, or null when the item has none. */
  public TierItemSettings getSettings() {
    // Returns null when there is no JSON; it does not fall back to empty settings.
    return settingsJson == null ? null : SettingsJsonConverter.storedFormJsonToStoredFormSettings(settingsJson, TierItemSettings.class);
  }

  /** The literal description from the settings; "" for none or a translation. */
  public String getDescription() {
    TierItemSettings settings = getSettings();
    LiteralOrTranslationString description = settings == null ? null : settings.description();
    // Only a LITERAL description yields text, and its value is cast to String; a translation,
    // missing settings or a missing description all give "".
    return description != null && description.type() == LiteralOrTranslationString.Type.LITERAL ? (String) description.value() : "";
  }

  public ControlPanel getControlPanel() {
    return controlPanel;
  }

  public void setControlPanel(ControlPanel controlPanel) {
    this.controlPanel = controlPanel;
  }

  public Long getControlPanelId() {
    // Null when the item has no panel.
    return controlPanel == null ? null : controlPanel.getId();
  }

  public String getControlPanelUuid() {
    // Also null for the id-only panel reference that the DTO constructor builds.
    return controlPanel == null ? null : controlPanel.getUuid();
  }

  public ControlPanelTierItem getParent() {
    return parent;
  }

  public Long getParentId() {
    return parent == null ? null : parent.getId();
  }

  /** Points the parent at the stored item with this id, keeping the parent's uuid. */
  public void setParentId(Long parentId) {
    // A null id removes the whole parent, its uuid included.
    if (parentId == null) {
      this.parent = null;
    } else if (parent == null || !parentId.equals(parent.id)) {
      // Must run before the assignment below, because after it getParentUuid would read the new,
      // empty placeholder.
      String parentUuid = getParentUuid();
      this.parent = new ControlPanelTierItem();
      this.parent.id = parentId;
      this.parent.uuid = parentUuid;
    }
  }

  public String getParentUuid() {
    return parent == null ? null : parent.getUuid();
  }

  /** True when both hold the same stored values, apart from the version uuid and audit data. */
  public boolean equivalentTo(ControlPanelTierItem other) {
    // Compares the panel by id and the parent by uuid; the id and the role map entries are also
    // left out of the comparison.
    return other != null && Objects.equals(uuid, other.uuid) && Objects.equals(name, other.name)
        && Objects.equals(urlStub, other.urlStub) && Objects.equals(isCollection, other.isCollection)
        && Objects.equals(isActive, other.isActive) && Objects.equals(settingsJson, other.settingsJson)
        && Objects.equals(getControlPanelId(), other.getControlPanelId()) && Objects.equals(getParentUuid(), other.getParentUuid());
  }

  /** The role map, with every role of the item present (possibly empty) when asked. */
  public RoleMap getRoleMap(boolean withAllRoles) {
    RoleMap roleMap = getRoleMap();
    // With false, the map comes unchanged from getRoleMap.
    if (!withAllRoles) {
      return roleMap;
    }
    RoleMap.Builder builder = RoleMap.builder();
    // Each of the three roles is passed to users and groups before the stored entries are added.
    getRoles().forEach(role -> builder.users(role).groups(role));
    return builder.entries(roleMap.getEntries()).build();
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
    // Uses the same three roles as ControlPanel.
    return ControlPanel.ALL_ROLES;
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
    // Compares by uuid only; two items whose uuids are both null are equal.
    return o instanceof ControlPanelTierItem other && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(uuid);
  }

  @Override
  public String toString() {
    // Shows the parent's uuid, not its id.
    return "ControlPanelTierItem[id=" + id + ", uuid=" + uuid + ", name=" + name + ", parent=" + getParentUuid() + "]";
  }
}
