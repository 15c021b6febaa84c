// Example start of the stand-in host: loads the control panel module as the host does and runs its entry points once.
package com.torneno.spring;

import com.torneno.controlpanel.ControlPanelFeatureToggle;
import com.torneno.controlpanel.ControlPanelSpringConfig;
import com.torneno.controlpanel.expr.ControlPanelLiteralObjectReferenceSpringConfig;
import com.torneno.controlpanel.functions.ControlPanelFunctionSpringConfig;
import com.torneno.controlpanel.functions.ControlPanelPortableFunctions;
import com.torneno.controlpanel.guidance.ControlPanelDesignGuidanceSpringConfig;
import com.torneno.controlpanel.ix.analysis.ControlPanelIaSpringConfig;
import com.torneno.controlpanel.ix.analysis.ControlPanelTierItemIaSpringConfig;
import com.torneno.controlpanel.object.ControlPanelObjectType;
import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.controlpanel.persistence.ControlPanelSaveObjectType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSaveObjectType;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.RecordField;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelInterfaceIntent;
import com.torneno.core.expr.tree.GenericFunctionRepository;
import com.torneno.features.FeatureToggleClient;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.authz.SystemRole;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.torneno.type.cdt.value.ControlPanelHierarchyCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceCfg;
import com.torneno.type.cdt.value.ControlPanelInterfaceType;
import com.torneno.type.cdt.value.ControlPanelSettings;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;
import com.torneno.type.cdt.value.ControlPanelTierItemSettings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class ControlPanelExample {
  private ControlPanelExample() {}

  /** Starts the module's Spring configs over H2 and registers its portable functions, as the host does. */
  public static AnnotationConfigApplicationContext start() {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
        ControlPanelSpringConfig.class, ControlPanelFunctionSpringConfig.class, ControlPanelLiteralObjectReferenceSpringConfig.class,
        ControlPanelDesignGuidanceSpringConfig.class, ControlPanelIaSpringConfig.class, ControlPanelTierItemIaSpringConfig.class);
    new ControlPanelPortableFunctions(context.getBean(ControlPanelDataSupplier.class))
        .registerFunctions(context.getBean(GenericFunctionRepository.class));
    return context;
  }

  public static void main(String[] args) throws Exception {
    try (AnnotationConfigApplicationContext context = start()) {
      context.getBean(FeatureToggleClient.class).setFeatureEnabled(ControlPanelFeatureToggle.featureToggleName, true);
      context.getBean(SecurityContextProvider.class).signIn("designer", SystemRole.DESIGNER);

      ControlPanelDto panel = new ControlPanelDto();
      panel.setUuid(java.util.UUID.randomUUID().toString());
      panel.setName("Case Management");
      panel.setUrlStub("case-management");
      panel.setDescription("Cases and their tasks");
      ControlPanelSettings settings = new ControlPanelSettings();
      settings.setDisplayName(new Variant(Type.STRING.valueOf("Case Management")));
      ControlPanelInterfaceType summary = new ControlPanelInterfaceType();
      summary.setUuid("it-summary");
      summary.setName(new Variant(Type.STRING.valueOf("Summary")));
      summary.setIntent(ControlPanelInterfaceIntent.VIEW);
      summary.setUrlStub("summary");
      ControlPanelInterfaceCfg interfaceCfg = new ControlPanelInterfaceCfg();
      interfaceCfg.setInterfaceTypes(List.of(summary));
      settings.setInterfaceCfg(interfaceCfg);
      ControlPanelHierarchyCfg hierarchyCfg = new ControlPanelHierarchyCfg();
      hierarchyCfg.setUniqueJoinField(Type.RECORD_FIELD.valueOf(new RecordField("rt-case", "f-id")));
      hierarchyCfg.setSelectionDesignatorField(Type.RECORD_FIELD.valueOf(new RecordField("rt-case", "f-type")));
      settings.setHierarchyCfg(hierarchyCfg);
      panel.setSettings(settings);
      Value<?> saved = context.getBean(ControlPanelSaveObjectType.class).save(panel).getValue();
      System.out.println("Saved control panel: " + saved);

      ControlPanelDesignObject panelRef = new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf(saved.intValue()));
      ControlPanelTierItemSaveObjectType tierItemSaver = context.getBean(ControlPanelTierItemSaveObjectType.class);
      ControlPanelTierItemDto region = tierItem(panelRef, "Region", "region", null, true);
      tierItemSaver.save(region);
      ControlPanelTierItemDto office = tierItem(panelRef, "Office", "office", region.getUuid(), false);
      tierItemSaver.save(office);

      ControlPanelObjectType objectType = context.getBean(ControlPanelObjectType.class);
      com.torneno.type.cdt.ControlPanelDto read = objectType.read(panel.getUuid());
      System.out.println("Read back: " + read.getName() + " (" + read.getUrlStub() + ") " + read.getTypedValue().getValue());
      context.getBean(ControlPanelTierItemObjectType.class).readByControlPanel(saved.longValue())
          .forEach(item -> System.out.println("Tier item: " + item.getName() + " parent=" + item.getParentUuid() + " " + item));

      Map<String, Value[]> arguments = new LinkedHashMap<>();
      arguments.put("getControlPanelUniqueUrlStub", new Value[] {Type.STRING.valueOf("Case Management")});
      arguments.put("doesControlPanelWithUrlStubExist", new Value[] {Type.STRING.valueOf("case-management")});
      arguments.put("getControlPanelSpecificContextualUniqueUrlStub",
          new Value[] {Type.STRING.valueOf("Summary"), Type.LIST_OF_STRING.valueOf(new String[] {"summary"})});
      arguments.put("getControlPanelTierItemDtos", new Value[] {saved});
      arguments.put("doControlPanelTierItemCollectionsExist", new Value[] {saved});
      arguments.put("getControlPanelHierarchyData", new Value[] {Type.STRING.valueOf(read.getUuid())});
      arguments.put("getCptiAndParentsRuntimeData", new Value[] {Type.STRING.valueOf(office.getUuid())});
      arguments.put("getAllControlPanelTierItemDtosByParentUuid", new Value[] {saved, Type.STRING.valueOf(region.getUuid())});
      Map<Id, Function> functions = new LinkedHashMap<>();
      context.getBeansOfType(FunctionSupplier.class).values().forEach(s -> functions.putAll(s.getFunctions()));
      AppianScriptContext scriptContext = new AppianScriptContext(DefaultSession.getDefaultSession());
      for (Map.Entry<Id, Function> function : functions.entrySet()) {
        Value[] fnArgs = arguments.get(function.getKey().getOriginalKey());
        System.out.println(function.getKey() + " = " + function.getValue().eval(EvalPath.root("example"), fnArgs, scriptContext));
      }
    }
  }

  private static ControlPanelTierItemDto tierItem(ControlPanelDesignObject panel, String name, String urlStub, String parentUuid,
      boolean isCollection) {
    ControlPanelTierItemDto item = new ControlPanelTierItemDto();
    item.setUuid(java.util.UUID.randomUUID().toString());
    item.setName(name);
    item.setUrlStub(urlStub);
    item.setControlPanel(panel);
    item.setParentUuid(parentUuid);
    item.setIsCollection(isCollection);
    item.setIsActive(true);
    ControlPanelTierItemSettings settings = new ControlPanelTierItemSettings();
    settings.setDescription(new Variant(Type.STRING.valueOf(name + " level")));
    item.setSettings(settings);
    return item;
  }
}
