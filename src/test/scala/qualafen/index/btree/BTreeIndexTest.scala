/*
 * JUnit checks of BTreeIndex. They cover order kept through many inserts and block splits, a seek
 * with null fields that lands at the start of its matching run, entries that survive reopening
 * from files, and refusal of an overlong value when no blob file is given. byKey is the order the
 * index is expected to keep: role2, instance1, instance2, then transaction, each compared with
 * PrimitiveType.compare.
 */
package qualafen.index.btree

import scala.util.Random

import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import qualafen._
import qualafen.log.PrimitiveType

class BTreeIndexTest {
  private val temporaryFolder = new TemporaryFolder

  @Rule def folder: TemporaryFolder = temporaryFolder

  /**
   * With every field null, get(all) is expected to return every entry in key order.
   */
  private val all = new PDChange[GUID, AnyRef, GUID](null, null, null, null, null)

  private val byKey = new Ordering[GUIDAnyRefGUIDPDChange] {
    def compare(a: GUIDAnyRefGUIDPDChange, b: GUIDAnyRefGUIDPDChange): Int =
      Seq(a.role2, a.instance1, a.instance2, a.transaction).zip(Seq(b.role2, b.instance1, b.instance2, b.transaction))
        .map { case (x, y) => PrimitiveType.compare(x, y) }.find(_ != 0).getOrElse(0)
  }

  // 512-byte blocks hold three entries, and eight of them are cached.
  private def memoryIndex() =
    // The null second argument means there is no blob file, which the refusal test relies on.
    new BTreeIndex(FileCache.InMemoryFileCache(1024, 8 * 512, 512, FileCache.DefaultCachingStrategy), null)

  // Keys are drawn from small ranges so that some repeat; the change type follows the key, so
  // changes of equal keys are equal.
  private def changes(count: Int, seed: Int): Seq[GUIDAnyRefGUIDPDChange] = {
    // A fixed seed makes each run draw the same changes.
    val random = new Random(seed)
    Seq.fill(count) {
      // The transaction's low half is 0 to 4, and its parity picks the type: GUID(0, 3) gives
      // ChangeType.values(1), and GUID(0, 4) gives values(0).
      val transaction = GUID(0, random.nextInt(5))
      val instance2: AnyRef = random.nextInt(4) match {
        case 0 => GUID(1, random.nextInt(10))
        case 1 => "s" + random.nextInt(10)
        case 2 => Int.box(random.nextInt(10))
        // Halves such as 2.5 are Doubles that sit between the Integers, so numbers of both classes
        // interleave in key order.
        case _ => Double.box(random.nextInt(10) / 2.0)
      }
      new PDChange[GUID, AnyRef, GUID](transaction, ChangeType.values(transaction.low.toInt % 2),
                                       GUID(2, random.nextInt(5)), GUID(3, random.nextInt(3)), instance2)
    }
  }

  @Test def keepsOrderAcrossSplits() {
    val index = memoryIndex()
    val added = changes(1500, 1)
    added.foreach(index.add)
    // 1500 adds into three-entry blocks force many splits, and the full scan must equal the sorted
    // input, duplicates included.
    assertEquals(added.sorted(byKey), index.get(all).toList)
  }

  @Test def seekWithNullFieldsStartsAtItsRun() {
    val index = memoryIndex()
    val added = changes(300, 2)
    added.foreach(index.add)
    val pattern = new PDChange[GUID, AnyRef, GUID](null, null, GUID(2, 2), GUID(3, 1), null)
    val run = added.sorted(byKey).filter(_.matchesLinkPattern(pattern))
    assertFalse(run.isEmpty)
    // The pattern fixes instance1 and role2, and get may continue past the run, so only the
    // leading matches are compared.
    assertEquals(run, index.get(pattern).takeWhile(_.matchesLinkPattern(pattern)).toList)
  }

  @Test def reopenedFileIndexHoldsItsEntries() {
    val (file, blob) = (folder.newFile().getPath, folder.newFile().getPath)
    // instance1 is 5000 characters, far longer than an entry holds, so this change needs the blob
    // file.
    val long = new PDChange[GUID, AnyRef, GUID](GUID(0, 1), ChangeType.LINK_ADDED, "x" * 5000, GUID(3, 2), "y" * 40)
    val added = changes(100, 3) :+ long
    val index = new BTreeIndex(file, blob)
    added.foreach(index.add)
    val reopened = new BTreeIndex(file, blob)
    assertEquals(added.sorted(byKey), reopened.get(all).toList)
    // getLink drops the transaction and type, so this get starts at the long change's link and its
    // first result is that change.
    assertEquals(long, reopened.get(long.getLink()).next)
  }

  @Test def tooLongValueWithoutBlobFileIsRefused() {
    // Even 100 characters is too long for an entry; without a blob file the add fails with a
    // message naming both causes.
    val change = new PDChange[GUID, AnyRef, GUID](GUID(0, 1), ChangeType.LINK_ADDED, "x" * 100, GUID(3, 0), null)
    val refused = assertThrows(classOf[IllegalArgumentException], () => memoryIndex().add(change))
    assertTrue(refused.getMessage, refused.getMessage.contains("too long") && refused.getMessage.contains("no blob file"))
  }
}
