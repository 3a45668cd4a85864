/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

class PhotoViewEntity {
}
