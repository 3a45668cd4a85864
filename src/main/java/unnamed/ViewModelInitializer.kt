package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras as BlockTypedKeyStore

/**
 * Pairs a view model class with the factory that builds it from a BlockTypedKeyStore of extras.
 */
class ViewModelInitializer<T : ViewModel> /**
 * Constructs a new initializer for a viewmodel with the given type [T].
 *
 * @param clazz The class of the viewmodel for which this initializer is.
 * @param initializer The initializer triggered to create the viewmodel.
 */
constructor(
    /**
     * The class of the viewmodel for which this initializer is.
     */
    val clazz: Class<T>,
    /**
     * The initializer triggered to create the viewmodel.
     */
    val initializer: (extras: BlockTypedKeyStore) -> T
)
