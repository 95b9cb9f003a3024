/*
 * An empty class the networking factories keep a reference to.
 */
package velrato.android.common.data.api

class AppInformationProvider
