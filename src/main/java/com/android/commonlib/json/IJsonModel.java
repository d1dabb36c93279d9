/*
 * Marker for classes JsonMappingManager fills as nested models or list items.
 */
package com.android.commonlib.json;

public interface IJsonModel {
}
