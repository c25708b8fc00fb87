package qualafen

/**
 * The fixed ids a store of one kind needs. A role may stand where an instance is expected, as
 * getAllInstancesInRole does with a role's partner.
 */
abstract class PDConstants[T, I, R] {
  def UsesRoleRoleID: R

  /** The id of the repository, whose branch gives new transaction ids. */
  def RepositoryID: T

  implicit def role2Instance(role: R): I
}

object PDConstants {
  implicit object GUIDAnyRefGUIDConstants extends PDConstants[GUID, AnyRef, GUID] {
    val UsesRoleRoleID = new GUID(203178703948804L, 14404749093120000L)
    val RepositoryID = new GUID(203178703948804L, 14404749093110000L)

    implicit def role2Instance(role: GUID): AnyRef = role
  }
}
