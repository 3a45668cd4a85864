package unnamed

/**
 * Kind of item that is liked or saved to a collection: a look (UMEDIA), a page, a product or a blog;
 * NONE changes no item field.
 */
enum class CollectionsType {
    NONE, UMEDIA, PAGE, PRODUCT, BLOG
}
