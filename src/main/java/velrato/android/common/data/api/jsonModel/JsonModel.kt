/*
 * Marks API JSON models, as MapJsonModelsToEntities requires of its types.
 */
package velrato.android.common.data.api.jsonModel

interface JsonModel
