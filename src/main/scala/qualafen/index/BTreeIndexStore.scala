/*
 * Backs an index store with one B-tree: each added change goes in together with its partner
 * change, and lookups seek to a pattern in the sorted tree and read forward. Several access
 * patterns reuse the same range scan. The companion object builds a small in-memory store for the
 * store test.
 */
package qualafen.index

import scala.collection.Iterator

import qualafen.index.btree._
import qualafen._

class BTreeIndexStore(val btreeIndex: BTreeIndex) extends IndexStore[GUID, AnyRef, GUID](PDConstants.GUIDAnyRefGUIDConstants) {
  import AccessPatterns._

  def this(fileName: String, blobFileName: String) = this(new BTreeIndex(fileName, blobFileName))

  override def addChangeToIndices(change: GUIDAnyRefGUIDPDChange) = {
    btreeIndex.add(change)
    // The partner change is indexed as well, so each call adds two entries.
    btreeIndex.add(change.getPartnerChange)
  }

  override def getXXX: Iterator[GUIDAnyRefGUIDPDChange] = {
    return btreeIndex.get(new PDChange(null, null, null, null, null))
  }

  override def getXRX(pattern: GUIDAnyRefGUIDPDChange): Iterator[GUIDAnyRefGUIDPDChange] = {
    return getIRX(pattern)
  }

  override def getIRI(pattern: GUIDAnyRefGUIDPDChange): Iterator[GUIDAnyRefGUIDPDChange] = {
    return getIRX(pattern)
  }

  // The index is sorted, so matching changes form a contiguous run starting at the pattern.
  override def getIRX(pattern: GUIDAnyRefGUIDPDChange): Iterator[GUIDAnyRefGUIDPDChange] = {
    // takeWhile stops at the first non-matching change, so the scan never reads past the run.
    btreeIndex.get(pattern).takeWhile(_.matchesLinkPattern(pattern))
  }

  override def getIXI(pattern: GUIDAnyRefGUIDPDChange): Iterator[GUIDAnyRefGUIDPDChange] = {
    return getIXX(pattern)
  }
}

object BTreeIndexStore extends IndexStoreTest("BTreeIndexStore") {
  def createStore(numChanges: Int) = {
    val blockSize = 512
    // One block per change plus two more: 10 changes give 12 × 512 = 6144 bytes.
    val fileSize = (numChanges + 2) * blockSize
    val cacheSizeInBlocks = 256
    // 256 blocks × 512 bytes gives a 131072-byte cache.
    val cacheSize = cacheSizeInBlocks * blockSize
    val cache = FileCache.InMemoryFileCache(fileSize, cacheSize, blockSize, FileCache.DefaultCachingStrategy)
    // Null is passed where the other constructor takes a blob file name.
    val index = new BTreeIndex(cache, null)
    new BTreeIndexStore(index)
  }
}
