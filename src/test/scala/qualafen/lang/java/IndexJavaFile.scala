package qualafen.lang.java

import java.nio.file.{Files, Paths}
import org.eclipse.jdt.core.JavaCore
import org.eclipse.jdt.core.dom._
import qualafen.QualaFen
import qualafen.index.BTreeIndexStore

/**
 * The README example: indexes a Java file into a QualaFen over a BTreeIndexStore in files, then
 * prints each type and method with its hash and the artifact CodeQuery finds for that hash.
 * Usage: IndexJavaFile <java file> <index file> <blob file>
 */
object IndexJavaFile {
  def parse(source: String, resolveBindings: Boolean = false): CompilationUnit = {
    val parser = ASTParser.newParser(AST.JLS8)
    val options = JavaCore.getOptions
    JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options)
    parser.setCompilerOptions(options)
    if (resolveBindings) {
      parser.setResolveBindings(true)
      parser.setEnvironment(null, null, null, true)
      parser.setUnitName("Sample.java")
    }
    parser.setSource(source.toCharArray)
    parser.createAST(null).asInstanceOf[CompilationUnit]
  }

  def index(unit: CompilationUnit, store: QualaFen) {
    unit.accept(new JavaVisitor(store, unit))
    store.commit
  }

  def main(args: Array[String]) {
    val Array(javaFile, indexFile, blobFile) = args
    val unit = parse(new String(Files.readAllBytes(Paths.get(javaFile)), "UTF-8"))
    val store = new QualaFen(new BTreeIndexStore(indexFile, blobFile))
    index(unit, store)
    val (hashes, query) = (new HashGenerator, new CodeQuery(store))
    def show(name: SimpleName, node: ASTNode) = {
      val hash = hashes.computeGUID(node)
      println(s"$name\thash $hash\tartifact ${query.getArtifact(hash)}")
      true
    }
    unit.accept(new ASTVisitor {
      override def visit(node: TypeDeclaration) = show(node.getName, node)
      override def visit(node: EnumDeclaration) = show(node.getName, node)
      override def visit(node: MethodDeclaration) = show(node.getName, node)
    })
  }
}
