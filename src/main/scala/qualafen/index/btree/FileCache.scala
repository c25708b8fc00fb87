package qualafen.index.btree

import java.io.RandomAccessFile
import java.util.{LinkedHashMap, Map => JMap}

import scala.collection.JavaConverters._

/**
 * Bytes of a backing store in blocks of blockSize, of which at most cacheSize bytes (one block at
 * least) are held in memory. Writes stay in the cache until their block is evicted or flush is
 * called; the strategy picks which block is evicted.
 */
abstract class FileCache(val blockSize: Int, cacheSize: Int, strategy: FileCache.CachingStrategy) {
  /** Reads a block of the backing store into data; bytes past its end read as zero. */
  protected def load(block: Int, data: Array[Byte])

  /** Writes data to a block of the backing store, which grows as needed. */
  protected def store(block: Int, data: Array[Byte])

  private class Block(val data: Array[Byte], var dirty: Boolean)

  private val maxBlocks = math.max(1, cacheSize / blockSize)

  private val blocks = new LinkedHashMap[Integer, Block](16, 0.75f, strategy.accessOrder) {
    override def removeEldestEntry(eldest: JMap.Entry[Integer, Block]): Boolean = size > maxBlocks && {
      if (eldest.getValue.dirty) store(eldest.getKey, eldest.getValue.data)
      true
    }
  }

  private def block(number: Int): Block = {
    var block = blocks.get(number)
    if (block == null) {
      block = new Block(new Array[Byte](blockSize), false)
      load(number, block.data)
      blocks.put(number, block)
    }
    block
  }

  // Copies between bytes and the cached blocks from position on, into the blocks when writing.
  private def transfer(position: Long, bytes: Array[Byte], writing: Boolean) {
    var done = 0
    while (done < bytes.length) {
      val offset = ((position + done) % blockSize).toInt
      val length = math.min(bytes.length - done, blockSize - offset)
      val block = this.block(((position + done) / blockSize).toInt)
      if (writing) {
        System.arraycopy(bytes, done, block.data, offset, length)
        block.dirty = true
      } else System.arraycopy(block.data, offset, bytes, done, length)
      done += length
    }
  }

  def read(position: Long, length: Int): Array[Byte] = {
    val bytes = new Array[Byte](length)
    transfer(position, bytes, false)
    bytes
  }

  def write(position: Long, bytes: Array[Byte]) {
    transfer(position, bytes, true)
  }

  /** Writes every dirty block to the backing store. */
  def flush() {
    for ((number, block) <- blocks.asScala if block.dirty) {
      store(number, block.data)
      block.dirty = false
    }
  }
}

object FileCache {
  /** With accessOrder the least recently used block is evicted first, else the first loaded. */
  trait CachingStrategy {
    def accessOrder: Boolean
  }

  /** Least recently used. */
  object DefaultCachingStrategy extends CachingStrategy {
    val accessOrder = true
  }

  /** A cache over bytes in memory, fileSize of them at first. */
  class InMemoryFileCache(fileSize: Int, cacheSize: Int, blockSize: Int, strategy: CachingStrategy)
    extends FileCache(blockSize, cacheSize, strategy) {
    private var bytes = new Array[Byte](fileSize)

    protected def load(block: Int, data: Array[Byte]) {
      val start = block * blockSize
      if (start < bytes.length) System.arraycopy(bytes, start, data, 0, math.min(blockSize, bytes.length - start))
    }

    protected def store(block: Int, data: Array[Byte]) {
      val end = (block + 1) * blockSize
      if (end > bytes.length) bytes = java.util.Arrays.copyOf(bytes, math.max(end, 2 * bytes.length))
      System.arraycopy(data, 0, bytes, block * blockSize, blockSize)
    }
  }

  object InMemoryFileCache {
    def apply(fileSize: Int, cacheSize: Int, blockSize: Int, strategy: CachingStrategy) =
      new InMemoryFileCache(fileSize, cacheSize, blockSize, strategy)
  }

  /** A cache over a file, created if missing. */
  class RandomAccessFileCache(fileName: String, cacheSize: Int, blockSize: Int, strategy: CachingStrategy)
    extends FileCache(blockSize, cacheSize, strategy) {
    private val file = new RandomAccessFile(fileName, "rw")

    protected def load(block: Int, data: Array[Byte]) {
      val start = block.toLong * blockSize
      if (start < file.length) {
        file.seek(start)
        file.readFully(data, 0, math.min(blockSize.toLong, file.length - start).toInt)
      }
    }

    protected def store(block: Int, data: Array[Byte]) {
      file.seek(block.toLong * blockSize)
      file.write(data)
    }
  }
}
