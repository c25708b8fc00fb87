/*
 * Throws an AssertionError carrying the message when the condition is false.
 */
package nz.ac.auckland.se.genoupe.tools

object Debug {
  def assertTrue(condition: Boolean, message: String) {
    if (!condition) throw new AssertionError(message)
  }
}
