/*
 * JUnit checks of JavaVisitor, HashGenerator and CodeQuery on src/test/resources/Sample.java. They
 * check that every type and method is found by its hash, that indexing again writes only what
 * changed, that nodes are stored with their links, and that hashes follow content. changedSource
 * alters one return statement, and the tests expect that edit to change the hashes of count and
 * Sample and leave hasRound's alone. written counts stored changes, and the tests compare that
 * count before and after indexing.
 */
package qualafen.lang.java

import java.io.File
import java.nio.file.{Files, Paths}
import org.eclipse.jdt.core.dom._
import org.junit.Test
import org.junit.Assert._
import qualafen._
import qualafen.index.BTreeIndexStore
import scala.collection.JavaConverters._

class JavaVisitorTest {
  val source = new String(Files.readAllBytes(Paths.get("src/test/resources/Sample.java")), "UTF-8")
  val changedSource = source.replace("return count;", "return count + 0;")

  /**
   * Each store gets its own temporary files, deleted first so the store starts without them.
   */
  def newStore() = {
    val (file, blobFile) = (File.createTempFile("index", ".btree"), File.createTempFile("index", ".blob"))
    Seq(file, blobFile).foreach { f => f.delete(); f.deleteOnExit() }
    new QualaFen(new BTreeIndexStore(file.getPath, blobFile.getPath))
  }

  /**
   * Collects TypeDeclarations and MethodDeclarations in visiting order; each visit returns true,
   * so nested types and their methods are collected as well.
   */
  def declarations(unit: CompilationUnit): Seq[BodyDeclaration] = {
    val found = Seq.newBuilder[BodyDeclaration]
    unit.accept(new ASTVisitor {
      override def visit(node: TypeDeclaration) = { found += node; true }
      override def visit(node: MethodDeclaration) = { found += node; true }
    })
    found.result
  }

  /**
   * get fails when no collected declaration has the name.
   */
  def named(unit: CompilationUnit, name: String) = declarations(unit).find {
    case node: MethodDeclaration => node.getName.getIdentifier == name
    case node: TypeDeclaration => node.getName.getIdentifier == name
  }.get

  /** The changes written of links from the instance, or of all links. */
  def written(store: QualaFen, instance1: GUID = null) = store.getChanges(PDChange(null, null, instance1, null, null)).size

  @Test def typesAndMethodsAreFoundByTheirHash() {
    // Run once with bindings unresolved and once resolved, so the lookups must hold either way.
    for (resolveBindings <- Seq(false, true)) {
      val (store, unit) = (newStore(), IndexJavaFile.parse(source, resolveBindings))
      IndexJavaFile.index(unit, store)
      val (hashes, query) = (new HashGenerator, new CodeQuery(store))
      for (declaration <- declarations(unit))
        // getArtifact of a declaration's content hash must give back that declaration's key GUID.
        assertEquals(hashes.computeKeyGuid(declaration), query.getArtifact(hashes.computeGUID(declaration)))
    }
  }

  @Test def onlyWhatChangedIsWrittenAgain() {
    val store = newStore()
    IndexJavaFile.index(IndexJavaFile.parse(source), store)
    // before is the count of all changes written, read through an all-null pattern.
    val before = written(store)
    IndexJavaFile.index(IndexJavaFile.parse(source), store)
    assertEquals("an unchanged tree writes nothing", before, written(store))
    val (unit, changedUnit) = (IndexJavaFile.parse(source), IndexJavaFile.parse(changedSource))
    val (hashes, changedHashes) = (new HashGenerator, new HashGenerator)
    // The keys come from the unedited tree, and looking up counts and hashes by them later in the
    // test expects each declaration's key to stay the same across the edit.
    val key = Map("count" -> hashes.computeKeyGuid(named(unit, "count")),
                  "hasRound" -> hashes.computeKeyGuid(named(unit, "hasRound")),
                  "Sample" -> hashes.computeKeyGuid(named(unit, "Sample")))
    val counts = key.map { case (name, guid) => name -> written(store, guid) }
    IndexJavaFile.index(changedUnit, store)
    // Indexing the edited tree writes new changes for count and Sample but none for hasRound.
    assertTrue(written(store, key("count")) > counts("count"))
    assertTrue(written(store, key("Sample")) > counts("Sample"))
    assertEquals(counts("hasRound"), written(store, key("hasRound")))
    // The key of count now leads to the edited tree's hash of count.
    assertEquals(changedHashes.computeGUID(named(changedUnit, "count")), new CodeQuery(store).getHash(key("count")))
    // Renaming describe's parameter changes Shape's content, and Shape's key must then lead to its
    // new hash.
    val memberUnit = IndexJavaFile.parse(changedSource.replace("describe(int precision);", "describe(int digits);"))
    IndexJavaFile.index(memberUnit, store)
    val shape = named(memberUnit, "Shape")
    assertEquals("an edit inside a member type alone is written",
      hashes.computeKeyGuid(shape), new CodeQuery(store).getArtifact(new HashGenerator().computeGUID(shape)))
  }

  @Test def nodesAreWrittenWithTheirLinks() {
    // Two equal Outer<String>.Inner parameter types, one while loop, and five lines, the last
    // holding the closing brace.
    val text = "class Q {\n  void m(Outer<String>.Inner a, Outer<String>.Inner b) {\n    while (true) { }\n  }\n}\n"
    val (store, unit, hashes) = (newStore(), IndexJavaFile.parse(text), new HashGenerator)
    IndexJavaFile.index(unit, store)
    // The visitor keeps the last QualifiedType and the last WhileStatement it meets.
    var (qualified, loop) = (null: ASTNode, null: ASTNode)
    unit.accept(new ASTVisitor {
      override def visit(node: QualifiedType) = { qualified = node; true }
      override def visit(node: WhileStatement) = { loop = node; true }
    })
    val query = new CodeQuery(store)
    // A qualified type's hash is its own artifact, so the two equal types share one.
    assertEquals("two equal qualified types are one artifact", hashes.computeGUID(qualified), query.getArtifact(hashes.computeGUID(qualified)))
    // The loop's hash has exactly one hasCondition link.
    assertEquals(1, store.getInstances(hashes.computeGUID(loop), JavaVisitor.hasCondition).size)
    assertEquals(5, store.getInstance(hashes.computeGUID(unit), JavaVisitor.lineNumberEnd))
  }

  @Test def hashesFollowTheContent() {
    val (unit, again, changed) = (IndexJavaFile.parse(source), IndexJavaFile.parse(source), IndexJavaFile.parse(changedSource))
    def hash(unit: CompilationUnit, name: String) = new HashGenerator().computeGUID(named(unit, name))
    // Two parses of the same source hash equal, so the hash depends on content and not on node
    // identity.
    assertEquals(new HashGenerator().computeGUID(unit), new HashGenerator().computeGUID(again))
    assertNotEquals(hash(unit, "count"), hash(changed, "count"))
    assertNotEquals(hash(unit, "Sample"), hash(changed, "Sample"))
    assertEquals(hash(unit, "hasRound"), hash(changed, "hasRound"))
    // The varargs form and the array suffix on the name must each hash differently from the plain
    // String parameter.
    for (parameter <- Seq("String... text", "String text[]"))
      assertNotEquals(hash(unit, "parse"), hash(IndexJavaFile.parse(source.replace("String text", parameter)), "parse"))
    for (resolveBindings <- Seq(false, true)) {
      // Parses the source with SCALE's initializer changed and takes the key of the first type's
      // last field, in both binding modes.
      val fieldKeys = Seq(source, source.replace("SCALE = 2.5", "SCALE = 3.5")).map { text =>
        val unit = IndexJavaFile.parse(text, resolveBindings)
        new HashGenerator().computeKeyGuid(unit.types.get(0).asInstanceOf[TypeDeclaration].getFields.last)
      }
      assertEquals("a field keeps its key when its initializer changes", fieldKeys(0), fieldKeys(1))
    }
  }
}
