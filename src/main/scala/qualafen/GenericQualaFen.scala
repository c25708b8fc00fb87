/*
 * Wraps another QualaFenI store and forwards reads, writes and transaction calls to it, while
 * keeping a current transaction so that each overload without a transaction argument acts on
 * getCurrentTransaction. While the instance is built, it registers its own dispatchers in the
 * store's listener lists: listenerDispatcher among the detached listeners, and
 * interceptorDispatcher, immediateDispatcher and readDispatcher, in that order, among the
 * interceptors. viewDispatcher is never registered; get calls it directly, so view results are
 * joined to store results at query time. The companion object holds aggregate, which keeps the
 * first change for each link, along with ScalaCheck properties for it.
 */
package qualafen

import nz.ac.auckland.se.genoupe.tools.Debug
import notify.{PDListener, ListenerDispatcher}
import java.util.{Collection, ArrayList}
import scala.collection.JavaConversions.{asJavaCollection, asScalaIterator}
import org.scalacheck._, Prop._
import scala.collection._

class GenericQualaFen[TransactionType >: Null <: TransactionI[TransactionType], InstanceType >: Null <: AnyRef, RoleType >: Null <: RoleI[RoleType]]
                    (val store: QualaFenI[TransactionType, InstanceType, RoleType])
                    (implicit val constants: PDConstants[TransactionType, InstanceType, RoleType])
                  extends QualaFenI[TransactionType, InstanceType, RoleType] {

  import constants._

  /**
   * Not added to any store list; only get uses it, by calling transactionCommitted on it for each
   * query.
   */
  var viewDispatcher     = new ListenerDispatcher[TransactionType, InstanceType, RoleType]
  var listenerDispatcher = new ListenerDispatcher[TransactionType, InstanceType, RoleType]
  // Runs during construction, so the wrapped store must already return a usable detached listener
  // list.
  getDetachedListenerList.add(listenerDispatcher)
  var interceptorDispatcher = new ListenerDispatcher[TransactionType, InstanceType, RoleType]
  getInterceptorList.add(interceptorDispatcher)

  /**
   * Returns the changes of the store matching the pattern, followed by the
   * changes contributed by the view dispatcher.
   */
  override def get(pattern: Change): 
  // The view dispatcher gets an empty output list and a one-element list holding the pattern, and
  // it fills the output list. Store matches come first and view results after them, so a caller
  // reading only the first element sees a store match whenever one exists.
  Iterator[Change] = {
    if (pattern.changeType == ChangeType.LINK_NOW_ADDED) pattern.modify(changeType = ChangeType.LINK_ADDED)
    if (pattern.changeType == ChangeType.LINK_NOW_REMOVED) pattern.modify(changeType = ChangeType.
  LINK_REMOVED)
    val viewResult = new ArrayList[PDChange[TransactionType, InstanceType, RoleType]]
    val matchedChanges = new ArrayList[PDChange[TransactionType, InstanceType, RoleType]]
    matchedChanges.add(pattern)
    // The store is passed in so that view listeners can run their own queries against it while
    // they build results.
    getViewDispatcher.transactionCommitted(viewResult, matchedChanges, store)
    store.get(pattern) ++ asScalaIterator(viewResult.iterator)
  }

  override def getCount(pattern: Change, 
                        patternKind: index.ChangeTemplateKind): Long = {
    store.getCount(pattern, patternKind)
  }

  @Override
  def getRoleLastChangedTransaction(pattern: Change): 
  Change = store.getRoleLastChangedTransaction(pattern)

  @Override
  def getInstance(transaction: TransactionType, instance1: InstanceType, role2: RoleType):
  // Takes only the first instance the query yields, so with several links under role2 the result
  // depends on the store's order; with none it returns null instead of throwing.
  InstanceType = {
    require(instance1 != null, "instance1 must not be null.")
    require(role2 != null, "role2 must not be null.")
    val instances = get(transaction, instance1, role2)
    if (instances.hasNext) instances.next else null
  }

  @Override
  def getInstance(instance1: InstanceType, role2: RoleType): InstanceType = 
    getInstance(getCurrentTransaction, instance1, role2)

  @Override
  def getRepository: TransactionType = store.getRepository

  @Override
  def isInTransaction: Boolean = currentTransaction != null

  @Override
  def setTransactionId(transactionId: TransactionType) {
    // Switching to a different id rolls back the open transaction first, so at most one
    // transaction is current at a time. Setting the same id again does nothing.
    if (currentTransaction != null && currentTransaction != transactionId) rollback
    currentTransaction = transactionId
  }

  @Override
  def begin(): TransactionType = begin(IsolationLevel.SNAPSHOT)

  @Override
  def begin(isolationLevel: IsolationLevel): TransactionType = begin(getRepository.getBranchID, 
                                                                     isolationLevel)

  def begin(isolationLevel: IsolationLevel, persistenceLevel: PersistenceLevel): TransactionType = 
    begin(getRepository.getBranchID, isolationLevel, persistenceLevel)

  @Override
  def begin(branch: TransactionType): TransactionType = begin(branch, IsolationLevel.SNAPSHOT)

  @Override
  def begin(branch: TransactionType, isolationLevel: IsolationLevel): TransactionType = 
    // Full default chain: begin() uses the repository's branch ID, SNAPSHOT isolation and
    // LOG_AND_INDEX persistence.
    begin(branch, isolationLevel, PersistenceLevel.LOG_AND_INDEX)

  @Override
  def begin(branch: TransactionType, isolationLevel: IsolationLevel, 
            persistenceLevel: PersistenceLevel): TransactionType = {
    // The branch only supplies a fresh id; the new Transaction object carries the levels and is
    // then handed to the store through begin(transaction).
    val transactionId = branch.newTransactionId
    val transaction = new qualafen.Transaction[TransactionType, InstanceType, RoleType](transactionId)
    transaction.setIsolationLevel(isolationLevel)
    transaction.setPersistenceLevel(persistenceLevel)
    begin(transaction)
  }

  @Override
  def begin(transaction: qualafen.Transaction[TransactionType, InstanceType, RoleType]): 
  TransactionType = store.begin(transaction)

  @Override
  def commit(transaction: TransactionType): TransactionType = {
    val durableID = store.commit(transaction)
    // The current transaction is cleared only when the store returns a non-null durable ID, so a
    // commit that yields null leaves it current for a retry or a rollback.
    if (transaction == currentTransaction && durableID != null) currentTransaction = null
    return durableID
  }

  @Override
  def commit: TransactionType = commit(getCurrentTransaction)

  @Override
  def rollback(transaction: TransactionType) {
    // Cleared before delegating, so the current transaction is dropped even if the store's
    // rollback throws.
    if (transaction == currentTransaction) currentTransaction = null
    store.rollback(transaction)
  }

  @Override
  def rollback {
    rollback(getCurrentTransaction)
  }

  @Override
  def add(transaction: TransactionType, instance1: InstanceType, role2: RoleType, 
          instance2: InstanceType) {
    add(new PDChange(transaction, ChangeType.LINK_ADDED, instance1, role2, instance2))
  }

  @Override
  def add(instance1: InstanceType, role2: RoleType, instance2: InstanceType) {
    add(getCurrentTransaction, instance1, role2, instance2)
  }

  @Override
  def add(change: Change) {
    // These checks use Debug.assertTrue rather than require, so they may not stop the change in
    // every build; each write path that goes through add gets them.
    Debug.assertTrue(change.instance1 != null, "instance1 must not be null.")
    Debug.assertTrue(change.role2 != null, "role2 must not be null.")
    Debug.assertTrue(change.instance2 != null, "instance2 must not be null.")
    store.add(change)
  }

  @Override
  def setLink(transaction: TransactionType, instance1: InstanceType, role2: RoleType,
              instance2: InstanceType) {
    // Replaces a single-valued link. If the current target is already instance2 nothing is
    // written; otherwise the first existing target gets a LINK_REMOVED change before the new
    // LINK_ADDED. For example, a holds r to b and setLink(a, r, c) records remove(a, r, b) and
    // then add(a, r, c).
    val oldInstance = getInstance(transaction, instance1, role2)
    if (oldInstance != null) {
      if (oldInstance == instance2) return
      removeLink(transaction, instance1, role2, oldInstance)
    }
    add(transaction, instance1, role2, instance2)
  }

  @Override
  def setLink(instance1: InstanceType, role2: RoleType, instance2: InstanceType) {
    setLink(getCurrentTransaction, instance1, role2, instance2)
  }

  @Override
  def ensureLink(transaction: TransactionType, instance1: InstanceType, role2: RoleType,
                 instance2: InstanceType) {
    // Writes straight to store.add, which skips the null assertions in add(change).
    if (!linkExists(transaction, instance1, role2, instance2)) {
      store.add(new PDChange(transaction, ChangeType.LINK_ADDED, instance1, role2, instance2))
    }
  }

  @Override
  def ensureLink(instance1: InstanceType, role2: RoleType, instance2: InstanceType) {
    ensureLink(getCurrentTransaction, instance1, role2, instance2)
  }

  @Override
  def linkExists(transaction: TransactionType, instance1: InstanceType, role2: RoleType,
                 instance2: InstanceType): Boolean = {
    // Looks only at the last add or remove for the triple, so the link exists when that last
    // change is an addition; a later removal makes this false.
    get(transaction, ChangeType.LAST_ADD_OR_REMOVE, instance1, role2, instance2).exists(
      _.changeType == ChangeType.LINK_ADDED)
  }

  @Override
  def linkExists(instance1: InstanceType, role2: RoleType, instance2: InstanceType): Boolean = {
    get(getCurrentTransaction, ChangeType.LAST_ADD_OR_REMOVE, instance1, role2, instance2).exists(
      _.changeType == ChangeType.LINK_ADDED)
  }

  @Override
  def getAllInstancesInRole(transaction: TransactionType, role: RoleType):
  // Asks for the instances linked to the role's partner through the partner of UsesRoleRoleID.
  Iterator[InstanceType] = get(transaction, role.getPartner, UsesRoleRoleID.getPartner)

  @Override
  def getAllInstancesInRole(role: RoleType): Iterator[InstanceType] = getAllInstancesInRole(
    getCurrentTransaction, role)

  @Override
  def instanceExists(transaction: TransactionType, instance: InstanceType): Boolean = {
    Debug.assertTrue(instance != null, "instance to look for in instanceExists must not be null.")
    // role2 and instance2 are left null; any change returned for the instance counts as existence,
    // even a removal.
    val changes = get(PDChange[TransactionType, InstanceType, RoleType](transaction, ChangeType.
      LAST_ADD_OR_REMOVE, instance, null, null))
    changes.hasNext
  }

  @Override
  def removeLink(transaction: TransactionType, instance1: InstanceType, role2: RoleType,
                 instance2: InstanceType) {
    Debug.assertTrue(instance1 != null, "instance1 must not be null.")
    Debug.assertTrue(role2 != null, "role2 must not be null.")
    Debug.assertTrue(instance2 != null, "instance2 must not be null.")
    // A removal is recorded as a LINK_REMOVED change through add, not by deleting the earlier
    // LINK_ADDED, so history stays in the store.
    add(PDChange[TransactionType, InstanceType, RoleType](transaction, ChangeType.LINK_REMOVED,
                            instance1, role2, instance2))
  }

  @Override
  def removeLink(instance1: InstanceType, role2: RoleType, instance2: InstanceType) {
    removeLink(getCurrentTransaction, instance1, role2, instance2)
  }

  @Override
  def remove(instance1: InstanceType, role2: RoleType, instance2: InstanceType) {
    // Does the same as removeLink with the current transaction.
    removeLink(getCurrentTransaction, instance1, role2, instance2)
  }

  @Override
  def getDetachedListenerList: java.util.List[PDListener[TransactionType, InstanceType, RoleType]]=
    store.getDetachedListenerList

  @Override
  def getInterceptorList: java.util.List[PDListener[TransactionType, InstanceType, RoleType]] = 
    store.getInterceptorList

  @Override
  def addTransaction(transaction: qualafen.Transaction[TransactionType, InstanceType, RoleType]): 
  TransactionType = store.addTransaction(transaction)

  @Override
  def getInstances(transaction: TransactionType, instance1: InstanceType, role2: RoleType): Collection
  [InstanceType] =
    // The Scala List is turned into a java.util.Collection by the imported implicit
    // asJavaCollection; the whole query is read before this returns.
    get(transaction, instance1, role2).toList

  @Override
  def getInstances(instance1: InstanceType, role2: RoleType): Collection[InstanceType] =
    get(instance1, role2).toList

  @Override
  def getChanges(pattern: PDChange[TransactionType, InstanceType, RoleType]): Collection[PDChange
  [TransactionType, InstanceType, RoleType]] =
    get(pattern).toList

  @Override
  def getChanges(transaction: TransactionType, changeType: ChangeType, instance1: InstanceType,
                 role2: RoleType, instance2: InstanceType): Collection[PDChange[TransactionType, 
  InstanceType, RoleType]] =
    get(transaction, changeType, instance1, role2, instance2).toList

  /**
   * This method is a duplicate of {@link #add(Object, Object, Object, Object)}.
   *
   * @see #add(Object, Object, Object, Object)
   */
  @Override
  def addLink(transaction: TransactionType, instance1: InstanceType, role2: RoleType,
              instance2: InstanceType) {
    add(transaction, instance1, role2, instance2)
  }

  /**
   * This method is a duplicate of {@link #add(Object, Object, Object)}.
   *
   * @see #add(Object, Object, Object)
   */
  @Override
  def addLink(instance1: InstanceType, role2: RoleType, instance2: InstanceType) {
    add(instance1, role2, instance2)
  }

  /**
   * This method is a duplicate of {@link #add(Change)}.
   *
   * @see #add(Change)
   */
  @Override
  def addChange(change: Change) {
    add(change)
  }

  @Override
  def getViewDispatcher: ListenerDispatcher[TransactionType, InstanceType, RoleType] = viewDispatcher

  @Override
  def getListenerDispatcher: ListenerDispatcher[TransactionType, InstanceType, RoleType] = 
    listenerDispatcher

  @Override
  def getInterceptorDispatcher: ListenerDispatcher[TransactionType, InstanceType, RoleType] =
    interceptorDispatcher

  /**
   * Declared after the methods but still set up in textual order during construction, so it is
   * added to the interceptor list after interceptorDispatcher.
   */
  var immediateDispatcher = new ListenerDispatcher[TransactionType, InstanceType, RoleType]
  // The template with only the change type set limits this dispatcher to LINK_NOW_ADDED changes.
  immediateDispatcher.getMatchingTemplates add
    PDChange[TransactionType, InstanceType, RoleType](null, ChangeType.LINK_NOW_ADDED, null, null, null
  )
  getInterceptorList.add(immediateDispatcher)

  @Override
  def getImmediateDispatcher: ListenerDispatcher[TransactionType, InstanceType, RoleType] =
    immediateDispatcher

  var readDispatcher = new ListenerDispatcher[TransactionType, InstanceType, RoleType]
  getInterceptorList.add(readDispatcher)

  @Override
  def getReadDispatcher: ListenerDispatcher[TransactionType, InstanceType, RoleType] = readDispatcher
}

object GenericQualaFen extends Properties("GenericQualaFen") {

  /**
   * Drops every change whose link was already seen, so the first change for each link wins.
   * Example: changes A on link x, B on link y and C on link x give A, B. The filter is lazy and
   * the seen-set fills as the result is read, so the returned iterator can be traversed only once
   * and the input iterator must not be read elsewhere at the same time.
   */
  def aggregate[Transaction >: Null <: TransactionI[Transaction],
                Instance,
                Role        >: Null <: RoleI[Role]]
    (changes: Iterator[PDChange[Transaction, Instance, Role]]):
    Iterator[PDChange[Transaction, Instance, Role]] =
  {
    // Keeps only the first change seen for each link.
    val writtenLinks = mutable.HashSet[PDChange[Transaction, Instance, Role]]()
    changes.filter(change => {
      val link = change.getLink()
      if (writtenLinks contains link)
        false
      else {
        writtenLinks add link
        true
      }
    })
  }

  // After one pass each link appears once, so a second pass must return the same list.
  property("aggregate is idempotent") = forAll {
    (changes: List[PDChange[GUID, Int, GUID]]) => {
      val aggregated = aggregate(changes.iterator).toList
      val aggregatedAggregated = aggregate(aggregated.iterator).toList
      (aggregatedAggregated == aggregated)           :|
      s"aggregated == $aggregated, aggregate(aggregated) == $aggregatedAggregated}"
    }
  }

  property("aggregate ignores duplicates") = forAll {
    (changes: List[PDChange[GUID, Int, GUID]]) => {
      (!changes.isEmpty) ==> {
        val aggregated = aggregate(changes.iterator).toList
        // The copy goes in front of the list, and because its own first occurrence is also first
        // in the original, the first change kept for each link is the same in both runs.
        val change = changes(0)
        val aggregatedWithDuplicate =
          aggregate((change :: changes).iterator).toList
        (aggregatedWithDuplicate == aggregated) :|
        s"aggregated == $aggregated, aggregatedWithDuplicate == $aggregatedWithDuplicate"
      }
    }
  }

  // A change whose link is absent from the list is never filtered out and, being first, must
  // appear at the head before the unchanged aggregate of the rest.
  property("aggregate keeps unique links") = forAll {
    (changes: List[PDChange[GUID, Int, GUID]],
     uniqueLink: PDChange[GUID, Int, GUID]) => {
      (!(changes map(_.getLink())).contains(uniqueLink.getLink())) ==> {
        val aggregated = aggregate(changes.iterator).toList
        val aggregatedWithUnique =
          aggregate((uniqueLink :: changes).iterator).toList
        (aggregatedWithUnique == (uniqueLink :: aggregated)) :|
        s"aggregated == $aggregated, aggregatedWithUnique == $aggregatedWithUnique"
      }
    }
  }

}
