package qualafen.index.btree

import java.nio.ByteBuffer

import scala.collection.mutable.ArrayBuffer

import qualafen._
import qualafen.log.PrimitiveType

/**
 * A B+-tree of changes over the blocks of cache, one node per block. Leaves hold the entries and
 * are linked left to right; inner nodes hold separators, each between the entries of the children
 * on its two sides. Entries are ordered by role2, instance1, instance2 and transaction under
 * PrimitiveType.compare, null lowest, and equal keys are all kept. Each of these fields takes a
 * slot of SlotSize bytes, then a byte for the change type; a value too long for its slot is written
 * to blobCache and the slot keeps where. Block 0 is the header: the root, the next free block and
 * the end of the blob file.
 */
class BTreeIndex(cache: FileCache, blobCache: FileCache) {
  import BTreeIndex._

  def this(fileName: String, blobFileName: String) = this(
    new FileCache.RandomAccessFileCache(fileName, BTreeIndex.CacheSize, BTreeIndex.BlockSize,
                                        FileCache.DefaultCachingStrategy),
    new FileCache.RandomAccessFileCache(blobFileName, BTreeIndex.CacheSize, BTreeIndex.BlockSize,
                                        FileCache.DefaultCachingStrategy))

  private class Node(val leaf: Boolean, val keys: ArrayBuffer[Array[Byte]], val children: ArrayBuffer[Int],
                     var next: Int)

  private val blockSize = cache.blockSize
  // A node block starts with a leaf flag, the number of keys and the next leaf (0 for none).
  private val leafCapacity = (blockSize - 7) / EntrySize
  private val innerCapacity = (blockSize - 11) / (EntrySize + 4)

  private val header = ByteBuffer.wrap(cache.read(0, 20))
  private var root = if (header.getInt(0) == Magic) header.getInt(4) else 1
  private var nextFree = if (header.getInt(0) == Magic) header.getInt(8) else 2
  private var blobEnd = if (header.getInt(0) == Magic) header.getLong(12) else 0L
  if (header.getInt(0) != Magic) {
    writeNode(root, new Node(true, ArrayBuffer(), ArrayBuffer(), 0))
    writeHeader()
  }

  private def writeHeader() {
    cache.write(0, ByteBuffer.allocate(20).putInt(Magic).putInt(root).putInt(nextFree).putLong(blobEnd).array)
  }

  private def readNode(block: Int): Node = {
    val in = ByteBuffer.wrap(cache.read(block.toLong * blockSize, blockSize))
    val leaf = in.get == 1
    val count = in.getShort.toInt
    val next = in.getInt
    val keys = ArrayBuffer.fill(count) { val key = new Array[Byte](EntrySize); in.get(key); key }
    new Node(leaf, keys, if (leaf) ArrayBuffer() else ArrayBuffer.fill(count + 1)(in.getInt), next)
  }

  private def writeNode(block: Int, node: Node) {
    val out = ByteBuffer.allocate(blockSize)
    out.put((if (node.leaf) 1 else 0).toByte).putShort(node.keys.size.toShort).putInt(node.next)
    node.keys.foreach(key => out.put(key))
    node.children.foreach(child => out.putInt(child))
    cache.write(block.toLong * blockSize, out.array)
  }

  private def slot(value: AnyRef): Array[Byte] = {
    val bytes = PrimitiveType.encode(value)
    if (bytes.length <= SlotSize) bytes
    else if (blobCache == null)
      throw new IllegalArgumentException(s"Value too long for an index entry (${bytes.length} bytes) and no blob file")
    else {
      blobCache.write(blobEnd, bytes)
      blobEnd += bytes.length
      ByteBuffer.allocate(13).put(BlobTag).putLong(blobEnd - bytes.length).putInt(bytes.length).array
    }
  }

  private def value(entry: Array[Byte], field: Int): AnyRef = {
    val in = ByteBuffer.wrap(entry, field * SlotSize, SlotSize)
    if (entry(field * SlotSize) != BlobTag) PrimitiveType.decode(in)
    else { in.get; PrimitiveType.decode(ByteBuffer.wrap(blobCache.read(in.getLong, in.getInt))) }
  }

  private def encode(change: GUIDAnyRefGUIDPDChange): Array[Byte] = {
    val entry = new Array[Byte](EntrySize)
    for ((value, field) <- Seq(change.role2, change.instance1, change.instance2, change.transaction).zipWithIndex) {
      val bytes = slot(value)
      System.arraycopy(bytes, 0, entry, field * SlotSize, bytes.length)
    }
    entry(EntrySize - 1) = if (change.changeType == null) -1 else change.changeType.ordinal.toByte
    entry
  }

  private def decode(entry: Array[Byte]): GUIDAnyRefGUIDPDChange = {
    val changeType = entry(EntrySize - 1)
    new PDChange[GUID, AnyRef, GUID](value(entry, 3).asInstanceOf[GUID],
      if (changeType < 0) null else ChangeType.values(changeType), value(entry, 1),
      value(entry, 0).asInstanceOf[GUID], value(entry, 2))
  }

  private def compareKeys(a: GUIDAnyRefGUIDPDChange, b: GUIDAnyRefGUIDPDChange): Int =
    Iterator((a.role2, b.role2), (a.instance1, b.instance1), (a.instance2, b.instance2),
             (a.transaction, b.transaction)).map { case (x, y) => PrimitiveType.compare(x, y) }.find(_ != 0).getOrElse(0)

  /** The number of keys of the node below the change, or not above it when after is set. */
  private def search(node: Node, change: GUIDAnyRefGUIDPDChange, after: Boolean): Int = {
    var low = 0
    var high = node.keys.size
    while (low < high) {
      val middle = (low + high) / 2
      val c = compareKeys(decode(node.keys(middle)), change)
      if (c < 0 || after && c == 0) low = middle + 1 else high = middle
    }
    low
  }

  private def allocate(): Int = {
    nextFree += 1
    nextFree - 1
  }

  /** Adds the change after any equal entries, then flushes the caches. */
  def add(change: GUIDAnyRefGUIDPDChange): Unit = {
    for ((separator, right) <- insert(root, change, encode(change))) {
      val newRoot = allocate()
      writeNode(newRoot, new Node(false, ArrayBuffer(separator), ArrayBuffer(root, right), 0))
      root = newRoot
    }
    writeHeader()
    cache.flush()
    if (blobCache != null) blobCache.flush()
  }

  // Inserts into the subtree at block; gives the separator and the new right node if it split.
  private def insert(block: Int, change: GUIDAnyRefGUIDPDChange, entry: Array[Byte]): Option[(Array[Byte], Int)] = {
    val node = readNode(block)
    val i = search(node, change, after = true)
    if (node.leaf) node.keys.insert(i, entry)
    else for ((separator, right) <- insert(node.children(i), change, entry)) {
      node.keys.insert(i, separator)
      node.children.insert(i + 1, right)
    }
    if (node.keys.size <= (if (node.leaf) leafCapacity else innerCapacity)) {
      writeNode(block, node)
      return None
    }
    // A leaf's separator is the first entry of its right half; an inner node's moves up.
    val middle = node.keys.size / 2
    val separator = node.keys(middle)
    val rightBlock = allocate()
    val right = if (node.leaf) new Node(true, node.keys.drop(middle), ArrayBuffer(), node.next)
                else new Node(false, node.keys.drop(middle + 1), node.children.drop(middle + 1), 0)
    node.keys.remove(middle, node.keys.size - middle)
    if (node.leaf) node.next = rightBlock else node.children.remove(middle + 1, node.children.size - middle - 1)
    writeNode(block, node)
    writeNode(rightBlock, right)
    Some((separator, rightBlock))
  }

  /** Each entry from the first one not below the pattern, in order, to the end of the index. */
  def get(pattern: GUIDAnyRefGUIDPDChange): Iterator[GUIDAnyRefGUIDPDChange] = {
    var node = readNode(root)
    while (!node.leaf) node = readNode(node.children(search(node, pattern, after = false)))
    val start = search(node, pattern, after = false)
    new Iterator[GUIDAnyRefGUIDPDChange] {
      private var leaf = node
      private var i = start

      def hasNext: Boolean = {
        while (i >= leaf.keys.size && leaf.next != 0) {
          leaf = readNode(leaf.next)
          i = 0
        }
        i < leaf.keys.size
      }

      def next(): GUIDAnyRefGUIDPDChange = {
        if (!hasNext) throw new NoSuchElementException
        i += 1
        decode(leaf.keys(i - 1))
      }
    }
  }
}

object BTreeIndex {
  private val SlotSize = 32
  private val EntrySize = 4 * SlotSize + 1
  private val BlockSize = 4096
  private val CacheSize = 256 * BlockSize
  private val Magic = 0x51464254
  private val BlobTag: Byte = -1
}
