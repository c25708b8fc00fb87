package qualafen

import org.scalacheck.{Arbitrary, Gen}
import org.scalacheck.Arbitrary.arbitrary

/**
 * One change of a link (instance1, role2, instance2) in a transaction. The type parameters are
 * unbounded so that a field may hold a sparql Variable at run time, as query patterns do.
 */
class PDChange[T >: Null, I, R >: Null](var transaction: T, var changeType: ChangeType,
                                         var instance1: I, var role2: R, var instance2: I) {

  def this(change: PDChange[T, I, R]) =
    this(change.transaction, change.changeType, change.instance1, change.role2, change.instance2)

  def modify(changeType: ChangeType) {
    this.changeType = changeType
  }

  /** The same link with no transaction and no change type. */
  def getLink(): PDChange[T, I, R] = new PDChange[T, I, R](null, null, instance1, role2, instance2)

  /** The link seen from its other end, in the same transaction and of the same type. */
  def getPartnerChange: PDChange[T, I, R] =
    new PDChange[T, I, R](transaction, changeType, instance2,
                          role2.asInstanceOf[RoleI[R]].getPartner, instance1)

  /** Every non-null link field of the pattern equals this change's. */
  def matchesLinkPattern(pattern: PDChange[T, I, R]): Boolean =
    (pattern.instance1 == null || pattern.instance1 == instance1) &&
    (pattern.role2 == null || pattern.role2 == role2) &&
    (pattern.instance2 == null || pattern.instance2 == instance2)

  /**
   * This change with each Variable replaced by its value in the assignment, null when unbound. The
   * kind names the link fields the pattern leaves open.
   */
  def substituteVars(assignment: sparql.Assignment[T, I, R], kind: index.ChangeTemplateKind): PDChange[T, I, R] = {
    def value[V](field: V) = assignment.getValue(field.asInstanceOf[AnyRef]).asInstanceOf[V]
    new PDChange[T, I, R](value(transaction), changeType, value(instance1), value(role2), value(instance2))
  }

  override def equals(other: Any): Boolean = other match {
    case that: PDChange[_, _, _] =>
      transaction == that.transaction && changeType == that.changeType &&
      instance1 == that.instance1 && role2 == that.role2 && instance2 == that.instance2
    case _ => false
  }

  override def hashCode: Int = (transaction, changeType, instance1, role2, instance2).##

  override def toString: String = s"PDChange($transaction, $changeType, $instance1, $role2, $instance2)"
}

object PDChange {
  def apply[T >: Null, I, R >: Null](transaction: T, changeType: ChangeType, instance1: I, role2: R,
                                     instance2: I): PDChange[T, I, R] =
    new PDChange(transaction, changeType, instance1, role2, instance2)

  def apply[T >: Null, I, R >: Null](instance1: I, role2: R, instance2: I): PDChange[T, I, R] =
    new PDChange[T, I, R](null, null, instance1, role2, instance2)

  implicit def arbitraryPDChange[T >: Null : Arbitrary, I : Arbitrary, R >: Null : Arbitrary]:
  Arbitrary[PDChange[T, I, R]] = Arbitrary(for {
    transaction <- arbitrary[T]
    changeType <- Gen.oneOf(ChangeType.LINK_ADDED, ChangeType.LINK_REMOVED)
    instance1 <- arbitrary[I]
    role2 <- arbitrary[R]
    instance2 <- arbitrary[I]
  } yield new PDChange(transaction, changeType, instance1, role2, instance2))
}
