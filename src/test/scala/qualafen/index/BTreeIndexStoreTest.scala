/*
 * JUnit checks of GenericQualaFen over BTreeIndexStore. They cover beginning, switching and
 * committing transactions, adding, setting, ensuring and removing links, finding instances by
 * role, querying, counting and dating change history, adding a whole Transaction, the five
 * dispatchers, snapshot visibility, rollback, and reopening stores kept in files. The store field
 * serves the tests that need one; the file test builds its own stores over temporary files.
 * Recorder is the listener the dispatcher test installs: it keeps what it is told and hands extra
 * changes back through result.
 */
package qualafen.index

import java.io.File
import java.util.{ArrayList, List => JList}
import org.junit.Test
import org.junit.Assert._
import org.scalacheck.{Test => Check}
import qualafen._
import qualafen.notify.PDListener
import scala.collection.JavaConverters._

class BTreeIndexStoreTest {
  val (a, b, c, role) = (new GUID(1, 1), new GUID(1, 2), new GUID(1, 3), new GUID(2, 3))
  val store = new GenericQualaFen[GUID, AnyRef, GUID](BTreeIndexStore.createStore(64))

  /** A listener that keeps what it is told and adds the given changes to result. */
  class Recorder(additions: GUIDAnyRefGUIDPDChange*) extends PDListener[GUID, AnyRef, GUID] {
    /**
     * Grows with every call and is never cleared; the dispatcher test reads its size and contents
     * after the commit.
     */
    val told = new ArrayList[GUIDAnyRefGUIDPDChange]
    def transactionCommitted(result: JList[GUIDAnyRefGUIDPDChange], changes: JList[GUIDAnyRefGUIDPDChange],
                             store: QualaFenI[GUID, AnyRef, GUID]) {
      told.addAll(changes)
      // Adding to result is how a listener hands changes back; the dispatcher test expects an
      // interceptor's additions to be committed and a view's additions to show up in reads.
      additions.foreach(result.add)
    }
  }

  @Test def propertiesPass() {
    for ((name, property) <- BTreeIndexStore.properties)
      assertTrue(name, Check.check(Check.Parameters.default, property).passed)
  }

  @Test def transactionsBeginCommitAndRollBack() {
    val branch = store.getRepository.getBranchID
    val ids = Seq(store.begin(), store.begin(IsolationLevel.SNAPSHOT),
                  store.begin(IsolationLevel.SNAPSHOT, PersistenceLevel.LOG_AND_INDEX), store.begin(branch),
                  store.begin(branch, IsolationLevel.SNAPSHOT))
    // Every begin variant must return a new id: default, an isolation level, a persistence level,
    // a branch, or a branch with an isolation level.
    assertEquals(ids.distinct, ids)
    // Beginning alone does not leave the store in a transaction; it is in one after
    // setTransactionId and an add.
    assertFalse(store.isInTransaction)
    store.setTransactionId(ids(0))
    store.add(a, role, b)
    store.setTransactionId(ids(1))
    store.add(a, role, c)
    assertTrue(store.isInTransaction)
    assertNotNull(store.commit)
    assertFalse(store.isInTransaction)
    // Only a to c survives, because the add made under ids(0) is gone once ids(1) is set.
    assertEquals("switching rolled the first back", Seq(c), store.getInstances(a, role).asScala.toSeq)
  }

  @Test def linksAreAddedSetEnsuredAndRemoved() {
    store.add(a, role, b)
    store.addLink(b, role, c)
    // addChange takes a raw LINK_ADDED change, here with a String as instance2, so a link may end
    // in a plain value.
    store.addChange(PDChange(store.getCurrentTransaction, ChangeType.LINK_ADDED, c, role, "x"))
    store.commit
    assertTrue(store.linkExists(a, role, b) && store.linkExists(b, role, c) && store.linkExists(c, role, "x"))
    // setLink leaves c as a's only instance in role, so the earlier a to b link is dropped.
    store.setLink(a, role, c)
    store.ensureLink(a, role, c)
    store.ensureLink(store.getCurrentTransaction, b, role, a)
    assertEquals(Set(c), store.getInstances(a, role).asScala.toSet)
    assertEquals(Set(c, a), store.getInstances(b, role).asScala.toSet)
    // Links are seen from their other end through the partner role: c is reached back from both a
    // and b.
    assertEquals(Set(a, b), store.getInstances(c, role.getPartner).asScala.toSet)
    store.removeLink(b, role, c)
    store.remove(b, role, a)
    store.commit
    // removeLink of b to c and remove of b to a together leave b with nothing in role, so
    // getInstance gives null.
    assertNull(store.getInstance(b, role))
    assertFalse(store.linkExists(a, role, b))
    // instanceExists still holds for b after its links in role are gone, and fails for a GUID that
    // was never used.
    assertTrue(store.instanceExists(store.getCurrentTransaction, b))
    assertFalse(store.instanceExists(store.getCurrentTransaction, new GUID(9, 9)))
  }

  @Test def allInstancesInARoleFollowTheUsesRoleLinks() {
    // getAllInstancesInRole(role) is expected to find a and b, whose UsesRoleRoleID links point to
    // role's partner; c points to another role's partner and is left out.
    store.add(a, store.constants.UsesRoleRoleID, role.getPartner)
    store.add(b, store.constants.UsesRoleRoleID, role.getPartner)
    store.add(c, store.constants.UsesRoleRoleID, new GUID(2, 4).getPartner)
    assertEquals(Set(a, b), store.getAllInstancesInRole(role).toSet)
  }

  @Test def changesAreFoundCountedAndDated() {
    store.add(a, role, b)
    val first = store.commit
    store.removeLink(a, role, b)
    val second = store.commit
    val pattern = PDChange[GUID, AnyRef, GUID](store.getCurrentTransaction, null, a, role, null)
    // Both changes to the a to b link come back newest first: the removal, then the addition.
    assertEquals(Seq(ChangeType.LINK_REMOVED, ChangeType.LINK_ADDED), store.get(pattern).map(_.changeType).toSeq)
    // LINK_NOW_ADDED picks additions only, and just the first commit added the link.
    assertEquals(Seq(first), store.getChanges(store.getCurrentTransaction, ChangeType.LINK_NOW_ADDED, a, null, b)
                               .asScala.map(_.transaction))
    // IRX counts every change that matches the pattern, two here; with LINK_NOW_REMOVED and no
    // transaction only the removal counts.
    assertEquals(2, store.getCount(pattern, ChangeTemplateKind.IRX))
    assertEquals(1, store.getCount(PDChange(null, ChangeType.LINK_NOW_REMOVED, a, role, null), ChangeTemplateKind.IRX))
    // The last transaction that touched the pattern is the removing commit; an instance with no
    // changes gives null.
    assertEquals(second, store.getRoleLastChangedTransaction(pattern).transaction)
    assertNull(store.getRoleLastChangedTransaction(PDChange(null, null, c, null, null)))
  }

  @Test def aWholeTransactionIsAdded() {
    val transaction = new Transaction[GUID, AnyRef, GUID](store.getRepository.newTransactionId)
    transaction.changes.add(PDChange(transaction.id, ChangeType.LINK_ADDED, a, role, b))
    // addTransaction writes a Transaction built outside the store and returns the id its changes
    // are stored under; the link is then found from b's side through the partner role.
    val durable = store.addTransaction(transaction)
    assertEquals(Seq(durable), store.getChanges(PDChange(null, null, b, role.getPartner, a)).asScala.map(_.transaction))
  }

  @Test def eachDispatcherReachesItsListeners() {
    val (listener, immediate, read) = (new Recorder, new Recorder, new Recorder)
    // The interceptor adds c to a, and the view adds a link from the string "view"; these show
    // what each dispatcher does with result.
    val interceptor = new Recorder(PDChange(null, ChangeType.LINK_ADDED, c, role, a))
    val view = new Recorder(PDChange(null, ChangeType.LINK_ADDED, "view", role, a))
    store.getListenerDispatcher.getListenerList.add(listener)
    store.getImmediateDispatcher.getListenerList.add(immediate)
    store.getReadDispatcher.getListenerList.add(read)
    store.getInterceptorDispatcher.getListenerList.add(interceptor)
    store.getViewDispatcher.getListenerList.add(view)
    val transaction = store.getCurrentTransaction
    store.add(a, role, b)
    store.removeLink(b, role, c)
    store.commit
    // After the commit the read listener has been told two changes, the immediate listener only
    // the addition, and the main listener changes whose instance1 values are a, b and c.
    assertEquals(2, read.told.size)
    assertEquals(Seq(ChangeType.LINK_ADDED), immediate.told.asScala.map(_.changeType))
    assertEquals(Set(a, b, c), listener.told.asScala.map(_.instance1).toSet)
    assertTrue("the interceptor's change is committed", store.linkExists(c, role, a))
    // The read gives the committed b first and then the change added by the view listener, whose
    // instance1 is "view"; the view listener itself was told the query pattern last.
    val found = store.get(PDChange(null, null, a, role, null)).toList
    assertEquals(Seq(b, a), found.map(_.instance2))
    assertEquals("view", found.last.instance1)
    assertEquals(PDChange(null, null, a, role, null), view.told.asScala.last)
  }

  @Test def aTransactionSeesOnlyWhatWasCommittedBeforeItBegan() {
    val before = store.begin()
    store.add(a, role, b)
    store.commit
    val after = store.begin()
    // A transaction begun before the commit does not see the link, while one begun after it does.
    assertFalse(store.linkExists(before, a, role, b))
    assertTrue(store.linkExists(after, a, role, b))
  }

  @Test def theLastAddOrRemoveOfALinkDecides() {
    store.add(a, role, b)
    // Rolling back drops an add that was never committed.
    store.rollback
    assertFalse(store.linkExists(a, role, b))
    store.add(a, role, b)
    // Within one transaction, adding then removing a to b cancels out, and in the next one
    // removing then adding a to c keeps the link.
    store.removeLink(a, role, b)
    store.add(a, role, c)
    store.commit
    store.removeLink(a, role, c)
    store.add(a, role, c)
    store.commit
    assertFalse(store.linkExists(a, role, b))
    assertTrue(store.linkExists(a, role, c))
  }

  @Test def linksCommittedToFilesAreThereWhenTheFilesOpenAgain() {
    val (file, blobFile) = (File.createTempFile("index", ".btree"), File.createTempFile("index", ".blob"))
    // The temporary files are deleted at once so the store starts without them, and deleteOnExit
    // cleans up whatever the store writes.
    Seq(file, blobFile).foreach { f => f.delete(); f.deleteOnExit() }
    val long = "a value longer than an entry holds, so it is kept in the blob file " * 3
    val first = new GenericQualaFen[GUID, AnyRef, GUID](new BTreeIndexStore(file.getPath, blobFile.getPath))
    first.add(a, role, long)
    first.add(a, role, b)
    first.commit
    // A second store over the same paths reads both links back, the long string included.
    val again = new GenericQualaFen[GUID, AnyRef, GUID](new BTreeIndexStore(file.getPath, blobFile.getPath))
    assertEquals(Set(long, b), again.getInstances(a, role).asScala.toSet)
  }
}
