package qualafen

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import org.scalacheck.{Arbitrary, Gen}

/**
 * A globally unique id: high is the node id of the machine that made it (48 bits at most) and low
 * the time in 100 ns ticks since 1970. A GUID serves as transaction id, ordered by time and then
 * node, and as role, whose partner has the top bit of high flipped.
 */
case class GUID(high: Long, low: Long) extends TransactionI[GUID] with RoleI[GUID] {
  def this() = this(GUID.nodeId, GUID.nextTicks)

  def this(bytes: Array[Byte]) = this(ByteBuffer.wrap(bytes).getLong(0), ByteBuffer.wrap(bytes).getLong(8))

  def compare(that: GUID): Int = {
    val byTime = java.lang.Long.compare(low, that.low)
    if (byTime != 0) byTime else java.lang.Long.compare(high, that.high)
  }

  def getBranchID: GUID = this

  def newTransactionId: GUID = new GUID()

  def getPartner: GUID = GUID(high ^ Long.MinValue, low)

  override def toString: String = f"$high%x-$low%x"
}

object GUID {
  private val nodeId: Long =
    scala.util.Try(java.net.InetAddress.getLocalHost.getHostName.hashCode.toLong & 0xFFFFFFFFL)
      .getOrElse(new java.util.Random().nextInt.toLong & 0xFFFFFFFFL)

  private val lastTicks = new AtomicLong

  // Strictly increasing within a run, even when the clock gives the same tick twice.
  private def nextTicks: Long = {
    val now = System.currentTimeMillis * 10000
    lastTicks.updateAndGet(last => math.max(last + 1, now))
  }

  implicit val arbitraryGUID: Arbitrary[GUID] =
    Arbitrary(for (high <- Gen.choose(0L, 3L); low <- Gen.choose(0L, 3L)) yield GUID(high, low))
}
