package unnamed

/**
 * The app's other name for the kind of item a collection dialog likes or saves (CollectionsType).
 */
typealias MediaType = CollectionsType
