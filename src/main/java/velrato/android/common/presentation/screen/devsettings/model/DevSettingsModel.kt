/*
 * An empty class: it has no fields, methods or state.
 */
package velrato.android.common.presentation.screen.devsettings.model

class DevSettingsModel
