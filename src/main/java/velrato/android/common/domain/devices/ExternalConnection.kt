/*
 * Declares ExternalConnection, an interface with no members of its own.
 */
package velrato.android.common.domain.devices

interface ExternalConnection
