/*
 * The two distance units a user can pick, stored in settings by name.
 */
package velrato.android.common.data.unit

enum class DistanceUnit { KM, MILES }
