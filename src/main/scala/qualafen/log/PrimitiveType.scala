package qualafen.log

import java.io.{ByteArrayOutputStream, DataOutputStream}
import java.math.BigDecimal
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8

import qualafen.GUID

/**
 * The values a store holds, in one total order: null lowest, then booleans, numbers, strings and
 * GUIDs. Numbers compare by value whatever their class, so Integer 3 and Long 3 rank equal. A value
 * is encoded as a tag byte, which keeps a number's own class, followed by its bytes.
 */
object PrimitiveType {
  private val classes: Seq[Class[_]] = Seq(null, classOf[java.lang.Boolean], classOf[java.lang.Byte],
    classOf[java.lang.Short], classOf[Integer], classOf[java.lang.Long], classOf[java.lang.Float],
    classOf[java.lang.Double], classOf[String], classOf[GUID])

  // The rank of each tag's kind: null, boolean, the six number classes, string, GUID.
  private val kinds = Array(0, 1, 2, 2, 2, 2, 2, 2, 3, 4)

  private def tag(value: AnyRef): Int = {
    val tag = if (value == null) 0 else classes.indexOf(value.getClass)
    if (tag < 0) throw new IllegalArgumentException(s"Not a primitive value: $value (${value.getClass})")
    tag
  }

  def compare(a: AnyRef, b: AnyRef): Int = {
    val byKind = Integer.compare(kinds(tag(a)), kinds(tag(b)))
    if (byKind != 0) byKind else (a, b) match {
      case (x: java.lang.Boolean, y: java.lang.Boolean) => x.compareTo(y)
      case (x: Number, y: Number) => compareNumbers(x, y)
      case (x: String, y: String) => x.compareTo(y)
      case (x: GUID, y: GUID) => x.compare(y)
      case _ => 0
    }
  }

  // Finite numbers compare exactly as decimals; -Infinity is below them, +Infinity above and NaN
  // highest, so that the order stays total.
  private def compareNumbers(x: Number, y: Number): Int = {
    def rank(n: Number) = { val d = n.doubleValue; if (d.isNaN) 2 else if (d.isInfinite) math.signum(d).toInt else 0 }
    def decimal(n: Number) = n match {
      case _: java.lang.Float | _: java.lang.Double => new BigDecimal(n.doubleValue)
      case _ => BigDecimal.valueOf(n.longValue)
    }
    val byRank = Integer.compare(rank(x), rank(y))
    if (byRank != 0 || rank(x) != 0) byRank else decimal(x).compareTo(decimal(y))
  }

  def encode(value: AnyRef): Array[Byte] = {
    val bytes = new ByteArrayOutputStream
    val out = new DataOutputStream(bytes)
    out.writeByte(tag(value))
    value match {
      case v: java.lang.Boolean => out.writeBoolean(v)
      case v: java.lang.Byte => out.writeByte(v.intValue)
      case v: java.lang.Short => out.writeShort(v.intValue)
      case v: Integer => out.writeInt(v)
      case v: java.lang.Long => out.writeLong(v)
      case v: java.lang.Float => out.writeFloat(v)
      case v: java.lang.Double => out.writeDouble(v)
      case v: String => val s = v.getBytes(UTF_8); out.writeInt(s.length); out.write(s)
      case v: GUID => out.writeLong(v.high); out.writeLong(v.low)
      case _ =>
    }
    bytes.toByteArray
  }

  /** Reads one encoded value at the buffer's position, advancing it. */
  def decode(in: ByteBuffer): AnyRef = in.get match {
    case 0 => null
    case 1 => Boolean.box(in.get != 0)
    case 2 => Byte.box(in.get)
    case 3 => Short.box(in.getShort)
    case 4 => Int.box(in.getInt)
    case 5 => Long.box(in.getLong)
    case 6 => Float.box(in.getFloat)
    case 7 => Double.box(in.getDouble)
    case 8 => val s = new Array[Byte](in.getInt); in.get(s); new String(s, UTF_8)
    case 9 => GUID(in.getLong, in.getLong)
  }
}
