package qualafen

/**
 * A transaction id. Ids are ordered; a branch hands out new ids.
 */
trait TransactionI[T] extends Ordered[T] {
  def getBranchID: T
  def newTransactionId: T
}
