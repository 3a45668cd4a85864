/*
 * Declares lookup of MessageResult values by name or kind, plus acceptance checks.
 */
package unnamed

interface ItemRepository {
  fun find(fqName: FqName): MessageResult

  fun findAll(kind: ItemKind): Collection<MessageResult>

  fun accepts(kind: ItemKind, filter: ItemFilter): Boolean
}
