package qualafen

import notify.PDListener

/**
 * A store of links. What is defined here is built on get(pattern).
 */
trait QualaFenI[T >: Null <: TransactionI[T], I >: Null <: AnyRef, R >: Null <: RoleI[R]] {
  type Change = PDChange[T, I, R]

  var currentTransaction: T = null

  /** The current transaction, begun when there is none. */
  def getCurrentTransaction: T = {
    if (currentTransaction == null)
      currentTransaction = begin(new Transaction[T, I, R](getRepository.getBranchID.newTransactionId))
    currentTransaction
  }

  def get(pattern: Change): Iterator[Change]

  def get(transaction: T, changeType: ChangeType, instance1: I, role2: R, instance2: I):
  Iterator[Change] = get(PDChange(transaction, changeType, instance1, role2, instance2))

  /** The instance2 of each link from instance1 in role2 present as of the transaction. */
  def get(transaction: T, instance1: I, role2: R): Iterator[I] =
    get(transaction, ChangeType.LAST_ADD_OR_REMOVE, instance1, role2, null)
      .filter(_.changeType == ChangeType.LINK_ADDED).map(_.instance2)

  def get(instance1: I, role2: R): Iterator[I] = get(getCurrentTransaction, instance1, role2)

  def getCount(pattern: Change, patternKind: index.ChangeTemplateKind): Long

  def getRoleLastChangedTransaction(pattern: Change): Change

  def getRepository: T

  def begin(transaction: Transaction[T, I, R]): T

  def commit(transaction: T): T

  def rollback(transaction: T)

  def add(change: Change)

  def addTransaction(transaction: Transaction[T, I, R]): T

  def getDetachedListenerList: java.util.List[PDListener[T, I, R]]

  def getInterceptorList: java.util.List[PDListener[T, I, R]]
}
