// Stand-in for Matisse by Zhihu (com.zhihu.matisse.engine.ImageEngine): the image loader a selection is given.
package com.zhihu.matisse.engine;

/**
 * Image loader handed to {@link com.zhihu.matisse.SelectionCreator#imageEngine}. The system picker
 * that this stand-in opens draws its own thumbnails, so no loading is asked of the engine.
 */
public interface ImageEngine {
}
