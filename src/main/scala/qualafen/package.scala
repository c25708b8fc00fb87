/**
 * Aliases PDChange with GUID for T and R, and AnyRef for I.
 */
package object qualafen {
  type GUIDAnyRefGUIDPDChange = PDChange[GUID, AnyRef, GUID]
}
