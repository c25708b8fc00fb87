/*
 * Tests PrimitiveType's ordering and its byte encoding. Numbers of different boxed classes compare
 * by numeric value, and values of different kinds follow a fixed order. Encoding a value and then
 * decoding it gives back an equal value of the same class.
 */
package qualafen.log

import java.nio.ByteBuffer

import org.junit.Assert._
import org.junit.Test

import qualafen.GUID

class PrimitiveTypeTest {
  @Test def numbersCompareByValue() {
    assertTrue(PrimitiveType.compare(Int.box(2), Long.box(10)) < 0)
    assertEquals(0, PrimitiveType.compare(Int.box(3), Long.box(3)))
    assertTrue(PrimitiveType.compare(Int.box(3), Double.box(2.5)) > 0)
    // 2^63 - 1 is below the double 2^63, although converting it to a double gives 2^63.
    assertTrue(PrimitiveType.compare(Long.box(Long.MaxValue), Double.box(9.223372036854775807E18)) < 0)
  }

  @Test def kindsOrderAmongThemselves() {
    // The loop checks every pair both ways, so the order null, boolean, number, string, GUID must
    // hold in each direction, and each value must compare equal to itself.
    val ordered = Seq[AnyRef](null, Boolean.box(true), Int.box(-5), "a", GUID(0, 0))
    for (i <- ordered.indices; j <- ordered.indices)
      assertEquals(Integer.compare(i, j), Integer.signum(PrimitiveType.compare(ordered(i), ordered(j))))
  }

  @Test def decodingKeepsValueAndClass() {
    for (value <- Seq[AnyRef](null, Boolean.box(true), Byte.box(1), Short.box(2), Int.box(3), Long.box(3),
                              Float.box(1.5f), Double.box(1.5), "\u00e4b", GUID(1, 2))) {
      val decoded = PrimitiveType.decode(ByteBuffer.wrap(PrimitiveType.encode(value)))
      assertEquals(value, decoded)
      // getClass would throw on null, so the null case is checked by equality only.
      if (value != null) assertEquals(value.getClass, decoded.getClass)
    }
  }
}
