/*
 * Implements Matisse's ImageEngine; the body adds only an empty companion object.
 */
package unnamed

import com.zhihu.matisse.engine.ImageEngine

class ImageLoaderEngine : ImageEngine {

    companion object

}
