package com.torneno.controlpanel.persistence;

/**
 * @param <T> Type of the settings object.
 */
@SuppressWarnings("squid:S7131")
public interface BindingJsonConverter<T> {
  /**
   * Converts the stored-form JSON to the settings object used for the form display. This method ensures that the
   * data gets cleaned up (Ex: UUIDs don't get exposed) for the form display.
   *
   * @param bindingJson The serialized stored-form JSON.
   * @return the settings object for the form display.
   */
  T storedFormJsonToDisplayFormSettings(String bindingJson);

  /**
   * Converts the settings object in the form to a serialized JSON so it can then be stored in the database
   *
   * @param settings The settings object on the form.
   * @return the serialized JSON to be used in the backend.
   */
  String settingsToStoredFormJson(T settings);
}
