package qualafen

/**
 * A role of a link's end. The partner is the role of the other end, and the partner's partner is
 * this role again.
 */
trait RoleI[R] {
  def getPartner: R
}
