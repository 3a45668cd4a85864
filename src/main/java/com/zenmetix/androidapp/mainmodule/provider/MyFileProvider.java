/*
 * Subclasses the AndroidX FileProvider with no changes and inherits all its behavior.
 */
package com.zenmetix.androidapp.mainmodule.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
