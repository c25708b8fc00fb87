package qualafen

package object sparql {
  /** v"x" is the Variable named x. */
  implicit class VariableInterpolator(val context: StringContext) extends AnyVal {
    def v(args: Any*): Variable = Variable(context.s(args: _*))
  }
}
