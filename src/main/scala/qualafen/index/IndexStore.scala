package qualafen.index

import qualafen._
import qualafen.notify.PDListener
import scala.collection.JavaConversions._
import scala.collection.mutable

/**
 * A store of changes over indices. Open transactions carry their changes until commit, when each
 * link's last change is stamped with a new durable id and written with addChangeToIndices. A
 * reader sees the changes committed with a durable id not above its transaction id, and its own
 * (SNAPSHOT). Subclasses answer the access patterns over their indices, where each change is kept
 * together with its partner change.
 */
abstract class IndexStore[T >: Null <: TransactionI[T], I >: Null <: AnyRef, R >: Null <: RoleI[R]]
                        (val constants: PDConstants[T, I, R]) extends QualaFenI[T, I, R] {
  import AccessPatterns._

  val openTransactions = mutable.HashMap[T, Transaction[T, I, R]]()
  val interceptorList = new java.util.ArrayList[PDListener[T, I, R]]
  val detachedListenerList = new java.util.ArrayList[PDListener[T, I, R]]

  def addChangeToIndices(change: Change)

  def getXXX: Iterator[Change]

  def getXRX(pattern: Change): Iterator[Change]

  def getIRI(pattern: Change): Iterator[Change]

  def getIRX(pattern: Change): Iterator[Change]

  def getIXI(pattern: Change): Iterator[Change]

  def getIXX(pattern: Change): Iterator[Change] = getXXX.filter(_.matchesLinkPattern(pattern))

  def getXRI(pattern: Change): Iterator[Change] = getIRX(pattern.getPartnerChange).map(_.getPartnerChange)

  def getXXI(pattern: Change): Iterator[Change] =
    getIXX(PDChange(null, null, pattern.instance2, null, null)).map(_.getPartnerChange)

  def access(link: Change): Iterator[Change] = ChangeTemplateKind.getKind(link) match {
    case IRI => getIRI(link)
    case IRX => getIRX(link)
    case IXI => getIXI(link)
    case IXX => getIXX(link)
    case XRI => getXRI(link)
    case XRX => getXRX(link)
    case XXI => getXXI(link)
    case XXX => getXXX
  }

  /**
   * The changes the pattern's transaction sees, newest first: a null change type gives all of
   * them, LAST_ADD_OR_REMOVE the newest of each link, a NOW type those of its ADDED or REMOVED type,
   * another type those of that type.
   */
  def get(pattern: Change): Iterator[Change] = {
    val reader = pattern.transaction
    val link = pattern.getLink()
    val own = openTransactions.get(reader).toSeq.flatMap(_.changes.reverse)
      .flatMap(change => Seq(change, change.getPartnerChange)).filter(_.matchesLinkPattern(link))
    val committed = access(link).filter(change => reader == null || !(change.transaction > reader))
      .toList.sortWith(_.transaction > _.transaction)
    val changes = own.iterator ++ committed.iterator
    pattern.changeType match {
      case null => changes
      case ChangeType.LAST_ADD_OR_REMOVE => GenericQualaFen.aggregate(changes)
      case ChangeType.LINK_NOW_ADDED => changes.filter(_.changeType == ChangeType.LINK_ADDED)
      case ChangeType.LINK_NOW_REMOVED => changes.filter(_.changeType == ChangeType.LINK_REMOVED)
      case changeType => changes.filter(_.changeType == changeType)
    }
  }

  def getCount(pattern: Change, patternKind: ChangeTemplateKind): Long = get(pattern).size

  def getRoleLastChangedTransaction(pattern: Change): Change = get(pattern).find(_ => true).orNull

  def getRepository: T = constants.RepositoryID

  def begin(transaction: Transaction[T, I, R]): T = {
    openTransactions(transaction.id) = transaction
    transaction.id
  }

  def add(change: Change) {
    openTransactions(change.transaction).changes.add(change)
  }

  /**
   * The interceptors are told of the transaction's changes, and what they add to result joins
   * them. Returns the durable id the written changes carry.
   */
  def commit(transactionId: T): T = {
    val transaction = openTransactions(transactionId)
    val result = new java.util.ArrayList[Change]
    interceptorList.foreach(_.transactionCommitted(result, transaction.changes, this))
    transaction.changes.addAll(result)
    openTransactions -= transactionId
    val durableId = transactionId.getBranchID.newTransactionId
    val written = new java.util.ArrayList[Change](
      GenericQualaFen.aggregate(transaction.changes.reverseIterator).toList.reverse.map(change =>
        PDChange(durableId, change.changeType, change.instance1, change.role2, change.instance2)))
    written.foreach(addChangeToIndices)
    detachedListenerList.foreach(_.transactionCommitted(new java.util.ArrayList[Change], written, this))
    durableId
  }

  def rollback(transactionId: T) {
    openTransactions -= transactionId
  }

  def addTransaction(transaction: Transaction[T, I, R]): T = commit(begin(transaction))

  def getDetachedListenerList: java.util.List[PDListener[T, I, R]] = detachedListenerList

  def getInterceptorList: java.util.List[PDListener[T, I, R]] = interceptorList
}
